package com.huawei.aw600.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.abs.SleepDayDB;
import com.huawei.aw600.db.abs.SleepInfoDB;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.abs.UVDB;
import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.db.info.SleepDayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import server.UpgradeServer;

/**
 * The main screen from the launcher for a bound user, with the band stand-in beside the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class MainScreenTest {
    private final AppHost host;

    public MainScreenTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        UpgradeServer.shared().clear();
    }

    /** The start connects to the bound band and syncs it; its records reach the tables, the pages and the cloud; a pull syncs again. */
    @Test
    public void syncedRecordsReachTheTablesThePagesAndTheCloud() throws Exception {
        int midnight = (int) LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<byte[]> records = new ArrayList<byte[]>();
        // a night from 23:00 to 06:00, a record each 10 minutes, deep sleep from 01:00 to 03:00
        for (int t = midnight - 3600; t < midnight + 6 * 3600; t += 600) {
            records.add(record(t, t >= midnight + 3600 && t < midnight + 3 * 3600 ? 12 : 11, 0, 0));
        }
        int walk = midnight + 8 * 3600;
        records.add(record(walk, 4, 120, 5));
        records.add(record(walk + 60, 6, 200, 9));
        records.add(record(walk + 120, 4, 300, 10));
        host.band.setHistory(records.toArray(new byte[0][]));

        Activity main = host.bound().start();
        assertTrue(main instanceof MainActivity);
        int today = Integer.parseInt(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
        assertEquals(3, SportInfoDB.getInstance(host.app).quertSportData().size());
        assertEquals(7 * 60, SleepInfoDB.getInstance(host.app).selecetSleepList().size(), 20);
        assertEquals(620, SportDayDB.getInstance(host.app).selectSportDayData(today).getDay_steps());
        SleepDayInfo night = SleepDayDB.getInstance(host.app).selectSleepDayList().get(0);
        assertEquals(today, night.getTime());
        assertEquals("620", text(main, R.id.main_step));
        assertEquals(host.app.getString(R.string.time_line_step_precent) + "6%", text(main, R.id.mainfragment_step_percent));
        assertEquals(night.getDaySleeps() / 60 + "h" + night.getDaySleeps() % 60 + "min", text(main, R.id.main_sleep_time));
        assertEquals(1, ((ListView) main.findViewById(R.id.sliding_content)).getAdapter().getCount());
        assertEquals(620, host.cloud.kept(AppHost.HUID).getJSONArray("totals").getJSONObject(0)
                .getJSONObject("sportBasicInfo").getInt("steps"));

        host.band.setLatest(record(walk + 180, 4, 80, 3));
        pull(main, "SportView");
        assertEquals("700", text(main, R.id.main_step));
        assertEquals(700, SportDayDB.getInstance(host.app).selectSportDayData(today).getDay_steps());
    }

    /** Each header button opens its drawer and closes it again. */
    @Test
    public void headerButtonsOpenAndCloseTheirDrawers() throws Exception {
        Activity main = host.bound().start();
        DrawerLayout drawers = (DrawerLayout) main.findViewById(R.id.main_content_drawer_layout);
        View left = main.findViewById(R.id.left_frame);
        View right = main.findViewById(R.id.right_frame);

        for (int button : new int[] {R.id.main_setting_btn, R.id.main_personal_btn}) {
            View drawer = button == R.id.main_setting_btn ? left : right;
            host.click(button);
            showFor(main, 1000);
            assertTrue(drawers.isDrawerOpen(drawer));
            host.click(button);
            showFor(main, 1000);
            assertFalse(drawers.isDrawerVisible(drawer));
        }
    }

    /**
     * With Bluetooth off the sync bar asks to turn it on; a newer app and band image (fetched before) on the
     * upgrade server mark the user button when UpgradeService's check ends (its broadcast reaches the main screen).
     */
    @Test
    public void bluetoothOffIsToldAndANewerAppIsMarked() throws Exception {
        UpgradeServer.shared().addPackage(UpgradeServer.APP_PACKAGE, "V1.2.0", "AW600.apk", "apk".getBytes(StandardCharsets.UTF_8),
                "Faster sync");
        byte[] image = "image".getBytes(StandardCharsets.UTF_8);
        UpgradeServer.shared().addPackage(UpgradeServer.BAND_PACKAGE, "V1.6.0", "aw600Band.img", image, "Better sleep tracking");
        // an earlier check fetched that image and kept its md5
        Files.write(Paths.get(FileUtils.getDownLoadPath(), "aw600Band.img"), image);
        SharedPreferencesUtils.setSharedStringData(host.app, SharedPreferencesUtils.SERVICE_BAND_MD5,
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(image)).toString(16));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SharedPreferencesUtils.setSharedStringData(host.app, SharedPreferencesUtils.VERSION, "1.0.0");
        Activity main = host.bound().start();

        assertEquals(host.app.getString(R.string.syn_state_bt_disenable), text(main, R.id.syn_datas_note));
        assertEquals(R.drawable.main_user_icon_new,
                shadowOf(((ImageView) main.findViewById(R.id.main_personal_btn)).getDrawable()).getCreatedFromResId());
        host.click(R.id.syn_btn_1);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(0).getAction());
    }

    /** The home key, and Back while the band is connected, leave the app running for a refresh on return. */
    @Test
    public void homeAndBackKeysLeaveTheAppRunning() throws Exception {
        Activity main = host.bound().start();
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        host.runUntilUser();
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_GO_BACKGROUND));

        host.back();
        assertEquals(Intent.CATEGORY_HOME, host.outside.get(0).getCategories().iterator().next());
        assertFalse(main.isFinishing());
    }

    /** The UV test from its button takes the band's samples, keeps the level of the highest and shows it on the card. */
    @Test
    public void uvTestStoresAndShowsItsLevel() throws Exception {
        // with equal A and B readings a raw 13000 is level 15 at any time of day (a lower one is not)
        host.band.setUvSamples(uv(1000, 0x0100, 0x0100), uv(13000, 0x0100, 0x0100), uv(2000, 0x0100, 0x0100));
        Activity main = uvPage();
        host.click(R.id.uv_test_bt);
        host.click(R.id.main_uv_tv_btn);
        showFor(main, 8000);

        List<UVInfo> kept = UVDB.getIntance(host.app).selectUVinfos();
        assertEquals(1, kept.size());
        assertEquals(15, kept.get(0).getLevel());
        assertEquals(host.app.getString(R.string.main_uv_level_4), text(main, R.id.main_cicrl_uv_level));
        assertEquals("10+", text(main, R.id.main_uv_level_rate));
        assertEquals(List.of("A202", "A7"), uvFrames());
    }

    /** The material chosen in UVChooseActivity (from the left drawer) changes the start command: leather A2 00, plastic A2 02. */
    @Test
    public void uvMaterialChangesTheStartCommand() throws Exception {
        host.bound().start();
        host.click(R.id.main_setting_btn);
        host.click(R.id.left_fragment_uv_test);
        host.click(R.id.uv_choose_leather_state);
        assertTrue(host.click(R.id.act_uv_back) instanceof MainActivity);
        assertEquals(host.app.getString(R.string.left_fragment_uv_test_note), text(host.top(), R.id.left_fragment_uv_test_tv));
        host.click(R.id.main_setting_btn);
        ((ViewPager) host.top().findViewById(R.id.main_viewpager)).setCurrentItem(2);
        showFor(host.top(), 1000);
        host.click(R.id.uv_test_bt);
        host.click(R.id.main_uv_tv_btn);
        showFor(host.top(), 8000);

        assertEquals(List.of("A200", "A7"), uvFrames());
    }

    /** A test in the dark (no light on either sensor) keeps level 0. */
    @Test
    public void uvTestInTheDarkKeepsLevelZero() throws Exception {
        host.band.setUvSamples(uv(0, 0, 0), uv(0, 0, 0));
        Activity main = uvPage();
        host.click(R.id.uv_test_bt);
        host.click(R.id.main_uv_tv_btn);
        showFor(main, 8000);

        assertEquals(0, UVDB.getIntance(host.app).selectUVinfos().get(0).getLevel());
        assertEquals(host.app.getString(R.string.main_uv_level_1), text(main, R.id.main_cicrl_uv_level));
    }

    /** A bound user's main screen swiped to the UV page. */
    private Activity uvPage() throws Exception {
        Activity main = host.bound().start();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        return showFor(main, 1000);
    }

    /** An 8-byte UV sample: raw level, A and B readings. */
    static byte[] uv(int level, int a, int b) {
        return ByteBuffer.allocate(8).putInt(level).putShort((short) a).putShort((short) b).array();
    }

    /** The UV frames (A2 start, A7 stop) the band got, in hex. */
    private List<String> uvFrames() {
        List<String> frames = new ArrayList<String>();
        for (byte[] frame : host.band.getWritten()) {
            if (frame[0] == (byte) 0xA2 || frame[0] == (byte) 0xA7) {
                frames.add(hex(frame));
            }
        }
        return frames;
    }

    static String hex(byte[] frame) {
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** A 9-byte band record: time, type and value, distance, kcal. */
    static byte[] record(int time, int type, int value, int kcal) {
        return ByteBuffer.allocate(9).putInt(time).put((byte) (type << 4 | value >> 8)).put((byte) value)
                .putShort((short) 0).put((byte) kcal).array();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The screen shows for this long, a frame each 16 ms, as the phone's display does with its views' display lists:
     * a view is drawn when it is new or asked to be drawn again, and what scrolls moves on. So what slides or counts
     * down from its onDraw moves on.
     */
    private Activity showFor(Activity screen, long ms) throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Set<View> drawn = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        for (long frames = ms / 16; frames > 0; frames--) {
            frame(screen.getWindow().getDecorView(), canvas, drawn);
            host.waitFor(16);
        }
        return host.runUntilUser();
    }

    private static void frame(View view, Canvas canvas, Set<View> drawn) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            view.computeScroll();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i), canvas, drawn);
            }
        } else if (drawn.add(view) | view.isDirty()) {
            view.draw(canvas);
        }
    }

    /** Pulls the main page with this tag down from its top and lets go, as a user does. */
    private void pull(Activity main, String page) throws Exception {
        host.waitFor(1000);
        View list = main.findViewById(R.id.main_viewpager).findViewWithTag(page);
        long down = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), touch[0], 100, touch[1], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        host.runUntilUser();
    }
}
