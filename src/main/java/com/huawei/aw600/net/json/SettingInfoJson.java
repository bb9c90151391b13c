/*
 * Parses server JSON replies for the user profile and bound devices into local data objects. The
 * profile entry point splits the reply into its basic, goals and customDefine parts and hands each
 * to a private parser for user info, goals, reminder settings or alarms. It stores the results in
 * a shared settings singleton, then reads the locally stored user record so the head image kept on
 * the device survives the refresh, and only then calls the listener. The device entry point
 * reports each device in the reply to a database listener, one call per device.
 */
package com.huawei.aw600.net.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.DeviceInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.util.JsonInfoListener;
import org.apache.commons.codec.binary.Base64;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:解析各种配置信息Json<br>
 */
public class SettingInfoJson {
	/**
	 * 解析个人信息
	 * 
	 * @param context
	 * @param mainInfoJson
	 */
	public static void getUserProfileJson(final Context context, String mainInfoJson,
			final JsonInfoListener<UseInfoData, SetGoalInfo> listener) {
		UseInfoData infoData = null;
		SetGoalInfo goalInfo = null;
		SettingNoteInfo noteInfo = null;
		LogUtils.e("aw600net", " json = " + mainInfoJson);
		try {
			JSONObject basicJosn = new JSONObject(mainInfoJson);
			// getString throws when any of the three keys is missing, which falls through to the
			// final callback with two nulls.
			String basic = basicJosn.getString("basic");
			String goals = basicJosn.getString("goals");
			String customdefine = basicJosn.getString("customDefine");
			infoData = getUserInfo(basic);
			// A failed basic part is turned into an exception so it reaches the same null-result
			// callback as a malformed reply; null settings or alarms, by contrast, are still
			// stored as they are.
			if (infoData == null) {
				throw new JSONException("basic");
			}
			goalInfo = getgoals(goals);
			noteInfo = getSettingInfo(context, customdefine);
			List<AlarmInfo> listAlarmInfos = getAlarms(customdefine);
			// 更新本地保存的数据
			AW600Info.getInstance().setGoalInfoData(goalInfo);
			AW600Info.getInstance().setUserInfoData(infoData);
			AW600Info.getInstance().setSetingInfoData(noteInfo);
			AW600Info.getInstance().setAlarmListInfos(listAlarmInfos);
			// The singleton is filled before this query because the callback reads user info and
			// goals back from it rather than from the local variables.
			UseInfoDB.getInstance(context).quert(new DBListener<UseInfoData>() {

				@Override
				public void restult(UseInfoData result) {
					UseInfoData mUseInfoData = AW600Info.getInstance().getUserInfoData();
					// The freshly parsed user info has no head image, so the bitmap from the
					// locally stored record is copied onto it; without this the picture would be
					// lost after every refresh.
					if (result != null && result.getHeadImgBitmap() != null) {
						if (mUseInfoData != null) {
							mUseInfoData.setHeadImgBitmap(result.getHeadImgBitmap());
						}
					}
					if (listener != null) {
						listener.onPostExecute(mUseInfoData, AW600Info.getInstance().getGoalInfoData());
					}
				}
			});

			// Returning here keeps the listener from also receiving the null pair below; on
			// success the result is delivered only from inside the query callback.
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any parse failure, so failures are reported to the listener as a pair of
		// nulls.
		if (listener != null) {
			listener.onPostExecute(null, null);
		}
	}

	/**
	 * 解析alarmlist
	 * 
	 * @param customdefine
	 * @return
	 */
	private static List<AlarmInfo> getAlarms(String customdefine) {
		// Reads up to three alarms from the alarm object under keys id1, id2 and id3. Ids count
		// the alarms parsed so far rather than following the key: if id1 is absent or fails, id2
		// gets id 1 and id3 gets id 2.
		List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		LogUtils.e("aw600net", "ready to json alarms");
		try {
			JSONObject customJson = new JSONObject(customdefine);
			if (customJson != null && customJson.has("alarm")) {
				String alarm = customJson.getString("alarm");
				JSONObject alarlmJsonObject = new JSONObject(alarm);
				byte id = 0;
				if (alarlmJsonObject != null && alarlmJsonObject.has("id1")) {
					String id1 = alarlmJsonObject.getString("id1");
					AlarmInfo alarmInfo = getAlarmInfoByJson(id1);
					if (alarmInfo != null) {
						id = 1;
						alarmInfo.setId(id);
						alarms.add(alarmInfo);
					}
				}
				if (alarlmJsonObject != null && alarlmJsonObject.has("id2")) {
					String id2 = alarlmJsonObject.getString("id2");
					AlarmInfo alarmInfo = getAlarmInfoByJson(id2);
					if (alarmInfo != null) {
						id += 1;
						alarmInfo.setId(id);
						alarms.add(alarmInfo);
					}
				}
				if (alarlmJsonObject != null && alarlmJsonObject.has("id3")) {
					String id3 = alarlmJsonObject.getString("id3");
					AlarmInfo alarmInfo = getAlarmInfoByJson(id3);
					if (alarmInfo != null) {
						id += 1;
						alarmInfo.setId(id);
						alarms.add(alarmInfo);
					}
				}
				// An empty result, a missing alarm key or any error all return null instead of an
				// empty list, so the stored alarm list can be null.
				if (alarms != null && alarms.size() > 0) {
					LogUtils.e("aw600net", "alarms =" + alarms);
					return alarms;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 通过json获取闹钟对象
	 * 
	 * @param jsonString
	 * @return
	 */
	private static AlarmInfo getAlarmInfoByJson(String jsonString) {
		// Any exception, such as a non-numeric day flag or time, discards the whole alarm and
		// returns null; a missing key just leaves that field unset.
		AlarmInfo alarmInfo = null;
		try {
			JSONObject id1JsonObject = new JSONObject(jsonString);
			if (id1JsonObject != null) {
				alarmInfo = new AlarmInfo();
				if (id1JsonObject.has("days_ofWeek")) {
					String dayofweek = id1JsonObject.getString("days_ofWeek");
					// Days are seven comma-separated flags, and the low bit of the i-th value
					// becomes bit i. Example: "1,0,1,0,0,0,0" gives 0x05. A string with no comma,
					// or with a number of parts other than seven, yields 0.
					if (dayofweek.contains(",")) {
						byte dabite = 0x00;
						String[] daybytes = dayofweek.split(",");
						if (daybytes.length == 7) {
							dabite = (byte) (Byte.valueOf(daybytes[0]) & 0x01 & 0x000000ff);
							dabite = (byte) ((Byte.valueOf(daybytes[1]) & 0x01 & 0x000000ff) << 1 | dabite);
							dabite = (byte) ((Byte.valueOf(daybytes[2]) & 0x01 & 0x000000ff) << 2 | dabite);
							dabite = (byte) ((Byte.valueOf(daybytes[3]) & 0x01 & 0x000000ff) << 3 | dabite);
							dabite = (byte) ((Byte.valueOf(daybytes[4]) & 0x01 & 0x000000ff) << 4 | dabite);
							dabite = (byte) ((Byte.valueOf(daybytes[5]) & 0x01 & 0x000000ff) << 5 | dabite);
							dabite = (byte) ((Byte.valueOf(daybytes[6]) & 0x01 & 0x000000ff) << 6 | dabite);
						}
						alarmInfo.setDaysOfWeek(dabite);

					} else {
						alarmInfo.setDaysOfWeek((byte) 0x00);
					}
				}
				if (id1JsonObject.has("note")) {
					String notification = id1JsonObject.getString("note");
					// The note arrives URL-encoded and is decoded as UTF-8 before storing.
					notification = URLDecoder.decode(notification, "utf-8");
					alarmInfo.setNotification(notification);
				}
				if (id1JsonObject.has("smart_switch")) {
					alarmInfo.setAlarmSwitch((byte) Integer.valueOf(id1JsonObject.getString("smart_switch")).intValue());
				}
				if (id1JsonObject.has("startTimeMinute")) {
					// The start time is a count of minutes; 450 becomes hour 7 and minute 30.
					int alarmTimeInt = Integer.valueOf(id1JsonObject.getString("startTimeMinute"));
					byte alarmHour = (byte) (alarmTimeInt / 60);
					byte alarmMintuer = (byte) (alarmTimeInt % 60);
					alarmInfo.setHour(alarmHour);
					alarmInfo.setMinute(alarmMintuer);
				}
				if (id1JsonObject.has("timestamp")) {
					int alarmUtcLong = Integer.valueOf(id1JsonObject.getString("timestamp"));
					alarmInfo.setUtcTime(alarmUtcLong);
				}
				LogUtils.e("aw600net", " alarmInfo= " + alarmInfo);
			}
		} catch (Exception e) {
			alarmInfo = null;
		}

		return alarmInfo;
	}

	/**
	 * 解析智能提醒相关数据
	 * 
	 * @param customdefine
	 * @return
	 */
	private static SettingNoteInfo getSettingInfo(Context context, String customdefine) {
		// Returns null when customDefine has no settingInfo object or parsing fails; otherwise
		// fields are set only for the keys that are present.
		SettingNoteInfo infoData = new SettingNoteInfo();
		LogUtils.e("aw600net", "ready to json setting");
		try {
			JSONObject customJson = new JSONObject(customdefine);
			if (customJson != null && customJson.has("settingInfo")) {
				String settingInfo = customJson.getString("settingInfo");
				JSONObject settingJsonObject = new JSONObject(settingInfo);
				if (settingJsonObject != null) {
					if (settingJsonObject.has("call_EndTime")) {
						String callEndTime = settingJsonObject.getString("call_EndTime");
						// Times are HH:mm strings converted by DateConvertUtils; a value without a
						// colon leaves the field unset. The same rule holds for all four time
						// keys.
						if (callEndTime != null && callEndTime.contains(":")) {
							int callendTime = (int) DateConvertUtils.convertStringToTimeT(callEndTime,
									"HH:mm");
							infoData.setTelEndTime(callendTime);
						}
					}
					if (settingJsonObject.has("call_StartTime")) {
						String callStartTime = settingJsonObject.getString("call_StartTime");
						if (callStartTime != null && callStartTime.contains(":")) {
							int callstartTime = (int) DateConvertUtils.convertStringToTimeT(callStartTime,
									"HH:mm");
							infoData.setTelStartTime(callstartTime);
						}
					}
					if (settingJsonObject.has("call_State")) {
						String callState = settingJsonObject.getString("call_State");
						// Only the string "1" turns a switch on; any other value present turns it
						// off.
						if (callState != null && "1".equals(callState)) {
							infoData.setTelSwitchType(true);
						} else {
							infoData.setTelSwitchType(false);
						}
					}
					if (settingJsonObject.has("sms_StartTime")) {
						String smsStartTime = settingJsonObject.getString("sms_StartTime");
						if (smsStartTime != null && smsStartTime.contains(":")) {
							int smsstartTime = (int) DateConvertUtils.convertStringToTimeT(smsStartTime,
									"HH:mm");
							infoData.setNoteStartTime(smsstartTime);
						}

					}
					if (settingJsonObject.has("sms_EndTime")) {
						String smsEndTime = settingJsonObject.getString("sms_EndTime");
						if (smsEndTime != null && smsEndTime.contains(":")) {
							int smsendTime = (int) DateConvertUtils.convertStringToTimeT(smsEndTime,
									"HH:mm");
							infoData.setNoteEndTime(smsendTime);
						}

					}
					if (settingJsonObject.has("sms_State")) {
						String smsState = settingJsonObject.getString("sms_State");
						if (smsState != null && "1".equals(smsState)) {
							infoData.setNoteSwitchType(true);
						} else {
							infoData.setNoteSwitchType(false);
						}
					}
					if(settingJsonObject.has("uv_mode")){
						// The UV mode is not put in the returned object but written straight to
						// shared preferences: 1 stores true, any other number false.
						int uvMonde = settingJsonObject.getInt("uv_mode");
						SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.UVSTATE_LEATHER, uvMonde == 1 ? true:false);
					}
					LogUtils.e("aw600net", "settingiNFO = " + infoData.toString());
				}
			} else {
				infoData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return infoData;
	}

	/**
	 * 获取用户头像base64解码的bitmap图片
	 * 
	 * @param json
	 * @return
	 */
	private static Bitmap getUserImage(String json) {
		// Decodes the Base64 imageUrl field into a bitmap; a missing or empty field, bad JSON or
		// image bytes BitmapFactory cannot decode all give null.
		Bitmap headImage = null;
		try {
			JSONObject userJson = new JSONObject(json);
			if (userJson.has("imageUrl")) {
				String image = userJson.getString("imageUrl");
				byte[] imageData = null;
				if (image != null && !"".equals(image)) {
					imageData = Base64.decodeBase64(image);
				}
				if (imageData != null) {
					headImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return headImage;
	}

	/**
	 * 获取用户基本信息，姓名，年龄，身高，体重，性別是男還是女
	 * 
	 * @param json
	 * @return
	 */
	private static UseInfoData getUserInfo(String json) {
		// Birthday, gender, height, weight and unitType must be present and numeric, or null is
		// returned and the whole profile update fails. The unitType value itself is not kept.
		UseInfoData infoData = new UseInfoData();
		try {
			JSONObject userJson = new JSONObject(json);
			int brithday = userJson.getInt("birthday");
			int gender = userJson.getInt("gender");
			// The byte casts keep only the low eight bits of height and weight.
			byte height = (byte) userJson.getInt("height");
			byte weight = (byte) userJson.getInt("weight");
			userJson.getInt("unitType");
			if (userJson.has("name")) {
				String name = userJson.getString("name");
				String name1 = new String(name.getBytes(), "utf-8");
				// The name is URL-decoded as UTF-8 before it is stored.
				String name2 = URLDecoder.decode(name1, "UTF-8");
				infoData.setUserName(name2);
			}
			int year, month, day;
			String monthStr, dayStr;
			// Birthdays are yyyyMMdd integers, and anything before 19150101, including 0, is
			// replaced by 19880919. Example: 19900305 gives year 1990, month 3 and day 5, stored
			// as 1990/03/05.
			if (brithday < 19150101) {
				brithday = 19880919;
			}
			year = brithday / 10000;
			month = brithday % 10000 / 100;
			day = brithday % 100;
			monthStr = month < 10 ? "0" + month : month + "";
			dayStr = day < 10 ? "0" + day : day + "";
			infoData.setUserAgeDate(year + "/" + monthStr + "/" + dayStr);
			infoData.setHeight(height);
			// Gender 1 is stored as 0, and every other value as 1.
			infoData.setGender((byte) gender == 1 ? (byte) 0 : (byte) 1);
			infoData.setWeight(weight);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return infoData;
	}

	/**
	 * 解析目标
	 * 
	 * @param json
	 * @return
	 */
	private static SetGoalInfo getgoals(String json) {
		// Defaults kept when the array has no matching entry: 324000 for calories and 10000 steps.
		int goalKcal = 324000;
		int goalStep = 10000;
		try {
			JSONArray array = new JSONArray(json);
			int goalKcalType = 1;
			int goalStepType = 2;
			int goalPeriod = 1;
			int mgoalPeriod = 1;
			int type;
			// Only entries whose goalPeriod is 1 are used: goalType 1 sets the calorie goal and 2
			// the step goal, and a later match overrides an earlier one. goalValue is parsed as a
			// float and truncated.
			for (int i = 0; i < array.length(); i++) {
				JSONObject goalsjson = array.getJSONObject(i);
				type = goalsjson.getInt("goalType");
				goalPeriod = goalsjson.getInt("goalPeriod");
				if (goalKcalType == type && mgoalPeriod == goalPeriod) {
					goalKcal = (int) (Float.valueOf(goalsjson.getString("goalValue")) / 1.0f);
				} else if (goalStepType == type && mgoalPeriod == goalPeriod) {
					goalStep = (int) (Float.valueOf(goalsjson.getString("goalValue")) / 1.0f);
				}

			}

		} catch (JSONException e) {
			// A JSON error keeps the values read before it, so goals fall back to defaults instead
			// of failing the update.
			e.printStackTrace();
		}
		SetGoalInfo goalInfo = new SetGoalInfo();
		// Integer division by 1000: the default 324000 is stored as 324.
		goalInfo.setGoalCalorie(goalKcal / 1000);
		goalInfo.setGoalSteps(goalStep);
		return goalInfo;

	}

	/**
	 * Builds one DeviceInfo per entry of deviceInfos and passes each to the listener as soon as it
	 * is built. uniqueId becomes the Bluetooth MAC, hardwareVersion the Bluetooth version and
	 * softwareVersion the device software version.
	 */
	public static void getBinDeciveJson(String json, DBListener<DeviceInfo> dbListener) {
		try {
			JSONObject info = new JSONObject(json);
			JSONArray deviceInfosArray = info.getJSONArray("deviceInfos");
			for (int i = 0; i < deviceInfosArray.length(); i++) {
				JSONObject jsoninfo = deviceInfosArray.getJSONObject(i);
				String deviceData = jsoninfo.getString("deviceData");
				// deviceData must be valid JSON once backslashes are removed; otherwise the
				// JSONException ends the loop, and devices before it have already been reported.
				deviceData = deviceData.replace("\\", "");
				new JSONObject(deviceData);
				String hardwareVersion = jsoninfo.getString("hardwareVersion");
				// manufacturer and name must also be present, or the same exception ends the loop.
				jsoninfo.getString("manufacturer");
				jsoninfo.getString("name");
				String softwareVersion = jsoninfo.getString("softwareVersion");
				String uniqueId = jsoninfo.getString("uniqueId");
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setBtMAC(uniqueId);
				deviceInfo.setBtVersion(hardwareVersion);
				deviceInfo.setAW600Version(softwareVersion);
				dbListener.restult(deviceInfo);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
