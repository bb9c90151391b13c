/*
 * Builds org.json request bodies from local device records: user profile, custom settings with up
 * to three alarms, step and calorie goals, per-record and daily sport data, sport query parameters
 * and grouped sleep data. Each public builder stands alone and needs no call order, while private
 * helpers turn one record into one nested object. Most builders catch the exception, print it and
 * return the object as filled so far; the alarm and settings helpers return null instead. The
 * sleep builders are static and touch no instance state.
 */
package com.huawei.aw600.net.json;

import android.content.Context;

import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.TableUtils;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.info.AddSportDataInfo;
import com.huawei.aw600.net.util.HttpBobys;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientDataTojosn {

    private static final String TAG = "ClieatUploadServer";
    private static final int sport = 1;// 运动

    private TableUtils tableUtil = new TableUtils();

    private DBListener<String> sportListener;// 运动数据监听

    /**
     * Returns a one-element array with a fixed goal, all values as strings; if a put fails the
     * partly filled object is still added.
     */
    public JSONArray goals() {
        JSONArray goalsArray = new JSONArray();
        JSONObject goals = new JSONObject();
        try {
            goals.put("goalType", "1");
            goals.put("goalPeriod", "1");
            goals.put("goalValue", "10100");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        goalsArray.put(goals);
        return goalsArray;
    }

    /**
     * Fixed sleep cycle with the same start and end value; nothing here reads user data.
     */
    public JSONObject sleepCycle() {
        JSONObject sleep = new JSONObject();
        try {

            sleep.put("cycleStart", 13);
            sleep.put("cycleEnd", 13);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sleep;
    }

    /**
     * Fixed custom attributes under a local named sleep; no input is used.
     */
    public JSONObject selfDefine() {
        JSONObject sleep = new JSONObject();
        try {

            sleep.put("attribute1", "w1");
            sleep.put("attribute2", "w2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sleep;
    }

    /**
     * 发送服务器userinfo数据格式
     * 
     * @param useInfoData
     * @return
     */
    public JSONObject userInfoJson(UseInfoData useInfoData) {
        JSONObject personjson = new JSONObject();
        try {
            // A zero height falls back to 170, then the value is cut to a byte and unmasked with
            // 0xFF below, so only 0 to 255 survive: 200 becomes -56 here and 200 again in the
            // JSON, while 300 ends as 44.
            int hei = (byte) (useInfoData.getHeight() == 0 ? 170 : (int) useInfoData.getHeight());
            // Same byte round trip as height, with 60 as the fallback for zero.
            int weigh = (byte) (useInfoData.getWeight() == 0 ? 60 : useInfoData.getWeight());

            String name = useInfoData.getUserName() == null ? "昵称" : useInfoData.getUserName();// 名字
            String urName = null;
            // Encodes with the platform default charset and decodes as UTF-8, then URL-encodes the
            // result, so spaces in the name are sent as "+".
            urName = new String(name.toString().getBytes(), "utf-8");
            urName = URLEncoder.encode(urName, "UTF-8");
            personjson.put("name", urName);
            // Stored gender 1 is sent as 0 and every other value as 1.
            personjson.put("gender", useInfoData.getGender() != 1 ? 1 : 0);
            try {

                // Slashes are stripped before parsing, so "1988/09/19" becomes 19880919; a null
                // date uses the same number, and any parse failure falls back to it in the catch
                // below.
                String barthday = useInfoData.getUserAgeDate() == null ? "19880919" : useInfoData
                        .getUserAgeDate().replace("/", "");
                personjson.put("birthday", Integer.valueOf(barthday));
            } catch (Exception e) {
                personjson.put("birthday", 19880919);
            }
            personjson.put("weight", weigh & 0xFF);
            personjson.put("height", hei & 0xFF);
            personjson.put("unitType", 0);
            LogUtil.w("aw600net", personjson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return personjson;
    }

    /**
     * 添加或修改imageUrl/settingInfo/alarm等信息
     * 
     * @param context
     * @param useInfoData
     * @param setInfo
     * @param alarms
     * @return
     */
    public JSONObject userCustomJson(Context context, UseInfoData useInfoData,
            SettingNoteInfo setInfo, List<AlarmInfo> alarms) {

        // The helpers may return null; with org.json a null value removes the key, so settingInfo
        // or alarm is then left out of the body.
        JSONObject imageUrl = new JSONObject();
        try {

            imageUrl.put("imageUrl", "");
            imageUrl.put("settingInfo", getSetingJson(context, setInfo));
            imageUrl.put("alarm", getAlarmsJson(alarms));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    private JSONObject getAlarmsJson(List<AlarmInfo> alarms) {
        JSONObject id = null;
        // Null or empty input yields null rather than an empty object.
        if (alarms == null || alarms.size() <= 0) {
            return id;
        }
        id = new JSONObject();
        try {
            // Only the first three alarms are used; any further entries are ignored.
            for (int i = 0; i < alarms.size(); i++) {
                if (i == 0) {
                    id.put("id1", getAlarmJson(alarms.get(i)));
                } else if (i == 1) {
                    id.put("id2", getAlarmJson(alarms.get(i)));

                } else if (i == 2) {
                    id.put("id3", getAlarmJson(alarms.get(i)));
                }
            }
            // Missing slots are filled with empty strings so id1, id2 and id3 are always present;
            // one alarm gives id2 and id3 as "".
            if (alarms.size() == 1) {
                id.put("id2", "");
                id.put("id3", "");

            } else if (alarms.size() == 2) {
                id.put("id3", "");

            }

        } catch (Exception e) {
            // Any failure discards all alarms at once rather than sending a partial set.
            id = null;
        }

        return id;
    }

    private JSONObject getAlarmJson(AlarmInfo alarmInfo) {
        JSONObject id = null;
        if (alarmInfo == null) {
            return id;
        }
        id = new JSONObject();
        try {
            byte alarmByte = alarmInfo.getDaysOfWeek();
            String week = alarmDayOfWeekToString(alarmByte);
            // The day mask byte becomes a seven-flag string, for example 0x41 gives
            // "1,0,0,0,0,0,1".
            id.put("days_ofWeek", week);
            // The note key is only written when a notification text exists, and is URL-encoded
            // like the user name.
            if (alarmInfo.getNotification() != null) {
                String urName = new String(alarmInfo.getNotification().getBytes(), "utf-8");
                urName = URLEncoder.encode(urName, "UTF-8");
                id.put("note", urName);
            }
            String swtches = alarmInfo.getAlarmSwitch() + "";
            id.put("smart_switch", swtches);
            int hour = alarmInfo.getHour();
            int minute = alarmInfo.getMinute();
            // Minutes since midnight, sent as a string: 7:30 gives 450.
            int startTimeMinute = hour * 60 + minute;
            id.put("startTimeMinute", startTimeMinute + "");
            id.put("timestamp", alarmInfo.getUtcTime() + "");
        } catch (Exception e) {
            id = null;
        }
        return id;
    }

    // 每一位对应一天，输出7个以逗号分隔的0/1
    private String alarmDayOfWeekToString(byte alarmByte) {
        StringBuilder builder = new StringBuilder();

        // Bits are read from lowest (0x01) to 0x40 in that order; the top bit 0x80 is never read.
        if ((alarmByte & 0x01) == 0x01) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x02) == 0x02) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x04) == 0x04) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x08) == 0x08) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x10) == 0x10) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x20) == 0x20) {
            builder.append(1).append(",");
        } else {
            builder.append(0).append(",");
        }
        if ((alarmByte & 0x40) == 0x40) {
            // The last flag has no trailing comma, so the output always has exactly seven values.
            builder.append(1);
        } else {
            builder.append(0);
        }

        return builder.toString();
    }

    private JSONObject getSetingJson(Context context, SettingNoteInfo setInfo) {

        JSONObject setingobJect = null;
        // Both the settings record and the context are needed, the context for the UV preference
        // lookup.
        if (setInfo == null || context == null) {
            return setingobJect;
        }
        setingobJect = new JSONObject();
        // The stored times are boxed and unboxed to long, then formatted as HH:mm strings for the
        // reminder windows.
        long callStart = new Long(setInfo.getTelStartTime());
        long callend = new Long(setInfo.getTelEndTime());
        String callStartTime = DateConvertUtils.convertTimeToStringT(callStart, "HH:mm");
        String callEndTime = DateConvertUtils.convertTimeToStringT(callend, "HH:mm");
        long smsStart = new Long(setInfo.getNoteStartTime());
        long smsend = new Long(setInfo.getNoteEndTime());
        String smsStartTime = DateConvertUtils.convertTimeToStringT(smsStart, "HH:mm");
        String smsEndTime = DateConvertUtils.convertTimeToStringT(smsend, "HH:mm");
        try {
            // 电话提醒结束时间（String类型，如：“23：33”）
            setingobJect.put("call_EndTime", callEndTime);
            // 电话提醒开始时间（String类型，如：“22：33”）
            setingobJect.put("call_StartTime", callStartTime);
            // 电话提醒开关状态（0关闭；1开启）
            setingobJect.put("call_State", (setInfo.isTelSwitchType() ? 1 : 0) + "");
            // 短信提醒结束时间（String类型，如：“22：33”）
            setingobJect.put("sms_EndTime", smsEndTime);
            // 短信提醒开始时间（String类型，如：“22：33”）
            setingobJect.put("sms_StartTime", smsStartTime);
            // 短信提醒开关状态（0关闭；1开启）
            setingobJect.put("sms_State", (setInfo.isNoteSwitchType() ? 1 : 0) + "");
            // Unlike the call and SMS states, uv_mode is put as an int 1 or 0, not a string.
            setingobJect.put("uv_mode",
                    SharedPreferencesUtils.getSharedBooleanData(context,
                            SharedPreferencesUtils.UVSTATE_LEATHER).booleanValue() ? 1 : 0);
        } catch (Exception e) {
            // Any exception while filling drops the whole settings object by returning null.
            setingobJect = null;
        }

        return setingobJect;
    }

    /**
     * 添加目标至服务器
     * 
     * @param infogoals
     * @return
     */
    public JSONArray goalsInfoJson(SetGoalInfo infogoals) {
        JSONArray goalsArray = new JSONArray();
        JSONObject goalsStep = new JSONObject();
        // infogoals is read outside the try, so it must be non-null.
        int goalSteps = infogoals.getGoalSteps();
        int kcal = infogoals.getGoalCalorie();
        // Zero steps fall back to 10000.
        goalSteps = goalSteps == 0 ? 10000 : goalSteps;
        // Calories are scaled by 1000: 300 becomes 300000, and zero falls back to 324000, the
        // scaled value of 324.
        kcal = kcal == 0 ? 324000 : kcal * 1000;
        try {
            goalsStep.put("goalType", "2");
            goalsStep.put("goalPeriod", "1");
            goalsStep.put("goalValue", goalSteps + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject goalsKcal = new JSONObject();
        try {

            goalsKcal.put("goalType", "1");
            goalsKcal.put("goalPeriod", "1");
            goalsKcal.put("goalValue", kcal + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order is fixed: step goal (type "2") first, then calorie goal (type "1").
        goalsArray.put(goalsStep);
        goalsArray.put(goalsKcal);

        return goalsArray;
    }

    public JSONArray detailArrayJson(String deviceSode, List<AddSportDataInfo> listdata)
            throws JSONException {
        JSONArray arraydata = new JSONArray();
        // One detail object per record, in list order; errors inside each record are caught by
        // detailInfoJson, not thrown here.
        for (int i = 0; i < listdata.size(); i++) {
            AddSportDataInfo dataInfo = listdata.get(i);
            JSONObject infoda = detailInfoJson(dataInfo, deviceSode);
            arraydata.put(infoda);
        }

        return arraydata;
    }

    /**
     * 添加每条运动数据至服务器
     * 
     * @param sportData
     * @param deviceSode
     * @return
     */
    public JSONObject detailInfoJson(AddSportDataInfo sportData, String deviceSode) {
        JSONObject detailJson = new JSONObject();
        // Times are multiplied as long, so int seconds like 1500000000 become 1500000000000 ms
        // with no int overflow.
        long startTime = sportData.getStartTime() * 1000L;
        long endTime = sportData.getEndTime() * 1000L;
        int sportType = sportData.getSportType();
        SportInfo[] infoSport = sportData.getInfos();
        // A missing or zero end time is replaced by the start time.
        endTime = endTime > 0L ? endTime : startTime;
        try {
            detailJson.put("deviceCode", deviceSode);
            detailJson.put("sportType", sportType);
            // 开始时间（毫秒）
            detailJson.put("startTime", startTime);
            // 结束时间（毫秒）
            detailJson.put("endTime", endTime);
            detailJson.put("timeZone", HttpBobys.getTimeZone());
            // Only JSONException is caught, so a null infos array throws out of this method.
            detailJson.put("sportBasicInfos", sportBasicInfosJson(infoSport));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailJson;
    }

    private JSONArray sportBasicInfosJson(SportInfo[] infoSport) {
        JSONArray BasicInfosJson = new JSONArray();

        // One calorie, distance and steps object per SportInfo, in array order.
        for (int i = 0; i < infoSport.length; i++) {
            SportInfo sportBasicInfo = infoSport[i];
            JSONObject detailjson = SportStepJson(sportBasicInfo);
            BasicInfosJson.put(detailjson);

        }

        return BasicInfosJson;
    }

    private JSONObject SportStepJson(SportInfo sportBasicInfo) {
        JSONObject detailjson = new JSONObject();
        try {
            detailjson.put("calorie", sportBasicInfo.getkCalories());
            detailjson.put("distance", sportBasicInfo.getMeters());
            detailjson.put("steps", sportBasicInfo.getSteps());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailjson;
    }

    public JSONObject addTotalSportsDataJson(SportDayInfo sportDay, String deviceCode) {
        JSONObject objectTota = new JSONObject();

        try {
            // 记录的当前日期
            objectTota.put("recordDay", sportDay.getTime());
            objectTota.put("deviceCode", deviceCode);
            // Calls the SportDayInfo overload, which sends daily totals under the same keys as
            // per-record data.
            objectTota.put("sportBasicInfo", SportStepJson(sportDay));
            objectTota.put("timeZone", HttpBobys.getTimeZone());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objectTota;
    }

    private JSONObject SportStepJson(SportDayInfo sportDay) {
        JSONObject detailjson = new JSONObject();
        try {
            detailjson.put("calorie", sportDay.getDay_kCalories());
            detailjson.put("distance", sportDay.getDay_meters());
            detailjson.put("steps", sportDay.getDay_steps());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailjson;
    }

    /**
     * 获取服务器运动数据
     * 
     * @param startTime
     * @param endTime
     * @param objectSport
     * @param sportType
     * @param deviceCode
     * @return
     */
    public JSONObject getSportsDataByTimeJosn(String startTime, String endTime,
            JSONObject objectSport, int sportType, String deviceCode) {

        try {
            // Fills and returns the caller's object; non-numeric time strings throw
            // NumberFormatException, which is not caught.
            objectSport.put("startTime", Integer.valueOf(startTime));
            objectSport.put("endTime", Integer.valueOf(endTime));
            objectSport.put("sportType", sportType);
            // The data type is fixed at 2 for every query.
            objectSport.put("dataType", 2);
            objectSport.put("deviceCode", deviceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectSport;
    }

    /**
     * 添加睡眠数据至服务器
     * 
     * @param deviceCode
     * @param listSleep
     * @return
     */
    public static JSONArray addhealthDataSleep(String deviceCode,
            List<List<SleepInfo>> listSleep) {
        // Needs at least one group, with the first and last groups non-empty; overall start is the
        // first record of the first group and end the last record of the last group, seconds
        // scaled to ms.
        long startTIme = listSleep.get(0).get(0).getTime() * 1000L;
        List<SleepInfo> lastInfos = listSleep.get(listSleep.size() - 1);
        long endTime = lastInfos.get(lastInfos.size() - 1).getTime() * 1000L;
        JSONArray arraySleep = new JSONArray();
        JSONObject objectSleep = new JSONObject();
        JSONArray sleepinfojson = new JSONArray();
        for (int i = 0; i < listSleep.size(); i++) {
            List<SleepInfo> Infos = listSleep.get(i);
            // The category comes from each group's first record: 1 deep, 2 light, 3 duration; any
            // other type keeps the SLEEP_DEEP default.
            String sleepCategory = "SLEEP_DEEP";
            int type = Infos.get(0).getSleepType();
            switch (type) {
                case 1:
                    sleepCategory = "SLEEP_DEEP";
                    break;
                case 2:
                    sleepCategory = "SLEEP_LIGHT";
                    break;
                case 3:
                    sleepCategory = "SLEEP_DURATION";
                    break;

                default:
                    break;
            }
            JSONObject sleepinfo = sleepInfo(sleepCategory, Infos);
            sleepinfojson.put(sleepinfo);

        }
        try {
            // 开始时间(毫秒时间戳)
            objectSleep.put("startTime", startTIme);
            // 结束时间(毫秒时间戳)
            objectSleep.put("endTime", endTime);
            // 睡眠的类型
            objectSleep.put("type", 3);
            // 设备的唯一编号
            objectSleep.put("deviceCode", deviceCode);
            // 睡眠细节数据集合
            objectSleep.put("samplePoints", sleepinfojson);
            // 时区
            objectSleep.put("timeZone", HttpBobys.getTimeZone());
            // The result always holds a single sleep object wrapping all groups.
            arraySleep.put(objectSleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arraySleep;
    }

    private static JSONObject sleepInfo(String sleepCategory, List<SleepInfo> infos) {
        JSONObject infoJson = new JSONObject();
        try {
            long startTime = infos.get(0).getTime();
            startTime = startTime * 1000;
            long endTime = infos.get(infos.size() - 1).getTime();
            endTime = endTime * 1000;
            // If records are out of order the end is set one minute after the start.
            if (endTime < startTime) {
                endTime = startTime + 60 * 1000;
            }
            long value = endTime - startTime;
            // Duration in seconds plus one minute: records at 1000 s and 1300 s give 360, a single
            // record gives 60, and a reversed pair gives 120.
            value = value / 1000 + 60;
            String valueString = value + "";
            /**
             * key---睡眠类型，SLEEP_DEEP-深睡,SLEEP_LIGHT-浅睡,SLEEP_DURATION-睡眠时间
             */
            infoJson.put("startTime", startTime);
            infoJson.put("endTime", endTime);
            infoJson.put("key", sleepCategory);
            infoJson.put("value", valueString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return infoJson;
    }

}
