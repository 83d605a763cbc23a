/*
 * Signs the user in with a phone number and password, or with credentials saved earlier, and opens
 * the SMS quick-login, password-recovery, QQ and WeChat screens. autoLogin reads the saved phone
 * and password from SharedPreferences and sends them as stored, while login MD5-hashes the typed
 * password before sending it. Both paths pass a 200 response to setUser, which saves profile
 * fields, builds a UserModel, marks the app as logged in and closes the screen. QQ login creates
 * the Tencent instance on first use, then logs in or fetches user info depending on whether the
 * session is valid.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.MD5Utils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.ixredor.lw.guanggao.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private Tencent mTencent;
	private IWXAPI api;
	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "all";
	private TextView btn_back;
	private EditText et_phone_number,et_password;
	private TextView tv_btn_retrieve_password;
	private Button btn_login,btn_fast_login;
	private ImageButton btn_qq_login,btn_weixin_login;
	/**
	 * Set only by login. setUser reads pwd to decide whether to save credentials, and autoLogin
	 * uses locals of the same names, so these fields stay as they were during an automatic login.
	 */
	private String phone,pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		btn_back		= (TextView) findViewById(R.id.btn_back);
		et_phone_number	= (EditText) findViewById(R.id.et_phone_number);
		et_password		= (EditText) findViewById(R.id.et_password);
		tv_btn_retrieve_password = (TextView) findViewById(R.id.tv_btn_retrieve_password);
		btn_login		= (Button) findViewById(R.id.btn_login);
		btn_fast_login	= (Button) findViewById(R.id.btn_fast_login);
		btn_qq_login	= (ImageButton) findViewById(R.id.btn_qq_login);
		btn_weixin_login	= (ImageButton) findViewById(R.id.btn_weixin_login);
		
		initData();
		setOnClickListener();
	}
	
	private void setOnClickListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
			});
		
		btn_fast_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FastLoginActivity.class);
				// Request code 10: onActivityResult finishes this screen for any result with this
				// code, so returning from quick login or password recovery also closes it.
				startActivityForResult(intent,10);
			}
		});
		
		tv_btn_retrieve_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), RetrievePasswordActivity.class);
				startActivityForResult(intent,10);
			}
		});
		
		btn_qq_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qq_login();
			}
		});
		
		btn_weixin_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WXEntryActivity.class);
				// Started without a result code, so this screen stays open while the WeChat screen
				// runs.
				startActivity(intent);
			}
		});
	}
	
	private void initData(){
		autoLogin();
	}
	
	/**
	 * 通过SharePrefrence自动登录
	 */
	public void autoLogin(){
		// Both keys default to "" when never saved, and then no request is made.
		final String phone = SPUtils.get(getApplicationContext(), "phone", "").toString();
		final String pwd = SPUtils.get(getApplicationContext(), "password", "").toString();
		if(!ValidUtils.isNullOrEmpty(phone) && !ValidUtils.isNullOrEmpty(pwd)){
			// Sent exactly as stored, which setUser saved as an MD5 digest. Non-200 codes and
			// network errors are ignored with no message.
			RequestUtils.login(getApplicationContext(), phone, pwd, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("code") == 200) {
							setUser(response);
							T.showShort(getApplicationContext(), "已登录成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
	
	private void login(){
		// Trimmed, so input made only of whitespace counts as empty and is rejected below.
		phone		= this.et_phone_number.getText().toString().trim();
		pwd			= this.et_password.getText().toString().trim(); 
		if(ValidUtils.isNullOrEmpty(phone)){
			T.showShort(getApplicationContext(), "请输入手机号码");
			et_phone_number.requestFocus();
		}else if(ValidUtils.isNullOrEmpty(pwd)){
			T.showShort(getApplicationContext(), "请输入密码");
			et_password.requestFocus();
		}else{
			// Only the password is MD5-hashed. The phone number is sent as typed.
			RequestUtils.login(LoginActivity.this, phone, MD5Utils.MD5(pwd), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("code") == 200) {
							setUser(response);
							T.showShort(getApplicationContext(), "登录成功");
						}else{
						    T.showLong(getApplicationContext(), response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	
	/**
	 * 初始化User对象
	 * @param response
	 */
	private void setUser(JSONObject response) {
		try {
			// If "data" is not a JSON object, the cast throws. The broad catch below only prints
			// the error, so the screen stays open and the app is not marked logged in.
			JSONObject obj = (JSONObject) response.get("data");
			String userName = obj.getString("nickname");
			// True only after a manual login, so the password saved is the MD5 digest of what the
			// user typed. An automatic login keeps the values already stored.
			if (!ValidUtils.isNullOrEmpty(pwd)) {
				SPUtils.put(getApplicationContext(), "phone",obj.getString("phone"));
				SPUtils.put(getApplicationContext(), "password",MD5Utils.MD5(pwd));
			}
			SPUtils.put(getApplicationContext(), "nickname", userName);
			
			UserModel user = new UserModel();
			user.setId(obj.getInt("id"));
			user.setName(userName);
			user.setPhone(obj.getString("phone"));
			// img_src is appended to a fixed host prefix to form the avatar address.
			user.setImageHead("http://app.example"+ obj.getString("img_src"));
			user.seteMoney(obj.getInt("e_money"));
			user.setScore(obj.getInt("score"));
			user.setRegTime(obj.getString("reg_time"));
			user.setLastLogin(obj.getString("last_login"));
			user.setInvite_code(obj.getString("invite_code"));
			baseApp.setIsLogin(true);
			baseApp.setUser(user);
			// Called last, so the login state and user are set before control returns to the
			// previous screen.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QQ登录
	 */
	public void qq_login() {
		// 会话无效时先登录，否则直接获取用户信息；SCOPE 表示所需的权限，"all" 为全部权限
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID_QQ, getApplicationContext());
		}

		// With no valid session the SDK login runs first. Otherwise a user-info request is made
		// directly with the current token.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, SCOPE, new BaseUiListener());
		} else {
			UserInfo mUserInfo = new UserInfo(this, mTencent.getQQToken());
			mUserInfo.getUserInfo(new BaseUiListener(this, "get_user_info"));
		}
	}

	/**
	 * Receives the results of both the QQ login and the user-info request. Errors show the UiError
	 * text and cancellation shows "cancel" as a toast.
	 */
	private class BaseUiListener implements IUiListener {
		private Context mContext;
		private String mScope;

		public BaseUiListener() {
		}

		public BaseUiListener(Context mContext) {
			this.mContext = mContext;
		}

		public BaseUiListener(Context mContext, String mScope) {
			this.mContext = mContext;
			this.mScope = mScope;
		}

		@Override
		public void onComplete(Object response) {
			// 返回内容含登录凭证，不写入日志
			L.i("QQ callback completed");
			// The response is cast to JSONObject, so another response type would throw here.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			
        }

		@Override
		public void onError(UiError e) {
			T.showShort(LoginActivity.this, e.toString());
		}

		@Override
		public void onCancel() {
			T.showShort(LoginActivity.this, "cancel");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any result code finishes this screen, including cancellation from the opened screen.
		if(requestCode == 10){
			finish();
		}
		// Only this request and result pair is handed to the Tencent SDK, which then reports to a
		// new BaseUiListener.
		if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
