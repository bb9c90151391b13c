/*
 * Stand-in for the Weibo SDK's open-API client (com.sina.weibo.sdk.net.AsyncWeiboRunner), which no registry serves
 * in this form, and for the Weibo open API behind it. It answers the one call the app makes, the token revocation
 * (oauth2/revokeoauth2): {"result":"true"} for the token of the account in standin.SdkSettings.weibo; any other call
 * or token fails as the service would.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

import standin.SdkSettings;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
            final RequestListener listener) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                SdkSettings.ThirdAccount account = SdkSettings.weibo;
                if (!url.endsWith("/oauth2/revokeoauth2")) {
                    listener.onWeiboException(new WeiboException("not served: " + url));
                } else if (account == null || !account.token.equals(params.get("access_token"))) {
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                } else {
                    listener.onComplete("{\"result\":\"true\"}");
                }
            }
        });
    }
}
