/*
 * Reads the saved telegram time from shared preferences, returning "9:31" when it is missing or
 * empty.
 */
package com.huawei.aw600.utils;

import android.content.Context;

import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class SettingUtil {

	public static String getTelegramTime(Context mContext) {
		String time = SharedPreferencesUtils.getSharedStringData(mContext, "telegeramtime");
		if (time==null||time.equals("")){
			time = "9:31";
		}
		return time;
	}

}
