package com.tencent.android.tpush.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixredor.lw.guanggao.AppTestBase;

import org.junit.Test;

public class ServiceTaskTest extends AppTestBase {

    @Test
    public void runHandsTheOwnersContextIntentAndFlagToTheHelper() {
        Intent service = new Intent().setClassName(app, "com.tencent.android.tpush.service.XGPushService");
        TaskContext owner = new TaskContext(app, null, 0);
        ServiceTask task = new ServiceTask(owner);
        owner.intent = service;
        owner.flag = 3;
        task.run();
        assertSame(service, ServiceHelper.lastIntent);
        assertEquals(3, ServiceHelper.lastFlag);
        assertSame(service, shadowOf(app).getNextStartedService());
    }
}
