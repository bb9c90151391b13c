/*
 * Drives a firmware upgrade of a Bluetooth band from a progress dialog, using the bound band
 * service and an OTA manager. Starting the upgrade shows the dialog and deliberately disconnects
 * the band. The state listener then reconnects it, sends a single-byte command and polls for a
 * reply before posting START_OTA. The handler then runs the OTA transfer. One TimeOutCallBack,
 * keyed by upgradeStep, turns a stalled reconnect or transfer into a failure screen, and onDestroy
 * cancels every pending runnable and timeout.
 */
package com.huawei.aw600.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aw600.bluetooth.ota.OTAManager;
import com.aw600.bluetooth.ota.OnDFUListner;
import com.aw600.bluetooth.service.HandleMessage;
import com.aw600.bluetooth.utils.LockUtils;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.huawei.aw600.R;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.utils.TimeOutCallBack;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;

/**
 * Upgrades run only after onServiceBindSuccess has stored bandServiceBinder. Every path that
 * touches the binder null-checks it first.
 */
public class UpgradeActivity extends BaseActivity {
    private final String TAG = "UpgradeActivity";
    TextView bandVersionTv;
    TextView bandUpgradeNoteTv;
    Dialog upgradeDialog;
    ProgressBar dialogProgressBar;
    TextView progressValue;
    TextView dialogTitle;
    TextView dialogNote;
    Button dialogButton;
    BandService.BandServiceBinder bandServiceBinder;
    long start;
    String from;
    /**
     * Set only by upgradeDialogShow just before its own disconnect. It is cleared once the band
     * reconnects or the user cancels, so the listener can tell the planned disconnect apart from
     * an unplanned one.
     */
    boolean isReadyToOTA = false;
    private static final int START_OTA = 100;
    private static final int RECONNECT = 101;
    /**
     * Never reset in this class, so across the activity's life at most two delayed reconnects are
     * scheduled: the count goes 0 to 1, then 1 to 2, and a third disconnect matches no branch.
     */
    int reConnectCount = 0;
    /**
     * Selects which failure screen onTimeOut shows. It starts at STEP_RECONNECT, so the 10 second
     * timeout armed by startOTA ends in the reconnect-failed screen.
     */
    int upgradeStep = STEP_RECONNECT;
    private static final int STEP_RECONNECT = 0;
    private static final int STEP_UPGRADE_BAND = 1;
    /**
     * Set only by a successful onResult. It stops a later disconnect, including the one onResult
     * itself triggers, from being reported as a failure.
     */
    boolean isUpgradeDone = false;
    IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {
        @Override
        public void onDeviceConnectionStateChanged(int state) {
            // onDestroy nulls baseHandler, so connection callbacks arriving after the activity is
            // torn down are ignored here rather than posting work.
            if (baseHandler == null) {
                return;
            }
            // A planned disconnect with a known device schedules a reconnect 3 seconds later
            // instead of reconnecting immediately.
            if (state == 0 && isReadyToOTA && (bandServiceBinder != null && bandServiceBinder.getConnectedDevice() != null) && reConnectCount < 2) {
                reConnectCount++;
                baseHandler.postDelayed(reConnectRunnable, 3 * 1000);
                printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED " + "reConnectCount  = " + reConnectCount);
            } else if (state == 0 && !isReadyToOTA) {
                printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED && !isReadyToOTA ");
                if (LockUtils.isInOTAMode() && !isUpgradeDone) {
                    upgradeFailed();
                }
            } else if (state == 3 && isReadyToOTA) {
                printLog("onDeviceConnectionStateChanged(int state) XwConnection.STATE_CONNECTED and isReadyToOTA = " + isReadyToOTA);
                isReadyToOTA = false;
                HandleMessage.setOTAResponeFlag(false);
                sendComandCount = 0;
                bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6}, null);
                baseHandler.postDelayed(otaCommandRunnable, 3 * 1000);
            }
        }

        @Override
        public void onErrorHappen(int errorCode, String errorMsg) {

        }

        @Override
        public void onResponse(byte[] response) {

        }
    };
    /**
     * Counts resends of the OTA command; it is reset to zero each time the band reconnects.
     */
    private int sendComandCount = 0;
    /**
     * If no reply has arrived, the command is resent once more. Example: the first send, then one
     * resend at about 3 s, then failure at about 6 s, for two sends in total. A reply hands
     * control to the handler as START_OTA.
     */
    private Runnable otaCommandRunnable = new Runnable() {
        @Override
        public void run() {
            if (HandleMessage.isOTARespone()) {
                baseHandler.sendEmptyMessage(START_OTA);
            } else {
                if (sendComandCount < 1) {
                    sendComandCount++;
                    bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6}, null);
                    baseHandler.postDelayed(otaCommandRunnable, 3 * 1000);
                } else {
                    upgradeFailed();
                }
            }
        }
    };
    /**
     * Posted 3 seconds after a planned disconnect. A successful reconnect request arms a 30 second
     * timeout under STEP_RECONNECT; a refused request fails at once.
     */
    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the 10 second startOTA timeout so it cannot fire while the longer reconnect
            // window runs.
            timeOutCallBack.removeCallBack();
            printLog("baseHandler(Message msg)  msg.what == RECONNECT");
            if (reConnect()) {
                upgradeStep = STEP_RECONNECT;
                timeOutCallBack.postDelay(30 * 1000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
                upgradeReconnectFailed();
            }
        }
    };
    /**
     * Fired by timeOutCallBack when no progress resets it in time. STEP_RECONNECT shows the
     * reconnect failure and STEP_UPGRADE_BAND the upgrade failure.
     */
    private TimeOutCallBack.ITimeOutCallBack iTimeOutCallBack = new TimeOutCallBack.ITimeOutCallBack() {
        @Override
        public void onTimeOut() {
            switch (upgradeStep) {
                case STEP_RECONNECT:
                    /**重新连接超时**/
                    printLog(">> STEP_RECONNECT timeout");
                    upgradeReconnectFailed();
                    break;
                case STEP_UPGRADE_BAND:
                    /**开始下载文件超时**/
                    printLog(">> STEP_UPGRADE_BAND timeout");
                    upgradeFailed();
                    break;
            }
        }
    };
    TimeOutCallBack timeOutCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upgrade);
        bandVersionTv = (TextView) findViewById(R.id.band_version);
        bandUpgradeNoteTv = (TextView) findViewById(R.id.band_upgrade_note);
        // Created before any upgrade can start, because startOTA callers and the listener's
        // runnables all post or clear this timeout.
        timeOutCallBack = new TimeOutCallBack(iTimeOutCallBack);
        initData();
        // Only a "from" value of "BandUpgradePop" matters. onServiceBindSuccess uses it to start
        // the upgrade without a button press.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
        }
    }

    private void initData() {
        String locationVersion = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.VERSION);
        String serviceVersion = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.SERVICE_BAND_VERSION);
        // String.valueOf turns a missing stored version into the literal text "null" rather than
        // throwing.
        bandVersionTv.setText(new StringBuilder(String.valueOf(locationVersion)).append(" ->  ").append(serviceVersion));
        String bandUpgradeNote = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE);
        bandUpgradeNoteTv.setText(new StringBuilder(String.valueOf(bandUpgradeNote)));
    }

    @Override
    public void onServiceBindSuccess(ComponentName name, IBinder service) {
        super.onServiceBindSuccess(name, service);
        bandServiceBinder = (BandService.BandServiceBinder) service;
        bandServiceBinder.setOnDeviceStateListener(onDeviceStateListener);
        // When opened from the upgrade pop-up, the button is hidden and the upgrade starts as soon
        // as the service is bound. Unlike the button path, this path does not check that the image
        // file exists.
        if ("BandUpgradePop".equals(from)) {
            ((Button) findViewById(R.id.upgrade_btn)).setVisibility(View.GONE);
            if (startOTA()) {
                timeOutCallBack.postDelay(10 * 1000);
            }
        }
    }

    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.act_upgrade_back:
                finish();
                break;
            case R.id.upgrade_btn:
                printLog("click upgrade btn");
                // The image path is the download directory plus a fixed file name. START_OTA
                // rebuilds the same path, so the two must stay in step.
                String filePath = new StringBuilder(String.valueOf(FileUtils.getDownLoadPath())).append("aw600Band.img").toString();
                File file = new File(filePath);
                if (file.exists()) {
                    if (startOTA()) {
                        timeOutCallBack.postDelay(10 * 1000);
                    }
                } else {
                    CustomeToast.createToastConfig().showToast(UpgradeActivity.this, UpgradeActivity.this.getString(R.string.act_upgrade_can_not_find_file));
                }
                break;
        }
    }

    @Override
    public void baseHandler(Message msg) {
        super.baseHandler(msg);
        // Any handled message first cancels the pending timeout. Each branch then arms its own
        // timeout if it proceeds.
        timeOutCallBack.removeCallBack();
        if (msg.what == RECONNECT) {
            printLog("baseHandler(Message msg)  msg.what == RECONNECT");
            if (reConnect()) {
                upgradeStep = STEP_RECONNECT;
                timeOutCallBack.postDelay(30 * 1000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
                upgradeReconnectFailed();
            }
        } else if (msg.what == START_OTA) {
            printLog("baseHandler(Message msg)  msg.what == START_OTA");
            String filePath = new StringBuilder(String.valueOf(FileUtils.getDownLoadPath())).append("aw600Band.img").toString();
            if (executeUpgrade(filePath)) {
                upgradeStep = STEP_UPGRADE_BAND;
                timeOutCallBack.postDelay(20 * 1000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == START_OTA else");
                upgradeFailed();
            }
        }
    }

    /**
     * Refuses to start while the stored charging flag is set or the band is not connected in state
     * 3. It resets isUpgradeDone so an earlier success does not mask a new failure.
     */
    private boolean startOTA() {
        boolean started = false;
        isUpgradeDone = false;
        boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_CHARGING);
        if (isCharging) {
            CustomeToast.createToastConfig().showToast(UpgradeActivity.this, UpgradeActivity.this.getString(R.string.left_fragment_charging_no_allow_note));
        } else {
            // bandService is not declared in this class; its connection state must equal 3, the
            // same value the listener treats as reconnected.
            if (bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null && bandService.getConnectionState() == 3) {
                upgradeDialogShow();
                started = true;
            } else {
                CustomeToast.createToastConfig().showToast(UpgradeActivity.this, UpgradeActivity.this.getString(R.string.act_upgrade_please_connect_first));
            }
        }
        return started;
    }

    /**
     * Reconnects to whatever getConnectedDevice returns and reports the binder's connect result.
     * Without a binder it returns false.
     */
    private boolean reConnect() {
        boolean connect = false;
        if (bandServiceBinder != null) {
            BluetoothDevice bluetoothDevice = bandServiceBinder.getConnectedDevice();
            connect = bandServiceBinder.connect(bluetoothDevice);
        }
        return connect;
    }

    /**
     * Returns true only when the OTA manager reports it is running. Both false outcomes lead the
     * START_OTA branch to call upgradeFailed.
     */
    private boolean executeUpgrade(String filePath) {
        boolean executed = false;
        if (bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null && bandService.getConnectionState() == 3) {
            // Set before the transfer starts so that the listener's second branch treats an
            // unexpected disconnect during the transfer as a failure. onDestroy clears it.
            LockUtils.setIsInOTAMode(true);
            boolean isRun = OTAManager.getInstance().executeUpgrate(this, bandServiceBinder.getBluetoothGatt(), filePath, "V0.2", new OnDFUListner() {
                @Override
                public void onReadyDFU() {

                }

                @Override
                public void onStep(int srps, String msg) {
                    printLog("executeUpgrate onStep(int progress) step = " + srps);
                }

                @Override
                public void onStarting() {
                    printLog("executeUpgrate onStarting()");
                }

                // Each progress report re-arms the 20 second timeout, so only a transfer that
                // stops reporting for 20 seconds times out.
                @Override
                public void onProgram(int progress) {
                    timeOutCallBack.postDelay(20 * 1000);
                    upgradeProgress(progress);
                    // The clock starts at progress 1, so castTime is the elapsed seconds since the
                    // first reported percent. Example: progress 50 reported 40 000 ms later logs
                    // castTime 40.
                    if (progress == 1) {
                        start = System.currentTimeMillis();
                    }
                    int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
                    printLog("executeUpgrate onProgram= " + progress + " --- castTime = " + castTime);
                }

                @Override
                public void onResult(int errorFlag, String msg) {
                    printLog("executeUpgrate resultFlag = " + errorFlag + "  resultInfo = " + msg);

                    timeOutCallBack.removeCallBack();
                    // Result code 100 is success. The stored version is cleared, and the band is
                    // disconnected if it is still in state 3. Because isUpgradeDone is already
                    // true, that disconnect does not trigger a failure.
                    if (100 == errorFlag) {
                        isUpgradeDone = true;
                        SharedPreferencesUtils.setSharedStringData(UpgradeActivity.this, SharedPreferencesUtils.VERSION, null);
                        if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3) {
                            bandServiceBinder.disconnect();
                        }
                        upgradeSuccessful();
                    } else {
                        // Code 102 additionally shows a toast about where the image file must be
                        // placed. Every code other than 100 ends in upgradeFailed.
                        if (102 == errorFlag) {
                            CustomeToast.createToastConfig().showToast(UpgradeActivity.this, "确保升级文件“aw600Band.img”放在AW600文件夹下 ");
                        }
                        upgradeFailed();
                    }
                }

                @Override
                public void onConnectingDFU() {

                }
            });

            // A refused start cancels the timeout here, because the START_OTA branch only arms it
            // after a true result.
            if (isRun) {
                executed = true;
            } else {
                timeOutCallBack.removeCallBack();
            }
        } else {
            CustomeToast.createToastConfig().showToast(UpgradeActivity.this, UpgradeActivity.this.getString(R.string.act_upgrade_please_connect_first));
        }
        return executed;
    }

    /**
     * Rebuilds the dialog each time, dismissing any showing one first. The final disconnect with
     * isReadyToOTA set is what starts the reconnect sequence in the listener.
     */
    private void upgradeDialogShow() {
        /***手环升级弹框**/
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        upgradeDialog = new Dialog(UpgradeActivity.this, R.style.Dialog);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setContentView(R.layout.upgrade_dialog);
        dialogProgressBar = (ProgressBar) upgradeDialog.findViewById(R.id.progress_bar);
        progressValue = (TextView) upgradeDialog.findViewById(R.id.progress);
        dialogTitle = (TextView) upgradeDialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(UpgradeActivity.this.getString(R.string.act_upgrade_title));
        dialogNote = (TextView) upgradeDialog.findViewById(R.id.dialog_note);
        dialogButton = (Button) upgradeDialog.findViewById(R.id.dialog_ok);
        dialogButton.setText(UpgradeActivity.this.getString(R.string.dialog_date_choice_cancel));
        // The button's current text selects its action. While it still reads the cancel string,
        // pressing it aborts the pending reconnect and disconnects. After a success or failure
        // screen has changed it, pressing it only closes. Either way the activity finishes.
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String dialogButtonTvString = dialogButton.getText().toString();
                if (bandServiceBinder != null && dialogButtonTvString.equals(UpgradeActivity.this.getString(R.string.dialog_date_choice_cancel))) {
                    LogUtils.e(TAG, "bandServiceBinder.disconnect()  isReadyToOTA = false");
                    isReadyToOTA = false;
                    baseHandler.removeCallbacks(reConnectRunnable);
                    bandServiceBinder.disconnect();
                } else {
                    LogUtils.e(TAG, "------------------------>> ");
                }
                upgradeDialog.dismiss();
                finish();
            }
        });
        // Returning true for the back key consumes it, so the dialog can only be closed with its
        // button.
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                flag = keyCode == KeyEvent.KEYCODE_BACK;
                return flag;
            }
        });
        upgradeDialog.show();
        WindowManager windowManager = upgradeDialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = upgradeDialog.getWindow().getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
        // Example: on a 1080 pixel wide display the dialog is 1040 pixels wide and centred.
        lp.width = outSize.x - 40;
        lp.gravity = Gravity.CENTER;
        upgradeDialog.getWindow().setAttributes(lp);
        if (bandServiceBinder != null) {
            isReadyToOTA = true;
            bandServiceBinder.disconnect();
        }
    }

    /**
     * Cancels both delayed runnables and the timeout and leaves OTA mode before nulling
     * baseHandler. This ordering is needed because the removeCallbacks calls need the handler, and
     * the null is what the listener's guard checks.
     */
    @Override
    protected void onDestroy() {
        baseHandler.removeCallbacks(reConnectRunnable);
        baseHandler.removeCallbacks(otaCommandRunnable);
        LockUtils.setIsInOTAMode(false);
        if (timeOutCallBack != null) {
            timeOutCallBack.removeCallBack();
        }
        if (baseHandler != null) {
            baseHandler = null;
        }
        super.onDestroy();
    }

    /**
     * The same value drives the bar and the percentage text. It is skipped when no dialog has been
     * built.
     */
    private void upgradeProgress(int progress) {
        if (upgradeDialog != null) {
            dialogProgressBar.setProgress(progress);
            progressValue.setText(new StringBuilder(String.valueOf(progress)).append("%"));
        }
    }

    /**
     * Clears both the stored band version and the stored server version. The progress views stay
     * visible, so the last reported percent remains on screen.
     */
    private void upgradeSuccessful() {
        SharedPreferencesUtils.setSharedStringData(UpgradeActivity.this, SharedPreferencesUtils.VERSION, null);
        SharedPreferencesUtils.setSharedStringData(UpgradeActivity.this, SharedPreferencesUtils.SERVICE_BAND_VERSION, null);
        if (upgradeDialog != null) {
            dialogTitle.setText(UpgradeActivity.this.getString(R.string.act_upgrade_succesful_title));
            dialogButton.setText(UpgradeActivity.this.getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.VISIBLE);
            progressValue.setVisibility(View.VISIBLE);
            dialogNote.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the timeout so a later onTimeOut cannot overwrite the failure screen. The button
     * then reads the confirm text, which makes it close instead of cancel.
     */
    private void upgradeFailed() {
        if (timeOutCallBack != null) {
            timeOutCallBack.removeCallBack();
        }
        if (upgradeDialog != null) {
            dialogTitle.setText(UpgradeActivity.this.getString(R.string.act_upgrade_failed_title));
            dialogButton.setText(UpgradeActivity.this.getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);
            dialogNote.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike upgradeFailed this does not clear the timeout. The callers clear it beforehand or are
     * the timeout itself.
     */
    private void upgradeReconnectFailed() {
        if (upgradeDialog != null) {
            dialogTitle.setText(UpgradeActivity.this.getString(R.string.act_upgrade_reconnect_failed_title));
            dialogButton.setText(UpgradeActivity.this.getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);
            dialogNote.setVisibility(View.GONE);
        }
    }

    private void printLog(String logMsg) {
        if (logMsg != null) {
            LogUtils.e(TAG, logMsg);
        }
    }

}
