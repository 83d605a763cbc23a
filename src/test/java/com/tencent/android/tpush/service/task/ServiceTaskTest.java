/*
 * Checks under Robolectric that running a ServiceTask built from a TaskContext starts the very
 * intent object that the context carries, read back as the app's next started service.
 */
package com.tencent.android.tpush.service.task;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixredor.lw.guanggao.AppTestBase;

import org.junit.Test;

public class ServiceTaskTest extends AppTestBase {

    @Test
    public void runStartsTheOwnersServiceIntent() {
        Intent service = new Intent().setClassName(app, "com.tencent.android.tpush.service.XGPushService");
        new ServiceTask(new TaskContext(app, service, 0)).run();
        assertSame(service, shadowOf(app).getNextStartedService());
    }
}
