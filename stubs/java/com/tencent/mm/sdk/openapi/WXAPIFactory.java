// Stand-in for the WeChat SDK (old com.tencent.mm.sdk.openapi layout) on a host without WeChat; not the published SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    /** App ids registered so far; stands in for what WeChat would know. */
    public static final Set<String> registeredAppIds = new HashSet<String>();

    /** The last request handed to sendReq; it is not sent (no WeChat on this host). */
    public static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The context, app id and checkSignature are all ignored, whereas the SDK's API is bound
        // to its app id and, with checkSignature, checks WeChat's signature.
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            registeredAppIds.add(appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
