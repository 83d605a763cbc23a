/*
 * Changes the logged-in user's password, then logs in again with the new one to refresh the stored
 * session. editPassword checks that the old, new and repeated fields are filled, in that order,
 * and focuses the first empty one. It then sends the MD5 hashes of all three to resetPwd. On
 * success autoLogin logs in with the current phone and the new hash, and setUser saves the
 * returned profile, replaces the shared user model and closes the screen.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.MD5Utils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity {

	private TextView btn_back;
	private Button btn_login;
	private EditText et_password,et_new_pwd,et_re_new_pwd;

	/**
	 * Kept as fields because autoLogin and setUser read new_pwd later, inside network callbacks
	 * that run after editPassword has returned.
	 */
	private String pwd,new_pwd,re_new_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);

		btn_back = (TextView) findViewById(R.id.btn_back);
		et_password = (EditText) findViewById(R.id.et_password);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_re_new_pwd = (EditText) findViewById(R.id.et_re_new_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);

		initData();
		
		setOnClickListener();
		
	}


	
	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditPasswordActivity.this.finish();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editPassword();
			}
		});
	}


	private void initData() {}

	private void editPassword() {
		pwd = et_password.getText().toString().trim();
		new_pwd = et_new_pwd.getText().toString().trim();
		re_new_pwd = et_re_new_pwd.getText().toString().trim();

		// Only the first empty field gets a message and focus, and no request is sent until all
		// three are filled.
		if (ValidUtils.isNullOrEmpty(pwd)){
			T.showShort(getApplicationContext(),"请输入旧密码");
			et_password.requestFocus();
		}else if (ValidUtils.isNullOrEmpty(new_pwd)){
			T.showShort(getApplicationContext(),"请输入新密码");
			et_new_pwd.requestFocus();
		}else if (ValidUtils.isNullOrEmpty(re_new_pwd)){
			T.showShort(getApplicationContext(),"请输再次输入新密码");
			et_re_new_pwd.requestFocus();
		}else {
			// Only MD5 hashes leave the device, and the user id comes from the shared model, so a
			// logged-in user is required.
			RequestUtils.resetPwd(this,baseApp.getUserModel().getId(), MD5Utils.MD5(pwd),MD5Utils.MD5(new_pwd),MD5Utils.MD5(re_new_pwd), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("code")==200){
							// Starts the re-login first. The success toast shows while that
							// request is still running.
							autoLogin();
							T.showShort(getApplicationContext(),"修改密码成功");
						}else {
							T.showLong(getApplicationContext(),response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(getApplicationContext(),getResources().getString(R.string.msg_network_error));
				}
			});
		}

	}


	/**
	 * 自动登陆
	 */
	private void autoLogin() {

		// Logs in with the phone from the current model and the hash of the new password, exactly
		// as setUser stores it.
		RequestUtils.login(this,baseApp.getUserModel().getPhone(),MD5Utils.MD5(new_pwd), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code")==200)
						setUser(response);
					else
						T.showLong(getApplicationContext(),response.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(),getResources().getString(R.string.msg_network_error));
			}
		});
	}

	private void setUser(JSONObject response) {
		try {
			JSONObject job = (JSONObject) response.get("data");
			// The nickname is used as the display name without the phone masking applied in
			// EbByScoreActivity.
			String s =job.getString("nickname");
			SPUtils.put(getApplicationContext(),"phone",job.getString("phone"));
			// Replaces the stored password hash with the new one, so later reads under the
			// "password" key get the changed credential.
			SPUtils.put(getApplicationContext(),"password",MD5Utils.MD5(new_pwd));
			SPUtils.put(getApplicationContext(),"nickname",s);
			UserModel user= new UserModel();
			user.setId(job.getInt("id"));
			user.setName(s);
			user.setPhone(job.getString("phone"));
			user.setImageHead("http://media.example"+job.getString("img_src"));
			user.seteMoney(job.getInt("e_money"));
			user.setScore(job.getInt("score"));
			user.setRegTime(job.getString("reg_time"));
			user.setLastLogin(job.getString("last_login"));
			user.setInvite_code(job.getString("invite_code"));
			baseApp.setIsLogin(true);
			baseApp.setUser(user);
			// Closes only after a successful login and model update. If login fails or parsing
			// throws, the screen stays open.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
