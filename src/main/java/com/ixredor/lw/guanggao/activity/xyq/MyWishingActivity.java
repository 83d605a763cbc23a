/*
 * Collects a wish text from the user and submits it through RequestUtils.saveWishing with the
 * current user's id. The save button runs Save, which checks the trimmed text locally before any
 * request is made, and the cancel button just closes the screen. The reply callback closes the
 * activity only when the response code is 200 and otherwise shows the server's msg field, while a
 * Volley error shows the shared network-error string.
 */
package com.ixredor.lw.guanggao.activity.xyq;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWishingActivity extends BaseActivity {
	
	private EditText et_content;
	private ImageButton btn_cancel;
	private Button btn_save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wishing);
		
		et_content = (EditText) findViewById(R.id.et_content);
		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Save();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void Save() {
		// Trimming first means input made only of spaces counts as empty and is rejected without a
		// request.
		String content = et_content.getText().toString().trim();
		if(ValidUtils.isNullOrEmpty(content)) {
			T.showShort(getApplicationContext(), "许愿内容不能为空");
		} else {
			// The user id comes from baseApp's user model, so a user model must be present when
			// this runs.
			RequestUtils.saveWishing(MyWishingActivity.this, baseApp.getUserModel().getId(), content, new Response.Listener<JSONObject>() {

				/**
				 * 后台回调
				 * @param response
				 */
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Any code other than 200 keeps the screen open so the user can edit and
						// retry; a missing code or msg key throws JSONException, which is only
						// printed.
						if(response.getInt("code") == 200) {
							T.showShort(getApplicationContext(), "我们已把您的愿望提交后台工作人员审核，请您耐心等待...");
							finish();
						} else {
							T.showLong(getApplicationContext(), response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}, new Response.ErrorListener() {

				/**
				 * 错误返回
				 * @param error
				 */
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
				}
				
			});
		}
	}

}
