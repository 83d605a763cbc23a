// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush.service.task;

import android.content.Context;
import android.content.Intent;

public class ServiceHelper {

    private ServiceHelper() {
    }

    /** Starts the intent as a service. */
    static void startService(Context context, Intent intent, int flag) {
        if (intent != null) {
            context.startService(intent);
        }
    }
}
