// Stand-in for the QQ connect SDK on a host without the QQ app; not the published SDK.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    /**
     * Both arguments are ignored, whereas the SDK's class keeps them to query the signed-in user's
     * profile.
     */
    public UserInfo(Context context, QQToken token) {
    }

    /** There is no QQ session to ask with, so the listener gets an error. */
    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ未登录", "no QQ session"));
        }
    }
}
