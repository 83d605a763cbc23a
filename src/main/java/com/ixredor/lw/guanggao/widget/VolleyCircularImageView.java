package com.ixredor.lw.guanggao.widget;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.utils.BitmapCache;

public class VolleyCircularImageView {
    private Context mContext;
    private BitmapCache mBitmapCache;//缓存图片
    private ImageLoader mImageLoader = null;//加载图片

    public VolleyCircularImageView(Context context, NetworkImageView widget,
                                   String path){
        mContext = context;
        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
        mBitmapCache = new BitmapCache();
        mImageLoader = new ImageLoader(mRequestQueue, mBitmapCache);
        widget.setImageUrl(path, mImageLoader);
    }


    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }
    /**
     * The widget keeps the loader it got in the constructor, and this setter does not change that.
     */
    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }
}
