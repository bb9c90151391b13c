/*
 * Keeps the user's login state in shared preferences through SharedPreferencesUtils: a login type,
 * the last account id, and a combined user id made of a source id and a second id joined by
 * splitString. appendThHWid builds that joined form, and getDBId, getHwId and isSupportWechat
 * split the stored COMBINE_USERID on the same separator. isChangeAccount compares against whatever
 * setLastLoginHwid saved.
 */
package com.gallavik.basecomm.util;

import android.content.Context;

/**
 * @文件说明: 判断用户是否是微信小运动账户登录
 */
public class WechatSportUtils {
	 public static String LOGIN_TYPE = "loginType";
	 public static String TYPE_QQ = "qq";
	 public static String TYPE_WECHAT = "wechat";
	 public static String TYPE_WEIBO = "weibo";
	 public static String TYPE_HW  = "hw";
	 public static String TYPE_NO_ACCOUNT = "noUser";
	 public static String LAST_ACCOUNT_HWID = "lastHwid";
	 
	 private String TAG = "WechatSportUtils";

	/**
	 * 设置当前登录方式
	 */
	public void setLoginType(Context conext,String loginType){
		SharedPreferencesUtils.setSharedStringData(conext, LOGIN_TYPE, loginType);
	}

	/**
	 * True only when a non-empty stored id differs from a non-null current id: a stored "A" with a
	 * current "B" gives true, while a null current id or an empty stored id gives false.
	 */
	public boolean isChangeAccount(Context context,String currentHwid){
		if(currentHwid!=null){
			String lastHwid = SharedPreferencesUtils.getSharedStringData(context, LAST_ACCOUNT_HWID);
			//有源账号并且两次账号不一样
			if(lastHwid!=null && !"".equals(lastHwid) && !lastHwid.equals(currentHwid)){
				return true;
			}
		}
		return false;
	}

	public void setLastLoginHwid(Context context,String hwid){
		SharedPreferencesUtils.setSharedStringData(context, LAST_ACCOUNT_HWID, hwid);
	}
	
	/**
	 * 判断当前是否是QQ登录
	 */
	public boolean isQQ(Context context) {
		// A stored type of qq decides at once; otherwise a user id that passes
		// CommonUtils.isNumberCombine, together with a null or empty token, also counts as QQ.
		String TYPE =SharedPreferencesUtils.getSharedStringData(context, LOGIN_TYPE);
		if(TYPE!=null && TYPE.equals(TYPE_QQ)){
			return true;
		}else{
			String userid =SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID);
			String token =SharedPreferencesUtils.getSharedStringData(context, "token");
			if(userid!=null && CommonUtils.isNumberCombine(userid) && (token==null || "".equals(token))){
				return true;
			}else{
				return false;
			}
		}
	}

	String splitString = "_-alloXu-_";

	/**
	 * Example: "12" and "34" give "12", then the separator, then "34"; a null hwUserid gives just
	 * "12", and a null source gives the separator followed by "34".
	 */
	public String appendThHWid(String sourceUseid,String hwUserid){
		StringBuilder newID = new StringBuilder();
		if(sourceUseid!=null){
			newID.append(sourceUseid);
		}
		if(hwUserid!=null){
			newID.append(splitString);
			newID.append(hwUserid);
		}
		return newID.toString();
	}

	//获取的DbId，如果有拼接的id，则获取前面的，没有和普通用法没有区别
	public String getDBId(Context context){
		String combineId = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.COMBINE_USERID);
		if(combineId!=null && combineId.contains(splitString)){
			// split drops trailing empty parts, so an id ending in the separator gives one part
			// and the whole combined id is returned; a leading separator gives an empty first
			// part, and that empty string is returned.
			String[] splits = combineId.split(splitString);
			if(splits.length==2){
				String split = splits[0];
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitThedbId  split = "+split,10000);
				return split;
			}else{
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitThedbId length != 2 ",10000);
			}
		}
		// Also reached after a length mismatch, so that case logs twice; the unsplit value,
		// possibly null, is returned.
		LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitThedbId no split",10000);
		return combineId;
	}

	//获取HwId，如果有拼接的id，则获取后面的华为账户，如果只有源账户，则获取的最初的源账户的userId
	public String getHwId(Context context){
		String combineId = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.COMBINE_USERID);
		if(combineId!=null && combineId.contains(splitString)){
			String[] splits = combineId.split(splitString);
			if(splits.length==2){
				String split = splits[1];
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitTheHwId  split = "+split,10000);
				return split;
			}else{
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitTheHwId length != 2 ",10000);
			}
		}
		LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitTheHwId no split",10000);
		return combineId;
	}

	public boolean isSupportWechat(Context context){
		String combineId = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.COMBINE_USERID);
		if(combineId!=null && combineId.contains(splitString)){
			String[] splits = combineId.split(splitString);
			if(splits.length==2){
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils splitTheHwId  SupportWechat  ",10000);
				return true;
			}else{
				LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils isSupportWechat length != 2 no support wechat",10000);
			}
		}
		LogUtils.writeToSD(TAG, "0", null, "WechatSportUtils isSupportWechat no support",10000);
		return false;
	}
	
}
