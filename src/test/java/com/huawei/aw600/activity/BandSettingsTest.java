/*
 * Tests the settings drawer of a bound user by driving the app through an AppHost. Each test
 * starts the bound main screen, opens the drawer with main_setting_btn and clicks through its
 * screens. It then checks what AlarmDB and SettingNoteDB keep, what host.cloud keeps in the user's
 * profile and which frames host.band was written. The helpers settle or run the host after each
 * query, broadcast and gesture so callbacks have run before anything is asserted. last() keeps
 * only the latest frame with a given first byte, so a check after several sends sees only the
 * newest frame of that command.
 */
package com.huawei.aw600.activity;

import static com.huawei.aw600.activity.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.health.baseadpter.XwConnection;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.utils.FuntionLockUtils;
import com.huawei.aw600.view.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The band settings of the left drawer from the main screen of a bound user, with the band stand-in beside the
 * phone and the cloud replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class BandSettingsTest {
    // JUnit builds a new test instance for every test method, so each test gets its own AppHost,
    // built in the constructor and closed in tearDown.
    private final AppHost host;

    public BandSettingsTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        // An @After method runs whether the test passed or failed, so every host is closed before
        // the next test builds its own.
        host.close();
    }

    /** An alarm added from the drawer is kept, sent to the band (37) and the cloud, and shown in the drawer; switched off it leaves the band. */
    @Test
    public void addedAlarmReachesAlarmDbTheBandAndTheCloud() throws Exception {
        host.bound().start();
        host.click(R.id.main_setting_btn);
        host.click(R.id.left_fragment_clock_rlay);
        // host.click returns the activity on top after the click, here the add-alarm screen, whose
        // wheels and text are then set directly.
        Activity add = host.click(R.id.act_alarm_add_bt);
        ((WheelView) add.findViewById(R.id.act_alarm_add_wv_l)).setCurrentItem(18);
        ((WheelView) add.findViewById(R.id.act_alarm_add_wv_r)).setCurrentItem(30);
        ((EditText) add.findViewById(R.id.alarm_switch_etext)).setText("Gym");
        // a tap on a day box toggles it (nothing else handles it): every day
        add.findViewById(R.id.alarm_cbox_1).performClick();
        add.findViewById(R.id.alarm_cbox_7).performClick();
        // Saving leads back to AlarmSetActivity, the screen that host.click returns here.
        Activity set = host.click(R.id.act_alarm_add_save);

        assertTrue(set instanceof AlarmSetActivity);
        List<AlarmInfo> alarms = alarms();
        assertEquals(1, alarms.size());
        // Hour, minute and note are joined into one string so that a single assertion checks all
        // three stored fields.
        assertEquals("18:30 Gym", alarms.get(0).getHour() + ":" + alarms.get(0).getMinute() + " " + alarms.get(0).getNotification());
        // The whole latest 0x37 frame is compared as hex, so any change to how the alarm is
        // encoded for the band breaks this line.
        assertEquals("37121E7FFFFFFFFFFFFF", last(0x37));
        JSONObject alarm = host.cloud.kept(AppHost.HUID).getJSONObject("profile").getJSONObject("customDefine")
                .getJSONObject("alarm").getJSONObject("id1");
        // The start is kept as minutes from midnight: wheel positions 18 and 30 give 18 × 60 + 30
        // = 1110.
        assertEquals("1110", alarm.getString("startTimeMinute"));
        assertEquals("1,1,1,1,1,1,1", alarm.getString("days_ofWeek"));
        assertTrue(host.back() instanceof MainActivity);
        // host.back() returns to the main screen, and the drawer's clock row there shows the saved
        // alarm time.
        assertEquals("18:30", text(host.top(), R.id.left_fragment_clock_tv));

        host.click(R.id.left_fragment_clock_rlay);
        ListView list = (ListView) host.top().findViewById(R.id.act_alarm_listview);
        // With fromX equal to toX this is a tap at (1, 1) on the row's toggle, which turns the
        // alarm off and writes a new 0x37 frame.
        touch(list.getChildAt(0).findViewById(R.id.aram_remind_time_tbtn), 1, 1, 1);
        assertEquals(0, alarms().get(0).getAlarmSwitch());
        assertEquals("37FFFFFFFFFFFFFFFFFF", last(0x37));

        // swiped to the left, the row shows its delete item
        View row = list.getChildAt(0);
        // The swipe runs from 10 px inside the right edge to x = 10, at half the row's height: a
        // row at top 0 and 100 px high is swiped at y = 50.
        touch(list, list.getWidth() - 10, 10, row.getTop() + row.getHeight() / 2);
        ArrayList<View> delete = new ArrayList<View>();
        // The delete item is looked up by its shown text, since FIND_VIEWS_WITH_TEXT matches text
        // that a view displays.
        row.findViewsWithText(delete, host.app.getString(R.string.act_alarm_del), View.FIND_VIEWS_WITH_TEXT);
        host.click(delete.get(0));
        assertTrue(alarms().isEmpty());
        // Once the only alarm is deleted, the cloud profile's alarm entry is null, not an empty
        // object.
        assertTrue(host.cloud.kept(AppHost.HUID).getJSONObject("profile").getJSONObject("customDefine").isNull("alarm"));
    }

    /** A call reminder window set from the drawer is kept (SettingNoteDB, the cloud profile) and used by BandService when a call rings. */
    @Test
    public void callReminderWindowIsKeptAndUsedWhenACallRings() throws Exception {
        host.bound().start();
        host.click(R.id.main_setting_btn);
        host.click(R.id.left_fragment_call_remind_rlay);
        host.click(R.id.act_call_remind_time_lay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.act_call_remind_dialog_tpl1, R.id.act_call_remind_dialog_tpl2, R.id.act_call_remind_dialog_tpr1,
                R.id.act_call_remind_dialog_tpr2};
        // The four wheels set, in order, start hour, start minute, end hour and end minute, so 9,
        // 0, 11, 0 gives a window from 09:00 to 11:00.
        int[] window = {9, 0, 11, 0};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(window[i]);
        }
        host.click(R.id.ok_bt);
        ring();
        // The toggle has not been clicked yet, so a ring at 10:00, inside the window, writes no
        // 0x02 frame, and last returns null.
        assertEquals(null, last(0x02));

        // Clicking the toggle opens PremissRemindActivity; back leads to the reminder screen,
        // after which the switch is kept as true.
        assertTrue(host.click(R.id.act_call_remind_tb) instanceof PremissRemindActivity);
        host.back();
        SettingNoteInfo kept = settings();
        // Both stored times are formatted with the HH:mm pattern, so the window reads as
        // 09:00-11:00.
        assertEquals("09:00-11:00 true", DateConvertUtils.convertTimeToStringT(kept.getTelStartTime(), "HH:mm") + "-"
                + DateConvertUtils.convertTimeToStringT(kept.getTelEndTime(), "HH:mm") + " " + kept.isTelSwitchType());
        JSONObject cloud = host.cloud.kept(AppHost.HUID).getJSONObject("profile").getJSONObject("customDefine")
                .getJSONObject("settingInfo");
        // The cloud keeps the same window as strings, with the switch state written as "1" for on.
        assertEquals("09:00-11:00 1", cloud.getString("call_StartTime") + "-" + cloud.getString("call_EndTime") + " "
                + cloud.getString("call_State"));
        ring();
        // Now the switch is on and 10:00 falls inside the window, so the ring writes a one-byte
        // 0x02 frame.
        assertEquals("02", last(0x02));
        assertTrue(host.back() instanceof MainActivity);
        assertEquals("09:00", text(host.top(), R.id.left_fragment_call_remind_time_l_tv));
        assertEquals("11:00", text(host.top(), R.id.left_fragment_call_remind_time_r_tv));
    }

    /** The battery and version rows show the band's; find band (3F), power off (38) and restore (34) go to the band. */
    @Test
    public void findBandPowerOffAndRestoreSendTheirFrames() throws Exception {
        host.bound().start();
        // the band tells its battery: 80 %, not charging
        host.band.send((byte) 0x44, (byte) 0x3B, (byte) 80, (byte) 0);
        // The drawer is opened after the battery message, so its battery row shows the 80 just
        // sent.
        host.click(R.id.main_setting_btn);
        assertEquals("80%", text(host.top(), R.id.left_fragment_electricity_tv));
        assertEquals("V1.0.0", text(host.top(), R.id.left_fragment_versinonumber_tv));

        host.click(R.id.left_fragment_find_band_layout);
        assertEquals("3F", last(0x3F));
        assertEquals(host.app.getString(R.string.left_fragment_find_band_normal_note), dialogText(R.id.dialog_context));
        host.click(R.id.dialog_ok);
        // A second press right after the first shows a different note, so the dialog text depends
        // on the earlier press; each dialog is closed with dialog_ok before the next click.
        host.click(R.id.left_fragment_find_band_layout);
        assertEquals(host.app.getString(R.string.left_fragment_find_band_wastpower_note), dialogText(R.id.dialog_context));
        host.click(R.id.dialog_ok);

        // powered off, the band is gone; the sync bar's retry connects it again once it is on
        host.click(R.id.left_fragment_trun_off_rlay);
        assertEquals("38", last(0x38));
        // After the power-off frame the connection state is 0 and the battery row shows dashes in
        // place of a value.
        assertEquals(0, XwConnection.getConnectionState());
        assertEquals("---", text(host.top(), R.id.left_fragment_electricity_tv));
        host.click(R.id.main_setting_btn);
        host.click(R.id.syn_btn_2);
        // After syn_btn_2 the connection state is 3, where it was 0 after power off.
        assertEquals(3, XwConnection.getConnectionState());

        host.click(R.id.main_setting_btn);
        host.click(R.id.left_fragment_restore_rlay);
        host.click(R.id.dialog_ok);
        assertEquals("34", last(0x34));
        // Restoring clears the bind flag and drops the connection as well as writing 0x34 to the
        // band.
        assertFalse(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_BIND_BAND));
        assertEquals(0, XwConnection.getConnectionState());
        assertEquals(host.app.getString(R.string.left_fragment_resotre_successful), ShadowToast.getTextOfLatestToast());
    }

    /** Unbinding from the drawer disconnects the band and clears the binding; the button then offers to bind. */
    @Test
    public void unbindClearsTheBinding() throws Exception {
        host.bound().start();
        host.click(R.id.main_setting_btn);
        assertEquals(host.app.getString(R.string.left_fragment_relieve_bind), text(host.top(), R.id.left_fragment_relieve_bind_bt));
        host.click(R.id.left_fragment_relieve_bind_bt);
        host.click(R.id.dialog_ok);

        assertFalse(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_BIND_BAND));
        // Unbinding removes the stored MAC, so reading it gives null.
        assertEquals(null, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.MAC));
        assertEquals(0, XwConnection.getConnectionState());
        assertEquals(host.app.getString(R.string.left_fragment_relieve_unbind), text(host.top(), R.id.left_fragment_relieve_bind_bt));
        // Without a binding the same button opens ScanActivity.
        assertTrue(host.click(R.id.left_fragment_relieve_bind_bt) instanceof ScanActivity);
    }

    /**
     * The lost-band alert, opened as its starters (the band test screens, after nine lost links in a row) open
     * it, rings on the alarm stream and vibrates, is silent after 8 s, and its button closes it.
     */
    @Test
    public void lostBandAlertRingsUntilSilencedAndCloses() throws Exception {
        // the phone's alarm volume is up
        ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        host.bound().start();
        // The lock is set as the alert's starters set it; closing the alert must clear it again,
        // as checked below.
        FuntionLockUtils.getInstance().setDisconnectActive(true);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from an application
        // context rather than from an activity.
        Activity alert = host.open(new Intent(host.app, DisconnectNoteActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The alert's player is read through reflection from its field named player, so renaming
        // that field breaks the test.
        MediaPlayer player = ReflectionHelpers.getField(alert, "player");
        ShadowMediaPlayer ring = shadowOf(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
        assertEquals(AudioManager.STREAM_ALARM, ring.getTheAudioStreamType());
        assertTrue(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The alert holds a wake lock while it rings; the button below must release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Eight seconds of time pass, after which the player is in END state and the vibrator has
        // stopped.
        host.waitFor(8000);
        assertEquals(ShadowMediaPlayer.State.END, ring.getState());
        assertFalse(shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(host.click(R.id.find_phone_button) instanceof MainActivity);
        assertFalse(FuntionLockUtils.getInstance().isDisconnectActive());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private String dialogText(int id) {
        // Only the most recently shown dialog is searched, so it must be the one just opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A call rings at the phone (10:00) and stops. */
    private void ring() throws Exception {
        // RINGING then IDLE is broadcast, with runUntilUser after each, so receivers finish one
        // state before the next arrives.
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "1234567890"));
            host.runUntilUser();
        }
    }

    /** What SettingNoteDB keeps. */
    private SettingNoteInfo settings() throws Exception {
        // A one-element array lets the anonymous listener hand its result out, since captured
        // locals must be effectively final.
        final SettingNoteInfo[] kept = new SettingNoteInfo[1];
        SettingNoteDB.getIntance(host.app).quert(new DBListener<SettingNoteInfo>() {
            @Override
            public void restult(SettingNoteInfo result) {
                kept[0] = result;
            }
        });
        // Settling runs the query's callback before returning; without it kept[0] could still be
        // null.
        host.settle();
        return kept[0];
    }

    /** The alarms AlarmDB keeps. */
    private List<AlarmInfo> alarms() throws Exception {
        final List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
        AlarmDB.getInstance(host.app).queryAllDatas(new DBListener<List<AlarmInfo>>() {
            @Override
            public void restult(List<AlarmInfo> result) {
                // none kept: null
                if (result != null) {
                    // On a null result the list stays empty, so alarms().isEmpty() holds once the
                    // last alarm is deleted.
                    alarms.addAll(result);
                }
            }
        });
        host.settle();
        return alarms;
    }

    /** A touch on the view: down at (fromX, y), up at (toX, y), a tap where they are the same. */
    private void touch(View view, int fromX, int toX, int y) throws Exception {
        host.waitFor(1000);
        long down = SystemClock.uptimeMillis();
        // Four events are sent: down at fromX, a move to the midpoint, a move to toX and up at
        // toX; from 90 to 10 the midpoint is 50.
        for (int[] at : new int[][] {{MotionEvent.ACTION_DOWN, fromX}, {MotionEvent.ACTION_MOVE, (fromX + toX) / 2},
                {MotionEvent.ACTION_MOVE, toX}, {MotionEvent.ACTION_UP, toX}}) {
            // Every event shares the same down time, as one gesture needs, and uses meta state 0.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), at[0], at[1], y, 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled after dispatch, since obtain takes it from a shared pool.
            event.recycle();
        }
        // Work posted by the gesture's handlers runs before the caller's assertions.
        host.runUntilUser();
    }

    /** The last frame with this first byte that the band got, in hex. */
    private String last(int command) {
        String last = null;
        for (byte[] frame : host.band.getWritten()) {
            // Masking with 0xFF turns the signed byte into 0 to 255; without it a first byte of
            // 0xB0 would read as -80 and never match.
            if ((frame[0] & 0xFF) == command) {
                // Matches keep overwriting last, so the final matching frame wins, and null is
                // returned when none matched.
                last = MainScreenTest.hex(frame);
            }
        }
        return last;
    }
}
