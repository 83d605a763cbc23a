/*
 * Hosts the four bottom tabs as fragments in one container and switches them by hiding and showing
 * instead of replacing, so each fragment keeps its state. onCreate first looks up fragments the
 * FragmentManager kept by tag. It creates only the account tab up front; showTab creates the
 * others the first time their radio button is checked. onPostCreate then asks the account fragment
 * to log in automatically. An intent extra back_type of "1", at launch or through onNewIntent,
 * switches to the privilege tab through the same RadioGroup listener.
 */
package com.ixredor.lw.guanggao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ixredor.lw.guanggao.base.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import lw.ixredor.com.guanggao.R;

/**
 * 首页：底部四个标签切换 特权 / 晒单 / 许愿 / 我的
 */
public class MainActivity extends BaseActivity {

    /**
     * TAGS, TAB_IDS and fragments are parallel arrays: index i is the same tab in all three, so
     * reordering one means reordering all. Index 3 is the account tab that onCreate builds eagerly
     * and onPostCreate casts to AccountFragment.
     */
    private static final String[] TAGS = {"privilege", "the_sun", "wishing", "account"};
    private static final int[] TAB_IDS = {R.id.rbPrivilege, R.id.rbTheSun, R.id.rbWishing, R.id.rbAccount};

    private Fragment[] fragments = new Fragment[4];
    private RadioGroup rg_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化Fresco，须在setContentView之前
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);

        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);

        // 每个fragment只创建一次（重建时取回已有的）；“我的”先建（自动登录），其余在第一次显示时创建，免得隐藏的页也请求并提示网络错误
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
            // Only index 3 is created here; for the other indexes a null slot means the tab has
            // not been shown yet, and showTab fills it.
            if (fragments[i] == null && i == 3) {
                fragments[i] = newFragment(i);
                ft.add(R.id.fl_content, fragments[i], TAGS[i]);
            }
        }
        ft.commit();

        // fragment会在按钮上设置自己的listener，所以切换用RadioGroup的listener
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // Applies the button that is checked at start, because no change has happened to fire the
        // listener. If nothing is checked the id is -1, no index matches, and every existing
        // fragment is hidden.
        showTab(rg_tab.getCheckedRadioButtonId());
        showBackType(getIntent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onStart之后fragment的界面已创建，此时自动登录
        ((AccountFragment) fragments[3]).autoLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        showBackType(intent);
    }

    // back_type为"1"时显示特权页
    private void showBackType(Intent intent) {
        if ("1".equals(intent.getStringExtra("back_type"))) {
            // Goes through the RadioGroup rather than calling showTab directly, so the listener
            // switches the fragment and the button state stays in step with it.
            rg_tab.check(R.id.rbPrivilege);
        }
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new PrivilegeFragment();
            case 1:
                return new TheSunFragment();
            case 2:
                return new WishingFragment();
            // Any index other than 0 to 2 yields the account fragment.
            default:
                return new AccountFragment();
        }
    }

    /**
     * Builds one transaction that shows the fragment whose button id matches and hides every other
     * fragment already created. For example, checking rbWishing when only the account tab exists
     * adds a new WishingFragment at index 2, shows it and hides the account fragment.
     */
    private void showTab(int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                // The new fragment is stored in the array inside the add call, so later calls can
                // hide it and do not create it again.
                if (fragments[i] == null) ft.add(R.id.fl_content, fragments[i] = newFragment(i), TAGS[i]);
                ft.show(fragments[i]);
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }
}
