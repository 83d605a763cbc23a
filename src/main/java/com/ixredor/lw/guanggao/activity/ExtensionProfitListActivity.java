/*
 * Reuses the red-bag record screen for promotion income records: it selects record type 3 and its
 * own layout, and builds rows with VolleyUserRecord3ListAdapter.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.ixredor.lw.guanggao.adapter.VolleyUserRecord3ListAdapter;
import com.ixredor.lw.guanggao.model.UserRecordModel;

import java.util.List;

import lw.ixredor.com.guanggao.R;

/**
 * 推广收益记录（scorelist 类型 3），列表同红包记录
 */
public class ExtensionProfitListActivity extends RedBagListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields must be set before super.onCreate, because that call runs
		// setContentView(layout) and starts the first load with type.
		type = 3;
		layout = R.layout.activity_extension_profit_list;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseAdapter newAdapter(List<UserRecordModel> list) {
		return new VolleyUserRecord3ListAdapter(getApplicationContext(), list);
	}
}
