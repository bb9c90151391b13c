/*
 * Persists one boolean flag under the disable_hw_cloud preference key: disEnableHWCloud writes it
 * and hadDisabledHWCloud reads it back, so true means the cloud features are switched off.
 */
package com.huawei.aw600.net.util;

import android.content.Context;

import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class HWCloudUtils {
	public static final String DISABLE_HW_CLOUD = "disable_hw_cloud";

	/**
	 * true: had disabled hw cloud
	 */
	public boolean hadDisabledHWCloud(Context context) {
		boolean isNeedCloud = SharedPreferencesUtils.getSharedBooleanData(
				context, DISABLE_HW_CLOUD);
		return isNeedCloud;
	}

	public void disEnableHWCloud(Context context, boolean disable) {
		SharedPreferencesUtils.setSharedBooleanData(context, DISABLE_HW_CLOUD,
				disable);
	}
	
}
