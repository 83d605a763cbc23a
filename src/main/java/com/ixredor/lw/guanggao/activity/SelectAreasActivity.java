/*
 * Reuses the MorePlaceActivity picker unchanged and overrides only finish. It adds the three names
 * from the tv_selected_province, tv_selected_city and tv_selected_area views to the result bundle
 * as separate entries.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.widget.TextView;

import lw.ixredor.com.guanggao.R;

/**
 * 省市区选择：与 MorePlaceActivity 相同的选择过程，结果中省、市、区分开返回。
 */
public class SelectAreasActivity extends MorePlaceActivity {

    /**
     * MorePlaceActivity puts its "messages" bundle (joined "area") on the intent and calls
     * setResult(0, intent) before finish() when the last level is picked. Here the three names
     * are added apart before the result goes back. Closing by back leaves no bundle and no data.
     */
    @Override
    public void finish() {
        Bundle bundle = getIntent().getBundleExtra("messages");
        if (bundle != null) {
            bundle.putString("province", ((TextView) findViewById(R.id.tv_selected_province)).getText().toString());
            bundle.putString("city", ((TextView) findViewById(R.id.tv_selected_city)).getText().toString());
            // This replaces the joined value the parent stored under the same "area" key with the
            // area name alone.
            bundle.putString("area", ((TextView) findViewById(R.id.tv_selected_area)).getText().toString());
            getIntent().putExtra("messages", bundle);
            // Runs before super.finish(), because the result has to be set before the activity
            // finishes for the caller to receive it.
            setResult(0, getIntent());
        }
        super.finish();
    }
}
