/*
 * Listens for account broadcasts and only logs them, except on account removal. On removal, a
 * stored flag picks the path: when it is false the receiver clears the SDK account data and saved
 * preferences, opens the login screen in a new task and finishes every tracked activity. When the
 * flag is true it is reset to false, so only the next removal broadcast gets the full cleanup. The
 * other actions only log their extras.
 */
package com.norvotix.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.ActivityBaseManager;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class AccountReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountReceiver";
    private static final String ACTION_PREPARE_LOGOUT_ACCOUNT =
            "com.huawei.hwid.ACTION_PREPARE_LOGOUT_ACCOUNT";
    private static final String ACTION_HWID_ACCOUNT_REMOVE = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
    private static final String ACTION_LOGOUT_FAIL = "com.huawei.hwid.ACTION_LOGOUT_FAIL";
    private static final String ACTION_OPEN_CLOUDSERVICE =
            "com.huawei.hwid.ACTION_LOGIN_OPEN_CLOUDSERVICE";
    private static final String ACTION_HEAD_PIC_CHANGE = "com.huawei.hwid.ACTION_HEAD_PIC_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId;
        // Both are checked because with a null context or intent there is nothing to read or
        // start; that case is only logged.
        if (context != null && intent != null) {
            String action = intent.getAction();
            LogUtil.d(TAG, "onReceive()  action=" + action);
            if (ACTION_OPEN_CLOUDSERVICE.equals(action)) {
                // A missing openCloud extra reads as 0.
                int openState = intent.getIntExtra("openCloud", 0);
                LogUtil.d(TAG, "receive open cloud broadcast, state :" + openState);
            } else if (ACTION_PREPARE_LOGOUT_ACCOUNT.equals(action)) {
                userId = intent.getStringExtra("userId");
                LogUtil.d(TAG, "receive prepare logout broadcast, userId :" + userId);
            } else if (ACTION_LOGOUT_FAIL.equals(action)) {
                userId = intent.getStringExtra("userId");
                LogUtil.d(TAG, "receive logout fail broadcast, userId :" + userId);
            } else if (ACTION_HWID_ACCOUNT_REMOVE.equals(action)) {

                userId = intent.getStringExtra("userId");
                LogUtil.d(TAG, "receive account removed broadcast, userId :" + userId);

                // This stored flag chooses between the full cleanup below (false) and a plain
                // reset of the flag (true).
                Boolean isSuccess = SharedPreferencesUtils.getSharedBooleanData(context, SharedPreferencesUtils.ACCOUNT_LOGOUT_FROM_RIGTH_FRAGMENT);
                if (!isSuccess) {
                    userId = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID);

                    HwAccountManager hwAccountManager = new HwAccountManager();
                    // logout drops any login listener and clears the SDK's cached account data
                    // before the preferences are wiped.
                    hwAccountManager.logout(context);
                    SharedPreferencesUtils.clearWhileLogout(context);
                    Intent intent1 = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity, and starting an activity from such a context without it fails.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setClassName(context, "com.huawei.aw600.activity.LoginActivity");
                    context.startActivity(intent1);
                    // Finishing the tracked activities after launching login leaves the user on a
                    // fresh login screen rather than on screens of the removed account.
                    ActivityBaseManager.getInstance().finishAllActivity();
                } else {
                    // Resetting to false makes the skip one-shot: a later removal broadcast runs
                    // the full cleanup.
                    SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.ACCOUNT_LOGOUT_FROM_RIGTH_FRAGMENT,false);
                    return;
                }
            } else if (ACTION_HEAD_PIC_CHANGE.equals(action)) {
                userId = intent.getStringExtra("userId");
                LogUtil.d(TAG, "receive account removed broadcast, userId :" + userId);
            }
        } else {
            LogUtil.i(TAG, "no context or intent");
        }
    }
}
