/*
 * Reads the system status-bar height and detects the Flyme ROM from the build display string.
 */
package com.huawei.aw600.utils;

import android.content.Context;
import android.os.Build;

/**
 * 系统资源相关工具
 */
public class ResourceUtil {

	/**
	 * 状态栏高度（像素），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the platform has no such resource.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 是否为魅族 Flyme 系统
	 */
	public static boolean isFlyme() {
		// A case-insensitive check, so "Flyme" and "FLYME" both match.
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}
}
