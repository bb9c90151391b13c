/*
 * Converts between display units, and between bytes and uppercase hex text. It also turns a
 * birthday into an integer age through Utils.
 */
package com.gallavik.basecomm.util;

import android.content.Context;

/**
 * 描    述：单位与数据格式转换工具类
 */
public class ConvertUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ConvertUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values; e.g. 5dp at
        // density 1.5 gives 7.5 + 0.5 = 8.0, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 字节数组转十六进制串，如 {0x0A, 0x1B} 为 "0A1B"
     */
    public static String byteArrayTohexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift removes sign extension. E.g. byte 0xAB is -85; shifting
            // right by 4 gives -6, and & 0x0F turns that into 10, which indexes 'A'.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制串转字节数组，非法串抛出 IllegalArgumentException
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts upper or lower case and returns -1 for any character that is
            // not hex. The check below turns that -1 into an exception.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("bad hex: " + hex);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    /**
     * 生日（yyyyMMdd）转年龄
     */
    public static int birthdayToage(String birthday) {
        // Integer.parseInt throws NumberFormatException if the text it gets back is not a plain
        // integer.
        return Integer.parseInt(Utils.birthdayToage(birthday));
    }
}
