package com.tencent.android.tpush.service.task;

class ServiceTask implements Runnable {

    final TaskContext owner;

    ServiceTask(TaskContext ownerContext){
        owner = ownerContext;

    }

    // Hands the owner's stored context, intent and flag on to the helper
    @Override
    public void run() {
        // Owner's fields are read when this runs, not when constructed.
        ServiceHelper.startService(owner.context,owner.intent,owner.flag);
    }
}
