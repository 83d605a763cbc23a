package com.ixredor.lw.guanggao;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import lw.ixredor.com.guanggao.R;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithFourTabsAndEachButtonOpensItsFragment() {
        MainActivity a = start(MainActivity.class, null);
        int[] tabs = {R.id.rbPrivilege, R.id.rbTheSun, R.id.rbWishing, R.id.rbAccount};
        Class<?>[] frags = {PrivilegeFragment.class, TheSunFragment.class, WishingFragment.class, AccountFragment.class};
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) a.findViewById(tabs[i])).performClick();
            waitFor(() -> true);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), frags[i].isInstance(f), !f.isHidden());
            }
        }
    }
}
