/*
 * Drives the account side panel of the main screen. It shows the user's name and head image, hides
 * menu rows by mode and account type, and sends each menu click to its activity or dialog. It also
 * carries out logout. Every logout path runs the same teardown: account logout, clearing in-memory
 * health data and the DB helper, clearing preferences, detaching from and stopping BandService,
 * then starting LoginActivity and finishing the host. The fields act, userInfo and
 * bandServiceBinder are shared by the lifecycle callbacks, the click handler and mHandler. act
 * must be set in onActivityCreated before any click or message is handled.
 */
package com.huawei.aw600.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvotix.huawei.CloudAccountInfo;
import com.norvotix.huawei.HwAccountManager;
import com.norvotix.qq.QQAccountManager;
import com.norvotix.wechat.WechatAccountManager;
import com.norvotix.weibo.SinaAccountManager;
import com.aw600.bluetooth.command.AW600Command;
import com.zensatix.map.ui.MapTrackActivity;
import com.health.baseadpter.XwConnection;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.AboutActivity;
import com.huawei.aw600.activity.LoginActivity;
import com.huawei.aw600.activity.PersonalAccountInfoActivity;
import com.huawei.aw600.activity.PersonalInfoActivity;
import com.huawei.aw600.activity.PremissActivity;
import com.huawei.aw600.activity.QQSportActivity;
import com.huawei.aw600.activity.SetTargetActivity;
import com.huawei.aw600.activity.WechatActivity;
import com.huawei.aw600.db.DBHelper;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.util.HWCloudUtils;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.upgrade.APPUpgradeManager;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.IDUtils;
import com.gallavik.basecomm.util.NetWorkUtils;
import com.huawei.aw600.utils.Utils;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.ImageUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;
import com.gallavik.basecomm.util.WechatSportUtils;

/**
 * Every view lookup goes through act.findViewById rather than the fragment's own view, so the rows
 * and buttons must already be in the host activity's hierarchy when onActivityCreated runs.
 */
public class RightFragment extends Fragment {
    /**
     * Uses the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getName();
    /**
     * Assigned in onActivityCreated and again in each onResume; every handler, dialog and posted
     * Runnable reads it, so none of them may run before onActivityCreated.
     */
    Activity act;
    Button logOutBtn;
    private ImageView headImg_iv;
    private TextView userName_tv;
    /**
     * Set by initUserInfoData to either the stored profile or a default one; the UPDATA_INFO
     * message writes the new name and bitmap into this same object and saves it back to the
     * database.
     */
    private UseInfoData userInfo;
    TextView newVersionLogo;
    /**
     * Request code for the account settings screen; onActivityResult reacts only when this value
     * comes back.
     */
    private static int REQUEST_CODE_JUMP_HWID = 4;
    /**
     * Message codes handled by mHandler; UPDATA_INFO carries a Bundle, LOGOUT carries nothing.
     */
    private final int UPDATA_INFO = 0x01;
    private final int LOGOUT = 0x02;

    // 新浪微博
    private SinaAccountManager sinaAccountManager;
    // 微信
    private WechatAccountManager wechatAccountManager;
    // QQ
    private QQAccountManager qqAccountManager;
    /**
     * Supplied by onServiceBindSuccess and may still be null, so every use here is null-checked.
     */
    BandService.BandServiceBinder bandServiceBinder;


