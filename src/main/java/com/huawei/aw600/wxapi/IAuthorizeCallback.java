/*
 * Results of a WeChat authorization: setup, sign-in credentials, and sign-out.
 */
package com.huawei.aw600.wxapi;

/**
 * 微信授权的回调。
 */
public interface IAuthorizeCallback {

    void initCallback(boolean isSuccess);

    void loginCallback(String openId, String token, String userName);

    void logoutCallback(Boolean isSuccess);
}
