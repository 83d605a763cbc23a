// Stand-in for the QQ connect SDK on a host without the QQ app; not the published SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken = new QQToken();

    /**
     * Ignores appId and context, unlike the QQ SDK, which ties the instance to that app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ sign-in can happen here, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    /** Without the QQ app the listener is told at once that QQ is not installed; returns -1. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "未安装QQ", "QQ app not installed"));
        }
        return -1;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** No QQ app can return a result, so nothing is delivered: returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
