/*
 * Runs Bluetooth stress tests against a connected band from one screen. Each start method calls
 * cancelTest to reset the shared counters, sets one mode flag and posts that mode's Runnable on
 * baseHandler. Connection changes reach onDeviceStateListener, which forwards them as
 * BluetoothStatus messages to baseHandler(Message). On CONNECTED the active mode's Runnable is
 * posted again, and on CONNECT_LOST a reconnect is posted, so most tests loop through connect and
 * disconnect cycles. Sent and received packets arrive on logHandler, which prints them and checks
 * big-data sequence numbers. All modes share testCount, startTimeUTC, spanTime and
 * reconnectSpanTime.
 */
package com.huawei.aw600.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import android.telecom.TelecomManager;
import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.connection.BleconnectionManager;
import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.ota.OTAManager;
import com.aw600.bluetooth.ota.OnDFUListner;
import com.aw600.bluetooth.service.AW600HealthManager;
import com.aw600.bluetooth.service.AW600Service;
import com.aw600.bluetooth.service.BandDataParse;
import com.aw600.bluetooth.service.HandleMessage;
import com.aw600.bluetooth.utils.LockUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.health.baseadpter.entity.UVInfo;
import com.health.baseadpter.provider.IBandVersionCallBack;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BaseActivity;
import com.huawei.aw600.activity.DisconnectNoteActivity;
import com.huawei.aw600.test.ScanTestActivity.BluetoothStatus;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.FuntionLockUtils;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class BluetoothFuntionTestActivity extends BaseActivity {

    private static final String TAG = "BluetoothFuntionTestActivity";
    AW600HealthManager aw600HealthManager;
    /**
     * The on-screen log that every test appends to. checkListViewLog empties it after 200 calls,
     * and the test_clear button empties it on demand.
     */
    static ArrayAdapter<String> arrayAdapter;
    static ListView listView;
    EditText editText;
    EditText reconnectEditText;
    ProgressDialog mProgressDialog;
    EditText spanTimeEditText;
    /**
     * The device remembered on each transition to connection state 3, both in onResume and in the
     * state listener. connectRunnable reconnects to it, so the reconnect loops need at least one
     * connection made while this activity was listening.
     */
    BluetoothDevice lastBluetoothDevice;

    long brushTeethCount = 0;

    /**
     * Counts connection losses since the last CONNECTED. CONNECTED resets it to 0. On the ninth
     * consecutive loss it exceeds 8, is reset, and the disconnect note may be shown.
     */
    int disconnectCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_monkey);
        // Must run before anything else touches arrayAdapter or listView, because
        // smoothScrollToPosition and every handler dereference them.
        intLogView();
        // Keeps the display on while this window is visible, so long runs continue with the screen
        // lit.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        phoneCallInit();
    }

    /**
     * Gets the TelecomManager, which is needed to end calls (ITelephony no longer has endCall).
     */
    private void phoneCallInit() {
        // Stored as a TelecomManager. callRunnable and stopCallMonkey end calls through it, and
        // both skip ending a call when it is null.
        mITelephony = (TelecomManager) getSystemService(TELECOM_SERVICE);
    }

    
    private void intLogView() {
        editText = (EditText) this.findViewById(R.id.test_edit);
        spanTimeEditText = (EditText) this.findViewById(R.id.test_edit_number);
        reconnectEditText = (EditText) this.findViewById(R.id.test_edit_reconnect_time);
        arrayAdapter = new ArrayAdapter<String>(
                this, R.layout.test_message_detail);
        listView = (ListView) findViewById(R.id.test_messageList);
        listView.setAdapter(arrayAdapter);
        listView.setDivider(null);
        mProgressDialog = new ProgressDialog(this);
        arrayAdapter.add("测试APP 子版本信息： V 0.3.2 OTA 变成单次OTA");
        smoothScrollToPosition();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh manager is built on every resume and the three listeners are attached again.
        // Callbacks therefore reach this activity's listener fields after returning from
        // ScanTestActivity.
        aw600HealthManager = new AW600HealthManager(this);
        aw600HealthManager.setOnUVDataListener(this.onUVDatasListener);
        aw600HealthManager.setOnDeviceStateListener(this.onDeviceStateListener);
        aw600HealthManager.setOnVersionListener(this.iBandVersionCallBack);
        // State 3 is the value the state listener maps to CONNECTED. If the band is already
        // connected on resume, band info is requested, the device is remembered for reconnects,
        // and enableConnectBtn(false) enables every test button except connect.
        if(aw600HealthManager.getConnectionState() == 3){
            AW600Command.sendGetBandInfoMessage();
            enableConnectBtn(false);
            if(aw600HealthManager!=null){//重连点击时候的设备信息
                lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
            }
            
            enableConnectBtn(false);
        }else {
            enableConnectBtn(true);
        }
        
        // Registers logHandler so sent packets (what 7) and received packets (what 6) are shown on
        // this screen.
        BleconnectionManager.mainRightFragmentHandler(logHandler);
    }
    
    IBandVersionCallBack iBandVersionCallBack = new IBandVersionCallBack() {
        
        @Override
        public void onBandVersionCallBack(String sVersion) {
            arrayAdapter.add("获取版本号： " + sVersion);
            smoothScrollToPosition();
        }
    };
    IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {

        @Override
        public void onResponse(byte[] arg0) {
        }
        
        @Override
        public void onErrorHappen(int arg0, String arg1) {
            Log.d("onErrorHappen", "【 arg1 】" + arg0 + "【 arg1 】" + arg1);
        }
        
        // Maps the raw state to a BluetoothStatus message: 3 is CONNECTED, 0 is CONNECT_LOST, 1 is
        // CONNECTING, 4 is CONNECTION_BUSY and 6 is NOTIFICATION_FAILED. Any other value is
        // ignored. The UI work then runs in baseHandler(Message) rather than in this callback.
        @Override
        public void onDeviceConnectionStateChanged(int arg0) {
            LogUtils.e(TAG,"onDeviceConnectionStateChanged arg = " + arg0);
            if(arg0 == 3){
                if(aw600HealthManager!=null){//重连点击时候的设备信息
                    lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
                }
                // Clears every pending test Runnable, including a queued connectRunnable, before
                // posting CONNECTED. The CONNECTED branch then posts the mode's Runnable once,
                // without a leftover copy.
                removeCallBacksForBaseHandler();
                baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED.getMessage());
            }else if(arg0 == 0){
                baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_LOST.getMessage());
            }else if(arg0 == 1){
                baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTING.getMessage());
            }else if(arg0 == 4){
                baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTION_BUSY.getMessage());
            }else if(arg0 == 6){
                baseHandler.sendEmptyMessage(BluetoothStatus.NOTIFICATION_FAILED.getMessage());
            }        
        }
    };

    @Override
    public void baseHandler(Message msg) {
        super.baseHandler(msg);
        // BaseActivity handles the message first through super, and fromWhat then turns msg.what
        // back into the status this activity posted.
        BluetoothStatus status = BluetoothStatus.fromWhat(msg.what);
        switch (status) {
            case CONNECTED:
                // A reconnect has succeeded, so the DFU reconnect flag is cleared and
                // inDFUModeReconnect may post again later.
                isDFUReconnectFlag = false;
                disconnectCount = 0;
                arrayAdapter.add("已连接");
                smoothScrollToPosition();
                AW600Command.sendGetBandInfoMessage();
                enableConnectBtn(false);
                // Only the first active mode is resumed, checked in this order: UV, restore,
                // connect/disconnect, OTA, monkey, Nordic DFU. The flags are normally exclusive
                // because every start method calls cancelTest first. Example: in the
                // connect/disconnect test with spanTime 1000, each CONNECTED posts
                // disconnectRunnable 1000 ms later. The resulting loss posts connectRunnable after
                // reconnectSpanTime, which closes the loop. The single-command and big-data modes
                // are not resumed here.
                if (isUVActive) {
                    baseHandler.postDelayed(uvRunnable, 1 * 1000);
                } else if(isConnectWithResotre){
                    baseHandler.postDelayed(sendCommandRunnable, spanTime);
                }else if(isConnectAndDisTest){
                    baseHandler.postDelayed(disconnectRunnable, spanTime);
                }else if(isOTAActive){
                    // After a reconnect in OTA mode, the band is asked for info and sent 0xD6.
                    // otaRunnable then waits 5 s, the same delay startOTANormalMode uses.
                    AW600Command.sendGetBandInfoMessage();
                    aw600HealthManager.sendCommand(new byte[] { (byte) 0xD6 },null);
                    baseHandler.postDelayed(otaRunnable, 5 * 1000);
                }else if(isMonekyActive){
                    baseHandler.postDelayed(monkeyRunnable, 2 * 1000);
                }else if(isNordicDFUActive){
                    // startNordicDFUMode begins with cancelTest, so a reconnect in this mode
                    // resets testCount, startTimeUTC and the other run counters before sending
                    // 0xD6 again.
                    startNordicDFUMode();
                }
                break;
            case CONNECT_LOST:
                enableConnectBtn(true);
                // Pending test actions are dropped while disconnected. The only new work is what
                // this branch posts below.
                removeCallBacksForBaseHandler();
                // A true flag means a reconnect posted by inDFUModeReconnect ended in another
                // loss. The flag is cleared so inDFUModeReconnect passes its guard, sets the flag
                // again and posts connectRunnable. DFU reconnects therefore keep retrying until
                // CONNECTED clears the flag.
                if(isDFUReconnectFlag){
                    LogUtils.writeToSD(TAG, "0", "", "DFU模式下发起重连是断联，继续发起重连",0);
                    isDFUReconnectFlag = false;
                    inDFUModeReconnect();
                }else{
                    LogUtils.writeToSD(TAG, "0", "", "非DFU模式下升级",0);
                }
                // A reconnect is posted after reconnectSpanTime only for these five modes.
                // Connect/disconnect and restore cycles continue this way.
                if ((isConnectAndDisTest || isConnectWithResotre || isOTAActive || isMonekyActive)||isUVActive) {
                    baseHandler.postDelayed(connectRunnable, reconnectSpanTime);
                }
                disconnectCount ++ ;
                // Example: the ninth loss in a row makes disconnectCount 9, which is greater than
                // 8. The count returns to 0 and DisconnectNoteActivity opens. FuntionLockUtils'
                // disconnect flag keeps a second note from being started while one is marked
                // active. FLAG_ACTIVITY_NEW_TASK lets the note start as a new task.
                if(disconnectCount > 8){
                    disconnectCount = 0;
                    LogUtils.writeToSD(TAG, "disconnectCount > 8 linglingling");
                    if(!FuntionLockUtils.getInstance().isDisconnectActive()){
                        FuntionLockUtils.getInstance().setDisconnectActive(true);
                        Intent intent = new Intent(this, DisconnectNoteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            // msg.obj must be an AlertDialog here, otherwise the cast throws. The keyboard is
            // toggled closed first, and then the dialog is dismissed through dimissDialog.
            case UPDATE_UI:
                AlertDialog dialog = (AlertDialog) msg.obj;
                closeBoard(BluetoothFuntionTestActivity.this);
                dimissDialog(dialog, true);
                aw600HealthManager.getConnectionState();
                break;
            case CONNECTING:
                arrayAdapter.add("准备连接");
                smoothScrollToPosition();
                break;
            case CONNECTION_BUSY:
                arrayAdapter.add("当前正在连接，如想中止，直接干掉APP");
                smoothScrollToPosition();
                break;
            case NOTIFICATION_FAILED:
                arrayAdapter.add("蓝牙使能失败，自动断开");
                smoothScrollToPosition();
                break;
            case UNKNOWN:
                arrayAdapter.add("2012算法 LOG保存完成");
                smoothScrollToPosition();
            break;
            default:
                break;
        }
    }
    // ----------------------------------------------------------打电话压力测试
    //-----------------------------------------------------------------------
    private TelecomManager mITelephony;
    /**
     * Records whether callRunnable placed the last call. It flips on each run, so runs alternate
     * between dialling and hanging up.
     */
    boolean isCalling = false;
    String phoneNumber = null;
    int callingTestCount = 0;
    // 交替发起去电（15秒后挂断）与挂断（2秒后再拨）
    Runnable callRunnable = new Runnable(){

        @Override
        public void run() {
            // TelecomManager.endCall needs the ANSWER_PHONE_CALLS permission. The
            // SecurityException is caught so the loop still schedules the next dial 2 s later.
            if(isCalling&&mITelephony!=null){
                isCalling = false;
                try {
                    mITelephony.endCall();
                    arrayAdapter.add("结束去电：" + phoneNumber);
                    smoothScrollToPosition();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                baseHandler.postDelayed(callRunnable, 2000);
            }else{
                isCalling = true;
                // A null number logs an error and posts nothing further, which ends the loop.
                // Otherwise cancelTest, through removeCallBacksForBaseHandler, is what stops it.
                if(phoneNumber!=null){
                    callingTestCount++;
                    arrayAdapter.add("发起去电：" + phoneNumber + " 发起次数　：" + callingTestCount);
                    // ACTION_CALL dials immediately without user confirmation and requires the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                    smoothScrollToPosition();
                    baseHandler.postDelayed(callRunnable, 15000);
                }else{
                    arrayAdapter.add("电话号码为空");
                    smoothScrollToPosition();
                }
            }
        }
    };


    
    /**
     * cancelTest calls stopCallMonkey, which ends a live call and clears isCalling. The first run,
     * 1 s later, therefore always dials.
     */
    private void startCallMonkey() {
        cancelTest();
        callingTestCount = 0;
        baseHandler.postDelayed(callRunnable, 1000);
    }
    
    private void stopCallMonkey(){
        // isCalling is read before it is cleared, so a call placed by the loop is still ended. Any
        // exception from endCall is ignored.
        boolean wasCalling = isCalling;
        isCalling = false;
        callingTestCount = 0;
        try {
            if(wasCalling && mITelephony!=null){
                mITelephony.endCall();
            }
        } catch (Exception e) {
        } 
    }
    /**
     * Delay in ms between a connection, or a test start, and the next test action. It defaults to
     * 1000 and is set by the test_start button. reconnectSpanTime is the delay before
     * connectRunnable after a loss, defaulting to 5000.
     */
    int spanTime = 1000;
    int reconnectSpanTime = 5000;
    /**
     * Click entry point for all test buttons, dispatched by view id. Each branch either changes
     * settings or starts or stops a test.
     */
    public void ViewOnClick(View view) {
        switch (view.getId()) {
            case R.id.test_clear:
                arrayAdapter.clear();
                smoothScrollToPosition();
                break;
            case R.id.test_send_call_btn:
                EditText editTextCall = (EditText) this.findViewById(R.id.test_edit);
                // The number is checked only by Long.valueOf. "13800000000" passes, while an empty
                // field or "138-0000" throws, resets phoneNumber to null and logs a complaint
                // instead of starting.
                phoneNumber = editTextCall.getText().toString().trim();
                try {
                    Long.valueOf(phoneNumber);
                    startCallMonkey();
                } catch (Exception e) {
                    phoneNumber = null;
                    arrayAdapter.add("天啊!这是电话号码？你侮辱了我的智商！！");
                    smoothScrollToPosition();
                }
                
                break;
            case R.id.test_start:
                String spanNumber = spanTimeEditText.getText().toString().trim();
                try {
                    // Non-numeric input falls back to 1000 ms. A valid value replaces spanTime for
                    // every test started afterwards.
                    spanTime = Integer.valueOf(spanNumber);
                    arrayAdapter.add("设置执行指令间隔时间：" + spanTime + "mS");
                    smoothScrollToPosition();
                } catch (Exception e) {
                    arrayAdapter.add("字符输入错误 ，重新输入, 默认间隔时间 1000ms");
                    spanTime = 1000;
                    smoothScrollToPosition();
                }

                break;
            case R.id.test_set_edit_reconnect_time:
                String spanNumberReconnect = reconnectEditText.getText().toString().trim();
                try {
                    reconnectSpanTime = Integer.valueOf(spanNumberReconnect);
                    arrayAdapter.add("设置重连间隔时间：" + reconnectSpanTime + "mS");
                    smoothScrollToPosition();
                } catch (Exception e) {
                    arrayAdapter.add("字符输入错误 ，重新输入, 默认间隔时间 5000ms");
                    reconnectSpanTime = 5000;
                    smoothScrollToPosition();
                }
                
                break;
            case R.id.test_connect_btn:
                // Ends any test, drops the link and opens the scan screen. onResume rebuilds the
                // manager and listeners on return.
                cancelTest();
                if (aw600HealthManager != null) {
                    aw600HealthManager.disconnect();
                }
                startActivity(new Intent(this, ScanTestActivity.class)); 
                break;
            case R.id.test_disconnect_btn:
                cancelTest();
                if (aw600HealthManager != null) {
                    aw600HealthManager.disconnect();
                }
                break;
            case R.id.test_monkey_btn:
                startMonkey();
                break;
            case R.id.test_connect_funtion_btn:
                startConnectAndDisTest();
                break;
            case R.id.test_connect_and_restore_funtion_btn:
                startConnectWithResotreTest();
                break;
            case R.id.test_uv_btn:
                startUV();
                break;
            case R.id.test_end_btn:
                cancelTest();
                break;
            case R.id.test_ota_btn:
                // The OTA tallies are cleared only here and on the Nordic button, not by
                // cancelTest. They therefore survive the cancelTest calls made inside an OTA run.
                DFUSuccessCount = 0;
                DFUFailedCount = 0;
                oldSuccessCount =0;
                newSuccessCount =0;
                oldFailedCount =0;
                newFailedCount =0;
                startOTANormalMode();
                break;
            case R.id.test_single_command_btn:
                startSingleCommandMonkey();
                break;
            case R.id.test_send_btn:
                EditText editText = (EditText) this.findViewById(R.id.test_edit);
                if(editText!=null){
                    String hex = editText.getText().toString();
                    LogUtils.e(TAG, "----------hex -------" + hex);
                    try {
                        // The typed hex goes straight to AW600Command. Any conversion exception
                        // logs a hex-only warning and sends nothing.
                        byte[] mData = ConvertUtils.hexStringToByteArray(hex);
                        AW600Command.sendCommand(mData);
                    } catch (Exception e) {
                        arrayAdapter.add("输入指令字符错误，只允许输入十六进制字符");
                        smoothScrollToPosition();
                        
                    }
                }
                break;
            case R.id.test_big_data:
                startBigDataMode();
                break;
            case R.id.test_nordic_ota_btn:
                DFUSuccessCount = 0;
                DFUFailedCount = 0;
                oldSuccessCount =0;
                newSuccessCount =0;
                oldFailedCount =0;
                newFailedCount =0;
                startNordicDFUMode();
                break;
        }
    }
    
    /**
     * true means disconnected: only the connect button stays enabled. false means connected: every
     * test button is enabled and connect is disabled.
     */
    private void enableConnectBtn(boolean enable){
        findViewById(R.id.test_uv_btn).setEnabled(!enable);
        findViewById(R.id.test_connect_btn).setEnabled(enable);
        findViewById(R.id.test_disconnect_btn).setEnabled(!enable);
        findViewById(R.id.test_monkey_btn).setEnabled(!enable);
        findViewById(R.id.test_connect_funtion_btn).setEnabled(!enable);
        findViewById(R.id.test_connect_and_restore_funtion_btn).setEnabled(!enable);
        findViewById(R.id.test_end_btn).setEnabled(!enable);
        findViewById(R.id.test_send_btn).setEnabled(!enable);
        findViewById(R.id.test_ota_btn).setEnabled(!enable);
        findViewById(R.id.test_single_command_btn).setEnabled(!enable);
        findViewById(R.id.test_big_data).setEnabled(!enable);
        findViewById(R.id.test_nordic_ota_btn).setEnabled(!enable);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending test Runnable so none of them runs against a destroyed activity.
        if(baseHandler != null){
            removeCallBacksForBaseHandler();
        }
        super.onDestroy();
    }

    /**
     * Writes the private mShowing field of the dialog's superclass, then dismisses. If reflection
     * throws, dismiss() is still called when isDimiss is true.
     */
    public void dimissDialog(DialogInterface dialog, boolean isDimiss) {
        try {
            // For an AlertDialog the superclass is Dialog, which declares mShowing. If the field
            // cannot be found or written, the catch still dismisses whenever isDimiss is true.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, isDimiss);
            dialog.dismiss();
        } catch (Exception e) {
            if (isDimiss) {
                dialog.dismiss();
            }
        }

    }
    
    /**
     * toggleSoftInput flips the keyboard's visibility, so this call hides the keyboard only when
     * it is currently shown.
     */
    public static void closeBoard(Context mcontext) {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The context must be a BluetoothFuntionTestActivity, otherwise the cast throws
     * ClassCastException.
     */
    public static void hideSystemKeyBoard(Context mcontext, View v) {
        InputMethodManager imm = (InputMethodManager) ((BluetoothFuntionTestActivity) mcontext)
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
    }
    public static void hideSystemKeyBoard(Context mcontext) {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    
    @Override
    public void onBackPressed() {
        // Back is refused while the connection state is 3, so the user must disconnect before
        // leaving this screen.
        if(aw600HealthManager.getConnectionState() != 3){
            super.onBackPressed();
        }else{
            Toast.makeText(this, "断开蓝牙后可退出", Toast.LENGTH_SHORT).show();
        }
    }
    
    public interface onSaveListner{
        void onSaveRelut(boolean isSaved);
    }

    /**
     * testCount is the per-test iteration counter. startTimeUTC is set by cancelTest and is the
     * base for every elapsed time and printed start time, which is why the start methods print it
     * only after calling cancelTest.
     */
    long testCount = 0;
    long startTimeUTC = 0;

    public void startBigDataMode(){
        cancelTest();
        LogUtils.writeToSD(TAG, "0", "", "开始大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
        arrayAdapter.add("开始大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        // lastOne starts at 1 so logHandler accepts packet number 1 as the first of a round. Any
        // failure of preventReconnect is ignored. Sending 0xD7 then begins the stream.
        lastOne = 1;
        isBigData = true;
        try{
            AW600Service.getServiceReference().preventReconnect();
        }catch(Exception e){}
        AW600Command.sendCommand(new byte[]{(byte)0xd7});
    }

    /**
     * Called from cancelTest while isBigData is set. It also disconnects the band, and lastOne
     * returns to 1 for the next run.
     */
    public void stopBigDataMode(){
        lastOne = 1;
        isBigData = false;
        aw600HealthManager.disconnect();
        arrayAdapter.add("停止大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
    }
    
    int clearCount = 0;
    long clearTime = 0;

    // 每调用200次清空一次日志列表
    private void checkListViewLog(){
        clearCount ++;
        if(clearCount == 200){
            clearCount = 0;
            arrayAdapter.clear();
            smoothScrollToPosition();
        }
    }

    /**
     * The last big-data sequence number accepted. It is 1 between rounds and at the start of a
     * run.
     */
    int lastOne = 1;
    @SuppressLint("HandlerLeak")
    Handler logHandler = new Handler(){
        @Override
        @SuppressLint("SimpleDateFormat")
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
            byte[] datas = msg.getData().getByteArray("CVALUE");
            if (msg.what == 7) {
                arrayAdapter.add(time+" 发送 : " + ConvertUtils.byteArrayTohexString(datas));
                smoothScrollToPosition();
            } else if (msg.what == 6) {
                arrayAdapter.add(time+" 接收: " + ConvertUtils.byteArrayTohexString(datas));
                smoothScrollToPosition();
                // A two-byte 0x44 0xD6 reply sets isDFUResponeFlag. nordicDFURunnable reads that
                // flag 4 s after startNordicDFUMode sends 0xD6.
                if (datas != null && datas.length == 2 && (datas[0] & 0xFF) == 0x44 && (datas[1] & 0xFF) == 0xD6) {
                    // 手环回复 0x44 0xD6
                    isDFUResponeFlag = true;
                }
                // 大数据包：第3、4字节为序号，须连续递增，到1023时回ACK
                if (datas != null && datas.length == 20 && (datas[0] & 0xFF) == 0x44 && (datas[1] & 0xFF) == 0xD7) {
                    // Bytes 2 and 3 form a big-endian number: 0x03 0xFF gives 3*256+255 = 1023. A
                    // packet is accepted when it is exactly one above lastOne, or when it is 1
                    // while lastOne is 1. Example: with lastOne 5, packet 6 is accepted, while
                    // packet 8 is rejected and lastOne stays 5.
                    int number = (datas[2] & 0xFF) * 256 + (datas[3] & 0xFF);
                    if(!(number - lastOne == 1 || (number == 1 && lastOne == 1))){
                        LogUtils.writeToSD(TAG, "0", "", "数据不是自然数逻辑，不进行处理：number = " + number,0);
                        arrayAdapter.add(time+ " 数据不是自然数逻辑，不进行处理 " );
                        smoothScrollToPosition();
                    } else {
                        totalDataSize ++;
                        lastOne = number;
                        // At 1023 the round is complete. lastOne returns to 1 and 0xD7 is sent
                        // again as the acknowledgement for the next round. The logged count is
                        // totalDataSize divided by 1024 using integer division.
                        if (number == 1023) {
                            lastOne = 1;
                            AW600Command.sendCommand(new byte[]{(byte)0xd7});
                            LogUtils.writeToSD(TAG, "0", "", "完成一次校验："+DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")+" count = "+ totalDataSize/1024 +" totalDataSize = " + totalDataSize, 0);
                            arrayAdapter.add(time+ " 数据校验完整，发送ACK进行下一次发送 " );
                            smoothScrollToPosition();
                        }
                    }
                }
            }
            checkListViewLog();
        };
    };

    /**
     * Set only by startBigDataMode and stopBigDataMode. totalDataSize counts accepted big-data
     * packets and is reset by cancelTest.
     */
    boolean isBigData = false;
    int totalDataSize = 0;

    // ----------------------------------------------------------OTA压力测试
    //-----------------------------------------------------------------------
    boolean isOTAActive = false;

    /**
     * Set when onProgram reports progress 1. OTA castTime values are whole seconds measured from
     * it.
     */
    long start = 0;
    Runnable otaRunnable = new Runnable() {
        public void run() {
            checkListViewLog();
            // Incremented before the parity test. The first run has testCount 1, which is odd, so
            // it picks aw600Bandnew.img and falls back to aw600Bandold.img if that file is
            // missing. An even count picks aw600Band.img and falls back to aw600Bandnew.img.
            testCount++;
            // 偶数次用旧固件，奇数次用新固件，找不到时用另一个
            String band;
            if (testCount % 2 == 0) {
                band = FileUtils.getFolderPath() + "/AW600/aw600Band.img";
                LogUtils.writeToSDForOTA(TAG, "0", null, "ota get the aw600Band ---- old", 10000);
                if (!FileUtils.isFileExist(band)) {
                    LogUtils.writeToSDForOTA(TAG, "0", null, "can not find the  aw600Bandold to check the aw600Bandnew", 10000);
                    band = FileUtils.getFolderPath() + "/AW600/aw600Bandnew.img";
                }
            } else {
                band = FileUtils.getFolderPath() + "/AW600/aw600Bandnew.img";
                LogUtils.writeToSDForOTA(TAG, "0", null, "ota get the aw600Band ---- new", 10000);
                if (!FileUtils.isFileExist(band)) {
                    LogUtils.writeToSDForOTA(TAG, "0", null, "can not find the  aw600Bandnew to check the aw600Bandold", 10000);
                    band = FileUtils.getFolderPath() + "/AW600/aw600Bandold.img";
                }
            }

            // Without a manager, a GATT and state 3, this only shows a toast and returns without
            // rescheduling. The next attempt comes only from a later CONNECTED in OTA mode.
            if(aw600HealthManager == null || aw600HealthManager.getBluetoothGatt() == null || aw600HealthManager.getConnectionState() != 3) {
                Toast.makeText(BluetoothFuntionTestActivity.this,getString(R.string.act_upgrade_please_connect_first),Toast.LENGTH_SHORT).show();
                return;
            }

            // Marks OTA mode in LockUtils before handing the GATT, the chosen image path and the
            // label "V0.2" to OTAManager.
            LockUtils.setIsInOTAMode(true);
            OTAManager.getInstance().executeUpgrate(BluetoothFuntionTestActivity.this, aw600HealthManager.getBluetoothGatt(), band, "V0.2", new OnDFUListner(){

                @Override
                public void onStarting() {
                    if (testCount % 2 == 0) {
                        LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandold OTAManager = " + "onStarting", 10000);
                    } else {
                        LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandnew OTAManager = " + "onStarting", 10000);
                    }
                }

                @Override
                public void onStep(int step, String stepInfo) {
                    if (testCount % 2 == 0) {
                        LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandold onStep(int step, String stepInfo) = " + step, 10000);
                    } else {
                        LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandnew onStep(int step, String stepInfo) = " + step, 10000);
                    }
                }

                @Override
                public void onResult(int resultFlag, String resultInfo) {
                    // cancelTest zeroes testCount. Saving and restoring it keeps the parity, so
                    // the result is credited to the right image. cancelTest also disconnects while
                    // isOTAActive is still true and then clears that flag. Every result therefore
                    // ends the OTA run, and one button press performs one upgrade.
                    long currentTestCount = testCount;
                    cancelTest();
                    testCount = currentTestCount;

                    if (testCount % 2 == 0) {
                        LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold resultFlag = " + resultFlag + "  resultInfo = " + resultInfo, 10000);
                    } else {
                        LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew resultFlag = " + resultFlag + "  resultInfo = " + resultInfo, 10000);
                    }
                    // A resultFlag of 100 counts as success and 102 as a missing image file. Any
                    // other value counts as a failure. Example: success with testCount 1 raises
                    // DFUSuccessCount and newSuccessCount.
                    if (100 == resultFlag) {
                        DFUSuccessCount ++;
                        if (aw600HealthManager != null && aw600HealthManager.getConnectionState() == 3) {
                            aw600HealthManager.disconnect();
                        }
                        // Elapsed whole seconds since onProgram reported progress 1, e.g. 95000 ms
                        // gives 95.
                        int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
                        arrayAdapter.add("升级成功：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm") + " , castTime = " + castTime + " ," + "testCount =" + testCount
                        + " SuccessCount = " + DFUSuccessCount
                       + " FailCount = " + DFUFailedCount);
                        smoothScrollToPosition();
                        if (testCount % 2 == 0) {
                            oldSuccessCount ++;
                            LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold " + "升级成功：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm") + " , castTime = " + castTime + " ,"
                                    + "testCount =" + testCount
                                    + " SuccessCount = " + DFUSuccessCount
                                    + " FailCount = " + DFUFailedCount
                                    + " oldSuccessCount = " + oldSuccessCount
                                    + " oldFailedCount = " + oldFailedCount
                                    + " newSuccessCount = " + newSuccessCount
                                    + " newFailedCount = " + newFailedCount, 10000);
                        } else {
                            newSuccessCount ++;
                            LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew " + "升级成功：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm") + " , castTime = " + castTime + " ," + "testCount =" + testCount
                                    + " SuccessCount = " + DFUSuccessCount
                                    + " FailCount = " + DFUFailedCount
                                    + " oldSuccessCount = " + oldSuccessCount
                                    + " oldFailedCount = " + oldFailedCount
                                    + " newSuccessCount = " + newSuccessCount
                                    + " newFailedCount = " + newFailedCount, 10000);
                        }
                    } else {
                        DFUFailedCount ++;
                        // A missing file counts toward DFUFailedCount but not toward the old or
                        // new failure tallies.
                        if (102 == resultFlag) {
                            Toast.makeText(BluetoothFuntionTestActivity.this, "确保升级文件“aw600Band.img”放在AW600文件夹下 ",Toast.LENGTH_SHORT).show();
                            arrayAdapter.add("无法升级，没有升级文件“aw600Band.img”放在AW600文件夹下 ：当前时间："+ DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")+" ,"+ "testCount =" + testCount );
                            smoothScrollToPosition();
                        } else {
                            int castTime = (int) ((System.currentTimeMillis()
                                    - start) / 1000);
                            arrayAdapter.add("升级失败：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm") + " , castTime = " + castTime + " ," + "testCount =" + testCount
                            + " SuccessCount = " + DFUSuccessCount
                           + " FailCount = " + DFUFailedCount);
                            smoothScrollToPosition();
                            if (testCount % 2 == 0) {
                                oldFailedCount ++;
                                LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold 升级失败：resultFlag = " + resultFlag + "  resultInfo = " + resultInfo + " , castTime = " + castTime + " ," + "testCount ="
                                        + testCount + " SuccessCount = " + DFUSuccessCount
                                        + " FailCount = " + DFUFailedCount
                                        + " oldSuccessCount = " + oldSuccessCount
                                        + " oldFailedCount = " + oldFailedCount
                                        + " newSuccessCount = " + newSuccessCount
                                        + " newFailedCount = " + newFailedCount, 10000);
                            } else {
                                newFailedCount ++;
                                LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew " + "升级失败：resultFlag = " + resultFlag + "  resultInfo = " + resultInfo + " , castTime = " + castTime + " ," + "testCount ="
                                    + testCount + " SuccessCount = " + DFUSuccessCount
                                    + " FailCount = " + DFUFailedCount
                                    + " oldSuccessCount = " + oldSuccessCount
                                    + " oldFailedCount = " + oldFailedCount
                                    + " newSuccessCount = " + newSuccessCount
                                    + " newFailedCount = " + newFailedCount, 10000);
                            }
                        }
                    }
                }

                @Override
                public void onReadyDFU() {

                }

                @Override
                public void onProgram(int progress) {
                    // start is reset when progress reaches 1, so each later line shows seconds
                    // since programming began. Every progress step is also written to the SD log
                    // with code 10003.
                    if (progress == 1) {
                        start = System.currentTimeMillis();
                    }
                    int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
                    arrayAdapter.add("onProgram= " + progress + " --- castTime = " + castTime);
                    smoothScrollToPosition();
                    LogUtils.writeToSD(TAG, "0", "", "onProgram= " + progress + " --- castTime = " + castTime, 10003);
                }

                @Override
                public void onConnectingDFU() {

                }
            });
        };
    };
    boolean isNordicDFUActive = false;

    /**
     * Set by logHandler when the 0x44 0xD6 reply arrives. nordicDFURunnable reads it.
     */
    boolean isDFUResponeFlag = false;

    boolean isDFUReconnectFlag = false;

    /**
     * DFU* are the overall tallies. old* and new* split results by testCount parity, where even
     * means aw600Band.img and odd means aw600Bandnew.img. Only the two OTA buttons reset them.
     */
    int DFUSuccessCount = 0;
    int DFUFailedCount = 0;
    int oldSuccessCount = 0;
    int newSuccessCount = 0;
    int oldFailedCount = 0;
    int newFailedCount = 0;
    Runnable nordicDFURunnable = new Runnable() {
        public void run() {
            // Runs 4 s after 0xD6 was sent. If the reply has arrived, it disconnects and
            // increments testCount. Otherwise it only logs that the test did not start.
            if(isDFUResponeFlag){
                LogUtils.writeToSD(TAG, "0", "", "收到回复开始进行  Nordic 开始跳转OTA升级",0);
                arrayAdapter.add("收到回复开始进行  Nordic 开始跳转OTA升级");
                smoothScrollToPosition();
                if(aw600HealthManager!=null){
                    aw600HealthManager.disconnect();
                }
                checkListViewLog();
                String bandPath = FileUtils.getFolderPath() + "/AW600/aw600.zip";
                testCount ++;
            }else{
                arrayAdapter.add("未能开始  Nordic OTA压力测试：因为蓝牙未连接");
                smoothScrollToPosition();
            }
        };
    };

    boolean isConnectWithResotre = false;
    
    /**
     * Reconnects to the remembered device. It is posted after losses in the looping modes and by
     * inDFUModeReconnect. Without a remembered device it only logs.
     */
    Runnable connectRunnable = new Runnable(){

        @Override
        public void run() {
            checkListViewLog();
            LogUtils.writeToSD(TAG, "0", "", "开始执行重连，距离发起时间：" + reconnectSpanTime + "毫秒", 0);
            arrayAdapter.add("开始执行重连，距离发起时间：" + reconnectSpanTime + "毫秒");
            smoothScrollToPosition();
            if (aw600HealthManager != null && lastBluetoothDevice != null) {
                aw600HealthManager.connect(lastBluetoothDevice);
            } else {
                arrayAdapter.add("无设备，请搜索后连接");
                smoothScrollToPosition();
            }
        }
    };
    long castTime = 0;
    String castTimeString = "0";
    Runnable sendCommandRunnable = new Runnable() {
        public void run() {
            checkListViewLog();
            testCount++;
            // Elapsed time since the test started. A non-positive value, such as after the clock
            // was set back, prints a warning text instead. Example: 125000 ms prints "125 秒".
            castTime = System.currentTimeMillis() - startTimeUTC;
            if (castTime <= 0) {
                castTimeString = "测试耗时计算出错，请忽略";
            } else {
                castTimeString = castTime / 1000 + " 秒";
            }
            LogUtils.writeToSD(TAG, "0", "", "发送复位命令,距离连上间隔：" + spanTime + "毫秒，复位次数："
                    + testCount
                    + " ，测试总耗时：" + castTimeString + " ,不响应复位次数 : " + sendRestoreButNoResponeCount
                    , 0);
            arrayAdapter.add("发送复位命令,距离连上间隔：" + spanTime + "毫秒，复位次数："
                    + testCount + " ，测试总耗时：" + castTimeString
                    + " ,不响应复位次数 : " + sendRestoreButNoResponeCount);
            smoothScrollToPosition();
            // If the band resets, it disconnects. The CONNECT_LOST branch then removes this 8 s
            // watchdog before it fires. The watchdog acts only when the link is still up.
            AW600Command.sendResotreBandMessage();
            baseHandler.postDelayed(sendResotreTimeOutRunaRunnable, 8 * 1000);
        }
    };
    long sendRestoreButNoResponeCount = 0;
    // 复位指令发出8秒后仍处于连接，视为不响应，主动断开
    Runnable sendResotreTimeOutRunaRunnable = new Runnable(){

        @Override
        public void run() {
            // Counts a missed reset only while the restore test is still running and the link is
            // in state 3. It then forces the disconnect itself, so the reconnect cycle still
            // continues.
            if (aw600HealthManager != null && aw600HealthManager.getConnectionState() == 3&&isConnectWithResotre) {
                sendRestoreButNoResponeCount++ ;
                aw600HealthManager.disconnect();
                LogUtils.writeToSD(TAG, "0", "", "发送复位指令不响应 ,不响应复位次数 : " + sendRestoreButNoResponeCount, 10005);
                arrayAdapter.add("发送复位指令不响应 ,不响应复位次数 : " + sendRestoreButNoResponeCount);
                smoothScrollToPosition();
            }
        }
    };
    
    boolean isConnectAndDisTest = false;
    
    /**
     * Each run is one cycle: it disconnects here, and the CONNECT_LOST branch reconnects, which
     * posts this Runnable again on CONNECTED.
     */
    Runnable disconnectRunnable = new Runnable(){

        @Override
        public void run() {
            checkListViewLog();
            testCount++;
            castTime = System.currentTimeMillis() - startTimeUTC;
            if(castTime<=0){
                castTimeString = "测试耗时计算出错，请忽略";
            }else{
                castTimeString = castTime/1000 + " 秒";
            }
            if(aw600HealthManager != null){
                aw600HealthManager.disconnect();
                arrayAdapter.add("执行断开," + "距离连上间隔：" + spanTime + "毫秒，断开次数："
                        + testCount + " ，测试总耗时：" + castTimeString);
                smoothScrollToPosition();
                LogUtils.writeToSD(TAG, "0", "", "执行断开," + "距离连上间隔：" + spanTime + "毫秒，断开次数："
                        + testCount + " ，测试总耗时：" + castTimeString, 0);
            }else{
                arrayAdapter.add("aw600HealthManager == null");
                smoothScrollToPosition();
            }
            
        }   
    };
    
    boolean isSingleCommandActive = false;
    /**
     * Reschedules itself every spanTime while all four conditions hold. It is not restarted by
     * CONNECTED, so a disconnect ends the loop. The hex is read on each run, so editing the field
     * changes the command mid-run. Malformed hex logs an error but still reschedules.
     */
    Runnable singleRunnable = new Runnable() {
        public void run() {
            checkListViewLog();
            if (isSingleCommandActive
                    && aw600HealthManager != null
                    && aw600HealthManager
                            .getConnectionState() == 3
                    && editText != null) {
                testCount++;
                String hex = editText.getText().toString();
                byte[] mData;
                try {
                    mData = ConvertUtils.hexStringToByteArray(hex);
                    AW600Command.sendCommand(mData);
                    arrayAdapter.add(ConvertUtils.byteArrayTohexString(mData)
                            + " single command "
                            + " monkey 测试次数：" + testCount + " ， 耗时"
                            + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                            + " 秒");
                    smoothScrollToPosition();
                    LogUtils.writeToSD(TAG,
                            "1", ConvertUtils.byteArrayTohexString(mData),
                            " single command " + " monkey 测试次数："
                                    + testCount + " ， 耗时"
                                    + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                                    + " 秒", 0);
                } catch (Exception e) {
                    arrayAdapter.add("输入数据格式异常，请重新输入");
                    smoothScrollToPosition();
                }
                baseHandler.postDelayed(singleRunnable, spanTime);
            }
        }
    };
    boolean isUVActive = false;

    /**
     * Only clears the flag. A uvRunnable already posted then runs once without sending or
     * rescheduling.
     */
    public void stopUVTest(){
        isUVActive = false;
    }

    public void startUV(){
        cancelTest();
        arrayAdapter.add("开始进入 UV测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isUVActive = true;
        baseHandler.postDelayed(uvRunnable, 1 * 1000);
    }
    /**
     * Sends 0xA2 0x02 every 8 s while UV mode is on, with the first send 1 s after start or after
     * each CONNECTED. It does not check the connection state.
     */
    Runnable uvRunnable = new Runnable(){

        @Override
        public void run() {
            checkListViewLog();
            if (isUVActive) {
                aw600HealthManager.sendCommand(new byte[]{(byte)0xA2,0x2}, null);
                baseHandler.postDelayed(uvRunnable, 8 * 1000);
            }
        }
        
    };
    
    IOnUVDatasListener onUVDatasListener = new IOnUVDatasListener() {
        
        @Override
        public void onResult(int state, UVInfo uvDatas) {
            if(uvDatas != null){
                // Each pair is combined as high byte times 256 plus low byte. Example: Ah 0x01 and
                // Al 0x2C give 256+44 = 300, and with BB 200 the ratio CC is 1.5. CC stays 0 when
                // BB is 0, which avoids dividing by zero.
                float AA = (uvDatas.getAh() << 8 & 0XFF00) + (uvDatas.getAl() & 0XFF);
                float BB = (uvDatas.getBh() << 8 & 0XFF00) + (uvDatas.getBl() & 0XFF);
                float CC = 0;
                if (BB != 0) {
                    CC = AA / BB;
                }
                // The raw level, CC and the hour feed the BandDataParse conversions. The results
                // are written to the SD card through the app's own FileUtils and printed.
                float calUV = BandDataParse.getInstance(BluetoothFuntionTestActivity.this).getUVLevelWithDPU(uvDatas.getLevel(), CC, 100);
                Calendar ca = Calendar.getInstance();
                int hour = ca.get(Calendar.HOUR_OF_DAY);
                int CF = (int) BandDataParse.getInstance(BluetoothFuntionTestActivity.this).convertCF(100, hour);
                com.huawei.aw600.utils.FileUtils.writeUVToSD(BluetoothFuntionTestActivity.this, hour, CC, CF, uvDatas.getLevel(), calUV);
                arrayAdapter.add("sourceUV = " + uvDatas.getLevel() + "\t\t\tcalUV = " + calUV + "\t\t\tCC = " + CC + "\t\t\thour = " + hour + "\t\t\tcfValue = " + CF);
                listView.smoothScrollToPosition(arrayAdapter.getCount()-1);
            }
        }
    };
    
    boolean isMonekyActive = false;
    int monkeyRamdeTime = 0;
    Runnable monkeyRunnable = new Runnable(){

        @Override
        public void run() {
            checkListViewLog();
            if(isMonekyActive){
                // The next delay is uniform from 100 to 3099 ms. nextInt(14) yields 0 to 13. Codes
                // 1 to 10 and 13 hit named cases, while 0, 11 and 12 fall to the random-payload
                // default. removeCallBacksForBaseHandler runs before posting, so only one monkey
                // chain stays queued.
                monkeyRamdeTime = new Random().nextInt(3000) + 100;
                if (aw600HealthManager != null
                        && aw600HealthManager
                                .getConnectionState() == 3) {
                    testCount++;
                    monkeyCMD(new Random().nextInt(14));
                    removeCallBacksForBaseHandler();
                    baseHandler.postDelayed(monkeyRunnable, monkeyRamdeTime);
                }else{
                    arrayAdapter.add("连接已断开，暂停Monkey");
                    smoothScrollToPosition();
                    LogUtils.writeToSD(TAG,
                            "0", "", "连接已断开，暂停Monkey",0);
                }
            }
        }
    };
    
    /**
     * Case labels for monkeyCMD. The values 11 and 12 have no constant and use the default branch.
     */
    final int SEND_SETTINGINFO = 1;
    final int SEND_GET_BANDINFO = 2;
    final int SEND_GET_HISTORY_DATA = 3;
    final int SEND_OPEN_CAMMERA = 4;
    final int SEND_CLOSE_CAMMERA = 5;
    final int SEND_SHUT_DONE = 6;
    final int SEND_CALL = 7;
    final int SEND_CALL_END = 8;
    final int SEND_MSG = 9;
    final int SEND_RAMAD_CODE = 10;
    final int SEND_ALARM  = 13;
    final int SEND_GET_UV = 14;
    final int SEND_RESTORE = 15;
    final int SEND_DISCONNECT = 16;
    
    /**
     * cancelTest calls stopNordicDFUMode, which clears BleconnectionManager.isDFUTest, so it is
     * set to true again afterwards. When connected, 0xD6 is sent and nordicDFURunnable checks for
     * the reply 4 s later.
     */
    public void startNordicDFUMode(){
        cancelTest();
        isDFUReconnectFlag = false;
        BleconnectionManager.isDFUTest = true;
        if(aw600HealthManager != null && aw600HealthManager.getConnectionState() == 3){
            aw600HealthManager.sendCommand(new byte[] { (byte) 0xD6 }, null);
            LogUtils.writeToSD(TAG, "0", "", "开始 Nordic OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
            arrayAdapter.add("开始 Nordic OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
            smoothScrollToPosition();
            isNordicDFUActive = true;
            baseHandler.postDelayed(nordicDFURunnable, 4*1000);
        }else{
            LogUtils.writeToSD(TAG,"0", "", "未能开始  Nordic OTA压力测试：因为蓝牙未连接", 0);
            arrayAdapter.add("未能开始  Nordic OTA压力测试：因为蓝牙未连接");
            smoothScrollToPosition();
        }
    }

    /**
     * The flag allows only one pending reconnect request until CONNECTED or the CONNECT_LOST
     * branch clears it. The manager is recreated if missing and the state listener attached again.
     * The hashCode log lets listener identity be compared across attempts.
     */
    public void inDFUModeReconnect(){
        if(!isDFUReconnectFlag){
            isDFUReconnectFlag = true;
            if(aw600HealthManager == null){
                aw600HealthManager = new AW600HealthManager(this);
            }
            aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
            LogUtils.e(TAG,"aw600HealthManager.setOnDeviceStateListener hashcode = " + onDeviceStateListener.hashCode());
            LogUtils.writeToSD(TAG, "0", "", "发起重连Runnable", 0);
            arrayAdapter.add("发起重连Runnable");
            smoothScrollToPosition();
            baseHandler.postDelayed(connectRunnable, reconnectSpanTime);
        }else{
            // A second call while a reconnect is pending only writes a log line and posts nothing.
            LogUtils.writeToSD(TAG, "0", "", "刚刚已发起重连，请等待重连结果上报", 0);
        }
    }
    
    public void stopNordicDFUMode(){
        isNordicDFUActive = false;
        BleconnectionManager.isDFUTest = false;
        LogUtils.writeToSD(TAG,"0", "", "stopNordicDFUMode() 暂停", 0);
    }
    /**
     * Scrolls down by one list height over 10 ms. It is skipped before layout, while the height is
     * still 0.
     */
    private void smoothScrollToPosition() {
        if (listView != null&&listView.getHeight()!=0) {
            listView.smoothScrollBy(listView.getHeight(), 10);
        }
    }

    /**
     * The first reset is sent spanTime after the start, assuming a live connection. Later resets
     * follow each CONNECTED, and each loss posts connectRunnable.
     */
    public void startConnectWithResotreTest(){
        cancelTest();
        LogUtils.writeToSD(TAG, "0", "","开始连接断开复位测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
        arrayAdapter.add("开始连接断开复位测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isConnectWithResotre = true;
        baseHandler.postDelayed(sendCommandRunnable, spanTime);
    }
    
    public void stopConnectWithResotreTest(){
        isConnectWithResotre = false;
        LogUtils.writeToSD(TAG, "0","","stopConnectWithResotreTest() 暂停", 0);
    }
    
    public void startConnectAndDisTest(){
        cancelTest();
        arrayAdapter.add("开始连接断开测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isConnectAndDisTest = true;
        baseHandler.postDelayed(disconnectRunnable, spanTime);
    }
    
    public void stopConnectAndDisTest(){
        isConnectAndDisTest = false;
        LogUtils.writeToSD(TAG, "0","","stopConnectAndDisTest() 暂停", 0);
    }
    
    /**
     * Sends 0xD6 and runs otaRunnable after 5 s. The OTA tallies are not reset here, only by the
     * button handlers.
     */
    public void startOTANormalMode(){
        cancelTest();
        aw600HealthManager.sendCommand(new byte[] { (byte) 0xD6 },null);
        LogUtils.writeToSD(TAG, "0", "", "开始OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
        arrayAdapter.add("开始OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isOTAActive = true;
        baseHandler.postDelayed(otaRunnable, 5 * 1000);
    }
    
    public void stopOTANormalMode(){
        isOTAActive = false;
        LogUtils.writeToSD(TAG,"0", "", "stopOTANormalMode() 暂停", 0);
    }
    
    public void stopSingleCommandMonkey(){
        isSingleCommandActive = false;
        LogUtils.writeToSD(TAG, "0","","stopSingleCommandMonkey() 暂停", 0);
    }
    
    public void startSingleCommandMonkey(){
        cancelTest();
        // Cleared for the duration of the single-command test. cancelTest sets it back to true.
        HandleMessage.isNeedDisconnect = false;
        LogUtils.writeToSD(TAG, "0","","开始进入单指令测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
        arrayAdapter.add("开始进入但指令测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isSingleCommandActive = true;
        baseHandler.postDelayed(singleRunnable, spanTime);
    }
    
    public void stopMonkey() {
        isMonekyActive = false;
        monkeyRamdeTime = 0;
        LogUtils.writeToSD(TAG, "0","","stopMonkey() 暂停", 0);
    }

    public void startMonkey() {
        cancelTest();
        LogUtils.writeToSD(TAG, "0","","开始进入Monkey测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"),0);
        arrayAdapter.add("开始进入Monkey测试：当前时间："
                +DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        isMonekyActive = true;
        baseHandler.postDelayed(monkeyRunnable, 1 * 1000);
    }
    
    /**
     * Each case builds a payload, sends it and names the action. The closing summary prints only
     * when both data and action are set. A disconnect, a zero-length payload or a rejected random
     * payload therefore adds nothing to the list.
     */
    public void monkeyCMD(int rand){
        byte[] data = null;
        String action = null;
        ByteBuffer buffer;
        switch (rand) {
            case SEND_SETTINGINFO:
                // The four bytes are passed to sendPernalInfoMessage individually. The array
                // itself is used only for logging.
                data = new byte[] {(byte) 0xAA, 0x3C, 0x14, 0x01 };
                AW600Command.sendPernalInfoMessage(data[0], data[1], data[2], data[3]);
                action = "SEND_SETTINGINFO";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_SETTINGINFO monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);                        
                break;
            case SEND_GET_BANDINFO:
                data = new byte[] { (byte)0x61 };
                AW600Command.sendCommand(data);
                action = "SEND_GET_BANDINFO";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), 
                        "SEND_GET_BANDINFO monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
            case SEND_GET_HISTORY_DATA:
                data = new byte[] { (byte)0xA1 };
                AW600Command.sendCommand(data);
                action = "SEND_GET_HISTORY_DATA";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_GET_HISTORY_DATA monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
            case SEND_OPEN_CAMMERA:
                data = new byte[] { AW600MessageType.CAMERA_OPEN.getByte() };
                AW600Command.sendCommand(data);
                action = "SEND_OPEN_CAMMERA";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_OPEN_CAMMERA monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
            case SEND_CLOSE_CAMMERA:
                data = new byte[] { AW600MessageType.CAMERA_CLOSE.getByte() };
                AW600Command.sendCommand(data);
                action = "SEND_CLOSE_CAMMERA";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_CLOSE_CAMMERA monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
            case SEND_SHUT_DONE:
                data = new byte[] { AW600MessageType.CAMERA_TAKE_PICTURE_OVER.getByte() };
                AW600Command.sendCommand(data);
                action = "SEND_SHUT_DONE";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_SHUT_DONE monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
                
                
            case SEND_CALL:
                data = new byte[] { 0x02 };
                AW600Command.sendCommand(data);
                action = "SEND_CALL";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_CALL monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
            case SEND_CALL_END:
                data = new byte[] { 0x01 };
                AW600Command.sendCommand(data);
                action = "SEND_CALL_END";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_CALL_END monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
                
            case SEND_MSG:
                data = new byte[] { 0x04 };
                AW600Command.sendCommand(data);
                action = "SEND_MSG";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_MSG monkey 测试次数：" + testCount
                        + " ，" + " 耗时"
                        + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                        + " 秒",0);
                break;
                
                
            case SEND_RAMAD_CODE:
                // 随机长度的随机数据，首字节避开特殊指令
                int ramde = (int)(Math.random() * 20);
                if (ramde > 0 && ramde <= 20) {
                    buffer = ByteBuffer.allocate(ramde);
                    byte ramdeByte;
                    for (int i = 0; i < ramde; i++) {
                        ramdeByte = (byte) (new Random().nextInt(256));
                        buffer.put(ramdeByte);
                    }
                    data = buffer.array();
                    if (data != null && data.length > 0 && data[0] != 0x39 && data[0] != (byte) 0x91 && data[0] != 0x34 && data[0] != 0x38
                            && data[0] != (byte) 0xD6 && data[0] != (byte) 0xD2 && data[0] != (byte) 0xC5 && data[0] != (byte) 0xC7 && data[0] != (byte) 0xC0 && data[0] != (byte) 0xC1 && data[0] != (byte) 0xD7
                            && data[0] != 0x33 && (data[0] & 0xF0) != 0xC0 && (data[0] & 0xF0) != 0xD0) {
                        AW600Command.sendCommand(data);
                        action = "SEND_RAMAD_CODE";
                        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                                "SEND_RAMAD_CODE monkey 测试次数：" + testCount
                                + " ，" + " 耗时"
                                + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                                + " 秒",0);
                    }else{
                        LogUtils.e(TAG, "Not allow to send data != null && data.length > 0 && data[0] != 0x91 && data[0] != 0x34 && data[0] != 0x38");
                    }
                }
                break;
            case SEND_ALARM:
                // sendAlarmMessage takes no arguments. This array only feeds the SD log and the
                // list entry.
                data = new byte[] { 0x37,0X10,0X0E,0X3E,0X14,0X11,0X3E,0X13,0X10,0X3E };
                AW600Command.sendAlarmMessage();
                action = "SEND_ALARM";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_ALARM" ,0);
                break;
            case SEND_GET_UV:
                data = new byte[]{(byte)0xA2};
                AW600Command.sendCommand(data);
                action = "SEND_GET_UV";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_GET_UV",0);
                break;
            case SEND_RESTORE:
                // (byte)'4' is 0x34, the same first byte the random-payload filter refuses to
                // send.
                data = new byte[]{(byte)'4'};
                AW600Command.sendCommand(data);
                action = "SEND_RESTORE";
                LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                        "SEND_RESTORE",0);
                break;
            case SEND_DISCONNECT:
                if(aw600HealthManager != null){
                    aw600HealthManager.disconnect();
                }   
                break;
            default:
                // Reuses ramde, which was declared in the SEND_RAMAD_CODE case. A switch block is
                // one scope, so the declaration is visible here, and the same length and
                // first-byte rules apply.
                ramde = (int)(Math.random() * 20);
                if (ramde > 0 && ramde <= 20) {
                    buffer = ByteBuffer.allocate(ramde);
                    byte ramdeByte;
                    for (int i = 0; i < ramde; i++) {
                        ramdeByte = (byte) (new Random().nextInt(256));
                        buffer.put(ramdeByte);
                    }
                    data = buffer.array();
                    if (data != null && data.length > 0 && data[0] != 0x39 && data[0] != (byte) 0x91 && data[0] != 0x34 && data[0] != 0x38
                            && data[0] != (byte) 0xD6 && data[0] != (byte) 0xD2 && data[0] != (byte) 0xC5 && data[0] != (byte) 0xC7 && data[0] != (byte) 0xC0 && data[0] != (byte) 0xC1 && data[0] != (byte) 0xD7
                            && data[0] != 0x33 && (data[0] & 0xF0) != 0xC0 && (data[0] & 0xF0) != 0xD0) {
                        AW600Command.sendCommand(data);
                        action = "radme default";
                        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                                "ramde default",0);
                    }else{
                        LogUtils.e(TAG, "Not allow to send data != null && data.length > 0 && data[0] != 0x91 && data[0] != 0x34 && data[0] != 0x38");
                    }
                }
                break;
        }
        if (data != null && action != null) {
            arrayAdapter.add("发送 ：" + ConvertUtils.byteArrayTohexString(data) + " ," + "action  = " + action
                    + " monkey 测试次数：" + testCount
                    + " ，" + " 耗时"
                    + ((System.currentTimeMillis() - startTimeUTC) / 1000)
                    + " 秒");
            smoothScrollToPosition();
        }
    }
    
    /**
     * Removes all ten test Runnables but not the status messages queued on baseHandler. A new test
     * Runnable must be added here, otherwise it survives cancelTest, CONNECT_LOST and onDestroy.
     */
    public void removeCallBacksForBaseHandler(){
        baseHandler.removeCallbacks(uvRunnable);
        baseHandler.removeCallbacks(connectRunnable);
        baseHandler.removeCallbacks(sendCommandRunnable);
        baseHandler.removeCallbacks(disconnectRunnable);
        baseHandler.removeCallbacks(monkeyRunnable);
        baseHandler.removeCallbacks(otaRunnable);
        baseHandler.removeCallbacks(singleRunnable);
        baseHandler.removeCallbacks(sendResotreTimeOutRunaRunnable);
        baseHandler.removeCallbacks(nordicDFURunnable);
        baseHandler.removeCallbacks(callRunnable);
    }
    
    public void cancelTest() {
        // Checked first because stopBigDataMode clears isBigData and disconnects the band.
        if(isBigData){
            stopBigDataMode();
        }
        totalDataSize = 0;
        // Resetting startTimeUTC here gives each new test its start time and zero elapsed time.
        startTimeUTC = System.currentTimeMillis();
        arrayAdapter.add("结束当前测试：当前时间："
                + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
        smoothScrollToPosition();
        castTime = 0;
        testCount = 0;
        clearCount = 0;
        sendRestoreButNoResponeCount = 0;
        HandleMessage.isNeedDisconnect = true;
        // The disconnect must happen before stopOTANormalMode clears isOTAActive, otherwise this
        // check would never be true.
        if(isOTAActive&&aw600HealthManager!=null){
            aw600HealthManager.disconnect();
        }
        stopUVTest();
        stopCallMonkey();
        stopNordicDFUMode();
        stopMonkey();
        stopConnectAndDisTest();
        stopConnectWithResotreTest();
        stopOTANormalMode();
        stopSingleCommandMonkey();
        removeCallBacksForBaseHandler();
    }
}
