// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush.service.task;

import android.content.Context;
import android.content.Intent;

/** What a ServiceTask hands on: the context, the service intent and its flag. */
public class TaskContext {

    Context context;
    Intent intent;
    int flag;

    TaskContext(Context context, Intent intent, int flag) {
        this.context = context;
        this.intent = intent;
        this.flag = flag;
    }
}
