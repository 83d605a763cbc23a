/*
 * Checks whether external storage is mounted and gives its absolute root path with a trailing
 * separator, so a file name can be appended directly.
 */
package com.ixredor.lw.guanggao.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 以 File.separator 结尾
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
