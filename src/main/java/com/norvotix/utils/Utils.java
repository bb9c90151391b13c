/*
 * Static helpers: a device identifier read from the telephony service with a fixed fallback, a
 * byte-to-hex converter, and an HMAC-SHA256 signature returned as upper-case hex through that
 * converter.
 */
package com.norvotix.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gallavik.basecomm.util.LogUtils;

import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    public static String getDeviceID(Context ctx) {
        String appDeviceID = getIMEI(ctx) ;
        // A null or empty IMEI (no context, no permission, no telephony service) falls back to the
        // fixed constant, so the result is never null or empty.
        if (appDeviceID == null || appDeviceID.equals("")) {
            appDeviceID = "6824CF96-FFE5-4C7D-B376-91918C8F570D";
        }

        return appDeviceID;
    }

    public static String getIMEI(Context context) {
        String result = "";
        // Permission and other failures are logged and swallowed, leaving result empty;
        // getDeviceId itself may also return null.
        try {
            if (context == null)
                return result;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                result = tm.getDeviceId();
            }
        } catch (SecurityException se) {
            LogUtils.d("Utils","getDeviceType() SecurityException ");
        } catch (Exception e) {
            LogUtils.d("Utils","getDeviceType() Exception");
        }

        return result;
    }

    public static String byteToHex(byte[] b) {
        StringBuilder builder;
        if (b != null) {
            builder = new StringBuilder("");
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255; e.g. byte -1 becomes 255,
                // giving ff, and byte 10 gives a, padded to 0a; the output is upper-cased, so {-1,
                // 10} yields FF0A.
                String temp = Integer.toHexString(b[i] & 0xFF);
                if (temp.length() == 1) {
                    // 1得到一位的进行补0操作
                    builder.append("0" + temp);
                } else {
                    builder.append(temp);
                }
            }
        }
        else
            return null;

        return builder.toString().toUpperCase(Locale.US).trim();
    }

    /**
     * Keys the MAC with the UTF-8 bytes of appSecret and signs the UTF-8 bytes of sign; any
     * exception, including one from a null argument, yields null.
     */
    public static String hmacsha256(String sign, String appSecret) {
        String hashString = null;

        try {
            byte[] keyBytes = appSecret.getBytes("UTF-8");
            byte[] valueBytes = sign.getBytes("UTF-8");

            SecretKey key = new SecretKeySpec(keyBytes, "HMACSHA256");
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            byte[] bytes = mac.doFinal(valueBytes);

            hashString = byteToHex(bytes);

        } catch (Exception e) {
        }

        return hashString;
    }
}
