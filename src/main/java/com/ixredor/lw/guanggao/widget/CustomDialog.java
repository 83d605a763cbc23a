/*
 * Only wraps AlertDialog.Builder in a nested Builder; title, message and buttons come from the
 * inherited methods.
 */
package com.ixredor.lw.guanggao.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带标题和内容的确认对话框
 */
public class CustomDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
