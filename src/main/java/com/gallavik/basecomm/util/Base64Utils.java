/*
 * Converts strings to and from Base64 text, and returns null for null input or when the UTF-8
 * conversion fails.
 */
package com.gallavik.basecomm.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

    private Base64Utils() {
    }

    private static final String TAG = "Base64Utils";

    /**
     * base64编码
     * @param str
     * @return
     */
    public static String getBASE64(String str) {
        String s = null;

        if (str != null) {
            try {
                // getBytes() uses the platform default charset, and NO_WRAP keeps the output on
                // one line, e.g. "hi" becomes "aGk=".
                s = new String(Base64.encode(str.getBytes(), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        return s;
    }

    /**
     * base64解码
     * @param str
     * @return
     */
    public static String getFromBASE64(String str) {

        String s = null;

        if (str != null) {
            // DEFAULT accepts line breaks in the input; malformed input makes Base64.decode throw
            // IllegalArgumentException, which is not caught here.
            byte[] b = Base64.decode(str, Base64.DEFAULT);
            try {
                s = new String(b, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        return s;
    }
}
