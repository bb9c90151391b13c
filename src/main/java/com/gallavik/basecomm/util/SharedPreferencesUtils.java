/*
 * Stores app settings in one private preferences file. Typed get and set helpers commit each
 * change synchronously, and missing keys read as null, false, 0 or 0L. Grouped key arrays let
 * logout, authentication failure and unbinding wipe their related entries in one commit. A stored
 * counter tracks failed band updates against a fixed limit.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描    述：SharedPreferences 存取工具类
 */
public class SharedPreferencesUtils {

    /**
     * Every accessor goes through this name; changing it points them all at a new, empty file, and
     * earlier values would no longer be read.
     */
    private static final String FILE_NAME = "aw600_config";

    public static final String ACCOUNT_BRITH = "account_brith";
    public static final String ACCOUNT_GENDER = "account_gender";
    public static final String ACCOUNT_LOGOUT_FROM_RIGTH_FRAGMENT = "account_logout_from_rigth_fragment";
    public static final String ALARM = "alarm";
    public static final String ALARM_TIME = "alarm_time";
    /** 已下载且校验通过的 APK；固件镜像用 LOADFLAG */
    public static final String APK_LOADFLAG = "apk_loadflag";
    public static final String COMBINE_USERID = "combine_userid";
    public static final String COUNTRY_NAME = "country_name";
    public static final String DIALOG_BAND_VERSION = "dialog_band_version";
    public static final String DST_TIME_ZONE = "dst_time_zone";
    public static final String HW_CLOUD_ID = "hw_cloud_id";
    public static final String HW_HEALTH_KIT_IS_CLOSE = "hw_health_kit_is_close";
    public static final String HW_WIFI_AUTO_SYN = "hw_wifi_auto_syn";
    public static final String IS_BIND_BAND = "is_bind_band";
    public static final String IS_CHARGING = "is_charging";
    public static final String IS_FIRST_TIME_LAUNCH = "is_first_time_launch";
    public static final String IS_GO_BACKGROUND = "is_go_background";
    public static final String IS_JUMP_AGREEMENT_ACTIVITY = "is_jump_agreement_activity";
    public static final String IS_JUMP_PERSONALINFOSET_ACTIVITY = "is_jump_personalinfoset_activity";
    public static final String IS_NEED_FIND_PHONE = "is_need_find_phone";
    public static final String IS_NEED_LOST_BAND_REMIND = "is_need_lost_band_remind";
    public static final String IS_NEED_REMIND = "is_need_remind";
    public static final String IS_NO_JUMP_SERVICE_REGION = "is_no_jump_service_region";
    public static final String IS_UPGRADE_DB = "is_upgrade_db";
    public static final String LANGUAGE = "language";
    public static final String LAST_SYN_TIME = "last_syn_time";
    public static final String LAST_SYN_TPYE = "last_syn_tpye";
    public static final String LAW_STYPE = "law_stype";
    public static final String LOADFLAG = "loadflag";
    public static final String MAC = "mac";
    public static final String MAP_TARGET_NAME = "map_target_name";
    public static final String MAP_TARGET_NUM = "map_target_num";
    public static final String MAP_TARGET_UNIT = "map_target_unit";
    public static final String MAP_TEMP_TARGET_NUM = "map_temp_target_num";
    public static final String MAP_TEMP_TARGET_UNIT = "map_temp_target_unit";
    public static final String NAME = "name";
    public static final String POWER = "power";
    public static final String SCAN_AND_NO_CONNECT_COUNT = "scan_and_no_connect_count";
    public static final String SERVICE_APP_MD5 = "service_app_md5";
    public static final String SERVICE_APP_UPGRADE_NOTE = "service_app_upgrade_note";
    public static final String SERVICE_APP_URL = "service_app_url";
    public static final String SERVICE_APP_VERSION = "service_app_version";
    public static final String SERVICE_BAND_MD5 = "service_band_md5";
    public static final String SERVICE_BAND_UPGRADE_NOTE = "service_band_upgrade_note";
    public static final String SERVICE_BAND_URL = "service_band_url";
    public static final String SERVICE_BAND_VERSION = "service_band_version";
    public static final String SLEEP_TIME_VERSION_STAMP = "sleep_time_version_stamp";
    public static final String SPORT_TARGET_CAL = "sport_target_cal";
    public static final String SPORT_TARGET_STEP = "sport_target_step";
    public static final String SPORT_TIME_VERSION_STAMP = "sport_time_version_stamp";
    public static final String TOTAL_STEP_TODAY = "total_step_today";
    public static final String USERID = "userid";
    public static final String UVSTATE_LEATHER = "uvstate_leather";
    public static final String VERSION = "version";
    /** 未登录（免帐号使用）时的临时用户 id，是值而非键 */
    public static final String TMEP_USERID = "tmep_userid_000000";

