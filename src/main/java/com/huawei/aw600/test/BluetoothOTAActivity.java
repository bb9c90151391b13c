/*
 * Runs repeatable stress tests against a BLE band from a single screen, logging each step to an
 * on-screen list and to files. A button in ViewOnClick picks a test: it calls cancelTest to reset
 * the shared counters and the pending work on baseHandler, sets that test's boolean flag and posts
 * the test's Runnable. The device listener turns connection state codes into BluetoothStatus
 * messages. The baseHandler override then handles them: CONNECTED re-arms whichever test flag is
 * set, and CONNECT_LOST schedules a rescan and reconnect for most tests. The OTA loop scans for a
 * band whose address is not yet in deviceMap, connects, reads its version, and then either
 * upgrades it through OTAManager or records it and disconnects before scanning for the next band.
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
import android.widget.TextView;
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
import com.huawei.aw600.scan.DeviceScan;
import com.huawei.aw600.service.BandAdpterManager;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.FuntionLockUtils;
import com.huawei.aw600.utils.TimeOutCallBack;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BluetoothOTAActivity extends BaseActivity {

  private static final String TAG = "BluetoothFuntionTestActivity";
  /**
   * Static, but reassigned by intLogView on every onCreate; every runnable, listener and
   * logHandler appends its log lines here.
   */
  static ArrayAdapter<String> arrayAdapter;
  static ListView listView;
  AW600HealthManager aw600HealthManager;
  DeviceScan deviceScan;
  ProgressDialog mProgressDialog;
  /**
   * Target used by connectRunnable; filled by the scan callback, by onResume when already
   * connected, and by the state listener on each connect.
   */
  BluetoothDevice lastBluetoothDevice;
  EditText editText;
  long brushTeethCount = 0; // 刷牙次数;

  EditText reconnectEditText;
  EditText spanTimeEditText;
  TextView otaCount;
  /**
   * Created lazily on the first CONNECTED in OTA mode; when it expires, iTimeOutCallBack
   * disconnects. The OTA code re-arms it (8 s after connect, 20 s around each upgrade step) and
   * cancels it once a result or a version reply arrives.
   */
  TimeOutCallBack timeOutCallBack;
  /**
   * Counts connection losses since the last CONNECTED; the ninth loss in a row opens
   * DisconnectNoteActivity and resets it to 0.
   */
  int disconnectCount = 0;

  /**
   * Set when a scan round found a usable device, so OnScanEnd does not queue another scan for that
   * same round.
   */
  boolean isFromHum = false;
  /**
   * Addresses of bands that were upgraded or already reported version 158; isIncludMap makes later
   * scans skip them. Only the end button clears it.
   */
  List<String> deviceMap = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before any findViewById, and intLogView must run before anything
    // appends to arrayAdapter.
    setContentView(R.layout.test_monkey_ota);
    otaCount = (TextView) findViewById(R.id.test_ota_count);
    intLogView();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    phoneCallInit();

    // The scanner is built around baseHandler, so scan results share the message queue that
    // cancelTest later empties.
    deviceScan = BandAdpterManager.getInstance().creatDeviceScan(this, baseHandler);
  }

  /**
   * Scans for 6000 ms. The first device whose address is not in deviceMap stops the scan and is
   * handed to jumpConnectDevice. If a round ends without one, SCAN_BT_DEVICE is posted again,
   * which calls startScan once more, so scanning repeats until a new band appears.
   */
  private void startScan() {
    isFromHum = false;
    AW600CustomeDialog.getInstance().showToastDialog(this, "扫描中,请等待", true);
    deviceScan.scanDevice(new DeviceScan.IScanListener() {

      @Override
      public void OnStopScanByHuman() {
        AW600CustomeDialog.getInstance().closeToastDialog();
        Log.d("----", "---OnStopScanByHuman---");
      }

      @Override
      public void OnScanning() {
      }

      @Override
      public void OnScanNoDevice() {
        AW600CustomeDialog.getInstance().closeToastDialog();
        // Posting SCAN_BT_DEVICE restarts the scan through baseHandler; this is what keeps the
        // search looping.
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.SCAN_BT_DEVICE.getMessage());

      }

      @Override
      public void OnScanNewDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
        // A null device or one whose address is empty or already in deviceMap is ignored, and the
        // scan continues.
        if (device != null && !isIncludMap(device.getAddress())) {
          isFromHum = true;
          deviceScan.stopScanDevice();
          deviceScan.scanDevice(null, 500);
          jumpConnectDevice(device);
        }

      }

      @Override
      public void OnScanEnd() {
        // Skipped when OnScanNewDevice already chose a device, because otherwise a second scan
        // would start on top of the connection attempt.
        if (!isFromHum) {
          AW600CustomeDialog.getInstance().closeToastDialog();
          baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.SCAN_BT_DEVICE.getMessage());
        }

      }
    }, 6000);

  }

  /**
   * Closes the wait dialog, remembers the device and sends SCAN_BT_CONNECT, which baseHandler
   * turns into an immediate connectRunnable.
   */
  private void jumpConnectDevice(BluetoothDevice device) {
    AW600CustomeDialog.getInstance().closeToastDialog();
    lastBluetoothDevice = device;
    baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.SCAN_BT_CONNECT.getMessage());
  }

  // 空地址或已记录过的设备地址返回 true
  private boolean isIncludMap(String mac) {
    if (mac == null || mac.length() == 0) {
      return true;
    } else {
      // The list is rebuilt if it was ever nulled, so callers never see a NullPointerException
      // here.
      if (deviceMap == null) {
        deviceMap = new ArrayList<String>();
      }
      boolean isTrue = deviceMap.contains(mac);
      if (!isTrue) {
        // Only addresses not seen before are written to the OTA log, so repeated scan hits of a
        // known band stay out of the file.
        LogUtils.writeToSDForOTA(TAG, "0", null, "isIncludMap mac = " + mac, 10000);
      }
      return isTrue;
    }
  }

  private void phoneCallInit() {
    // endCall goes through TelecomManager; ITelephony no longer has it.
    mITelephony = (TelecomManager) getSystemService(TELECOM_SERVICE);
  }

  private void intLogView() {
    editText = (EditText) findViewById(R.id.test_edit);
    spanTimeEditText = (EditText) findViewById(R.id.test_edit_number);
    reconnectEditText = (EditText) findViewById(R.id.test_edit_reconnect_time);
    // A fresh adapter is bound to the list; the version banner added below is always the first row
    // after creation.
    arrayAdapter = new ArrayAdapter<String>(this, R.layout.test_message_detail);

    listView = (ListView) findViewById(R.id.test_messageList);
    listView.setAdapter(arrayAdapter);
    listView.setDivider(null);
    mProgressDialog = new ProgressDialog(this);
    arrayAdapter.add("测试APP 子版本信息： V 0.3.1 增加真实来电压力，此功能需要带电话卡；OTA前增加搜索功能，修复部分手机无法滚动打印问题");
    smoothScrollToPosition();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new manager is built on each resume, and all three listeners are registered again on it.
    aw600HealthManager = new AW600HealthManager(this);
    aw600HealthManager.setOnUVDataListener(onUVDatasListener);

    aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
    aw600HealthManager.setOnVersionListener(iBandVersionCallBack); // 监听手环版本
    // State 3 means connected (the same code maps to CONNECTED in onDeviceStateListener). In that
    // case the device in use is adopted so that later reconnects target it, and the buttons switch
    // to the connected layout.
    if (aw600HealthManager.getConnectionState() == 3) {
      enableConnectBtn(false);
      if (aw600HealthManager != null) {
        lastBluetoothDevice = aw600HealthManager.getConnectedDevice();

      }

      enableConnectBtn(false);
    } else {
      enableConnectBtn(true);
    }
    // Routes raw send and receive frames to logHandler so each one shows up as a log row.
    BleconnectionManager.mainRightFragmentHandler(logHandler);
  }

  // 循环拨打电话测试
  private void startCallMonkey() {
    // cancelTest calls stopCallMonkey, which leaves isCalling false, so the first callRunnable run
    // places a call rather than hanging up.
    cancelTest();
    callingTestCount = 0;
    baseHandler.postDelayed(callRunnable, 1000);
  }

  private void stopCallMonkey() {
    isCalling = false;
    callingTestCount = 0;
    // Hang-up failures are ignored so that cancelTest always completes.
    try {
      if (mITelephony != null) {
        mITelephony.endCall();
      }
    } catch (Exception e) {
    }

  }

  /**
   * Click entry for every button in the layout, chosen by view id.
   */
  public void ViewOnClick(View view) {
    int _id = view.getId();
    if (_id == R.id.test_go_hand_ota_btn) {
      // Stops any running test and the pending OTA timeout before the counters are zeroed and the
      // other screen opens.
      cancelTest();
      if (timeOutCallBack != null) {
        timeOutCallBack.removeCallBack();
      }

      DFUSuccessCount = 0;
      DFUFailedCount = 0;
      oldSuccessCount = 0;
      newSuccessCount = 0;
      oldFailedCount = 0;
      newFailedCount = 0;

      otaCount.setText("已OTA个数：0 个 点击了跳转按钮");
      startActivity(new Intent(this, BluetoothFuntionTestActivity.class));
    } else if (_id == R.id.test_clear) {
      arrayAdapter.clear();
      smoothScrollToPosition();
    } else if (_id == R.id.test_send_call_btn) {
      EditText textEdit = (EditText) findViewById(R.id.test_edit);
      phoneNumber = textEdit.getText().toString().trim();
      try {
        // The number is only checked to be numeric; the trimmed text itself is dialed, so "0123"
        // keeps its leading zero. Text such as "123-45" fails the parse, clears phoneNumber and
        // shows an error row instead of starting.
        long longNumber = Long.valueOf(phoneNumber);
        startCallMonkey();
      } catch (Exception e) {
        phoneNumber = null;
        arrayAdapter.add("天啊!这是电话号码？你侮辱了我的智商！！");
        smoothScrollToPosition();
      }

    } else if (_id == R.id.test_start) {
      String spanNumber = spanTimeEditText.getText().toString().trim();
      try {
        // Interval in ms used by the restore, connect-disconnect and single-command tests; any
        // text that does not parse falls back to 1000.
        spanTime = Integer.valueOf(spanNumber);
        arrayAdapter.add("设置执行指令间隔时间：" + spanTime + "mS");
        smoothScrollToPosition();
      } catch (Exception e) {
        arrayAdapter.add("字符输入错误 ，重新输入, 默认间隔时间 1000ms");
        spanTime = 1000;
        smoothScrollToPosition();
      }
    } else if (_id == R.id.test_set_edit_reconnect_time) {
      String spanNumber = reconnectEditText.getText().toString().trim();
      try {
        // Delay in ms before connectRunnable in the DFU reconnect path; any text that does not
        // parse falls back to 5000.
        reconnectSpanTime = Integer.valueOf(spanNumber);
        arrayAdapter.add("设置重连间隔时间：" + reconnectSpanTime + "mS");
        smoothScrollToPosition();
      } catch (Exception e) {
        arrayAdapter.add("字符输入错误 ，重新输入, 默认间隔时间 5000ms");
        reconnectSpanTime = 5000;
        smoothScrollToPosition();
      }
    } else if (_id == R.id.test_connect_btn) {

      cancelTest();
      if (aw600HealthManager != null) {
        // Disconnects before the scan screen opens so that the new screen starts from an idle
        // link.
        aw600HealthManager.disconnect();
      }
      startActivity(new Intent(this, ScanTestActivity.class));
    } else if (_id == R.id.test_disconnect_btn) {
      cancelTest();
      if (aw600HealthManager != null) {
        aw600HealthManager.disconnect();
      }
    } else if (_id == R.id.test_monkey_btn) {
      startMonkey();
    } else if (_id == R.id.test_connect_funtion_btn) {
      startConnectAndDisTest();
    } else if (_id == R.id.test_connect_and_restore_funtion_btn) {
      startConnectWithResotreTest();
    } else if (_id == R.id.test_uv_btn) {
      startUV();
    } else if (_id == R.id.test_end_btn) {
      DFUSuccessCount = 0;
      DFUFailedCount = 0;
      oldSuccessCount = 0;
      newSuccessCount = 0;
      oldFailedCount = 0;
      newFailedCount = 0;
      otaCount.setText("已OTA个数：0 个 点击了结束按钮");
      cancelTest();
      if (deviceScan != null) {
        deviceScan.stopScanDevice();
      }
      // Clearing the list makes bands that were already upgraded eligible for the next OTA loop.
      if (deviceMap != null) {
        deviceMap.clear();
      }
    } else if (_id == R.id.test_ota_btn) {
      DFUSuccessCount = 0;
      DFUFailedCount = 0;
      oldSuccessCount = 0;
      newSuccessCount = 0;
      oldFailedCount = 0;
      newFailedCount = 0;
      startOTANormalMode();
    } else if (_id == R.id.test_single_command_btn) {
      startSingleCommandMonkey();
    } else if (_id == R.id.test_send_btn) {
      EditText editText1 = (EditText) findViewById(R.id.test_edit);
      if (editText1 != null) {
        String hex = editText1.getText().toString();
        LogUtils.e(TAG, "----------hex -------" + hex);
        try {
          // Any text that hexStringToByteArray rejects lands in the catch block and is reported as
          // a row; nothing is sent in that case.
          byte[] data = ConvertUtils.hexStringToByteArray(hex);
          AW600Command.sendCommand(data);
        } catch (Exception e) {
          arrayAdapter.add("输入指令字符错误，只允许输入十六进制字符");
          smoothScrollToPosition();
        }
      }
    } else if (_id == R.id.test_big_data) {
      startBigDataMode();
    } else if (_id == R.id.test_nordic_ota_btn) {
      DFUSuccessCount = 0;
      DFUFailedCount = 0;
      oldSuccessCount = 0;
      newSuccessCount = 0;
      oldFailedCount = 0;
      newFailedCount = 0;
      startNordicDFUMode();
    }
  }

  /**
   * true means disconnected: only the connect button is usable. false reverses every button, so
   * the test buttons work only while a link is up.
   */
  private void enableConnectBtn(boolean isEnable) {
    findViewById(R.id.test_uv_btn).setEnabled(!isEnable);
    findViewById(R.id.test_connect_btn).setEnabled(isEnable);
    findViewById(R.id.test_disconnect_btn).setEnabled(!isEnable);
    findViewById(R.id.test_monkey_btn).setEnabled(!isEnable);
    findViewById(R.id.test_connect_funtion_btn).setEnabled(!isEnable);
    findViewById(R.id.test_connect_and_restore_funtion_btn).setEnabled(!isEnable);
    findViewById(R.id.test_send_btn).setEnabled(!isEnable);
    findViewById(R.id.test_ota_btn).setEnabled(!isEnable);
    findViewById(R.id.test_single_command_btn).setEnabled(!isEnable);
    findViewById(R.id.test_big_data).setEnabled(!isEnable);
    findViewById(R.id.test_nordic_ota_btn).setEnabled(!isEnable);

  }

  @Override
  protected void onDestroy() {
    // Drops the posted test runnables so that none fires against views after the activity is gone.
    if (baseHandler != null) {
      removeCallBacksForBaseHandler();
    }

    super.onDestroy();

  }

  /* false添加不关闭，true关闭 */
  public void dimissDialog(DialogInterface dialog, boolean isDimiss) {
    try {
      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
      field.setAccessible(true);
      // 设置mShowing变量，决定dismiss是否真正关闭对话框
      field.set(dialog, isDimiss);
      dialog.dismiss();
    } catch (Exception e) {
      if (isDimiss) {
        dialog.dismiss();
      }
    }

  }

  /**
   * Toggles rather than hides, so it only hides the keyboard if the keyboard is currently shown.
   */
  public static void closeBoard(Context mcontext) {
    InputMethodManager imm = (InputMethodManager) mcontext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive()) {
      imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  // 隐藏键盘
  public static void hideSystemKeyBoard(Context mcontext, View v) {
    // The context is cast to this activity, so passing any other Context throws
    // ClassCastException.
    InputMethodManager imm = (InputMethodManager) ((BluetoothOTAActivity) mcontext)
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  // 隐藏键盘
  public static void hideSystemKeyBoard(Context mcontext) {
    InputMethodManager imm = (InputMethodManager) mcontext
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override
  public void onBackPressed() {

    // Back is refused while connected (state 3), so the screen cannot be left with a live link.
    if (aw600HealthManager.getConnectionState() == 3) {
      Toast.makeText(this, "断开蓝牙后可退出", Toast.LENGTH_SHORT).show();
    } else {
      super.onBackPressed();
    }

  }

  /**
   * 大数据压力测试
   */

  public void startBigDataMode() {
    // cancelTest runs first and sets startTimeUTC to now, so the start time logged below is the
    // current time.
    cancelTest();
    LogUtils.writeToSD(TAG, "0", "", "开始大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(
        startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
    arrayAdapter.add("开始大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    lastOne = 1;
    isBigData = true;
    try {
      // Failure to reach the service is ignored; the command below is still sent.
      AW600Service.getServiceReference().preventReconnect();
    } catch (Exception e) {
    }

    AW600Command.sendCommand(new byte[] {
      (byte) 0xd7
    });
  }

  /**
   * Called from cancelTest whenever isBigData is set; the disconnect ends the run.
   */
  public void stopBigDataMode() {
    lastOne = 1;
    isBigData = false;
    aw600HealthManager.disconnect();
    arrayAdapter.add("停止大数据压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
  }
  /**
   * Shared by every test mode and zeroed by cancelTest, so starting one mode restarts the count
   * for all of them.
   */
  long testCount = 0;
  /**
   * Set to the current time in cancelTest; every elapsed-time figure and every logged start time
   * is measured from it.
   */
  long startTimeUTC = 0;

  /**
   * OTA压力测试
   */

  public void startOTANormalMode() {
    // cancelTest runs while isOTAActive still holds its old value, so a running OTA loop is
    // disconnected before the new one starts.
    cancelTest();
    aw600HealthManager.sendCommand(new byte[] {
      (byte) 0xd6
    }, null);
    LogUtils.writeToSD(TAG, "0", "", "开始OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(
        startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
    arrayAdapter.add("开始OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isOTAActive = true;
    // The first upgrade attempt waits 5 s; later attempts are driven by the CONNECTED handler and
    // the version callback.
    baseHandler.postDelayed(otaRunnable, 5000);
  }

  /**
   * Clears the flag only; pending runnables are removed by the caller (cancelTest).
   */
  public void stopOTANormalMode() {
    isOTAActive = false;
    LogUtils.writeToSD(TAG, "0", "", "stopOTANormalMode() 暂停", 0);
  }

  /**
   * Nordic DFU 压力测试
   */

  public void startNordicDFUMode() {
    // Also re-entered from the CONNECTED handler while isNordicDFUActive is set. In that path
    // cancelTest clears the flag through stopNordicDFUMode and resets testCount, and the code
    // below sets the flag again.
    cancelTest();
    isDFUReconnectFlag = false;
    BleconnectionManager.isDFUTest = true;

    // Needs a live link (state 3); otherwise the attempt is only logged and no runnable is posted.
    if (aw600HealthManager != null
        && aw600HealthManager.getConnectionState() == 3) {
      aw600HealthManager.sendCommand(new byte[] {
        (byte) 0xd6
      }, null);
      LogUtils.writeToSD(TAG, "0", "", "开始 Nordic OTA压力测试：当前时间：" + DateConvertUtils
          .convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
      arrayAdapter.add("开始 Nordic OTA压力测试：当前时间：" + DateConvertUtils.convertUTCToUser(
          startTimeUTC, "yyyy-MM-dd HH:mm"));
      smoothScrollToPosition();
      isNordicDFUActive = true;
      baseHandler.postDelayed(nordicDFURunnable, 4000);
    } else {
      LogUtils.writeToSD(TAG, "0", "", "未能开始  Nordic OTA压力测试：因为蓝牙未连接", 0);
      arrayAdapter.add("未能开始  Nordic OTA压力测试：因为蓝牙未连接");
      smoothScrollToPosition();
    }
  }

  public void inDFUModeReconnect() {
    // The flag blocks a second reconnect from being queued while one is pending. CONNECTED clears
    // it, and CONNECT_LOST clears it and calls here again, so a failed reconnect schedules another
    // one reconnectSpanTime ms later.
    if (!isDFUReconnectFlag) {
      isDFUReconnectFlag = true;

      if (aw600HealthManager == null) {
        aw600HealthManager = new AW600HealthManager(this);
      }
      // The listener is attached again, so state changes reach this screen even if the manager had
      // to be rebuilt just above.
      aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
      LogUtils.e(TAG, "aw600HealthManager.setOnDeviceStateListener hashcode = "
          + onDeviceStateListener.hashCode());

      LogUtils.writeToSD(TAG, "0", "", "发起重连Runnable", 0);
      arrayAdapter.add("发起重连Runnable");
      smoothScrollToPosition();
      baseHandler.postDelayed(connectRunnable, reconnectSpanTime);
    } else {
      LogUtils.writeToSD(TAG, "0", "", "刚刚已发起重连，请等待重连结果上报", 0);
    }

  }

  /**
   * Clears both the local flag and the static isDFUTest switch in BleconnectionManager.
   */
  public void stopNordicDFUMode() {
    isNordicDFUActive = false;
    BleconnectionManager.isDFUTest = false;
    LogUtils.writeToSD(TAG, "0", "", "stopNordicDFUMode() 暂停", 0);
  }

  @SuppressLint("NewApi")
  private void smoothScrollToPosition() {
    // Height is 0 before layout; in that case no scroll is done. Otherwise the list scrolls by one
    // full view height in 10 ms so that the newest row becomes visible.
    if (listView != null && listView.getHeight() != 0) {
      listView.smoothScrollBy(listView.getHeight(), 10);
    }
  }

  /**
   * 连接复位压力测试
   */

  boolean isConnectWithResotre = false;
  /**
   * Connects to lastBluetoothDevice. It runs from SCAN_BT_CONNECT after a scan hit and, with a
   * delay, from inDFUModeReconnect.
   */
  Runnable connectRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();

      LogUtils.writeToSDForOTA(TAG, "0", null, "connectRunnable  ", 10000);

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

  /**
   * Only the first restore cycle is posted here; every later cycle is posted by the CONNECTED
   * handler after spanTime.
   */
  public void startConnectWithResotreTest() {
    cancelTest();
    LogUtils.writeToSD(TAG, "0", "", "开始连接断开复位测试：当前时间：" + DateConvertUtils.convertUTCToUser(
        startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
    arrayAdapter.add("开始连接断开复位测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isConnectWithResotre = true;
    baseHandler.postDelayed(sendCommandRunnable, spanTime);
  }

  public void stopConnectWithResotreTest() {
    isConnectWithResotre = false;
    LogUtils.writeToSD(TAG, "0", "", "stopConnectWithResotreTest() 暂停", 0);
  }

  /**
   * Elapsed ms since startTimeUTC, shown in whole seconds through castTimeString.
   */
  long castTime = 0;
  String castTimeString = "0";

  Runnable sendCommandRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      testCount++;
      // Example: 65432 ms elapsed gives "65 秒". A value of 0 or less (the clock moved back) gives
      // the error text instead.
      castTime = System.currentTimeMillis() - startTimeUTC;
      if (castTime <= 0) {
        castTimeString = "测试耗时计算出错，请忽略";
      } else {
        castTimeString = (castTime / 1000) + " 秒";
      }
      LogUtils.writeToSD(TAG, "0", "", "发送复位命令,距离连上间隔：" + spanTime + "毫秒，复位次数："
          + testCount + " ，测试总耗时：" + castTimeString + " ,不响应复位次数 : "
          + sendRestoreButNoResponeCount, 0);
      arrayAdapter.add("发送复位命令,距离连上间隔：" + spanTime + "毫秒，复位次数：" + testCount
          + " ，测试总耗时：" + castTimeString + " ,不响应复位次数 : "
          + sendRestoreButNoResponeCount);
      smoothScrollToPosition();
      // After the restore command is sent, an 8 s watchdog is armed. If the band resets, the
      // CONNECT_LOST handling removes the watchdog before it fires.
      AW600Command.sendResotreBandMessage();
      baseHandler.postDelayed(sendResotreTimeOutRunaRunnable, 8000);

    }
  };

  long sendRestoreButNoResponeCount = 0;

  /**
   * Fires 8 s after a restore command. If the link is still up and the test is still on, the band
   * did not reset: the miss is counted and the link is dropped by hand, which leads to
   * CONNECT_LOST, a rescan and the next cycle.
   */
  Runnable sendResotreTimeOutRunaRunnable = new Runnable() {

    @Override
    public void run() {
      if (aw600HealthManager != null
          && aw600HealthManager.getConnectionState() == 3
          && isConnectWithResotre) {
        sendRestoreButNoResponeCount++;
        aw600HealthManager.disconnect();
        LogUtils.writeToSD(TAG, "0", "", "发送复位指令不响应 ,不响应复位次数 : " + sendRestoreButNoResponeCount,
            10005);
        arrayAdapter.add("发送复位指令不响应 ,不响应复位次数 : " + sendRestoreButNoResponeCount);
        smoothScrollToPosition();
      }

    }
  };

  /**
   * 连接断开压力测试
   */

  boolean isConnectAndDisTest = false;
  /**
   * Drops the link spanTime ms after each connect; CONNECT_LOST then rescans, and the next
   * CONNECTED posts this runnable again, making one disconnect per cycle.
   */
  Runnable disconnectRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      testCount++;
      castTime = System.currentTimeMillis() - startTimeUTC;
      if (castTime <= 0) {
        castTimeString = "测试耗时计算出错，请忽略";
      } else {
        castTimeString = (castTime / 1000) + " 秒";
      }

      if (aw600HealthManager != null) {
        aw600HealthManager.disconnect();
        arrayAdapter.add("执行断开,距离连上间隔：" + spanTime + "毫秒，断开次数：" + testCount + " ，测试总耗时："
            + castTimeString);
        smoothScrollToPosition();
        LogUtils.writeToSD(TAG, "0", "", "执行断开,距离连上间隔：" + spanTime + "毫秒，断开次数："
            + testCount + " ，测试总耗时：" + castTimeString, 0);
      } else {
        arrayAdapter.add("aw600HealthManager == null");
        smoothScrollToPosition();
      }

    }
  };

  public void startConnectAndDisTest() {
    cancelTest();
    arrayAdapter.add("开始连接断开测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isConnectAndDisTest = true;
    // Only the first cycle is posted here; every later cycle comes from the CONNECTED handler.
    baseHandler.postDelayed(disconnectRunnable, spanTime);
  }

  public void stopConnectAndDisTest() {
    isConnectAndDisTest = false;
    LogUtils.writeToSD(TAG, "0", "", "stopConnectAndDisTest() 暂停", 0);
  }

  /**
   * 发送一条指令测试
   */

  boolean isSingleCommandActive = false;
  /**
   * Resends the hex text every spanTime ms. It re-posts itself only while the flag is set, the
   * link is up and the text field exists, so one disconnect ends the loop: the CONNECTED handler
   * does not restart this mode. Bad hex is reported but the loop keeps going.
   */
  Runnable singleRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      if (isSingleCommandActive && aw600HealthManager != null
          && aw600HealthManager.getConnectionState() == 3
          && editText != null) {
        testCount++;
        String hex = editText.getText().toString();
        try {
          byte[] data = ConvertUtils.hexStringToByteArray(hex);
          AW600Command.sendCommand(data);
          arrayAdapter.add(ConvertUtils.byteArrayTohexString(data) + " single command " + " monkey 测试次数："
              + testCount + " ， 耗时" + (System.currentTimeMillis() - startTimeUTC)
              / 1000 + " 秒");
          smoothScrollToPosition();
          LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
              " single command " + " monkey 测试次数：" + testCount + " ， 耗时"
                  + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        } catch (Exception e) {
          arrayAdapter.add("输入数据格式异常，请重新输入");
          smoothScrollToPosition();
        }

        baseHandler.postDelayed(singleRunnable, spanTime);
      }

    }
  };

  public void stopSingleCommandMonkey() {
    isSingleCommandActive = false;
    LogUtils.writeToSD(TAG, "0", "", "stopSingleCommandMonkey() 暂停", 0);
  }

  public void startSingleCommandMonkey() {
    cancelTest();
    // Turns off HandleMessage's disconnect switch for this mode; cancelTest sets it back to true.
    HandleMessage.isNeedDisconnect = false;
    LogUtils.writeToSD(TAG, "0", "", "开始进入单指令测试：当前时间：" + DateConvertUtils.convertUTCToUser(
        startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
    arrayAdapter.add("开始进入但指令测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isSingleCommandActive = true;
    baseHandler.postDelayed(singleRunnable, spanTime);
  }

  /**
   * 
   * UV 测试
   */

  boolean isUVActive = false;
  /**
   * Requests a UV reading every 8 s while the flag is set; CONNECTED restarts it after a
   * reconnect.
   */
  Runnable uvRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      if (isUVActive) {
        aw600HealthManager.sendCommand(new byte[] {
            (byte) 0xa2, 0x02
        }, null);
        baseHandler.postDelayed(uvRunnable, 8000);
      }
    }
  };

  public void stopUVTest() {
    isUVActive = false;
  }

  public void startUV() {
    cancelTest();

    arrayAdapter.add("开始进入 UV测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isUVActive = true;
    baseHandler.postDelayed(uvRunnable, 1000);
  }

  IOnUVDatasListener onUVDatasListener = new IOnUVDatasListener() {

    @SuppressLint("NewApi")
    @Override
    public void onResult(int errorCode, UVInfo uvDatas) {
      if (uvDatas != null) {
        // Both channels are 16-bit values built from a high byte and a low byte. Example: Bh=0x01,
        // Bl=0x2C gives 300; Ah=0x00, Al=0x96 gives 150; CC = 150/300 = 0.5. A zero B channel
        // leaves CC at 0 and avoids dividing by zero.
        float Bc = ((uvDatas.getBh() << 8) & 0xFF00) + (uvDatas.getBl() & 0xFF);
        float Ac = ((uvDatas.getAh() << 8) & 0xFF00) + (uvDatas.getAl() & 0xFF);
        float ccValue = 0;
        if (Bc != 0) {
          ccValue = Ac / Bc;
        }
        // A fixed value of 100 is passed both to the UV level calculation and to convertCF.
        int temp = 100;
        float calUV = BandDataParse.getInstance(BluetoothOTAActivity.this)
            .getUVLevelWithDPU(uvDatas.getLevel(), ccValue, temp); // 获得UV 最终结果
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int cfValue = (int) BandDataParse.getInstance(BluetoothOTAActivity.this).convertCF(temp,
            hour);
        com.huawei.aw600.utils.FileUtils.writeUVToSD(BluetoothOTAActivity.this, hour, ccValue,
            cfValue, uvDatas.getLevel(), calUV);
        arrayAdapter.add("sourceUV = " + uvDatas.getLevel() + "\t\t\t" + "calUV = "
            + calUV + "\t\t\t" + "CC = " + ccValue + "\t\t\t" + "hour = " + hour
            + "\t\t\t" + "cfValue = " + cfValue);
        // Scrolls straight to the last row instead of calling smoothScrollToPosition.
        listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
      }
    }
  };

  boolean isMonekyActive = false;
  /**
   * Random delay of 100 to 3099 ms before the next monkey step.
   */
  int monkeyRamdeTime = 0;
  Runnable monkeyRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      if (isMonekyActive) {
        monkeyRamdeTime = new Random().nextInt(3000) + 100;

        if (aw600HealthManager != null
            && aw600HealthManager.getConnectionState() == 3) {
          testCount++;
          // nextInt(14) yields 0 to 13. Values 1 to 10 and 13 select a named command, while 0, 11
          // and 12 fall through to the default random-bytes branch. SEND_GET_UV (14), SEND_RESTORE
          // (15) and SEND_DISCONNECT (16) are reached only when monkeyCMD is called with them
          // directly.
          int what = new Random().nextInt(14);
          monkeyCMD(what);
          // Every other test runnable is removed before re-posting, so only one monkey step is
          // ever pending.
          removeCallBacksForBaseHandler();
          baseHandler.postDelayed(monkeyRunnable, monkeyRamdeTime);
        }else {
          arrayAdapter.add("连接已断开，暂停Monkey");
          smoothScrollToPosition();
          LogUtils.writeToSD(TAG, "0", "", "连接已断开，暂停Monkey", 0);
        }
      }

    }
  };

  public void stopMonkey() {
    isMonekyActive = false;
    monkeyRamdeTime = 0;

    LogUtils.writeToSD(TAG, "0", "", "stopMonkey() 暂停", 0);
  }

  public void startMonkey() {
    cancelTest();
    LogUtils.writeToSD(TAG, "0", "", "开始进入Monkey测试：当前时间：" + DateConvertUtils.convertUTCToUser(
        startTimeUTC, "yyyy-MM-dd HH:mm"), 0);
    arrayAdapter.add("开始进入Monkey测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    isMonekyActive = true;
    baseHandler.postDelayed(monkeyRunnable, 1000);
  }

  @Override
  public void baseHandler(Message message) {
    super.baseHandler(message);

    // Status messages posted by the scanner and the state listener arrive here and are mapped from
    // message.what to a BluetoothStatus value.
    ScanTestActivity.BluetoothStatus tStatus = ScanTestActivity.BluetoothStatus.fromWhat(message.what);
    switch (tStatus) {
    // 已连接
      case CONNECTED:
        isDFUReconnectFlag = false;
        disconnectCount = 0;
        arrayAdapter.add("已连接");
        smoothScrollToPosition();
        enableConnectBtn(false);
        // Only the first active flag in this order is restarted. Normally one is set at a time,
        // because every start path calls cancelTest first.
        if (isUVActive) {
          baseHandler.postDelayed(uvRunnable, 1000);
        } else if (isConnectWithResotre) {
          baseHandler.postDelayed(sendCommandRunnable, spanTime);
        } else if (isConnectAndDisTest) {
          baseHandler.postDelayed(disconnectRunnable, spanTime);
        } else if (isOTAActive) {
          // In OTA mode a connect asks for the band version and sends the command, then arms an 8
          // s timeout. If iBandVersionCallBack does not cancel it in time, the timeout
          // disconnects, which leads to a rescan.
          AW600Command.sendGetBandInfoMessage(); // 立即获取手环版本
          aw600HealthManager.sendCommand(new byte[] {
            (byte) 0xd6
          }, null);
          if (timeOutCallBack == null) {
            timeOutCallBack = new TimeOutCallBack(iTimeOutCallBack);
          }
          timeOutCallBack.postDelay(8000);

        } else if (isMonekyActive) {
          baseHandler.postDelayed(monkeyRunnable, 2000);
        } else if (isNordicDFUActive) {
          startNordicDFUMode();
        }

        break;

      // 断开连接
      case CONNECT_LOST:

        enableConnectBtn(true);
        // Pending test runnables, including the restore watchdog, are cleared before any retry is
        // queued, so nothing runs against the dead link.
        removeCallBacksForBaseHandler();
        // 重连之前，如果处于DFU 模式。直接发送重连
        if (isDFUReconnectFlag) {
          LogUtils.writeToSD(TAG, "0", "", "DFU模式下发起重连是断联，继续发起重连", 0);
          isDFUReconnectFlag = false;
          inDFUModeReconnect();
        } else {
          LogUtils.writeToSD(TAG, "0", "", "非DFU模式下升级", 0);
        }
        // 正常模式下 断连后重连
        if (isConnectAndDisTest||isConnectWithResotre||isOTAActive||isMonekyActive ||isUVActive) {
        	baseHandler.sendEmptyMessageDelayed(ScanTestActivity.BluetoothStatus.SCAN_BT_DEVICE.getMessage(), 3000);
        }

		disconnectCount++;
		// Counts losses since the last CONNECTED, so only the ninth loss in a row acts. The lock
		// flag in FuntionLockUtils keeps a second note screen from opening while one is active.
		if (disconnectCount > 8) {
          disconnectCount = 0;
          LogUtils.writeToSD(TAG, "disconnectCount > 8 linglingling");
          if (!FuntionLockUtils.getInstance().isDisconnectActive()) {
            FuntionLockUtils.getInstance().setDisconnectActive(true);
            // 已断开，立刻去修复

            Intent intent = new Intent(this, DisconnectNoteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }
        }

        break;

      // 更新UI
      case UPDATE_UI:
        // message.obj must be an AlertDialog; the dialog is really closed because isDimiss is
        // true.
        AlertDialog mAlertDialog1 = (AlertDialog) message.obj;
        closeBoard(this);
        dimissDialog(mAlertDialog1, true);
        int state = aw600HealthManager.getConnectionState();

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

      case SCAN_BT_DEVICE:
        LogUtils.writeToSDForOTA(TAG, "0", null, "SCAN_BT_DEVICE ", 10000);
        startScan();
        break;

      case SCAN_BT_CONNECT:
        LogUtils.writeToSDForOTA(TAG, "0", null, "SCAN_BT_CONNECT ", 10000);
        // Connects right away to the device that jumpConnectDevice stored.
        baseHandler.post(connectRunnable);
        break;

      case UNKNOWN:
        arrayAdapter.add("2012算法 LOG保存完成");
        smoothScrollToPosition();

        break;
      default:
        break;
    }
  }

  /**
   * Selector values for monkeyCMD. Values 11 and 12 have no constant, so they fall to the default
   * branch.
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

  final int SEND_ALARM = 13;
  final int SEND_GET_UV = 14;
  final int SEND_RESTORE = 15;
  final int SEND_DISCONNECT = 16;

  /**
   * Each case builds the bytes, sends them and writes them to the SD log. action is set only when
   * something was sent, so the row added at the end appears only for sent commands.
   * SEND_DISCONNECT leaves data null and adds no row.
   */
  public void monkeyCMD(int what) {
    byte[] data = null;
    String action = null;
    switch (what) {
      case SEND_SETTINGINFO:
        data = new byte[] {
            (byte) 0xAA, 0x3C, 0x14, 0x01
        };
        AW600Command.sendPernalInfoMessage(data[0], data[1], data[2], data[3]);
        action = "SEND_SETTINGINFO";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_SETTINGINFO"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_GET_BANDINFO:
        data = new byte[] {
          0x61
        };
        AW600Command.sendCommand(data);
        action = "SEND_GET_BANDINFO";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_GET_BANDINFO"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_GET_HISTORY_DATA:
        data = new byte[] {
          (byte) 0xa1
        };
        AW600Command.sendCommand(data);
        action = "SEND_GET_HISTORY_DATA";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
            "SEND_GET_HISTORY_DATA" + " monkey 测试次数：" + testCount + " ， 耗时"
                + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_OPEN_CAMMERA:
        data = new byte[] {
          AW600MessageType.CAMERA_OPEN.getByte()
        };
        AW600Command.sendCommand(data);
        action = "SEND_OPEN_CAMMERA";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_OPEN_CAMMERA"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_CLOSE_CAMMERA:
        data = new byte[] {
          AW600MessageType.CAMERA_CLOSE.getByte()
        };
        AW600Command.sendCommand(data);

        action = "SEND_CLOSE_CAMMERA";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_CLOSE_CAMMERA"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_SHUT_DONE:
        data = new byte[] {
          AW600MessageType.CAMERA_TAKE_PICTURE_OVER.getByte()
        };
        AW600Command.sendCommand(data);
        action = "SEND_SHUT_DONE";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_SHUT_DONE"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_CALL:
        data = new byte[] {
          0x02
        };
        AW600Command.sendCommand(data);
        action = "SEND_CALL";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_CALL"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_CALL_END:
        data = new byte[] {
          0x01
        };
        AW600Command.sendCommand(data);
        action = "SEND_CALL_END";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_CALL_END"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_MSG:
        data = new byte[] {
          0x04
        };
        AW600Command.sendCommand(data);
        action = "SEND_MSG";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_MSG"
            + " monkey 测试次数：" + testCount + " ， 耗时"
            + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
        break;

      case SEND_RAMAD_CODE:

        // (int)(Math.random()*20) gives 0 to 19. Zero sends nothing, and any other value sends
        // that many random bytes, from 1 to 19.
        int ramde = (int) (Math.random() * 20);
        if (ramde > 0 && ramde <= 20) {
          ByteBuffer buffer = ByteBuffer.allocate(ramde);
          for (int i = 0; i < ramde; i++) {
            byte b = (byte) new Random().nextInt(0x100);
            buffer.put(b);
          }
          data = buffer.array();

          // Only the first byte is filtered. Example: 0xC3 has 0xC0 as its high nibble and is
          // rejected, while 0x35 passes. A rejected frame is only logged to logcat, with data set
          // but action left null, so no row is added.
          if (data != null && data.length > 0 && data[0] != 0x39 && data[0] != (byte) 0x91
              && data[0] != 0x34 && data[0] != 0x38 && data[0] != (byte) 0xd6
              && data[0] != (byte) 0xd2 && data[0] != (byte) 0xc5 && data[0] != (byte) 0xc7
              && data[0] != (byte) 0xc0 && data[0] != (byte) 0xc1
              && data[0] != (byte) 0xd7 && data[0] != 0x33
              && (data[0] & 0xf0) != 0xc0// 大数据和升级排除
              && (data[0] & 0xf0) != 0xd0// 大数据和升级排除
          ) {

            AW600Command.sendCommand(data);
            action = "SEND_RAMAD_CODE";
            LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data),
                "SEND_RAMAD_CODE" + " monkey 测试次数：" + testCount + " ， 耗时"
                    + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒", 0);
          } else {
            LogUtils.e(TAG,
                "Not allow to send data != null && data.length > 0 && data[0] != 0x91 && data[0] != 0x34 && data[0] != 0x38");

          }
        }
        break;

      case SEND_ALARM:
        // These bytes are used only for the SD log entry; sendAlarmMessage builds the frame it
        // actually sends.
        data = new byte[] {
            0x37,
            0x10,
            0x0E,
            0x3E,
            0x14,
            0x11,
            0x3E,
            0x13,
            0x10,
            0x3E
        };
        AW600Command.sendAlarmMessage();
        action = "SEND_ALARM";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_ALARM", 0);
        break;
      case SEND_GET_UV:
        data = new byte[] {
            (byte) 0xa2
        };
        AW600Command.sendCommand(data);
        action = "SEND_GET_UV";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_GET_UV", 0);
        break;
      case SEND_RESTORE:
        data = new byte[] {
            0x34
        };
        AW600Command.sendCommand(data);
        action = "SEND_RESTORE";
        LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "SEND_RESTORE", 0);
        break;
      case SEND_DISCONNECT:
        if (aw600HealthManager != null) {
          aw600HealthManager.disconnect();
        }
        break;
      default:
        // Same random-frame path as SEND_RAMAD_CODE, under a different action label.
        int tempRamde = (int) (Math.random() * 20);
        if (tempRamde > 0 && tempRamde <= 20) {
          ByteBuffer buffer = ByteBuffer.allocate(tempRamde);
          for (int i = 0; i < tempRamde; i++) {
            byte b = (byte) new Random().nextInt(0x100);
            buffer.put(b);
          }
          data = buffer.array();

          if (data != null && data.length > 0 && data[0] != 0x39 && data[0] != (byte) 0x91
              && data[0] != 0x34 && data[0] != 0x38 && data[0] != (byte) 0xd6
              && data[0] != (byte) 0xd2 && data[0] != (byte) 0xc5 && data[0] != (byte) 0xc7
              && data[0] != (byte) 0xc0 && data[0] != (byte) 0xc1
              && data[0] != (byte) 0xd7 && data[0] != 0x33
              && (data[0] & 0xf0) != 0xc0// 大数据和升级排除
              && (data[0] & 0xf0) != 0xd0// 大数据和升级排除
          ) {

            AW600Command.sendCommand(data);
            action = "radme default";
            LogUtils.writeToSD(TAG, "1", ConvertUtils.byteArrayTohexString(data), "ramde default", 0);
          } else {
            LogUtils.e(TAG,
                "Not allow to send data != null && data.length > 0 && data[0] != 0x91 && data[0] != 0x34 && data[0] != 0x38");
          }
        }
        break;
    }
    if (data != null && action != null) {
      arrayAdapter.add("发送 ：" + ConvertUtils.byteArrayTohexString(data) + " ,action  = " + action
          + " monkey 测试次数：" + testCount + " ， 耗时"
          + (System.currentTimeMillis() - startTimeUTC) / 1000 + " 秒");
      smoothScrollToPosition();
    }
  }

  /**
   * Removes only these ten runnables; messages queued on baseHandler, such as a delayed
   * SCAN_BT_DEVICE, stay queued. This is why CONNECT_LOST can call it and then queue a rescan.
   */
  public void removeCallBacksForBaseHandler() {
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

  /**
   * Shared reset run before every test starts. It zeroes the counters, stamps startTimeUTC and
   * drops the link if OTA was active. It then removes every pending message and runnable on
   * baseHandler and clears every mode flag through the stop methods.
   */
  public void cancelTest() {
    if (isBigData) {
      stopBigDataMode();
    }
    totalDataSize = 0;
    startTimeUTC = System.currentTimeMillis();
    arrayAdapter.add("结束当前测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC,
        "yyyy-MM-dd HH:mm"));
    smoothScrollToPosition();
    castTime = 0;
    testCount = 0;
    clearCount = 0;
    sendRestoreButNoResponeCount = 0;
    HandleMessage.isNeedDisconnect = true;
    // Checked before stopOTANormalMode clears isOTAActive; reversing the two would skip this
    // disconnect.
    if (isOTAActive && aw600HealthManager != null) {
      aw600HealthManager.disconnect();
    }
    // Unlike removeCallBacksForBaseHandler, this also drops queued status messages such as delayed
    // scans and reconnects.
    baseHandler.removeCallbacksAndMessages(null);
    if (timeOutCallBack != null) {
      timeOutCallBack.removeCallBack();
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

  int clearCount = 0;

  // 每 200 次调用清空一次日志列表
  private void checkListViewLog() {
    // The counter is shared by all test runnables and logHandler, so any mix of 200 calls from
    // these sources clears the list. cancelTest resets it to 0.
    clearCount++;
    if (clearCount == 200) {
      clearCount = 0;
      arrayAdapter.clear();
      smoothScrollToPosition();
    }
  }

  private TimeOutCallBack.ITimeOutCallBack iTimeOutCallBack = new TimeOutCallBack.ITimeOutCallBack() {
    @Override
    public void onTimeOut() {
      // Dropping the link leads to CONNECT_LOST; in OTA mode that rescans, so a stalled band is
      // abandoned and the search moves on.
      if (aw600HealthManager != null) {
        aw600HealthManager.disconnect();
      }
    }
  };

  IBandVersionCallBack iBandVersionCallBack = new IBandVersionCallBack() {

    @Override
    public void onBandVersionCallBack(String bandVersionName) {
      int versionNumberInter = 0;
      // Version replies matter only to the OTA loop; outside it they are ignored.
      if (!isOTAActive) {
        return;
      }
      try {
        // Dots are removed before parsing, so "1.5.8" gives 158. Text that still is not a number,
        // such as "V1.5", throws and is swallowed, leaving the 8 s timeout to disconnect.
        versionNumberInter = Integer.valueOf(bandVersionName.replace(".", ""));
        LogUtils.writeToSDForOTA(TAG, "0", null,
            "versionNumberInter  =  " + versionNumberInter, 10000);
        // For any other version the timeout is cancelled and an upgrade starts 500 ms later
        // through otaRunnable.
        if (versionNumberInter != 158) {
          LogUtils.writeToSDForOTA(TAG, "0", null, "versionNumberInter != 158", 10000);
          arrayAdapter.add("获取版本号： " + bandVersionName + " versionNumberInter != 158");
          smoothScrollToPosition();
          timeOutCallBack.removeCallBack();
          baseHandler.postDelayed(otaRunnable, 500);
        } else {

          if (deviceMap != null && lastBluetoothDevice != null) {
            LogUtils.writeToSDForOTA(TAG, "0", null, "versionNumberInter == 158 "
                + lastBluetoothDevice.getAddress(), 10000);
            arrayAdapter.add("获取版本号： " + bandVersionName + " versionNumberInter == 158 准备断开");
            smoothScrollToPosition();
            // A band already at 158 is recorded so scans skip it, and then it is disconnected so
            // the loop moves to the next band.
            deviceMap.add(lastBluetoothDevice.getAddress());
          }

          if (aw600HealthManager != null) {
            timeOutCallBack.removeCallBack();
            aw600HealthManager.disconnect();
          }
        }
      } catch (Exception e) {

      }

    }
  };

  int reconnectSpanTime = 5000;
  boolean isOTAActive = false;

  int spanTime = 1000;

  public interface onSaveListner {

    public void onSaveRelut(boolean isSuccess);

  }

  int totalDataSize = 0;
  boolean isBigData = false;
  int lastOne = 1;

  // 单独测一个升级
  public void OTAOnClick(View view) {
    cancelTest();
    isOTAActive = true;
    baseHandler.sendEmptyMessageDelayed(ScanTestActivity.BluetoothStatus.SCAN_BT_DEVICE.getMessage(), 500);
  }

  /**
   * Phase toggle for callRunnable: true means a call is in progress and the next run hangs up.
   */
  boolean isCalling = false;
  String phoneNumber = null;
  int callingTestCount = 0;
  private TelecomManager mITelephony;
  /**
   * Time of progress step 1 in the current upgrade; the elapsed seconds in the OTA logs are
   * measured from it.
   */
  long start = 0;

  /**
   * Alternates two phases: it dials and checks back after 15 s, then hangs up and dials again 2 s
   * later. A SecurityException on hang-up is printed and the cycle goes on. A null number stops
   * the loop.
   */
  Runnable callRunnable = new Runnable() {
    @Override
    public void run() {
      if (isCalling && mITelephony != null) {
        isCalling = false;
        try {
          mITelephony.endCall();
          arrayAdapter.add("结束去电：" + phoneNumber);
          smoothScrollToPosition();
        } catch (SecurityException e) {
          e.printStackTrace();
        }
        baseHandler.postDelayed(callRunnable, 2000);
      } else {
        isCalling = true;
        if (phoneNumber != null) {
          callingTestCount++;
          arrayAdapter.add("发起去电：" + phoneNumber + " 发起次数　：" + callingTestCount);
          // ACTION_CALL dials directly and needs the CALL_PHONE permission.
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
          startActivity(intent);
          smoothScrollToPosition();

          baseHandler.postDelayed(callRunnable, 15000);
        } else {
          arrayAdapter.add("电话号码为空");
          smoothScrollToPosition();
        }
      }
    }
  };

  Runnable otaRunnable = new Runnable() {

    @Override
    public void run() {
      checkListViewLog();
      testCount++;
      // The image is read from the AW600 folder under FileUtils.getFolderPath(); if it is missing,
      // the result comes back with flag 102.
      String fileLocalPath1 = FileUtils.getFolderPath() + "/AW600/aw600Band.img";
      // Needs both a GATT handle and state 3; otherwise only a toast is shown and the loop waits
      // for the next CONNECTED.
      if (aw600HealthManager != null && aw600HealthManager.getBluetoothGatt() != null
          && aw600HealthManager.getConnectionState() == 3) {
        // Marks the shared lock as being in OTA mode before the upgrade starts.
        LockUtils.setIsInOTAMode(true);
        if (timeOutCallBack != null) {
          timeOutCallBack.postDelay(20000);
        }

        OTAManager.getInstance().executeUpgrate(BluetoothOTAActivity.this,
            aw600HealthManager.getBluetoothGatt(), fileLocalPath1, "V0.2", new OnDFUListner() {

          @Override
          public void onStep(int step, String stepInfo) {
            // testCount parity tags each attempt as "old" or "new" in the OTA log; the matching
            // success and failure counters use the same split.
            if (testCount % 2 == 0) {
              LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandold onStep(int step, String stepInfo) = "
                  + step, 10000);
            } else {
              LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandnew onStep(int step, String stepInfo) = "
                  + step, 10000);
            }
          }

          @Override
          public void onStarting() {
            if (testCount % 2 == 0) {
              LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandold OTAManager = onStarting",
                  10000);
            } else {
              LogUtils.writeToSDForOTA(TAG, "0", null, " aw600Bandnew OTAManager = onStarting",
                  10000);
            }

          }

          @Override
          public void onResult(int resultFlag, String resultInfo) {
            // A result ends the stall watch for this attempt.
            if (timeOutCallBack != null) {
              timeOutCallBack.removeCallBack();
            }
            if (testCount % 2 == 0) {
              LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold resultFlag = " + resultFlag
                  + "  resultInfo = " + resultInfo, 10000);
            } else {
              LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew resultFlag = " + resultFlag
                  + "  resultInfo = " + resultInfo, 10000);
            }

            // Flag 100 counts as success. The address is recorded so the band is not upgraded
            // again, and the disconnect leads to a rescan for the next band.
            if (100 == resultFlag) {
              DFUSuccessCount++;

              if (deviceMap == null) {
                deviceMap = new ArrayList<String>();
              }
              if (lastBluetoothDevice != null) {
                deviceMap.add(lastBluetoothDevice.getAddress());
              }

              if (aw600HealthManager != null
                  && aw600HealthManager.getConnectionState() == 3) {
                aw600HealthManager.disconnect();
              }

              // Seconds since progress step 1 of this attempt.
              int castTime = (int) ((System.currentTimeMillis() - start) / 1000);

              otaCount.setText("已OTA个数：" + DFUSuccessCount + " 个");

              arrayAdapter.add("升级成功：" + "当前时间："
                  + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")
                  + " , castTime = " + castTime + " ,testCount =" + testCount
                  + " SuccessCount = " + DFUSuccessCount + " FailCount = "
                  + DFUFailedCount);
              smoothScrollToPosition();

              if (testCount % 2 == 0) {

                oldSuccessCount++;
                LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold " + "升级成功：" + "当前时间："
                    + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")
                    + " , castTime = " + castTime + " ,testCount =" + testCount
                    + " SuccessCount = " + DFUSuccessCount + " FailCount = "
                    + DFUFailedCount + " oldSuccessCount = " + oldSuccessCount
                    + " oldFailedCount = " + oldFailedCount + " newSuccessCount = "
                    + newSuccessCount + " newFailedCount = " + newFailedCount, 10000);
              } else {
                newSuccessCount++;
                LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew " + "升级成功：" + "当前时间："
                    + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")
                    + " , castTime = " + castTime + " ,testCount =" + testCount
                    + " SuccessCount = " + DFUSuccessCount + " FailCount = "
                    + DFUFailedCount + " oldSuccessCount = " + oldSuccessCount
                    + " oldFailedCount = " + oldFailedCount + " newSuccessCount = "
                    + newSuccessCount + " newFailedCount = " + newFailedCount, 10000);
              }

            } else {
              DFUFailedCount++;
              // Flag 102 counts as a failure but is shown as a missing aw600Band.img and does not
              // add to the old/new failure split.
              if (102 == resultFlag) {
                Toast.makeText(BluetoothOTAActivity.this,
                    "确保升级文件“aw600Band.img”放在AW600文件夹下 ", Toast.LENGTH_SHORT)
                    .show();

                arrayAdapter
                    .add("无法升级，没有升级文件“aw600Band.img”放在AW600文件夹下 ：" + "当前时间："
                        + DateConvertUtils.convertUTCToUser(startTimeUTC,
                            "yyyy-MM-dd HH:mm") + " ,testCount =" + testCount);
                smoothScrollToPosition();

              } else {
                int castTime = (int) ((System.currentTimeMillis() - start) / 1000);

                arrayAdapter.add("升级失败：" + "当前时间："
                    + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm")
                    + " , castTime = " + castTime + " ,testCount =" + testCount
                    + " SuccessCount = " + DFUSuccessCount + " FailCount = "
                    + DFUFailedCount);
                smoothScrollToPosition();
                if (testCount % 2 == 0) {
                  oldFailedCount++;
                  LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandold " + "升级失败：resultFlag = "
                      + resultFlag + "  resultInfo = " + resultInfo + " , castTime = " + castTime
                      + " ,testCount =" + testCount + " SuccessCount = "
                      + DFUSuccessCount + " FailCount = " + DFUFailedCount
                      + " oldSuccessCount = " + oldSuccessCount + " oldFailedCount = "
                      + oldFailedCount + " newSuccessCount = " + newSuccessCount
                      + " newFailedCount = " + newFailedCount, 10000);
                } else {
                  newFailedCount++;
                  LogUtils.writeToSDForOTA(TAG, "0", null, "aw600Bandnew " + "升级失败：resultFlag = "
                      + resultFlag + "  resultInfo = " + resultInfo + " , castTime = " + castTime
                      + " ,testCount =" + testCount + " SuccessCount = "
                      + DFUSuccessCount + " FailCount = " + DFUFailedCount
                      + " oldSuccessCount = " + oldSuccessCount + " oldFailedCount = "
                      + oldFailedCount + " newSuccessCount = " + newSuccessCount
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
            // The 20 s timeout is re-armed on every progress callback, so it measures a stall
            // between steps, not the length of the whole upgrade.
            if (timeOutCallBack != null) {
              timeOutCallBack.postDelay(20000);
            }
            // Step 1 resets the clock. Example: step 1 at t0 and step 50 at t0+12.4 s logs
            // castTime = 12.
            if (progress == 1) {
              start = System.currentTimeMillis();
            }
            int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
            arrayAdapter.add("onProgram= " + progress + " --- castTime = " + castTime);
            smoothScrollToPosition();
            LogUtils.writeToSD(TAG, "0", "", "onProgram= " + progress + " --- castTime = "
                + castTime, 10003);
          }

          @Override
          public void onConnectingDFU() {

          }
        });

      } else {
        Toast.makeText(BluetoothOTAActivity.this,
            getString(R.string.act_upgrade_please_connect_first), Toast.LENGTH_SHORT).show();
      }

    }
  };
  // 升级次数参数
  int DFUSuccessCount = 0;

  int DFUFailedCount = 0;
  int oldSuccessCount = 0;

  int newSuccessCount = 0;
  int oldFailedCount = 0;

  int newFailedCount = 0;
  boolean isNordicDFUActive = false;
  boolean isDFUResponeFlag = false;
  boolean isDFUReconnectFlag = false;
  /**
   * When isDFUResponeFlag is set it logs, drops the link and counts an attempt; otherwise it only
   * adds a not-connected row.
   */
  Runnable nordicDFURunnable = new Runnable() {

    @Override
    public void run() {
      if (isDFUResponeFlag) {
        LogUtils.writeToSD(TAG, "0", "", "收到回复开始进行  Nordic 开始跳转OTA升级", 0);
        arrayAdapter.add("收到回复开始进行  Nordic 开始跳转OTA升级");
        smoothScrollToPosition();
        if (aw600HealthManager != null) {
          aw600HealthManager.disconnect();
        }
        checkListViewLog();
        String fileLocalPath = FileUtils.getFolderPath() + "/AW600/" + "aw600.zip";
        testCount++;
      } else {
        arrayAdapter.add("未能开始  Nordic OTA压力测试：因为蓝牙未连接");
        smoothScrollToPosition();
      }
    }
  };

  /**
   * Turns the manager's state codes into baseHandler messages: 3 → CONNECTED, 0 → CONNECT_LOST, 1
   * → CONNECTING, 4 → CONNECTION_BUSY, 6 → NOTIFICATION_FAILED. Any other code is ignored.
   */
  IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {

    @Override
    public void onResponse(byte[] data) {

    }

    @Override
    public void onErrorHappen(int errorCode, String info1) {
      Log.d("onErrorHappen", "【 arg1 】" + errorCode + "【 arg1 】" + info1);

    }

    @Override
    public void onDeviceConnectionStateChanged(int state) {
      LogUtils.e(TAG, "onDeviceConnectionStateChanged arg = " + state);
      // 3 为已连接
      if (state == 3) {
        if (aw600HealthManager != null) {
          // The connected device is stored before CONNECTED is sent, so any reconnect later
          // targets the band that connected.
          lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
        }
        // Pending test runnables are removed first, so the CONNECTED handling arms exactly one
        // fresh cycle.
        removeCallBacksForBaseHandler();
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.CONNECTED.getMessage());
      } else if (state == 0) {
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.CONNECT_LOST.getMessage());
      } else if (state == 1) {
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.CONNECTING.getMessage());
      } else if (state == 4) {
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.CONNECTION_BUSY.getMessage());
      } else if (state == 6) {
        baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.NOTIFICATION_FAILED.getMessage());
      }
    }
  };

  @SuppressLint("HandlerLeak")
  Handler logHandler = new Handler() {
    @SuppressLint("SimpleDateFormat")
    public synchronized void handleMessage(Message msg) {
      super.handleMessage(msg);
      String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
      byte[] datas = msg.getData().getByteArray("CVALUE");
      if (msg.what == 7) {
        arrayAdapter.add(time + " 发送" + " : " + ConvertUtils.byteArrayTohexString(datas));
        smoothScrollToPosition();
      } else if (msg.what == 6) {
        arrayAdapter.add(time + " 接收" + ": " + ConvertUtils.byteArrayTohexString(datas));
        smoothScrollToPosition();
      }
      // Runs for every message, even one that adds no row, so raw traffic also moves the counter
      // toward the 200-call clear.
      checkListViewLog();
    }

  };
}
