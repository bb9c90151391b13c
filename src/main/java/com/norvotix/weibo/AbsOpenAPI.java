/*
 * Base for Weibo API calls. It keeps the context, app key and access token, and requestAsync adds
 * the token to a call's parameters before the SDK's AsyncWeiboRunner sends it. The listener gets
 * the outcome.
 */
package com.norvotix.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博 OpenAPI 的基类：请求带上当前的 access_token，异步发出，结果交给 RequestListener。
 */
public abstract class AbsOpenAPI {

    protected static final String KEY_ACCESS_TOKEN = "access_token";

    protected Context mContext;

    protected String mAppKey;

    protected Oauth2AccessToken mAccessToken;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Reads the token held at call time and writes it into the caller's params object,
        // replacing any access_token already in it.
        params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
        new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
    }
}
