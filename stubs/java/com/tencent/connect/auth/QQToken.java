// Stand-in for the QQ connect SDK on a host without the QQ app; not the published SDK.
package com.tencent.connect.auth;

/**
 * Empty here, whereas the SDK's token holds the app id, open id and access token.
 */
public class QQToken {
}
