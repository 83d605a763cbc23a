/*
 * Builds and returns, without showing, a non-cancellable spinner progress dialog with the given
 * message. The overload without a message fills in a default text.
 */
package com.ixredor.lw.guanggao.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    /**
     * Holds the most recently built dialog; each call replaces it.
     */
    private static ProgressDialog m_pDialog;

    public static ProgressDialog mPD(Context ctx, String message) {
        m_pDialog = new ProgressDialog(ctx);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条风格，风格为圆形，
        m_pDialog.setMessage(message);
        m_pDialog.setIndeterminate(false);// 设置进度条是否为不明确
        m_pDialog.setCancelable(false);// 设置进度条是否按返回键取消
        return m_pDialog;

    }
    public static ProgressDialog mPD(Context ctx) {
        return mPD(ctx,"支付中...");
    }


}
