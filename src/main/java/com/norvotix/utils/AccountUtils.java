/*
 * Keeps per-user settings in shared preferences: the account's Bluetooth MAC address and two
 * boolean flags, one for authentication failure and one for a configuration timeout. Every key is
 * built by getUserid, which puts the stored user id plus an underscore in front of a fixed suffix.
 * This keeps each user's values apart, and a setter and its getter must build the same key. When
 * no user id is stored, a shared fallback id is used. All access goes through one lazily created
 * instance.
 */
package com.norvotix.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.gallavik.basecomm.util.SharedPreferencesUtils;

/**
 * 账户工具类。
 */
public class AccountUtils {

    /**
     * Key suffixes, each appended to the prefix from getUserid; e.g. user id 42 gives the key
     * 42_account_mac.
     */
    private static String ACCOUNT_MAC = "account_mac";

    private static String AUTH_FAILED = "auth_failed";

    private static String TIME_OUT_LIMIT = "time_out_limit";

    private static AccountUtils instance;

    private AccountUtils() {}

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static AccountUtils getInstance() {
        if(instance == null){
            instance = new AccountUtils ();
        }
        return instance;
    }

    /**
     * 设置当前账户的mac地址.
     * @param context 上下文
     * @param accountMac mac地址
     * @return 保存成功返回true,否则返回false
     */
    public boolean setAccountMac(Context context,String accountMac){
        // Rejects null input and any string that Bluetooth does not accept as a hardware address,
        // which must be six colon-separated two-digit upper-case hex groups; nothing is stored
        // then.
        if (context == null || accountMac == null ||
                !BluetoothAdapter.checkBluetoothAddress(accountMac)){
            return false;
        }
        SharedPreferencesUtils.setSharedStringData(context, getUserid(context) + ACCOUNT_MAC,
                accountMac);
        return true;
    }

    /**
     * 获取当前账户的mac地址
     * @param context 上下文
     * @return 当前账户的mac地址
     */
    public String getAccountMac(Context context) {
        if(context == null){
            return null;
        }
        // No default is applied here, so for an unset key the caller gets whatever the preferences
        // layer returns.
        return SharedPreferencesUtils.getSharedStringData(context, getUserid(context) + ACCOUNT_MAC);
    }

    /**
     * 设置认证失败标志
     *
     * @param context 上下文
     * @param resultCode 操作码
     */
    public void setAuthFailFlag(Context context, long resultCode) {
        // Only result code 1002 with a non-null context sets the flag; every other code writes
        // false, so a later call with another code clears an earlier failure.
        if (context != null && resultCode == 1002L) {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context) + AUTH_FAILED,
                    true);
        } else {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context) + AUTH_FAILED,
                    false);
        }
    }

    /**
     * 认证失败标志
     *
     * @param context 上下文
     * @return 认证失败返回true,否则返回false
     */
    public boolean getAuthFailedFlag(Context context) {
        // Stays false when context is null, so a caller cannot tell a missing context from an
        // unset flag.
        boolean flag = false;
        if (context != null) {
            flag = SharedPreferencesUtils.getSharedBooleanData(context,
                    getUserid(context) + AUTH_FAILED);
        }
        return flag;
    }

    /**
     * 设置配网超时标志
     *
     * @param context 上下文
     * @param resultCode 操作码
     */
    public void setConfigTimeOutFlag(Context context, long resultCode) {
        // Same rule as the auth flag, with 1003 as the only code that sets it.
        if (context != null && resultCode == 1003L) {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context)
                    + TIME_OUT_LIMIT, true);
        } else {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context)
                    + TIME_OUT_LIMIT, false);
        }
    }

    /**
     * 配网超时标志
     *
     * @param context 上下文
     * @return 配网超时返回true,否则返回false
     */
    public boolean getConfigTimeOutFlag(Context context) {
        boolean flag = false;
        if (context != null) {
            flag = SharedPreferencesUtils.getSharedBooleanData(context,
                    getUserid(context) + TIME_OUT_LIMIT);
        }
        return flag;
    }

    /**
     * 清空认证失败标记的SharedPreferences
     *
     * @param context 上下文
     */
    public void clearAuthFailed(Context context) {
        if (context != null) {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context) + AUTH_FAILED,
                    false);
        }
    }

    /**
     * 清空配置超时标记的SharedPreferences
     *
     * @param context 上下文
     */
    public void clearTimeWrong(Context context) {
        if (context != null) {
            SharedPreferencesUtils.setSharedBooleanData(context, getUserid(context) + TIME_OUT_LIMIT,
                    false);
        }

    }

    /**
     * 清空账户mac地址记录的SharedPreferences
     *
     * @param context 上下文
     */
    public void clearAccountMac(Context context) {
        // Clears by writing null under the same per-user key.
        if (context != null) {
            SharedPreferencesUtils.setSharedStringData(context, getUserid(context) + ACCOUNT_MAC,
                    null);
        }
    }

    /**
     * 获取用户ID
     *
     * @param context 上下文
     * @return 用户id + "_"拼接的key
     */
    public String getUserid(Context context) {
        String userid = null;
        if (context != null) {
            userid = SharedPreferencesUtils.getSharedStringData(context,
                    SharedPreferencesUtils.USERID);
        }

        // A null, empty or whitespace-only id falls back to TMEP_USERID; the check trims, but the
        // untrimmed value is what gets used.
        if (userid == null || "".equals(userid.trim())) {
            userid = SharedPreferencesUtils.TMEP_USERID;
        }
        // The trailing underscore separates the id from the key suffix; e.g. id 42 gives 42_.
        userid = userid + "_";
        return userid;
    }
}
