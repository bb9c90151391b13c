/*
 * Stateless helpers for regex format checks, vibration, locale and stored-token checks, app
 * version text, click debouncing and byte formatting. Only the debounce keeps state, in a static
 * timestamp.
 */
package com.gallavik.basecomm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描    述：常用工具类
 */

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 验证mac格式
     * @param addr mac地址
     * @return
     */
    public static boolean isvalidateMac(String addr) {
        boolean flag = false;
        if (addr != null) {
            // Accepts six two-digit hex groups separated by ':' or '-', and the separators may be
            // mixed, e.g. "00:11-22:33:44:55" passes.
            Pattern pattern = Pattern.compile("^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$");
            Matcher matcher = pattern.matcher(addr);
            // Dotted form with 4+4+4 hex digits, for example "0011.22aa.bbcc".
            Pattern pattern1 = Pattern.compile("^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{4}$");
            Matcher matcher1 = pattern1.matcher(addr);
            flag = matcher.find() || matcher1.find() ? true : false;
        }
        return flag;
    }

    /**
     * 验证字母数字组合
     * @param userid
     * @return
     */
    public static boolean isNumberCombine(String userid) {
        // The lookaheads reject strings made only of digits or only of letters, and the length
        // must be 20 to 40 characters. A null userid throws from matcher.
        Pattern pattern = Pattern.compile("^(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{20,40}$");
        Matcher matcher = pattern.matcher(userid);
        return matcher.find();
    }

    /**
     * 验证邮箱格式
     * @param _email
     * @return
     */
    public static boolean isEmailFormat(String _email) {
        //验证是否为电子邮箱
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+([_|.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$");
        // Inside the brackets '|' is a literal, so '_', '|' and '.' all act as separators. The
        // last label needs at least two letters.
        Matcher mat = pattern.matcher(_email);
        return mat.find();
    }

    public static String buildImgName(String url) {
        if (url == null) {
            return null;
        }

        // e.g. "a/b/c.png" becomes "a_b_c.png".
        return url.replace("/", "_");
    }

    /**
     * 震动
     * @param millis 震动时长（毫秒）
     */
    public static void vibrator(Context context, int millis) {
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(millis);
        }
    }

    /**
     * 震动
     */
    public static void vibrator(Context context) {
        long[] pattern = { 200, 1500 };
        // 开启震动 从下标0开始循环
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 loops the pattern (wait 200 ms, vibrate 1500 ms) until vibration is
            // cancelled.
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * 是否是汉字
     * @param value
     * @return
     */
    public static boolean isHanzi(String value) {

        if (value == null || "".equals(value)) {
            return false;
        } else {
            // The range is the basic CJK Unified Ideographs block; '*' would allow an empty
            // string, but the check above already rejects it.
            Pattern pa = Pattern.compile("^[\u4e00-\u9fa5]*$");
            Matcher matcher = pa.matcher(value);
            return matcher.find();
        }
    }

    /**
     * 是否是国内版
     * @param context
     * @return
     */
    public static boolean isChinaFont(Context context) {
        if (context == null) {
            // A null context counts as the domestic version.
            return true;
        }

        Locale local = context.getResources().getConfiguration().locale;
        String country = local.getCountry();
        LogUtils.writeToSD("HZ", "0", null, "system country :" + country, 10000);
        if (!"CN".equals(country)) {
            return false;
        }

        return true;
    }

    /**
     * isHuaweiId
     */
    public static boolean isHuaweiID(Context context) {
        if (context != null) {
            String token = SharedPreferencesUtils.getSharedStringData(context, "token");
            // Only the presence of a non-empty "token" preference is checked.
            if (token != null && !"".equals(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用版本号，形如 "V1.0.0"
     */
    public static String getAPPVersion(Context context) {
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When package info is missing, the result is the bare "V".
            return "V";
        }
    }

    private static long lastClickTime;

    /**
     * 防止连续点击：距上次点击不足 800 毫秒时返回 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // e.g. calls at 1000 ms and then 1700 ms differ by 700, which is under 800, so the second
        // call returns true. The timestamp updates on every call, so steady taps under 800 ms
        // apart keep returning true.
        boolean fast = time - lastClickTime < 800;
        lastClickTime = time;
        return fast;
    }

    /**
     * 字节的无符号十进制串，(byte) 0xAA 为 "170"
     */
    public static String getByteString(byte b) {
        // Masking with 0xFF drops the sign extension, so results range from "0" to "255".
        return Integer.toString(b & 0xFF);
    }

}
