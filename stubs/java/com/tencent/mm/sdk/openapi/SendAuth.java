// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
