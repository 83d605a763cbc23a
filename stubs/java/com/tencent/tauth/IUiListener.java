// Stand-in for the QQ connect SDK on a host without the QQ app; not the published SDK.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
