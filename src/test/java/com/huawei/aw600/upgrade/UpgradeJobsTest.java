/*
 * Drives the upgrade code against UpgradeServer's shared instance: the version check that
 * UpgradeService starts, the app download behind the upgrade dialog with its md5 check, the step,
 * battery and progress notifications, and the usage and log uploads. setUp resets the app's
 * singletons, empties the download folder, reports a connected Wi-Fi network and stores a bound
 * band at 1.5.9, so each test starts from the same state. The work finishes on background threads,
 * so the tests poll with waitFor, which sleeps in real time and idles the main looper between
 * checks so that posted callbacks run.
 */
package com.huawei.aw600.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.notification.NotificationExtend;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.upgrade.huawei.HWHotalUtil;
import com.huawei.aw600.upgrade.huawei.net.ThreadPoolUtil;
import com.obbelio.errorupload.util.FileUpdataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import server.UpgradeServer;

/**
 * The update check, app download, notifications and uploads through the app's own calls, against
 * the upgrade chain's replacement. UpgradeService runs as MainActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeJobsTest {
    /**
     * Served as the app package; the download test compares the saved APK with these bytes.
     */
    private static final byte[] APK = "a newer app".getBytes(StandardCharsets.UTF_8);
    /**
     * Served as the band package; the first check test expects exactly these bytes in
     * aw600Band.img.
     */
    private static final byte[] IMAGE = "a newer band image".getBytes(StandardCharsets.UTF_8);

    /**
     * Per the Config this is a plain Application; every preference, broadcast, notification and
     * started activity the tests check goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UpgradeServer server;

    @Before
    public void setUp() throws Exception {
        // One server instance is shared across tests, so it is cleared before each test registers
        // its packages and reads its uploads from index 0.
        server = UpgradeServer.shared();
        server.clear();
        // the app's singletons keep handlers, thread pools (an AppHost's in this sandbox) and state of an earlier test;
        // each test has its own
        AppHost.resetSingletons(HWHotalUtil.class, UpgradeViewUtils.class, PushMessageUtils.class, FileUpdataUtil.class,
                ThreadPoolUtil.class, ZensatixThreadPoolUtil.class);
        // the download folder is the process's, kept from test to test
        for (File file : new File(FileUtils.getDownLoadPath()).listFiles()) {
            // Only the folder's direct files are removed; a leftover aw600Band.img or AW600.apk
            // would otherwise satisfy the exists and byte checks of a later test.
            file.delete();
        }
        // Reports an active, connected Wi-Fi network to any connectivity query the upgrade code
        // makes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a band 1.5.9 is bound; the app is V1.0.0 (the manifest's versionName)
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.MAC, "C0:11:22:33:44:55");
        // Stored without the leading V; the first test adds it before comparing with the server's
        // V1.6.0.
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.VERSION, "1.5.9");
    }

    /**
     * Polls up to 1200 times at 25 ms, about 30 s of real time, idling the main looper each round
     * so results posted from worker threads land; the final assert fails the test if the condition
     * is still false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Reads null for a key never set, which the same-versions test relies on.
     */
    private String pref(String key) {
        return SharedPreferencesUtils.getSharedStringData(app, key);
    }

    /** MainActivity's start of the check. */
    private void start() {
        // Sends the intent with the action MainActivity uses, after create(); startCommand gets
        // flags 0 and start id 1.
        Robolectric.buildService(UpgradeService.class,
                new Intent(app, UpgradeService.class).setAction(UpgradeService.BAND_SERVICE_APP_VERSION_ACTION))
                .create().startCommand(0, 1);
    }

    /** The first check; ends when the band image is checked (and fetched when newer). */
    private void check() throws Exception {
        start();
        // img_last_time stays 0 until the band image has been checked, so a positive value marks
        // the end of the first check.
        waitFor(() -> SharedPreferencesUtils.getSharedlongData(app, "img_last_time") > 0);
    }

    @Test
    public void checkStoresTheNewerAppAndBandImageAndFetchesTheImage() throws Exception {
        // V1.2.0 is newer than the manifest's V1.0.0 and V1.6.0 newer than the stored band 1.5.9,
        // so both get stored.
        server.addPackage(UpgradeServer.APP_PACKAGE, "V1.2.0", "AW600.apk", APK, "Faster sync");
        server.addPackage(UpgradeServer.BAND_PACKAGE, "V1.6.0", "aw600Band.img", IMAGE, "Better sleep tracking");
        List<String> broadcasts = new ArrayList<>();
        // Collects the actions received on the upgrade filter; exactly one is expected after the
        // check.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.huawei.aw600.upgrade"));
        check();

        assertEquals("V1.2.0", pref(SharedPreferencesUtils.SERVICE_APP_VERSION));
        // Only the tail is checked, since the host part comes from the server.
        assertTrue(pref(SharedPreferencesUtils.SERVICE_APP_URL).endsWith("/V1.2.0/full/AW600.apk"));
        assertTrue(pref(SharedPreferencesUtils.SERVICE_APP_UPGRADE_NOTE).contains("Faster sync"));
        assertEquals("V1.6.0", pref(SharedPreferencesUtils.SERVICE_BAND_VERSION));
        assertEquals("Better sleep tracking", pref(SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE));
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(FileUtils.getDownLoadPath() + "aw600Band.img").toPath()));
        assertEquals(List.of("com.huawei.aw600.upgrade"), broadcasts);
        // what the main screen asks before it prompts: the server's md5 is upper-case hex, the file's lower-case
        assertTrue(APPUpgradeManager.isHasNewAPPVersion(app, pref(SharedPreferencesUtils.SERVICE_APP_VERSION),
                CommonUtils.getAPPVersion(app)));
        // The stored band version lacks the V, so it is prefixed here to compare like with like:
        // V1.6.0 against V1.5.9.
        assertTrue(APPUpgradeManager.isHasNewBandVersion(app, pref(SharedPreferencesUtils.SERVICE_BAND_VERSION),
                "V" + pref(SharedPreferencesUtils.VERSION)));
    }

    @Test
    public void checkStoresNothingForTheSameVersionsAndAsksTheOwnServerWithinThePollingSpan() throws Exception {
        // Versions equal to the app's and the band's, so no key may be stored and no image
        // fetched.
        server.addPackage(UpgradeServer.APP_PACKAGE, "V1.0.0", "AW600.apk", APK, "Faster sync");
        server.addPackage(UpgradeServer.BAND_PACKAGE, "V1.5.9", "aw600Band.img", IMAGE, "Better sleep tracking");
        check();
        for (String key : new String[]{SharedPreferencesUtils.SERVICE_APP_VERSION, SharedPreferencesUtils.SERVICE_APP_URL,
                SharedPreferencesUtils.SERVICE_APP_MD5, SharedPreferencesUtils.SERVICE_BAND_VERSION,
                SharedPreferencesUtils.SERVICE_BAND_URL, SharedPreferencesUtils.SERVICE_BAND_MD5}) {
            assertNull(key, pref(key));
        }
        File image = new File(FileUtils.getDownLoadPath() + "aw600Band.img");
        assertFalse(image.exists());

        // the next start within the polling span asks the app's own server; its URLs are relative to it
        server.addPackage(UpgradeServer.APP_PACKAGE, "V1.2.0", "AW600.apk", APK, "Faster sync");
        server.addPackage(UpgradeServer.BAND_PACKAGE, "V1.6.0", "aw600Band.img", IMAGE, "Better sleep tracking");
        // The first check already left a positive time, so the second is detected only by a
        // strictly later value.
        long checked = SharedPreferencesUtils.getSharedlongData(app, "img_last_time");
        start();
        // the chain ends when the fetched image is checked
        waitFor(() -> SharedPreferencesUtils.getSharedlongData(app, "img_last_time") > checked);
        assertTrue(image.exists());
        assertEquals("V1.2.0", pref(SharedPreferencesUtils.SERVICE_APP_VERSION));
        // Built from APPUpgradeManager.BASE_URL with the package name and version, unlike the full
        // path given by the first server.
        assertEquals(APPUpgradeManager.BASE_URL + "/files/com.huawei.aw600/V1.2.0/AW600.apk",
                pref(SharedPreferencesUtils.SERVICE_APP_URL));
        assertEquals("V1.6.0", pref(SharedPreferencesUtils.SERVICE_BAND_VERSION));
        assertEquals("Better sleep tracking", pref(SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE));
    }

    @Test
    public void appDownloadIsKeptWithItsMd5AndRefusedWithAnother() throws Exception {
        server.addPackage(UpgradeServer.APP_PACKAGE, "V1.2.0", "AW600.apk", APK, "Faster sync");
        check();
        // Mounted storage with 100000 blocks total, free and available, registered for the
        // external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A bare Activity just hosts the upgrade dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(FileUtils.getDownLoadPath() + "AW600.apk");
        // a band image is ready too: its flag is the band's, not the APK's
        SharedPreferencesUtils.setSharedBooleanData(app, SharedPreferencesUtils.LOADFLAG, true);

        String version = pref(SharedPreferencesUtils.SERVICE_APP_VERSION);
        // Returns true when the dialog is shown; the download then ends by starting an ACTION_VIEW
        // intent on the saved file.
        assertTrue(UpgradeViewUtils.getInstance().showUpgradeDialog(activity, version, CommonUtils.getAPPVersion(app)));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        apk.delete();
        // Thirty-two zero digits do not match the downloaded file's md5, so the second download
        // must be refused: the file is removed, no install starts, the dialog's note shows and the
        // band's LOADFLAG stays true.
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.SERVICE_APP_MD5,
                "00000000000000000000000000000000");
        UpgradeViewUtils.getInstance().showUpgradeDialog(activity, version, CommonUtils.getAPPVersion(app));
        // Taken right after showing, before the download finishes, so the wait below watches this
        // dialog's note.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.dialog_note).getVisibility() == View.VISIBLE);
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(app, SharedPreferencesUtils.LOADFLAG));
    }

    @Test
    public void notificationsCarryStepsBatteryAndProgress() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Steps 5234 and battery 57 go into the notification with tag Show and id 529; the battery
        // text is the formatted string with a percent sign appended.
        PushMessageUtils.getInstance().setPushNotify(app, 5234, 57, NotificationExtend.STEP_AND_POWER_NOTIFICATION);
        Notification steps = shadowOf(manager).getNotification("Show", 529);
        assertEquals("Steps today: 5234 steps", steps.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_power, 57) + "%",
                steps.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The low-power notice uses id 528 under the same tag.
        PushMessageUtils.getInstance().setPushNotify(app, 0, NotificationExtend.LOW_POWER);
        Notification low = shadowOf(manager).getNotification("Show", 528);
        assertEquals(app.getString(R.string.notification_low_power),
                low.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        PushMessageUtils.getInstance().updateProgress(app, "Downloading", 42, NotificationExtend.UPGRADE);
        // The progress notice, id 527, uses custom RemoteViews; applying them inflates the views
        // so title and bar can be read: 42 gives Downloading: 42% and progress 42.
        View progress = shadowOf(manager).getNotification("Show", 527).contentView.apply(app, null);
        assertEquals("Downloading: 42%", ((TextView) progress.findViewById(R.id.tv_progress_title)).getText().toString());
        assertEquals(42, ((ProgressBar) progress.findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void usageAndLogUploadsReachTheirEndpoint() throws Exception {
        // The user id the uploads read; both uploads here use 10086.
        SharedPreferencesUtils.setSharedStringData(app, SharedPreferencesUtils.USERID, "10086");
        APPUpgradeManager.uploadUserDialog(app);
        // dialog_syn_time is set once the usage upload is done, so the first received upload is
        // that one.
        waitFor(() -> SharedPreferencesUtils.getSharedlongData(app, "dialog_syn_time") > 0);
        UpgradeServer.Upload usage = server.received().get(0);
        assertTrue(usage.path.endsWith("/usercollect.php"));
        assertEquals("usercollect", usage.field("nsp_svc"));
        assertFalse(usage.field("nsp_params").isEmpty());

        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "band.txt").toPath(), "disconnected at 06:00".getBytes(StandardCharsets.UTF_8));
        // Starts at 1 so the wait ends only when the callback reports a code; 0 is success.
        int[] result = {1};
        FileUpdataUtil.getInstand(app).uploadLogFile(logs.getPath(), "10086", 2, (code, msg) -> result[0] = code);
        waitFor(() -> result[0] != 1);
        assertEquals(0, result[0]);
        UpgradeServer.Upload log = server.received().get(1);
        assertEquals("logupload", log.field("nsp_svc"));
        // The file field holds a zip of the logs folder, whose single file band.txt comes back as
        // the first entry with its text unchanged.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(log.fields.get("file")));
        assertEquals("band.txt", zip.getNextEntry().getName());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        zip.transferTo(content);
        assertEquals("disconnected at 06:00", content.toString("UTF-8"));
    }
}
