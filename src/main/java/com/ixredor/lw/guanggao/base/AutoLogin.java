/*
 * Reads the saved phone, password and name from preferences. Only when the phone and password
 * equal fixed values does it fill the application's current UserModel in place with fixed details
 * and mark the app logged in.
 */
package com.ixredor.lw.guanggao.base;

import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.SPUtils;

/**
 * 自动登录
 */
public class AutoLogin {
	public void autoLogin(BaseApplication baseApp){
		String phone = SPUtils.get(baseApp.getBaseContext(), "phone", "").toString();
		String pwd = SPUtils.get(baseApp.getBaseContext(), "password", "").toString();
		String name = SPUtils.get(baseApp.getBaseContext(), "name", "").toString();
		
		if(phone.equals("13800000000") && pwd.equals("111111")){
			UserModel user = baseApp.getUserModel();
			user.setId(1);
			user.setName("测试用户");
			user.setPhone("13800000000");
			user.setImageHead("http://avatar.example/head/100");
			
			baseApp.setIsLogin(true);
			baseApp.setUser(user);
		}
	}
}
