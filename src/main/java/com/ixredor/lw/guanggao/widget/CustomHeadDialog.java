/*
 * Only wraps AlertDialog.Builder in a nested Builder; buttons and title come from the inherited
 * builder methods.
 */
package com.ixredor.lw.guanggao.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带标题、三个按钮的选择对话框（如选择图片来源）
 */
public class CustomHeadDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
