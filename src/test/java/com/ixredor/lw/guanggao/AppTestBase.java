/*
 * Shared setup and helpers for the Robolectric tests. Before each test a fresh ServerStandIn
 * starts and the JVM's HTTP proxy settings point at it, so the app's requests and the tests' own
 * URL reads all reach it; after each test it is stopped. Helpers type into and click views, drive
 * pull-to-refresh with touch events, log in through LoginActivity, and flatten a view tree into
 * its visible texts. Volley replies are handled on the main looper, so every wait runs that looper
 * in small steps until a condition holds, failing after 15 seconds.
 */
package com.ixredor.lw.guanggao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.base.BaseApplication;
import com.ixredor.lw.guanggao.server.ServerStandIn;
import com.ixredor.lw.guanggao.utils.RequestUtils;

import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lw.ixredor.com.guanggao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for every test: the server stand-in on its own port, reached through the JVM
 * proxy setting, a native-library folder for Fresco, and helpers to wait for Volley's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seed user of stubs/server/seed.json. */
    protected static final String PHONE = "13800138000", PASSWORD = "123456";

    protected ServerStandIn server;
    protected BaseApplication app;

    @Before
    public void startHost() throws Exception {
        // The "port" system property fixes the port; without it, 0 asks the system for any free
        // port.
        server = ServerStandIn.start(Integer.getInteger("port", 0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // java.net HTTP connections that set no proxy of their own go to this server, whatever
        // host they name.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Fresco is given an empty temporary folder as the native library directory before
        // initialize.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        Fresco.initialize(app);
        // requestQueue is static and outlives a test; clearing it keeps this test from starting
        // with the previous test's queue.
        RequestUtils.requestQueue = null;
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper until cond holds; Volley answers there. */
    protected static void waitFor(BooleanSupplier cond) {
        // The deadline is wall-clock time, 15 seconds from now.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the paused main looper on by 20 ms of virtual time and sleeps 20 ms
            // of real time, so network threads can answer and their callbacks then run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A final idle runs whatever the callbacks that met the condition posted; when the
        // condition is already true, this is the only work done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while this much time passes. */
    protected static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Counts real time, not looper time, while waitFor keeps running the looper in 20 ms
        // steps.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast with other text hides an earlier
        // match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, as if
        // opened on a device.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Drags a pull-to-refresh view down (reload) or up (next page) as a finger does. */
    protected static void pull(View v, boolean down) {
        // All events share the down time t and are 10 ms apart, with the up event 20 ms after the
        // last move.
        long t = android.os.SystemClock.uptimeMillis();
        // Down starts at y 20 and moves 30 px six times, ending at 200; up starts at 300 and ends
        // at 120.
        float x = 10, y = down ? 20 : 300, dy = down ? 30 : -30;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y + 6 * dy, 0));
    }

    /** Logs in the seed user through LoginActivity, as a user does. */
    protected void logIn() {
        logIn(PHONE, PASSWORD);
    }

    protected void logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // Waits only for the login flag; the LoginActivity may still be open and is never handed
        // back to any screen.
        waitFor(() -> app.getIsLogin());
    }

    /** Logs in and opens the account tab of MainActivity. */
    protected MainActivity account() {
        logIn();
        // Started fresh after the login, so the account tab loads the logged-in user.
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rbAccount);
        waitFor(() -> true);
        return main;
    }

    /** The texts a user sees under v. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Visibility is checked first: INVISIBLE and GONE both drop the view and everything under
        // it.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons are TextViews, so their labels count too; empty texts add no line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited depth first, in child order.
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }
}
