/*
 * Holds the endpoint URLs as static strings. Each is built when the class loads, by appending a
 * path to one of two base addresses read from system properties, with defaults. Because the
 * concatenation runs in static initializers, setting those properties after HttpURL is first used
 * has no effect on the URLs. The fields are not final, so other code can reassign individual
 * endpoints at runtime.
 */
package com.huawei.aw600.net.util;

/**
 * 这个类是存储 URL 的地链接,使用当前类的属性的方式截取URL的话
 * 
 */
public class HttpURL {
	 /**
	  * Base address for the profile, data sync and data query endpoints; the aw600.health.cloud
	  * property overrides the default.
	  */
	 static  String com_ip=System.getProperty("aw600.health.cloud", "https://healthdata.cloud.example");
	 
	 public static String qqAuthUrl = com_ip+"/profile/third/authorize";
	 
	 /**
	  * Base address for the firmware update endpoints; the aw600.hota.server property overrides
	  * the default.
	  */
	 static  String hato_ip = System.getProperty("aw600.hota.server", "http://query.cloud.example");

	 public static String wechatURL = com_ip+"/dataOpen/weixin/createQrcodeTicketsNew";
	 /**
	  * The latest=true query parameter is fixed in the URL, so callers append nothing further to
	  * it.
	  */
	 public static String hotalUrlApp = hato_ip+"/Ring/v2/CheckEx.action?latest=true";
	 public static String hotaUpdateReport = hato_ip+"/Ring/v2/UpdateReport.action";
     public static String testHota = hato_ip+"/Ring/v2/Test.action";

	/** /profile/user/setUserProfile */
	public static String setUserProfile  = com_ip+"/profile/user/setUserProfile";
	/** /profile/user/getUserProfile */
	public static String getUserProfile = com_ip+"/profile/user/getUserProfile";
	/** 绑定设备接口 */
	public static String binDevice = com_ip+"/profile/device/bindDevice";
	/** 获得绑定后的设备信息，查看设备是否为设备状态 */
	public  static  String getBindDevice = com_ip+"/profile/device/getBindDevice";
	/** 更新设备绑定 */
	public  static  String updateBindDevice = com_ip+"/profile/device/updateBindDevice";
	/** 同步时拿去server传回来的参数 */
	public static String getSyncVersions =com_ip+"/dataQuery/common/getSyncVersions";

	// 上传 总的运动信息 等值
	public static String addTotalSportsData = com_ip+"/dataSync/sport/addTotalSportsData";
	// 上传详细的运动信息
	public static String addSportsData = com_ip+"/dataSync/sport/addSportsData";

	// 根据时间查询运动数据
	public static String getSportsDataByTime=com_ip+"/dataQuery/sport/getSportsDataByTime";
	// 根据版本好，批量查询运动数据
	public static String getSportsDataByVersion = com_ip+"/dataQuery/sport/getSportsDataByVersion";

	// 查询用户运动的统计量
	public static String getSportsStat=com_ip+"/dataQuery/sport/getSportsStat";
	// 查询用户运动某一属性的所有值（距离等）
	public static String getSportsDimenStat=com_ip+"/dataQuery/sport/getSportsDimenStat";

	// 上传睡眠的数据
	public static String addSleepData=com_ip+"/dataSync/health/addHealthData";
	// 查询睡眠的数据
	public static String getSleepData=com_ip+"/dataQuery/health/getHealthData";
	// 用于增量同步睡眠数据
    public static String getSleepHealthDataByVersion = com_ip+"/dataQuery/health/getHealthDataByVersion";


}
