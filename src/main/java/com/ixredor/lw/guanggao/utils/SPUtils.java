/*
 * Stores every value in one private preferences file as its toString text. get therefore returns a
 * String even when the default was a number, and callers must parse it back.
 */
package com.ixredor.lw.guanggao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；值都按字符串存取
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        // apply writes to disk in the background, but the new value can be read back through get
        // at once.
        sp(context).edit().putString(key, object == null ? null : object.toString()).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