    /**
     * Bound to the main looper, so messages sent from the cloud account callbacks in
     * onActivityResult touch views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case UPDATA_INFO:
                        // Keys "login_username" and "head_pictureURL" must match the ones written
                        // in onActivityResult; the second holds a Bitmap, not a URL.
                        Bundle resultBundle = msg.getData();
                        String loginUserName = resultBundle.getString(
                                "login_username");
                        Bitmap imgBitmap = (Bitmap) resultBundle.getParcelable("head_pictureURL");
                        // 设置用户名,头像
                        if (loginUserName.length() > 15) {
                            userName_tv.setText(loginUserName.subSequence(0, 15));
                        } else {
                            userName_tv.setText(loginUserName);
                        }
                        headImg_iv.setImageBitmap(imgBitmap);
                        userInfo.setUserName(loginUserName);
                        userInfo.setHeadImgBitmap(imgBitmap);
                        // Persists the updated profile; the callback only logs the returned row
                        // result, so a failed write is not retried.
                        UseInfoDB.getInstance(act).udapterData(userInfo, new DBListener<Long>() {
                            @Override
                            public void restult(Long aLong) {
                                LogUtils.d(TAG, "userInfo result = " + aLong);
                            }
                        });
                        break;
                    case LOGOUT:
                        String userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                        // 解除绑定
                        HwAccountManager hwAccountManager = new HwAccountManager();
                        hwAccountManager.logout(act);

                        // The helper reference is taken before the in-memory data is cleared and
                        // is released only if one exists.
                        DBHelper dbHelper = DBHelper.getReference();
                        HealthDatasManagerUtils.getInstance().clearAllData();
                        AW600Info.getInstance().clearWhileLogout();
                        if (dbHelper != null) {
                            dbHelper.release();
                        }

                        // Read before clearWhileLogout runs, so it still reflects the account
                        // being logged out; setOldIDForm is handed that id.
                        userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                        IDUtils.getInstance().setOldIDForm(act, userid);
                        if (userid != null || !"".equals("")) {
                            // Uses the user id itself as a preference key and sets that entry to
                            // null.
                            SharedPreferencesUtils.setSharedStringData(act, userid, null);
                            //清除所有和当前id相关的内容
                        }

                        //清除缓存
                        SharedPreferencesUtils.clearWhileLogout(act);
                        // 清除内存存储的帐号和密码
                        HttpBobys.clearLoginMessage(act);

                        // The binder listener is cleared before the service is stopped, so the
                        // fragment is no longer registered with the binder once the service stops.
                        if (bandServiceBinder != null)
                            bandServiceBinder.setOnDeviceStateListener(null);
                        stopServer();

                        // 退出当前帐号，重新登入
                        Intent intent = new Intent(act, LoginActivity.class);
                        act.startActivity(intent);
                        act.finish();
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        return inflater.inflate(R.layout.fragment_right,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run after act is assigned, since it calls act.findViewById.
        act = getActivity();
        initView();

        // Overseas mode hides the map, mall, permission, weixin and club rows, the head-image
        // block, their divider lines and the logout button.
        if (Config.isOverseasMode){
            LinearLayout mapLoyout =(LinearLayout) act.findViewById(R.id.right_fragment_map_track);
            mapLoyout.setVisibility(View.GONE);

            LinearLayout mallLayout = (LinearLayout) act.findViewById(R.id.right_fragment_huawei_mall);
            mallLayout.setVisibility(View.GONE);

            LinearLayout premLayout = (LinearLayout) act.findViewById(R.id.right_fragment_premiss_set);
            premLayout.setVisibility(View.GONE);

            LinearLayout weixinLayout = (LinearLayout) act.findViewById(R.id.right_fragment_weixin);
            weixinLayout.setVisibility(View.GONE);

            LinearLayout clubLayout = (LinearLayout) act.findViewById(R.id.right_fragment_huawei_club);
            clubLayout.setVisibility(View.GONE);

            //用户头像信息.
            RelativeLayout layoutLagout = (RelativeLayout) act.findViewById(R.id.lagout_layout);
            layoutLagout.setVisibility(View.GONE);

            //分割线
            act.findViewById(R.id.map_layout_line).setVisibility(View.GONE);
            act.findViewById(R.id.huawei_mall_line).setVisibility(View.GONE);
            act.findViewById(R.id.help_line).setVisibility(View.GONE);
            act.findViewById(R.id.wexin_line).setVisibility(View.GONE);
            act.findViewById(R.id.huawei_club_line).setVisibility(View.GONE);
            Button logoutButton=(Button)act.findViewById(R.id.logout);
            logoutButton.setVisibility(View.GONE);
        }
        //当前的云存储不可用时，不显示分享到微信和QQ
        if( new HWCloudUtils().hadDisabledHWCloud(getActivity())){
            LinearLayout weixinLayout = (LinearLayout) act.findViewById(R.id.right_fragment_weixin);
            weixinLayout.setVisibility(View.GONE);
            act.findViewById(R.id.wexin_line).setVisibility(View.GONE);

            LinearLayout qqLayout = (LinearLayout) act.findViewById(R.id.right_fragment_qq);
            qqLayout.setVisibility(View.GONE);
            act.findViewById(R.id.qq_line).setVisibility(View.GONE);

        }
        // A non-account (temporary) id hides the qq row; it may already be hidden by the check
        // above, which is harmless.
        if( !CommonUtils.isHuaweiID(getActivity())){
            //临时ID时，不显示qq
            LinearLayout qqLayout = (LinearLayout) act.findViewById(R.id.right_fragment_qq);
            qqLayout.setVisibility(View.GONE);
            act.findViewById(R.id.qq_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here because the host activity instance can change between onActivityCreated
        // and a later resume.
        act = getActivity();

        // Same comparison as onNewVersionUpdate: the badge shows only when the stored server
        // version is reported newer than the installed one.
        String locationVersionString = com.gallavik.basecomm.util.CommonUtils.getAPPVersion(act);
        String serviceVersionString = SharedPreferencesUtils.getSharedStringData(act,SharedPreferencesUtils.SERVICE_APP_VERSION);
        if (APPUpgradeManager.isHasNewAPPVersion(act,serviceVersionString,locationVersionString)){
            newVersionLogo.setVisibility(View.VISIBLE);
        } else {
            newVersionLogo.setVisibility(View.GONE);
        }

        // The cached profile in AW600Info takes priority; only when it is null is the database
        // queried, and the result is then flagged isFromDB so it gets cached.
        if (AW600Info.getInstance().getUserInfoData() != null) {
            LogUtils.e("infoDegu", "AW600Info.getInstance().getUserInfoData() != null");
            initUserInfoData(AW600Info.getInstance().getUserInfoData(), false);
        } else {
            LogUtils.e("infoDegu", "AW600Info.getInstance().getUserInfoData() == null");
            UseInfoDB.getInstance(act).quert(new DBListener<UseInfoData>() {
                @Override
                public void restult(UseInfoData useInfoData) {
                    initUserInfoData(useInfoData, true);
                }
            });
        }

        // Goal data is loaded only when nothing is cached; a null database result is ignored, so
        // the next resume tries again.
        if (AW600Info.getInstance().getGoalInfoData() == null){
            GoalStepDB.getIntance(act).quert(new DBListener<SetGoalInfo>() {
                @Override
                public void restult(SetGoalInfo setGoalInfo) {
                    if (setGoalInfo != null)
                        AW600Info.getInstance().setGoalInfoData(setGoalInfo);
                }
            });
        }


    }

    /**
     * Each call first asks the band for its info, settles userInfo, sends the profile to the band,
     * fills the header views, and caches the profile only when it came from the database.
     */
    private void initUserInfoData(UseInfoData useInfoData, boolean isFromDB) {
        AW600Command.sendGetBandInfoMessage();
        // With no stored profile, a default is used: age 27, height 170, weight 60 and a fixed
        // birth date string; it is also sent to the band.
        if (useInfoData == null) {
            userInfo = new UseInfoData();
            userInfo.setAge((byte) 27);
            // 170 & 0xFF is still 170; the byte cast stores it as -86, whose unsigned value is
            // 170.
            userInfo.setHeight((byte) (170 & 0xFF));
            userInfo.setWeight(60);
            userInfo.setUserAgeDate("1988/01/01");
        } else {
            userInfo = useInfoData;
        }

        // Weight is clamped to 255 before the byte cast, e.g. 300 becomes (byte) 255, bit pattern
        // 0xFF, and 200 becomes -56, unsigned 200. Gender 1 is sent as 0 and any other value as 1.
        AW600Command.sendPernalInfoMessage(userInfo.getHeight(), userInfo.getWeight() > 255 ? (byte) 255 : (byte) userInfo.getWeight(), userInfo.getAge(), userInfo.getGender() == 1 ? (byte) 0 : (byte) 1);
        initData();

        // When isFromDB is true the profile is cached even if it was the default built above; on
        // the cached path it is already in AW600Info.
        if (isFromDB)
            AW600Info.getInstance().setUserInfoData(userInfo);
    }


