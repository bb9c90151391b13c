/*
 * Stand-in for the account SDK's entry (com.huawei.cloudservice.CloudAccountManager), which no registry serves:
 * the members the app calls. A sign-in completes with the account that its caller gave in
 * standin.SdkSettings.hwAccount, or reports that there is none (no account, index -1).
 */
package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import standin.SdkSettings;

public class CloudAccountManager {

    private CloudAccountManager() {
    }

    public static void initial(Context context, Bundle bundle, final CloudRequestHandler handler) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putString("versionName", "stand-in");
                handler.onFinish(data);
            }
        });
    }

    public static void updateHwID(Context context, Bundle bundle, final CloudRequestHandler handler) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                handler.onFinish(new Bundle());
            }
        });
    }

    public static void getAccountsByType(Context context, String packageName, Bundle bundle,
            final LoginHandler handler) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                SdkSettings.HwAccount account = SdkSettings.hwAccount;
                if (account != null) {
                    handler.onLogin(new CloudAccount[] {new CloudAccount(account)}, 0);
                } else {
                    handler.onLogin(new CloudAccount[0], -1);
                }
            }
        });
    }

    /** The stand-in keeps no data of the app's, so there is nothing to clear. */
    public static void clearAccountData(Context context) {
    }

    public static void logoutHwIDByUserID(Context context, String userId, final CloudRequestHandler handler,
            final Bundle bundle) {
        SdkSettings.post(new Runnable() {
            @Override
            public void run() {
                handler.onFinish(bundle);
            }
        });
    }
}
