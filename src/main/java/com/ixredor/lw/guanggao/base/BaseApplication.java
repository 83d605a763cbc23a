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
	 * Starts non-null. getUserModel hands out this same object, so callers can change it in place.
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

	public UserModel getUserModel() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * The first call builds the queue, cache and loader; later calls hand out the same loader.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		}
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mBitmapCache = new BitmapCache();
        return mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
    }

}
