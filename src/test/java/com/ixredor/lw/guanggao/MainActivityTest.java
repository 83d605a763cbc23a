/*
 * Checks MainActivity's tab bar: each radio button shows its own fragment and hides the others.
 * Also checks that destroying the activity while requests are still unanswered leaves no task
 * scheduled on the main looper.
 */
package com.ixredor.lw.guanggao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import java.net.ServerSocket;
import java.time.Duration;

import lw.ixredor.com.guanggao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithFourTabsAndEachButtonOpensItsFragment() {
        MainActivity a = start(MainActivity.class, null);
        int[] tabs = {R.id.rbPrivilege, R.id.rbTheSun, R.id.rbWishing, R.id.rbAccount};
        Class<?>[] frags = {PrivilegeFragment.class, TheSunFragment.class, WishingFragment.class, AccountFragment.class};
        // Runs from the last tab down to the first, so every tab is reached by a click and later
        // switched away from.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) a.findViewById(tabs[i])).performClick();
            waitFor(() -> true);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // For each fragment present, being an instance of the tab's class must match being
                // shown: with i = 3 only AccountFragment may be visible. The class name is the
                // failure message.
                assertEquals(f.getClass().getSimpleName(), frags[i].isInstance(f), !f.isHidden());
            }
        }
    }

    @Test
    public void closingWhileTabsLoadLeavesNoTimersAndNoCrash() throws Exception {
        // The socket accepts connections but never replies, so the requests stay open until
        // Volley's own timeout.
        try (ServerSocket silent = new ServerSocket(0)) {   // takes the requests and never answers
            // Overrides the proxy port set in startHost for this test only, sending the app's
            // requests to the silent socket.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            ((RadioButton) c.get().findViewById(R.id.rbTheSun)).performClick();
            ((RadioButton) c.get().findViewById(R.id.rbAccount)).performClick();
            // The activity is destroyed while both tabs' requests are still unanswered.
            c.pause().stop().destroy();
            waitMillis(8000);   // Volley gives up on them meanwhile
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // ZERO means nothing is left queued on the main looper after five more virtual seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
