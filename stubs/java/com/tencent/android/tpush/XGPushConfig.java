// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    /** The install's push token: made once and kept in the app's preferences; never null. */
    public static synchronized String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            // A random value made on the device stands in, whereas the SDK's token comes from
            // registering with its push server.
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
