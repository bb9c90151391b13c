/*
 * Returns the platform's build manufacturer string as it is, with no changes.
 */
package com.gallavik.basecomm.premissionInfo;

import android.os.Build;

/**
 * 类描述：手机厂商信息
 */
public class MIUIUtils {

    /**
     * 手机厂商（与 KeepNameToInfo 中的厂商名忽略大小写比较）
     */
    public static String getProduct() {
        return Build.MANUFACTURER;
    }
}
