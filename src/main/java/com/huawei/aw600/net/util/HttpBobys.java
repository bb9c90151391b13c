/*
 * Supplies the field names for the cloud API's JSON bodies, and keeps the logged-in user's session
 * in SharedPreferences. saveUserLoginEntity writes the server's login reply: user id, token, name,
 * siteId, deviceId and deviceType. It also clears the stored deviceCode when the user changes, and
 * sets the cloud-disable flag in HWCloudUtils from siteId. The getters read those values back for
 * request building, and clearLoginMessage blanks them on logout. Several constants (token, siteId,
 * deviceId, deviceType, deviceCode) are used both as JSON field names and as the preference keys
 * under which these methods store data.
 */
package com.huawei.aw600.net.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 这个类用来配置接口文档中的Post 请求中request的parameter
 * 
 */
public class HttpBobys {
	public static final String productIdValue = "51";
	public static final String sourceIdValue = "3";

	/*-----------------------------------------user------------------------------------------------------------------*/
    /** 上传生日的格式是否符合 */
    public static boolean isValidDate(String sDate, String timeSymbleRule) {
        // The formatter is built before the try block, so a null or malformed pattern throws to
        // the caller rather than returning false; only parse or format failures are caught.
        DateFormat formatter = new SimpleDateFormat(timeSymbleRule);
        boolean result = false;
        try {
            Date date = formatter.parse(sDate);
            // SimpleDateFormat is lenient by default, so parsing alone is not enough;
            // re-formatting and comparing rejects rolled-over or unpadded input. With
            // "yyyy-MM-dd", "2020-02-30" parses to 1 March and formats as "2020-03-01", and
            // "2020-2-5" formats as "2020-02-05"; both give false.
            result = sDate.equals(formatter.format(date));
        } catch (Exception e) {
            // Also reached when sDate is null, because parse throws and the exception is caught
            // here.
            result=false;
        }
        return result;
    }
/** 固定返回 +0800 时区 */
    public static String getTimeZone() {
            // The offset is fixed and does not follow the device's actual time zone setting.
            return "+0800";
    }
    /** 获得应用的包名 */
    public static String getAppId(Context context){
        String appId = context.getPackageName();
        return appId;
    }

    // ///////////////////////////////////以下是getter////////////////////////////////////////////
    /** 硬件的deviceId */
    public static String getDeviceId(Context context) {
        // Reads the value saveUserLoginEntity stored under the same name that the JSON bodies use
        // for the deviceId field.
        return SharedPreferencesUtils.getSharedStringData(context, deviceId);
    }

    /** 硬件的deviceType */
    public static String getDeviceType(Context context) {
        return SharedPreferencesUtils.getSharedStringData(context, deviceType);
    }
    /** 设备配置的时候服务器返回的 siteID*/
    public static int getSiteId(Context context) {
        int siteid =  SharedPreferencesUtils.getSharedIntData(context, siteId);
        // Negative stored values are clamped to 0, e.g. -1 becomes 0 while 1 stays 1;
        // clearLoginMessage stores 0, so after logout this returns 0.
        siteid = siteid>0?siteid:0;
        return siteid;
    }
    /** 注册登陆后用户的名字 原本是手机号  */
    public static String getName(Context context) {
        String name = SharedPreferencesUtils.getSharedStringData(context,
                SharedPreferencesUtils.NAME);
        // Null or empty names are replaced by a fixed placeholder text, so callers never get null
        // or an empty string here.
        name=(name==null||name.equals(""))?"mobe is invalid":name;
        return name;
    }
    /** 硬件标识 */
    public  static boolean isDeciveCode=true;
    public static String getDeviceCode(Context context) {
        // The stored value is reset to an empty string by saveUserLoginEntity when the logging-in
        // user differs from the previous one, and by clearLoginMessage.
        return SharedPreferencesUtils.getSharedStringData(context, deviceCode);
    }

