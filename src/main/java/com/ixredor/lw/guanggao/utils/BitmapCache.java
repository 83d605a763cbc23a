/*
 * Gives Volley's ImageLoader an in-memory image cache keyed by URL. Once the bitmaps' total byte
 * size passes the limit, the least recently used ones are evicted.
 */
package com.ixredor.lw.guanggao.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存缓存（按字节计，最大内存的 1/8）
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        // The limit is in bytes, to match sizeOf below; for example, a 256 MB heap limit gives a
        // 32 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes times height counts the whole pixel buffer, so eviction is by memory
                // use and not by entry count.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
