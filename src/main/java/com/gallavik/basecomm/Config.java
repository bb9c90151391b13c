/*
 * Gathers build-time feature switches and fixed strings as static fields, plus one shared Handler
 * on the main looper. Apart from isOverseasMode, every field is final, and the boolean and string
 * values are compile-time constants, so callers compile them in and must be rebuilt when they
 * change.
 */
package com.gallavik.basecomm;

import android.os.Handler;
import android.os.Looper;

public class Config {

	public static final boolean isLine = true;
	public static final boolean CloseNeedVersionCheck = false;
	/**
	 * 判断是否打印这个网络的log，用于debug
	 */
	public static final boolean isDebugNet = false;
	public static final boolean isHuaweiBeta = false;

	public static final boolean isZensatixBeta = false;
	public static final boolean isCombinTestVersion = false;
	public static final boolean isNeedDisconnectNote = false;
	/**
	 * Created at class initialization from the main looper, so code on any thread can post work to
	 * the UI thread through it.
	 */
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public static final String IMG_SIZE = "100KB";
	public static final String BAND_VERSION = "V0.7.2";
	public static final String IMG_NOTE = "ADD SOMETHING";
	public static boolean isOverseasMode = false;

	public static final boolean isGetRSSIValue = false;
	public static final boolean isDataCollectMode = false;

	public static final boolean isBluetoothDataDebugMode = false;

	public static final boolean isMonkeyMode = false;

	public static final boolean isClearAtFirst = true;
	public static final boolean isNeedBluetoothMode = true;
	// 是否添加健康云
	public static final boolean isAddHealthCloud = true;
	public static final boolean isRemoveThreeMinuterSleep = true;
}
