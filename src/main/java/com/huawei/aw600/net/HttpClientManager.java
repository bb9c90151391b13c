/*
 * Builds JSON request bodies for a health-data server and posts them with
 * HttpRequest.httpRquestData, which reports the outcome to a DBListener callback. Each body that
 * is sent starts from CommonParameters, which supplies the token, the app and device identity, a
 * timestamp and the time zone. The calling method then adds its own fields and picks an HttpURL
 * endpoint. A shared instance is available through getInstance and keeps the Context it was first
 * given. Device identity comes from the MAC and version stored in SharedPreferences, and profile
 * uploads fall back to built-in defaults when AW600Info holds no data.
 */
package com.huawei.aw600.net;

import android.content.Context;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.DeviceInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.info.AddSportDataInfo;
import com.huawei.aw600.net.info.QQThirdUserTokenJson;
import com.huawei.aw600.net.json.ClientDataTojosn;
import com.huawei.aw600.net.json.SleepDataJson;
import com.huawei.aw600.net.json.SportDataJson;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.net.util.HttpRequest;
import com.huawei.aw600.net.util.HttpURL;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManager {
	/**
	 * Used for token, app id, device code and preference lookups in every request; in the shared
	 * instance it is the Context passed to the first getInstance call.
	 */
	private Context context;

	/**
	 * Created once by the constructor through getTojosn.
	 */
	private ClientDataTojosn clientData;

	/**
	 * Shared instance created on the first getInstance call and kept for the life of the process.
	 */
	private static HttpClientManager manager;

	private HttpRequest upload;

	/**
	 * Log tag used by several of the log calls below.
	 */
	private static final String tag = "HttpRequestService";

	/**
	 * Public, so callers can also build separate instances with their own Context outside
	 * getInstance.
	 */
	public HttpClientManager(Context context) {

		this.context = context;

		getTojosn();
	}

	/**
	 * Creates the converter only when none exists, so repeated calls return the same object.
	 */
	private ClientDataTojosn getTojosn() {
		if (clientData == null) {
			clientData = new ClientDataTojosn();
		}
		return clientData;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore
	 * their context argument and return the instance built with the first one.
	 */
	public synchronized static HttpClientManager getInstance(Context context) {
		if (manager == null) {
			manager = new HttpClientManager(context);
		}
		return manager;
	}

	/**
	 * Builds a new JSON object holding the fields common to every request: token, app id, device
	 * type and device id from HttpBobys, the Android release, the current time in milliseconds as
	 * ts, the time zone, and fixed tokenType, siteId, source, iVersion, language and environment
	 * values. Because each call returns a fresh object, callers can add fields without affecting
	 * other requests.
	 */
	private JSONObject CommonParameters() {
		JSONObject object = new JSONObject();
		long ts = System.currentTimeMillis();
		try {
			object.put("tokenType", 1);
			object.put("token", HttpBobys.getToken(context));
			object.put("appId", HttpBobys.getAppId(context));
			object.put("deviceType", HttpBobys.getDeviceType(context));
			object.put("siteId", 1);
			object.put("deviceId", HttpBobys.getDeviceId(context));
			object.put("sysVersion", android.os.Build.VERSION.RELEASE);
			object.put("source", "3");
			object.put("ts", ts);
			object.put("iVersion", "1");
			object.put("language", "zh");
			object.put("environment", "1");
			object.put("timeZone", HttpBobys.getTimeZone());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 通过用户ID获取扫描待的权限
	 * 
	 * @param thirdUserTokenJson
	 */
	public void QQHealthAuthorize(QQThirdUserTokenJson thirdUserTokenJson, DBListener<String> result) {
		JSONObject bindDeviceJson = CommonParameters();
		// With a null token object nothing is sent and the listener is never called.
		if (thirdUserTokenJson != null) {
			try {
				JSONObject userTojson = new JSONObject();
				userTojson.put("expireTime", thirdUserTokenJson.getExpireTime());
				userTojson.put("huid", thirdUserTokenJson.getHuid());
				userTojson.put("thirdAccessToken", thirdUserTokenJson.getThirdAccessToken());
				userTojson.put("thirdAccount", thirdUserTokenJson.getThirdAccount());
				userTojson.put("thirdAccountType", thirdUserTokenJson.getThirdAccountType());
				// The token fields are nested under thirdUserToken rather than placed at the top
				// level of the request.
				bindDeviceJson.put("thirdUserToken", userTojson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpRequest.httpRquestData(context, bindDeviceJson.toString(), HttpURL.qqAuthUrl, result);
		}

	}

	/**
	 * 绑定关系接触
	 * 
	 * @param thirdUserTokenJson
	 */
	public void QQHealthUnbind(QQThirdUserTokenJson thirdUserTokenJson, DBListener<String> result) {
		JSONObject bindDeviceJson = CommonParameters();
		// Builds a body but never sends it; with a non-null token object the listener receives an
		// empty string, and with null it is not called.
		if (thirdUserTokenJson != null) {
			try {
				bindDeviceJson.put("expireTime", thirdUserTokenJson.getExpireTime());
				bindDeviceJson.put("huid", thirdUserTokenJson.getHuid());
				bindDeviceJson.put("thirdAccessToken", thirdUserTokenJson.getThirdAccessToken());
				bindDeviceJson.put("thirdAccount", thirdUserTokenJson.getThirdAccount());
				bindDeviceJson.put("thirdAccountType", thirdUserTokenJson.getThirdAccountType());
				bindDeviceJson.put("thirdUserToken", bindDeviceJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (result != null) {
				result.restult("");
			}
		}

	}

	/**
	 * Has an empty body, so the listener is never called.
	 */
	public void loginHwHealth(DBListener<AW600Info> result) {
	}

	/**
	 * 创建微信设备二维码
	 * 
	 * @param state
	 * @param result
	 */
	public void createQrcodeTicket(boolean state, final DBListener<String> result) {
		JSONObject QRJson = CommonParameters();
		String deviceId = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.MAC);

		// Without a stored MAC the method returns before any request, and the listener is not
		// called.
		if (deviceId == null || "".equals(deviceId))
			return;
		String dev[] = null;
		try {
			dev = deviceId.split(":");

		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder productId = new StringBuilder();

		// The MAC must split into exactly six colon-separated parts; the first two are swapped and
		// all are joined with no separator, e.g. AA:BB:CC:DD:EE:FF becomes BBAACCDDEEFF. Any other
		// count reports "mac len is wrong" to the listener.
		if (dev.length == 6) {
			productId.append(dev[1]);
			productId.append(dev[0]);
			productId.append(dev[2]);
			productId.append(dev[3]);
			productId.append(dev[4]);
			productId.append(dev[5]);
		} else {
			if (result != null) {
				result.restult("mac len is wrong");
			}
			return;
		}

		try {
			// productId is the reordered MAC followed by twelve zeros, while mac carries the
			// reordered MAC alone; opType is 0 when state is true and 1 otherwise.
			QRJson.put("productId", productId.toString() + "000000000000");
			QRJson.put("opType", state ? 0 : 1);
			QRJson.put("devType", "BLE");
			QRJson.put("mac", productId.toString());
			LogUtil.e("600net", QRJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, QRJson.toString(), HttpURL.wechatURL, result);

	}

	public void getUserProfile(DBListener<String> result) {
		// profileType is sent as the one-element array [0].
		JSONArray josn = new JSONArray();
		josn.put(0);
		JSONObject getuserJson = CommonParameters();
		try {
			getuserJson.put("profileType", josn);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtil.e(tag, getuserJson.toString());
		HttpRequest.httpRquestData(context, getuserJson.toString(), HttpURL.getUserProfile, result);
	}

	public void setUserProfile(DBListener<String> result) {
		// User info, goals and note settings each fall back to a built-in default when AW600Info
		// has none, and the alarm list is passed on as returned.
		UseInfoData userInfo = AW600Info.getInstance().getUserInfoData();
		if (userInfo == null)
			userInfo = getDefaultUserInfo();
		SetGoalInfo goalsInfo = AW600Info.getInstance().getGoalInfoData();
		if (goalsInfo == null)
			goalsInfo = getDefaultGoalInfo();
		SettingNoteInfo settingNoteInfo = AW600Info.getInstance().getSettingNoteInfo();
		if (settingNoteInfo == null)
			settingNoteInfo = getDefaultSettingInfo();
		List<AlarmInfo> alams = AW600Info.getInstance().getAlarms();
		if (userInfo == null || goalsInfo == null || settingNoteInfo == null) {
			return;
		}
		LogUtil.e(tag, "start setUserProfile ");
		// The basic, customDefine and goals sections are produced by ClientDataTojosn from the
		// objects gathered above; customDefine also takes the context, the note settings and the
		// alarms.
		ClientDataTojosn tojosn = new ClientDataTojosn();
		JSONObject UserJson = CommonParameters();
		try {
			UserJson.put("basic", tojosn.userInfoJson(userInfo));
			UserJson.put("customDefine", tojosn.userCustomJson(context, userInfo, settingNoteInfo, alams));
			UserJson.put("goals", tojosn.goalsInfoJson(goalsInfo));
			LogUtils.e(tag, UserJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, UserJson.toString(), HttpURL.setUserProfile, result);
	}

	/**
	 * Fallback goals: 10000 steps and 324 calories.
	 */
	private SetGoalInfo getDefaultGoalInfo() {
		SetGoalInfo info = new SetGoalInfo();
		info.setGoalSteps(10000);
		info.setGoalCalorie(324);
		return info;
	}

	/**
	 * Fallback profile: age 27, height 170, weight 60 and a fixed birth-date string in
	 * year/month/day form.
	 */
	private UseInfoData getDefaultUserInfo() {
		UseInfoData info = new UseInfoData();
		info.setAge((byte) 27);
		info.setHeight((byte) 170);
		info.setWeight(60);
		info.setUserAgeDate("1988/01/01");
		return info;
	}

	/**
	 * Fallback note settings: both the call window and the note window run from 08:00 to 22:00,
	 * converted by DateConvertUtils with the HH:mm pattern, and both switches are off.
	 */
	private SettingNoteInfo getDefaultSettingInfo() {
		SettingNoteInfo settingNoteInfo = new SettingNoteInfo();
		settingNoteInfo.setTelStartTime((int) DateConvertUtils.convertStringToTimeT("08:00",
				"HH:mm"));
		settingNoteInfo.setTelEndTime((int) DateConvertUtils.convertStringToTimeT("22:00",
				"HH:mm"));
		settingNoteInfo.setNoteStartTime((int) DateConvertUtils.convertStringToTimeT("08:00",
				"HH:mm"));
		settingNoteInfo.setNoteEndTime((int) DateConvertUtils.convertStringToTimeT("22:00",
				"HH:mm"));
		settingNoteInfo.setNoteSwitchType(false);
		settingNoteInfo.setTelSwitchType(false);
		return settingNoteInfo;
	}

	/**
	 * 上传绑定的设备信息
	 * 
	 * @param result
	 */
	public void bindDevice(DBListener<String> result) {
		// Delegates with update set to false, so the device info goes to setBindevice as a new
		// binding.
		bindDevice(false, result);
	}

	/** As above; with update, the same device info goes to updateBindDevice. */
	public void bindDevice(boolean update, DBListener<String> result) {
		// The device info combines the app version with the Bluetooth version and MAC stored in
		// preferences.
		DeviceInfo info = new DeviceInfo();
		String version = CommonUtils.getAPPVersion(context);
		info.setAW600Version(version);
		String btVersion = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.VERSION);
		info.setBtVersion(btVersion);
		String mac = SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.MAC);
		// Without a stored MAC nothing is sent and the listener is not called, in either mode.
		if (mac == null || "".equals(mac))
			return;
		info.setBtMAC(mac);
		HttpBobys.getDeviceCode(context);
		if (update) {
			updateBindDevice(info, result);
		} else {
			setBindevice(info, result);
		}
	}

	/**
	 * 上传绑定的设备
	 * 
	 * @param Info
	 */
	public void setBindevice(DeviceInfo Info, DBListener<String> result) {
		// productId is fixed at 51, the MAC serves as both uniqueId and name, and the hardware
		// version is fixed at V1.0.0.
		JSONObject bindDeviceJson = CommonParameters();
		try {
			bindDeviceJson.put("productId", "51");
			bindDeviceJson.put("uniqueId", Info.getBtMAC());
			bindDeviceJson.put("manufacturer", android.os.Build.DEVICE);
			bindDeviceJson.put("firmwareVersion ", Info.getBtVersion());
			bindDeviceJson.put("hardwareVersion", "V1.0.0");
			bindDeviceJson.put("softwareVersion", Info.getAW600Version());
			bindDeviceJson.put("name", Info.getBtMAC());
			JSONObject deviceData = new JSONObject();
			// Every entry of the DeviceInfo map is copied into deviceData under its own key.
			for (String key : Info.getMap().keySet()) {
				deviceData.put(key, Info.getMap().get(key));
			}
			bindDeviceJson.put("deviceData", deviceData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, bindDeviceJson.toString(), HttpURL.binDevice, result);
	}

	/**
	 * 获取用户绑定的设备
	 * 
	 * @param result
	 */
	public void getBinDevice(DBListener<String> result) {
		JSONObject josn = CommonParameters();
		try {
			// The device code from HttpBobys is the only device-specific field in this query.
			josn.put("deviceCode", HttpBobys.getDeviceCode(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, josn.toString(), HttpURL.getBindDevice, result);
	}

	/**
	 * 更新绑定的设备
	 * 
	 * @param Info
	 */
	public void updateBindDevice(DeviceInfo Info, DBListener<String> result) {
		// Unlike setBindevice, this identifies the binding by deviceCode instead of productId and
		// uniqueId; the other fields and the deviceData copy are the same.
		JSONObject updateBindDevicejosn = CommonParameters();
		try {
			updateBindDevicejosn.put("deviceCode", HttpBobys.getDeviceCode(context));
			updateBindDevicejosn.put("manufacturer", android.os.Build.DEVICE);
			updateBindDevicejosn.put("firmwareVersion ", Info.getBtVersion());
			updateBindDevicejosn.put("hardwareVersion", "V1.0.0");
			updateBindDevicejosn.put("softwareVersion", Info.getAW600Version());
			updateBindDevicejosn.put("name", Info.getBtMAC());
			JSONObject deviceData = new JSONObject();
			for (String key : Info.getMap().keySet()) {
				deviceData.put(key, Info.getMap().get(key));
			}
			updateBindDevicejosn.put("deviceData", deviceData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, updateBindDevicejosn.toString(), HttpURL.updateBindDevice, result);
	}

	/**
	 * 添加总汇数据
	 */
	public void addWechatTotalSportsData(SportDayInfo info, DBListener<String> result) {
		// A null summary, or one with zero day steps, is written to the log through
		// LogUtils.writeToSD and skipped, so the listener is not called.
		if (info == null || info.getDay_steps() == 0) {
			LogUtils.writeToSD(tag, "0", null, "addWechatTotalSportsData   dayInfo == null || dayInfo.getDay_steps() == 0", 10000);
			return;
		}
		ClientDataTojosn Clienttojosn = new ClientDataTojosn();
		JSONObject totalJson = CommonParameters();
		JSONArray totaJsonArray = new JSONArray();
		try {
			// The day summary, tagged with the device code, is sent as the single element of the
			// totalInfo array.
			JSONObject infoDataJson = Clienttojosn.addTotalSportsDataJson(info, HttpBobys.getDeviceCode(context));
			totaJsonArray.put(infoDataJson);
			totalJson.put("totalInfo", totaJsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, totalJson.toString(), HttpURL.addTotalSportsData, result);
	}

	/**
	 * 上传运动详细数据
	 */
	public void addSportsData(List<SportInfo> sportInfos, final DBListener<String> result) {
		// SportDataJson converts the records and hands them to the callback below, and the upload
		// runs inside that callback. A null or empty conversion result, or any exception while
		// building detailInfo, reports 10004 to the listener and sends nothing.
		SportDataJson job = new SportDataJson();
		job.getAddSportDataInfos(sportInfos, new DBListener<List<AddSportDataInfo>>() {
			@Override
			public void restult(List<AddSportDataInfo> infos) {
				// 判断解析是否成功
				if (infos != null && infos.size() > 0) {
					ClientDataTojosn tojosn = new ClientDataTojosn();
					JSONObject totalInfoJson = CommonParameters();
					try {
						JSONArray detailInfoJson = tojosn.detailArrayJson(HttpBobys.getDeviceCode(context), infos);
						totalInfoJson.put("detailInfo", detailInfoJson);
						LogUtil.e("HttpRequestService", totalInfoJson.toString());// 打印上传的数据
					} catch (Exception e) {
						// 数据上传的时候解析异常
						e.printStackTrace();
						if (result != null) {
							result.restult("10004");
						}
						return;
					}
					// 解析数据正常
					HttpRequest.httpRquestData(context, totalInfoJson.toString(), HttpURL.addSportsData,
							result);
				} else {
					if (result != null) {
						result.restult("10004");
					}
				}
			}
		});

	}

	/**
	 * 计步数据
	 * 
	 * @param startData
	 * @param endData
	 */
	public void getSportsDataByTime(String startData, String endData, DBListener<String> result) {
		JSONObject objectSport = CommonParameters();
		ClientDataTojosn tojosn = new ClientDataTojosn();
		// ClientDataTojosn merges the time range, the fixed value 3 and the device code into the
		// common parameters, which are passed in as objectSport.
		JSONObject sportJson = tojosn.getSportsDataByTimeJosn(startData, endData, objectSport,
				3, HttpBobys.getDeviceCode(context));
		HttpRequest.httpRquestData(context, sportJson.toString(), HttpURL.getSportsDataByTime, result);
	}

	/**
	 * 计步数据
	 * 
	 * @param startData
	 */
	public void getSportsDataByVersion(long startData, DBListener<String> result) {
		JSONObject objectSport = CommonParameters();
		try {
			// Asks for step data newer than the given version, with dataType 1 and an empty
			// deviceCode.
			objectSport.put("version", startData);
			objectSport.put("dataType", 1);
			objectSport.put("deviceCode", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, objectSport.toString(), HttpURL.getSportsDataByVersion, result);
	}

	/**
	 * 计步数据
	 * 
	 * @param startData
	 * @param endData
	 */
	public void getSportsStat(String startData, String endData, DBListener<String> result) {
		JSONObject objectSport = CommonParameters();

		try {
			// startData and endData must be decimal integer strings; Integer.valueOf throws
			// NumberFormatException for anything else, and only JSONException is caught here.
			objectSport.put("startTime", Integer.valueOf(startData));
			objectSport.put("endTime", Integer.valueOf(endData));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, objectSport.toString(), HttpURL.getSportsStat, result);
	}

	/**
	 * 计步数据
	 * 
	 * @param startdata
	 * @param endData
	 */
	public void getSportsDimenStat(String startdata, String endData, DBListener<String> result) {
		JSONObject objectSport = CommonParameters();

		try {
			// Same body as getSportsStat, sent to the dimension statistics endpoint; the same
			// integer-string rule applies.
			objectSport.put("startTime", Integer.valueOf(startdata));
			objectSport.put("endTime", Integer.valueOf(endData));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, objectSport.toString(), HttpURL.getSportsDimenStat, result);
	}

	/**
	 * 睡眠数据
	 * 
	 * @param sleepInfos
	 */
	public void addSleepInfoData(List<SleepInfo> sleepInfos, final DBListener<String> result) {
		JSONObject sleepJson = CommonParameters();
		try {
			SleepDataJson Sleepjson = new SleepDataJson();
			// getSleepInfoJson returns the records as a list of groups, and only the first group
			// is checked for content.
			List<List<SleepInfo>> listLists = Sleepjson.getSleepInfoJson(sleepInfos);
			// 数据解析异常两个条件判断
			// 1.解析出来的数据是空
			// 2.每条数据的详细数据是空
			if (listLists == null || listLists.size() == 0 || listLists.get(0) == null || listLists.get(0).size() == 0) {
				// Either failure reports 101 to the listener and sends nothing.
				if (result != null)
					result.restult("101");
				return;
			}
			// The non-empty groups are converted with the device code into the detailInfo array.
			sleepJson.put("detailInfo", ClientDataTojosn.addhealthDataSleep(HttpBobys.getDeviceCode(context),
					listLists));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.httpRquestData(context, sleepJson.toString(), HttpURL.addSleepData, result);

	}

	/**
	 * 睡眠数据
	 * 
	 * @param startTime
	 * @param endTime
	 */
	public void getSleepInfoData(long startTime, long endTime, DBListener<String> result) {
		JSONObject sleepJson = CommonParameters();
		try {
			// Both bounds are multiplied by 1000 before sending, e.g. 1500 becomes 1500000; type 3
			// and dataType 1 are fixed.
			sleepJson.put("startTime", startTime * 1000);
			sleepJson.put("endTime", endTime * 1000);
			sleepJson.put("type", 3);
			sleepJson.put("dataType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, sleepJson.toString(), HttpURL.getSleepData, result);

	}

	/**
	 * 睡眠数据
	 * 
	 * @param time
	 */
	public void getSleepHealthDataByVersion(long time, DBListener<String> result) {

		JSONObject sleepJson = CommonParameters();
		try {
			// Unlike getSleepInfoData, the value is sent as a version without scaling, with
			// dataType 2 and the device code added.
			sleepJson.put("version", time);
			sleepJson.put("type", 3);
			sleepJson.put("dataType", 2);
			sleepJson.put("deviceCode", HttpBobys.getDeviceCode(context));
			LogUtil.e("600net", sleepJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.httpRquestData(context, sleepJson.toString(), HttpURL.getSleepHealthDataByVersion,
				result);

	}

}