    /**
     * A null binder is logged but still stored, which clears any earlier binder.
     */
    public void onServiceBindSuccess(BandService.BandServiceBinder bandServiceBinder) {
        if (bandServiceBinder == null) {
            LogUtils.e(TAG, "RightFragment  onServiceBindSuccess(ComponentName name, IBinder service) service == null");
        }
        LogUtils.e(TAG, "RightFragment  onServiceBindSuccess(ComponentName name, IBinder service)");
        this.bandServiceBinder = bandServiceBinder;

    }

    /**
     * Only logs; the connection state is not used by this fragment.
     */
    public void onBtDeviceConnectionStateChanged(int state) {
        LogUtils.e(TAG, "-------right-------onDeviceConnectionStateChanged---------");
    }

    /**
     * Re-runs the version badge check from onResume using the last stored act.
     */
    public void onNewVersionUpdate() {
        String locationVersionString = com.gallavik.basecomm.util.CommonUtils.getAPPVersion(act);
        String serviceVersionString = SharedPreferencesUtils.getSharedStringData(act,SharedPreferencesUtils.SERVICE_APP_VERSION);
        if (APPUpgradeManager.isHasNewAPPVersion(act,serviceVersionString,locationVersionString)){
            newVersionLogo.setVisibility(View.VISIBLE);
        } else {
            newVersionLogo.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // The three third-party managers are fetched here and reused by logoutThirdParty.
        qqAccountManager = QQAccountManager.getQQAccountManager(act);
        sinaAccountManager = SinaAccountManager.getSinaAccountManager(act);
        wechatAccountManager = WechatAccountManager.getWechatAccountManager(act);
        headImg_iv = (ImageView) act.findViewById(R.id.fragment_right_headimg_iv);
        userName_tv = (TextView) act.findViewById(R.id.fragment_right_username_tv);
        newVersionLogo = (TextView) act.findViewById(R.id.new_version_logo);
        logOutBtn = (Button) act.findViewById(R.id.logout);

        // Button label: "login" only when the user id is empty, null or the temporary id and no
        // cloud id is stored; otherwise "exit". For example, a temporary id with a stored cloud id
        // still shows "exit".
        String useridString = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
        String hwUserid = SharedPreferencesUtils.getSharedStringData(act,SharedPreferencesUtils.HW_CLOUD_ID);

        if (useridString == null || "".equals(useridString) || SharedPreferencesUtils.TMEP_USERID.equals(useridString)) {
            if (hwUserid == null || "".equals(hwUserid)) {
                logOutBtn.setText(act.getString(R.string.right_fragment_login));
            } else {
                logOutBtn.setText(act.getString(R.string.right_fragment_exit));
            }
        } else {
            logOutBtn.setText(act.getString(R.string.right_fragment_exit));
        }
    }

    /**
     * 设置数据
     */
    private void initData() {
        // A null or blank name shows the default name string; the head image view keeps its
        // previous bitmap when userInfo has none.
        if (userInfo != null) {
            if (userInfo.getHeadImgBitmap() != null) {
                headImg_iv.setImageBitmap(userInfo.getHeadImgBitmap());
            }
            if (userInfo.getUserName() == null || "".equals(userInfo.getUserName().trim())) {
                userName_tv.setText(R.string.act_personal_info_name);
            } else {
                String name = userInfo.getUserName().toString();
                if (name.length() > 15) {
                    userName_tv.setText(name.subSequence(0, 15));
                } else {
                    userName_tv.setText(name);
                }
            }
        }
        // The provider query is posted to the main looper and runs after the current message.
        // Outcomes: logged in with the temporary id shows the head-image block, logged in with
        // another id hides it, not logged in shows it, and no row leaves it unchanged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ContentResolver reserver = act.getContentResolver();
                Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                Cursor cursor = null;
                try {
                    cursor = reserver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Column "hasLogin" is read as 1 for logged in and anything else as not
                        // logged in.
                        int result = cursor.getInt(cursor.getColumnIndex("hasLogin")); // 0代表未登录，1代表登录
                        if (1 == result) {
                            //判断是否华为帐号登录(临时id)
                            String useridString = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                            if (SharedPreferencesUtils.TMEP_USERID.equals(useridString)) {
                                act.findViewById(R.id.lagout_layout).setVisibility(View.VISIBLE);
                            } else {
                                act.findViewById(R.id.lagout_layout).setVisibility(View.GONE);
                            }

                        } else {
                            act.findViewById(R.id.lagout_layout).setVisibility(View.VISIBLE);
                        }
                    }
                } finally {
                    // Closed in finally, so an exception from getInt or getColumnIndex does not
                    // leak the cursor.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    public void onViewClick(View v) {
        // Public entry point that takes the clicked view and dispatches on its id; ids not listed
        // fall through to the no-op default.
        Intent intent;
        switch (v.getId()) {
            case R.id.fragment_right_headimg_iv:
            case R.id.fragment_right_username_tv:
                // 临时id进入个人信息界面，否则进入华为帐号设置界面
                String useridString = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                if (SharedPreferencesUtils.TMEP_USERID.equals(useridString)) {
                    intent = new Intent(act, PersonalInfoActivity.class);
                    intent.putExtra("from", "MainActivity");
                    startActivity(intent);
                } else {
                    Intent hwidIntent = new Intent();
                    hwidIntent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
                    hwidIntent.setPackage("com.huawei.hwid");
                    hwidIntent.putExtra("channel", 7000000);
                    hwidIntent.putExtra("showLogout", true);
                    // Uses the fragment's startActivityForResult, so the result arrives in this
                    // fragment's onActivityResult with REQUEST_CODE_JUMP_HWID.
                    startActivityForResult(hwidIntent,REQUEST_CODE_JUMP_HWID);
                    SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.ACCOUNT_LOGOUT_FROM_RIGTH_FRAGMENT,true);
                }
                break;
            case R.id.right_fragment_personal_info:
                // 跳转到个人信息界面
                String userString = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                // Temporary ids get the editable local profile screen, and other ids get
                // PersonalAccountInfoActivity; both receive from=MainActivity.
                if (SharedPreferencesUtils.TMEP_USERID.equals(userString)) {
                    intent = new Intent(act, PersonalInfoActivity.class);
                    intent.putExtra("from", "MainActivity");
                    startActivity(intent);
                } else {
                    intent = new Intent(act, PersonalAccountInfoActivity.class);
                    intent.putExtra("from", "MainActivity");
                    startActivity(intent);
                }

                break;
            case R.id.right_fragment_set_target:
                // 跳转到设定目标界面
                Intent targetIntent = new Intent(act, SetTargetActivity.class);
                startActivity(targetIntent);
                break;
            case R.id.right_fragment_weixin:
                //微信运动
                if (Utils.isApkInstalled(act, "com.tencent.mm")) {
                    if (new WechatSportUtils().isQQ(act)){
                        noSupportWechatSportDialog(true);
                        return;
                    }

                    if (new WechatSportUtils().isSupportWechat(act)) {
                        String mac = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.MAC);
                        if (mac != null && !"".equals(mac)) {
                            String hwid = HttpBobys.getHuid(act);
                            // isChangeAccount is given the current id from HttpBobys.getHuid; a
                            // true result routes to NofollowDialog instead of opening the sport
                            // screen directly.
                            if (!new WechatSportUtils().isChangeAccount(act,hwid)){
                                Intent wechatIntent = new Intent(act, WechatActivity.class);
                                startActivity(wechatIntent);
                            } else {
                                NofollowDialog();
                            }
                        } else {
                            CustomeToast.createToastConfig().showToast(act, getString(R.string.act_upgrade_please_connect_first));
                        }
                    } else {
                        noSupportWechatSportDialog(false);
                    }
                } else {
                    CustomeToast.createToastConfig().showToast(act, getString(R.string.weixin_show));
                }

                break;
            case R.id.right_fragment_qq:
                //QQ
                if (Utils.isApkInstalled(act, "com.tencent.mobileqq")) {
                    Intent qqIntent = new Intent(act, QQSportActivity.class);
                    startActivity(qqIntent);
                } else {
                    CustomeToast.createToastConfig().showToast(act, getString(R.string.qq_show));
                }

                break;
            case R.id.right_fragment_map_track:
                //跑步轨迹
                Intent mapTrackIntent = new Intent(act, MapTrackActivity.class);
                startActivity(mapTrackIntent);
                break;
            case R.id.right_fragment_premiss_set:
                //权限设置
                Intent premissIntent = new Intent(act, PremissActivity.class);
                startActivity(premissIntent);
                break;
            case R.id.right_fragment_huawei_mall:
                //华为商城.
                String NETWORK = act.getString(R.string.act_upgrade_network_invalid);
                // Without network a toast is shown and the method returns before any browser
                // intent is built; the club row below follows the same pattern.
                if (!NetWorkUtils.checkNetState(act)) {
                    CustomeToast.createToastConfig().showToast(act, NETWORK);
                    return;
                }
                Uri uri = Uri.parse("http://m.vmall.com/search/index?keywords=15");
                Intent vamllIntent = new Intent("android.intent.action.VIEW", uri);
                startActivity(vamllIntent);
                break;
            case R.id.right_fragment_huawei_club:
                //华为俱乐部.
                String NETWORK1 = act.getString(R.string.act_upgrade_network_invalid);
                if (!NetWorkUtils.checkNetState(act)) {
                    CustomeToast.createToastConfig().showToast(act, NETWORK1);
                    return;
                }
                Uri uri2 = Uri.parse("http://cn.club.vmall.com/forum-2343-1.html");
                Intent vamllIntent2 = new Intent("android.intent.action.VIEW", uri2);
                startActivity(vamllIntent2);
                break;
            case R.id.right_fragment_about:
                intent = new Intent(act, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:

                // 退出，跳转到登录界面
                String useridString1 = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                String hwUseridString = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.HW_CLOUD_ID);
                LogUtils.writeToSD(TAG,"0", null,"logout and hwUseridString = " + hwUseridString,10000);
                // The last cloud id is recorded before any branch runs, so it is stored even when
                // the user then cancels the confirmation dialog.
                if (hwUseridString != null && !"".equals(hwUseridString)){
                    new WechatSportUtils().setLastLoginHwid(act,hwUseridString);
                }
                if (useridString1 != null && !"".equals(useridString1) && !SharedPreferencesUtils.TMEP_USERID.equals(useridString1)) {
                    if (hwUseridString != null && !"".equals(hwUseridString)) {
                        relieveBindDialog(act.getString(R.string.right_fragment_warmming_title), act.getString(R.string.right_fragment_warmming_content));
                    } else {
                        relieveBindDialog(act.getString(R.string.right_fragment_logout_title),
                                act.getString(R.string.right_fragment_logout_content));
                    }

                } else if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3) {
                    LogUtils.writeToSD(TAG,"0", null,"logout relieveBindDialog", 10000);
                    relieveBindDialog(act.getString(R.string.right_fragment_warmming_title), act.getString(R.string.right_fragment_warmming_content));
                } else {
                    // Immediate path: same teardown as the dialog confirm, with the listener
                    // detached first when a binder exists.
                    if (bandServiceBinder != null) {
                        LogUtils.writeToSD(TAG,"0", null,"logout (bandServiceBinder != null setOnDeviceStateListener(null) state = " + bandServiceBinder.getConnectionState(), 10000);
                        bandServiceBinder.setOnDeviceStateListener(null);
                    } else
                        LogUtils.writeToSD(TAG,"0", null,"logout (bandServiceBinder == null state = " + XwConnection.getConnectionState(),10000);

                    // 解除绑定
                    HwAccountManager hwAccountManager = new HwAccountManager();
                    hwAccountManager.logout(act);

                    DBHelper dbHelper = DBHelper.getReference();
                    HealthDatasManagerUtils.getInstance().clearAllData();
                    AW600Info.getInstance().clearWhileLogout();
                    if (dbHelper != null) {
                        dbHelper.release();
                    }

                    String userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                    IDUtils.getInstance().setOldIDForm(act, userid);
                    // The user id is read before clearWhileLogout so the id-keyed entry and
                    // setOldIDForm both see the outgoing account.
                    if (userid != null || !"".equals("")) {
                        SharedPreferencesUtils.setSharedStringData(act, userid, null);
                        //清除所有和当前id相关的内容
                    }

                    //清除缓存
                    SharedPreferencesUtils.clearWhileLogout(act);
                    // 清除内存存储的帐号和密码
                    HttpBobys.clearLoginMessage(act);
                    stopServer();
                    // 退出当前帐号，重新登入
                    intent = new Intent(act, LoginActivity.class);
                    act.startActivity(intent);
                    act.finish();
                    // finish() does not end this method, so third-party sessions are still cleared
                    // after LoginActivity has been started.
                    logoutThirdParty();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the account settings request is handled, and resultCode is only logged. The real
        // outcome is read again from the has_login provider row: not logged in sends LOGOUT to
        // mHandler, while logged in clears the logout flag and refreshes the profile from the
        // cloud account.
        if(requestCode == REQUEST_CODE_JUMP_HWID){
            LogUtils.i(TAG, "requestCode :" + requestCode + ";resultCode :" + resultCode);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final ContentResolver reserver = act.getContentResolver();
                    Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                    Cursor cursor =null;
                    try{
                        cursor = reserver.query(uri, null, null, null, null);
                        if (cursor !=null && cursor.moveToFirst()) {
                            int result = cursor.getInt(cursor.getColumnIndex("hasLogin")); // 0代表未登录，1代表登录

                            if (1 != result){
                                mHandler.sendEmptyMessage(LOGOUT);
                            } else {
                                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.ACCOUNT_LOGOUT_FROM_RIGTH_FRAGMENT,false);
                                //初始化cloudAccount
                                CloudAccount cloudAccount = CloudAccountInfo.getInstance().getmCloudAccount();
                                if(cloudAccount != null) {
                                    String serviceToken = cloudAccount.getServiceToken();
                                    // serviceTokenAuth needs the site id, taken as an int from the
                                    // account info bundle of the cached CloudAccount; with no
                                    // cached account only a debug line is logged.
                                    int siteId = cloudAccount.getAccountInfo().getInt("siteId");
                                    cloudAccount.serviceTokenAuth(act, "com.huawei.aw600", serviceToken, siteId, new CloudRequestHandler() {
                                        @Override
                                        public void onFinish(Bundle bundle) {
                                            // User info is fetched only after a successful token
                                            // auth; an auth result with isSuccess false ends
                                            // silently, and onError only logs.
                                            if (bundle.getBoolean("isSuccess")) {
                                                cloudAccount.getUserInfo(act, "1000", new CloudRequestHandler() {
                                                    @Override
                                                    public void onFinish(Bundle bundle) {
                                                        // 获取用户基本资料
                                                        UserInfo usrInfo = (UserInfo) bundle.getParcelable("userInfo");
                                                        String loginUserName = usrInfo.getLoginUserName();
                                                        //头像
                                                        SharedPreferencesUtils.setSharedStringData(act, SharedPreferencesUtils.NAME, loginUserName);
                                                        String headPictureURL = usrInfo.getHeadPictureURL();
                                                        // The head image is fetched from its URL inside the
                                                        // callback and then given rounded corners before
                                                        // being passed to the UI.
                                                        Bitmap bitmap = ImageUtils.getbitmap(headPictureURL);
                                                        Bitmap imgBitmap = ImageUtils.getRoundedCornerBitmap(bitmap);
                                                        //生日 性别
                                                        String birthDate = usrInfo.getBirthDate();
                                                        String gender = usrInfo.getGender();
                                                        SharedPreferencesUtils.setSharedStringData(act, SharedPreferencesUtils.ACCOUNT_BRITH, birthDate);
                                                        SharedPreferencesUtils.setSharedStringData(act, SharedPreferencesUtils.ACCOUNT_GENDER, gender);

                                                        LogUtils.i(TAG, "birthDate:" + birthDate + ", gender:" + gender);
                                                        // 更新页面消息
                                                        Message message = new Message();
                                                        Bundle data = new Bundle();
                                                        data.putString("login_username", loginUserName);
                                                        data.putParcelable("head_pictureURL", imgBitmap);
                                                        message.setData(data);
                                                        message.what = UPDATA_INFO;
                                                        mHandler.sendMessage(message);
                                                    }

                                                    @Override
                                                    public void onError(ErrorStatus errorStatus) {
                                                        LogUtils.e(TAG, "UserInfoHandler onError errorCode:" + errorStatus.getErrorCode() + ", errorReason:" + errorStatus.getErrorReason());
                                                    }

                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorStatus errorStatus) {
                                            LogUtils.e(TAG, "serviceTokenAuth onError errorCode:" + errorStatus.getErrorCode() + ", errorReason:" + errorStatus.getErrorReason());
                                        }
                                    });
                                }else {
                                    LogUtils.d(TAG,"cloudAccount = null");
                                }
                            }
                        }
                    }finally {
                        if(cursor != null){
                            cursor.close();
                        }
                    }
                }

            });


        }
        // super is called for every request code, including ones this fragment ignores.
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Shown when the sport account check reports an account change. Confirming stores the current
     * id as the last login id and opens WechatActivity, and cancelling only closes the dialog.
     */
    private void NofollowDialog() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.fragment_left_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(act).create();

