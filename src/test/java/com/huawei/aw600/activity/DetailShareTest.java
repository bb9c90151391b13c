package com.huawei.aw600.activity;

import static com.huawei.aw600.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.UVDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.modle.SleepChartViewData;
import com.huawei.aw600.modle.SportPeriodData;
import com.huawei.aw600.view.DetailViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.SdkSettings;

/**
 * The day and month details and the shares from the main screen of a bound user whose days the sync
 * has put in the database, following the screens by the taps a user makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class DetailShareTest {
    private AppHost host;
    private final List<SportInfo> sport = new ArrayList<SportInfo>();
    private final List<SleepInfo> sleep = new ArrayList<SleepInfo>();
    private final List<UVInfo> readings = new ArrayList<UVInfo>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost().bound();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Each ring opens its tab on today; "previous" shows the day before with its chart, "next" today again. */
    @Test
    public void dayDetailShowsTheDayAndTheNextAfterNext() throws Exception {
        walk(1, 100, 110);
        walk(0, 120, 90, 60);
        night(1, 30, 60);
        night(0, 30, 30);
        uv(0, "0900", 4);
        uv(0, "0930", 8);

        Activity detail = sportDetail();
        assertEquals(DetailDataActivity.FROM_STEP, ((DetailViewPager) detail.findViewById(R.id.detail_viewpager)).getCurrentItem());
        assertEquals("270", text(detail, R.id.detail_total_value));
        SportPeriodData[] hours = ReflectionHelpers.getField(detail.findViewById(R.id.detail_sport_chartview), "sportPeriodDataList");
        assertEquals(270, hours[8].getTotalSteps());
        host.click(R.id.detail_sports_calendar_pre);
        assertEquals("210", text(detail, R.id.detail_total_value));
        assertEquals(date(1), text(detail, R.id.detail_sport_date));
        host.click(R.id.detail_sports_calendar_next);
        assertEquals("270", text(detail, R.id.detail_total_value));
        assertEquals(date(0), text(detail, R.id.detail_sport_date));

        host.back();
        detail = host.click(R.id.circle_sleep);
        assertEquals(DetailDataActivity.FROM_SLEEP, ((DetailViewPager) detail.findViewById(R.id.detail_viewpager)).getCurrentItem());
        assertEquals("1h0min", text(detail, R.id.detail_total_sleep_value));
        host.click(R.id.detail_sleep_calendar_pre);
        assertEquals("1h30min", text(detail, R.id.detail_total_sleep_value));
        assertEquals("1h0min", text(detail, R.id.detail_deep_sleep_value));
        List<SleepChartViewData> segments = ReflectionHelpers.getField(detail.findViewById(R.id.detail_sleep_chartview), "arr");
        assertEquals(2, segments.size());
        assertEquals(SleepChartViewData.S_SLEEP_SHALLOW, segments.get(0).getType());
        assertEquals(at(2, "2300") + 29 * 60, segments.get(0).getEndTime());
        assertEquals(SleepChartViewData.S_SLEEP_DEEP, segments.get(1).getType());
        host.click(R.id.detail_sleep_calendar_next);
        assertEquals("1h0min", text(detail, R.id.detail_total_sleep_value));

        // the UV page's ring: the readings newest first; a row shows its reading
        Activity main = host.back();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        detail = host.click(R.id.circle_uv);
        assertEquals(DetailDataActivity.FROM_UV, ((DetailViewPager) detail.findViewById(R.id.detail_viewpager)).getCurrentItem());
        assertEquals("6-9", text(detail, R.id.detail_uv_level_rate));
        ListView list = (ListView) detail.findViewById(R.id.detail_uv_listview);
        assertEquals(2, list.getCount());
        host.waitFor(1000);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("3-5", text(detail, R.id.detail_uv_level_rate));
    }

    /** The month of the day detail shows the month's days and averages; "previous" the month before. */
    @Test
    public void monthShowsTheMonthsTotalsAndThePreviousMonth() throws Exception {
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        walk(0, 100, 100, 100);
        walk(dayOfMonth + 5, 150, 150, 150, 150);
        night(0, 20, 40);
        Activity detail = sportDetail();

        Activity month = touch(detail.findViewById(R.id.detail_sport_month));
        assertTrue(month instanceof DetailMonthActivity);
        assertEquals(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy-MM"), text(month, R.id.detail_month_date));
        assertEquals("Daily average: 300 steps", text(month, R.id.detail_month_ver_step));
        float[] days = ReflectionHelpers.getField(month.findViewById(R.id.detail_month_sport_chartview), "monthSportDates");
        assertEquals(300f, days[dayOfMonth - 1], 0f);
        assertEquals("Average sleep: 1h0min", text(month, R.id.detail_month_ver_sleep));
        int[] nights = ReflectionHelpers.getField(month.findViewById(R.id.detail_month_sleep_chartview), "sleepMonthDates");
        assertEquals(60, nights[dayOfMonth - 1]);

        host.click(R.id.detail_month_cal_btn);
        assertEquals("Daily average: 1.2 kcal", text(month, R.id.detail_month_ver_step));
        host.click(R.id.detail_month_pre);
        assertEquals(DateConvertUtils.convertUTCToUser(System.currentTimeMillis() - (dayOfMonth + 5) * 86400000L, "yyyy-MM"),
                text(month, R.id.detail_month_date));
        assertEquals("Daily average: 2.4 kcal", text(month, R.id.detail_month_ver_step));
        host.click(R.id.detail_month_step_btn);
        assertEquals("Daily average: 600 steps", text(month, R.id.detail_month_ver_step));
        host.click(R.id.detail_month_next);
        assertEquals("Daily average: 300 steps", text(month, R.id.detail_month_ver_step));
    }

    /**
     * Each share screen shows the day it was opened on (the sport goal as the goal screens keep it), makes a
     * picture of itself and hands it to the service chosen; the service's answer comes back to that screen.
     */
    @Test
    public void sharesHandAPictureOfTheScreenToTheChosenService() throws Exception {
        installed("com.tencent.mm");
        installed("com.sina.weibo");
        SdkSettings.weibo = new SdkSettings.ThirdAccount("5501", "wb-token", "ann");
        GoalStepDB.getIntance(host.app).insertData(new SetGoalInfo(600, 300, 0), id -> { });
        uv(0, "0900", 4);
        uv(0, "0930", 8);
        walk(0, 100, 100, 100);
        night(0, 20, 40);
        Activity detail = sportDetail();

        Activity share = touch(detail.findViewById(R.id.detail_sport_share));
        assertTrue(share instanceof ShareSportActivity);
        assertEquals("300", text(share, R.id.step_note_txt));
        assertTrue(text(share, R.id.step_finish).endsWith("50%"));
        assertSame(share, shared(R.id.share_sport_wechat, "wechat", "session"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.sport_share).getVisibility());
        host.back();

        tap(detail.findViewById(R.id.radio_sleep));
        share = touch(detail.findViewById(R.id.detail_sleep_share));
        assertEquals("1h0min", text(share, R.id.share_sleep_time_txt));
        assertSame(share, shared(R.id.share_sleep_wechatment, "wechat", "timeline"));
        host.back();

        tap(detail.findViewById(R.id.radio_uv));
        ListView list = (ListView) detail.findViewById(R.id.detail_uv_listview);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        share = host.click(R.id.uv_share);
        assertEquals("3-5", text(share, R.id.uv_level_note_txt));
        // Weibo signs in first, then answers the screen that shared, which stays the one screen of its kind
        assertSame(share, shared(R.id.share_uv_weibo, "weibo", "multi"));
        assertEquals(View.GONE, share.findViewById(R.id.uv_share_from).getVisibility());
        host.back();

        tap(detail.findViewById(R.id.radio_sport));
        Activity month = touch(detail.findViewById(R.id.detail_sport_month));
        host.click(R.id.month_share);
        assertSame(month, shared(R.id.share_month_weibo, "weibo", "single"));
        assertEquals(View.VISIBLE, month.findViewById(R.id.month_share).getVisibility());
    }

    /** Taps a share button; checks the picture the service was handed and returns the screen the answer came back to. */
    private Activity shared(int button, String service, String target) throws Exception {
        int before = SdkSettings.shares.size();
        Activity back = host.click(button);
        assertEquals(before + 1, SdkSettings.shares.size());
        SdkSettings.Share share = SdkSettings.shares.get(before);
        assertEquals(service + " " + target, share.service + " " + share.target);
        // a picture of the screen: its width, down to the bottom of the card
        BitmapFactory.Options picture = new BitmapFactory.Options();
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.imagePath, picture);
        assertEquals(back.getWindow().getDecorView().getWidth(), picture.outWidth);
        assertTrue(picture.outHeight > 100);
        long same = host.openScreens().stream().filter(s -> s.getClass() == back.getClass()).count();
        assertEquals(1, same);
        return back;
    }

    /** Starts with the days synced and taps the sport ring of the main screen. */
    private Activity sportDetail() throws Exception {
        synced();
        host.start();
        return host.click(R.id.circle_sport);
    }

    /** The band's minutes and nights as the sync saves them, and the UV tests' readings, as MainFragment saves them. */
    private void synced() throws Exception {
        SportAllDB.getInstance(host.app).udpteSportSet(sport, null);
        new SleepAllDB(host.app).insertSleepInfoList(sleep, null);
        for (UVInfo reading : readings) {
            UVDB.getIntance(host.app).insertUVInfo(reading, id -> { });
            host.settle();
        }
        host.settle();
    }

    /** Walking minutes from 08:00 of that day, 4 cal a hundred steps. */
    private void walk(int daysAgo, int... steps) {
        for (int i = 0; i < steps.length; i++) {
            SportInfo info = new SportInfo(SportInfo.SPORT_TYPE_STEP, steps[i], steps[i] * 7 / 10, steps[i] * 4 / 100);
            info.setTime(at(daysAgo, "0800") + i * 60);
            sport.add(info);
        }
    }

    /** The night before that day, from 23:00: light, then deep minutes. */
    private void night(int daysAgo, int light, int deep) {
        for (int i = 0; i < light + deep; i++) {
            SleepInfo info = new SleepInfo();
            info.setTime(at(daysAgo + 1, "2300") + i * 60);
            info.setSleepType(i < light ? 2 : 1);
            sleep.add(info);
        }
    }

    /** A UV test's reading. */
    private void uv(int daysAgo, String hhmm, int level) {
        UVInfo info = new UVInfo();
        info.setTime(at(daysAgo, hhmm));
        info.setLevel(level);
        readings.add(info);
    }

    private void installed(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(host.app.getPackageManager()).installPackage(app);
    }

    private static int at(int daysAgo, String hhmm) {
        String day = DateConvertUtils.convertUTCToUser(System.currentTimeMillis() - daysAgo * 86400000L, "yyyyMMdd");
        return (int) (DateConvertUtils.convertUserToUTCMill(day + hhmm, "yyyyMMddHHmm") / 1000);
    }

    private static String date(int daysAgo) {
        return DateConvertUtils.convertUTCToUser(System.currentTimeMillis() - daysAgo * 86400000L, "yyyy-MM-dd");
    }

    /** A finger on a view that acts on touch (the detail pages' bottom buttons); runs until the app waits. */
    private Activity touch(View view) throws Exception {
        host.waitFor(1000);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
        return host.runUntilUser();
    }

    /** A tap on a tab (a radio button checks itself, with no click listener); runs until the app waits. */
    private Activity tap(View tab) throws Exception {
        host.waitFor(1000);
        tab.performClick();
        return host.runUntilUser();
    }
}
