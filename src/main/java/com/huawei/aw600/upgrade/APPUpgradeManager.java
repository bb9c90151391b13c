/*
 * Static helpers for app and band firmware upgrades, and for reporting user and device details to
 * a collection endpoint. Network requests are packed into a BaseHttpBody and posted by
 * HttpClientHelp on the shared ZensatixThreadPoolUtil pool, so callers return before any response
 * arrives. Version checks compare a server version string with a local one. The band check also
 * requires the downloaded image in FileUtils.getDownLoadPath() to match an MD5 stored in
 * SharedPreferences. Downloads go through UtilsDownload to fixed file names in that same
 * directory. State is shared through SharedPreferences keys and the static appid field.
 */
package com.huawei.aw600.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.util.HWCloudUtils;
import com.huawei.aw600.utils.AESUtils;
import com.gallavik.basecomm.util.CommonUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.MD5Util;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class APPUpgradeManager {
    private static final String TAG = "APPUpgradeManager";

    // the settings (system properties) "aw600.upgrade.server" and "aw600.usage.upload", when given, stand for these URLs
    public static final String BASE_URL = System.getProperty("aw600.upgrade.server", "https://upgrade.example:8203/php");
    /**
     * Built once when the class initialises, so the aw600.upgrade.server property only takes
     * effect if it is set before this class is first used.
     */
    public static final String CHECK_VERSION_URL = BASE_URL + "/PIO/update/action.php";

    /**
     * Also read only at class initialisation; both uploadUserDialog and DialogUploadAsynTask post
     * here.
     */
    public static final String UPLOAD_DIALOG = System.getProperty("aw600.usage.upload", "http://203.0.113.10:8201/daemon/Aw600/Log/interface/usercollect.php");
    /**
     * Key names for the upload JSON. uploadUserDialog fills them by index 0 to 10, so their order
     * must stay in step with that code.
     */
    public static final String[] PARAMS_UPLOAD_DIALOG;
    public static final String[] BASE_BODY_UPLOAD_DIALOG_PARAMS;
    /**
     * Same order in which BaseHttpBody.getBaseParamsValue returns its values (nsp_svc, nsp_params,
     * access_token), so keys and values line up by index. BASE_BODY_UPLOAD_DIALOG_PARAMS is the
     * two-key form without the token.
     */
    public static final String[] BASE_BODY_PARAMS;
    public static final String[] PARAMS_CHECK_YIMI_NEW_VERSiON;

    /**
     * Overwritten by checkServiceVersion before it builds its access token; uploadUserDialog
     * declares a local appid that hides this field.
     */
    public static String appid = "<APP_ID>";


    static {
        PARAMS_UPLOAD_DIALOG = new String[]{"options", "userid", "appid", "username", "nickname",//interface/usercollect.php
                "uuid", "mobtype", "mobver", "appver",
                "blever", "calendar"};

        BASE_BODY_PARAMS = new String[]{"nsp_svc", "nsp_params", "access_token"};
        BASE_BODY_UPLOAD_DIALOG_PARAMS = new String[]{"nsp_svc", "nsp_params"};
        // Keys matching the fields checkServiceVersion writes by hand into its params string.
        PARAMS_CHECK_YIMI_NEW_VERSiON = new String[]{"options", "type", "devmac", "version"};
    }


    public static final String TYPE_TEST = "1";
    public static final String TYPE_USER = "0";

    /**
     * OPTIONS_ANDROID is what uploadUserDialog sends as options; checkServiceVersion takes its
     * options value from the caller instead.
     */
    public static final String OPTIONS_ANDROID = "1";
    public static final String OPTIONS_IOS = "2";
    public static final String OPTIONS_BLUETOOTH = "3";
    public static final String OPTIONS_ST = "4";


    /**
     * 上传用户信息
     */
    public static void uploadUserDialog(final Context context) {
        HWCloudUtils hwUtil = new HWCloudUtils();
        // Returns before reading any data or starting a request when hadDisabledHWCloud reports
        // true.
        if(hwUtil.hadDisabledHWCloud(context)){//如果当前华为帐号禁用，则直接返回方法
            return;
        }

        String devMac = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.MAC);
        // A missing or empty stored MAC is sent as the literal text "null", as are several fields
        // below, so each of these keys carries a string.
        if (devMac == null || "".equals(devMac)) {
            devMac = "null";
        }

        JSONObject jsonObject = new JSONObject();
        String options = OPTIONS_ANDROID;//操作系统
        String userid = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID);//用户账户id
        String appid = "<DIALOG_APP_ID>";//appid
        String username = SharedPreferencesUtils.getSharedStringData(context, "NewVersionLoginType");//登录邮箱
        if (username == null || "".equals(username)) {
            username = "null";
        }

        // Nickname falls back to "Nikename" when there is no user record or name, and also when
        // the decode below throws.
        UseInfoData userData = AW600Info.getInstance().getUserInfoData();
        String nickname = null;
        try {
            if (userData != null && userData.getUserName() != null) {
                byte[] bytesUserData = userData.getUserName().getBytes();
                nickname = new String(bytesUserData, "utf-8");
            } else {
                nickname = "Nikename";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nickname == null) {
            nickname = "Nikename";
        }
        String uuid;
        if (devMac != null && !"".equals(devMac)) {
            uuid = devMac;
        } else {
            uuid = "null";
        }

        String mobtype;//移动设备类型
         mobtype = "Android";

        // Joined as BRAND-MODEL#RELEASE from the platform's Build fields.
        String mobver = Build.BRAND + "-" + Build.MODEL + "#" + Build.VERSION.RELEASE;

        String appver = CommonUtils.getAPPVersion(context) + "";
        // Strips every "V", so a version such as "V1.2.5" is sent as "1.2.5".
        appver = appver.replace("V", "");

        String blever = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.DIALOG_BAND_VERSION) + "";
        blever = blever.replace("V", "");
        if (blever == null) {
            blever = "null";
        }

        // Upload time, formatted by DateConvertUtils to minute precision.
        String calendar = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");


        // Keys come from PARAMS_UPLOAD_DIALOG by position. The object is new, so accumulate adds
        // each key once rather than building arrays.
        try {// 填充数据
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[0], options);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[1], userid);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[2], appid);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[3], username);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[4], nickname);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[5], uuid);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[6], mobtype);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[7], mobver);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[8], appver);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[9], blever);
            jsonObject.accumulate(PARAMS_UPLOAD_DIALOG[10], calendar);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String params = jsonObject.toString();
        String svc = "usercollect";//interface/usercollect.php
        try {
            LogUtils.e("net",params);
            // The UTF-8 JSON is passed through AESUtils.AESCBCNoPaddingAddZero, and newlines are
            // removed from its output. If that call throws, params keeps the plain JSON text.
            String data = AESUtils.AESCBCNoPaddingAddZero(params.getBytes("utf-8"));
            params = data.replace("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This body carries no access token.
        final BaseHttpBody httpBody = new BaseHttpBody(svc, params, null);
        // The post runs on the shared pool. dialog_syn_time is written after the post call
        // returns, without looking at its result.
        ZensatixThreadPoolUtil.getInstands().getPool().execute(new Runnable() {

            @Override
            public void run() {
                HttpClientHelp.postFromServerByHttpClientWithDialog(context, UPLOAD_DIALOG, httpBody);
                SharedPreferencesUtils.setSharedlongData(context, "dialog_syn_time", System.currentTimeMillis());
            }
        });
    }


    /**
     * 检测服务器的APP版本
     *
     * @param context
     * @param options
     * @param httpResultJsonCallBack
     */
    public static void checkServiceVersion(final Context context, final String options, final DialogUploadAsynTask.HttpResultJsonCallBack httpResultJsonCallBack) {
        // Sets the shared static appid, which the token below embeds; later readers of
        // APPUpgradeManager.appid see this value.
        appid = "<UPGRADE_APP_ID>";
        String appVerison = CommonUtils.getAPPVersion(context);
        String devMac = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.MAC);
        // With no stored MAC, a fixed fallback MAC is sent instead.
        if (devMac == null || "".equals(devMac)) {
            devMac = "FC:13:C3:00:00:01";
        }
        String svc = "6";
        // The version field is itself a JSON string nested inside, so its quotes are escaped. For
        // app version "2.0" it reads "version":"{\"android\":\"2.0\"}".
        String params = "{\"options\":\"" + options + "\", \"type\":1, \"devmac\":\"" + devMac + "\",\"version\":\"{\\\"android\\\":\\\"" + appVerison + "\\\"}\"}";
        String accessToken = "{\"appid\":\""+appid+"\", \"userid\":\"456\"}";
        final BaseHttpBody httpBody = new BaseHttpBody(svc, params, accessToken);
        ZensatixThreadPoolUtil.getInstands().getPool().execute(new Runnable() {

            @Override
            public void run() {
                // onResult is called on the pool thread, not the main thread, so a callback that
                // touches views has to hand off to the main thread itself.
                String jsonResultString = HttpClientHelp.postFromServerByHttpClient(context, CHECK_VERSION_URL, httpBody);
                if (httpResultJsonCallBack != null) {
                    httpResultJsonCallBack.onResult(jsonResultString);
                }
            }
        });
    }


    /**
     * 检测APP是否有新版本
     *
     * @param context
     * @param serviceVersion
     * @param dialogVersion
     * @return true is has new version, false not.
     */
    public static boolean isHasNewAPPVersion(Context context, String serviceVersion, String dialogVersion) {

        // The stored app URL is only checked for null; without one, no update is reported.
        String serviceUrl = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.SERVICE_APP_URL);
        if (serviceUrl == null || serviceVersion == null || dialogVersion == null ||
                "".equals(serviceVersion)) {
            return false;
        } else {

            try {

                // Letters V/v and dots are removed, and the rest is read as one integer. "V1.3.0"
                // gives 130 against "1.2.9" as 129, so 130 > 129 returns true.
                int service = Integer.valueOf(serviceVersion.replace("V", "").replace("v", "").replace(".", ""));
                int dialog = Integer.valueOf(dialogVersion.replace("V", "").replace("v", "").replace(".", ""));
                if (service > dialog) {
                    LogUtils.e(TAG, "new app version ");
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Reached when either string is not a plain number after stripping, including an
                // empty dialogVersion; any textual difference then counts as new, e.g. "1.3"
                // against "" returns true.
                if (!serviceVersion.equals(dialogVersion)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测固件是否有新版本
     *
     * @param context
     * @param serviceVersion
     * @param dialogVersion
     * @return true is has new band version, otherwise, false.
     */
    public static boolean isHasNewBandVersion(Context context, String serviceVersion, String dialogVersion) {
        boolean isUpgradeVersion = false;
        // 中国版才能升级固件
        if (!Config.isOverseasMode) {

            // 固件文件的地址
            String filePath = FileUtils.getDownLoadPath() + "aw600Band.img";
            File file = new File(filePath);
            // With no downloaded image, the method returns false.
            if (file.exists()) {
                String sharedStringMD5 = SharedPreferencesUtils.getSharedStringData(context,
                        SharedPreferencesUtils.SERVICE_BAND_MD5);
                String fileMD5String = null;
                try {
                    fileMD5String = MD5Util.getFileMD5String(file);
                    LogUtils.i(TAG, "isHasNewBandVersion fileMD5String = " + fileMD5String
                            + " sharedStringMD5 = " + sharedStringMD5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The image counts only when its MD5 matches the stored one, compared
                // case-insensitively. A failed hash leaves fileMD5String null and takes the else
                // path.
                if (fileMD5String != null && fileMD5String.equalsIgnoreCase(sharedStringMD5)) {

                    // Unlike isHasNewAPPVersion, an empty dialogVersion here returns false.
                    if (serviceVersion == null || dialogVersion == null || ""
                            .equals(serviceVersion) || "".equals(dialogVersion)) {
                        return isUpgradeVersion;
                    } else {
                        try {
                            // Same stripping and integer comparison as isHasNewAPPVersion, with
                            // the same fallback to string inequality.
                            int service = Integer
                                    .valueOf(serviceVersion.replace("V", "").replace("v", "").replace(".",
                                            ""));
                            int dialog = Integer
                                    .valueOf(dialogVersion.replace("V", "").replace("v", "").replace(".", ""));
                            if (service > dialog) {
                                LogUtils.e(TAG, "new band version ");
                                isUpgradeVersion = true;
                            } else {
                                isUpgradeVersion = false;
                            }
                        } catch (Exception e) {
                            if (!serviceVersion.equals(dialogVersion)) {
                                isUpgradeVersion = true;
                            }
                        }
                    }

                } else {
                    // A mismatched or unhashable image is deleted and LOADFLAG cleared, so the
                    // download marker no longer reports a stored image.
                    file.delete();
                    SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.LOADFLAG,
                            false);//下载版本的标记
                }
            }
        }

        return isUpgradeVersion;
    }

    /**
     * 下载APP新版本
     *
     * @param context
     * @param sync
     * @param downloadUrl
     * @param callBack
     */
    public static void downloadApk(Context context, boolean sync, String downloadUrl, RequestCallBack<File> callBack) {
        LogUtils.i(TAG, "https://upgrade.example:8203/php"+downloadUrl);
        // The APK goes to the fixed name AW600.apk in the same directory as the band image; sync
        // is passed through to UtilsDownload.
        UtilsDownload.getInstance().HttpsDownLoad(context, downloadUrl, FileUtils.getDownLoadPath() + "AW600.apk", sync, callBack);
    }

    /**
     * 下载固件新版本
     *
     * @param context
     * @param sync
     * @param downloadUrl
     * @param callBack
     * @return 是否开始下载
     */
    public static boolean downloadBandImg(Context context, boolean sync, String downloadUrl, RequestCallBack<File> callBack) {
        boolean isDownload = false;
        // Returns false without starting anything when context, URL or callback is null. The
        // target name is the one isHasNewBandVersion checks.
        if (context != null && downloadUrl != null && callBack != null) {
            UtilsDownload.getInstance().HttpsDownLoad(context, downloadUrl, FileUtils.getDownLoadPath() +
                    "aw600Band.img", sync, callBack);
            isDownload = true;
        }
        return isDownload;
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(boolean cancel) {
        // Checks the singleton before passing the cancel flag to stopDownload.
        if (UtilsDownload.getInstance() != null) {
            UtilsDownload.getInstance().stopDownload(cancel);
        }
    }

    /**
     * 安装APK
     *
     * @param file
     * @param context
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work with a Context that is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type makes ACTION_VIEW resolve to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
        LogUtils.e(TAG, "installApk( ) ongoing");
    }

}
