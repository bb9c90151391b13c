package com.huawei.aw600.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.test.dbactivity.TempServerActivity;
import com.huawei.aw600.test.dbactivity.TestActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The debug screens: the band log reached from About, the raw-command screen and the DB
 * screens, opened as the manifest declares them, against the band's stand-in and the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class DebugScreensTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A bound user at the main screen, the band connected as the main screen connects it. */
    private void bandConnected() throws Exception {
        host.bound().start();
        BandService.BandServiceBinder binder = (BandService.BandServiceBinder) host.service(BandService.class).get().onBind(null);
        if (binder.getConnectionState() != 3) {
            binder.connect(AppHost.MAC);
        }
        host.runUntilUser();
    }

    /** The lines of a debug screen's frame log. */
    private static List<String> log(Activity screen) {
        ListAdapter lines = ((ListView) screen.findViewById(R.id.test_messageList)).getAdapter();
        List<String> log = new ArrayList<String>();
        for (int i = 0; i < lines.getCount(); i++) {
            log.add((String) lines.getItem(i));
        }
        return log;
    }

    private static boolean hasLineEndingWith(List<String> log, String end) {
        for (String line : log) {
            if (line.endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    private byte[] lastWritten() {
        List<byte[]> written = host.band.getWritten();
        return written.get(written.size() - 1);
    }

    /**
     * About's band-log entry (band version 0.9.4, connected) sends D6 and opens the band log; it shows a frame
     * the app writes and the band's answer; the log fetch (F0 ... 44 F1) writes the band's records to the 2012-log
     * file and clears the band's log (B6).
     */
    @Test
    public void bandLogFromAboutShowsTheFramesAndWritesTheFetchedLog() throws Exception {
        host.band.setVersion(0, 9, 4);
        host.band.setLog(ByteBuffer.allocate(8).putInt(1700000000).putInt(0x01020304).array(),
                ByteBuffer.allocate(8).putInt(1700000030).putInt(0x0A0B0C0D).array());
        bandConnected();
        host.click(R.id.right_fragment_about);
        Activity bandLog = host.click(R.id.act_about_2012_log);
        assertTrue(bandLog instanceof Bluetooth2012Activity);
        assertArrayEquals(new byte[]{(byte) 0xD6}, lastWritten());

        host.click(R.id.test_get_band_info_btn);
        assertTrue(hasLineEndingWith(log(bandLog), "发送: 61"));
        assertTrue(hasLineEndingWith(log(bandLog), "接收: 4461000000090004000000"));

        host.click(R.id.test_log);
        // the screen writes the file on a thread of its own, then says so in its log
        for (int i = 0; i < 200 && !log(bandLog).contains("2012算法 LOG保存完成"); i++) {
            Thread.sleep(10);
            host.settle();
        }
        assertArrayEquals(new byte[]{(byte) 0xB6}, lastWritten());
        File[] files = new File(Environment.getExternalStorageDirectory(), "AW600/AW600_2012_Log").listFiles();
        assertEquals(1, files.length);
        String[] lines = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith("\t01020304"));
        assertTrue(lines[1].endsWith("\t0A0B0C0D"));
    }

    /** The raw-command screen, opened by its explicit intent, sends the hex frame typed into it. */
    @Test
    public void rawCommandScreenSendsTheTypedHexFrame() throws Exception {
        bandConnected();
        Activity screen = host.open(new Intent(host.app, BluetoothDataTestActivity.class));
        ((EditText) screen.findViewById(R.id.test_edit)).setText("A202");
        host.click(R.id.test_send_btn);

        assertArrayEquals(new byte[]{(byte) 0xA2, 0x02}, lastWritten());
        assertTrue(hasLineEndingWith(log(screen), "发送: A202"));
    }

    /**
     * The DB hub, opened by its explicit intent, stores its test user (170 cm); its map screen inserts the
     * points, reads back the day's points, builds the run from them and reads the run back.
     */
    @Test
    public void dbScreensStoreTheTestUserAndReadBackTheMapPointsAndRun() throws Exception {
        host.signedIn().start();
        host.open(new Intent(host.app, TestActivity.class));
        host.click(R.id.bt_sleepmonth);
        final int[] height = new int[1];
        UseInfoDB.getInstance(host.app).quert(user -> height[0] = user.getHeight() & 0xFF);
        host.settle();
        assertEquals(170, height[0]);

        host.click(R.id.bt_sleep);
        host.click(R.id.all_inst_point);
        host.click(R.id.select_pointday);
        CharSequence[] points = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(8, points.length);
        assertTrue(points[7].toString().contains("locTime=1446085292"));

        host.click(R.id.alone_inst_map);
        host.click(R.id.select_mapday);
        CharSequence[] runs = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(Arrays.toString(runs), 1, runs.length);
        assertTrue(runs[0].toString().startsWith("MapInfo [ startTime=1446085285, endTime=1446085292"));
    }

    /** TempServerActivity's "update bound device" sends the band's version now to the cloud's bound device. */
    @Test
    public void tempServerUpdatesTheBoundDevice() throws Exception {
        host.bound().start();
        assertEquals(1, host.cloud.kept(AppHost.HUID).getJSONArray("devices").length());
        SharedPreferencesUtils.setSharedStringData(host.app, SharedPreferencesUtils.VERSION, "1.6.0");
        host.open(new Intent(host.app, TempServerActivity.class));
        host.click(R.id.updateBindDeviceBtn);
        JSONArray devices = host.cloud.kept(AppHost.HUID).getJSONArray("devices");
        assertEquals(1, devices.length());
        assertEquals("1.6.0", devices.getJSONObject(0).getString("firmwareVersion "));
        assertEquals(AppHost.MAC, devices.getJSONObject(0).getString("uniqueId"));
    }
}
