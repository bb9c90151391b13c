/*
 * Drives a Bluetooth firmware upgrade of the band from an image file in the download folder,
 * showing progress and the outcome in a modal dialog. A click on the upgrade button checks the
 * file, the charging flag and the connection, then opens the dialog and deliberately disconnects
 * the band. The state listener then reconnects it, sends a one-byte command and polls for a reply
 * before posting START_OTA, whose handler hands the GATT connection to OTAManager. One
 * TimeOutCallBack is shared by every stage: each stage re-arms it, and when it fires, upgradeStep
 * picks whether a reconnect failure or an upgrade failure is shown. isReadyToOTA, isUpgradeDone
 * and the OTA-mode lock tell the listener whether a disconnect is planned, follows a finished
 * upgrade, or is a failure.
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

public class UpgradeNordicActivity extends BaseActivity {

    private final String TAG = "UpgradeActivity";

    /**
     * Values of Message.what handled by baseHandler: START_OTA begins the transfer and RECONNECT
     * reconnects the band.
     */
    private static final int START_OTA = 100;
    private static final int RECONNECT = 101;

    /**
     * Values of upgradeStep, read by the timeout callback to choose which failure message to show.
     */
    private static final int STEP_RECONNECT = 0;
    private static final int STEP_UPGRADE_BAND = 1;

    TextView bandVersionTv;
    TextView bandUpgradeNoteTv;

    Dialog upgradeDialog;
    TextView dialogTitle;
    TextView dialogNote;
    Button dialogButton;
    TextView progressValue;
    ProgressBar dialogProgressBar;
    /**
     * Set when the dialog disconnects the band on purpose. While set, a disconnect schedules a
     * reconnect and the next connect sends the preparation command. It is cleared on that connect
     * or on cancel.
     */
    boolean isReadyToOTA = false;
    BandService.BandServiceBinder bandServiceBinder;
    /**
     * Counts reconnects scheduled by the state listener. It is only ever incremented, so at most
     * two are scheduled while this activity lives.
     */
    int reConnectCount = 0;
    /**
     * Starts at STEP_RECONNECT, so the 10 s timeout armed on click reports a reconnect failure if
     * no later stage removes or re-arms it first.
     */
    int upgradeStep = STEP_RECONNECT;
    TimeOutCallBack timeOutCallBack;

    /**
     * Set once OTAManager reports success, so the disconnect that follows is not treated as a
     * failed upgrade.
     */
    boolean isUpgradeDone = false;
    /**
     * Time at which progress 1 arrived, used only for the elapsed seconds in the progress log.
     */
    long start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upgrade);
        bandVersionTv = (TextView) findViewById(R.id.band_version);
        bandUpgradeNoteTv = (TextView) findViewById(R.id.band_upgrade_note);
        // Built before any click can happen, since the click handler and every later stage arm
        // this timer.
        timeOutCallBack = new TimeOutCallBack(iTimeOutCallBack);
        initData();
    }

    private void initData() {
        // Shows the stored local version and the server version side by side, joined by an arrow,
        // followed by the stored upgrade note.
        String locationVersion = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.VERSION);
        String serviceVersion = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.SERVICE_BAND_VERSION);

        bandVersionTv.setText(locationVersion + " ->  " + serviceVersion);

        String bandUpgradeNote = SharedPreferencesUtils.getSharedStringData(this, SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE);
        bandUpgradeNoteTv.setText(bandUpgradeNote + "");

    }

    @Override
    public void onServiceBindSuccess(ComponentName name, IBinder service) {
        super.onServiceBindSuccess(name, service);
        // Keeps the binder and registers the state listener that drives the reconnect and command
        // steps. Without a bind, startOTA and reConnect refuse to run.
        bandServiceBinder = (BandService.BandServiceBinder) service;
        bandServiceBinder.setOnDeviceStateListener(onDeviceStateListener);
    }

    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.act_upgrade_back:
                finish();
                break;

            case R.id.upgrade_btn:

                printLog("click upgrade btn");
                // The image must already be in the download path under this fixed name; the same
                // path is rebuilt when START_OTA is handled.
                File file = new File(FileUtils.getDownLoadPath() + "aw600Band.img");

                if (file.exists()) {
                    if (startOTA()) {
                        // Arms 10 s. If no later stage removes or re-arms the timer, the timeout
                        // fires with upgradeStep as it stands.
                        timeOutCallBack.postDelay(10000);
                    }
                } else {
                    CustomeToast.createToastConfig().showToast(this, getString(R.string.act_upgrade_can_not_find_file));
                }


                break;

            default:
                break;
        }
    }

    private TimeOutCallBack.ITimeOutCallBack iTimeOutCallBack = new TimeOutCallBack.ITimeOutCallBack() {

        @Override
        public void onTimeOut() {
            // The step last set by baseHandler or reConnectRunnable decides the message: the
            // reconnect stage gives a reconnect failure, and the transfer stage gives an upgrade
            // failure, which also clears the timer.
            switch (upgradeStep) {

                case STEP_RECONNECT:
                    printLog(">> STEP_RECONNECT timeout");
                    upgradeReconnectFailed();
                    break;

                case STEP_UPGRADE_BAND:
                    printLog(">> STEP_UPGRADE_BAND timeout");
                    upgradeFailed();
                    break;

            }
        }
    };

    @Override
    public void baseHandler(Message msg) {
        super.baseHandler(msg);
        
        // Clears the previous stage's timer first, so it cannot fire on top of the stage about to
        // start.
        timeOutCallBack.removeCallBack();
        

        if (msg.what == RECONNECT) {
            printLog("baseHandler(Message msg)  msg.what == RECONNECT");

            if (reConnect()) {
                upgradeStep = STEP_RECONNECT;
                // The reconnect gets 30 s before the timeout reports a reconnect failure.
                timeOutCallBack.postDelay(30000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
                upgradeReconnectFailed();
            }
        } else if (msg.what == START_OTA) {
            printLog("baseHandler(Message msg)  msg.what == START_OTA");
            String filePath = FileUtils.getDownLoadPath() + "aw600Band.img";
            if (executeUpgrade(filePath)) {
                upgradeStep = STEP_UPGRADE_BAND;

                // Gives the transfer 20 s to report progress; onProgram pushes the same 20 s
                // deadline forward on each update.
                timeOutCallBack.postDelay(20000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == START_OTA else");
                upgradeFailed();
            }
        }
    }


    /**
     * 开始升级
     */
    private boolean startOTA() {
        // Reset so that disconnects during a new attempt are judged afresh.
        isUpgradeDone = false;
        boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_CHARGING);
        if (isCharging) {
            CustomeToast.createToastConfig().showToast(this, getString(R.string.left_fragment_charging_no_allow_note));
            return false;
        } else {
            // connection state 3: connected
            if (bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null
                    && bandService.getConnectionState() == 3) {
                // Opening the dialog also disconnects the band, which starts the reconnect
                // sequence.
                upgradeDialogShow();
                return true;
            } else {
                CustomeToast.createToastConfig().showToast(this, getString(R.string.act_upgrade_please_connect_first));
                return false;
            }
        }
    }

    /**
     * 重连设备
     */
    private boolean reConnect() {
        if (bandServiceBinder != null) {
            // Reconnects to the device the binder reports as connected. It returns false without a
            // binder, which callers turn into a reconnect failure.
            BluetoothDevice bluetoothDevice = bandServiceBinder.getConnectedDevice();
            return bandServiceBinder.connect(bluetoothDevice);
        }

        return false;
    }


    /**
     * 开始升级
     */
    private boolean executeUpgrade(String path) {
        // Same precondition as startOTA, checked again because the link was cycled in between.
        if (bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null
                && bandService.getConnectionState() == 3) {
            // Marks OTA mode before starting. A disconnect then seen by the listener while
            // isReadyToOTA is false and no success has been reported counts as a failed upgrade.
            LockUtils.setIsInOTAMode(true);
            OTAManager mOTAManager = OTAManager.getInstance();
            // Passes the live GATT object, the image path and a fixed version string; the listener
            // callbacks below report progress and the outcome.
            boolean isRun = mOTAManager.executeUpgrate(this, bandServiceBinder.getBluetoothGatt(), path, "V0.2", new OnDFUListner() {

                @Override
                public void onStep(int step, String infoStep) {
                    printLog("executeUpgrate onStep(int progress) step = " + step);

                }

                @Override
                public void onStarting() {
                    printLog("executeUpgrate onStarting()");
                }

                @Override
                public void onResult(int resultFlag, String resultInfo) {
                    printLog("executeUpgrate resultFlag = " + resultFlag + "  resultInfo = " + resultInfo);
                    // The result ends the stage, so its pending timeout is dropped before the
                    // dialog is updated.
                    timeOutCallBack.removeCallBack();
                    // 100: success, 102: upgrade file could not be unpacked
                    if (100 == resultFlag) {
                        isUpgradeDone = true;
                        // Disconnects after success; isUpgradeDone, set just above, keeps the
                        // listener from turning this disconnect into a failure.
                        if (bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3) {
                            bandServiceBinder.disconnect();
                        }
                        upgradeSuccessful();
                    } else {
                        // Only code 102 adds a file-location hint; every result other than 100
                        // ends in upgradeFailed.
                        if (102 == resultFlag) {
                            CustomeToast.createToastConfig().showToast(UpgradeNordicActivity.this, "确保升级文件“aw600Band.img”放在AW600文件夹下 ");
                        }
                        upgradeFailed();
                    }
                }

                @Override
                public void onReadyDFU() {

                }

                @Override
                public void onProgram(int progress) {
                    // Each progress update pushes the 20 s deadline forward, so the timeout only
                    // fires after 20 s without progress.
                    timeOutCallBack.postDelay(20000);

                    upgradeProgress(progress);

                    if (progress == 1) {
                        start = System.currentTimeMillis();
                    }

                    // Whole seconds since progress 1: for example, 12,500 ms later gives castTime
                    // 12. Before progress 1 arrives, the count runs from start's earlier value.
                    int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
                    printLog("executeUpgrate onProgram= " + progress + " --- castTime = " + castTime);
                }

                @Override
                public void onConnectingDFU() {

                }
            });
            if (isRun) {
                return true;
            } else {
                // executeUpgrate refused to run, so no timer is left armed and baseHandler reports
                // the failure.
                timeOutCallBack.removeCallBack();
                return false;
            }
        } else {
            // Falls through to return false, so baseHandler shows the upgrade failure after this
            // toast.
            CustomeToast.createToastConfig().showToast(this, getString(R.string.act_upgrade_please_connect_first));
        }
        return false;
    }

    IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {

        @Override
        public void onResponse(byte[] data) {

        }

        @Override
        public void onErrorHappen(int errCode, String details) {

        }

        @Override
        public void onDeviceConnectionStateChanged(int state) {
            // After onDestroy nulls baseHandler, later state changes are ignored.
            if (baseHandler == null) {
                return;
            }
            // state 0: disconnected, state 3: connected
            if (state == 0 && isReadyToOTA && bandServiceBinder != null && bandServiceBinder.getConnectedDevice() != null && (reConnectCount < 2)) {
                reConnectCount++;
                baseHandler.postDelayed(reConnectRunnable, 3000);
                printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED reConnectCount  = " + reConnectCount);
            } else if (state == 0 && !isReadyToOTA) {
                printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED && !isReadyToOTA ");
                if (LockUtils.isInOTAMode() && !isUpgradeDone) {
                    upgradeFailed();
                }
            } else if (state == 3 && isReadyToOTA) {
                printLog("onDeviceConnectionStateChanged(int state) XwConnection.STATE_CONNECTED and isReadyToOTA = " + isReadyToOTA);
                // Reconnected after the planned disconnect. The flag is cleared so this runs once,
                // the response flag is reset so an old reply is not counted, and the 0xd6 command
                // is sent with a reply check 3 s later.
                isReadyToOTA = false;
                HandleMessage.setOTAResponeFlag(false);
                sendComandCount = 0;
                bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6}, null);
                baseHandler.postDelayed(otaCommandRunnable, 3000);
            }
        }
    };

    /**
     * Counts resends of the 0xd6 command; it is reset to 0 each time the reconnect path sends the
     * first one.
     */
    private int sendComandCount = 0;
    private Runnable otaCommandRunnable = new Runnable() {

        @Override
        public void run() {
            // A reply has been seen, so the transfer starts through baseHandler. Otherwise the
            // command is resent once and checked again 3 s later, and a second miss fails the
            // upgrade about 6 s after the first send.
            if (HandleMessage.isOTARespone()) {
                baseHandler.sendEmptyMessage(START_OTA);
            } else if (sendComandCount < 1) {
                sendComandCount++;
                bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6,}, null);
                baseHandler.postDelayed(otaCommandRunnable, 3000);
            } else {
                upgradeFailed();
            }
        }
    };

    /**
     * 升级进度对话框
     */
    private void upgradeDialogShow() {
        // Replaces any dialog still showing, so the view fields below refer to the new one.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        upgradeDialog = new Dialog(this, R.style.Dialog);
        // Outside touches cannot cancel, and the key listener below swallows Back, so the button
        // is the only way out.
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setContentView(R.layout.upgrade_dialog);
        dialogProgressBar = (ProgressBar) upgradeDialog.findViewById(R.id.progress_bar);
        progressValue = (TextView) upgradeDialog.findViewById(R.id.progress);
        dialogTitle = (TextView) upgradeDialog.findViewById(R.id.dialog_title);

        dialogTitle.setText(getString(R.string.act_upgrade_title));
        dialogNote = (TextView) upgradeDialog.findViewById(R.id.dialog_note);
        dialogButton = (Button) upgradeDialog.findViewById(R.id.dialog_ok);
        dialogButton.setText(getString(R.string.dialog_date_choice_cancel));
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button reads Cancel only while the upgrade runs, because success and failure
                // relabel it. Only a mid-run press therefore disconnects.
                String dialogButtonTvString = dialogButton.getText().toString();
                if (bandServiceBinder != null && dialogButtonTvString.equals(getString(R.string.dialog_date_choice_cancel))) {
                    LogUtils.e(TAG, "bandServiceBinder.disconnect()  isReadyToOTA = false");
                    // Clearing isReadyToOTA and the pending reconnect first stops the coming
                    // disconnect from scheduling another reconnect.
                    isReadyToOTA = false;
                    baseHandler.removeCallbacks(reConnectRunnable);
                    bandServiceBinder.disconnect();
                } else {
                    LogUtils.e(TAG, "------------------------>> ");
                }
                // Every press closes both the dialog and the activity.
                upgradeDialog.dismiss();
                finish();
            }
        });
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        upgradeDialog.show();
        WindowManager windowManager = upgradeDialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = upgradeDialog.getWindow().getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
        // The dialog is centred and as wide as the screen minus 40 px; for example, 1080 gives
        // 1040.
        lp.width = outSize.x - 40;
        lp.gravity = Gravity.CENTER;
        upgradeDialog.getWindow().setAttributes(lp);

        if (bandServiceBinder != null) {
            // The flag is set before disconnecting because the listener needs isReadyToOTA true
            // when state 0 arrives in order to schedule the reconnect.
            isReadyToOTA = true;
            bandServiceBinder.disconnect();
        }
    }

    /**
     * Runs the same steps as baseHandler's RECONNECT case, directly from the delay posted by the
     * state listener.
     */
    private Runnable reConnectRunnable = new Runnable() {

        @Override
        public void run() {
            timeOutCallBack.removeCallBack();

            printLog("baseHandler(Message msg)  msg.what == RECONNECT");

            if (reConnect()) {
                upgradeStep = STEP_RECONNECT;
                timeOutCallBack.postDelay(30000);
            } else {
                printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
                upgradeReconnectFailed();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes both pending runnables and the timer so none runs after destruction; nulling
        // baseHandler makes the state listener return early.
        baseHandler.removeCallbacks(reConnectRunnable);
        baseHandler.removeCallbacks(otaCommandRunnable);
        if (timeOutCallBack != null) {
            timeOutCallBack.removeCallBack();
        }
        if (baseHandler != null) {
            baseHandler = null;
        }
        super.onDestroy();
    }

    /**
     * 更新进度条
     *
     * @param progressValue 进度的百分比
     */
    private void upgradeProgress(int progressValue) {
        // Does nothing before the dialog exists. Both the bar and the text show the percentage,
        // for example 42 becomes "42%".
        if (upgradeDialog != null) {
            dialogProgressBar.setProgress(progressValue);
            this.progressValue.setText(progressValue + "%");
        }
    }

    /**
     * Keeps the progress visible, relabels the button so that pressing it only closes, and hides
     * the note.
     */
    private void upgradeSuccessful() {
        if (upgradeDialog != null) {
            dialogTitle.setText(getString(R.string.act_upgrade_succesful_title));
            dialogButton.setText(getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.VISIBLE);
            progressValue.setVisibility(View.VISIBLE);
            dialogNote.setVisibility(View.GONE);
        }
    }

    /**
     * 更新升级失败提示
     */
    private void upgradeFailed() {
        // Stops the shared timer so a later timeout cannot overwrite this result.
        if (timeOutCallBack != null) {
            timeOutCallBack.removeCallBack();
        }
        if (upgradeDialog != null) {
            dialogTitle.setText(getString(R.string.act_upgrade_failed_title));
            dialogButton.setText(getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);
            dialogNote.setVisibility(View.GONE);
        }
    }

    /**
     * 更新重连失败提示
     */
    private void upgradeReconnectFailed() {
        // Makes the same dialog changes as upgradeFailed but with the reconnect-failure title.
        if (upgradeDialog != null) {
            dialogTitle.setText(getString(R.string.act_upgrade_reconnect_failed_title));
            dialogButton.setText(getString(R.string.btn_sure_text));
            dialogProgressBar.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);
            dialogNote.setVisibility(View.GONE);
        }
    }


    /**
     * Logs at error level under TAG and skips null messages.
     */
    private void printLog(String logMsg) {
        if (logMsg != null) {
            LogUtils.e(TAG, logMsg);
        }
    }
}
