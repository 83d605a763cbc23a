/*
 * Shows the static activity_rule layout; its only behaviour is the back button, which finishes the
 * screen.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixredor.lw.guanggao.base.BaseActivity;

import lw.ixredor.com.guanggao.R;

/**
 * 计算规则：幸运号码的计算方法（静态页面）
 */
public class RuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);

		// A local variable is enough here, because nothing else uses the view.
		TextView btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
