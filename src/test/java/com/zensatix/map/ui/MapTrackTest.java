package com.zensatix.map.ui;

import static com.huawei.aw600.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.info.PointInfo;
import com.zensatix.map.modle.MapSegmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import standin.SdkSettings;

/** The map track, from the right drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik", "com.zensatix"},
        shadows = MapTrackTest.ShadowTargetSdkLocationManager.class)
public class MapTrackTest {
    private AppHost host;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * From the right drawer, a calorie target is set and kept; a walk of fixes, paused midway, gives the
     * distance, kcal and speed that its accepted fixes imply (a fix of 120 m accuracy and a 1 m jitter are not taken);
     * stop hands every accepted fix to the show screen, which draws the track and shares it to WeChat.
     */
    @Test
    public void walkFromTheRightDrawerGivesItsDistanceAndKcalAndIsShownAndShared() throws Exception {
        host.bound().start();
        host.click(R.id.main_personal_btn);
        Activity target = host.click(R.id.right_fragment_map_track);
        host.click(R.id.act_map_track_choice_tv);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        ((EditText) target.findViewById(R.id.act_map_track__num_tv)).setText("20");
        Activity real = slide(target);

        assertTrue(real instanceof MapTrackRealActivity);
        assertEquals("Calories", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.MAP_TARGET_NAME));
        assertEquals("kcal", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.MAP_TARGET_UNIT));
        assertEquals(20, SharedPreferencesUtils.getSharedIntData(host.app, SharedPreferencesUtils.MAP_TARGET_NUM));
        assertEquals("/ 20", text(real, R.id.act_map_track_real_distance_target));
        assertEquals(View.GONE, real.findViewById(R.id.map_kcal).getVisibility());

        // a walk northwards at about 4.5 km/h, a fix each 3 s, with a turn east every third step
        List<double[]> taken = new ArrayList<double[]>();
        long firstTaken = 0;
        long lastTaken = 0;
        double lat = 22.5431;
        double lng = 114.0579;
        for (int step = 0; step < 24; step++) {
            if (step == 12) {
                host.click(R.id.act_map_track_real_pause_bt);
                String paused = text(real, R.id.act_map_track_real_time_tv);
                host.waitFor(10000);
                assertEquals(paused, text(real, R.id.act_map_track_real_time_tv));
                host.click(R.id.act_map_track_real_resume_bt);
            }
            if (step == 6) {
                fix(lat, lng + 0.0006, 120); // 60 m off, too coarse
            } else if (step == 9) {
                fix(lat + 0.000009, lng, 10); // 1 m: standing still
            }
            lat += 0.00003;
            lng += step % 3 == 0 ? 0.00002 : 0;
            lastTaken = fix(lat, lng, 10);
            firstTaken = step == 0 ? lastTaken : firstTaken;
            taken.add(new double[] {lat, lng});
        }
        host.waitFor(1000);

        double metres = 0;
        for (int i = 1; i < taken.size(); i++) {
            metres += greatCircle(taken.get(i - 1), taken.get(i));
        }
        // walking (under 6 km/h): a step of 0.65 m burns 45 cal
        String kcal = String.format(Locale.US, "%.1f", metres / 0.65 * 45 / 1000);
        String km = String.format(Locale.US, "%.2f", metres / 1000);
        String speed = String.format(Locale.US, "%.1f", metres / (lastTaken - firstTaken) * 3.6);
        assertEquals(kcal, text(real, R.id.act_map_track_real_distance));
        assertEquals(kcal + "kcal", text(real, R.id.act_map_track_real_kac_tv));
        assertEquals(km + "km", text(real, R.id.act_map_track_real_distance2_tv));
        assertEquals(speed + "km/h", text(real, R.id.act_map_track_real_speed2_tv));

        host.click(R.id.act_map_track_real_pause_bt);
        host.click(R.id.act_map_track_real_stop_bt);
        Activity show = host.click(R.id.negativeButton);

        assertTrue(show instanceof MapTrackShowActivity);
        List<PointInfo> points = ((MapSegmentInfo) show.getIntent().getSerializableExtra("list")).getPointInfoList();
        assertEquals(taken.size(), points.size());
        for (int i = 0; i < taken.size(); i++) {
            assertEquals(taken.get(i)[0], points.get(i).getLatitude(), 1e-9);
            assertEquals(taken.get(i)[1], points.get(i).getLongitude(), 1e-9);
        }
        List<Overlay> drawn = ((MapView) show.findViewById(R.id.bmapView)).getMap().getOverlays();
        assertEquals(3, drawn.size());
        assertEquals(taken.get(0)[0], ((Marker) drawn.get(0)).getPosition().latitude, 1e-9);
        assertEquals(taken.size(), ((Polyline) drawn.get(1)).getPoints().size());
        assertEquals(lat, ((Marker) drawn.get(2)).getPosition().latitude, 1e-9);
        assertEquals(Float.valueOf(km) + "km", text(show, R.id.act_map_track_show_distance_tv));
        assertEquals(Float.valueOf(kcal) + "kcal", text(show, R.id.act_map_track_show_kac_tv));

        installWeChat();
        host.click(R.id.show_weixin_txt);
        // the share draws its picture on a thread of its own: up to 20 s of real time (this class reads the real clock)
        for (long end = System.currentTimeMillis() + 20000; SdkSettings.shares.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            host.waitFor(1000);
        }
        assertEquals(1, SdkSettings.shares.size());
        assertEquals("session", SdkSettings.shares.get(0).target);
        assertTrue(new File(SdkSettings.shares.get(0).imagePath).length() > 0);
    }

    /** With GPS off, the slide asks to turn it on and the settings open on OK; the track does not start. */
    @Test
    public void slideWithGpsOffAsksToTurnItOn() throws Exception {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.bound().start();
        host.click(R.id.main_personal_btn);
        Activity target = host.click(R.id.right_fragment_map_track);
        slide(target);
        host.click(R.id.positiveButton);

        assertSame(target, host.top());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
    }

    /** A stop with a single fix has no track to show: ending it goes back to the target screen. */
    @Test
    public void stopWithOneFixShowsNoTrack() throws Exception {
        host.bound().start();
        host.click(R.id.main_personal_btn);
        Activity target = host.click(R.id.right_fragment_map_track);
        slide(target);
        fix(22.5431, 114.0579, 10);
        host.click(R.id.act_map_track_real_pause_bt);
        host.click(R.id.act_map_track_real_stop_bt);

        assertSame(target, host.click(R.id.negativeButton));
    }

    /** The track screen opened with no target unit stored stays up and its timer counts. */
    @Test
    public void trackWithNoTargetUnitStoredOpensAndCounts() throws Exception {
        host.bound().start();
        Activity real = host.open(new Intent(host.app, MapTrackRealActivity.class));
        host.waitFor(3000);

        assertSame(real, host.top());
        assertEquals("00:00:03", text(real, R.id.act_map_track_real_time_tv));
    }

    /** Back pressed just after a share is tapped closes the show screen; the share's delay ending later does nothing. */
    @Test
    public void backRightAfterShareTapClosesTheShowScreenQuietly() throws Exception {
        host.bound().start();
        host.click(R.id.main_personal_btn);
        Activity target = host.click(R.id.right_fragment_map_track);
        slide(target);
        fix(22.5431, 114.0579, 10);
        fix(22.5434, 114.0579, 10);
        host.click(R.id.act_map_track_real_pause_bt);
        host.click(R.id.act_map_track_real_stop_bt);
        Activity show = host.click(R.id.negativeButton);
        installWeChat();

        show.findViewById(R.id.show_weixin_txt).performClick();
        host.back();
        host.waitFor(1500);

        assertTrue(show.isDestroyed());
        assertSame(target, host.top());
        assertTrue(SdkSettings.shares.isEmpty());
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
    }

    private static double greatCircle(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    /** 3 s on, the phone's GPS has this fix, of this accuracy in metres; returns the time of the fix in seconds. */
    private long fix(double lat, double lng, float accuracy) throws Exception {
        host.waitFor(3000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(ShadowSystem.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        host.settle();
        return ShadowSystem.currentTimeMillis() / 1000;
    }

    /** Drags the slider's knob from where it shows to past the slider's right end, and lets go. */
    private Activity slide(Activity screen) throws Exception {
        host.waitFor(1000);
        View slider = screen.findViewById(R.id.sliderLayout);
        View knob = screen.findViewById(R.id.loveView);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        Rect hit = new Rect();
        knob.getHitRect(hit);
        float y = at[1] + hit.exactCenterY();
        long down = SystemClock.uptimeMillis();
        touch(screen, down, MotionEvent.ACTION_DOWN, at[0] + hit.exactCenterX(), y);
        for (int step = 1; step <= 10; step++) {
            touch(screen, down, MotionEvent.ACTION_MOVE, at[0] + hit.exactCenterX() + step * slider.getWidth() / 10f, y);
        }
        touch(screen, down, MotionEvent.ACTION_UP, at[0] + slider.getWidth() + 10, y);
        return host.runUntilUser();
    }

    /**
     * The phone's LocationManager as the app sees it: it targets API 22, and the platform refuses GpsStatus listeners
     * only to apps that target API 31 or later (Robolectric refuses them to all on API 35).
     */
    @Implements(LocationManager.class)
    public static class ShadowTargetSdkLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
            synchronized (listeners) {
                listeners.add(listener);
            }
            return true;
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    private void touch(Activity screen, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
