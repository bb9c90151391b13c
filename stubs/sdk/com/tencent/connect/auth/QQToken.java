/*
 * Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken), which no registry serves.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String mOpenId;
    private final String mAccessToken;

    public QQToken(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
