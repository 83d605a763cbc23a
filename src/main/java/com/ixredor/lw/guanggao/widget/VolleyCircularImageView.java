/*
 * Starts loading a remote image into a NetworkImageView through Volley when constructed. It shares
 * one request queue with RequestUtils, while each instance has its own bitmap cache and image
 * loader.
 */
package com.ixredor.lw.guanggao.widget;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.utils.BitmapCache;
import com.ixredor.lw.guanggao.utils.RequestUtils;

public class VolleyCircularImageView {
    private Context mContext;
    private BitmapCache mBitmapCache;//缓存图片
    private ImageLoader mImageLoader = null;//加载图片

    public VolleyCircularImageView(Context context, NetworkImageView widget,
                                   String path){
        mContext = context;
        // 共用 RequestUtils 的请求队列
        if (RequestUtils.requestQueue == null) {
            // Created once, from the application context, then reused by every later instance and
            // by RequestUtils.
            RequestUtils.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        RequestQueue mRequestQueue = RequestUtils.requestQueue;
        // A new cache per instance, so instances do not share cached bitmaps.
        mBitmapCache = new BitmapCache();
        mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
        // Loading starts right here; replacing the loader through the setter later does not reload
        // the widget.
        widget.setImageUrl(path, mImageLoader);
    }


    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }
    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }
}
