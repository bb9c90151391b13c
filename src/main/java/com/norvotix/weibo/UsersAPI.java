/*
 * Weibo users API wrapper that adds only a constructor; its calls go through
 * AbsOpenAPI.requestAsync.
 */
package com.norvotix.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博用户信息接口。
 */
public class UsersAPI extends AbsOpenAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }
}
