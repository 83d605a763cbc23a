package com.ixredor.lw.guanggao.base;

import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.SPUtils;

/**
 * 公共的东西
 */
public class Common {
	/**
	 * Drops only the saved password and keeps the phone. An empty UserModel takes the old user's
	 * place, so getUserModel still returns non-null.
	 */
	public static void logout(BaseApplication baseApp){
		SPUtils.remove(baseApp.getBaseContext(), "password");
		baseApp.setIsLogin(false);
		baseApp.setUser(new UserModel());
	}
}
