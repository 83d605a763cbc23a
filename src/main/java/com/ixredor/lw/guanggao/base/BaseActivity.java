/*
 * Base class for activities. On creation it sets the shared Volley queue in RequestUtils if
 * absent, creates a BitmapCache and, from KitKat on, makes the status bar translucent and tints
 * it. updateUser fetches the current user's info by id. On code 200, setUser builds a new
 * UserModel from the data object, saves the phone and nickname to preferences, and marks the
 * application logged in.
 */
package com.ixredor.lw.guanggao.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.BitmapCache;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.SystemBarTintManager;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	public BitmapCache mBitmapCache;
	public BaseApplication baseApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApp = (BaseApplication)getApplication();
		// 共用 RequestUtils 的请求队列
		if (RequestUtils.requestQueue == null) {
			RequestUtils.requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		mBitmapCache = new BitmapCache();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.bg_f5);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
		}
	}
	
	public void updateUser(){
		RequestUtils.getUserInfo(getApplicationContext(), baseApp.getUserModel().getId(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("code") == 200){
						setUser(response);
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
	
	private void setUser(JSONObject response){
		try {
			JSONObject obj = (JSONObject) response.get("data");
			// A nickname that is a mobile number is replaced by a masked phone that keeps
			// characters 0 to 2 and 7 to 10; for example, 13912345678 becomes 139****5678.
			String name = ValidUtils.isMobileNO(obj.getString("nickname"))
					? obj.getString("phone").substring(0, 3) + "****" + obj.getString("phone").substring(7, 11)
					: obj.getString("nickname");
			SPUtils.put(getApplicationContext(), "phone", obj.getString("phone"));
			SPUtils.put(getApplicationContext(), "nickname", name);
			
			UserModel user = new UserModel();
			user.setId(obj.getInt("id"));
			user.setName(name);
			user.setPhone(obj.getString("phone"));
			user.setImageHead("http://app.example" + obj.getString("img_src"));
			user.seteMoney(obj.getInt("e_money"));
			user.setScore(obj.getInt("score"));
			user.setRegTime(obj.getString("reg_time"));
			user.setLastLogin(obj.getString("last_login"));
			user.setInvite_code(obj.getString("invite_code"));

			baseApp.setIsLogin(true);
			baseApp.setUser(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// When on is true, the translucent-status bit is ORed into the window flags; when false,
		// it is cleared. Other flags are left as they are.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
}
