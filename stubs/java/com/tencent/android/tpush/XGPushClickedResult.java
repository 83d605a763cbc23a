// Stand-in for the XG push SDK (com.tencent.android.tpush) on a host without its push service; not the published SDK.
package com.tencent.android.tpush;

/**
 * Only the custom content is carried, whereas the SDK's click result also gives the title, content
 * and message id.
 */
public class XGPushClickedResult {

    private final String mCustomContent;

    XGPushClickedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }
}
