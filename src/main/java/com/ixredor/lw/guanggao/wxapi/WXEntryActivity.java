/*
 * Serves as the WeChat SDK entry screen in both directions. On creation it registers the app and
 * lets the SDK examine the launching intent. If the intent is no WeChat callback, the activity
 * sends a login authorization request and closes. When WeChat calls back, handleIntent dispatches
 * to onReq or onResp, which finish the activity after showing any result.
 */
package com.ixredor.lw.guanggao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixredor.lw.guanggao.utils.T;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lw.ixredor.com.guanggao.R;

/**
 * 微信回调页；直接启动时（微信登录）发送授权请求
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

        // handleIntent returns false when the intent carries no WeChat data; that is how a direct
        // launch is told apart from a callback.
        if (!api.handleIntent(getIntent(), this)) {
            // 不是微信的回调：发起微信登录授权
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "guanggao_login";
            if (!api.sendReq(req)) {
                T.showShort(this, "未安装微信或微信版本过低");
            }
            // The activity finishes whether or not sendReq succeeded, so nothing stays on screen.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    //微信回调结果
    @Override
    public void onResp(BaseResp baseResp) {
        int result = 0;
        // Any code other than success, cancel or denied falls to the unknown message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        T.showShort(this, result);
        finish();
    }
}