        // The custom layout is set as the window content after show(), replacing what the
        // AlertDialog created; findViewById then searches that layout.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
        title_tv.setText(act.getString(R.string.act_map_track_real_dialog_title));
        TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
        context_tv.setText(act.getString(R.string.account_change_login));

        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText(act.getString(R.string.account_btn_done));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hwid = HttpBobys.getHuid(act);
                // Recording the current id means the next isChangeAccount check compares against
                // this account.
                new WechatSportUtils().setLastLoginHwid(act,hwid);
                Intent wechatIntent = new Intent(act, WechatActivity.class);
                startActivity(wechatIntent);
                dialog.dismiss();
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText(act.getString(R.string.btn_cancel_text));
        btnCancel.setText(act.getString(R.string.account_btn_cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * isQQNote picks the QQ variant of the message and cancel text. Confirming runs the full
     * logout teardown but not logoutThirdParty, and cancelling only closes the dialog.
     */
    private void noSupportWechatSportDialog(boolean isQQNote) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.fragment_left_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(act).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
        title_tv.setText(act.getString(R.string.act_map_track_real_dialog_title));
        TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);

        if (isQQNote)
            context_tv.setText(act.getString(R.string.wechat_sport_no_support_qq));
        else
            context_tv.setText(act.getString(R.string.wechat_sport_no_support));
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        if (isQQNote)
            btnOK.setText(act.getString(R.string.qq_discard));
        else
            btnOK.setText(act.getString(R.string.btn_sure_text));

        btnOK.setText(act.getString(R.string.btn_sure_text));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 解除绑定
                HwAccountManager hwAccountManager = new HwAccountManager();
                // Same teardown order as the LOGOUT message: account logout, in-memory data, DB
                // helper, id-keyed preference, cached preferences, login data, binder listener,
                // service, then LoginActivity.
                hwAccountManager.logout(act);

                HealthDatasManagerUtils.getInstance().clearAllData();
                AW600Info.getInstance().clearWhileLogout();
                DBHelper dbHelper = DBHelper.getReference();

                if (dbHelper != null) {
                    dbHelper.release();
                }

                String userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                IDUtils.getInstance().setOldIDForm(act, userid);
                // The user id is read here, before clearWhileLogout below removes the cached
                // preferences.
                if (userid != null || !"".equals("")) {
                    SharedPreferencesUtils.setSharedStringData(act, userid, null);
                    //清除所有和当前id相关的内容
                }
                SharedPreferencesUtils.clearWhileLogout(act);
                // 清除内存存储的帐号和密码
                HttpBobys.clearLoginMessage(act);

                if (bandServiceBinder != null)
                    bandServiceBinder.setOnDeviceStateListener(null);
                stopServer();

                // 退出当前帐号，重新登入
                Intent intent = new Intent(act, LoginActivity.class);
                act.startActivity(intent);

                // The dialog is dismissed after finish(); it still belongs to the finishing
                // activity at that point.
                act.finish();

                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText(act.getString(R.string.btn_cancel_text));
        if (isQQNote)
            btnCancel.setText(act.getString(R.string.qq_goon));
        else
            btnCancel.setText(act.getString(R.string.btn_cancel_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 解除与第三方的绑定: runs with the logout itself, so a logout the user cancels keeps it.
     */
    private void logoutThirdParty() {
        // 解除qq
        if (qqAccountManager.isLoginQQ()) {
            // The else-if chain clears only the first logged-in account in the order qq, sina,
            // wechat; e.g. with sina and wechat both flagged, only sina is logged out. The qq flag
            // is lowered before clear(), and sina and wechat log out before their flags are
            // lowered.
            qqAccountManager.setLoginQQ(false);
            qqAccountManager.clear();
        }
        // 解除Sina
        else if (sinaAccountManager.isLoginSina()) {
            sinaAccountManager.logout();
            sinaAccountManager.setLoginSina(false);
        }
        // 解除微信
        else if (wechatAccountManager.isLoginWechat()) {
            wechatAccountManager.logout();
            wechatAccountManager.setLoginWechat(false);
        }
    }

    /**
     * Confirmation dialog for the logout button with caller-chosen title and text. Confirming runs
     * the full teardown and then logoutThirdParty, and cancelling leaves every account and service
     * untouched.
     */
    private void relieveBindDialog(String title, String content) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.fragment_left_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(act).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
        title_tv.setText(title);
        TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
        context_tv.setText(content);
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText(act.getString(R.string.btn_sure_text));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 解除绑定
                HwAccountManager hwAccountManager = new HwAccountManager();
                hwAccountManager.logout(act);

                HealthDatasManagerUtils.getInstance().clearAllData();
                AW600Info.getInstance().clearWhileLogout();
                DBHelper dbHelper = DBHelper.getReference();

                if (dbHelper != null) {
                    dbHelper.release();
                }

                String userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                IDUtils.getInstance().setOldIDForm(act, userid);
                if (userid != null || !"".equals("")) {
                    SharedPreferencesUtils.setSharedStringData(act, userid, null);
                    //清除所有和当前id相关的内容
                }
                SharedPreferencesUtils.clearWhileLogout(act);
                // 清除内存存储的帐号和密码
                HttpBobys.clearLoginMessage(act);

                // Detached before stopServer so the fragment is no longer registered with the
                // binder when the service is stopped.
                if (bandServiceBinder != null) {
                    bandServiceBinder.setOnDeviceStateListener(null);
                }
                stopServer();

                // 退出当前帐号，重新登入
                Intent intent = new Intent(act, LoginActivity.class);
                act.startActivity(intent);

                act.finish();
                dialog.dismiss();
                // Runs after finish() and dismiss(), which do not stop this click handler.
                logoutThirdParty();
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText(act.getString(R.string.btn_cancel_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Public so other callers can stop the band service too. Any exception is printed and
     * swallowed, so a logout sequence calling it continues to LoginActivity.
     */
    public void stopServer() {

        try {
            // The static flag is set before stopService, so it already reads true when the service
            // is told to stop.
            BandService.isDisconnect = true;
            Intent serviceIntent = new Intent(act, BandService.class);
            act.stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
