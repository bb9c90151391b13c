/*
 * Builds the JSON request bodies sent to the update service: a version check for the phone app, a
 * version check for the band firmware image, and an upgrade report. Each check body has a "rules"
 * object describing the device and the package being checked, plus a "components" array with one
 * entry built by a private helper. The two check builders differ in where the IMEI value comes
 * from and in whether OS and Hardware are read from the phone or fixed. Phone details are read
 * inside an inner catch, so a failed lookup leaves them null and the matching fields take fallback
 * values. A JSONException is logged and the object is returned as far as it was filled rather than
 * thrown.
 */
package com.huawei.aw600.upgrade.huawei.paser;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson {

    /**
     * Log tag passed to LogUtils when building a request fails.
     */
    private static String tag = ParamJson.class.getSimpleName();

    /**
     * Returns {"rules": {...}, "components": [one entry]} for the app check. For example, a
     * release of "10" gives OS "Android 10" and Hardware "10", while an empty release gives OS
     * "Android 4.0" and Hardware "all".
     */
    public static JSONObject getNewAPKVersion(Context context, String packageName, String version) {
        JSONObject jobj = new JSONObject();
        JSONObject obj = new JSONObject();
        String imei = null;
        try {
            String imsi = null;
            String lan = null;
            String os = null;
            try {
                // Any exception from these lookups, such as the SecurityException raised when
                // phone-state permission is missing, is caught by the inner catch, so the body is
                // still built with whatever values were read before the failure.
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
                imsi = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                lan = context.getResources().getConfiguration().locale.getLanguage();
                os = Build.VERSION.RELEASE;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            obj.put("DeviceName", "honor band A1");
            // A null or empty device id is sent as "all" instead of being left out.
            obj.put("IMEI", TextUtils.isEmpty(imei) ? "all" : imei);
            obj.put("Firmware", "HuaweiAW600");
            obj.put("IMSI", TextUtils.isEmpty(imsi) ? "all" : imsi);
            obj.put("Language", TextUtils.isEmpty(lan) ? "zh-cn" : lan);
            obj.put("OS", TextUtils.isEmpty(os) ? "Android 4.0" : "Android " + os);
            obj.put("packageName", packageName);
            obj.put("packageVersionCode", version);
            obj.put("PackageType", "full");
            obj.put("Hardware", TextUtils.isEmpty(os) ? "all" : os);
            obj.put("Dashboard", "all");
            obj.put("PackageVersionName", "all");
            jobj.put("rules", obj);
            // If building the array throws, the catch leaves jobj with "rules" but without
            // "components".
            jobj.put("components", getAPKJArr(context, packageName, version));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.writeToSDUpdata(tag,
                    "apk检测获取手机系统信息异常" + LogUtils.exToString(e));
        }
        return jobj;
    }

    /**
     * Builds a one-element array whose entry has componentID "1", the app label from resources,
     * and the package name and version passed in.
     */
    private static JSONArray getAPKJArr(Context context, String packageName,
            String version) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        jobj.put("componentID", "1");
        jobj.put("AppName", context.getString(R.string.app_name));
        jobj.put("PackageName", packageName);
        jobj.put("PackageVersionCode", version);
        jobj.put("sign", "YOUR_APK_SIGN");
        arr.put(jobj);
        return arr;
    }
    
    
    /**
     * Firmware check body: IMEI carries the caller's mac argument instead of a phone id, and OS
     * and Hardware are fixed strings. The device id is never read here, so only IMSI and Language
     * depend on the phone.
     */
    public static JSONObject getNewImgVersion(Context context,String mac, String packageName, String version) {
        JSONObject jobj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            String imei = null;
            String imsi = null;
            String lan = null;
            String os = null;
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
                imsi = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                lan = context.getResources().getConfiguration().locale.getLanguage();
                os = Build.VERSION.RELEASE;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            obj.put("DeviceName", "honor band A1");
            // JSONObject.put with a null value removes the key, so a null mac leaves IMEI out of
            // the rules.
            obj.put("IMEI", mac);
            obj.put("Firmware", "HuaweiAW600");
            obj.put("IMSI", TextUtils.isEmpty(imsi) ? "all" : imsi);
            obj.put("Language", TextUtils.isEmpty(lan) ? "zh-cn" : lan);
            obj.put("OS", "freeRTOS 812");
            obj.put("packageName", packageName);
            obj.put("packageVersionCode", version);
            obj.put("PackageType", "full");
            obj.put("Hardware", "freeRTOS 812");
            obj.put("Dashboard", "all");
            obj.put("PackageVersionName", "all");
            jobj.put("rules", obj);
            // Same single-entry layout as the app check, differing only in the sign value.
            jobj.put("components", getIMGJArr(context, packageName, version));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.writeToSDUpdata(tag,
                    "手环 检测获取手机系统信息异常" + LogUtils.exToString(e));
        }
        return jobj;
    }
    
    private static JSONArray getIMGJArr(Context context, String packageName,
            String version) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONObject jobj = new JSONObject();
        jobj.put("componentID", "1");
        jobj.put("AppName", context.getString(R.string.app_name));
        jobj.put("PackageName", packageName);
        jobj.put("PackageVersionCode", version);
        jobj.put("sign", "YOUR_IMG_SIGN");
        arr.put(jobj);
        return arr;
    }
    
    /**
     * Builds only a "rules" object, with no "components". Any null argument drops its key, because
     * put with null removes the mapping.
     */
    public static JSONObject updateReport(String operateType,String imei,String versionID,String clientversion,String descinfo){
        JSONObject jobj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("operateType",operateType);
            obj.put("IMEI",imei);
            obj.put("versionID",versionID);
            obj.put("clientversion",clientversion);
            obj.put("descinfo",descinfo);
            jobj.put("rules", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jobj;
    }

}
