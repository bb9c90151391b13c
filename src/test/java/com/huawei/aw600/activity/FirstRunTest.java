package com.huawei.aw600.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.basecomm.util.WechatSportUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.BandApplication;
import com.huawei.aw600.CrashExceptionHandler;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.help.UseragerrmentClickSpan;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.info.SportInfo;
import com.norvotix.huawei.CloudAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start and first-run jobs from the launcher activity, with the prefs a new, signed-in or bound user
 * has, following the screens by the taps a user makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class FirstRunTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The application is set up, and a new user is asked to agree first. */
    @Test
    public void newUserStartsAtTheAgreement() throws Exception {
        assertTrue(host.app instanceof BandApplication);
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final List<Intent> relayed = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("com.huawei.aw600.leftfrg_ui_update"));
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("com.huawei.aw600.getbandverison"));

        assertTrue(host.start() instanceof AgreementActivity);
        assertEquals(1, relayed.size());
    }

    /** A bound user's start rebuilds the day statistics once, signs in to the account again and opens the main screen. */
    @Test
    public void boundUserGetsTheStatisticsRebuiltAndTheMainScreen() throws Exception {
        host.bound();
        String today = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
        List<SportInfo> walk = new ArrayList<SportInfo>();
        for (int i = 0; i < 3; i++) {
            SportInfo info = new SportInfo(SportInfo.SPORT_TYPE_STEP, 100, 70, 4);
            info.setTime((int) (DateConvertUtils.convertUserToUTCMill(today + "0800", "yyyyMMddHHmm") / 1000) + i * 60);
            walk.add(info);
        }
        SportInfoDB.getInstance(host.app).insertSportData(walk, false);

        assertTrue(host.start() instanceof MainActivity);
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_UPGRADE_DB));
        assertEquals(300, SportDayDB.getInstance(host.app).selectSportDayData(Integer.parseInt(today)).getDay_steps());
        assertNotNull(CloudAccountInfo.getInstance().getmCloudAccount());
    }

    /** A user who left at the login screen has no account and starts there again. */
    @Test
    public void userWhoLeftAtTheLoginScreenStartsThereAgain() throws Exception {
        host.start();
        host.toLogin();
        assertEquals(null, host.back());

        assertTrue(host.start() instanceof LoginActivity);
    }

    /** The links show the terms and the privacy statement; agreeing leads to the guide and is kept. */
    @Test
    public void agreementLinksShowTheTermsAndAgreeingLeadsToTheGuide() throws Exception {
        Activity agreement = host.start();
        TextView text = (TextView) agreement.findViewById(R.id.useragreement_content);
        String[] pages = {"file:///android_asset/law_server.html", "file:///android_asset/law_privacy.html"};
        UseragerrmentClickSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), UseragerrmentClickSpan.class);
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            Activity privacy = host.runUntilUser();
            assertTrue(privacy instanceof PrivacyActivity);
            assertEquals(pages[i], shadowOf((WebView) privacy.findViewById(R.id.act_privacy_webview)).getLastLoadedUrl());
            assertSame(agreement, host.click(R.id.act_privacy_back));
        }

        assertTrue(host.click(R.id.agree_btn) instanceof GuideActivity);
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_JUMP_AGREEMENT_ACTIVITY));
    }

    /** Leaving the agreement without agreeing keeps no consent, so the next start asks again. */
    @Test
    public void leavingTheAgreementWithoutAgreeingAsksAgain() throws Exception {
        host.start();
        assertEquals(null, host.click(R.id.go_back));

        assertTrue(host.start() instanceof AgreementActivity);
    }

    /** The guide's pages and the permission guide lead a new user to the login screen. */
    @Test
    public void guidesLeadToTheLoginScreen() throws Exception {
        host.start();
        Activity guide = host.click(R.id.agree_btn);
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH));
        Activity premissInit = host.click(R.id.next);
        assertTrue(premissInit instanceof PremissInitActivity);
        ViewPager pages = (ViewPager) premissInit.findViewById(R.id.premiss_viewpager_init);
        pages.setCurrentItem(1);

        assertTrue(host.click(R.id.premiss_next) instanceof LoginActivity);
    }

    /** On the main screen's drawers, the permission screens show the tips for the phone's maker. */
    @Test
    public void permissionScreensShowTheTipsOfThePhonesMaker() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        host.bound().start();
        host.click(R.id.main_personal_btn);
        Activity premiss = host.click(R.id.right_fragment_premiss_set);
        assertTrue(premiss instanceof PremissActivity);
        String[] tips = host.app.getResources().getStringArray(R.array.Xiaomi);
        assertEquals(String.join(", ", tips), ((TextView) premiss.findViewById(R.id.view_premiss_system_tv)).getText().toString());
        host.click(R.id.premiss_open_app);
        assertEquals(Settings.ACTION_SETTINGS, host.outside.get(0).getAction());
        assertTrue(host.click(R.id.act_premiss_back) instanceof MainActivity);

        host.click(R.id.main_setting_btn);
        Activity remind = host.click(R.id.left_fragment_call_remind_tog);
        assertTrue(remind instanceof PremissRemindActivity);
        assertEquals(String.join(", ", tips), ((TextView) remind.findViewById(R.id.view_premiss_system_tv)).getText().toString());
    }

    /** On a Huawei phone both permission screens show the Huawei titles and notes, and "Open Settings". */
    @Test
    public void permissionScreensShowTheHuaweiTipsAndOpenSettings() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        host.bound().start();
        host.click(R.id.main_personal_btn);
        assertHuaweiTips(host.click(R.id.right_fragment_premiss_set));
        host.click(R.id.act_premiss_back);
        host.click(R.id.main_setting_btn);
        assertHuaweiTips(host.click(R.id.left_fragment_call_remind_tog));
    }

    private void assertHuaweiTips(Activity screen) {
        assertEquals(host.app.getString(R.string.premiss_system_huawei_set_1), AppHost.text(screen, R.id.view_premiss_title));
        assertEquals(host.app.getString(R.string.guide_premiss_system_note_11), AppHost.text(screen, R.id.view_premiss_system_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.premiss_open_app).getVisibility());
    }

    /** Without an account the user goes on as the temporary user to the connect guide. */
    @Test
    public void noAccountGoesOnAsTemporaryUser() throws Exception {
        assertTrue(withoutAccount() instanceof ConnectGuideActivity);
        assertEquals(SharedPreferencesUtils.TMEP_USERID, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        assertEquals(WechatSportUtils.TYPE_NO_ACCOUNT, SharedPreferencesUtils.getSharedStringData(host.app, WechatSportUtils.LOGIN_TYPE));
    }

    /** The band found by the scan is connected, told it is bound (B5) and kept; the main screen opens. */
    @Test
    public void pairingBindsTheBandAndOpensTheMainScreen() throws Exception {
        withoutAccount();
        Activity scan = host.click(R.id.connect_guide_pair_btn);
        assertTrue(scan instanceof ScanActivity);
        TextView found = (TextView) scan.findViewById(R.id.scanning_device_mac);
        assertTrue(found.getText().toString().endsWith("_44:55"));

        assertTrue(host.click(found) instanceof MainActivity);
        assertTrue(host.band.getWritten().stream().anyMatch(frame -> Arrays.equals(new byte[] {(byte) 0xB5}, frame)));
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_BIND_BAND));
        assertEquals(AppHost.MAC, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.MAC));
        // the scan, the connect guide and the login screen have closed
        assertEquals(1, host.openScreens().size());
    }

    /** A signed-in user pairs from the main screen's drawer; the cloud keeps the band for the user. */
    @Test
    public void signedInUsersBandIsBoundOnTheCloud() throws Exception {
        host.signedIn().start();
        host.click(R.id.main_setting_btn);
        Activity scan = host.click(R.id.left_fragment_relieve_bind_bt);
        assertTrue(scan instanceof ScanActivity);

        assertTrue(host.click(R.id.scanning_device_mac) instanceof MainActivity);
        assertEquals(AppHost.MAC, host.cloud.kept(AppHost.HUID).getJSONArray("devices").getJSONObject(0).getString("uniqueId"));
    }

    /** Cancelling the scan opens the main screen with no band. */
    @Test
    public void cancellingThePairingOpensTheMainScreenUnbound() throws Exception {
        withoutAccount();
        host.click(R.id.connect_guide_pair_btn);

        Activity main = host.click(R.id.scanning_cancel_btn);
        assertTrue(main instanceof MainActivity);
        assertFalse(main.getIntent().getBooleanExtra("isBand", true));
        assertFalse(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.IS_BIND_BAND));
        assertEquals(null, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.MAC));
    }

    /** On a phone without BLE the scan screen says so and closes, asking for nothing. */
    @Test
    public void phoneWithoutBleIsToldAndNotAskedToTurnBluetoothOn() throws Exception {
        withoutAccount();
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        assertTrue(host.click(R.id.connect_guide_pair_btn) instanceof ConnectGuideActivity);
        assertTrue(ShadowToast.showedCustomToast(host.app.getString(R.string.test_ble_not_supported), R.id.toast_tv));
        assertTrue(host.outside.isEmpty());
    }

    /** A new user goes through the first screens and on without an account: the connect guide. */
    private Activity withoutAccount() throws Exception {
        host.start();
        host.toLogin();
        host.click(R.id.login_no_account);
        return host.click(R.id.dialog_ok);
    }
}
