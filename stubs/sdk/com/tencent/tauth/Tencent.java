/*
 * Stand-in for the QQ open SDK's entry (com.tencent.tauth.Tencent), which no registry serves: the members the app
 * calls. A sign-in completes with the account and token given in standin.SdkSettings.qq (none: the user cancels);
 * a share keeps what it was given in SdkSettings.shares and reports it done. The results go straight to the
 * listener, so onActivityResultData has nothing left to hand on.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SdkSettings;

public class Tencent {

    /** Seconds a sign-in's token lasts. */
    private static final long EXPIRES_IN = 7776000L;

    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                SdkSettings.ThirdAccount account = SdkSettings.qq;
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", account.account)
                            .put("access_token", account.token).put("expires_in", String.valueOf(EXPIRES_IN)));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
        mExpiresAt = 0;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    /** expiresIn: seconds from now, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(mOpenId, mAccessToken);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        SdkSettings.shares.add(new SdkSettings.Share("qq", "qq", params.getString("imageLocalUrl"), null));
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
