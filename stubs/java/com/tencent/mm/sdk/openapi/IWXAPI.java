// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Records the app id with the WeChat stand-in (see WXAPIFactory.isAppRegistered); returns true. */
    boolean registerApp(String appId);

    /** There is no WeChat app to send to, so nothing is sent: returns false. */
    boolean sendReq(BaseReq req);

    /**
     * Delivers a response carried by the intent to the handler's onResp and returns true; returns
     * false when the intent carries none. Extras: "_wxapi_baseresp_errcode" (int, required),
     * "_wxapi_baseresp_errstr" (String); with
     * "_wxapi_sendauth_resp_code" (String, and optionally "_wxapi_sendauth_resp_state") the
     * response is a SendAuth.Resp.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