    /** Hicloud token 标识 */
    public static String getToken(Context context ){
        // The token is stored under the same key name as the "token" response field, by
        // saveUserLoginEntity.
        String token= SharedPreferencesUtils.getSharedStringData(context, HttpBobys.token);
        return token;
    }
    /** 华为云 ID，为空时在已有token的情况下改读 userid */
    public static String getHuid(Context context ){
        String huid= SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.HW_CLOUD_ID);
        // Fallback rule: an empty HW_CLOUD_ID is replaced by the USERID entry, but only when a
        // non-empty token is stored. Without a token, the null or empty huid is returned unchanged
        // after logging.
        if (huid==null||"".equals(huid)){
        	
        	LogUtils.writeToSD("hw","0",null,"getHuid but huid == null || .equals(huid)",10000);
            // login时获得的token
            String token= SharedPreferencesUtils.getSharedStringData(context, HttpBobys.token);
            if (token != null&&!"".equals(token)) {
            	
            	LogUtils.writeToSD("hw","0",null,"getHuid but huid == null || .equals(huid) the token is full "
            			+ "so we need to check the userid key",10000);
            	
    		// The USERID entry is never written by saveUserLoginEntity, only cleared by
    		// clearLoginMessage, so its value comes from other code that writes that key.
    		huid = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID);
    		
			}else
			{
				LogUtils.writeToSD("hw","0",null,"getHuid but huid == null || .equals(huid) and the token is null we don't need the cloud",10000);
			}
        }
        
        // May be null or empty. HttpRequest reads this on every request and sends it as the x-huid
        // header.
        return huid;
    }


    /** 服务器调试文档中的参数 */
    public static String getVersion(Context context ){
        // Fallback returned only when the package manager cannot find this app's own package.
        String version= "Unokmw-version";
        try {
            PackageInfo appinfo =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Prefixes the installed versionName, so versionName "2.1.0" yields "and_a1_2.1.0";
            // HttpRequest sends this as the x-version header.
            version = "and_a1_"+appinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return version;

    }
    /** 保存注册的服务器返回的用户ID和User信息到 sp中 */
    public static void saveUserLoginEntity(Context instance, String useid, String token,
    		String userName, int siteId, String deviceId, String deviceType){
        // Every argument except the token is written to the cloud log.
        LogUtils.writeToSDForHwCloud("hw", "0", null, "useid = "+useid+" userName = "+userName
                        +" siteId= "+siteId+" deviceId = "+deviceId+" deviceType = "+deviceType,10000);

        //如果登陆的用户与上一个用户不同，要清除上一个用户存储的deviceCode
        String old_userId = SharedPreferencesUtils.getSharedStringData(instance, SharedPreferencesUtils.HW_CLOUD_ID);
        // Decides whether the old deviceCode survives. Old id empty or null: cleared. Old "A", new
        // "B": cleared. Old "A", new "A": kept, so re-login as the same user reuses the
        // deviceCode.
        if (old_userId==null||old_userId.equals("")){
        	SharedPreferencesUtils.setSharedStringData(instance, deviceCode, "");
        }else if (!old_userId.equals(useid)){
        	SharedPreferencesUtils.setSharedStringData(instance, deviceCode, "");
        }
        // The new id is written only after the comparison above, because that comparison needs the
        // previous value still in storage.
        SharedPreferencesUtils.setSharedStringData(instance, SharedPreferencesUtils.HW_CLOUD_ID, useid);
        SharedPreferencesUtils.setSharedStringData(instance, HttpBobys.token, token);
        SharedPreferencesUtils.setSharedStringData(instance, SharedPreferencesUtils.NAME, userName);
        SharedPreferencesUtils.setSharedIntData(instance, HttpBobys.siteId, siteId);
        SharedPreferencesUtils.setSharedStringData(instance, HttpBobys.deviceId, deviceId);
        SharedPreferencesUtils.setSharedStringData(instance, HttpBobys.deviceType, deviceType);
        
        //siteId 为 1 时启用华为云功能，否则禁用
        if (siteId==1) {
			// Goes through HWCloudUtils so that hadDisabledHWCloud reflects this login: siteId 1
			// stores false, and any other value, including 0, stores true.
			new HWCloudUtils().disEnableHWCloud(instance,false);
		}else {
			new HWCloudUtils().disEnableHWCloud(instance,true);
		}
    }
    /**清除用户信息*/
    public static void clearLoginMessage(Context context){
    	// Blanks every session key that saveUserLoginEntity writes, plus USERID, so that getHuid's
    	// fallback finds no token and no user id afterwards.
    	SharedPreferencesUtils.setSharedStringData(context, deviceCode, "");
    	 SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.HW_CLOUD_ID, "");
         SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.USERID, "");
         SharedPreferencesUtils.setSharedStringData(context, token, "");
         SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.NAME, "");
         // Resets siteId to 0 but leaves the disable_hw_cloud flag as the last login set it.
         SharedPreferencesUtils.setSharedIntData(context, siteId, 0);
         SharedPreferencesUtils.setSharedStringData(context, deviceId, "");
         SharedPreferencesUtils.setSharedStringData(context, deviceType, "");
    }
