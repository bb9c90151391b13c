/*
 * Exercises the sport and sleep storage code under Robolectric. Band records go in through
 * SportAllDB and SleepAllDB, or straight into the detail tables, and the day and month tables, the
 * health cache query and the statistics rebuild are then read back against hand-computed totals.
 * Helpers build one-minute records from yyyyMMddHHmm strings via AppHost.at. Every test calls
 * settle after its writes, so executor and main-thread work has finished before any assertion.
 * setUp switches the default zone to Asia/Shanghai, and tearDown drains pending work, releases
 * DBHelper's reference and restores the zone.
 */
package com.huawei.aw600.db;

import static com.huawei.aw600.AppHost.at;
import static com.huawei.aw600.AppHost.sport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.db.abs.SleepDayDB;
import com.huawei.aw600.db.abs.SleepInfoDB;
import com.huawei.aw600.db.abs.SleepMonthDB;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.abs.SportMonthDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.huawei.aw600.utils.HealthDatasManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The sport and sleep storage jobs: band records into the detail, day and month tables, the health
 * cache read back from them, and the one-shot statistics rebuild. The phone is east of UTC so that a
 * day or month key taken in the wrong unit or zone shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthDbJobsTest {

    /**
     * Robolectric's application context, passed to every table accessor and storage job below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        // Saved so tearDown can restore the JVM-wide default zone; later test classes in the same
        // run would otherwise see Shanghai time.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() throws Exception {
        // Drains still-queued jobs before the database reference is released, so no job runs after
        // release.
        settle();
        DBHelper.getReference().release();
        TimeZone.setDefault(zone);
    }

    /** Runs what the DB executor holds, then what it posted to the main thread, until both are idle. */
    private static void settle() throws Exception {
        // Each round waits up to 20 seconds on an empty task submitted to the DB executor, then
        // runs the main looper's pending messages. Ten rounds leave room for work that hops from
        // executor to main thread and back several times. A job that never finishes makes get
        // throw TimeoutException, which fails the test.
        for (int i = 0; i < 10; i++) {
            MyScheduledExecutorService.getService().submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The date offset days from now, in the default zone, as yyyyMMdd. The L suffix makes the
     * product a long; as an int, 25 * 86400000 = 2160000000 would overflow past 2147483647.
     */
    private static String day(int offset) {
        return DateConvertUtils.convertUTCToUser(System.currentTimeMillis() + offset * 86400000L, "yyyyMMdd");
    }

    /** One record a minute of the given type, count minutes from start. */
    private static void sleep(List<SleepInfo> list, int start, int count, int type) {
        // Times are in seconds, as AppHost.at returns them, so consecutive records sit 60 apart.
        for (int i = 0; i < count; i++) {
            SleepInfo info = new SleepInfo();
            info.setTime(start + i * 60);
            info.setSleepType(type);
            list.add(info);
        }
    }

    /** A night from 23:00 of the day before sleepDay: 30 min light, 60 min deep, 6 min awake, 25 min light. */
    private static List<SleepInfo> night(String sleepDay) {
        // Records after midnight belong to sleepDay itself, and the sleep day row is keyed on that
        // day: 20240310 in the first test, with the eve 20240309.
        String eve = DateConvertUtils.getNextOrPreDay(Integer.parseInt(sleepDay), -1);
        List<SleepInfo> list = new ArrayList<SleepInfo>();
        // In the assertions type 2 counts as light and type 1 as deep. That gives light
        // 23:00–23:29, deep 23:30–00:29, then no record until 00:35.
        sleep(list, at(eve + "2300"), 30, 2);
        sleep(list, at(eve + "2330"), 60, 1);
        sleep(list, at(sleepDay + "0035"), 25, 2);
        return list;
    }

    /**
     * The three trailing arguments of sport are steps, meters and calories, as the sums in
     * assertFirstSportDay show. The first day has walks at 08:00 and 08:01 and a run at 09:30; the
     * second day has one valid record.
     */
    private static List<SportInfo> sportDays(String first, String second) {
        List<SportInfo> list = new ArrayList<SportInfo>();
        list.add(sport(at(first + "0800"), SportInfo.SPORT_TYPE_STEP, 100, 70, 4));
        list.add(sport(at(first + "0801"), SportInfo.SPORT_TYPE_STEP, 120, 80, 5));
        list.add(sport(at(first + "0930"), SportInfo.SPORT_TYPE_RUN, 300, 400, 25));
        list.add(sport(at(second + "1000"), SportInfo.SPORT_TYPE_STEP, 60, 40, 3));
        // more than 30 steps without calories is not a band record: dropped
        list.add(sport(at(second + "1100"), SportInfo.SPORT_TYPE_STEP, 50, 30, 0));
        return list;
    }

    /**
     * First-day sums: steps 100+120+300=520, calories 4+5+25=34, meters 70+80+400=550, of which
     * walking 220 and running 300. The per-minute arrays are indexed by minute of the day, so
     * 08:00 is 480 and 09:30 is 570.
     */
    private static void assertFirstSportDay(SportDayInfo info) {
        assertEquals(520, info.getDay_steps());
        assertEquals(34, info.getDay_kCalories());
        assertEquals(550, info.getDay_meters());
        assertEquals(220, info.getDaySteps_Step());
        assertEquals(300, info.getDaySteps_run());
        assertEquals(100, info.getStepList()[8 * 60]);
        assertEquals(120, info.getStepList()[8 * 60 + 1]);
        assertEquals(25, info.getkCalList()[9 * 60 + 30]);
    }

    /**
     * From night(): deep 60, light 30+25=55, total 115. The five minutes 00:30–00:34 without
     * records come out as one awake spell of 5 minutes.
     */
    private static void assertNight(SleepDayInfo info) {
        assertEquals(60, info.getDeepDuration());
        assertEquals(55, info.getLightDuration());
        assertEquals(115, info.getDaySleeps());
        assertEquals(1, info.getAwakeDuration());
        assertEquals(5, info.getAwakeTime());
    }

    /**
     * Each job reports once through the listener, so two results mean both finished. The month
     * average divides by the two days with data: (520+60)/2=290. totalStepList holds March's 31
     * days at index day minus one, so the 10th is [9] and the 12th is [11].
     */
    @Test
    public void bandSportAndSleepLandInDayAndMonthTables() throws Exception {
        final List<String> results = new ArrayList<String>();
        DBListener<String> listener = new DBListener<String>() {
            @Override
            public void restult(String result) {
                results.add(result);
            }
        };
        new SportAllDB(context).udpteSportSet(sportDays("20240310", "20240312"), listener);
        new SleepAllDB(context).insertSleepInfoList(night("20240310"), listener);
        settle();
        assertEquals(2, results.size());

        assertFirstSportDay(SportDayDB.getInstance(context).selectSportDayData(20240310));
        assertEquals(60, SportDayDB.getInstance(context).selectSportDayData(20240312).getDay_steps());
        SportMonthInfo sportMonth = SportMonthDB.getInstance(context).selectSportMonthData(202403);
        assertEquals((520 + 60) / 2, sportMonth.getAveTotalSteps());
        assertEquals(520, sportMonth.getTotalStepList()[9]);
        assertEquals(60, sportMonth.getTotalStepList()[11]);
        assertEquals(31, sportMonth.getTotalStepList().length);

        List<SleepDayInfo> sleepDays = SleepDayDB.getInstance(context).selectSleepDayList();
        assertEquals(1, sleepDays.size());
        assertEquals(20240310, sleepDays.get(0).getTime());
        assertNight(sleepDays.get(0));
        SleepMonthInfo sleepMonth = SleepMonthDB.getInsatance(context).selectSleepMonthData(202403);
        assertEquals(115, sleepMonth.getAveSleepTime());
        assertEquals(115, sleepMonth.getSleepTime()[9]);
    }

    /**
     * Sport is saved on day(-3) and day(-1), and a night ending on day(-1). The cache lists sport
     * days from the first saved day through today, with zero rows for day(-2) and today. It lists
     * sleep days from day(-1) through today. Both storage jobs accept a null listener here.
     */
    @Test
    public void healthCacheReturnsTheSavedDaysGapFilledUpToToday() throws Exception {
        new SportAllDB(context).udpteSportSet(sportDays(day(-3), day(-1)), null);
        new SleepAllDB(context).insertSleepInfoList(night(day(-1)), null);
        settle();

        final List<List<SportDayInfo>> sport = new ArrayList<List<SportDayInfo>>();
        final List<List<SleepDayInfo>> sleep = new ArrayList<List<SleepDayInfo>>();
        HealthDatasManagerUtils.getInstance().queryDatasFromDB(context,
                new HealthDatasManagerUtils.ISleepSportDatasCallBack() {
                    @Override
                    public void onDatasQuerySuccesful(List<SportDayInfo> sportDayInfos, List<SleepDayInfo> sleepDayInfos,
                            List<com.huawei.aw600.db.info.CheckAllInfo> timeLineInfos,
                            List<com.huawei.aw600.db.info.UVDayInfo> uvListInfos) {
                        sport.add(sportDayInfos);
                        sleep.add(sleepDayInfos);
                    }
                }, null);
        settle();

        assertEquals(1, sport.size());
        List<SportDayInfo> days = sport.get(0);
        String[] expected = { day(-3), day(-2), day(-1), day(0) };
        assertEquals(expected.length, days.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Integer.parseInt(expected[i]), days.get(i).getTime());
        }
        assertFirstSportDay(days.get(0));
        assertEquals(0, days.get(1).getDay_steps());
        assertEquals(60, days.get(2).getDay_steps());
        assertEquals(0, days.get(3).getDay_steps());

        List<SleepDayInfo> nights = sleep.get(0);
        assertEquals(2, nights.size());
        assertEquals(Integer.parseInt(day(-1)), nights.get(0).getTime());
        assertNight(nights.get(0));
        assertEquals(Integer.parseInt(day(0)), nights.get(1).getTime());
        assertEquals(0, nights.get(1).getDaySleeps());
    }

    /**
     * Calling insertSportData and insertListData with false writes only detail rows, as the
     * assertNull on the day table shows, so the rebuild must derive the day and month rows itself.
     * day(-2) and day(-1) can fall in different months, so each month row is looked up by its own
     * key d/100 at index d%100-1. For example, 20240310 gives 202403 and index 9.
     */
    @Test
    public void upgradeRebuildsDayAndMonthTablesFromRawRows() throws Exception {
        SportInfoDB.getInstance(context).insertSportData(sportDays(day(-2), day(-1)), false);
        SleepInfoDB.getInstance(context).insertListData(night(day(-1)), false);
        assertNull(SportDayDB.getInstance(context).selectSportDayData(Integer.parseInt(day(-2))));

        final List<String> results = new ArrayList<String>();
        new UpgradeTheStaticTableUtil(context).upgradeDayAndMonthDatas(new DBListener<String>() {
            @Override
            public void restult(String result) {
                results.add(result);
            }
        });
        settle();
        assertEquals("upgrade done", results.get(0));

        assertFirstSportDay(SportDayDB.getInstance(context).selectSportDayData(Integer.parseInt(day(-2))));
        assertEquals(60, SportDayDB.getInstance(context).selectSportDayData(Integer.parseInt(day(-1))).getDay_steps());
        int[][] monthDays = { { Integer.parseInt(day(-2)), 520 }, { Integer.parseInt(day(-1)), 60 } };
        for (int[] d : monthDays) {
            SportMonthInfo month = SportMonthDB.getInstance(context).selectSportMonthData(d[0] / 100);
            assertNotNull(month);
            assertEquals(d[1], month.getTotalStepList()[d[0] % 100 - 1]);
        }

        List<SleepDayInfo> sleepDays = SleepDayDB.getInstance(context).selectSleepDayList();
        assertEquals(1, sleepDays.size());
        assertEquals(Integer.parseInt(day(-1)), sleepDays.get(0).getTime());
        assertNight(sleepDays.get(0));
        SleepMonthInfo sleepMonth = SleepMonthDB.getInsatance(context).selectSleepMonthData(Integer.parseInt(day(-1)) / 100);
        assertEquals(115, sleepMonth.getSleepTime()[Integer.parseInt(day(-1)) % 100 - 1]);
    }

    /**
     * Records at exactly 00:00 of the first rebuilt day must be counted. That gives steps
     * 100+120=220 and calories 4+5=9, and the 90 deep minutes from that midnight make a sleep day
     * keyed on first.
     */
    @Test
    public void upgradeCountsSportAndSleepFromMidnightOfTheFirstRebuiltDay() throws Exception {
        // the rebuild starts on the 1st of this month from the 15th on, else on the 1st of the month before
        String today = day(0);
        // Example: for today 20240310, first starts as 20240301 and, since 10 is under 15, moves
        // one month back through getNextMonth. For 20240320 it stays 20240301.
        int first = Integer.parseInt(today.substring(0, 6) + "01");
        if (Integer.parseInt(today.substring(6)) < 15) {
            first = DateConvertUtils.getNextMonth(first, -1);
        }
        List<SportInfo> list = new ArrayList<SportInfo>();
        list.add(sport(at(first + "0000"), SportInfo.SPORT_TYPE_STEP, 100, 70, 4));
        list.add(sport(at(first + "0800"), SportInfo.SPORT_TYPE_STEP, 120, 80, 5));
        SportInfoDB.getInstance(context).insertSportData(list, false);
        List<SleepInfo> night = new ArrayList<SleepInfo>();
        sleep(night, at(first + "0000"), 90, 1);
        SleepInfoDB.getInstance(context).insertListData(night, false);

        new UpgradeTheStaticTableUtil(context).upgradeDayAndMonthDatas(null);
        settle();

        SportDayInfo info = SportDayDB.getInstance(context).selectSportDayData(first);
        assertEquals(220, info.getDay_steps());
        assertEquals(9, info.getDay_kCalories());
        SleepDayInfo sleepDay = SleepDayDB.getInstance(context).selectSleepDayList().get(0);
        assertEquals(first, sleepDay.getTime());
        assertEquals(90, sleepDay.getDeepDuration());
    }

    /**
     * Lookups answer asynchronously, so the lambdas store results in a final array, and settle
     * runs them before the casts. Noon of 20240310 selects that day and March, whose sport average
     * is (520+60)/2=290. The mode range runs from 00:00 on the 10th to 00:00 on the 13th, covers
     * both sport days and yields two entries.
     */
    @Test
    public void dayAndMonthLookupsByTimeFindTheSavedRows() throws Exception {
        SportAllDB sportAll = new SportAllDB(context);
        SleepAllDB sleepAll = new SleepAllDB(context);
        sportAll.udpteSportSet(sportDays("20240310", "20240312"), null);
        sleepAll.insertSleepInfoList(night("20240310"), null);
        settle();

        final Object[] got = new Object[4];
        long noon = at("202403101200");
        sportAll.selectSportDayData(noon, r -> got[0] = r);
        sportAll.selectSportMonthData(noon, r -> got[1] = r);
        sleepAll.selectMonth(noon, r -> got[2] = r);
        sportAll.selectSportModeDay(at("202403100000"), at("202403130000"), r -> got[3] = r);
        settle();
        assertFirstSportDay((SportDayInfo) got[0]);
        assertEquals(290, ((SportMonthInfo) got[1]).getAveTotalSteps());
        assertEquals(115, ((SleepMonthInfo) got[2]).getAveSleepTime());
        assertEquals(2, ((List<?>) got[3]).size());
    }
    /**
     * Three 15-minute light naps: 12:30 on the 9th, 13:10 on the 10th and 00:10 on the 11th. The
     * kept naps are keyed on their own calendar day.
     */
    @Test
    public void shortSleepCountsOnlyAroundNoon() throws Exception {
        List<SleepInfo> naps = new ArrayList<SleepInfo>();
        sleep(naps, at("202403091230"), 15, 2);
        sleep(naps, at("202403101310"), 15, 2);
        sleep(naps, at("202403110010"), 15, 2);
        new SleepAllDB(context).insertSleepInfoList(naps, null);
        settle();

        // the 12:30 and 13:10 naps stay, the 15 minutes after midnight are no night's sleep
        List<SleepDayInfo> days = SleepDayDB.getInstance(context).selectSleepDayList();
        assertEquals(2, days.size());
        assertEquals(20240309, days.get(0).getTime());
        assertEquals(20240310, days.get(1).getTime());
        assertEquals(15, days.get(1).getDaySleeps());
    }

    /**
     * Light covers 23:00–23:59 on the 9th. The awake at 23:30 lands on a light minute, while the
     * one at 00:00 adds a light minute, for 60+1=61. The get-up at 03:30 reaches back to 01:40, so
     * all 60 deep minutes from 02:00 go and deep is 0. The night is keyed on the 10th.
     */
    @Test
    public void bandAwakeAndGetUpRecordsReshapeTheNight() throws Exception {
        List<SleepInfo> list = new ArrayList<SleepInfo>();
        sleep(list, at("202403092300"), 60, 2);
        // awake where a record exists is dropped; where none exists it is kept as light sleep
        sleep(list, at("202403092330"), 1, 3);
        sleep(list, at("202403100000"), 1, 3);
        sleep(list, at("202403100200"), 60, 1);
        // a get-up record removes the 110 minutes before it
        sleep(list, at("202403100330"), 1, 4);
        new SleepAllDB(context).insertSleepInfoList(list, null);
        settle();

        SleepDayInfo night = SleepDayDB.getInstance(context).selectSleepDayList().get(0);
        assertEquals(20240310, night.getTime());
        assertEquals(61, night.getLightDuration());
        assertEquals(0, night.getDeepDuration());
    }
}
