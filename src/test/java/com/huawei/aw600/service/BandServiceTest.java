/*
 * Drives BandService through its binder the way the app does, with BandStandIn answering as the
 * band, and checks the frames written to the band, listener callbacks, stored preferences and
 * phone-side effects. setUp pins the default zone and the Robolectric clock, resets the named
 * singletons, hands bindService an SmsReceiveService binder, creates the service and registers
 * listeners that record connection states and each sync result. Tests connect through connect(),
 * then drive the binder, AW600Command's static senders, system broadcasts or frames sent by
 * BandStandIn, and call idle() before asserting. Frames are compared as hex strings from
 * written(), mostly by their position in the written sequence. tearDown restores the zone and the
 * static flags tests change.
 */
package com.huawei.aw600.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.ota.OTAManager;
import com.aw600.bluetooth.ota.OnDFUListner;
import com.aw600.bluetooth.service.AW600Service;
import com.aw600.bluetooth.service.BandDataParse;
import com.aw600.bluetooth.service.HandleMessage;
import com.aw600.bluetooth.utils.LockUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.message.sms.SmsManager;
import com.gallavik.message.sms.SmsReceiveService;
import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnSyncDatasListener;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BandUpgradePop;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.info.SettingNoteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import band.BandStandIn;

/**
 * The band jobs through BandService as the app binds it, with the band stand-in as the band.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class BandServiceTest {
    // The same address is given to BandStandIn and to connect(), and connectAndHistorySync expects
    // it to be stored under the MAC preference.
    private static final String MAC = "C0:11:22:33:44:55";
    /** The phone's clock in UTC seconds: 2026-03-02 05:59 in UTC+8. */
    private static final int NOW = 1772402340;

    // Captured when the test instance is built, before setUp changes the default zone, so tearDown
    // can put the JVM's own zone back.
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private BandStandIn band;
    private ServiceController<BandService> service;
    private BandService.BandServiceBinder binder;
    // Connection state codes in the order the service reported them; after a plain connect this is
    // [1, 3].
    private final List<Integer> states = new ArrayList<>();
    // One entry per sync callback, in arrival order, so index 0 is the first sync and later
    // indexes are live or repeated syncs.
    private final List<List<SportData>> sport = new ArrayList<>();
    private final List<List<SleepData>> sleep = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the phone's zone and clock: 05:59 in UTC+8, so the clock is app code's too
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        SystemClock.setCurrentTimeMillis(NOW * 1000L);
        // Resets these singletons before the service is created, so no state from an earlier test
        // reaches this one.
        AppHost.resetSingletons(HandleMessage.class, BandDataParse.class, AW600Service.class, SmsManager.class, SettingNoteDB.class);
        app = RuntimeEnvironment.getApplication();
        band = new BandStandIn(MAC, "AW600-1");
        // the system side of binding: Robolectric hands over the binder of a created SmsReceiveService
        SmsReceiveService sms = Robolectric.buildService(SmsReceiveService.class).create().get();
        // When app code binds to SmsReceiveService, Robolectric returns this binder instead of
        // starting a real bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmsReceiveService.class), sms.onBind(null));
        service = Robolectric.buildService(BandService.class).create();
        // The cast holds only because BandService.onBind returns its own BandServiceBinder; the
        // tests use this binder as the app would.
        binder = (BandService.BandServiceBinder) service.get().onBind(new Intent(app, BandService.class));
        binder.setOnDeviceStateListener(new IOnDeviceStateListener() {
            public void onDeviceConnectionStateChanged(int stateCode) {
                states.add(stateCode);
            }

            public void onResponse(byte[] bytes) {
            }

            public void onErrorHappen(int error, String message) {
            }
        });
        binder.setOnSyncDataListener(new IOnSyncDatasListener() {
            public void onResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas) {
                // A null list becomes an empty one, and a non-null list is copied, so later
                // changes by the service don't alter what the tests assert on.
                sport.add(sportDatas == null ? List.of() : new ArrayList<>(sportDatas));
                sleep.add(sleepDatas == null ? List.of() : new ArrayList<>(sleepDatas));
            }

            public void onRealyResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas) {
                // Live results go into the same lists as ordinary syncs, which is why
                // liveRecordAndLaterSync finds the live record at index 1.
                onResultCallBack(sportDatas, sleepDatas);
            }

            public void onTimeOut() {
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // These are static flags that outlive the test instance; without resetting them the next
        // test could start in OTA mode or believe the band is connected.
        BandService.isDisconnect = true;
        LockUtils.setIsInOTAMode(false);
        HandleMessage.setOTAResponeFlag(false);
        service.destroy();
    }

    // Each round blocks until MyScheduledExecutorService has run a no-op task, then runs pending
    // main looper messages. Three rounds let work that passes between the executor and the main
    // thread run through before assertions.
    private void idle() throws Exception {
        for (int i = 0; i < 3; i++) {
            MyScheduledExecutorService.getService().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void connect() throws Exception {
        assertTrue(binder.connect(MAC));
        idle();
        // Connected state is 3; a connect that returned true but never reached 3 fails here.
        assertEquals(3, binder.getConnectionState());
    }

    // Packs one 9-byte record: 4-byte time, then a byte with type in the high nibble and bits 8 to
    // 11 of value in the low nibble, value's low byte, two zero bytes and kcal. For example,
    // record(t, 4, 120, 5) gives time, 0x40, 0x78, 0x00, 0x00, 0x05.
    private static byte[] record(int time, int type, int value, int kcal) {
        return ByteBuffer.allocate(9).putInt(time).put((byte) (type << 4 | value >> 8)).put((byte) value)
                .putShort((short) 0).put((byte) kcal).array();
    }

    private List<String> written() {
        List<String> hex = new ArrayList<>();
        for (byte[] frame : band.getWritten()) {
            StringBuilder s = new StringBuilder();
            for (byte b : frame) {
                // A byte formats as two uppercase hex digits even when negative, so 0xB5 reads
                // "B5" and a frame {0x42, 0x01} becomes "4201".
                s.append(String.format("%02X", b));
            }
            hex.add(s.toString());
        }
        return hex;
    }

    @Test
    public void connectAndHistorySync() throws Exception {
        // Set before connecting and checked afterwards, so connecting must not overwrite a stored
        // name.
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.NAME, "Alice");
        // Two hours before NOW; the three records are one minute apart.
        int minute = NOW - 120 * 60;
        band.setHistory(record(minute, 4, 120, 5), record(minute + 60, 6, 200, 9), record(minute + 120, 11, 0, 0));
        connect();
        assertEquals(List.of(1, 3), states);
        assertEquals(List.of("61", "62", "4201"), written().subList(0, 3));
        assertEquals(MAC, SharedPreferencesUtils.getSharedStringData(app, SharedPreferencesUtils.MAC));
        assertEquals("Alice", SharedPreferencesUtils.getSharedStringData(app, SharedPreferencesUtils.NAME));

        binder.startSyncData();
        idle();
        // Three records go in and two sport entries come out; the type 11 record is expected on
        // the sleep side instead.
        assertEquals(2, sport.get(0).size());
        assertEquals(minute, sport.get(0).get(0).getTime());
        assertEquals(120, sport.get(0).get(0).getSteps());
        assertEquals(SportData.SportDataType.S_RUN_SLOW, sport.get(0).get(1).getType());
        assertTrue(sleep.get(0).stream().anyMatch(d -> d.getTime() == minute + 120
                && d.getSleepDataType() == SleepData.SleepDataType.S_SLEEP_SHALLOW));
        List<String> frames = written();
        // The history sync ends with these two frames, whatever came between.
        assertEquals(List.of("A1", "B5"), frames.subList(frames.size() - 2, frames.size()));
    }

    @Test
    public void liveRecordAndLaterSync() throws Exception {
        int minute = NOW - 5 * 60;
        band.setClock(NOW);
        connect();
        binder.startSyncData();
        idle();
        // A live frame is 10 bytes: the 0xB2 prefix followed by one 9-byte record.
        band.send(ByteBuffer.allocate(10).put((byte) 0xB2).put(record(minute, 5, 80, 3)).array());
        idle();
        assertEquals(80, sport.get(1).get(0).getSteps());

        // The band now holds a newer record, one minute after the live one, for the second sync to
        // fetch.
        band.setLatest(record(minute + 60, 7, 150, 8));
        binder.startSyncData();
        idle();
        List<String> frames = written();
        // The second sync ends with these frames, and its result is the third callback, after the
        // first sync and the live record.
        assertEquals(List.of("62", "3C"), frames.subList(frames.size() - 2, frames.size()));
        assertEquals(minute + 60, sport.get(2).get(0).getTime());
        assertEquals(150, sport.get(2).get(0).getSteps());
    }

    @Test
    public void versionClockAndBattery() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // The receiver keeps every action it gets, so the later assertion also proves the version
        // broadcast came exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.huawei.aw600.getbandverison"));
        band.setVersion(1, 5, 9);
        band.setClock(NOW - 100);
        connect();
        assertEquals("1.5.9", SharedPreferencesUtils.getSharedStringData(app, SharedPreferencesUtils.VERSION));
        assertEquals("1.5.9", SharedPreferencesUtils.getSharedStringData(app, SharedPreferencesUtils.DIALOG_BAND_VERSION));
        assertEquals(List.of("com.huawei.aw600.getbandverison"), broadcasts);
        // the band is 100 s behind: the phone's time and zone (+8 h, 28800 s) for a 1.5.9 band
        assertEquals("40" + String.format("%08X", NOW) + "080100007080", written().get(3));
        // 8 h in milliseconds, 28,800,000, the Asia/Shanghai offset set in setUp.
        assertEquals(8 * 3600 * 1000, SharedPreferencesUtils.getSharedIntData(app, SharedPreferencesUtils.DST_TIME_ZONE));

        // A one-element-per-value array lets the lambda record what it receives, since it can't
        // assign local variables.
        int[] power = new int[2];
        binder.getDevicePower((level, charging) -> {
            power[0] = level;
            power[1] = charging ? 1 : 0;
        });
        // The band reports level 80 with the charging byte 1; the test expects both to be stored
        // and passed to the power callback as (80, true).
        band.send((byte) 0x44, (byte) 0x3B, (byte) 80, (byte) 1);
        idle();
        assertEquals(80, SharedPreferencesUtils.getSharedIntData(app, SharedPreferencesUtils.POWER));
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(app, SharedPreferencesUtils.IS_CHARGING));
        assertArrayEquals(new int[]{80, 1}, power);
    }

    private void phone(String state) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "1234567890"));
        idle();
    }

    private void sms() throws Exception {
        // a GSM SMS-DELIVER from 1234567890 saying "hi"
        byte[] pdu = ConvertUtils.hexStringToByteArray("00040A81214365870900006230102030400002E834");
        // The PDU travels in the "pdus" extra as an Object array, one element per PDU.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        idle();
    }

    private static long at(String localTime) throws Exception {
        // Parses in the default zone, which setUp set to Asia/Shanghai, so times are local to the
        // phone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(localTime).getTime();
    }

    @Test
    public void callAndSmsRemindersInsideTheWindowOnly() throws Exception {
        SettingNoteInfo window = new SettingNoteInfo();
        // The window runs from 22:00 to 07:00, across midnight, for both calls and messages.
        int from = (int) DateConvertUtils.convertStringToTimeT("22:00", "HH:mm");
        int to = (int) DateConvertUtils.convertStringToTimeT("07:00", "HH:mm");
        window.setTelSwitchType(true);
        window.setTelStartTime(from);
        window.setTelEndTime(to);
        window.setNoteSwitchType(true);
        window.setNoteStartTime(from);
        window.setNoteEndTime(to);
        SettingNoteDB.getIntance(app).udapterData(window, null);
        connect();
        int before = band.getWritten().size();

        // 06:00 falls inside the window: ringing, idle and the SMS each write one frame, in that
        // order.
        SystemClock.setCurrentTimeMillis(at("2026-03-02 06:00"));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        sms();
        assertEquals(List.of("02", "01", "04"), written().subList(before, band.getWritten().size()));

        SystemClock.setCurrentTimeMillis(at("2026-03-02 12:00"));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        sms();
        // At 12:00, outside the window, no frame is written, so the count stays at the three from
        // 06:00.
        assertEquals(before + 3, band.getWritten().size());
    }

    @Test
    public void alarmAndPersonalInfoFrames() throws Exception {
        connect();
        AW600Command.sendAlarms(app, new byte[]{7, 30, 0x7F}, null, null);
        AW600Command.sendPernalInfoMessage((byte) 170, (byte) 65, (byte) 30, (byte) 1);
        idle();
        List<String> frames = written();
        // The alarm bytes 7, 30 and 0x7F appear as 07, 1E and 7F, and the personal values 170, 65,
        // 30 and 1 as AA, 41, 1E and 01 after NOW.
        assertEquals(List.of("37071E7FFFFFFFFFFFFF", "31" + String.format("%08X", NOW) + "08AA411E0101000000000000000000"),
                frames.subList(frames.size() - 2, frames.size()));

        // the saved alarms go to the band again on the next connect
        binder.disconnect();
        // Clearing the record makes index 0 the first frame of the new connection.
        band.getWritten().clear();
        connect();
        assertEquals(List.of("61", "62", "4201", "37071E7FFFFFFFFFFFFF"), written().subList(0, 4));
    }

    @Test
    public void findBandRestoreAndPowerOff() throws Exception {
        connect();
        AW600Command.sendFindBandMessage();
        AW600Command.sendResotreBandMessage();
        idle();
        // The restore command leaves the band disconnected, so the test reconnects before powering
        // off.
        assertEquals(0, binder.getConnectionState());
        connect();
        AW600Command.sendTrunOffMessage();
        idle();
        assertEquals(0, binder.getConnectionState());
        List<String> frames = written();
        // The find and restore frames sit just before the five frames that follow them; the
        // power-off frame is the last one written.
        assertEquals(List.of("3F", "34"), frames.subList(frames.size() - 7, frames.size() - 5));
        assertEquals("38", frames.get(frames.size() - 1));
    }

    @Test
    public void bandFindsThePhoneWhenThePreferenceIsOn() throws Exception {
        connect();
        band.send((byte) 0x44, (byte) 0x09);
        idle();
        // With the find-phone preference unset, the band's request plays no tone.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        SharedPreferencesUtils.setSharedBooleanData(app, SharedPreferencesUtils.IS_NEED_FIND_PHONE, true);
        band.send((byte) 0x44, (byte) 0x09);
        idle();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    /** The phone's telecom service: counts the calls it is asked to end. */
    @Implements(TelecomManager.class)
    public static class CallEndingTelecom extends ShadowTelecomManager {
        /**
         * Static, so the test resets it to 0 before use; each endCall adds one and reports
         * success.
         */
        static int ended;

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    @Config(shadows = CallEndingTelecom.class)
    public void bandMutesTheRingerUntilTheCallEndsAndRejectsTheCall() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts at normal so the test can see it go silent and then come back.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        CallEndingTelecom.ended = 0;
        connect();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        band.send((byte) 0x44, (byte) 0x10);
        idle();
        // The first band frame during ringing only silences the ringer; the second one ends the
        // call.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        band.send((byte) 0x44, (byte) 0x11);
        idle();
        assertEquals(1, CallEndingTelecom.ended);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // Going idle after the call brings the ringer back to the mode it had before.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void bootStartsTheServiceAndAnAdapterResetComesBack() throws Exception {
        // Clears the queue so the next started service is the one the boot broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(BandService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the link drops and comes back every 5 s, but discovery never answers: the second 30 s
        // timeout resets the adapter
        connect();
        band.setDiscoveryHangs(true);
        band.dropLink();
        // Advances the main looper 80 s, which covers two 30 s discovery timeouts with the 5 s
        // retries between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertFalse(adapter.isEnabled());

        band.setDiscoveryHangs(false);
        adapterState(BluetoothAdapter.STATE_OFF);
        // The adapter is switched back on away from the main looper, so this waits in real time,
        // up to 80 rounds of 100 ms, instead of idling the looper.
        for (int i = 0; i < 80 && !adapter.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(adapter.isEnabled());
        adapterState(BluetoothAdapter.STATE_ON);
        // Once the adapter reports on, 5 s of looper time lets the service reconnect to state 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle();
        assertEquals(3, binder.getConnectionState());
    }

    /** What the phone broadcasts when its adapter changes state. */
    private void adapterState(int state) throws Exception {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    /** What the upgrade screens do once the band acks D6: the image in OTA mode, its result to a listener. */
    private List<Integer> ota(String image) throws Exception {
        List<Integer> results = new ArrayList<>();
        // OTA mode is set before the upgrade starts, as the upgrade screens do; tearDown clears it
        // again.
        LockUtils.setIsInOTAMode(true);
        assertTrue(OTAManager.getInstance().executeUpgrate(app, binder.getBluetoothGatt(), image, "V0.2", new OnDFUListner() {
            public void onStarting() {
            }

            public void onReadyDFU() {
            }

            public void onProgram(int program) {
            }

            public void onConnectingDFU() {
            }

            public void onStep(int step, String msg) {
            }

            public void onResult(int result, String msg) {
                // Only results are recorded; one SUCCESSFUL or FAILED is expected per upgrade.
                results.add(result);
            }
        }));
        idle();
        return results;
    }

    @Test
    public void otaSendsTheImageWholeAndARefusedStepFails() throws Exception {
        byte[] image = new byte[1000];
        // A fixed seed gives the same 1000 bytes on every run, so the image the band received can
        // be compared byte for byte.
        new Random(7).nextBytes(image);
        File file = new File(app.getFilesDir(), "aw600Band.img");
        Files.write(file.toPath(), image);
        connect();
        // The D6 command makes the band ack, and the test requires the OTA response flag before
        // starting the upgrade.
        binder.sendCommand(new byte[]{(byte) 0xD6}, null);
        idle();
        assertTrue(HandleMessage.isOTARespone());

        assertEquals(List.of(OnDFUListner.SUCCESSFUL), ota(file.getPath()));
        assertArrayEquals(image, band.getOtaImage());

        // the band refuses the memory device (0x08, invalid memory type)
        band.setOtaRefusal(0x08);
        // The same file is sent again; only the band's refusal differs, and the run must end
        // FAILED.
        assertEquals(List.of(OnDFUListner.FAILED), ota(file.getPath()));
    }

    @Test
    public void otaRefusedWithAStatusAbove0x7FEndsFailed() throws Exception {
        File file = new File(app.getFilesDir(), "aw600Band.img");
        Files.write(file.toPath(), new byte[1000]);
        connect();
        binder.sendCommand(new byte[]{(byte) 0xD6}, null);
        idle();
        // 0x85 is above 0x7F, so as a signed Java byte it reads -123; the run must still end
        // FAILED.
        band.setOtaRefusal(0x85);
        assertEquals(List.of(OnDFUListner.FAILED), ota(file.getPath()));
    }

    @Test
    public void upgradePageClosedWhileWaitingForTheOtaAckLetsTheBandGoOn() throws Exception {
        // The upgrade page binds to BandService and gets the test's binder, so it talks to the
        // same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BandService.class), binder);
        connect();
        // The band reports level 80, not charging, before the page opens.
        band.send((byte) 0x44, (byte) 0x3B, (byte) 80, (byte) 0);
        idle();
        ActivityController<BandUpgradePop> page = Robolectric.buildActivity(BandUpgradePop.class).setup();
        idle();
        View button = page.get().findViewById(R.id.btn_onekey_upgrade);
        // Draws the button once on a 1x1 bitmap before it is tapped.
        button.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A down at (1, 1) and an up 80 ms later make a tap, sent straight to the button.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        // Three seconds after the tap the band is still connected and the OTA ack flag is set.
        assertEquals(3, binder.getConnectionState());
        assertTrue(HandleMessage.isOTARespone());

        page.pause().stop().destroy();
        // After the page closes and 10 s pass, a normal disconnect must still bring the state to
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        binder.disconnect();
        idle();
        assertEquals(0, binder.getConnectionState());
    }
}
