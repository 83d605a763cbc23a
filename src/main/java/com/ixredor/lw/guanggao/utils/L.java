/*
 * Writes info and error log lines under one fixed tag; String.valueOf turns a null message into
 * the text null instead of throwing.
 */
package com.ixredor.lw.guanggao.utils;

import android.util.Log;

/**
 * 日志；消息可以为 null（如 e.getMessage()）
 */
public class L {
    private static final String TAG = "guanggao";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
