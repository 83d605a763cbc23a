// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
