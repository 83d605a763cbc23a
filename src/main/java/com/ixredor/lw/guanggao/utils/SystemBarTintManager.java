/*
 * Subclasses the SystemBarTint library's manager, adding nothing beyond passing the activity to
 * the library's constructor.
 */
package com.ixredor.lw.guanggao.utils;

import android.app.Activity;

/**
 * 状态栏着色，即 SystemBarTint 库的 SystemBarTintManager（SystemBarConfig 为其嵌套类）
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
