/*
 * Only wraps AlertDialog.Builder in a nested Builder; the dialog's content comes from the
 * inherited methods.
 */
package com.ixredor.lw.guanggao.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 没有标题的确认对话框
 */
public class CustomNotHeadDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
