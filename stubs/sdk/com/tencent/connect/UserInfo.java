/*
 * Stand-in for the QQ open SDK's user-info request (com.tencent.connect.UserInfo), which no registry serves: it
 * answers the nickname of the account in standin.SdkSettings.qq while the token is that account's.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SdkSettings;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                SdkSettings.ThirdAccount account = SdkSettings.qq;
                if (account == null || !account.account.equals(mToken.getOpenId())
                        || !account.token.equals(mToken.getAccessToken())) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", account.name));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
