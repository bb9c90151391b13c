/*
 * Hosts the main screen, a drawer layout with the main fragment in the centre and left and right
 * fragments in side drawers, and relays events between them. Connection-state and service-bind
 * callbacks from MainFragment's static listener go to both side fragments. Clicks go to both side
 * fragments first and then toggle the drawers. It registers receivers for the Home key and the
 * upgrade broadcast, starts an upgrade check on resume once 30 minutes have passed, and stops the
 * band and HTTP services on destroy.
 */
package com.huawei.aw600.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.aw600.ActManger;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.fragment.LeftFragment;
import com.huawei.aw600.activity.fragment.MainFragment;
import com.huawei.aw600.activity.fragment.RightFragment;
import com.huawei.aw600.net.HttpRequestService;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.receiver.HomeKeyReceiver;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.upgrade.UpgradeService;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class MainActivity extends BaseActivity {
    private  static String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so showMainView can close the drawers and reach the main fragment without an
     * instance; the fields point at the views of the most recently created activity.
     */
    private static DrawerLayout mDrawerLayout;
    private static FrameLayout leftmenu,rightMenu;

    static MainFragment mainFragment = null;
    Context context;
    HomeKeyReceiver homeKeyReceiver;
    /** UpgradeService 检查到新版本后发出 com.huawei.aw600.upgrade 广播，通知界面刷新升级提示 */
    BroadcastReceiver upgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver does no UI work itself; it sends UPDATE_UI, and baseHandler(Message)
            // then notifies the main fragment.
            baseHandler.sendEmptyMessage(UPDATE_UI);
        }
    };
    LeftFragment leftFragment = null;
    RightFragment rightFragment = null;

    /**
     * Time of the last upgrade check in ms; the starting value 0 makes the first onResume start a
     * check.
     */
    private long lastCheckTime = 0;
    private final int UPDATE_UI = 100;

    boolean isHadConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        context = this;
        // Set before the fragments are created, so connection and bind events from MainFragment
        // reach this activity.
        MainFragment.setOnConnectStateChangeListener(onConnectStateChangeListener);
        initDrawerView();

        String localUserId = SharedPreferencesUtils.getSharedStringData(
                this, SharedPreferencesUtils.USERID);
        // Any stored user id, even an empty one, sets this flag.
        if (localUserId != null) {
            SharedPreferencesUtils.setSharedBooleanData(this,
                    SharedPreferencesUtils.IS_JUMP_PERSONALINFOSET_ACTIVITY, true);
        }

        // Closes SetTargetInitActivity through ActManger if it is still open.
        ActManger.getInstance().finishAct(SetTargetInitActivity.class);

        //注册Home按键广播
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(upgradeReceiver, new IntentFilter("com.huawei.aw600.upgrade"));

    }

    @Override
    protected void onDestroy() {
        //移除注册的HOME按键广播
        if(homeKeyReceiver != null){
            // Exceptions from unregistering are ignored.
            try{
                unregisterReceiver(homeKeyReceiver);
                unregisterReceiver(upgradeReceiver);
            }catch(Exception e){

            }
        }

        try {
            // Sets BandService's static isDisconnect flag before the band and HTTP services are
            // stopped.
            BandService.isDisconnect = true;
            stopService(new Intent(MainActivity.this, BandService.class));
            stopService(new Intent(MainActivity.this, HttpRequestService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushMessageUtils.getInstance().cleanStepNotify();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUpdateInfo();
    }

    private void checkUpdateInfo(){
        long utc = System.currentTimeMillis();
        LogUtils.e(TAG, ">> span time = " + (utc - lastCheckTime));
        // Checks when now and the last check are more than 30 minutes (1,800,000 ms) apart in
        // either direction, so a clock set far back also triggers it. For example, with the last
        // check at 10,000,000, a now of 11,000,000 skips, while 12,000,000 checks.
        if(utc - lastCheckTime > 30 * 60 * 1000 || utc - lastCheckTime < -30 * 60 * 1000){
            lastCheckTime = utc;
            Intent upgradeIntent = new Intent(MainActivity.this, UpgradeService.class);
            upgradeIntent.setAction("com.huawei.aw600.service.upgrade.app");
            // 通知服务检查版本信息
            startService(upgradeIntent);
        }
    }


    @Override
    public void baseHandler(Message msg) {
        switch (msg.what) {
            case UPDATE_UI:
                if (mainFragment != null) {
                    mainFragment.onNewVersionUpdate(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindService() {

    }

    MainFragment.IOnConnectStateChangeListener onConnectStateChangeListener = new MainFragment.IOnConnectStateChangeListener() {

        @Override
        public void OnConnectStateChangeListener(int connState) {
            LogUtils.e(TAG, "mainActivity = OnConnectStateChangeListener()");
            // Both side fragments get the same state; a missing left fragment is only logged.
            if (leftFragment != null) {
                leftFragment.onBtDeviceConnectionStateChanged(connState);
            }else{
                LogUtils.e(TAG, "leftFragment is null");
            }
            if (rightFragment != null) {
                rightFragment.onBtDeviceConnectionStateChanged(connState);
            }

            // 3: connected
            if (connState == 3) {
                isHadConnected = true;
            }

            boolean isRemindWhenLost = SharedPreferencesUtils.getSharedBooleanData(
                    context, SharedPreferencesUtils.IS_NEED_LOST_BAND_REMIND).booleanValue();
        }

        @Override
        public void OnBindSuccessful(BandService.BandServiceBinder bandServiceBinder,
                                     ServiceConnection con) {
            LogUtils.e(TAG, "mainActivity = OnBindSuccessful()");
            // The left fragment also receives the ServiceConnection; the right one gets only the
            // binder.
            if (leftFragment != null) {
                leftFragment.onServiceBindSuccess(bandServiceBinder, con);
            }
            if (rightFragment != null) {
                rightFragment.onServiceBindSuccess(bandServiceBinder);
            }
        }
    };

    private void initDrawerView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_content_drawer_layout);
        leftmenu = (FrameLayout) findViewById(R.id.left_frame);
        rightMenu = (FrameLayout) findViewById(R.id.right_frame);

        // The three transactions are committed separately, and commit() runs them later, so the
        // fragments are not attached yet when this method returns.
        mainFragment = new MainFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.main_frame, mainFragment).commit();

        leftFragment = new LeftFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.left_frame, leftFragment).commit();

        rightFragment = new RightFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.right_frame, rightFragment).commit();

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View droverView) {
                // Opening the right drawer asks the right fragment to refresh its new-version
                // display.
                if(droverView != null && droverView.getId() == R.id.right_frame){
                    if(rightFragment != null){
                        rightFragment.onNewVersionUpdate();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });

        mainFragment.setOnMainPageChangeListener(new MainFragment.OnMainPageChangeListener() {

            // MainFragment calls these when paging runs past an end of its pages; the drawer on
            // that side opens if it is closed.
            @Override
            public void onRightMost() {
                if (mDrawerLayout.isDrawerOpen(rightMenu)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            }

            @Override
            public void onLeftMost() {
                if (mDrawerLayout.isDrawerOpen(leftmenu)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    public void onViewClick(View v) {
        // Every click goes to both side fragments before the drawer buttons are checked, so
        // buttons handled by the fragments need no case here.
        if (leftFragment != null) {
            leftFragment.onViewClick(v);
        }
        if (rightFragment != null) {
            rightFragment.onViewClick(v);
        }
        int vid = v.getId();
        switch (vid) {
            case R.id.main_setting_btn:
                if (mDrawerLayout.isDrawerOpen(leftmenu)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.main_personal_btn:
                if (mDrawerLayout.isDrawerOpen(rightMenu)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static entry point: closes any open drawer and, when a main fragment exists, calls
     * CloseRefreshing(6), removeCallBack(0) and removeBind() in that order. Before any
     * MainActivity has been created it does nothing.
     */
    public static void showMainView(boolean isback) {
        if (null != mDrawerLayout) {
            LogUtils.e(TAG,"mDrawerLayout!= null");
            mDrawerLayout.closeDrawers();
        }
        if(mainFragment != null){
            mainFragment.CloseRefreshing(6);
            mainFragment.removeCallBack(0);
            mainFragment.removeBind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.e(TAG,"keyCode = " + keyCode +" keyEvent = "+ event.getAction());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onBackPressed() {
                LogUtils.e(TAG,"onBackPressed");

                // If mainFragment.onBackPressed() returns true, the default back handling runs.
                // Otherwise the home screen is launched, this activity stays alive and
                // IS_GO_BACKGROUND is stored as true.
                if(mainFragment != null){
                    if(mainFragment.onBackPressed()){
                        LogUtils.e(TAG,"mainFragment.onBackPressed() is true");
                        super.onBackPressed();
                    }else{
                        LogUtils.e(TAG,"mainFragment.onBackPressed() is false and go HOME");
                        Intent intent= new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
                        intent.addCategory(Intent.CATEGORY_HOME);
                        context.startActivity(intent);
                        SharedPreferencesUtils.setSharedBooleanData(context,SharedPreferencesUtils.IS_GO_BACKGROUND, true);
                    }
                }else{
                    super.onBackPressed();
                }
    }

}
