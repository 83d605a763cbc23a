/*
 * Lets the user submit an inviter's code. The button trims the input, rejects empty text and sends
 * the code with the current user's id through RequestUtils.addInviteCode. The server's msg is
 * shown for every reply, and the screen closes only on code 200. Network errors show the shared
 * network-error string.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取福利：填写邀请人的邀请码。
 */
public class WelfareActivity extends BaseActivity {

	private TextView btn_back;
	private EditText et_invcode;
	private Button btn_get_welfare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare);

		btn_back		= (TextView) findViewById(R.id.btn_back);
		et_invcode		= (EditText) findViewById(R.id.et_invcode);
		btn_get_welfare	= (Button) findViewById(R.id.btn_get_welfare);

		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_get_welfare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and no request is sent.
				String code = et_invcode.getText().toString().trim();
				if (ValidUtils.isNullOrEmpty(code)) {
					T.showShort(getApplicationContext(), "请输入邀请码");
					return;
				}
				addInviteCode(code);
			}
		});
	}

	private void addInviteCode(String code) {
		// The id comes from baseApp's UserModel at the moment of the click.
		RequestUtils.addInviteCode(this, baseApp.getUserModel().getId(), code, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The message is shown before the code is checked. If msg is missing, the
					// exception skips the code check and the screen stays open.
					T.showShort(getApplicationContext(), response.getString("msg"));
					if (response.getInt("code") == 200) {
						// 不设结果码：AccountFragment 对请求码 5 会从服务器重新获取用户（updateUser）
						finish();
					}
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
			}
		});
	}
}
