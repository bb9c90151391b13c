package com.huawei.aw600.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.basecomm.util.WechatSportUtils;
import com.huawei.aw600.AppHost;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBHelper;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.utils.simplecropimage.CropImage;
import com.huawei.aw600.view.CircleSeekBar;
import com.huawei.aw600.view.wheel.WheelBirthdayPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.norvotix.huawei.thirdauth.HttpRequestBase;
import com.norvotix.wechat.WechatAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import server.AccountServer;
import standin.SdkSettings;

/**
 * The sign-in, profile, goal and account drawer jobs from the launcher activity, by the taps a user
 * makes, on the SDK stand-ins, the health cloud's and the account server's replacements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class AccountJobsTest {
    private static final String NEW_ID = "20001";
    private static AccountServer accounts;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        if (accounts == null) {
            accounts = new AccountServer();
        }
        System.setProperty(HttpRequestBase.ACCOUNT_SERVER_SETTING, accounts.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A new account's sign-in leads through the profile, the goal and the pairing; the cloud keeps them. */
    @Test
    public void newAccountSignsInSetsUpAndBindsTheBand() throws Exception {
        Activity personal = signIn(NEW_ID, "bob", "19900105", "1");
        assertTrue(personal instanceof PersonalInfoInitActivity);
        assertEquals(NEW_ID, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        Activity goal = host.click(R.id.act_personal_info_next);
        assertTrue(goal instanceof SetTargetInitActivity);
        // the 10000 steps shown are drawn where the arc gives them
        assertEquals(10000, goalUnderTheThumb(goal), 100);
        assertTrue(host.click(R.id.act_set_target_next_bt) instanceof ConnectGuideActivity);
        assertTrue(host.click(R.id.connect_guide_pair_btn) instanceof ScanActivity);
        assertTrue(host.click(R.id.scanning_device_mac) instanceof MainActivity);

        JSONObject kept = host.cloud.kept(NEW_ID);
        JSONObject basic = kept.getJSONObject("profile").getJSONObject("basic");
        assertEquals("bob", basic.getString("name"));
        assertEquals(19900105, basic.getInt("birthday"));
        assertEquals(AppHost.MAC, kept.getJSONArray("devices").getJSONObject(0).getString("uniqueId"));
        assertEquals("10000", kept.getJSONObject("profile").getJSONArray("goals").getJSONObject(0).getString("goalValue"));
        UseInfoData user = storedUser();
        assertEquals("bob", user.getUserName());
        assertEquals(1, user.getGender());
        assertEquals(10000, storedGoal().getGoalSteps());
        assertEquals("bob", SdkSettings.hwAccount.nickName);
    }

    /** An account whose profile the cloud keeps signs in to the main screen, with that profile in the tables. */
    @Test
    public void knownAccountSignsInToTheMainScreenWithItsCloudProfile() throws Exception {
        UseInfoData eve = new UseInfoData();
        eve.setUserName("eve");
        eve.setGender((byte) 1);
        eve.setUserAgeDate("1985/03/02");
        eve.setHeight((byte) 165);
        eve.setWeight(55);
        cloudKeeps("20002", eve, 8000);
        assertTrue(signIn("20002", "eve", "19850302", "1") instanceof MainActivity);
        assertEquals("20002", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        UseInfoData user = storedUser();
        assertEquals("eve", user.getUserName());
        assertEquals((byte) 165, user.getHeight());
        assertEquals(55, user.getWeight());
        assertEquals(8000, storedGoal().getGoalSteps());
    }

    /**
     * WeChat's answer comes back through WXEntryActivity; the account server gives the cloud id, whose profile
     * the cloud keeps: the main screen opens with it in the table.
     */
    @Test
    public void weChatSignInGetsTheCloudIdAndItsProfile() throws Exception {
        UseInfoData carl = new UseInfoData();
        carl.setUserName("carl");
        carl.setUserAgeDate("1980/01/01");
        carl.setHeight((byte) 175);
        carl.setWeight(80);
        cloudKeeps("30001", carl, 6000);
        SdkSettings.weChat = new SdkSettings.ThirdAccount("openid-1", "code-1", "carl");

        assertTrue(thirdPartySignIn("com.tencent.mm", "22", SdkSettings.weChat, "30001", R.id.other_login_wechat) instanceof MainActivity);
        assertEquals(WechatSportUtils.TYPE_WECHAT, SharedPreferencesUtils.getSharedStringData(host.app, WechatSportUtils.LOGIN_TYPE));
        assertEquals("carl", storedUser().getUserName());
    }

    /** Weibo's sign-in goes the same way, and is kept as a Weibo sign-in; a new user goes on to the profile. */
    @Test
    public void weiboSignInGetsTheCloudIdAndIsKeptAsWeibo() throws Exception {
        SdkSettings.weibo = new SdkSettings.ThirdAccount("uid-1", "wb-token", "dora");

        assertTrue(thirdPartySignIn("com.sina.weibo", "4", SdkSettings.weibo, "40001", R.id.other_login_weibo) instanceof PersonalInfoInitActivity);
        assertEquals(WechatSportUtils.TYPE_WEIBO, SharedPreferencesUtils.getSharedStringData(host.app, WechatSportUtils.LOGIN_TYPE));
        assertEquals("weibo", SharedPreferencesUtils.getSharedStringData(host.app, "NewVersionLoginType"));
    }

    /**
     * A WeChat user sees his name at the drawer's head. Logout asks first: cancelled, the user (and his
     * WeChat sign-in) stays; confirmed, the account, the tables and the prefs are cleared and the login screen opens.
     */
    @Test
    public void logoutAsksFirstThenClearsTheUserAndWeChat() throws Exception {
        UseInfoData carl = new UseInfoData();
        carl.setUserName("carl");
        cloudKeeps("30001", carl, 6000);
        SdkSettings.weChat = new SdkSettings.ThirdAccount("openid-1", "code-1", "carl");
        thirdPartySignIn("com.tencent.mm", "22", SdkSettings.weChat, "30001", R.id.other_login_wechat);
        WechatAccountManager weChat = WechatAccountManager.getWechatAccountManager(host.top());
        host.click(R.id.main_personal_btn);
        assertEquals("carl", ((TextView) host.top().findViewById(R.id.fragment_right_username_tv)).getText().toString());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.lagout_layout).getVisibility());

        host.click(R.id.logout);
        assertTrue(host.click(R.id.dialog_cancel) instanceof MainActivity);
        assertTrue(weChat.isLoginWechat());
        assertEquals("30001", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        host.click(R.id.logout);

        assertTrue(host.click(R.id.dialog_ok) instanceof LoginActivity);
        assertFalse(weChat.isLoginWechat());
        assertEquals("", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        assertEquals("", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.HW_CLOUD_ID));
        assertEquals(null, AW600Info.getInstance().getUserInfoData());
        assertEquals(null, DBHelper.getReference());
        assertEquals(1, host.openScreens().size());
    }

    /** On Wi-Fi the sign-in downloads the history; a sleep download the cloud answers empty ends it, the main screen opens. */
    @Test
    public void wifiSignInMovesOnWhenTheSleepDownloadComesBackEmpty() throws Exception {
        UseInfoData eve = new UseInfoData();
        eve.setUserName("eve");
        cloudKeeps("20002", eve, 8000);
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.start();
        host.toLogin();
        phoneHolds("20002", "eve", "19850302", "1");
        host.waitFor(1000);
        host.top().findViewById(R.id.login_huawei).performClick();
        host.settle();
        // the profile and the sport download are in; the sleep download follows 200 ms later
        host.cloud.failWith(200);

        assertTrue(host.runUntilUser() instanceof MainActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The account service does not accept the account's token: the sign-in dialog closes and says it failed. */
    @Test
    public void refusedTokenClosesTheSignInDialogAndSaysSo() throws Exception {
        host.start();
        host.toLogin();
        phoneHolds(NEW_ID, "bob", "19900105", "1").serviceToken = null;

        assertTrue(host.click(R.id.login_huawei) instanceof LoginActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedCustomToast(host.app.getString(R.string.login_failed), R.id.toast_tv));
    }

    /** When the account is removed in the phone's account app, its broadcast signs the user out to the login screen. */
    @Test
    public void accountRemovedOnThePhoneSignsOut() throws Exception {
        host.signedIn().start();
        SdkSettings.hwAccount = null;

        host.app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT").putExtra("userId", AppHost.HUID));
        assertTrue(host.runUntilUser() instanceof LoginActivity);
        assertEquals(1, host.openScreens().size());
        assertEquals("", SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        assertEquals(null, DBHelper.getReference());
    }

    /**
     * A new user signs in with this third party's app (on the phone), whose account the account server links to
     * the cloud id; returns the screen after the login screen, where USERID is the cloud id.
     */
    private Activity thirdPartySignIn(String app, String accountType, SdkSettings.ThirdAccount third, String cloudId,
            int button) throws Exception {
        install(app);
        accounts.addAccount(cloudId, "tok-" + cloudId, third.name, 1);
        accounts.linkThirdAccount(accountType, third.account, third.token, cloudId);
        host.start();
        host.toLogin();
        host.click(button);
        Activity next = awayFrom(LoginActivity.class);
        assertEquals(cloudId, SharedPreferencesUtils.getSharedStringData(host.app, SharedPreferencesUtils.USERID));
        return next;
    }

    /** A signed-in user's height and weight from the wheels reach the table, the band (31) and the cloud. */
    @Test
    public void accountProfileReachesTheTableTheBandAndTheCloud() throws Exception {
        host.signedIn().start();
        pairFromTheDrawer();
        host.click(R.id.main_personal_btn);
        assertTrue(host.click(R.id.right_fragment_personal_info) instanceof PersonalAccountInfoActivity);
        host.click(R.id.act_personal_info_height);
        wheel(R.id.dialog_height_choice_snp).setCurrentItem(181 - 70);
        host.click(R.id.ok_bt);
        host.click(R.id.act_personal_info_weight);
        wheel(R.id.dialog_date_choice_dp1).setCurrentItem(75 - 20);
        host.click(R.id.ok_bt);

        assertTrue(host.click(R.id.act_personal_info_save_ib) instanceof MainActivity);
        UseInfoData user = storedUser();
        assertEquals(181, user.getHeight() & 0xFF);
        assertEquals(75, user.getWeight());
        byte[] frame = lastFrame(0x31);
        assertEquals(181, frame[6] & 0xFF);
        assertEquals(75, frame[7]);
        JSONObject basic = host.cloud.kept(AppHost.HUID).getJSONObject("profile").getJSONObject("basic");
        assertEquals(181, basic.getInt("height"));
        assertEquals(75, basic.getInt("weight"));
    }

    /**
     * A user without an account names and describes himself, takes a head photo from the gallery and crops it;
     * the table and the band (31, its gender coding) get it.
     */
    @Test
    public void profileWithAGalleryPhotoReachesTheTableAndTheBand() throws Exception {
        host.start();
        host.toLogin();
        host.click(R.id.login_no_account);
        host.click(R.id.dialog_ok);
        host.click(R.id.connect_guide_pair_btn);
        assertTrue(host.click(R.id.scanning_device_mac) instanceof MainActivity);
        host.click(R.id.main_personal_btn);
        Activity info = host.click(R.id.right_fragment_personal_info);
        assertTrue(info instanceof PersonalInfoActivity);

        ((EditText) info.findViewById(R.id.act_personal_info_name_et)).setText("Finn");
        host.click(R.id.act_personal_info_sex_tv);
        host.click(R.id.dialog_sex_choice_girl_ib);
        host.click(R.id.ok_bt);
        host.click(R.id.act_personal_info_date_tv);
        wheel(R.id.dialog_date_choice_dp1).setCurrentItem(1992 - WheelBirthdayPicker.getSTART_YEAR());
        wheel(R.id.dialog_date_choice_dp2).setCurrentItem(6 - 1);
        wheel(R.id.dialog_date_choice_dp3).setCurrentItem(17 - 1);
        host.click(R.id.ok_bt);
        host.click(R.id.act_personal_info_head_iv);
        host.click(R.id.btn_pick_photo);
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(host.runUntilUser() instanceof CropImage);
        host.click(R.id.save);
        assertTrue(awayFrom(CropImage.class) instanceof PersonalInfoActivity);

        assertTrue(host.click(R.id.act_personal_info_save_ib) instanceof MainActivity);
        UseInfoData user = storedUser();
        assertEquals("Finn", user.getUserName());
        assertEquals(1, user.getGender());
        assertEquals("1992/06/17", user.getUserAgeDate());
        assertNotNull(user.getHeadImgBitmap());
        byte[] frame = lastFrame(0x31);
        assertEquals(0, frame[9]);
    }

    /** On the first profile screen a head photo from the camera, cropped, goes to the account with the name. */
    @Test
    public void firstProfileSendsTheCameraPhotoToTheAccount() throws Exception {
        Activity personal = signIn(NEW_ID, "bob", "19900105", "0");
        host.click(R.id.act_personal_info_head_iv);
        host.click(R.id.btn_take_photo);
        Intent shot = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        try (OutputStream out = host.app.getContentResolver().openOutputStream(
                (Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(personal).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(host.runUntilUser() instanceof CropImage);
        host.click(R.id.save);
        assertSame(personal, awayFrom(CropImage.class));
        ((EditText) personal.findViewById(R.id.act_personal_info_name_et)).setText("Bobby");

        assertTrue(host.click(R.id.act_personal_info_next) instanceof SetTargetInitActivity);
        assertEquals("Bobby", SdkSettings.hwAccount.nickName);
        assertNotNull(SdkSettings.hwAccount.headPictureURL);
        UseInfoData user = storedUser();
        assertNotNull(user.getHeadImgBitmap());
    }

    /** A picture in the phone's gallery. */
    private File photo() throws Exception {
        File file = new File(host.app.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The goal set on the arc reaches the table and the cloud, and is drawn where it was set when the screen opens again. */
    @Test
    public void goalSetOnTheArcReachesTheTableAndTheCloud() throws Exception {
        host.signedIn().start();
        host.click(R.id.main_personal_btn);
        Activity target = host.click(R.id.right_fragment_set_target);
        assertTrue(target instanceof SetTargetActivity);
        ((CircleSeekBar) target.findViewById(R.id.act_set_target_circle_seekbar)).setAngle(100);
        assertEquals("10800", ((TextView) target.findViewById(R.id.act_set_target_step_tv)).getText().toString());

        assertTrue(host.click(R.id.act_set_target_save_ib) instanceof MainActivity);
        assertEquals(10800, storedGoal().getGoalSteps());
        JSONObject steps = host.cloud.kept(AppHost.HUID).getJSONObject("profile").getJSONArray("goals").getJSONObject(0);
        assertEquals("10800", steps.getString("goalValue"));
        target = host.click(R.id.right_fragment_set_target);
        assertEquals(10800, goalUnderTheThumb(target), 100);
    }

    /** About shows the app's version and offers the newer one; the legal pages open from it. */
    @Test
    public void aboutShowsTheVersionTheUpdateAndTheLegalPages() throws Exception {
        SharedPreferencesUtils.setSharedStringData(host.app, SharedPreferencesUtils.SERVICE_APP_VERSION, "V1.0.1");
        SharedPreferencesUtils.setSharedStringData(host.app, SharedPreferencesUtils.SERVICE_APP_URL, "http://127.0.0.1/AW600.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        host.signedIn().start();
        host.click(R.id.main_personal_btn);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.new_version_logo).getVisibility());
        Activity about = host.click(R.id.right_fragment_about);
        assertTrue(about instanceof AboutActivity);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_version_logo).getVisibility());

        host.click(R.id.act_about_update_lay);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals(host.app.getString(R.string.act_upgrade_app_title), ((TextView) upgrade.findViewById(R.id.dialog_title)).getText().toString());
        upgrade.dismiss();
        host.click(R.id.act_about_law);
        Activity law = host.click(R.id.act_app_law_server);
        assertEquals("file:///android_asset/law_server.html", shadowOf((WebView) law.findViewById(R.id.law_webview)).getLastLoadedUrl());
    }

    /**
     * The service area is chosen from the country list (the app restarts only when the user agrees, which the
     * test leaves); the cloud switch keeps a goal change off the cloud; the shop and club open in the browser.
     */
    @Test
    public void serviceAreaCloudSwitchAndShopLinks() throws Exception {
        host.signedIn().start();
        host.click(R.id.main_personal_btn);
        host.click(R.id.right_fragment_about);
        Activity area = host.click(R.id.act_about_country);
        assertEquals("China", ((TextView) area.findViewById(R.id.service_area)).getText().toString());
        ListView countries = (ListView) host.click(R.id.choose_country).findViewById(R.id.country_choose_listview);
        countries.performItemClick(null, 2, 2);
        assertSame(area, host.runUntilUser());
        assertEquals("Austria", ((TextView) area.findViewById(R.id.service_area)).getText().toString());
        host.click(R.id.dialog_cancel);
        assertEquals("China", ((TextView) area.findViewById(R.id.service_area)).getText().toString());
        host.back();

        host.click(R.id.about_server_note);
        host.click(R.id.server_setting_btn);
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(host.app, SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE));
        host.back();
        host.back();
        Activity target = host.click(R.id.right_fragment_set_target);
        ((CircleSeekBar) target.findViewById(R.id.act_set_target_circle_seekbar)).setAngle(100);
        host.click(R.id.act_set_target_save_ib);
        assertEquals(10800, storedGoal().getGoalSteps());
        assertFalse(host.cloud.kept(AppHost.HUID).getJSONObject("profile").has("goals"));

        host.click(R.id.right_fragment_huawei_mall);
        host.click(R.id.right_fragment_huawei_club);
        for (Intent link : host.outside) {
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http", link.getData().getScheme());
        }
        assertEquals(2, host.outside.size());
    }

    /** WeChat sport gets the band's QR ticket from the cloud and hands it, with the user and steps, to WeChat. */
    @Test
    public void weChatSportHandsTheCloudsTicketToWeChat() throws Exception {
        install("com.tencent.mm");
        UseInfoData eve = new UseInfoData();
        eve.setUserName("eve");
        cloudKeeps("20002", eve, 8000);
        signIn("20002", "eve", "19850302", "1");
        pairFromTheDrawer();
        host.click(R.id.main_personal_btn);
        assertTrue(host.click(R.id.right_fragment_weixin) instanceof WechatActivity);

        host.click(R.id.jump_to_wechat_btn);
        String ticket = host.cloud.kept("20002").getJSONObject("tickets").getString("11C0" + "22334455");
        SdkSettings.Share jump = SdkSettings.shares.get(SdkSettings.shares.size() - 1);
        assertEquals("biz_profile", jump.target);
        assertEquals(ticket + "#20002#" + SharedPreferencesUtils.getSharedIntData(host.app, SharedPreferencesUtils.TOTAL_STEP_TODAY), jump.text);
        assertEquals(ticket, SharedPreferencesUtils.getSharedStringData(host.app, AppHost.MAC + "_QR"));
    }

    /** QQ sport signs in to QQ, has the cloud keep the QQ token for the user and opens the QQ jump screen. */
    @Test
    public void qqSportAuthorizesTheCloudAndOpensTheQqJump() throws Exception {
        install("com.tencent.mobileqq");
        SdkSettings.qq = new SdkSettings.ThirdAccount("qq-openid", "qq-token", "gus");
        host.signedIn().start();
        host.click(R.id.main_personal_btn);
        assertTrue(host.click(R.id.right_fragment_qq) instanceof QQSportActivity);

        assertTrue(host.click(R.id.login_to_qq_btn) instanceof QQJumpActivity);
        JSONObject token = host.cloud.kept(AppHost.HUID).getJSONObject("authorizations").getJSONObject("7");
        assertEquals("qq-openid", token.getString("thirdAccount"));
        assertEquals("qq-token", token.getString("thirdAccessToken"));
        assertEquals(Long.parseLong(AppHost.HUID), token.getLong("huid"));
        host.click(R.id.jump_to_qq_btn);
        assertEquals("mqqapi", host.outside.get(host.outside.size() - 1).getData().getScheme());
    }

    /** The goal the screen shows when the user touches its arc where the thumb is drawn. */
    private static int goalUnderTheThumb(Activity screen) {
        CircleSeekBar arc = (CircleSeekBar) screen.findViewById(R.id.act_set_target_circle_seekbar);
        arc.setAngle((Float) ReflectionHelpers.getField(arc, "angle"));
        return Integer.parseInt(((TextView) screen.findViewById(R.id.act_set_target_step_tv)).getText().toString());
    }

    /** The user pairs the band from the main screen's drawer: the band is bound and connected. */
    private void pairFromTheDrawer() throws Exception {
        host.click(R.id.main_setting_btn);
        host.click(R.id.left_fragment_relieve_bind_bt);
        assertTrue(host.click(R.id.scanning_device_mac) instanceof MainActivity);
    }

    /** The wheel of the dialog on top. */
    private static WheelView wheel(int id) {
        return (WheelView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The last frame with this command that the band received. */
    private byte[] lastFrame(int command) {
        byte[] last = null;
        for (byte[] frame : host.band.getWritten()) {
            if ((frame[0] & 0xFF) == command) {
                last = frame;
            }
        }
        assertNotNull(last);
        return last;
    }

    /**
     * A new user goes through the first screens and signs in with this account, which the phone's account app holds;
     * returns the screen after the login screen.
     */
    private Activity signIn(String id, String name, String birthDate, String gender) throws Exception {
        host.start();
        host.toLogin();
        phoneHolds(id, name, birthDate, gender);
        return host.click(R.id.login_huawei);
    }

    /** The phone's account app holds this account. */
    private SdkSettings.HwAccount phoneHolds(String id, String name, String birthDate, String gender) {
        SdkSettings.HwAccount account = new SdkSettings.HwAccount();
        account.userId = id;
        account.accountName = name;
        account.loginUserName = name;
        account.nickName = name;
        account.serviceToken = "tok-" + name;
        account.siteId = 1;
        account.deviceId = "imei-" + id;
        account.deviceType = "0";
        account.birthDate = birthDate;
        account.gender = gender;
        SdkSettings.hwAccount = account;
        return account;
    }

    /**
     * The screen on top once the app has left this screen, or after 20 s: the third-party sign-in asks the account
     * server from threads of its own, whose answers come to the main thread when they come.
     */
    private Activity awayFrom(Class<? extends Activity> screen) throws Exception {
        Activity top = host.runUntilUser();
        for (long end = System.currentTimeMillis() + 20000; screen.isInstance(top) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            top = host.runUntilUser();
        }
        return top;
    }

    /** Another phone of this account has put its profile and step goal on the cloud; this phone has nothing yet. */
    private void cloudKeeps(String id, UseInfoData user, int steps) throws Exception {
        HttpBobys.saveUserLoginEntity(host.app, id, "tok", user.getUserName(), 1, "imei-" + id, "0");
        SetGoalInfo goal = new SetGoalInfo();
        goal.setGoalSteps(steps);
        AW600Info.getInstance().setUserInfoData(user);
        AW600Info.getInstance().setGoalInfoData(goal);
        HttpClientManager.getInstance(host.app).setUserProfile(null);
        host.settle();
        AW600Info.getInstance().clearWhileLogout();
        host.app.getSharedPreferences("aw600_config", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The phone has this app. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    private UseInfoData storedUser() throws Exception {
        return host.query(l -> UseInfoDB.getInstance(host.app).quert(l));
    }

    private SetGoalInfo storedGoal() throws Exception {
        return host.query(l -> GoalStepDB.getIntance(host.app).quert(l));
    }

}
