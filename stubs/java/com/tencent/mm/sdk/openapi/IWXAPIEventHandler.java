// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
