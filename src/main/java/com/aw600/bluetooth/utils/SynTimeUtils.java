/*
 * Remembers, in shared preferences, the time and a coarse category of the last synced sport or
 * sleep record, and later reports that category for a time that falls in the same minute. Both
 * setSynInfo overloads write LAST_SYN_TIME and LAST_SYN_TPYE. whichTypeisNotEnoughoOneMinuter
 * reads both values back, so a write must happen before a lookup can return anything but UNKNOW.
 * getInastance creates one shared instance on first use.
 */
package com.aw600.bluetooth.utils;

import android.content.Context;

import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class SynTimeUtils {
	static SynTimeUtils instance;
	String TAG = "SynTimeUtils";
	/**
	 * These are the category codes stored under LAST_SYN_TPYE. UNKNOW is also what a lookup
	 * returns when nothing matches.
	 */
	public final static int UNKNOW = 0;
	public final static int WALK_TYPE = 1;
	public final static int RUN_TYPE = 2;
	public final static int RIDING_TYPE = 3;
	public final static int DEEP_SLEEP = 4;
	public final static int LIGHT_SLEEP = 5;
	
	
	SynTimeUtils(){
		
	}
	public static SynTimeUtils getInastance(){
		if(instance == null){
			instance = new SynTimeUtils();
		}
		return instance;
	}
	public void setSynInfo(Context context,SportData sportData){
		if (sportData != null && context != null){
			// The record time is narrowed to int before it is stored. It is read back later as
			// seconds, which is why the log multiplies it by 1000.
			SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TIME, (int) sportData.getTime());
			// Slow walking, fast walking and climbing all become WALK_TYPE, both run types become
			// RUN_TYPE, riding becomes RIDING_TYPE, and any other type becomes UNKNOW.
			switch (sportData.getType()){
			case S_WALK_SLOW:
			case S_WALK_FAST:
			case S_CLIMBING_MOUNT:
				LogUtils.e(TAG," setSynInfo SportData S_WALK_SLOW/S_WALK_FAST/S_CLIMBING_MOUNT");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, WALK_TYPE);
				break;
			case S_RUN_SLOW:
			case S_RUN_FAST:
				LogUtils.e(TAG," setSynInfo SportData S_RUN_SLOW/S_RUN_FAST");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, RUN_TYPE);
				break;
			case S_RIDING:
				LogUtils.e(TAG," setSynInfo SportData S_RIDING");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, RIDING_TYPE);
				break;
			default:
				LogUtils.e(TAG," setSynInfo SportData UNKNOW");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, UNKNOW);
				break;
			}
		}
	}
	/**
	 * Works like the sport overload: shallow sleep is stored as LIGHT_SLEEP, deep sleep as
	 * DEEP_SLEEP, and anything else as UNKNOW.
	 */
	public void setSynInfo(Context context,SleepData sleepData){
		if (sleepData != null && context != null){
			SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TIME, (int) sleepData.getTime());
			switch (sleepData.getSleepDataType()){
			case S_SLEEP_SHALLOW:
				LogUtils.e(TAG," setSynInfo sleepData S_SLEEP_SHALLOW");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, LIGHT_SLEEP);
				break;
			case S_SLEEP_DEEP:
				LogUtils.e(TAG," setSynInfo sleepData S_SLEEP_DEEP");
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, DEEP_SLEEP);
				break;
			default:
				LogUtils.e(TAG," setSynInfo sleepData UNKNOW" );
				SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE, UNKNOW);
				break;
			}
		}
	}
	public void setEnoughOneMinuter(Context context){
		if(context != null){
			LogUtils.e(TAG, "setEnoughOneMinuter(Context context)");
			// Only the time is overwritten and the stored type is kept. After rounding to the
			// minute, a later lookup matches only a paireTime from 60 to 119.
			SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TIME, 60);
		}
	}
	public int whichTypeisNotEnoughoOneMinuter(Context context,int paireTime){
			if(context != null){
				int lastSynTime = SharedPreferencesUtils.getSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TIME);
				int lastSynType = SharedPreferencesUtils.getSharedIntData(context, SharedPreferencesUtils.LAST_SYN_TPYE);
				// Integer division truncates both times to whole minutes. For example, 125 and 179
				// both become 120 and so match, while 180 does not.
				lastSynTime = lastSynTime / 60 * 60;
				int currentTime = paireTime / 60 * 60;
				LogUtils.e(TAG," lastSynTime = " + DateConvertUtils.convertUTCToUser(lastSynTime*1000L, "yyyyMMdd HH:mm:ss") + " currentTime = " + DateConvertUtils.convertUTCToUser(currentTime*1000L, "yyyyMMdd HH:mm:ss") + " lastSynType = " + lastSynType);
				// A match returns the stored category. A different minute or a null context falls
				// through to UNKNOW.
				if(currentTime == lastSynTime){
					return lastSynType;
				}
			}
		return UNKNOW;
		
	}
	
	
}
