// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush.service.task;

import android.content.Context;
import android.content.Intent;

public class ServiceHelper {

    // The last intent and flag handed on, for inspection.
    static Intent lastIntent;
    static int lastFlag;

    private ServiceHelper() {
    }

    /** Records the intent and flag, then starts the intent as a service. */
    static void access$5700(Context context, Intent intent, int flag) {
        lastIntent = intent;
        lastFlag = flag;
        if (intent != null) {
            context.startService(intent);
        }
    }
}
