// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

    /** Intent extra (String) with the custom content of the push notification that opened the activity. */
    public static final String CUSTOM_CONTENT = "custom_content";

    private XGPushManager() {
    }

    /** A click result when the activity was opened from a push (its intent carries CUSTOM_CONTENT), else null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        String customContent = intent.getStringExtra(CUSTOM_CONTENT);
        if (customContent == null) {
            return null;
        }
        return new XGPushClickedResult(customContent);
    }

    /**
     * The body is empty in this stub, whereas the SDK's call pairs with onActivityStarted for its
     * own reporting.
     */
    public static void onActivityStoped(Activity activity) {
    }
}