    /**
     * Private, so the count can only be reached through the failed-count methods below; unbinding
     * also clears it through DISBIND_KEYS.
     */
    private static final String OTA_FAILED_COUNT = "ota_failed_count";
    /**
     * isOTAFailedCountOutOfLimit is true from the third recorded failure on: counts 0, 1 and 2
     * pass, while 3 and above do not.
     */
    private static final int OTA_FAILED_LIMIT = 3;

    /** 退出登录时清除的帐号相关数据 */
    private static final String[] LOGOUT_KEYS = {USERID, HW_CLOUD_ID, COMBINE_USERID, NAME, ACCOUNT_BRITH,
            ACCOUNT_GENDER, IS_BIND_BAND, MAC, VERSION, DIALOG_BAND_VERSION, POWER, IS_CHARGING, ALARM, ALARM_TIME,
            TOTAL_STEP_TODAY};
    /** 解除绑定时清除的手环相关数据 */
    private static final String[] DISBIND_KEYS = {IS_BIND_BAND, MAC, VERSION, DIALOG_BAND_VERSION, POWER,
            IS_CHARGING, ALARM, SCAN_AND_NO_CONNECT_COUNT, OTA_FAILED_COUNT};

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences sp(Context context) {
        // getSharedPreferences hands back a cached instance for each name, so fetching it on every
        // call does not reread the file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        // Returns null for a missing key; a key stored with another type makes getString throw
        // ClassCastException.
        return sp(context).getString(key, null);
    }

    /** value 为 null 时删除该键 */
    public static void setSharedStringData(Context context, String key, String value) {
        if (value == null) {
            // commit writes to disk on the calling thread and returns only after the write
            // completes.
            sp(context).edit().remove(key).commit();
        } else {
            sp(context).edit().putString(key, value).commit();
        }
    }

    public static Boolean getSharedBooleanData(Context context, String key) {
        // The primitive is autoboxed, so the result is never null despite the Boolean return type;
        // a missing key gives false.
        return sp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getSharedIntData(Context context, String key) {
        // A missing key gives 0, the same as a stored 0, so callers cannot tell the two apart.
        return sp(context).getInt(key, 0);
    }

    public static void setSharedIntData(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static long getSharedlongData(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void setSharedlongData(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    public static void setSharedLongData(Context context, String key, long value) {
        // Both spellings write the same long under the same key.
        setSharedlongData(context, key, value);
    }

    public static void clearWhileLogout(Context context) {
        remove(context, LOGOUT_KEYS);
    }

    public static void clearWhileDisbind(Context context) {
        remove(context, DISBIND_KEYS);
    }

    /** 帐号鉴权失败，需要重新登录 */
    public static void clearWhileAutoFailed(Context context) {
        // Removes exactly the logout keys, so a forced re-login leaves behind the same data as a
        // user logout does.
        remove(context, LOGOUT_KEYS);
    }

    private static void remove(Context context, String[] keys) {
        // One editor and one commit cover the whole array, so all the removals land together in a
        // single write.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** 手环 OTA 升级失败次数 */
    public static int getFailedCount(Context context) {
        return getSharedIntData(context, OTA_FAILED_COUNT);
    }

    public static void addOTAFailedCount(Context context) {
        // E.g. after two failures this stores 3, and isOTAFailedCountOutOfLimit then returns true.
        setSharedIntData(context, OTA_FAILED_COUNT, getFailedCount(context) + 1);
    }

    public static void clearOTAFailedCount(Context context) {
        // Writes 0 rather than removing the key; reads give 0 either way.
        setSharedIntData(context, OTA_FAILED_COUNT, 0);
    }

    public static boolean isOTAFailedCountOutOfLimit(Context context) {
        return getFailedCount(context) >= OTA_FAILED_LIMIT;
    }
}
