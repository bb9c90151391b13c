/*
 * Drives the main screen: it binds BandService in onResume, listens for connection, sync and UV
 * callbacks through the binder, and turns them into status-bar, icon and pull-to-refresh changes.
 * Scan results, state changes and database callbacks go through uiHandler messages, so connect
 * attempts, reconnect retries and UI refreshes run on the handler's looper. Synced sport and sleep
 * records are converted and saved as a chain, sport first and then sleep, and only after that is
 * the UI re-queried and the upload started. Closing a refresh also runs the band-version,
 * time-zone and account checks, each of which can open a dialog. Several fields are static and
 * shared with other code.
 */
package com.huawei.aw600.activity.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.norvotix.huawei.HwAccountManager;
import com.norvotix.utils.AccountUtils;
import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.service.BandDataParse;
import com.aw600.bluetooth.utils.LockUtils;
import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.health.baseadpter.entity.UVInfo;
import com.health.baseadpter.provider.IDevicePowerCallBack;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnSyncDatasListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BandUpgradePop;
import com.huawei.aw600.activity.LoginActivity;
import com.huawei.aw600.activity.ScanActivity;
import com.huawei.aw600.activity.adapter.MainTimelineAdapter;
import com.huawei.aw600.activity.adapter.MainUVViewRelease;
import com.huawei.aw600.activity.adapter.MainViewPagerAdapter;
import com.huawei.aw600.db.DBHelper;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UVDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.UVDayInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.net.HttpRequestService;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.scan.BleDeviceScan;
import com.huawei.aw600.scan.DeviceScan;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.upgrade.APPUpgradeManager;
import com.huawei.aw600.upgrade.UpgradeViewUtils;
import com.huawei.aw600.utils.BluetoothUtils;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.IDUtils;
import com.huawei.aw600.view.DotView;
import com.huawei.aw600.view.MainViewPager;
import com.huawei.aw600.view.pullrefresh.PullToRefreshListView;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements OnClickListener only for the two status-bar buttons; what each button does depends on
 * the label that the show methods below last set on it.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MainFragment";
    /**
     * 启动蓝牙设置界面的回调
     */
    private static final int BLUETOOTH_ENABLE_REQUEST = 1;

    private MainViewPager mPage;

    private MainViewPagerAdapter mAdapter;

    /**
     * Static, so the last listener set through setOnMainPageChangeListener applies to every
     * instance of this fragment.
     */
    private static OnMainPageChangeListener onPageChangeListener;

    private SlidingDrawer slidingDrawer;

    private TextView remind;

    private TextView remindNote;

    private View line_1;

    private View line_2;

    private View slidingDragTarget;

    private View touchView;

    private View lineView;

    private ImageView arrowImageView;

    private ImageView mainUpArrow;

    private TextView stepPercent;

    RelativeLayout mainBgLayout;

    RelativeLayout synStatebarLayout;

    Button synStateBtn01;

    Button synStateBtn02;
    TextView synDatasNote;
    TextView synDataSuccessful;

    private Animation synStateBarAnim;

    RelativeLayout timeCountLayout;
    TextView timeCountTextView;

    TextView timelineFirstDetail;
    TextView timelineFirstStyle;
    TextView timelineFirstCastTime;
    TextView timelineFirstSegmentTimeCenter;
    TextView timelineFirstSegmentTimeBottom;
    ImageView timelineFirstImage;
    ImageView timelinefirstArrowImage;
    DotView mainDotView;

    /**
     * Steps of the latest SportDayInfo; refreashMainView refreshes it and uses it for the
     * percentage text.
     */
    private int day_steps;

    /**
     * Daily step goal. A value of 0, whether from preferences or from the goal info, falls back to
     * 10000, so the percentage division never divides by zero.
     */
    int goalSteps;

    /**
     * 各页的下拉刷新ListView
     */
    List<PullToRefreshListView> listViews;

    ListView timelineListView;
    MainTimelineAdapter timelineAdapter;

    /**
     * Static so that the static setSportTarget can write the goal text without an instance; it
     * holds the view found by the most recent initView.
     */
    static TextView mainFragmentTarget;

    /**
     * Set to true once initView has run; in this file it is only read for logging.
     */
    boolean isLayoutIflater = false;

    /**
     * Binder
     */
    BandService.BandServiceBinder bandServiceBinder;

    boolean isSynFinish = false;

    /**
     * Static copy of the host activity, refreshed in onActivityCreated and onResume. The static
     * power callback, reboot and setSportTarget all depend on it being set.
     */
    static Activity act;

    /**
     * Scanner that scanAndConnect uses to look for the bound MAC before connecting; the disconnect
     * branch stops it if it is still scanning.
     */
    BleDeviceScan bleDeviceScan;

    ImageView appUeserImage;
    ImageView bindIconImage;

    /**
     * Message codes for uiHandler. Each distinct value selects one branch in handleMessage.
     */
    private static final int BT_CONNECTED = 100;
    private static final int BT_DISCONNECTED = 101;
    private static final int BT_SYN_SUCCESSFUL = 102;
    private static final int UPDATA_UI = 103;

    /**
     * 重新扫描得到新设备
     */
    private static final int SCAN_NEW_DEVCIE = 104;

    /**
     * 要重新连接
     */
    private static final int SCAN_NO_DEVICE_BUT_CONNECT_OLD_MAC = 105;
    /**
     * Posted by the disconnect branch to retry the stored MAC; the handler treats it exactly like
     * SCAN_NO_DEVICE_BUT_CONNECT_OLD_MAC.
     */
    private static final int RECONNECT_COUNT = 106;
    /**
     * Posted when a sleep save finishes. The handler only re-posts UPDATA_UI, and the upload is
     * started inside that refresh's query callback.
     */
    private static final int JUMP_UPLOAD_DATAS = 107;
    /**
     * 连接设备次数
     */
    int connectCount = 0;

    /**
     * 扫描到xAW600不连接次数
     */
    int scanAndNoConnectedCount = 0;
    /**
     * True from a scan-started connect attempt until the next disconnect has been handled; only in
     * that window does a failed connection add to the persisted scan failure count.
     */
    boolean isFromScan = false;
    /**
     * 连接状态改变时用handler处理
     */
    private Handler uiHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment. Scan, binder and database
        // callbacks post here, so connect calls and view changes happen on one thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reconnect retry: if the service is bound it connects to the stored MAC; otherwise it
            // shows the failure bar and closes the refresh spinner.
            if (msg.what == RECONNECT_COUNT) {
                String oldMac = (String) msg.obj;
                if (bandServiceBinder != null) {
                    bandServiceBinder.connect(oldMac);
                } else {
                    showConnectFailedUI(6);
                    CloseRefreshing(100);
                }
            } else if (msg.what == SCAN_NEW_DEVCIE) {
                // Posted by the scan callback once the bound MAC is seen; it connects using that
                // exact BluetoothDevice object.
                BluetoothDevice newDevice = (BluetoothDevice) msg.obj;
                if (bandServiceBinder != null && newDevice != null) {
                    bandServiceBinder.connect(newDevice);
                } else {
                    showConnectFailedUI(5);
                }
            } else if (msg.what == SCAN_NO_DEVICE_BUT_CONNECT_OLD_MAC) {
                // The scan ended without seeing the bound band, but a direct connect by the stored
                // MAC is still attempted.
                String oldMac = (String) msg.obj;
                if (bandServiceBinder != null) {
                    bandServiceBinder.connect(oldMac);
                } else {
                    showConnectFailedUI(6);
                    CloseRefreshing(100);
                }
            } else if (msg.what == BT_CONNECTED) {
                // A successful connection clears both the in-memory and the persisted scan failure
                // counter, so the turn-off-Bluetooth prompt counts from zero again.
                scanAndNoConnectedCount = 0;
                SharedPreferencesUtils.setSharedIntData(act, SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT, 0);
                // getBandInfo starts a chain: the user-info query, then the personal-info command,
                // then startSyncData, which ends in onResultCallBack.
                getBandInfo();
                showIconImage();

                // Resetting clickCount makes the next UV tap start a new test instead of being
                // treated as a tap during a running test.
                clickCount = 0;// UV用

                LogUtils.writeToSD("MainFragment", "0", null, "mainFragment  BT_CONNECTED connectCount = " + connectCount,
                        10000);
                // Resetting to 0 turns off automatic reconnect retries until scanAndConnect arms
                // them again by setting 1.
                connectCount = 0;

            } else if (msg.what == BT_DISCONNECTED) {

                LogUtils.writeToSD("MainFragment", "0", null, "mainFragment BT_DISCONNECTED connectCount = " + connectCount,
                        10000);
                // The retries and the failure prompts are only attempted while Bluetooth is on.
                if (BluetoothUtils.isBluetoothEnable(act)) {
                    // /重新连接3次
                    if (connectCount != 0 && connectCount <= 3) {
                        // Retry trace: scanAndConnect sets the counter to 1. Each disconnect
                        // raises it (1→2, 2→3, 3→4) and reconnects. The fourth disconnect sees 4,
                        // skips this block and shows the failure UI, so there are three retries in
                        // all.
                        connectCount++;
                        LogUtils.e("BluetoothGatt", " connectCount = " + connectCount);
                        String oldMac = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.MAC);
                        if (oldMac != null && !"".equals(oldMac)) {
                            uiHandler.obtainMessage(RECONNECT_COUNT, oldMac).sendToTarget();
                            // Returning here skips the reset further down, so the counter carries
                            // over to the next disconnect.
                            return;
                        }
                    }
                    // A bound band gets the failure bar with Retry; an unbound one gets the
                    // connect prompt instead.
                    if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
                        showConnectFailedUI(1);

                        LogUtils.writeToSD("MainFragment", "0", null, "isFromScan = " + isFromScan, 10000);
                        // Only a failure that follows a scan-started attempt counts toward the
                        // turn-off-Bluetooth prompt.
                        if (isFromScan) {
                            // 提示关闭蓝牙
                            scanAndNoConnectedCount = SharedPreferencesUtils.getSharedIntData(act,
                                    SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT);
                            // The count is stored in preferences, so failures add up across app
                            // restarts until a connection succeeds. At 3 or more, the user is
                            // offered to turn Bluetooth off.
                            scanAndNoConnectedCount++;
                            SharedPreferencesUtils.setSharedIntData(act,
                                    SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT, scanAndNoConnectedCount);
                            LogUtils.writeToSD("MainFragment", "0", null, "scanAndNoConnectedCount = " + scanAndNoConnectedCount,
                                    10000);
                            if (scanAndNoConnectedCount >= 3) {
                                // The dialog uses getString and inflation, which need an attached
                                // fragment.
                                if (isAdded()) {
                                    noteToDisableBluetoothDialog();
                                }
                            }
                        }
                    } else {
                        showNoConnectUI("1");
                    }
                } else {
                    // With Bluetooth off, no retry is tried; only the Bluetooth-off bar is shown.
                    showBluetoothDisenableUI();
                }

                // Reached only when no retry was posted. All retry state is cleared, the band icon
                // shows disconnected and the spinner closes.
                connectCount = 0;
                bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));
                CloseRefreshing(1);
                /**
                 * 停止扫描
                 */
                if (bleDeviceScan != null && bleDeviceScan.isScan()) {
                    bleDeviceScan.stopScanDevice();
                }

                // An open band upgrade screen is closed, since it depends on the connection that
                // was just lost.
                if (isTopActivity(BandUpgradePop.class.getSimpleName()) && BandUpgradePop.getInstance() != null) {
                    BandUpgradePop.getInstance().finish();
                }

                // Cleared so that a later disconnect not caused by a scan does not add to the
                // failure count.
                isFromScan = false;
            } else if (msg.what == BT_SYN_SUCCESSFUL) {
                /**
                 * 隐藏提示信息
                 */
                // 连接状态 3 为已连接
                if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3) {
                    // Arrives 2000 ms after the success bar was shown, and hides the bar only if
                    // the band is still connected (state 3).
                    closeSynNoteBarUI(1);
                }
            } else if (msg.what == UPDATA_UI) {
                // The query callback touches views and resources, so nothing runs while the
                // fragment is detached.
                if (mAdapter != null && isAdded()) {
                    // UI的更新
                    notifyDataSetChanged(true);
                }
            } else if (msg.what == JUMP_UPLOAD_DATAS) {
                // The upload and the plain refresh end in the same database re-query; the upload
                // call itself is made in notifyDataSetChanged's callback.
                uiHandler.sendEmptyMessage(UPDATA_UI);
            }
        }
    };

    /**
     * Receives connection-state changes from the service. Raw responses and errors are ignored
     * here.
     */
    public IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {
        @Override
        public void onResponse(byte[] response) {
        }

        @Override
        public void onErrorHappen(int errorCode, String msg) {
        }

        @Override
        public void onDeviceConnectionStateChanged(int state) {
            // Callbacks that arrive while the fragment is detached are only logged, so the outer
            // listener is not told about them either.
            if (isAdded()) {
                LogUtils.e("MainFragment", "onDeviceConnectionStateChanged isAdded is true");
                // State 3 is handled as connected and posts BT_CONNECTED after a 2000 ms delay.
                // State 0 is handled as disconnected and posts BT_DISCONNECTED at once. Other
                // states only reach the outer listener.
                if (state == 3) {

                    /**
                     * 延迟发送连接成功消息
                     */
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(BT_CONNECTED), 2000);
                } else if (state == 0) {

                    uiHandler.sendEmptyMessage(BT_DISCONNECTED);

                }

                // The static outer listener hears every state, including the ones this fragment
                // ignores.
                if (mOnConnectStateChangeListener != null) {
                    mOnConnectStateChangeListener.OnConnectStateChangeListener(state);
                } else {
                    LogUtils.e("MainFragment", "-----onDeviceConnectionStateChanged == null----");
                }
            } else {
                LogUtils.e("MainFragment", "onDeviceConnectionStateChanged isAdded is flase");
            }
        }
    };

    /**
     * oldPageIndex changes only when paging settles. currentPageIndex follows onPageSelected and
     * indexes listViews, so every refresh call acts on the visible page.
     */
    private int oldPageIndex = 0;
    private int currentPageIndex = 0;

    /**
     * Bound in onResume with BIND_AUTO_CREATE; in this file it is unbound only through removeBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("MainFragment", "onServiceDisconnected()");
            // Dropping the binder sends the next onResume into the bind branch again.
            bandServiceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d("MainFragment", "onServiceConnected()");
            bandServiceBinder = (BandService.BandServiceBinder) service;
            if (bandServiceBinder != null) {
                if (mOnConnectStateChangeListener != null) {
                    // The outer listener gets the binder together with this connection object, so
                    // it can use or unbind the same service.
                    mOnConnectStateChangeListener.OnBindSuccessful(bandServiceBinder, serviceConnection);
                } else {
                    LogUtils.e("MainFragment", "-----mOnConnectStateChangeListener == null----");
                }
                // The status UI is set before the listeners below are registered; with Bluetooth
                // off, only the Bluetooth-off bar is shown.
                if (BluetoothUtils.isBluetoothEnable(act)) {
                    showRefreshWhileServiceConnected();
                } else {
                    showBluetoothDisenableUI();
                }
                // Registering these three listeners routes device, sync and UV events into this
                // fragment. onResume registers them again, and onDestroy sets them to null.
                bandServiceBinder.setOnDeviceStateListener(onDeviceStateListener);
                bandServiceBinder.setOnSyncDataListener(onSyncDatasListener);
                bandServiceBinder.setOnUVDataListener(onUVDatasListener);

                // Requests the battery level. The static callback ignores the values it receives
                // and only broadcasts a left-pane refresh.
                bandServiceBinder.getDevicePower(mDevicePowerCallBack);
            } else {
                LogUtils.e("MainFragment", "MainFragment  synStatebarLayout = null");
            }
        }
    };
    /**
     * IDevicePowerCallBack
     */
    private static IDevicePowerCallBack mDevicePowerCallBack = new IDevicePowerCallBack() {
        // Static, so the same callback is passed from any instance. It ignores power and charging
        // and uses the static act to get the LocalBroadcastManager.
        @Override
        public void onDevicePowerReceived(int power, boolean isChargering) {
            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("com.huawei.aw600.leftfrg_ui_update"));
        }
    };

    /**
     * Set by a pull-down refresh and consumed by the next query callback, which then uses the
     * push-upload path instead of the background one.
     */
    boolean isPush = false;

    /**
     * 连接状态监听
     */
    public interface IOnConnectStateChangeListener {

        /**
         * Called with every connection state the service reports while the fragment is attached.
         */
        void OnConnectStateChangeListener(int state);

        /**
         * Called each time the service binds, with the binder and the ServiceConnection that was
         * used to bind it.
         */
        void OnBindSuccessful(BandService.BandServiceBinder bandServiceBinder, ServiceConnection coServiceConnection);
    }

    /**
     * Static and set through setOnConnectStateChangeListener, so it can be installed before any
     * fragment exists and is shared by all instances.
     */
    private static IOnConnectStateChangeListener mOnConnectStateChangeListener;

    /**
     * ViewPage滑动监听 换页
     */
    public interface OnMainPageChangeListener {
        public void onLeftMost();

        public void onRightMost();
    }

    public void setPushFlag(boolean isPush) {
        this.isPush = isPush;
    }

    public boolean isPush() {
        return isPush;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; initView looks the views up later, once the activity has been
        // created.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        act = getActivity();
        synStateBarAnim = AnimationUtils.loadAnimation(act, R.anim.syn_state_bar_anim);
        // Created with a null listener; scanAndConnect passes its own listener for each scan.
        bleDeviceScan = new BleDeviceScan(act, null);
        // initView must run before initData, because refreashMainView writes into stepPercent,
        // mAdapter and timelineAdapter, which initView creates.
        initView();
        initData();
        LogUtils.e(TAG, "onActivityCreated()");
    }

    public void initData() {
        // Fills the screen from the lists HealthDatasManagerUtils already holds, without a
        // database query; fresh data arrives later through notifyDataSetChanged.
        List<SportDayInfo> sportDatas = HealthDatasManagerUtils.getInstance().getSportDayInfoList();
        List<SleepDayInfo> sleepDatas = HealthDatasManagerUtils.getInstance().getSleepDayInfoList();
        List<CheckAllInfo> timeLineDatas = HealthDatasManagerUtils.getInstance().getTimeLineInfos();
        List<UVDayInfo> uvDayInfos = HealthDatasManagerUtils.getInstance().getUVDayInfoList();
        goalSteps = SharedPreferencesUtils.getSharedIntData(act, SharedPreferencesUtils.SPORT_TARGET_STEP);
        // 0 means no goal is stored, so 10000 is used; refreashMainView may later override it with
        // the goal info.
        if (goalSteps == 0) {
            goalSteps = 10000;
        }
        refreashMainView(sportDatas, sleepDatas, timeLineDatas, uvDayInfos);
    }

    /**
     * 当服务连接成功后，根据蓝牙手环的状态执行相应操作
     */
    private void showRefreshWhileServiceConnected() {
        LogUtils.writeToSD("MainFragment", "0", null, "showRefreshWhileServiceConnected()", 10000);
        // Called only from onServiceConnected, so the binder is non-null here.
        if (bandServiceBinder.getConnectionState() == 3) {
            LogUtils.writeToSD("MainFragment", "0", null, "showRefreshWhileServiceConnected() STATE_CONNECTED", 10000);
            closeSynNoteBarUI(0);
            showIconImage();
            autoRefreshing(1);
        } else {
            LogUtils.writeToSD("MainFragment", "0", null, "showRefreshWhileServiceConnected() autoConnect", 10000);
            // A band that is not connected cannot report charging, so the flag is cleared before
            // the push notification reads it.
            SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_CHARGING, false);
            // An auto refresh starts even when disconnected, so the pull-down listener can try to
            // reconnect.
            autoRefreshing(10);
        }
    }

    /**
     * Refreshes the band icon when connected and asks the left pane to redraw through a local
     * broadcast. Called after each sync callback and each pull-down.
     */
    private void sendUpgradeUI() {
        if (isAdded()) {
            if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3) {
                showIconImage();
            }
            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("com.huawei.aw600.leftfrg_ui_update"));
        }
    }

    private void showIconImage() {
        if (isAdded()) {
            // The stored band version gets a leading "V" before it is compared with the server
            // version; checkBandVersion builds the string the same way.
            String locationVersion = "V" + SharedPreferencesUtils
                    .getSharedStringData(act, SharedPreferencesUtils.VERSION);
            String serviceVersion = SharedPreferencesUtils.getSharedStringData(act,
                    SharedPreferencesUtils.SERVICE_BAND_VERSION);
            if (bandServiceBinder != null
                    && bandServiceBinder.getConnectionState() == 3) {
                if (APPUpgradeManager.isHasNewBandVersion(act, serviceVersion, locationVersion)) {
                    bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon_new));
                } else {
                    bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon));
                }
            } else {
                // Any state other than 3 shows the no-band icon.
                bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));
            }
        }
    }

    /**
     * 根据查询结果刷新UI.
     *
     * @param isFromBT
     */
    private void notifyDataSetChanged(final boolean isFromBT) {
        // Starts the database query; everything else happens in the callback, which can arrive
        // after the fragment has detached.
        HealthDatasManagerUtils.getInstance().queryDatasFromDB(act, null,
                new HealthDatasManagerUtils.IMainFragSleepSportDatasCallBack() {

                    @Override
                    public void onMainFragDatasQuerySuccesful(List<SportDayInfo> sportDatas,
                                                              List<SleepDayInfo> sleepDatas, List<CheckAllInfo> timeLineDatas, List<UVDayInfo> uvDayInfos) {
                        // isPush is one-shot: it is cleared here, so only the refresh that set it
                        // uses the push-upload path.
                        if (isPush()) {
                            setPushFlag(false);
                            JumpToSeverRequest.getInstance().jumpToUpLoadWhilePush(act);
                        } else {
                            JumpToSeverRequest.getInstance().jumpToUpLoadBackGround(act);
                        }
                        LogUtils.e("MainFragment", "onDatasQuerySuccesful()");

                        if (bandServiceBinder != null
                                && bandServiceBinder.getConnectionState() == 3) {
                            // /当数据更新界面后关闭同步
                            if (isFromBT) {
                                // Removing first keeps a single pending close when several query
                                // results arrive close together. 500 ms later the success bar
                                // shows and the spinner closes.
                                uiHandler.removeCallbacks(closeRefreshRunnable);
                                uiHandler.postDelayed(closeRefreshRunnable, 500);
                            }
                        }

                        // If the fragment has detached, the view update is skipped, but the upload
                        // call above has already run.
                        if (isAdded()) {
                            refreashMainView(sportDatas, sleepDatas, timeLineDatas, uvDayInfos);
                            if (listViews != null) {
                                // Completes the spinner on the visible page and re-enables the
                                // paging that the refresh had locked.
                                listViews.get(currentPageIndex).onPullDownRefreshComplete();
                                mPage.setScrollble(true);
                            }
                        }

                    }
                });
    }

    /**
     * 刷新数据
     *
     * @param sportDatas
     * @param sleepDatas
     * @param timeLineDatas
     * @param uvDayInfos
     */
    private void refreashMainView(List<SportDayInfo> sportDatas, List<SleepDayInfo> sleepDatas,
                                  List<CheckAllInfo> timeLineDatas, List<UVDayInfo> uvDayInfos) {
        // The last entry of each list is the one shown on the pages.
        SportDayInfo sportDayInfo = null;
        SleepDayInfo sleepDayInfo = null;

        if (sportDatas != null && sportDatas.size() > 0) {
            sportDayInfo = sportDatas.get(sportDatas.size() - 1);
            day_steps = sportDayInfo.getDay_steps();

            // A stored goal info overrides the preference goal read in initData.
            SetGoalInfo goalInfo = AW600Info.getInstance().getGoalInfoData();
            if (goalInfo != null) {
                goalSteps = goalInfo.getGoalSteps();
            }

            if (goalSteps == 0) {
                goalSteps = 10000;
            }

            // Percentage trace with a goal of 10000: 0 steps shows 0%. 50 steps gives 50*100/10000
            // = 0, which is shown as 1%. 7500 steps shows 75%. 10000 or more is capped at 100%.
            if (day_steps == 0) {
                stepPercent.setText(new StringBuilder(getString(R.string.time_line_step_precent)).append("0%")
                        .toString());
            } else if (day_steps < goalSteps) {
                if (day_steps * 100 / (goalSteps) == 0) {
                    stepPercent.setText(new StringBuilder(getString(R.string.time_line_step_precent)).append("1%")
                            .toString());
                } else {
                    stepPercent.setText(new StringBuilder(getString(R.string.time_line_step_precent))
                            .append(day_steps * 100 / (goalSteps)).append("%").toString());
                }
            } else {
                stepPercent.setText(new StringBuilder(getString(R.string.time_line_step_precent)).append("100%")
                        .toString());
            }
        } else {
            stepPercent.setText(new StringBuilder(getString(R.string.time_line_step_precent)).append("0%").toString());
        }
        if (sleepDatas != null && sleepDatas.size() > 0) {
            sleepDayInfo = sleepDatas.get(sleepDatas.size() - 1);
        }
        // When a list is empty, a null day info is passed to the adapter for that page.
        if (uvDayInfos != null && uvDayInfos.size() > 0) {
            mAdapter.upgradeDayInfo(sportDayInfo, sleepDayInfo, uvDayInfos.get(uvDayInfos.size() - 1));
        } else {
            mAdapter.upgradeDayInfo(sportDayInfo, sleepDayInfo, null);
        }
        mAdapter.notifyDataSetChanged();

        // The line_2 divider is shown only when the timeline has rows.
        if (timeLineDatas != null && timeLineDatas.size() > 0) {
            line_2.setVisibility(View.VISIBLE);
            timelineAdapter.refresh(timeLineDatas);

        } else {
            line_2.setVisibility(View.GONE);
            timelineAdapter.clear();
        }

        // The push notification is updated only while the service is bound.
        if (bandServiceBinder != null) {
            boolean isConnect = false;
            if (bandServiceBinder.getConnectionState() == 3) {
                isConnect = true;
            }
            int power = SharedPreferencesUtils.getSharedIntData(act, SharedPreferencesUtils.POWER);
            boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(act,
                    SharedPreferencesUtils.IS_CHARGING);
            // The power value sent to the notification is coded: charging at 100 becomes 300,
            // charging below 100 becomes 200, not connected becomes 0, and otherwise the stored
            // level is sent unchanged.
            if (isCharging) {
                if (power == 100) {
                    power = 300;
                } else {
                    power = 200;
                }
            } else if (!isConnect) {
                power = 0;
            }
            // With no sport data, 0 steps are sent.
            if (sportDayInfo != null) {
                PushMessageUtils.getInstance().setPushNotify(act, sportDayInfo.getDay_steps(), power, 1);
            } else {
                PushMessageUtils.getInstance().setPushNotify(act, 0, power, 1);
            }
        }

    }

    /**
     * Empty public constructor, which the platform needs to re-create the fragment.
     */
    public MainFragment() {

    }

    /**
     * True until the first onResume finishes. That first resume binds the service and skips the
     * icon refresh.
     */
    boolean isOnCreate = true;

    @Override
    public void onResume() {
        super.onResume();
        // act is refreshed here because the static field may have been set by another instance.
        act = getActivity();
        LogUtils.e(TAG, "--onResume = isLayoutIflater =" + isLayoutIflater + " isOnCreate = " + isOnCreate);
        // Only a later resume with a live binder re-registers the listeners and refreshes
        // directly. Otherwise the service is bound, and onServiceConnected does the registering.
        if (bandServiceBinder != null && !isOnCreate) {
            LogUtils.e(TAG, "onResume() bandServiceBinder != null");
            bandServiceBinder.setOnDeviceStateListener(onDeviceStateListener);
            bandServiceBinder.setOnSyncDataListener(onSyncDatasListener);
            bandServiceBinder.setOnUVDataListener(onUVDatasListener);

            bandServiceBinder.getDevicePower(mDevicePowerCallBack);

            LogUtils.e(TAG, " isGoBackGround = "
                    + SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND));
            if (bandServiceBinder.getConnectionState() == 3) {
                closeSynNoteBarUI(2);
                // IS_GO_BACKGROUND marks a return that needs a fresh sync. The UV page only
                // reloads its UV view, other pages start an auto refresh, and the flag is cleared
                // so this happens once.
                if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND)) {
                    if (currentPageIndex == 2) {
                        if (mAdapter != null) {
                            mAdapter.refreshUV(false);
                        }
                    } else {
                        autoRefreshing(2);
                    }
                    SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND, false);

                } else {
                    // Normal resume while connected: the data is reloaded from the database,
                    // except on the UV page.
                    if (mAdapter != null && currentPageIndex != 2) {
                        notifyDataSetChanged(false);
                    }
                }
            } else {
                // Not connected, so any stored charging state is discarded.
                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_CHARGING, false);
                if (BluetoothUtils.isBluetoothEnable(act)) {
                    // Returning from the background with Bluetooth on starts an auto refresh at
                    // once; the early return also skips the final showIconImage.
                    if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND)) {
                        SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND, false);

                        bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon));

                        autoRefreshing(3);

                        return;
                    }
                    if (bandServiceBinder != null
                            && bandServiceBinder.getConnectionState() == 3) {
                        bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon));
                    } else if (bandServiceBinder.getConnectionState() == 0) {
                        CloseRefreshing(8);
                        if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
                            // /显示连接失败
                            showConnectFailedUI(2);
                        } else {
                            showNoConnectUI("onResume");
                        }

                    }

                    // Whatever the connection state, the pages are reloaded from the database.
                    if (mAdapter != null) {
                        notifyDataSetChanged(false);
                    }
                } else {
                    showBluetoothDisenableUI();
                    if (mAdapter != null) {
                        notifyDataSetChanged(false);
                    }
                }
            }
        } else {
            // bindService is asynchronous: the binder arrives in onServiceConnected, and isBind
            // only says whether binding started.
            Intent intent = new Intent(act, BandService.class);
            boolean isBind = act.bindService(intent, serviceConnection, Activity.BIND_AUTO_CREATE);
            if (serviceConnection != null) {
                LogUtils.e(TAG, "onResume() serviceConnection != null isBind = " + isBind);
            } else {
                LogUtils.e(TAG, "onResume() bandServiceBinder == null isBind = " + isBind);
            }

        }
        // Skipped on the first resume, when the icons still reflect initData and the binder has
        // not arrived yet.
        if (!isOnCreate) {
            showIconImage();
        }
        isOnCreate = false;
    }

    /**
     * 初始化固定控件(不包括两个ListView中的控件）
     */
    private void initView() {
        // Views are looked up through the activity, which works because onActivityCreated runs
        // after this fragment's layout is attached.
        remindNote = (TextView) act.findViewById(R.id.main_fragment_remind_note);
        remind = (TextView) act.findViewById(R.id.remind);
        line_1 = act.findViewById(R.id.line_1);
        line_2 = act.findViewById(R.id.line_2);
        stepPercent = (TextView) act.findViewById(R.id.mainfragment_step_percent);

        slidingDragTarget = act.findViewById(R.id.sliding_drag_target);
        touchView = act.findViewById(R.id.main_touch_view);

        mainBgLayout = (RelativeLayout) act.findViewById(R.id.main_bg_layout);

        synStatebarLayout = (RelativeLayout) act.findViewById(R.id.syn_state_bar);
        synDatasNote = (TextView) act.findViewById(R.id.syn_datas_note);
        synDataSuccessful = (TextView) act.findViewById(R.id.syn_datas_successful);
        synStateBtn01 = (Button) act.findViewById(R.id.syn_btn_1);
        synStateBtn02 = (Button) act.findViewById(R.id.syn_btn_2);
        // Both buttons route to onClick, which decides what to do from each button's current
        // label.
        synStateBtn01.setOnClickListener(this);
        synStateBtn02.setOnClickListener(this);

        timeCountLayout = (RelativeLayout) act.findViewById(R.id.main_fragment_timne_count_layout);
        timeCountTextView = (TextView) act.findViewById(R.id.main_fragment_time_count);
        timelineFirstDetail = (TextView) act.findViewById(R.id.time_line_first_detail);
        timelineFirstStyle = (TextView) act.findViewById(R.id.time_line_first_style);
        timelineFirstImage = (ImageView) act.findViewById(R.id.sliding_drag);
        timelinefirstArrowImage = (ImageView) act.findViewById(R.id.time_line_right_arrow);

        timelineFirstCastTime = (TextView) act.findViewById(R.id.time_line_first_time);
        timelineFirstSegmentTimeCenter = (TextView) act.findViewById(R.id.time_line_time_first_segment_center);
        timelineFirstSegmentTimeBottom = (TextView) act.findViewById(R.id.time_line_time_first_segment_bottom);
        mainDotView = (DotView) act.findViewById(R.id.main_dot);
        timelineListView = (ListView) act.findViewById(R.id.sliding_content);
        timelineAdapter = new MainTimelineAdapter(act, (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        timelineListView.setAdapter(timelineAdapter);
        timelineListView.setDivider(null);
        timelineListView.setVerticalScrollBarEnabled(false);
        // A fully transparent selector hides the list's press highlight.
        timelineListView.setSelector(new ColorDrawable(Color.argb(0, 255, 255, 255)));

        appUeserImage = (ImageView) act.findViewById(R.id.main_personal_btn);
        mainUpArrow = (ImageView) act.findViewById(R.id.main_up_arrow);
        lineView = act.findViewById(R.id.line);

        mainFragmentTarget = (TextView) act.findViewById(R.id.mainfragment_target);
        bindIconImage = (ImageView) act.findViewById(R.id.main_setting_btn);
        arrowImageView = (ImageView) act.findViewById(R.id.main_top_arrow);
        /**
         * 运动 / 睡眠 SlidingDrawer
         */
        slidingDrawer = (SlidingDrawer) act.findViewById(R.id.slidingdrawer);
        // Keeps the drawer's existing size, sets its top margin from the main_title_layout
        // dimension, and aligns it to the parent's right edge.
        ViewGroup.LayoutParams layoutParams = slidingDrawer.getLayoutParams();

        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(layoutParams);

        mp.topMargin = (int) getResources().getDimension(R.dimen.main_title_layout);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mp);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slidingDrawer.setLayoutParams(layoutParams2);

        /******
         * MainViewPager
         ******/
        mPage = (MainViewPager) act.findViewById(R.id.main_viewpager);

        mPage.setScrollble(true);
        // The pull-refresh listener goes into the adapter, so every page's list reports to
        // mOnPullRefreshListener.
        mAdapter = new MainViewPagerAdapter(null, act, null, mOnPullRefreshListener);
        mPage.setAdapter(mAdapter);
        mPage.setCurrentItem(0);
        // One dot per adapter page, with the first one selected.
        mainDotView.setDotCount(mAdapter.getCount(), 0);
        // listViews is indexed by page position, matching currentPageIndex.
        listViews = mAdapter.getAllPullToRefreshListViews();
        initListener();

        // On a fresh instance the binder is still null here, because binding starts in onResume,
        // so only the Bluetooth-off case changes the bar.
        if (BluetoothUtils.isBluetoothEnable(act)) {
            if (bandServiceBinder != null) {
                if (bandServiceBinder.getConnectionState() == 3) {
                    closeSynNoteBarUI(4);
                } else {
                    showNoConnectUI("3");
                }
            }
        } else {
            showBluetoothDisenableUI();
        }

        isLayoutIflater = true;

        // UV test control: an odd clickCount means a test is running, and onUVDatasListener keeps
        // readings only then.
        mAdapter.setUVRealyTimeListener(new MainUVViewRelease.OnUVRealyTimeListener() {
            @Override
            public void onClickUp() {
                if (bandServiceBinder != null
                        && bandServiceBinder.getConnectionState() == 3) {

                    clickCount++;
                    LogUtils.e("MainFragment", "clickCount = " + clickCount);

                    // Trace: when idle, clickCount 0 becomes 1 and a test starts; if the start
                    // command fails, it falls back to 0. A tap during a test makes it 2, which is
                    // set back to 1 and passed to onTestEnd with the current countdown.
                    if (clickCount % 2 == 1) {
                        // isWeakNote lets the first tap during a test show the in-progress toast
                        // whatever the countdown is.
                        isWeakNote = true;
                        if (uvInfos != null) {
                            uvInfos.clear();
                        }
                        // Old readings are cleared and the countdown is reset before a new test.
                        currentNumber = 0;
                        // If the adapter does not start the circle animation, no command is sent
                        // and the counter returns to idle.
                        if (mAdapter.startUVCircleWare()) {
                            boolean state = AW600Command.sendStartUVTest(act);
                            if (!state) {
                                clickCount = 0;
                                mAdapter.stopUVCircleWare();
                                uiHandler.sendEmptyMessage(UPDATA_UI);

                                CustomeToast.createToastConfig().showToast(act,
                                        act.getString(R.string.left_fragment_not_connected));
                            } else {
                                clickCount = 1;
                            }
                        } else {
                            clickCount = 0;
                        }

                    } else {
                        clickCount = 1;
                        // With a positive countdown this only shows the in-progress toast; with a
                        // negative one it stops the test and stores the result.
                        onTestEnd(currentNumber, false);
                    }

                } else {
                    // Not connected: a running animation is stopped, and the UI refreshes with a
                    // not-connected toast.
                    if (clickCount == 1) {
                        mAdapter.stopUVCircleWare();
                    }
                    uiHandler.sendEmptyMessage(UPDATA_UI);
                    CustomeToast.createToastConfig().showToast(act, act.getString(R.string.left_fragment_not_connected));

                }
            }

            @Override
            public void onClickDown() {

            }

            @Override
            public void onTestEnd(int number, boolean isFromAuto) {
                // currentNumber keeps the latest countdown value, so a manual tap can pass it back
                // here.
                currentNumber = number;
                LogUtils.e("TEST", "number = " + number);
                if (number <= 0) {
                    // The test ends on a manual call with a negative number or an automatic call
                    // with exactly 0. A manual 0 or an automatic negative number does nothing.
                    if (!isFromAuto && number != 0 || number == 0 && isFromAuto) {
                        AW600Command.sendStopUVTest();
                        clickCount = 0;
                        // The highest-level reading is converted and inserted; the insert callback
                        // reloads the UV data so the adapter shows the new result.
                        if (uvInfos != null && uvInfos.size() > 0) {
                            // 获得最大的UV值,处理. 存入数据库.然后更新UI
                            UVInfo tempUvInfo = getMaxLevelUV(uvInfos);

                            mAdapter.stopUVCircleWare();
                            if (tempUvInfo != null) {

                                if (mAdapter != null) {
                                    mAdapter.setisCurrentUVTest(true);
                                }

                                UVDB.getIntance(act).insertUVInfo(tempUvInfo, new DBListener<Long>() {

                                    @Override
                                    public void restult(Long result) {
                                        LogUtils.e("MainFragment", ">> after insert the UV and ready upgade the UI");

                                        HealthDatasManagerUtils.getInstance().refeashUV(act,
                                                new HealthDatasManagerUtils.IUVDatasCallBack() {

                                                    @Override
                                                    public void onUVDatasCallBack() {
                                                        if (mAdapter != null) {
                                                            mAdapter.refreshUV(true);
                                                        } else {
                                                            uiHandler.sendEmptyMessage(UPDATA_UI);
                                                        }
                                                    }
                                                });
                                    }
                                });

                            } else {
                                // No converted reading: the current-test flag is cleared and the
                                // UI is refreshed without saving anything.
                                if (mAdapter != null) {
                                    mAdapter.setisCurrentUVTest(false);
                                }
                                uiHandler.sendEmptyMessage(UPDATA_UI);
                            }
                        } else {
                            mAdapter.stopUVCircleWare();
                            if (mAdapter != null) {
                                mAdapter.setisCurrentUVTest(false);
                            }
                            uiHandler.sendEmptyMessage(UPDATA_UI);
                        }
                    }
                } else {
                    // Countdown still running: a manual call shows the testing toast the first
                    // time, and after that only once the countdown is 6 or less.
                    if (!isFromAuto && (isWeakNote || number <= 6)) {
                        isWeakNote = false;
                        CustomeToast.createToastConfig().showToast(act, act.getString(R.string.main_uv_testonging));
                    }
                }
            }
        });

    }

    /**
     * Sorts the shared list in place in ascending order of level, so the last element has the
     * highest level. Collections.sort is stable, so among equal top levels the reading added last
     * is picked.
     */
    private UVInfo getMaxLevelUV(List<UVInfo> uvInfos) {
        UVInfo info = null;
        if (uvInfos != null && uvInfos.size() > 0) {
            Collections.sort(uvInfos, new Comparator<UVInfo>() {
                @Override
                public int compare(UVInfo lhs, UVInfo rhs) {
                    return lhs.getLevel() > rhs.getLevel() ? 1 : (lhs.getLevel() < rhs.getLevel() ? -1 : 0);
                }
            });
            info = calNewUV(uvInfos.get(uvInfos.size() - 1));
        }

        return info;
    }

    private UVInfo calNewUV(UVInfo uvInfo) {
        UVInfo uvInfo1 = null;
        if (uvInfo != null) {
            // Each pair forms a 16-bit value from a high and a low byte: Bh 0x01 and Bl 0x2C give
            // 256 + 44 = 300.
            float Bc = ((uvInfo.getBh() << 8) & 0xFF00) + (uvInfo.getBl() & 0xFF);// Bh*256 + Bl
            float Ac = ((uvInfo.getAh() << 8) & 0xFF00) + (uvInfo.getAl() & 0xFF);// Ah*256 + Al
            float ccValue = 0;
            // ccValue stays 0 when the B value is 0, so there is no division by zero; for example,
            // Ac 150 over Bc 300 gives 0.5.
            if (Bc != 0) {
                ccValue = Ac / Bc;
            }
            int maxLevel = uvInfo.getLevel();

            // compute with dpu
            boolean isLeather = SharedPreferencesUtils.getSharedBooleanData(act,
                    SharedPreferencesUtils.UVSTATE_LEATHER);

            // The leather or plastic choice saved by the UV dialog selects 101 or 100 as the third
            // argument to getUVLevelWithDPU.
            int i = isLeather ? 101 : 100;

            maxLevel = BandDataParse.getInstance(act).getUVLevelWithDPU(maxLevel, ccValue, i);

            LogUtils.e("MainFragment", "level = " + maxLevel);
            // The result keeps only the adjusted level and the current time in seconds; the raw
            // byte fields are not copied into it.
            uvInfo1 = new UVInfo();
            uvInfo1.setLevel(maxLevel);
            uvInfo1.setTime((int) (System.currentTimeMillis() / 1000));
        }
        return uvInfo1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BLUETOOTH_ENABLE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
                        LogUtils.e(TAG, "bluetooth enable request reult ok");
                        // onActivityResult runs before onResume, so setting this flag makes the
                        // resume that follows start a refresh and reconnect.
                        SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_GO_BACKGROUND, true);
                    } else { // 重新绑定
                        // No band is bound: the user goes to ScanActivity and the service is
                        // unbound, so a later resume binds it again.
                        closeSynNoteBarUI(5);
                        Intent intent = new Intent(act, ScanActivity.class);
                        intent.putExtra("from", "MainActivity");
                        startActivity(intent);
                        removeBind();
                    }
                } else {// 不打开
                    // The user declined, so the Bluetooth-off bar stays.
                    showBluetoothDisenableUI();
                }
                break;
        }
    }

    /**
     * 保存历史睡眠数据到数据库
     */
    private synchronized void saveHistorySleepData(List<SleepData> sleepDatas) {
        // Both sleep savers are synchronized on this fragment, so their conversion loops never run
        // at the same time.
        if (sleepDatas != null && sleepDatas.size() > 0) {

            LogUtils.writeToSD(TAG, "0", null, "***************ready saveHistorySleepData size = " + sleepDatas.size(),
                    10000);
            List<SleepInfo> listSleepInfos = new ArrayList<SleepInfo>();
            for (int i = 0; i < sleepDatas.size(); i++) {
                SleepInfo temp = new SleepInfo();
                // Sleep types map deep to 1, shallow to 2, ADD to 3 and Y_UP to 4. Any other type
                // is skipped, so the saved list can be shorter than the input.
                if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_SHALLOW) {
                    temp.setSleepType(2);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_DEEP) {
                    temp.setSleepType(1);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_ADD) {
                    temp.setSleepType(3);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_Y_UP) {
                    temp.setSleepType(4);
                } else {
                    continue;
                }

                temp.setTime((int) sleepDatas.get(i).getTime());
                listSleepInfos.add(temp);

            }
            // After the insert, the upload and UI refresh are posted and the history-done flag is
            // set; the real-time saver reads that flag.
            new SleepAllDB(act).insertSleepInfoList(listSleepInfos, new DBListener<String>() {
                @Override
                public void restult(String result) {
                    LogUtils.writeToSD(TAG, "0", null, "*******saveHistorySleepData********restult() saveSleepData result",
                            10000);

                    uiHandler.sendEmptyMessage(JUMP_UPLOAD_DATAS);
                    // /历史睡眠数据完成
                    LockUtils.setIsSaveHistoryDone(true);
                }
            });

        } else {
            LogUtils.writeToSD(TAG, "0", null, "sleepDatas == null", 10000);
            // Even with nothing to save, the chain continues, so the refresh spinner still closes.
            uiHandler.sendEmptyMessage(JUMP_UPLOAD_DATAS);
            // /历史睡眠数据完成
            LockUtils.setIsSaveHistoryDone(true);
        }

    }

    /**
     * 保存实时睡眠数据到数据库
     */
    private synchronized void saveRealySleepData(List<SleepData> sleepDatas) {
        if (sleepDatas != null && sleepDatas.size() > 0) {

            LogUtils.writeToSD(TAG, "0", null, "***************ready saveRealySleepData size = " + sleepDatas.size(), 10000);
            List<SleepInfo> listSleepInfos = new ArrayList<SleepInfo>();
            for (int i = 0; i < sleepDatas.size(); i++) {
                SleepInfo temp = new SleepInfo();
                if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_SHALLOW) {
                    temp.setSleepType(2);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_DEEP) {
                    temp.setSleepType(1);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_ADD) {
                    temp.setSleepType(3);
                } else if (sleepDatas.get(i).getSleepDataType() == SleepData.SleepDataType.S_SLEEP_Y_UP) {
                    temp.setSleepType(4);
                } else {
                    continue;
                }
                temp.setTime((int) sleepDatas.get(i).getTime());
                listSleepInfos.add(temp);

            }
            // Real-time sleep is stored through the single-insert call instead of the history list
            // call.
            new SleepAllDB(act).insertSingleSleepInfoList(listSleepInfos, new DBListener<String>() {
                @Override
                public void restult(String result) {
                    LogUtils.writeToSD(TAG, "0", null, "*******saveRealySleepData********restult() saveSleepData result ",
                            10000);

                    // Before the history save has finished, only a UI refresh is posted; in this
                    // handler, both messages end in the same re-query.
                    if (LockUtils.isSaveHistoryDone()) {
                        uiHandler.sendEmptyMessage(JUMP_UPLOAD_DATAS);
                    } else {
                        uiHandler.sendEmptyMessage(UPDATA_UI);
                    }

                }
            });

        } else {
            LogUtils.writeToSD(TAG, "0", null, "sleepDatas == null", 10000);
            if (LockUtils.isSaveHistoryDone()) {
                uiHandler.sendEmptyMessage(JUMP_UPLOAD_DATAS);
            } else {
                uiHandler.sendEmptyMessage(UPDATA_UI);
            }

        }

    }

    /**
     * Last countdown value passed to onTestEnd; reset to 0 whenever a test starts.
     */
    int currentNumber = 0;

    /**
     * UV test toggle counter: odd while a test runs, and even or 0 when idle. It is reset on
     * connect and in onStop.
     */
    int clickCount = 0;

    /**
     * 设置SlidingDrawer和ViewPager的事件监听器
     */
    private void initListener() {

        /**
         * 运动 / 睡眠 SlidingDrawer 打开监听
         */
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            // Opening shows the reminder row, turns the note into a scrolling marquee, and
            // replaces the drag target and up arrow with the top arrow; closing reverses these.
            @Override
            public void onDrawerOpened() {
                remind.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                remindNote.setHorizontallyScrolling(true);
                remindNote.setFocusable(true);
                remindNote.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                remindNote.setMovementMethod(new ScrollingMovementMethod());

                slidingDragTarget.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                mainUpArrow.setVisibility(View.GONE);

            }
        });

        /**
         * 运动 / 睡眠 SlidingDrawer 关闭监听
         */
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                remind.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
                slidingDragTarget.setVisibility(View.VISIBLE);
                arrowImageView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                mainUpArrow.setVisibility(View.VISIBLE);
            }
        });

        slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onScrollEnded() {

            }
        });

        mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // currentPageIndex must be updated before anything else here, because refresh
                // calls index listViews by it.
                currentPageIndex = position;
                mainDotView.setDotCount(mAdapter.getCount(), currentPageIndex);
                // Page 2 gets the UV handling: its view reloads, the drawer is hidden, and the UV
                // intro dialog opens when the band is connected and the user has not ticked its
                // checkbox.
                if (currentPageIndex == 2) {

                    if (mAdapter != null) {
                        mAdapter.refreshUV(false);
                    }

                    if (!SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_NEED_REMIND)
                            && bandServiceBinder != null
                            && bandServiceBinder.getConnectionState() == 3) {
                        showUVDialog();
                    }
                    slidingDrawer.setVisibility(View.GONE);

                } else {
                    // Leaving the UV page clears the current-test flag and shows the drawer again.
                    slidingDrawer.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.setisCurrentUVTest(false);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if (currentPageIndex == oldPageIndex && currentPageIndex == 0) {
                    } else if (currentPageIndex != oldPageIndex && currentPageIndex == 1) {
                    }

                    // oldPageIndex is only updated once scrolling has settled.
                    oldPageIndex = currentPageIndex;
                }

            }
        });
    }

    /**
     * 开始测试UV
     */
    private void showUVDialog() {

        // The dialog is shown first; its window is then sized to the screen minus 60 dp in width
        // and 100 dp in height, and given the custom layout, which replaces what AlertDialog
        // installs on show.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.act_uv_test, null);
        final Dialog dialog = new AlertDialog.Builder(act).create();
        dialog.show();
        WindowManager windowManager = dialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
        lp.width = outSize.x - ConvertUtils.dip2px(act, 60); // 宽度
        lp.height = outSize.y - ConvertUtils.dip2px(act, 100); // 高度
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(layout);
        ImageView uv_test = (ImageView) layout.findViewById(R.id.uv_test);
        uv_test.setBackgroundResource(R.anim.uv_test);
        // The background set from R.anim.uv_test is an AnimationDrawable, and start() plays its
        // frames.
        AnimationDrawable frameAnimation = (AnimationDrawable) uv_test.getBackground();
        frameAnimation.start();

        CheckBox uv_test_remind_cb = (CheckBox) layout.findViewById(R.id.uv_test_remind_cb);

        final ImageView leather_iv = (ImageView) layout.findViewById(R.id.uv_test_leather_iv);
        final ImageView plastic_iv = (ImageView) layout.findViewById(R.id.uv_test_plastic_iv);
        // The selection dots reflect the stored UVSTATE_LEATHER value; tapping a row saves it, and
        // calNewUV reads it for later tests.
        if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER)) {// 皮肤状态是皮肤
            leather_iv.setImageResource(R.drawable.point_sel);
            plastic_iv.setImageResource(R.drawable.point);
        } else {
            plastic_iv.setImageResource(R.drawable.point_sel);
            leather_iv.setImageResource(R.drawable.point);
        }

        uv_test_remind_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box stores IS_NEED_REMIND as true, which stops onPageSelected from
                // opening this dialog again.
                isRemind = isChecked;
                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_NEED_REMIND, isRemind);
            }
        });
        layout.findViewById(R.id.uv_test_leather_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, true);
                leather_iv.setImageResource(R.drawable.point_sel);
                plastic_iv.setImageResource(R.drawable.point);
            }
        });
        layout.findViewById(R.id.uv_test_plastic_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER, false);
                plastic_iv.setImageResource(R.drawable.point_sel);
                leather_iv.setImageResource(R.drawable.point);
            }
        });
        layout.findViewById(R.id.uv_test_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog also tells LeftFragment, through its static updateUvState, to
                // update its UV state display.
                LeftFragment.updateUvState();
            }
        });
    }

    /**
     * Mirror of the checkbox; other code reads the stored preference, not this field.
     */
    private boolean isRemind;

    /**
     * 设置ViewPager页码变化监听
     *
     * @param listener
     */
    public void setOnMainPageChangeListener(OnMainPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * Returns true without consulting the binder.
     */
    public boolean isConnected() {
        return true;
    }

    /******************************************************************************************************************************
     ********************************* 同步数据界面控制 ************************************************
     ******************************************************************************************************************************/

    /**
     * <br>
     * <b>function:</b> 关闭同步页面信息的Bar
     */
    private void closeSynNoteBarUI(int from) {

        // from is only logged to identify the caller; the same holds for the other show and
        // refresh methods that take a from argument.
        LogUtils.e("MainFragment", "closeSynNoteBarUI()   from = " + from);

        // The isAdded guard skips view work for callbacks that arrive after the fragment has
        // detached.
        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "closeSynNoteBarUI() synStatebarLayout != null  from = " + from);
            synStatebarLayout.clearAnimation();
            synStatebarLayout.setVisibility(View.GONE);
            // Button 2 returns to the red Ignore label, the default that the other show methods
            // also use.
            synStateBtn02.setTextColor(Color.rgb(0xff, 0x02, 0x02));
            synStateBtn02.setText(R.string.syn_btn_ignore);
        } else {
            LogUtils.e("MainFragment", "closeSynNoteBarUI() synStatebarLayout == null and isAdd is false");
        }

    }

    /**
     * <br>
     * <b>function:</b> 显示同步成功
     */
    private void showSynDatasSuccessfulUI(int from) {
        LogUtils.e("MainFragment", "showSynDatasSuccessfulUI()   from = " + from);
        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "showSynDatasSuccessfulUI() synStatebarLayout != null");
            synStatebarLayout.clearAnimation();
            // clearAnimation before startAnimation restarts the slide-in even if an earlier run is
            // still playing.
            synStatebarLayout.startAnimation(synStateBarAnim);
            synStatebarLayout.setVisibility(View.VISIBLE);

            synDatasNote.setVisibility(View.GONE);
            synDataSuccessful.setVisibility(View.VISIBLE);
            synDataSuccessful.setText(R.string.syn_state_successful);
            synStateBtn01.setVisibility(View.GONE);
            synStateBtn02.setVisibility(View.GONE);
            mainBgLayout.setBackground(getResources().getDrawable(R.drawable.main_new_bg));
        } else {
            LogUtils.e("MainFragment", "showSynDatasSuccessfulUI() synStatebarLayout == null and isAdd is false");
        }
    }

    /**
     * <br>
     * <b>function:</b> 显示连接失败
     */
    private void showConnectFailedUI(int from) {
        LogUtils.e("MainFragment", "showConnectFailedUI()   from = " + from);
        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "showConnectFailedUI() synStatebarLayout != null and isAdd is false");
            synStatebarLayout.clearAnimation();
            synStatebarLayout.startAnimation(synStateBarAnim);
            synStatebarLayout.setVisibility(View.VISIBLE);
            synDatasNote.setVisibility(View.VISIBLE);
            // Retry label in white; onClick maps Retry to a sync, a scan or a refresh, depending
            // on the connection state.
            synDatasNote.setText(R.string.syn_state_connect_failed);
            synDataSuccessful.setVisibility(View.GONE);
            synStateBtn01.setVisibility(View.GONE);
            synStateBtn02.setVisibility(View.VISIBLE);
            synStateBtn02.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            synStateBtn02.setText(R.string.syn_btn_retry);
            bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));
            mainBgLayout.setBackground(getResources().getDrawable(R.drawable.main_no_connect_bg));
        } else {
            LogUtils.e("MainFragment", "showConnectFailedUI() synStatebarLayout == null and isAdd is false");
        }
    }

    /**
     * <br>
     * <b>function:</b> 无连接状态显示
     */
    public void showNoConnectUI(String from) {
        // Also closes any refresh spinner before showing the prompt.
        CloseRefreshing(4);
        LogUtils.e("MainFragment", "showNoConnectUI() from ==" + from);

        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "showNoConnectUI() synStatebarLayout != null");
            synStatebarLayout.clearAnimation();
            synStatebarLayout.startAnimation(synStateBarAnim);
            synStatebarLayout.setVisibility(View.VISIBLE);
            synDatasNote.setVisibility(View.VISIBLE);
            synDatasNote.setText(R.string.syn_state_please_connect_band_first);
            synDataSuccessful.setVisibility(View.GONE);

            // The Connect label on button 1 makes onClick call scanAndConnect, or open
            // ScanActivity when it returns false.
            synStateBtn01.setText(R.string.syn_btn_connect);
            synStateBtn01.setVisibility(View.VISIBLE);
            synStateBtn02.setVisibility(View.VISIBLE);
            synStateBtn02.setTextColor(Color.rgb(0xff, 0x02, 0x02));
            synStateBtn02.setText(R.string.syn_btn_ignore);
            bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));

            mainBgLayout.setBackground(getResources().getDrawable(R.drawable.main_no_connect_bg));
        } else {
            LogUtils.e("MainFragment", "showNoConnectUI() synStatebarLayout == null and isAdd is false");
        }
    }

    /**
     * <br>
     * <b>function:</b> 显示蓝牙未打开状态
     */
    private void showBluetoothDisenableUI() {
        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "showBluetoothDisenableUI() synStatebarLayout != null");
            synStatebarLayout.clearAnimation();
            synStatebarLayout.startAnimation(synStateBarAnim);
            synStatebarLayout.setVisibility(View.VISIBLE);
            synDatasNote.setVisibility(View.VISIBLE);
            synDatasNote.setText(R.string.syn_state_bt_disenable);
            synDataSuccessful.setVisibility(View.GONE);

            synStateBtn01.setVisibility(View.VISIBLE);
            synStateBtn02.setVisibility(View.VISIBLE);
            // The Setting label on button 1 makes onClick open the system request to enable
            // Bluetooth.
            synStateBtn01.setText(R.string.syn_btn_setting);
            synStateBtn02.setTextColor(Color.rgb(0xff, 0x02, 0x02));
            synStateBtn02.setText(R.string.syn_btn_ignore);
            bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));
            mainBgLayout.setBackground(getResources().getDrawable(R.drawable.main_no_connect_bg));
        } else {
            LogUtils.e("MainFragment", "showBluetoothDisenableUI() synStatebarLayout == null and isAdd is false");
        }

        // Even with Bluetooth off, the version check runs and can still prompt for an app upgrade.
        if (isAdded()) {
            checkBandVersion();
        }
    }

    /**
     * <br>
     * <b>function:</b> 显示同步超时
     */
    private void showSynTimeOutUI() {
        // Unlike the failure bars, this leaves the band icon and the background unchanged.
        if (synStatebarLayout != null && isAdded()) {
            LogUtils.e("MainFragment", "showSynTimeOutUI() synStatebarLayout != null");
            synStatebarLayout.clearAnimation();
            synStatebarLayout.startAnimation(synStateBarAnim);
            synStatebarLayout.setVisibility(View.VISIBLE);
            synDatasNote.setVisibility(View.VISIBLE);
            synDatasNote.setText(R.string.syn_state_timeout);
            synDataSuccessful.setVisibility(View.GONE);
            synStateBtn01.setVisibility(View.GONE);
            synStateBtn02.setVisibility(View.VISIBLE);
            synStateBtn02.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            synStateBtn02.setText(R.string.syn_btn_retry);
        } else {
            LogUtils.e("MainFragment", "showSynTimeOutUI() synStatebarLayout == null and isAdd is false");
        }
    }

    /**
     * MainViewPager里各页的下拉刷新和左右手势监听
     */
    MainViewPagerAdapter.OnPullRefreshListener mOnPullRefreshListener = new MainViewPagerAdapter.OnPullRefreshListener() {

        @Override
        public void onRightGesture() {

        }

        // Called for both manual pulls and automatic refreshes; isAuto tells them apart.
        @Override
        public void onPullDownToRefresh(final PullToRefreshListView view, boolean isAuto) {

            LogUtils.writeToSD(TAG, "0", null, "onPullDownToRefresh()", 10000);
            // Marks this refresh for the push-upload path in the next query callback.
            setPushFlag(true);

            // Paging stays locked while refreshing; CloseRefreshing or the query callback unlocks
            // it.
            mPage.setScrollble(false);
            /**
             * 手动下拉开始刷新时，手动关闭提示信息Bar
             */
            closeSynNoteBarUI(3);

            if (BluetoothUtils.isBluetoothEnable(act)) {
                if (bandServiceBinder != null) {
                    if (bandServiceBinder.getConnectionState() == 3) {
                        LogUtils.writeToSD(TAG, "0", null, "onPullDownToRefresh() startSyncData()", 10000);
                        // Connected: sync directly. Results arrive in onSyncDatasListener, and the
                        // spinner closes after the database chain finishes.
                        bandServiceBinder.startSyncData();
                    } else {
                        LogUtils.writeToSD(TAG, "0", null, "onPullDownToRefresh() state disconnect()", 10000);
                        // A manual pull while not connected always scans; an automatic one scans
                        // only from state 0, and otherwise just closes the spinner.
                        if (!isAuto) { // /非自动的刷新
                            scanAndConnect(4, false);
                        } else {

                            if (bandServiceBinder.getConnectionState() == 0) {
                                scanAndConnect(3, true);
                            } else {
                                CloseRefreshing(15);
                            }

                        }

                    }
                } else {
                    /**
                     * Service没有成功绑定.
                     */
                    CloseRefreshing(3);
                    showNoConnectUI("12");
                }
            } else {
                CloseRefreshing(4);
                showBluetoothDisenableUI();
            }
            sendUpgradeUI();

        }

        @Override
        public void onLeftGesture() {

        }
    };

    /**
     * 同步监听
     */
    IOnSyncDatasListener onSyncDatasListener = new IOnSyncDatasListener() {
        @Override
        public void onResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas) {
            // History sync results: sport is saved first, and its database callback saves the
            // sleep list, so the sleep save and the UI refresh that follows start only after sport
            // is stored.
            if (isAdded()) {
                if (sportDatas != null) {
                    LogUtils.e(TAG, ">>>>>>onResultCallBack>>>>>>>> sportDatas size = " + sportDatas.size());
                }
                if (sleepDatas != null) {
                    LogUtils.e(TAG, ">>>>>>onResultCallBack>>>>>>>>>> sleepDatas size = " + sleepDatas.size());
                }
                // sleep
                mHistorySleepDatas = sleepDatas;
                // sport
                if (sportDatas != null && sportDatas.size() > 0) {
                    // The sleep list is kept in mHistorySleepDatas because the sport-save callback
                    // reads the field later; a newer result arriving first would replace it.
                    LogUtils.writeToSD(TAG, "0", null, "******onResultCallBack*********ready saveSportDatas size = "
                            + sportDatas.size(), 10000);
                    List<SportInfo> listSportInfos = new ArrayList<SportInfo>(sportDatas.size());

                    for (SportData d : sportDatas) {
                        SportInfo temp = new SportInfo();
                        // New records are marked as not yet uploaded.
                        temp.setIsisUpload(false);
                        temp.setkCalories((int) d.getKCal());
                        temp.setMeters(d.getDistance());
                        temp.setSteps(d.getSteps());
                        temp.setTime((int) d.getTime());

                        SportData.SportDataType type = d.getType();
                        // Sport type mapping: slow walk, fast walk and climbing become 1, slow and
                        // fast run become 2, riding becomes 3, and anything else becomes 0.
                        switch (type) {
                            case S_WALK_SLOW:
                            case S_WALK_FAST:
                            case S_CLIMBING_MOUNT:
                                temp.setSportType(1);
                                break;
                            case S_RUN_SLOW:
                            case S_RUN_FAST:
                                temp.setSportType(2);
                                break;
                            case S_RIDING:
                                temp.setSportType(3);
                                break;
                            default:
                                temp.setSportType(0);
                                break;
                        }
                        listSportInfos.add(temp);
                    }

                    SportAllDB.getInstance(act).udpteSportSet(listSportInfos, new DBListener<String>() {
                        @Override
                        public void restult(String result) {
                            LogUtils.writeToSD(TAG, "0", null,
                                    "*****onResultCallBack**********--restult() saveSportDatasA result ", 10000);

                            // 数据库保存数据
                            saveHistorySleepData(mHistorySleepDatas);

                        }
                    });
                } else {
                    LogUtils.e(TAG, "******onResultCallBack********* sportDatas == null");
                    // With no sport data, sleep is saved right away.
                    saveHistorySleepData(sleepDatas);
                }
                sendUpgradeUI();
            }

        }

        @Override
        public void onTimeOut() {
            // Timeout shows the timeout bar with Retry and closes the spinner.
            if (isAdded()) {
                showSynTimeOutUI();
                CloseRefreshing(3);
            }
        }

        @Override
        public void onRealyResultCallBack(List<SportData> sportDatas, List<SleepData> sleepDatas) {
            // Same conversion as the history path, but it uses the single-record database calls,
            // and the sleep step checks whether the history save is done.
            if (isAdded()) {
                if (sportDatas != null) {
                    LogUtils.e(TAG, ">>>>>>onRealyResultCallBack>>>>>>>> sportDatas size = " + sportDatas.size());
                }
                if (sleepDatas != null) {
                    LogUtils.e(TAG, ">>>>>>onRealyResultCallBack>>>>>>>>>> sleepDatas size = " + sleepDatas.size());
                }

                // sleep
                mRealySleepDatas = sleepDatas;
                // sport
                if (sportDatas != null && sportDatas.size() > 0) {
                    LogUtils.writeToSD(TAG, "0", null, "******onRealyResultCallBack*********ready saveSportDatas size = "
                            + sportDatas.size(), 10000);
                    List<SportInfo> listSportInfos = new ArrayList<SportInfo>(sportDatas.size());

                    for (SportData d : sportDatas) {
                        SportInfo temp = new SportInfo();
                        temp.setIsisUpload(false);
                        temp.setkCalories((int) d.getKCal());
                        temp.setMeters(d.getDistance());
                        temp.setSteps(d.getSteps());
                        temp.setTime((int) d.getTime());

                        SportData.SportDataType type = d.getType();
                        switch (type) {
                            case S_WALK_SLOW:
                            case S_WALK_FAST:
                            case S_CLIMBING_MOUNT:
                                temp.setSportType(1);
                                break;
                            case S_RUN_SLOW:
                            case S_RUN_FAST:
                                temp.setSportType(2);
                                break;
                            case S_RIDING:
                                temp.setSportType(3);
                                break;
                            default:
                                temp.setSportType(0);
                                break;
                        }
                        listSportInfos.add(temp);
                    }

                    SportAllDB.getInstance(act).udpteSingleSportSet(listSportInfos, new DBListener<String>() {
                        @Override
                        public void restult(String result) {
                            LogUtils.writeToSD(TAG, "0", null,
                                    "*****onRealyResultCallBack**********--restult() saveSportDatasA result", 10000);
                            // 数据库保存数据
                            saveRealySleepData(mRealySleepDatas);
                        }
                    });
                } else {
                    LogUtils.e(TAG, "******onRealyResultCallBack********* sportDatas == null");
                    saveRealySleepData(sleepDatas);
                }
                sendUpgradeUI();
            }

        }
    };

    /**
     * 历史数据
     */
    List<SleepData> mHistorySleepDatas;
    /**
     * 实时数据
     */
    List<SleepData> mRealySleepDatas;

    /**
     * Posted 2000 ms after the success bar appears; it hides the bar through BT_SYN_SUCCESSFUL.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            uiHandler.sendEmptyMessage(BT_SYN_SUCCESSFUL);
        }
    };

    /**
     * Shows the success bar, schedules its hide and closes the spinner; removeCallbacks first
     * keeps only one hide pending when this runs repeatedly.
     */
    Runnable closeRefreshRunnable = new Runnable() {
        public void run() {

            uiHandler.removeCallbacks(runnable);
            uiHandler.postDelayed(runnable, 2000);
            showSynDatasSuccessfulUI(3);
            CloseRefreshing(2);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.syn_btn_1:
                // Actions are chosen by comparing the button's current text with the string
                // resources that the show methods set.
                String synStateBtn01String = synStateBtn01.getText().toString();
                // =====开启蓝牙=====
                if (synStateBtn01String.equals(getString(R.string.syn_btn_setting))) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, BLUETOOTH_ENABLE_REQUEST);
                    // =====连接=====
                } else if (synStateBtn01String.equals(getString(R.string.syn_btn_connect))) {
                    // false means there is no bound band with a stored MAC, so the user goes to
                    // ScanActivity and the service is unbound.
                    if (!scanAndConnect(2, true)) {
                        Intent intent = new Intent(act, ScanActivity.class);
                        intent.putExtra("from", "MainActivity");
                        startActivity(intent);

                        removeBind();
                    }
                }
                break;
            case R.id.syn_btn_2:
                String synBtn2TextString = synStateBtn02.getText().toString();
                if (synBtn2TextString.equals(getString(R.string.syn_btn_ignore))) {
                    closeSynNoteBarUI(6);
                } else if (synBtn2TextString.equals(getString(R.string.syn_btn_retry))) {

                    if (bandServiceBinder != null) {
                        // Retry: when connected it syncs again, from state 0 it scans and
                        // connects, and in any other state it only starts an auto refresh.
                        if (bandServiceBinder.getConnectionState() == 3) {
                            autoRefreshing(4);
                        } else if (bandServiceBinder.getConnectionState() == 0) {
                            scanAndConnect(1, true);
                        } else {
                            autoRefreshing(5);
                        }
                    } else {
                        showNoConnectUI("5");
                    }
                }
                break;
        }
    }

    /**
     * Returns true whenever a bound band with a stored MAC exists, even if it only disconnected or
     * showed the connect prompt; returns false after showing the connect prompt and reloading
     * data.
     */
    private boolean scanAndConnect(int from, final boolean fromAuto) {
        LogUtils.e(TAG, "scanAndConnect() from = " + from);

        final String oldMac = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.MAC);
        if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND) && oldMac != null
                && !oldMac.equals("")) {
            if (bandServiceBinder != null) {
                // Reset for each scan and set to true once the bound MAC is seen, so OnScanEnd
                // does not also connect.
                isNoDeviceFind = false;
                if (bandServiceBinder.getConnectionState() == 0
                        && bleDeviceScan != null && bleDeviceScan.isBluetoothValid()) {
                    // Arms the reconnect counter, so a later disconnect may retry up to three
                    // times.
                    connectCount = 1;
                    isFromScan = true;
                    bleDeviceScan.scanDevice(new DeviceScan.IScanListener() {
                        @Override
                        public void OnStopScanByHuman() {

                        }

                        @Override
                        public void OnScanning() {
                            LogUtils.e(TAG, "OnScanning() fromAuto = " + fromAuto);
                            // Automatic callers need the spinner started here; a manual pull
                            // already shows it.
                            if (fromAuto) {
                                autoRefreshing(6);
                            }
                        }

                        @Override
                        public void OnScanNoDevice() {
                            LogUtils.e(TAG, ">>>  OnScanNoDevice()");
                            showConnectFailedUI(4);
                            CloseRefreshing(101);

                            // Same persisted failure counter as the disconnect path; the third
                            // failure prompts the user to turn Bluetooth off.
                            scanAndNoConnectedCount = SharedPreferencesUtils.getSharedIntData(act,
                                    SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT);
                            scanAndNoConnectedCount++;
                            SharedPreferencesUtils.setSharedIntData(act,
                                    SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT, scanAndNoConnectedCount);
                            LogUtils.writeToSD(TAG, "0", null, "OnScanNoDevice() scanAndNoConnectedCount = "
                                    + scanAndNoConnectedCount, 10000);
                            if (scanAndNoConnectedCount >= 3) {
                                if (isAdded()) {
                                    noteToDisableBluetoothDialog();
                                }
                            }
                        }

                        @Override
                        public void OnScanNewDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
                            // Only the stored MAC is accepted; the scan stops and the connect is
                            // posted to uiHandler.
                            if (device != null && oldMac.equals(device.getAddress())) {
                                isNoDeviceFind = true;
                                bleDeviceScan.stopScanDevice();
                                uiHandler.obtainMessage(SCAN_NEW_DEVCIE, device).sendToTarget();
                            }
                        }

                        @Override
                        public void OnScanEnd() {
                            LogUtils.e(TAG, ">>>  OnScanEnd()");
                            // No match was seen, so a direct connect by MAC is still tried.
                            if (!isNoDeviceFind) {
                                if (oldMac != null) {
                                    uiHandler.obtainMessage(SCAN_NO_DEVICE_BUT_CONNECT_OLD_MAC, oldMac).sendToTarget();
                                } else {
                                    showConnectFailedUI(6);
                                    CloseRefreshing(100);
                                }
                            }
                        }
                    }, 4000);
                } else {
                    // Not in state 0, or the scanner is not valid: the band is disconnected
                    // instead of scanned for.
                    bandServiceBinder.disconnect();
                }
            } else {
                showNoConnectUI("5");
            }

            return true;
        } else {
            showNoConnectUI("7");
            if (mAdapter != null) {
                notifyDataSetChanged(false);
            }
        }

        return false;
    }

    boolean isNoDeviceFind = false;

    /**
     * Scrolls the visible page's list to -60 dp and puts it into its refreshing state; paging
     * stays locked until the refresh is closed.
     */
    private void autoRefreshing(int from) {
        LogUtils.writeToSD(TAG, "0", null, "autoRefreshing() from = " + from, 10000);
        if (listViews != null) {
            // scrollTo(int x, int y)用来表示滚动到的坐标位置（不是偏移量）
            listViews.get(currentPageIndex).smoothScrollTo(-ConvertUtils.dip2px(act, 60));
            listViews.get(currentPageIndex).startRefreshing(true);
            mPage.setScrollble(false);
            LogUtils.writeToSD(TAG, "0", null, "autoRefreshing  listViews != null", 10000);
        } else {
            LogUtils.writeToSD(TAG, "0", null, "autoRefreshing  listViews == null", 10000);
        }
    }

    /**
     * 关闭下拉刷新
     *
     * @param from
     */
    public void CloseRefreshing(int from) {
        LogUtils.writeToSD(TAG, "0", null, "CloseRefreshing() from = " + from, 10000);
        if (isAdded()) {
            if (listViews != null) {

                listViews.get(currentPageIndex).onPullDownRefreshComplete();
                mPage.setScrollble(true);
            }
            // Both checks always run, since their results are stored before being tested. If
            // either one showed something, the cloud note is dismissed; otherwise the auth and
            // time flags are checked.
            boolean checkBandVersionResult = checkBandVersion();
            boolean checkTimezoneResult = showRebootDialog();
            if (checkBandVersionResult || checkTimezoneResult) {
                dismissCloudNoteDialog();
            } else {
                /**
                 * 检测鉴权通知提示
                 */
                checkAuthFailedOrTimeWrong();
            }
        }
    }

    /*****************************************************************************************************************************
     *************************************************** 时区 *********************************************
     *****************************************************************************************************************************/
    final String CANCEL_COUNT = "cancelCount";
    /**
     * CANCEL_COUNT and TIME_ZONE are preference keys; TIME_ZONE holds the last seen raw time-zone
     * offset as a string.
     */
    final String TIME_ZONE = "timeZoom";

    /**
     * Acts only while MainActivity is on top. Trace: a null stored value stores the current offset
     * and returns false. A stored "3600000" with a current "0" stores "0", shows the dialog unless
     * it is already showing, and returns true.
     */
    private boolean showRebootDialog() {
        {
            boolean isTop = isTopActivity("MainActivity");
            if (isTop) {
                String timeZoom = SharedPreferencesUtils.getSharedStringData(act, TIME_ZONE);
                String timeRaw = TimeZone.getDefault().getRawOffset() + "";
                if (timeZoom == null || "".equals(timeRaw) || timeRaw.equals(timeZoom)) {
                    SharedPreferencesUtils.setSharedStringData(act, TIME_ZONE, timeRaw);
                    LogUtils.e(TAG, "timeZoom == null || timeRaw.equals(timeZoom)");
                } else {
                    LogUtils.e(TAG, "lastTimeZoom = " + timeZoom + " timeRaw = " + timeRaw);
                    SharedPreferencesUtils.setSharedStringData(act, TIME_ZONE, timeRaw);
                    if (rebootDialog == null || (rebootDialog != null && !rebootDialog.isShowing())) {
                        timeZoneChangeDialog();
                    }
                    return true;
                }
            }
            return false;
        }
    }

    Dialog rebootDialog;

    private void dismissRebootDialog() {
        if (rebootDialog != null && rebootDialog.isShowing()) {
            rebootDialog.dismiss();
        }
    }

    /**
     * 时区变化
     */
    private void timeZoneChangeDialog() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.fragment_main_reboot_dialog,
                null);
        rebootDialog = new AlertDialog.Builder(act).create();
        rebootDialog.show();
        rebootDialog.getWindow().setContentView(layout);
        TextView title_tv = (TextView) layout.findViewById(R.id.reboot_dialog_title);
        title_tv.setText(act.getString(R.string.reboot_title));
        TextView context_tv = (TextView) layout.findViewById(R.id.reboot_dialog_context);
        context_tv.setText(act.getString(R.string.reboot_content));

        Button btnOK = (Button) layout.findViewById(R.id.reboot_dialog_ok);
        btnOK.setText(act.getString(R.string.reboot_btn));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK resets CANCEL_COUNT and IS_UPGRADE_DB, stores the current offset, and then
                // restarts the app.
                SharedPreferencesUtils.setSharedIntData(act, CANCEL_COUNT, 0);
                SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_UPGRADE_DB, false);
                String timeRaw = TimeZone.getDefault().getRawOffset() + "";
                SharedPreferencesUtils.setSharedStringData(act, TIME_ZONE, timeRaw);
                reboot();
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.reboot_dialog_cancel);
        btnCancel.setText(act.getString(R.string.btn_cancel_text));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebootDialog.dismiss();
            }
        });
    }

    /**
     * Static and relies on act. Stops both services, relaunches the launch activity in a new
     * cleared task, then ends the current process with System.exit(0).
     */
    public static void reboot() {
        try {
            act.stopService(new Intent(act, BandService.class));
            act.stopService(new Intent(act, HttpRequestService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(i);
        System.exit(0);
    }

    /**
     * Cancels a pending spinner close and bar hide; from is only logged.
     */
    public void removeCallBack(int from) {
        LogUtils.e(TAG, "removeCallBack from = " + from);
        if (uiHandler != null && closeRefreshRunnable != null && runnable != null) {
            uiHandler.removeCallbacks(closeRefreshRunnable);
            uiHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Static, so the listener is shared by every instance and can be set before one exists.
     */
    public static void setOnConnectStateChangeListener(IOnConnectStateChangeListener listener) {
        LogUtils.e(TAG, ">>>>> setOnConnectStateChangeListener(IOnConnectStateChangeListener listener)");
        mOnConnectStateChangeListener = listener;
        if (mOnConnectStateChangeListener != null) {
            LogUtils.e(TAG, ">>>>> mOnConnectStateChangeListener != null");
        } else {
            LogUtils.e(TAG, ">>>>> mOnConnectStateChangeListener == null");
        }
    }

    /******************************************************************************************************************************
     ********************************* life ************************************************
     ******************************************************************************************************************************/
    @Override
    public void onStop() {
        // Stopping ends any UV test state and hides the status bar; the service stays bound.
        super.onStop();

        clickCount = 0;

        if (mAdapter != null) {
            mAdapter.setisCurrentUVTest(false);
            mAdapter.stopUVCircleWare();
            mAdapter.showUVLastOne();
        }
        closeSynNoteBarUI(5);
        LogUtils.e(TAG, "mainFragment onstop");
    }

    @Override
    public void onDestroy() {
        // Dialogs and pending runnables are cleared, and the binder's listeners are set to null so
        // the service stops calling into this fragment.
        LogUtils.e(TAG, "mainFragment onDestroy");
        HealthDatasManagerUtils.getInstance().clearMainCallBack();
        dismissRebootDialog();
        dismissAPPDialog();
        dismissCloudNoteDialog();
        uiHandler.removeCallbacks(runnable);
        uiHandler.removeCallbacks(closeRefreshRunnable);
        if (bandServiceBinder != null) {
            bandServiceBinder.setOnDeviceStateListener(null);
            bandServiceBinder.setOnSyncDataListener(null);
            bandServiceBinder.setOnUVDataListener(null);

            bandServiceBinder.getDevicePower(null);
        }
        super.onDestroy();
    }

    /**
     * 移除绑定
     */
    public void removeBind() {
        // BandService.isDisconnect is set before unbinding; any exception from unbindService is
        // ignored, and the binder is dropped so the next onResume binds again.
        if (isAdded() && act != null && serviceConnection != null) {
            try {
                BandService.isDisconnect = true;
                act.unbindService(serviceConnection);
                bandServiceBinder = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static; it uses the static act and mainFragmentTarget, so it needs a fragment whose views
     * are already set up. A target of 0 is shown as 10000.
     */
    public static void setSportTarget(int target) {
        if (target == 0) {
            target = 10000;
        }
        mainFragmentTarget.setText(String.format(act.getString(R.string.main_fragment_target), target));
    }

    /*****************************************************************************************************************************
     ********************************** 蓝牙连接成功后的其他操作 **************************************************
     *****************************************************************************************************************************/

    // 首次连接数据库查询

    DBListener<UseInfoData> dbListener = new DBListener<UseInfoData>() {
        // Runs after the user-info query that getBandInfo starts on connect.
        public void restult(UseInfoData result) {
            // ===更新手环信息===
            AW600Command.sendGetBandInfoMessage();
            UseInfoData userData = null;
            // No stored user: the defaults are age 27, height 0xAA (170) and weight 60.
            if (result == null) {
                userData = new UseInfoData();
                userData.setAge((byte) 27);
                userData.setHeight((byte) 0xAA);// 170
                userData.setWeight(60);
            } else {
                userData = result;
            }
            // Weight is capped at 0xff to fit in a byte, so 300 is sent as 255. Gender 1 is sent
            // as 0, and anything else as 1.
            AW600Command.sendPernalInfoMessage(userData.getHeight(),
                    (byte)(userData.getWeight() > 255 ? 0xff : userData.getWeight()),
                    userData.getAge(),
                    userData.getGender() == 1 ? (byte) 0 : (byte) 1
            );

            // ===同步数据===
            if (bandServiceBinder != null) {
                // Sync starts only after the info commands have been sent, and ends in
                // onResultCallBack.
                bandServiceBinder.startSyncData();
            }
        }
    };

    /**
     * 查询手环信息
     */
    private void getBandInfo() {
        // 用户信息查询
        UseInfoDB.getInstance(act).quert(dbListener);
    }

    /*****************************************APP新版本信息提示*********************************************************/

    Dialog dialog;

    /**
     * Once true, this instance does not show the app upgrade prompt again.
     */
    boolean appUpgradeNotedFlag = false;

    /**
     * 时间错误和鉴权失败标记监测
     */
    private void checkAuthFailedOrTimeWrong() {
        if (isAdded()) {
            // An auth failure takes precedence over a wrong time; each opens the cloud note dialog
            // with its own text.
            boolean authFailed = AccountUtils.getInstance().getAuthFailedFlag(act);
            boolean timeWrong = AccountUtils.getInstance().getConfigTimeOutFlag(act);
            if (authFailed) {
                showCloudNoteDialog(true, false);
            } else if (timeWrong) {
                showCloudNoteDialog(false, true);
            }
        }
    }

    Dialog cloudNoteDialog;

    /**
     * 显示通知用户强制重登录
     */
    private void showCloudNoteDialog(final boolean isAuthfailed, final boolean isTimeWrong) {

        // Any note already showing is replaced, so only one is open at a time.
        if (cloudNoteDialog != null && cloudNoteDialog.isShowing()) {
            cloudNoteDialog.dismiss();
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.cloud_note_layout, null);
        cloudNoteDialog = new AlertDialog.Builder(act).create();
        cloudNoteDialog.show();
        cloudNoteDialog.getWindow().setContentView(layout);
        // Outside touches and the back key cannot close it; only the OK button does.
        cloudNoteDialog.setCanceledOnTouchOutside(false);
        cloudNoteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView title_tv = (TextView) layout.findViewById(R.id.cloud_note_title);
        title_tv.setText(act.getString(R.string.cloud_note_title));
        TextView context_tv = (TextView) layout.findViewById(R.id.cloud_note_context);
        if (isAuthfailed) {
            context_tv.setText(getString(R.string.cloud_auth_failed));

        } else if (isTimeWrong) {
            context_tv.setText(getString(R.string.cloud_time_wrong));
        }

        Button btnOK = (Button) layout.findViewById(R.id.cloud_note_sure_btn);
        btnOK.setText(act.getString(R.string.btn_sure_text));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudNoteDialog.dismiss();
                // Both flags are cleared whichever one was shown; only an auth failure goes on to
                // the full logout.
                AccountUtils.getInstance().clearAuthFailed(act);
                AccountUtils.getInstance().clearTimeWrong(act);
                if (isAuthfailed) {
                    new HwAccountManager().logout(act);
                    HealthDatasManagerUtils.getInstance().clearAllData();
                    AW600Info.getInstance().clearWhileLogout();
                    DBHelper dbHelper = DBHelper.getReference();
                    if (dbHelper != null) {
                        dbHelper.release();
                    }
                    // userID老方式
                    String userid = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.USERID);
                    IDUtils.getInstance().setOldIDForm(act, userid);
                    if (userid != null) {
                        // 将旧的删除
                        SharedPreferencesUtils.setSharedStringData(act, userid, null);
                    }
                    SharedPreferencesUtils.clearWhileAutoFailed(act);
                    // 重新登录
                    HttpBobys.clearLoginMessage(act);
                    if (bandServiceBinder != null) {
                        bandServiceBinder.setOnDeviceStateListener(null);
                    }
                    // The listener is cleared and the service stopped before LoginActivity starts;
                    // then the host activity finishes.
                    try {
                        BandService.isDisconnect = true;
                        act.stopService(new Intent(act, BandService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(act, LoginActivity.class);
                    act.startActivity(intent);
                    act.finish();
                }
            }
        });
    }

    private void dismissCloudNoteDialog() {
        if (cloudNoteDialog != null && cloudNoteDialog.isShowing()) {
            cloudNoteDialog.dismiss();
        }
    }

    /**
     * 检测手环升级新版本(除去APK）
     */
    private boolean checkBandVersion() {
        // Returns true only when this call opened an upgrade screen or the app upgrade prompt.
        boolean isOnConnectFind = false;
        if (isAdded()) {
            String locationVersion = "V" + SharedPreferencesUtils
                    .getSharedStringData(act, SharedPreferencesUtils.VERSION);
            String serviceVersion = SharedPreferencesUtils.getSharedStringData(act,
                    SharedPreferencesUtils.SERVICE_BAND_VERSION);
            boolean isTop = isTopActivity("MainActivity");
            LogUtils.e(TAG, "isTop = " + isTop);
            // 判断版本
            if (bandServiceBinder != null
                    && bandServiceBinder.getConnectionState() == 3
                    && APPUpgradeManager.isHasNewBandVersion(act, serviceVersion, locationVersion) && isTop) {
                // Newer band firmware while connected and on top: the app check only updates its
                // icon, the band icon is flagged, and BandUpgradePop opens if OTA failures are
                // under the limit and stored power is above 20. Only that case returns true.
                dismissAPPDialog();
                onNewVersionUpdate(false);
                bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon_new));
                int power = SharedPreferencesUtils.getSharedIntData(act, SharedPreferencesUtils.POWER);
                if (!SharedPreferencesUtils.isOTAFailedCountOutOfLimit(act)
                        && power > 20) {
                    startActivity(new Intent(act, BandUpgradePop.class));
                    isOnConnectFind = true;
                }
            } else {
                // Otherwise the app check may show its prompt, unless BandUpgradePop is on top,
                // and its result is returned.
                boolean isBnadUpgradePopTop = isTopActivity(BandUpgradePop.class.getSimpleName());
                if (bandServiceBinder != null
                        && bandServiceBinder.getConnectionState() == 3) {
                    bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_band_icon));
                } else {
                    bindIconImage.setImageDrawable(getResources().getDrawable(R.drawable.main_no_band_icon));
                }
                isOnConnectFind = false;
                if (!isBnadUpgradePopTop) {
                    isOnConnectFind = onNewVersionUpdate(true);
                }
            }

        }
        return isOnConnectFind;
    }

    /**
     * 当前activity是否为顶端
     *
     * @return
     */
    private boolean isTopActivity(String calssName) {
        // Takes the top activity of the most recent task and checks whether its class name
        // contains the given text, so this is a substring match.
        boolean isOnTop = false;
        if (act != null && calssName != null) {
            ActivityManager manager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
            LogUtils.e(TAG, "cn class = " + cn.getClassName() + " act = " + act.getClass().toString() + " act = "
                    + act.toString());
            isOnTop = cn.getClassName().contains(calssName);
        }

        return isOnTop;
    }

    /**
     * 检测APP新版本，需要时弹出提示
     */
    public boolean onNewVersionUpdate(boolean isAfterCheckBandVersion) {
        boolean isShowUpgradeNote = false;
        // Needs a stored URL containing ".apk" and a newer server app version, which together set
        // the new-version user icon; the prompt appears only when allowed by the argument and not
        // yet shown.
        String appVersion = CommonUtils.getAPPVersion(act);
        String serviceVersion = SharedPreferencesUtils.getSharedStringData(act,
                SharedPreferencesUtils.SERVICE_APP_VERSION);
        String url = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.SERVICE_APP_URL);
        if (url != null && url.contains(".apk") && APPUpgradeManager.isHasNewAPPVersion(act, serviceVersion, appVersion)) {
            appUeserImage.setImageDrawable(getResources().getDrawable(R.drawable.main_user_icon_new));

            if (!appUpgradeNotedFlag && isAfterCheckBandVersion) {
                isShowUpgradeNote = true;
                appUpgradeNotedFlag = true;
                showNewAPPUpgradeNote(String.format(act.getString(R.string.about_find_new_version_note), appVersion,
                        serviceVersion), appVersion, serviceVersion);
            }
        } else {
            appUeserImage.setImageDrawable(getResources().getDrawable(R.drawable.main_user_icon));
        }
        return isShowUpgradeNote;
    }

    private void dismissAPPDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 弹出的新版本提示
     *
     * @param upgradeNote
     */
    private void showNewAPPUpgradeNote(String upgradeNote, final String localVersion, final String serverVersion) {
        // Does nothing if a prompt is already open. The body text comes from the
        // SERVICE_APP_UPGRADE_NOTE preference, and OK passes both versions to UpgradeViewUtils.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.app_upgrade_info, null);
            dialog = new AlertDialog.Builder(act).create();
            dialog.show();
            dialog.getWindow().setContentView(layout);
            TextView title_tv = (TextView) layout.findViewById(R.id.app_upgrade_title);
            title_tv.setText(act.getString(R.string.about_new_version_upgrate));
            TextView context_tv = (TextView) layout.findViewById(R.id.app_upgrade_context);
            context_tv.setText(SharedPreferencesUtils.getSharedStringData(act,
                    SharedPreferencesUtils.SERVICE_APP_UPGRADE_NOTE));

            Button btnOK = (Button) layout.findViewById(R.id.app_upgrade_ok);
            btnOK.setText(act.getString(R.string.btn_sure_text));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UpgradeViewUtils.getInstance().showUpgradeDialog(act, serverVersion, localVersion);

                }
            });
            Button btnCancel = (Button) layout.findViewById(R.id.app_upgrade_cancel);
            btnCancel.setText(act.getString(R.string.btn_cancel_text));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns true when there is no binder or the state is 0; returns false while connected or in
     * any other state.
     */
    public boolean onBackPressed() {
        if (bandServiceBinder == null || bandServiceBinder
                .getConnectionState() == 0) {
            return true;
        }
        return false;
    }

    Dialog Notedialog;
    boolean isWeakNote = false;

    /****
     * 判断是否弹出对话框提示手机蓝牙存在问题
     *
     */

    private void noteToDisableBluetoothDialog() {
        // Opens at most one at a time and cannot be closed by an outside touch; OK tries to
        // disable the adapter, ignoring any exception, then closes the dialog.
        if (Notedialog == null || (Notedialog != null && !Notedialog.isShowing())) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.fragment_left_dialog, null);
            Notedialog = new AlertDialog.Builder(act).create();
            Notedialog.show();
            Notedialog.getWindow().setContentView(layout);
            Notedialog.setCanceledOnTouchOutside(false);
            TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
            title_tv.setText(getString(R.string.act_map_track_real_dialog_title));
            TextView context_tv = (TextView) layout.findViewById(R.id.dialog_context);
            context_tv.setText(getString(R.string.bluetooth_many_times_connect_failed));
            Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
            btnOK.setText(getString(R.string.bluetooth_close_btn));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.disable();
                        }
                    } catch (Exception e) {
                    }

                    Notedialog.dismiss();

                }
            });
            Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
            // Cancel is hidden, leaving OK as the only button.
            btnCancel.setVisibility(View.GONE);
            btnCancel.setText(getString(R.string.wechat_goback));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Notedialog.dismiss();
                }
            });
        }
    }

    /**
     * Readings of the running test; cleared when a test starts and sorted in place by
     * getMaxLevelUV.
     */
    List<UVInfo> uvInfos = new ArrayList<UVInfo>();

    /**
     * UV数据监听
     */
    IOnUVDatasListener onUVDatasListener = new IOnUVDatasListener() {

        @Override
        public void onResult(int state, final UVInfo uvDatas) {
            // Readings are kept only while clickCount is odd, that is while a test started from
            // this screen is running; null readings are dropped.
            if (isAdded() && clickCount % 2 == 1) {
                LogUtils.e(TAG, "onUVDatasListener isAdded is true");
                if (uvDatas != null) {
                    {
                        uvInfos.add(uvDatas);
                    }
                }
            } else {
                LogUtils.e(TAG, "onUVDatasListener isAdded is true");
            }
        }
    };

}