// =------------通用字段--------------------------------------------------------------------------
    public final static String appId = "appId";
    public final static String sysVersion = "sysVersion";
    public static final String version = "version";
    public static final String timeZone = "timeZone";
    /**
     * These names are also the preference keys used above. Renaming one changes both the JSON
     * field and the stored key, and values saved under the old key would no longer be read.
     */
    public static final String deviceId = "deviceId";
    public static final String deviceType = "deviceType";
    public static final String siteId = "siteId";
    public static final String appType = "appType";
    public static final String source = "source";
    public static final String ts = "ts";
    public static final String tokenTyope = "tokenType";

    // 响应参数名
    public static final String resultCode = "resultCode";
    /**
     * Shared by the response parsing and by getToken, saveUserLoginEntity and clearLoginMessage,
     * which use it as the preference key.
     */
    public static final String token  = "token";
    public static final String environment = "environment";
    public static final String iVersion = "iVersion";
    public static final String data = "data";
    public static final String language = "language";

    //----------------------livelyProcessing----------------------------------------------
    public static final String bin_deviceInfos = "deviceInfos";
    public static final String  bin_uniqueId =  "uniqueId";
    public static final String  bin_manufacturer="manufacturer";
    public static final String bin_name="name";
    public static final  String  bin_productId = "productId";
    public static final String bin_firmwareVersion="firmwareVersion ";
    public static final String  bin_hardwareVersion="hardwareVersion";
    public static final String  bin_softwareVersion = "softwareVersion";
    public static final String bin_deviceData="deviceData";
// ===========================user部分 ===============================================================================
    public static final String user_profileType = "profileType";
    // user_basic对象
    public static final String user_basic="basic";
    /**
     * Same value as qqhealth_huid below, so either constant produces the "huid" field.
     */
    public static final String user_jsonkey_huid="huid";
    static public final String user_jsonkey_name="name";
    public static final String user_jsonkey_mobile="mobile";
    public static final String user_jsonkey_email="email";
    public static final String user_jsonkey_gender="gender";
    public static final String user_jsonkey_birthday="birthday";
    public static final String user_jsonkey_height="height";
    public static final String user_jsonkey_weight="weight";
    public static final String user_jsonkey_unintType="unitType";
    public static final String user_jsonkey_portraitUrl="portraitUrl";
    public static final String user_jsonkey_image="imageUrl";
    // user_goals
    public static final String user_goals="goals";
    /**
     * Same value as user_goals; the two names refer to the same "goals" field.
     */
    public static final String user_jsonkey_goals="goals";
    public static final String user_jsonkey_goal_goalValue="goalValue";
    public static final String user_jsonkey_goal_goalType="goalType";
    public static final String user_jsonkey_goal_goalPeriod="goalPeriod";
    // user_customDefine sleep
    public static final String user_customDefine="customDefine";
    public static final String user_selfDefine="selfDefine";
    public static final String user_sleepCycle="sleepCycle";
    /** 自定义配置信息 alarm*/
    public static final String customDefine_alarm="alarm";
    /**
     * Keys for up to three alarm entries inside the customDefine alarm object.
     */
    public static final String alarm_id1="id1";
    public static final String alarm_id2="id2";
    public static final String alarm_id3="id3";
    /** 自定义配置信息 customDefine setting*/
    public static final String customDefine_setting="settingInfo";
    /** set watch 设置自定义信息使用 alarm*/
    public static final String alarm_switch="smart_switch";
    public static final String alarm_utc="timestamp"; // 时间戳
    public static final String alarm_time="startTimeMinute";
    public static final String alarm_note="note";
    public static final String alarm_dayOfWeek="days_ofWeek";
    /** set watch 设置自定义信息使用 setting*/
	public  static final String settingInfo_callstartTime= "call_StartTime";
	public  static final String settingInfo_callEndTime= "call_EndTime";
	public  static final String settingInfo_callState="call_State";
	public  static final String settingInfo_smsStartTime="sms_StartTime";
	public  static final String settingInfo_smsEndTime="sms_EndTime";
	public  static final String settingInfo_smsState="sms_State";
	public  static final String settingInfo_uv_mode="uv_mode";
	// ============= access ================================================================
	public static final String type="type";
	/**
	 * Field names for third-party account authorization requests.
	 */
	static public final String qqhealth_thirdAccount="thirdAccount";
    static public final String qqhealth_thirdAccountType="thirdAccountType";
    static public final String qqhealth_thirdAccessToken="thirdAccessToken";
    static public final String qqhealth_thirdUserToken="thirdUserToken";
    static public final String qqhealth_expireTime="expireTime";
    static public final String qqhealth_huid="huid";
