/*
 * Stand-in for the Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler), which no registry serves in
 * this form: a sign-in completes with the uid and token given in standin.SdkSettings.weibo (none: the user cancels).
 * The result goes straight to the listener, so authorizeCallBack has nothing left to hand on.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.SdkSettings;

public class SsoHandler {

    /** Seconds a sign-in's token lasts. */
    private static final long EXPIRES_IN = 157679999L;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                SdkSettings.ThirdAccount account = SdkSettings.weibo;
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", account.account);
                values.putString("access_token", account.token);
                values.putString("expires_in", String.valueOf(EXPIRES_IN));
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
