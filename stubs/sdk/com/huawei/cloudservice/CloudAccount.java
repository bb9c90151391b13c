/*
 * Stand-in for the account SDK's signed-in account (com.huawei.cloudservice.CloudAccount), which no registry serves:
 * the members the app calls. It answers from the account its caller gave in standin.SdkSettings.hwAccount; once
 * that account is gone from the phone (set to another or null), its calls fail as a signed-out account's do.
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.File;

import standin.SdkSettings;

public class CloudAccount {

    /** The error a signed-out account answers with. */
    private static final int ERROR_NOT_SIGNED_IN = 31;

    private final SdkSettings.HwAccount mAccount;

    CloudAccount(SdkSettings.HwAccount account) {
        mAccount = account;
    }

    public Bundle getAccountInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", mAccount.accountName);
        bundle.putString("userId", mAccount.userId);
        bundle.putInt("siteId", mAccount.siteId);
        bundle.putString("deviceId", mAccount.deviceId);
        bundle.putString("deviceType", mAccount.deviceType);
        return bundle;
    }

    public String getServiceToken() {
        return mAccount.serviceToken;
    }

    public int getSiteId() {
        return mAccount.siteId;
    }

    public String getLoginUserName() {
        return mAccount.loginUserName;
    }

    public String getUserId() {
        return mAccount.userId;
    }

    /** "isSuccess": the token is this account's and the account is still signed in. */
    public void serviceTokenAuth(Context context, String packageName, final String serviceToken, int siteId,
            final CloudRequestHandler handler) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", isSignedIn() && mAccount.serviceToken != null
                        && mAccount.serviceToken.equals(serviceToken));
                handler.onFinish(bundle);
            }
        });
    }

    /** "userInfo": the account's profile. */
    public void getUserInfo(Context context, String queryRangeFlag, CloudRequestHandler handler) {
        answerWhileSignedIn(handler, new Answer() {
            @Override
            public Bundle answer() {
                UserInfo info = new UserInfo();
                info.setNickName(mAccount.nickName);
                info.setLoginUserName(mAccount.loginUserName);
                info.setHeadPictureURL(mAccount.headPictureURL);
                info.setBirthDate(mAccount.birthDate);
                info.setGender(mAccount.gender);
                Bundle bundle = new Bundle();
                bundle.putParcelable("userInfo", info);
                return bundle;
            }
        });
    }

    /** Keeps the nick name, gender and birth date that the app sets. */
    public void updateUserInfo(Context context, final UserInfo userInfo, CloudRequestHandler handler) {
        answerWhileSignedIn(handler, new Answer() {
            @Override
            public Bundle answer() {
                mAccount.nickName = userInfo.getNickName();
                mAccount.gender = userInfo.getGender();
                mAccount.birthDate = userInfo.getBirthDate();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", true);
                return bundle;
            }
        });
    }

    /** Keeps the picture file as the account's head picture. */
    public void updateHeadPicture(Context context, final String path, CloudRequestHandler handler) {
        answerWhileSignedIn(handler, new Answer() {
            @Override
            public Bundle answer() {
                File file = new File(path);
                boolean exists = file.isFile();
                if (exists) {
                    mAccount.headPictureURL = file.toURI().toString();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", exists);
                return bundle;
            }
        });
    }

    private interface Answer {
        Bundle answer();
    }

    /** Answers later on the main thread, or fails if the account is no longer signed in by then. */
    private void answerWhileSignedIn(final CloudRequestHandler handler, final Answer answer) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                if (isSignedIn()) {
                    handler.onFinish(answer.answer());
                } else {
                    handler.onError(new ErrorStatus(ERROR_NOT_SIGNED_IN, "no account signed in"));
                }
            }
        });
    }

    private boolean isSignedIn() {
        return SdkSettings.hwAccount == mAccount;
    }
}