// ================= device ===============================
    public static final String deviceCode="deviceCode";
    /** 获取更新信息时用的keys*/
    public static final String getSyncVersions="syncKeys";

// ================= sport ===============================
    public static final String addTotalSportsData_totalInfo="totalInfo";
    /**
     * Key of the statistics object in sport-statistics payloads.
     */
    public static final String sportStat_sportStat="sportStat";

    public static final String addSportsData_sportBasicInfos ="sportBasicInfos";
    public static final String addSportsData_sportBasicInfo = "sportBasicInfo";
    public static final String sportInfo_type ="sportType";
    public static final String addSportsData_dataSource="dataSource";
    public static final String addSportsData_recordDay="recordDay"; //数据所在的对应自然日
    public static final String addSportsData_detailInfo = "detailInfo";
    public static final String sportInfo_duration = "duration";
    public static final String sportInfo_altitude = "altitude";
    public static final String sportInfo_steps ="steps";
    public static final String sportInfo_distance = "distance";
    public static final String sportInfo_calorie ="calorie";
    public static final String sportInfo_currentVersion="currentVersion";

    /**
     * Several per-endpoint constants share the value "deviceCode" (and likewise "dataType" and
     * "sportType"), so every endpoint sends the same field name.
     */
    public static final String getSportsDataByTime_deviceCode="deviceCode";
    public static final String getSportsDataByTime_dataType="dataType";
    public static final String getSportsDataByTime_sportType="sportType";
    /**
     * Generic time-range bounds for the query-by-time requests.
     */
    public static final String startTime="startTime";
    public static final String endTime="endTime";
    public static final String getSportsDataByVersion_deviceCode="deviceCode";
    public static final String getSportsDataByVersion_dataType="dataType";

    public static final String getSportsStat_deviceCode="deviceCode";
    public static final String getSportsStat_sportTypes="sportTypes";
    public static final String getSportsStat_dataSource="dataSource";

    public static final String addSportsData_deviceCode="deviceCode";
    public static final String addSportsData_sportType="sportType";

// ==================================== sleep =====================================================
    public static final String sleepInfo_currentVersion="currentVersion";
    /**
     * Field names for the sleep records within health data payloads.
     */
    public static final String sleepInfo_detailInfos="detailInfos";
    public static final String sleepInfo_samplePoints = "samplePoints";
    // health
    public static final String    addHealthData_detailInfo="detailInfo";
    /**
     * Same value as sleep_dataType and getSportsDataByTime_dataType.
     */
    public static final String dataType="dataType";
    public static final String addhealth_sleep_samplePoints ="samplePoints";
    /**
     * Data-type strings for sleep sample points. sleep_awake holds "SLEEP_DURATION", so code
     * matching on the string must use that value rather than the constant's name.
     */
    public static final String sleep_light ="SLEEP_LIGHT";
    public static final String sleep_deep = "SLEEP_DEEP";
    public static final String sleep_awake = "SLEEP_DURATION";
    /**
     * Key/value pair names for the entries inside sleep samplePoints.
     */
    public static final String sleep_key = "key";
    public static final String sleep_value = "value";
    public static final String sleep_type="type";
    public static final String sleep_dataType="dataType";
    public static final String sleep_detailInfo="detailInfo";
}
