/*
 * Checks strings for null or empty, and for 11 digits starting with 1 then 3 to 9; matches
 * requires the whole string to fit.
 */
package com.ixredor.lw.guanggao.utils;

/**
 * 输入校验
 */
public class ValidUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // 11 位手机号，1[3-9] 开头
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
