/*
 * Records three-axis sensor samples streamed from a Bluetooth band and shows a thinned log of sent
 * and received frames. It writes the samples to files named from a user-filled form plus a
 * timestamp suffix. Frames reach logHandler, which onResume registers with BleconnectionManager.
 * Sensor frames are split into two samples and passed to addSensorData. That method fills one of
 * two lists, chosen by isFirst; past 1000 entries with no write running, it flips isFirst and
 * starts sdcardRunnable on a new thread to write the full list. Connection changes reach
 * baseHandler, where a lost link writes the partly filled list.
 */
package com.huawei.aw600.test;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.connection.BleconnectionManager;
import com.aw600.bluetooth.message.AW600ResponseType;
import com.aw600.bluetooth.service.AW600HealthManager;
import com.gallavik.basecomm.util.ConvertUtils;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BaseActivity;
import com.huawei.aw600.test.db.SensorData;
import com.huawei.aw600.utils.FileUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataCollectActivity extends BaseActivity {
    private static final String TAG = "DataCollectActivity";
    /**
     * Device last seen as connected, reused by the reconnect button; it stays null until onResume
     * or baseHandler sees a connection.
     */
    BluetoothDevice lastBluetoothDevice;
    AW600HealthManager aw600HealthManager;
    int screenLight = 0;

    private String sensorDataFileName;

    ProgressDialog mProgressDialog;
    /**
     * Static, so every instance shares the log list; intLogView replaces both fields on each
     * onCreate, and logHandler writes to whichever was set last.
     */
    static ArrayAdapter<String> arrayAdapter;
    static ListView listView;
    boolean isEnableGoBack = true;

    /**
     * True for the 3- and 5-minute buttons; addSensorData then starts a new file suffix every
     * preTime ms.
     */
    boolean isNeedSplitFile = false;
    /**
     * Not reassigned in this class; while true, addSensorData rolls the file suffix instead of
     * disconnecting after avrSpanTime minutes.
     */
    boolean isNeedSaveMore = true;
    boolean isBrushTeeth = false;
    /**
     * Output file suffix, "_" plus the yyyyMMddHHmmss time, set on each confirmed start and each
     * roll-over. It is read when a write runs, so the suffix at write time picks the file.
     */
    String secondeFileName = "";

    /**
     * Length of one file segment in ms: 180000 is 3 minutes, and the 5-minute button sets 300000.
     */
    long preTime = 180000;
    /**
     * Start of the current segment in ms since the epoch; 0 when no timed collection is running.
     */
    long startTime = 0;

    /**
     * True once a collection has been started from the form dialog; onResume uses it to choose
     * which buttons to enable on a live link.
     */
    boolean isTest = false;
    IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {

        @Override
        public void onResponse(byte[] arg0) {
        }

        @Override
        public void onErrorHappen(int arg0, String arg1) {
            Log.d("onErrorHappen", "【 arg1 】" + arg0 + "【 arg1 】" + arg1);
        }

        @Override
        public void onDeviceConnectionStateChanged(int arg0) {
            Log.d("onDeviceXwConnectionChanged", arg0 + "");
            // States 2 and 0 are both treated as a lost link; the message is routed through
            // baseHandler so the button changes and the partial save happen there rather than in
            // this callback.
            if (arg0 != 3 && (arg0 == 2 || arg0 == 0)) {
                baseHandler.sendEmptyMessage(ScanTestActivity.BluetoothStatus.CONNECT_LOST.getMessage());
            }
        }
    };

    int count = 0;
    int testCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_data_collect);
        intLogView();
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void intLogView() {
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.test_message_detail);
        listView = (ListView) findViewById(R.id.test_messageList);
        listView.setAdapter(arrayAdapter);
        listView.setDivider(null);
        arrayAdapter.add("采集APP 子版本信息[更改存储策略]： V 1.8.0，配合V0.4.1手环版本进行修改，过滤V0.4.1为零的协议数据。");
        // getCount() - 1 is the index of the entry just added, so the list scrolls to it.
        listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on every resume and the listener and logHandler are registered
        // again, so registration is refreshed after the scan screen opened by the connect button
        // returns.
        aw600HealthManager = new AW600HealthManager(this);
        aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
        // 3：已连接，2：已断开
        if (aw600HealthManager.getConnectionState() == 3) {
            // With a live link, a running collection keeps the start buttons disabled; otherwise
            // enableConnectBtn(false) disables connecting and enables the collection buttons.
            // States other than 3 and 2 leave the buttons as they are.
            if (isTest) {
                enableSaveBtn(false);
            } else {
                enableConnectBtn(false);
            }
            if (aw600HealthManager != null) {
                lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
            }
        } else if (aw600HealthManager.getConnectionState() == 2) {
            enableConnectBtn(true);
        }
        // Registers logHandler as the receiver of sent and received frame bytes.
        BleconnectionManager.mainRightFragmentHandler(logHandler);
    }

    @Override
    public void baseHandler(Message msg) {
        super.baseHandler(msg);
        // Maps msg.what onto the BluetoothStatus shared with ScanTestActivity; only CONNECTED,
        // CONNECT_LOST and UPDATE_UI are handled here.
        ScanTestActivity.BluetoothStatus bStatus = ScanTestActivity.BluetoothStatus.fromWhat(msg.what);
        switch (bStatus) {
            case CONNECTED:
                //开始时间为0
                startTime = 0;
                //是否刷牙为false
                isBrushTeeth = false;
                // A fresh connection ends any earlier collection: flags are reset, both buffers
                // emptied and the device kept for the reconnect button.
                isEnableGoBack = true;
                isTest = false;
                enableConnectBtn(false);
                clearSensorDatas();
                if (aw600HealthManager != null) {
                    lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
                }
                break;

            case CONNECT_LOST:
                // Resetting startTime and isBrushTeeth ends any timed segment; the list being
                // filled is then written and cleared, so samples received before the drop are
                // kept.
                startTime = 0;
                isBrushTeeth = false;
                isTest = false;
                enableConnectBtn(true);
                saveDataToSDWhileDisconnect();
                break;
            case UPDATE_UI:
                // UPDATE_UI carries the dialog to close in msg.obj; start buttons come back only
                // if the band is still connected.
                AlertDialog dialog = (AlertDialog) msg.obj;
                closeBoard(DataCollectActivity.this);
                dimissDialog(dialog, true);
                if (aw600HealthManager.getConnectionState() == 3) {
                    enableSaveBtn(true);
                }
                break;
        }
    }

    Handler logHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timestamp to the second, used for log lines and as each sample's dateString.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
            String time = sdf.format(new Date());
            byte[] datas = msg.getData().getByteArray("CVALUE");
            // Frames of 0 or 1 bytes are dropped, since the type byte may sit at index 1.
            if (null == datas || datas.length <= 1) {
                return;
            }
            AW600ResponseType responseType;
            // Byte 0 normally holds the response type; when byte 0 is 0x44 the type is read from
            // byte 1 instead.
            if (datas[0] != 0x44) {
                responseType = AW600ResponseType.parseByte(datas[0]);
            } else {
                responseType = AW600ResponseType.parseByte(datas[1]);
            }
            // what 7 is a frame sent to the band and is logged as hex; what 6 is a received frame
            // and is handled by its response type.
            switch (msg.what) {
                case 7:
                    arrayAdapter.add("" + time + " 发送: " + ConvertUtils.byteArrayTohexString(datas));
                    listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
                    break;

                case 6:
                    switch (responseType) {
                        case RESPONE_GSERNSOR:
                            // A sensor frame carries two samples: bytes 1-2 and 9-10 are copied
                            // into g_index and index2, and bytes 3-8 and 11-16 hold X, Y and Z of
                            // each as little-endian 16-bit values.
                            SensorData g_s01 = new SensorData();
                            SensorData g_s02 = new SensorData();
                            byte[] g_index = Arrays.copyOfRange(datas, 1, 3);
                            byte[] g_x_01 = Arrays.copyOfRange(datas, 3, 5);
                            byte[] g_y_01 = Arrays.copyOfRange(datas, 5, 7);
                            byte[] g_z_01 = Arrays.copyOfRange(datas, 7, 9);
                            byte[] index2 = Arrays.copyOfRange(datas, 9, 11);
                            byte[] g_x_02 = Arrays.copyOfRange(datas, 11, 13);
                            byte[] g_y_02 = Arrays.copyOfRange(datas, 13, 15);
                            byte[] g_z_02 = Arrays.copyOfRange(datas, 15, 17);

                            // Example: bytes 0x34 0x12 give X = 0x1234 = 4660, while 0x00 0xFF
                            // give -256 because the high byte keeps its sign.
                            g_s01.g_x = byte2ToInt(g_x_01);
                            g_s01.g_y = byte2ToInt(g_y_01);
                            g_s01.g_z = byte2ToInt(g_z_01);
                            g_s01.dateString = time;
                            g_s01.utc = System.currentTimeMillis();
                            g_s01.index = 0;

                            // A sample whose three axes are all zero is not stored, though the log
                            // counter below still advances.
                            if (g_s01.g_x != 0 || g_s01.g_y != 0 || g_s01.g_z != 0) {
                                addSensorData(g_s01);
                            }

                            g_s02.g_x = byte2ToInt(g_x_02);
                            g_s02.g_y = byte2ToInt(g_y_02);
                            g_s02.g_z = byte2ToInt(g_z_02);
                            g_s02.dateString = time;
                            g_s02.utc = System.currentTimeMillis();
                            g_s02.index = 0;


                            if (g_s02.g_x != 0 || g_s02.g_y != 0 || g_s02.g_z != 0) {
                                addSensorData(g_s02);
                            }

                            // Only one frame in 50 is logged, when sensorCount is 0; the counter
                            // wraps from 50 back to 0, so frames 0, 50, 100 and so on are shown.
                            if (sensorCount == 0) {
                                arrayAdapter.add("[" + time + " 接收 ] " + g_s01.utc +
                                        " X [ " + g_s01.g_x +
                                        " ] Y [ " + g_s01.g_y +
                                        " ] Z [ " + g_s01.g_z + " ]");
                                arrayAdapter.add("[" + time + " 接收 ] " + g_s02.utc +
                                        " X [ " + g_s02.g_x +
                                        " ] Y [ " + g_s02.g_y +
                                        " ] Z [ " + g_s02.g_z + " ]");
                                listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
                                // The whole log is emptied at most once per 20 s, right after the
                                // two new lines were added; clearTime starts at 0, so the first
                                // logged frame empties it.
                                if (System.currentTimeMillis() - clearTime > 20 * 1000) {
                                    clearTime = System.currentTimeMillis();
                                    arrayAdapter.clear();
                                }
                            }
                            sensorCount++;
                            if (sensorCount == 50) {
                                sensorCount = 0;
                            }
                            break;

                        case RESPONE_BAND_INFO:
                            // Needs more than 10 bytes; bytes 3, 5 and 7 are printed as signed
                            // decimals joined with dots, so 0, 4, 1 shows as 0.4.1.
                            if (datas.length > 10) {
                                byte[] bare = Arrays.copyOfRange(datas, 3, 4);
                                byte[] hardware = Arrays.copyOfRange(datas, 5, 6);
                                byte[] software = Arrays.copyOfRange(datas, 7, 8);
                                String soft_v = new StringBuilder().append(bare[0]).append(".").append(hardware[0]).append(".").append(software[0]).toString();
                                arrayAdapter.add("[" + time + " 接收手环 版本信息 ] " + soft_v);
                                listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
                            }
                            break;

                        default:
                            // Any other received type is logged as raw hex.
                            arrayAdapter.add("" + time + " 接收: " + ConvertUtils.byteArrayTohexString(datas));
                            listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Sensor frame counter modulo 50 for the thinned log.
     */
    long sensorCount = 0;
    long indexCount = 0;
    /**
     * Time in ms of the last log clear.
     */
    long clearTime = 0;
    /**
     * Minutes before a timed collection disconnects when isNeedSaveMore is false; 3 gives 180000
     * ms.
     */
    int avrSpanTime = 3;

    public void ViewOnClick(View view) {

        // The three collection buttons only prepare state and open the form dialog; sampling is
        // requested from the band when that dialog is confirmed.
        switch (view.getId()) {
            case R.id.test_clear:
                arrayAdapter.clear();
                listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
                break;
            case R.id.get_device_info:
                AW600Command.sendGetBandInfoMessage();
                break;
            case R.id.test_connect_btn:
                Intent intent=new Intent(DataCollectActivity.this,ScanTestActivity.class);
                startActivity(intent);
                break;
            case R.id.test_re_connect_btn:
                if (aw600HealthManager != null && lastBluetoothDevice != null) {
                    aw600HealthManager.connect(lastBluetoothDevice);
                } else {
                    CustomeToast.createToastConfig().showToast(DataCollectActivity.this, "无连接设备，请点击连接设备按钮");
                }
                break;
            case R.id.test_3_minuter_btn:
                //是否需要写分文件 true
                isNeedSplitFile = true;
                //前一次时间3分钟
                preTime = 180000;
                //后一次的时间
                startTime = System.currentTimeMillis();
                //文件名 null
                sensorDataFileName = null;
                isBrushTeeth = true;
                // If no write is running, both buffers are emptied and filling restarts in the
                // first list. While a write runs, only the list being filled is emptied, leaving
                // the one being written untouched.
                if (!isBusy) {
                    isFirst = true;
                    clearSensorDatas();
                } else {
                    getLastSensorDatas().clear();
                }
                showEditDialog("请输入即将采集数据的文件名称,按取消则取消当次采集");
                break;
            case R.id.test_5_minuter_btn:
                isNeedSplitFile = true;
                // Same as the 3-minute button, but the file rolls every 300000 ms (5 minutes).
                preTime = 300000;
                startTime = System.currentTimeMillis();
                sensorDataFileName = null;
                isBrushTeeth = true;
                if (!isBusy) {
                    isFirst = true;
                    clearSensorDatas();
                } else {
                    getLastSensorDatas().clear();
                }
                showEditDialog("请输入即将采集数据的文件名称,按取消则取消当次采集");
                break;
            case R.id.test_start_btn:
                // Plain start: one suffix for the whole run, because addSensorData only rolls the
                // file when isNeedSplitFile is true.
                isNeedSplitFile = false;
                sensorDataFileName = null;
                isBrushTeeth = false;
                if (!isBusy) {
                    isFirst = true;
                    clearSensorDatas();
                } else {
                    getLastSensorDatas().clear();
                }
                showEditDialog("请输入即将采集数据的文件名称,按取消则取消当次采集");
                break;
            case R.id.test_disconnect_btn:
                // The disconnect and end buttons open the same exit dialog, which saves the
                // partial buffer before disconnecting.
                dialog();
                break;
            case R.id.test_end_btn:
                dialog();
                break;
        }
    }

    private void enableConnectBtn(boolean enable) {
        // Connect and reconnect are enabled exactly when disconnect and the collection buttons are
        // disabled, and the reverse.
        findViewById(R.id.test_connect_btn).setEnabled(enable);
        findViewById(R.id.test_re_connect_btn).setEnabled(enable);
        findViewById(R.id.test_disconnect_btn).setEnabled(!enable);
        findViewById(R.id.test_start_btn).setEnabled(!enable);
        findViewById(R.id.test_3_minuter_btn).setEnabled(!enable);
        findViewById(R.id.test_5_minuter_btn).setEnabled(!enable);
        findViewById(R.id.test_end_btn).setEnabled(!enable);
    }
    
    /*结束采样和设置名称*/
    private void enableSaveBtn(boolean enable) {
        // The end button is set opposite to the three start buttons; the connect buttons are left
        // unchanged.
        findViewById(R.id.test_end_btn).setEnabled(!enable);
        findViewById(R.id.test_start_btn).setEnabled(enable);
        findViewById(R.id.test_3_minuter_btn).setEnabled(enable);
        findViewById(R.id.test_5_minuter_btn).setEnabled(enable);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes two bytes as a little-endian signed 16-bit value, with datas[1] as the high byte and
     * datas[0] masked to 0-255. A null or non-2-byte array yields 0 and a log line.
     */
    private short byte2ToInt(byte[] datas) {
        short value = 0x00;
        if (datas == null || datas.length != 2) {
            LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
            return value;
        }
        value = (short) ((datas[1] << 8) | datas[0] & 0xff);
        return value;
    }

    /**
     * Big-endian counterpart with datas[0] as the high byte, so 0x12 0x34 gives 0x1234 = 4660;
     * other lengths give 0.
     */
    private short byte2ToIntForIndex(byte[] datas) {
        short value = 0x00;
        if (datas == null || datas.length != 2) {
            LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
            return value;
        }
        value = (short) ((datas[0] << 8) | (datas[1] & 0xff));
        return value;
    }

    boolean clearFlag = false;

    private String DATA_TAG = "DataCollect";

    /**
     * Synchronized so choosing the buffer and handing it off happen as one step per sample; the
     * background writer clears its list and resets isBusy on its own thread.
     */
    private synchronized void addSensorData(SensorData sensorData01) {

        long time = System.currentTimeMillis();

        // In timed mode, elapsed time since startTime either rolls the file segment or disconnects
        // the band.
        if (isNeedSplitFile) {
            if (isNeedSaveMore) {
                //分文件采样
                if (time - startTime > preTime) {
                    //时间设为后一次时间
                    startTime = time;
                    // Once more than preTime ms have passed, a new segment starts and the suffix
                    // changes; with preTime 180000, a sample 180001 ms after startTime starts one.
                    // The next write uses the new suffix, including samples buffered before the
                    // change.
                    secondeFileName = "_" + DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMddHHmmss");
                }
            } else {
                // With avrSpanTime 3, this disconnects once more than 180000 ms have passed since
                // startTime.
                if (time - startTime > avrSpanTime * 60 * 1000) {
                    if (aw600HealthManager != null) {
                        aw600HealthManager.disconnect();
                    }
                }
            }
        }

        // While isFirst is true, samples go to the first list. On the 1001st sample with no write
        // running, isFirst flips so new samples go to the second list, and the full first list is
        // written on a new thread; getSensorDatas now returns that full list. If a write is still
        // running, the list grows past 1000 until a sample arrives after isBusy clears.
        if (isFirst) {
            firstsensorDatas.add(sensorData01);
            if (firstsensorDatas.size() > 1000 && !isBusy) {
                isFirst = false;
                isBusy = true;
                LogUtils.e(DATA_TAG, ">> firstsensorDatas.size() > 1000 && !isBusy");
                // The listener on the shared runnable is replaced before each start; it clears the
                // written list and releases isBusy on the worker thread.
                sdcardRunnable.setSavaListner(new onSaveListner() {
                    @Override
                    public void onSaveRelut(boolean reuletCode) {
                        LogUtils.e(DATA_TAG, ">> firstsensorDatas.size " + firstsensorDatas.size() + "  onSaveRelut");
                        firstsensorDatas.clear();
                        isBusy = false;
                    }
                });
                new Thread(sdcardRunnable).start();
            }
        } else {
            // Mirror of the branch above with the lists swapped: when the second list passes 1000,
            // filling returns to the first.
            secondsensorDatas.add(sensorData01);
            if (secondsensorDatas.size() > 1000 && !isBusy) {
                isFirst = true;
                isBusy = true;
                LogUtils.e(DATA_TAG, ">> secondsensorDatas.size() > 1000 && !isBusy");
                sdcardRunnable.setSavaListner(new onSaveListner() {
                    @Override
                    public void onSaveRelut(boolean reuletCode) {
                        LogUtils.e(DATA_TAG, ">> secondsensorDatas.size " + secondsensorDatas.size() + "  onSaveRelut");
                        secondsensorDatas.clear();
                        isBusy = false;
                    }
                });
                new Thread(sdcardRunnable).start();
            }
        }
    }

    /**
     * Selects the list being filled: true means firstsensorDatas.
     */
    boolean isFirst = true;
    /**
     * True from the start of a background write until its listener runs, which blocks another
     * hand-off meanwhile.
     */
    boolean isBusy = false;

    List<SensorData> firstsensorDatas = new ArrayList<SensorData>();
    List<SensorData> secondsensorDatas = new ArrayList<SensorData>();

    /**
     * The list not being filled, which is the one handed to the background write.
     */
    private List<SensorData> getSensorDatas() {
        return isFirst ? secondsensorDatas : firstsensorDatas;
    }

    /**
     * The list currently being filled.
     */
    private List<SensorData> getLastSensorDatas() {
        return isFirst ? firstsensorDatas : secondsensorDatas;
    }

    private void clearSensorDatas() {
        firstsensorDatas.clear();
        secondsensorDatas.clear();
    }

    /**
     * Last accepted form values, used to pre-fill the dialog and reset to empty on cancel.
     */
    String name = "";
    String height = "";
    String weight = "";
    String ware = "";
    String task = "";


    /**
     * Builds the form with five fields pre-filled from the last accepted values. Confirming with
     * every field filled sets the file name and asks the band for sensor data. Confirming with a
     * blank field keeps the dialog open, and cancelling drops the list being filled.
     */
    @SuppressWarnings("deprecation")
    public void showEditDialog(final String title) {
        // Only one form dialog at a time: a showing one is dismissed before the dialog field is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.test_dialog, null);
        final EditText editTextName = (EditText) view.findViewById(R.id.edit_name);
        editTextName.setText(name + "");
        final EditText editTextHeight = (EditText) view.findViewById(R.id.edit_height);
        editTextHeight.setText(height + "");
        final EditText editTextWeight = (EditText) view.findViewById(R.id.edit_weight);
        editTextWeight.setText(weight + "");
        final EditText editTextWare = (EditText) view.findViewById(R.id.edit_ware);
        editTextWare.setText(ware + "");
        final EditText editTextTask = (EditText) view.findViewById(R.id.edit_task);
        editTextTask.setText(task + "");

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(DataCollectActivity.this);
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                indexCount = 0;
                //点击确定后获取所有数据
                String contact = getEditText(editTextName, editTextHeight, editTextWeight, editTextWare, editTextTask);
                // getEditText returns null if any field is blank; dimissDialog(arg0, false) then
                // keeps the dialog on screen so the entry can be corrected.
                if (contact == null || contact.trim().equals("")) {
                    CustomeToast.createToastConfig().showToast(DataCollectActivity.this, "编辑框不能为空，请重新输入！" + contact);
                    dimissDialog(arg0, false);
                } else {
                    // The joined form values become the file name prefix; secondeFileName is
                    // appended when each write runs.
                    sensorDataFileName = contact;
                    ((InputMethodManager) DataCollectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
                    dimissDialog(arg0, true);
                    // Each call from ViewOnClick passes this prompt, so confirming from those
                    // buttons starts sampling: a fresh suffix is set, going back is marked off and
                    // the band is asked for sensor data.
                    if (title.equals("请输入即将采集数据的文件名称,按取消则取消当次采集")) {
                        //点击采样按钮 开始
                        isTest = true;
                        secondeFileName = "_" + DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMddHHmmss");
                        isEnableGoBack = false;
                        AW600Command.sendGetSensorData();
                        //禁用开始采样按钮，启用结束按钮
                        enableSaveBtn(false);
                    }
                }

            }
        });
        // Cancel clears only the list being filled and forgets the form values; sensorDataFileName
        // stays as the button left it.
        mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ((InputMethodManager) DataCollectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
                dimissDialog(arg0, true);
                isEnableGoBack = true;
                getLastSensorDatas().clear();
                name = "";
                height = "";
                weight = "";
                ware = "";
                task = "";
            }
        });

        // Kept in a field so a later showEditDialog call can dismiss this one.
        dialog = mAlertDialog.create();
        dialog.setTitle(title);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) DataCollectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextName, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();
        // Not cancelable, so the back key cannot close it; the key listener below also consumes
        // the search key.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;  //默认返回 false
            }
        });
    }

    /**
     * Called by sdCardRunnable after a write; run() always passes true.
     */
    public interface onSaveListner {
        public void onSaveRelut(boolean reuletCode);
    }

    /**
     * 在子线程中保存数据
     */
    public class sdCardRunnable implements Runnable {

        /**
         * Set by addSensorData before each start; one runnable instance is reused for every write.
         * As an inner class it reads sensorDataFileName, secondeFileName and the buffers when it
         * runs, not when it is started.
         */
        onSaveListner mOnSaveListner;

        public void setSavaListner(onSaveListner savaListner) {
            mOnSaveListner = savaListner;
        }

        @Override
        public void run() {
            // The listener is called on this worker thread after the write returns, so the list
            // clear and the isBusy reset happen there.
            saveDataToSD();
            //保存完毕后调用此方法
            if (mOnSaveListner != null)
                mOnSaveListner.onSaveRelut(true);
        }

    }

    sdCardRunnable sdcardRunnable = new sdCardRunnable();

    AlertDialog dialog = null;

    public String getEditText(EditText... editText) {
        // Needs exactly five fields in the order name, height, weight, ware, task, and returns
        // null on a wrong count or at the first blank field. Each non-blank value is stored before
        // the next is checked, so earlier entries are remembered even when a later one is blank.
        // Example: n, 170, 60, w, t joins to n_170_60_w_t.
        String contact = null;
        if (editText == null || editText.length != 5) {
            return contact;
        }

        String name = editText[0].getText().toString();
        if (name == null || name.trim().equals("")) {
            return contact;
        } else {
            this.name = name;
        }

        String height = editText[1].getText().toString();
        if (height == null || height.trim().equals("")) {
            return contact;
        } else {
            this.height = height;
        }

        String weight = editText[2].getText().toString();
        if (weight == null || weight.trim().equals("")) {
            return contact;
        } else {
            this.weight = weight;
        }

        String ware = editText[3].getText().toString();
        if (ware == null || ware.trim().equals("")) {
            return contact;
        } else {
            this.ware = ware;
        }

        String task = editText[4].getText().toString();
        if (task == null || task.trim().equals("")) {
            return contact;
        } else {
            this.task = task;
        }

        contact = name + "_" + height + "_" + weight + "_" + ware + "_" + task;
        return contact;
    }

    /**
     * 通过反射设置对话框的 mShowing 状态，用于控制点击按钮后对话框是否关闭
     */
    public void dimissDialog(DialogInterface dialog, boolean isDimiss) {
        // Writes the mShowing field declared on Dialog, the superclass of AlertDialog, by
        // reflection. With false, Dialog.dismiss() treats the dialog as not showing and does
        // nothing, so it stays on screen, including after the automatic dismiss that follows a
        // button click; with true, dismissal proceeds. If reflection fails, the dialog closes only
        // when isDimiss is true.
        try {
            Field field = dialog.getClass()
                    .getSuperclass().getDeclaredField(
                            "mShowing"
                    );
            field.setAccessible(true);
            field.set(dialog, isDimiss);
            dialog.dismiss();
        } catch (Exception ex) {
            if (isDimiss) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 关闭键盘事件
     */
    public static void closeBoard(Context mcontext) {
        // toggleSoftInput flips the keyboard's visibility rather than only hiding it; isActive()
        // skips the call when no input method is active.
        InputMethodManager imm =
                (InputMethodManager) mcontext.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
        }
    }

    public static void hideSystemKeyBoard(Context mcontext) {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Also toggles rather than hides, with the same HIDE_NOT_ALWAYS flag as closeBoard.
        imm.toggleSoftInput(
                InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public void saveDataToSD() {
        //进入保存数据
        LogUtils.e(TAG, "************saveDataToSD()*************save datas***********************");
        // Writes the list not being filled under the form name plus the current suffix; it runs on
        // the worker thread started by addSensorData.
        FileUtils.writeG_SensorToSDK(this, sensorDataFileName + secondeFileName, getSensorDatas());
    }

    /**
     * 当蓝牙断开时，会进入这里进行数据保存
     */
    public void saveDataToSDWhileDisconnect() {
        // Writes the list being filled, not the one a background write may hold.
        LogUtils.e(TAG, "**********saveDataToSDWhileDisconnect()***************save datas***********************");
        // Writes the partial buffer and then empties it. The exit dialog calls this before
        // disconnecting, so the save triggered later by CONNECT_LOST finds that buffer already
        // cleared.
        FileUtils.writeG_SensorToSDK(this, sensorDataFileName + secondeFileName, getLastSensorDatas());
        getLastSensorDatas().clear();
    }

    public void saveSingleDataToSD(SensorData sensorData01, SensorData sendData02) {
        // Writes two samples under the form name alone, without secondeFileName.
        FileUtils.writeSingleG_SensorToSDK(this, sensorDataFileName, sensorData01, sendData02);
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when a manager exists and reports a state other than 3 (connected);
        // otherwise a toast asks to disconnect first.
        if (aw600HealthManager != null && aw600HealthManager.getConnectionState() != 3) {
            super.onBackPressed();
        } else {
            CustomeToast.createToastConfig().showToast(DataCollectActivity.this, "断开蓝牙后可退出");
        }
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DataCollectActivity.this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击断开按钮后调用此方法
                saveDataToSDWhileDisconnect();
                if (aw600HealthManager != null) {
                    aw600HealthManager.disconnect();
                }
                dialog.dismiss();
            }
        });
        // Continuing just closes the dialog and leaves the collection state untouched.
        builder.setNegativeButton("继续采集", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
