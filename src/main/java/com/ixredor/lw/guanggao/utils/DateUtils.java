/*
 * Returns the current wall-clock time in milliseconds, boxed as a Long.
 */
package com.ixredor.lw.guanggao.utils;

/**
 * 时间
 */
public class DateUtils {

    // 请求参数 t 用的毫秒时间戳
    public static Long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
