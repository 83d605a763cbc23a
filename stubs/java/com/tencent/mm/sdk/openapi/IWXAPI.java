// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Records the app id with the WeChat stand-in (see WXAPIFactory.registeredAppIds); returns true. */
    boolean registerApp(String appId);

    /** There is no WeChat app to send to, so nothing is sent: returns false. */
    boolean sendReq(BaseReq req);

    /**
     * Delivers a response carried by the intent to the handler's onResp and returns true; returns
     * false when the intent carries none (extra "_wxapi_baseresp_errcode", an int).
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
