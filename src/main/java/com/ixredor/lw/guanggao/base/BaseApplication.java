package com.ixredor.lw.guanggao.base;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.BitmapCache;

/**
 * Process-wide login state and current user, shared by activities and adapters.
 */
public class BaseApplication extends Application{
	public BitmapCache mBitmapCache;
	private Boolean isLogin = false;
	/**
	 * Starts non-null. getUser_2 hands out this same object, so callers can change it in place.
	 */
	private UserModel user = new UserModel();
	public ImageLoader mImageLoader = null;

	public BaseApplication() {
		super();
	}

	public Boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(Boolean isLogin) {
		this.isLogin = isLogin;
	}

	public UserModel getUser_2() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * Each call builds a new queue and cache, so loaders from separate calls share nothing, and
	 * mBitmapCache points to the latest one.
	 */
	public ImageLoader getImageLoader() {
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mBitmapCache = new BitmapCache();
        return new ImageLoader(mRequestQueue, mBitmapCache);
    }

}
