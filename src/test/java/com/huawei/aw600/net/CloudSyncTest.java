/*
 * Drives the app's cloud sync end to end against HealthCloudServer, an in-process cloud held by
 * AppHost. It covers profile upload and read-back at login, device bind, background upload of
 * sport and sleep rows waiting in the tables, history download by version, and a cloud answering
 * 500. setUp signs in through AppHost, sets Asia/Shanghai as the default zone and reports a
 * connected Wi-Fi network. Every request is followed by host.settle before asserting, and
 * cloud.kept(HUID) exposes what the cloud stored for the user as JSON. loginProfile and
 * loginHistory replay the login steps with the app's parsers and table writers, so data is checked
 * after a full round trip.
 */
package com.huawei.aw600.net;

import static com.huawei.aw600.AppHost.at;
import static com.huawei.aw600.AppHost.sport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.abs.DeviceDB;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.abs.SleepInfoDB;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.DeviceInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.json.SettingInfoJson;
import com.huawei.aw600.net.json.SleepDataJson;
import com.huawei.aw600.net.json.SportDataJson;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.net.util.JsonInfoListener;
import com.huawei.aw600.utils.HealthDatasManagerUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import server.HealthCloudServer;

/**
 * Cloud sync against the health cloud's replacement: the profile set on the screens and read back at login,
 * the band's bind, the upload of what waits in the sport and sleep tables, the history download by version at
 * login, and a failing cloud. HttpRequestService runs as the app starts it (JumpToSeverRequest -> startService).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSyncTest {

    /**
     * HUID keys the user's record in the cloud and prefixes the version-stamp preference keys. MAC
     * is the band address written to preferences before a bind.
     */
    private static final String HUID = AppHost.HUID;
    private static final String MAC = AppHost.MAC;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the cloud, the signed-in state and settle. tearDown closes it before restoring the
     * zone.
     */
    private AppHost host;
    private HealthCloudServer cloud;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        cloud = host.cloud;
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // signed in as the login screens leave it
        host.signedIn();
        // Makes the active network a connected Wi-Fi one, so connectivity checks in the app see a
        // network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        TimeZone.setDefault(zone);
    }

    /**
     * A listener that drops its result, for table writes whose outcome the test reads back by
     * query instead. Call sites pass T explicitly, as CloudSyncTest.<Long>ignore(), to match each
     * writer's listener type.
     */
    private static <T> DBListener<T> ignore() {
        return new DBListener<T>() {
            @Override
            public void restult(T result) {
            }
        };
    }

    /**
     * Today in the default zone as yyyyMMdd, the key shape that morning and night take.
     */
    private static String today() {
        return DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
    }

    /** A walk of three minutes from 08:00 and a minute's run at 09:30 of the day. */
    private static List<SportInfo> morning(String day) {
        // Steps add up to 100+120+90+300=610, the day total the upload sends. The three walk
        // minutes and the run reach the cloud as two sport entries.
        return new ArrayList<SportInfo>(Arrays.asList(
                sport(at(day + "0800"), SportInfo.SPORT_TYPE_STEP, 100, 70, 4),
                sport(at(day + "0801"), SportInfo.SPORT_TYPE_STEP, 120, 80, 5),
                sport(at(day + "0802"), SportInfo.SPORT_TYPE_STEP, 90, 60, 3),
                sport(at(day + "0930"), SportInfo.SPORT_TYPE_RUN, 300, 400, 25)));
    }

    /** A night before day: 20 min light from 23:00, 30 min deep, 10 min light. */
    private static List<SleepInfo> night(String day) {
        // Builds 60 one-minute records in three runs of one type each, all on the eve: 23:00–23:19
        // light, 23:20–23:49 deep and 23:50–23:59 light. The upload turns them into three sample
        // points, with the deep run second.
        String eve = DateConvertUtils.getNextOrPreDay(Integer.parseInt(day), -1);
        List<SleepInfo> list = new ArrayList<SleepInfo>();
        int[][] parts = {{at(eve + "2300"), 20, 2}, {at(eve + "2320"), 30, 1}, {at(eve + "2350"), 10, 2}};
        for (int[] part : parts) {
            for (int i = 0; i < part[1]; i++) {
                SleepInfo info = new SleepInfo();
                info.setTime(part[0] + i * 60);
                info.setSleepType(part[2]);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Anything that is not a SportInfo is cast to SleepInfo. Sorting makes comparisons independent
     * of the order in which tables or the cloud return rows.
     */
    private static List<Integer> times(List<?> infos) {
        List<Integer> times = new ArrayList<Integer>();
        for (Object info : infos) {
            times.add(info instanceof SportInfo ? ((SportInfo) info).getTime() : ((SleepInfo) info).getTime());
        }
        Collections.sort(times);
        return times;
    }

    /** MainFragment after a query of the tables: the background upload. */
    private void mainScreenUpload() throws Exception {
        // The first callback is null and only the main-fragment one is given. The upload starts
        // inside it, after the query has answered, and settle lets both the query and the HTTP
        // work finish.
        HealthDatasManagerUtils.getInstance().queryDatasFromDB(context, null,
                new HealthDatasManagerUtils.IMainFragSleepSportDatasCallBack() {
                    @Override
                    public void onMainFragDatasQuerySuccesful(List<SportDayInfo> sport,
                            List<SleepDayInfo> sleep,
                            List<CheckAllInfo> timeLine,
                            List<UVDayInfo> uv) {
                        JumpToSeverRequest.getInstance().jumpToUpLoadBackGround(context);
                    }
                });
        host.settle();
    }

    /** LoginActivity.huaweiLoginJump: the cloud profile into the user, goal, setting and alarm tables. */
    private void loginProfile() throws Exception {
        // The parser callback only records the user; the table writes read AW600Info, which the
        // parse fills, as the table checks after clearWhileLogout show. The alarm delete is
        // settled before the insert, so it cannot remove the new rows.
        final List<UseInfoData> parsed = new ArrayList<UseInfoData>();
        HttpClientManager.getInstance(context).getUserProfile(new DBListener<String>() {
            @Override
            public void restult(String json) {
                SettingInfoJson.getUserProfileJson(context, json,
                        new JsonInfoListener<UseInfoData, SetGoalInfo>() {
                            @Override
                            public void onPostExecute(UseInfoData user, SetGoalInfo goal) {
                                parsed.add(user);
                            }
                        });
            }
        });
        host.settle();
        assertNotNull(parsed.get(0));
        UseInfoDB.getInstance(context).udapterData(AW600Info.getInstance().getUserInfoData(), CloudSyncTest.<Long>ignore());
        GoalStepDB.getIntance(context).insertData(AW600Info.getInstance().getGoalInfoData(), CloudSyncTest.<Long>ignore());
        SettingNoteDB.getIntance(context).udapterData(AW600Info.getInstance().getSettingNoteInfo(), CloudSyncTest.<Long>ignore());
        AlarmDB.getInstance(context).deleteAllAlarm(CloudSyncTest.<Integer>ignore());
        host.settle();
        AlarmDB.getInstance(context).insertDataSet(AW600Info.getInstance().getAlarms(), CloudSyncTest.<Long>ignore());
        host.settle();
    }

    /**
     * LoginActivity's checkCloud and GET_SPORT_DETAIL / GET_SLEEP_DETAIL: a missing version stamp starts 15 days back;
     * asks for what follows the stamp, keeps the version answered and stores the page, until the cloud answers 0 or a
     * version already seen.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private int loginHistory(final boolean sport) throws Exception {
        // Worked case: after two sport uploads, the first request from 15 days back returns
        // version v1 and a page that is stored. The next returns v2, the third returns 0 or v2
        // again, and the method returns 2. The parser must run during settle, or page.get(1)
        // throws and the test fails.
        String stampKey = HUID + (sport ? SharedPreferencesUtils.SPORT_TIME_VERSION_STAMP
                : SharedPreferencesUtils.SLEEP_TIME_VERSION_STAMP);
        // The stamp is in milliseconds, 15 days of 86400000 before now, which stands for a first
        // login without a stored stamp.
        SharedPreferencesUtils.setSharedLongData(context, stampKey, System.currentTimeMillis() - 86400000L * 15);
        List<Long> versions = new ArrayList<Long>();
        while (true) {
            final List<Object> page = new ArrayList<Object>();
            JsonInfoListener parser = new JsonInfoListener<List, Long>() {
                @Override
                public void onPostExecute(List infos, Long version) {
                    page.add(infos);
                    page.add(version);
                }
            };
            // Read back each turn, so the version saved by the previous turn becomes this
            // request's starting point.
            long stamp = SharedPreferencesUtils.getSharedlongData(context, stampKey);
            if (sport) {
                HttpClientManager.getInstance(context).getSportsDataByVersion(stamp, json ->
                        SportDataJson.getSportInfosByVersion(json, parser));
            } else {
                HttpClientManager.getInstance(context).getSleepHealthDataByVersion(stamp, json ->
                        SleepDataJson.getSleepInfosByverSion(json, parser));
            }
            host.settle();
            // page holds the parsed list at 0 and the answered version at 1.
            long version = (Long) page.get(1);
            if (version == 0 || versions.contains(version)) {
                return versions.size();
            }
            // Without the seen-version list, a cloud that keeps answering the last version would
            // make the loop request and store the same page forever.
            versions.add(version);
            SharedPreferencesUtils.setSharedlongData(context, stampKey, version);
            if (sport) {
                SportAllDB.getInstance(context).insertSportInfoListFromServer((List<SportInfo>) page.get(0), null);
            } else {
                SleepAllDB.getInstance(context).insertSleepInfoListFromServer((List<SleepInfo>) page.get(0), null);
            }
            host.settle();
        }
    }

    /**
     * Height (byte)178 is -78 as a Java byte, yet the cloud keeps 178 and login writes back the
     * same byte, so the assertions compare bytes. The note switch is never set and comes back
     * false. The 7:15 alarm is compared as 435 minutes.
     */
    @Test
    public void profileSetOnTheScreensComesBackIntoTheTablesAtLogin() throws Exception {
        UseInfoData user = new UseInfoData();
        user.setUserName("Ann Lee");
        user.setGender((byte) 1);
        user.setUserAgeDate("1990/05/01");
        user.setHeight((byte) 178);
        user.setWeight(72);
        SetGoalInfo goal = new SetGoalInfo();
        goal.setGoalSteps(8000);
        goal.setGoalCalorie(300);
        SettingNoteInfo note = new SettingNoteInfo();
        note.setTelStartTime((int) DateConvertUtils.convertStringToTimeT("07:30", "HH:mm"));
        note.setTelEndTime((int) DateConvertUtils.convertStringToTimeT("22:00", "HH:mm"));
        note.setTelSwitchType(true);
        note.setNoteStartTime((int) DateConvertUtils.convertStringToTimeT("09:00", "HH:mm"));
        note.setNoteEndTime((int) DateConvertUtils.convertStringToTimeT("21:30", "HH:mm"));
        AlarmInfo alarm = new AlarmInfo();
        alarm.setDaysOfWeek((byte) 0x05);
        alarm.setNotification("Run");
        alarm.setAlarmSwitch((byte) 1);
        alarm.setHour((byte) 7);
        alarm.setMinute((byte) 15);
        AW600Info.getInstance().setUserInfoData(user);
        AW600Info.getInstance().setGoalInfoData(goal);
        AW600Info.getInstance().setSetingInfoData(note);
        AW600Info.getInstance().setAlarmListInfos(new ArrayList<AlarmInfo>(Arrays.asList(alarm)));
        // Sends the profile held in AW600Info, so all four setters must run before this call.
        JumpToSeverRequest.getInstance().jumpToSetUser(context);
        host.settle();
        // The uploaded profile sits under profile.basic in the user's cloud record.
        assertEquals(178, cloud.kept(HUID).getJSONObject("profile").getJSONObject("basic").getInt("height"));

        // another phone: nothing in memory or in the tables
        AW600Info.getInstance().clearWhileLogout();
        loginProfile();

        UseInfoData userBack = host.query(l -> UseInfoDB.getInstance(context).quert(l));
        assertEquals("Ann Lee", userBack.getUserName());
        assertEquals(1, userBack.getGender());
        assertEquals("1990/05/01", userBack.getUserAgeDate());
        assertEquals((byte) 178, userBack.getHeight());
        assertEquals(72, userBack.getWeight());
        SetGoalInfo goalBack = host.query(l -> GoalStepDB.getIntance(context).quert(l));
        assertEquals(8000, goalBack.getGoalSteps());
        assertEquals(300, goalBack.getGoalCalorie());
        SettingNoteInfo noteBack = host.query(l -> SettingNoteDB.getIntance(context).quert(l));
        assertEquals(note.getTelStartTime(), noteBack.getTelStartTime());
        assertEquals(note.getTelEndTime(), noteBack.getTelEndTime());
        assertEquals(note.getNoteStartTime(), noteBack.getNoteStartTime());
        assertEquals(note.getNoteEndTime(), noteBack.getNoteEndTime());
        assertTrue(noteBack.isTelSwitchType());
        assertEquals(false, noteBack.isNoteSwitchType());
        List<AlarmInfo> alarms = host.query(l -> AlarmDB.getInstance(context).queryAllDatas(l));
        assertEquals(1, alarms.size());
        assertEquals(0x05, alarms.get(0).getDaysOfWeek());
        assertEquals("Run", alarms.get(0).getNotification());
        assertEquals(7 * 60 + 15, alarms.get(0).getHour() * 60 + alarms.get(0).getMinute());
    }

    /**
     * The local row and the upload use the same user. After unitType is removed from the cloud's
     * basic section, jumpToGetUser must leave the table as it was, so every field reads back
     * unchanged.
     */
    @Test
    public void profileFetchWithoutUnitTypeKeepsTheLocalUser() throws Exception {
        UseInfoData user = new UseInfoData();
        user.setUserName("Ann Lee");
        user.setUserAgeDate("1990/05/01");
        user.setHeight((byte) 178);
        user.setWeight(72);
        AW600Info.getInstance().setUserInfoData(user);
        UseInfoDB.getInstance(context).udapterData(user, CloudSyncTest.<Long>ignore());
        JumpToSeverRequest.getInstance().jumpToSetUser(context);
        host.settle();
        // the profile the cloud answers has no unit type in its basic section
        cloud.kept(HUID).getJSONObject("profile").getJSONObject("basic").remove("unitType");

        JumpToSeverRequest.getInstance().jumpToGetUser(context);
        host.settle();

        UseInfoData userBack = host.query(l -> UseInfoDB.getInstance(context).quert(l));
        assertEquals("Ann Lee", userBack.getUserName());
        assertEquals("1990/05/01", userBack.getUserAgeDate());
        assertEquals((byte) 178, userBack.getHeight());
        assertEquals(72, userBack.getWeight());
    }

    @Test
    public void bindKeepsTheDeviceCodeAndTheBoundDeviceComesBack() throws Exception {
        // The bind reads MAC and firmware version from preferences. The device code the cloud
        // hands out is kept and read through HttpBobys.getDeviceCode.
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.MAC, MAC);
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.VERSION, "V2.1.0");
        JumpToSeverRequest.getInstance().jumpToBindDevice(context);
        host.settle();
        // Captured after the first bind, so the second bind can be checked for keeping the same
        // code and a single cloud device.
        String deviceCode = HttpBobys.getDeviceCode(context);
        JSONArray devices = cloud.kept(HUID).getJSONArray("devices");
        assertEquals(1, devices.length());
        assertEquals(MAC, devices.getJSONObject(0).getString("uniqueId"));
        assertEquals("V2.1.0", devices.getJSONObject(0).getString("firmwareVersion "));

        JumpToSeverRequest.getInstance().jumptoGetBindDevice(context);
        host.settle();
        // jumptoGetBindDevice stores the bound device in DeviceDB, and host.query reads it back.
        DeviceInfo device = host.query(l -> DeviceDB.getIntance(context).quert(l));
        assertEquals(MAC, device.getBtMAC());
        // the same band bound again keeps its code
        JumpToSeverRequest.getInstance().jumpToBindDevice(context);
        host.settle();
        assertEquals(deviceCode, HttpBobys.getDeviceCode(context));
        assertEquals(1, cloud.kept(HUID).getJSONArray("devices").length());
    }

    /**
     * Before the upload, 4 sport detail rows and 60 sleep minutes wait. Afterwards the cloud holds
     * one day total of 610 steps tagged with the device code from the bind. It also holds two
     * sport entries, type 5 with the three walk minutes and type 4 for the run, plus three sleep
     * sample points. No local row still waits.
     */
    @Test
    public void uploadSendsWhatWaitsAndMarksItUploaded() throws Exception {
        // bound on the phone but not yet in the cloud: the upload binds first
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.MAC, MAC);
        SportAllDB.getInstance(context).udpteSportSet(morning(today()), null);
        SleepAllDB.getInstance(context).insertSleepInfoList(night(today()), null);
        // Lets both storage jobs finish before the waiting rows are counted.
        host.settle();
        assertEquals(4, SportInfoDB.getInstance(context).selectInfoListNeverUpload().size());
        assertEquals(60, SleepInfoDB.getInstance(context).selectSleepDataIsUpdload().size());

        mainScreenUpload();

        JSONObject kept = cloud.kept(HUID);
        String deviceCode = HttpBobys.getDeviceCode(context);
        JSONObject total = kept.getJSONArray("totals").getJSONObject(0);
        assertEquals(deviceCode, total.getString("deviceCode"));
        assertEquals(610, total.getJSONObject("sportBasicInfo").getInt("steps"));
        JSONArray sport = kept.getJSONArray("sport");
        assertEquals(2, sport.length());
        assertEquals(5, sport.getJSONObject(0).getInt("sportType"));
        assertEquals(3, sport.getJSONObject(0).getJSONArray("sportBasicInfos").length());
        assertEquals(4, sport.getJSONObject(1).getInt("sportType"));
        JSONArray samples = kept.getJSONArray("sleep").getJSONObject(0).getJSONArray("samplePoints");
        assertEquals(3, samples.length());
        assertEquals("SLEEP_DEEP", samples.getJSONObject(1).getString("key"));
        assertEquals(0, SportInfoDB.getInstance(context).selectInfoListNeverUpload().size());
        assertEquals(0, SleepInfoDB.getInstance(context).selectSleepDataIsUpdload().size());
    }

    /**
     * Each morning() write gives the cloud 2 sport entries, so two writes make 4; the sleep write
     * is one more. loginHistory then downloads one version per write: 2 for sport and 1 for sleep.
     */
    @Test
    public void historyByVersionFillsAnEmptyPhonePageByPage() throws Exception {
        // what an earlier phone sent for its band: two sport writes and one of sleep
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.MAC, MAC);
        JumpToSeverRequest.getInstance().jumpToBindDevice(context);
        host.settle();
        List<SportInfo> first = morning("20240310");
        List<SportInfo> second = morning("20240311");
        List<SleepInfo> night = night("20240311");
        HttpClientManager.getInstance(context).addSportsData(first, null);
        host.settle();
        HttpClientManager.getInstance(context).addSportsData(second, null);
        HttpClientManager.getInstance(context).addSleepInfoData(night, null);
        host.settle();
        assertEquals(4, cloud.kept(HUID).getJSONArray("sport").length());
        // the new phone, signed in, has no band code yet
        SharedPreferencesUtils.setSharedStringData(context, HttpBobys.deviceCode, "");

        assertEquals(2, loginHistory(true));
        assertEquals(1, loginHistory(false));

        List<SportInfo> sport = SportInfoDB.getInstance(context).quertSportData();
        List<Integer> expected = times(first);
        expected.addAll(times(second));
        Collections.sort(expected);
        assertEquals(expected, times(sport));
        // With rows in time order, index 3 is the 09:30 run of 20240310 with 300 steps.
        assertEquals(300, sport.get(3).getSteps());
        assertEquals(SportInfo.SPORT_TYPE_RUN, sport.get(3).getSportType());
        // Downloaded rows also feed the day table, giving 610 steps for 20240311.
        assertEquals(610, SportDayDB.getInstance(context).selectSportDayData(20240311).getDay_steps());
        assertEquals(times(night), times(SleepInfoDB.getInstance(context).selecetSleepList()));
        // what came from the cloud is not sent back
        assertEquals(0, SportInfoDB.getInstance(context).selectInfoListNeverUpload().size());
        assertEquals(0, SleepInfoDB.getInstance(context).selectSleepDataIsUpdload().size());
    }

    @Test
    public void aFailingCloudLeavesTheLocalDataAsItWas() throws Exception {
        UseInfoData user = new UseInfoData();
        user.setUserName("Ann Lee");
        user.setWeight(72);
        UseInfoDB.getInstance(context).udapterData(user, CloudSyncTest.<Long>ignore());
        SetGoalInfo goal = new SetGoalInfo();
        goal.setGoalSteps(8000);
        GoalStepDB.getIntance(context).insertData(goal, CloudSyncTest.<Long>ignore());
        SharedPreferencesUtils.setSharedStringData(context, HttpBobys.deviceCode, "1");
        SportAllDB.getInstance(context).udpteSportSet(morning(today()), null);
        SleepAllDB.getInstance(context).insertSleepInfoList(night(today()), null);
        host.settle();
        cloud.failWith(500);

        JumpToSeverRequest.getInstance().jumpToGetUser(context);
        mainScreenUpload();

        UseInfoData userBack = host.query(l -> UseInfoDB.getInstance(context).quert(l));
        assertEquals("Ann Lee", userBack.getUserName());
        assertEquals(72, userBack.getWeight());
        assertEquals(8000, host.<SetGoalInfo>query(l -> GoalStepDB.getIntance(context).quert(l)).getGoalSteps());
        assertEquals(4, SportInfoDB.getInstance(context).selectInfoListNeverUpload().size());
        assertEquals(60, SleepInfoDB.getInstance(context).selectSleepDataIsUpdload().size());
        cloud.clear();
        assertEquals(0, cloud.kept(HUID).getJSONArray("sport").length());
    }
}
