/*
 * Drives a Bluetooth LE test screen for a band. It keeps a scrolling log list, turns button clicks
 * into raw command bytes sent through AW600Command, and decodes the sent and received packets that
 * the connection layer hands to logHandler. Received packets are typed by their leading bytes into
 * AW600ResponseType, then parsed into sport, sleep, status, gesture and accelerometer records that
 * go to the list and to files through FileUtils. Connection changes come in on
 * onDeviceStateListener and are reposted as BluetoothStatus messages; baseHandler(Message) reacts
 * to them, and in log-collection mode it saves sensor data and schedules connectRunnable to
 * reconnect. Accelerometer samples are double-buffered and flushed on worker threads, and UV
 * readings are collected for a five-second countdown and then reduced to a level.
 */
package com.huawei.aw600.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.connection.BleconnectionManager;
import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.message.AW600ResponseType;
import com.aw600.bluetooth.service.AW600HealthManager;
import com.aw600.bluetooth.service.AW600Service;
import com.aw600.bluetooth.service.BandDataParse;
import com.gallavik.basecomm.util.ConvertUtils;
import com.health.baseadpter.entity.SleepData;
import com.health.baseadpter.entity.SportData;
import com.health.baseadpter.entity.UVInfo;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BaseActivity;
import com.huawei.aw600.test.ScanTestActivity.BluetoothStatus;
import com.huawei.aw600.test.db.SensorData;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.FileUtils;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.LogUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Bluetooth2012Activity extends BaseActivity {
	/**
	 * Tag used for LogUtils output and for the reconnect entry written to the SD log.
	 */
	private static final String TAG = "DataCollectActivity";
	/**
	 * Backs the on-screen log. Most paths add a line and then scroll to the last row; several
	 * paths clear it to keep it short.
	 */
	ArrayAdapter<String> arrayAdapter;
	ListView listView;
	ProgressDialog mProgressDialog;
	/**
	 * Rebuilt on every onResume, together with its two listeners.
	 */
	AW600HealthManager aw600HealthManager;
	/**
	 * Collects formatted records from RESPONE_LOG_DATAS packets. On RESPONE_LOG_END it is swapped
	 * for a fresh list so the writer thread owns the old one. It is also cleared on every connect
	 * and every lost connection.
	 */
	List<String> logFor2012Datas = new ArrayList<String>();

	Button changeModeBtn;
	/**
	 * Device that connectRunnable reconnects to. It is set each time a connection is confirmed, in
	 * onResume and in the CONNECTED case.
	 */
	BluetoothDevice lastBluetoothDevice;
	/**
	 * File name typed into showEditDialog. A null value means there is no collection file, and
	 * saveDataToSDWhileDisconnected then writes nothing.
	 */
	String sensorDataFileName;
	long brushTeethCount = 0;
	int testCount = 0;// 测试次数 ，程序打开断开就认为是一次

	// 开始测试时的系统时间
	long startTimeUTC = 0;

	/**
	 * Maps the manager's numeric connection states onto BluetoothStatus messages for
	 * baseHandler(Message). States other than 0, 1, 3, 4 and 6 are ignored.
	 */
	IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {

		@Override
		public void onResponse(byte[] datas) {

		}

		@Override
		public void onErrorHappen(int arg0, String arg1) {
			Log.d("onErrorHappen", "【 arg1 】" + arg0 + "【 arg1 】" + arg1);

		}

		@Override
		public void onDeviceConnectionStateChanged(int arg0) {
			Log.d("onDeviceConnectionStateChanged", arg0 + "");

			// States 3 and 0 also close the toast dialog, for example the one opened by the log
			// button. States 1, 4 and 6 only post a status.
			if (arg0 == 3)
			{
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED.getMessage());
				AW600CustomeDialog.getInstance().closeToastDialog();
			} else if (arg0 == 0)
			{
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_LOST.getMessage());
				AW600CustomeDialog.getInstance().closeToastDialog();
			} else if (arg0 == 1)
			{
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTING.getMessage());
			} else if (arg0 == 4)
			{
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTION_BUSY.getMessage());
			} else if (arg0 == 6)
			{
				baseHandler.sendEmptyMessage(BluetoothStatus.NOTIFICATION_FAILED.getMessage());
			}

		}
	};

	/**
	 * Set when a capture file name is confirmed and cleared by the disconnect button. While it is
	 * true, each connect resends 0x39, and each lost connection saves the active sensor buffer and
	 * schedules a reconnect.
	 */
	boolean isGetLogMode = false;
	/**
	 * Posted on baseHandler reconnectSpanTime ms after a connection is lost in log mode. It
	 * reconnects to lastBluetoothDevice, or notes in the list that no device is known.
	 */
	Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {

			// Counts toward the list reset that checkListViewLog makes on every 50th call.
			checkListViewLog();
			LogUtils.writeToSD(TAG, "0", "", "开始执行重连，距离复位间隔时间：" + reconnectSpanTime + "毫秒", 0);
			arrayAdapter.add("开始执行重连，距离复位间隔时间：" + reconnectSpanTime + "毫秒");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			if (aw600HealthManager != null && lastBluetoothDevice != null) {
				aw600HealthManager.connect(lastBluetoothDevice);
			} else {
				arrayAdapter.add("无设备，请搜索后连接");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}
		}
	};
	int clearCount = 0;

	/**
	 * Numbers the single-click gesture lines written to file. It keeps counting for the whole life
	 * of the activity.
	 */
	int clickCount = 0;
	int count = 0;
	/**
	 * Read from test_edit_number. It falls back to 1000 when the text is not an integer.
	 */
	int spanTime = 1000;
	/**
	 * Delay before connectRunnable runs. It starts at 5000 ms, but invalid input resets it to 2000
	 * ms.
	 */
	int reconnectSpanTime = 5000;

	EditText spanTimeEditText;
	EditText reconnectEditText;
	/**
	 * Time of the last list clear made by the RESPONE_G branch.
	 */
	long clearTime = 0;
	@SuppressLint("HandlerLeak")
	Handler logHandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			String time = dataFormat.format(new Date());
			byte[] datas = msg.getData().getByteArray("CVALUE");
			switch (msg.what) {
			case 7:
				arrayAdapter.add(time + " 发送: " + ConvertUtils.byteArrayTohexString(datas));
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				break;
			case 6:
				// Only received packets advance the 50-call clear counter.
				checkListViewLog();
				arrayAdapter.add(time + " 接收: " + ConvertUtils.byteArrayTohexString(datas));
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				break;
			}
			// Null or empty payloads stop here, after the echo.
			if (datas == null || datas.length == 0) {
				return;
			}
			AW600ResponseType bandDataType = null;
			if (datas != null && datas.length > 1) {
				// Header rules: a first byte of B2, B1, CD or CE is the type and is stripped. A
				// first byte of 0x44 is a prefix whose next byte is the type, and both are
				// stripped when more bytes follow; for example 44 T 01 02 gives type T and payload
				// 01 02. A first byte of C3 is the type and two bytes are stripped. Any other
				// first byte leaves the type null and ends handling.
				if (((datas[0] & 0xFF) == 0xB2) || ((datas[0] & 0xFF) == 0xB1) || ((datas[0] & 0xFF) == 0xCD)
						|| ((datas[0] & 0xFF) == 0xCE)) {
					bandDataType = AW600ResponseType.parseByte(datas[0]);
					datas = Arrays.copyOfRange(datas, 1, datas.length);
				} else if ((datas[0] & 0xFF) == 0x44) {
					bandDataType = AW600ResponseType.parseByte(datas[1]);
					// For a two-byte 0x44 packet the array is kept whole, so the cases below still
					// see both header bytes.
					if (datas.length > 2) {
						datas = Arrays.copyOfRange(datas, 2, datas.length);
					}
				} else if ((datas[0] & 0xFF) == 0xC3) {
					bandDataType = AW600ResponseType.parseByte(datas[0]);
					datas = Arrays.copyOfRange(datas, 2, datas.length);
				}

			} else if (datas != null && datas.length == 1) {
				// A one-byte packet is only a type. The cases below then see that same single byte
				// as their payload.
				bandDataType = AW600ResponseType.parseByte(datas[0]);
			}
			if (bandDataType == null) {
				return;
			}
			// Only what==6 is decoded. Echoes of sent bytes never reach the cases below.
			switch (msg.what) {
			case 6:
				switch (bandDataType) {
				// The same payload is tried as both sport data and sleep data. utc comes from
				// whichever of the two parses last, and stays 0 when neither does, so the saved
				// line is then stamped from UTC time 0.
				case RESPONE_HEALTHDATA: {
					SportData sportData = BandDataParse.getInstance(Bluetooth2012Activity.this).parseSportData(datas);
					int utc = 0;
					String detail = "";
					if (sportData != null) {
						utc = (int) sportData.getTime();
						arrayAdapter.add(time + " 接收: " + sportData.toString());
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
						// Locale.US keeps a dot as the decimal separator. getKCal is divided by
						// 10, so 123 prints as 12.30.
						DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
						detail = "stepValue = " + sportData.getSteps() + " kcal = "
								+ decimalFormat.format(sportData.getKCal() / 10.0f) + " distance = "
								+ sportData.getDistance();
					} else {
						arrayAdapter.add(time + " 接收: 步数为0");
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					}
					SleepData sleepData = BandDataParse.getInstance(Bluetooth2012Activity.this).parseSleepData(datas);
					if (sleepData != null) {
						utc = (int) sleepData.getTime();
						arrayAdapter.add(time + " 接收: " + sleepData.toString());
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					}
					// utc is in seconds. Multiplying by 1000L does the arithmetic in long, so an
					// int seconds value cannot overflow when turned into milliseconds.
					saveHealthDataToSD(DateConvertUtils.convertUTCToUser(utc * 1000L, "yyyyMMdd HH:mm:ss") + "\t"
							+ ConvertUtils.byteArrayTohexString(datas) + "\t" + detail + "\n");
					break;
				}
				// Sends 0xB6, then hands the collected records to a new writer thread and swaps in
				// an empty list, so records arriving during the write are not lost or mixed in.
				// The callback clears the written list and posts UNKNOWN. With nothing collected,
				// it only closes the waiting dialog.
				case RESPONE_LOG_END:
					AW600Command.sendCommand(new byte[] { (byte) 0xB6 });
					if (logFor2012Datas != null && logFor2012Datas.size() > 0) {
						final List<String> savedLogs = logFor2012Datas;
						logFor2012Datas = new ArrayList<String>();
						sdcard2012Runnable = new sdCard2012Runnable();
						sdcard2012Runnable.mLogDatas = savedLogs;
						sdcard2012Runnable.setSavaListner(new onSaveListner() {
							@Override
							public void onSaveRelut(boolean reuletCode) {
								savedLogs.clear();
								// Runs on the writer thread. The UI work is done when baseHandler
								// handles UNKNOWN.
								baseHandler.obtainMessage(BluetoothStatus.UNKNOWN.getMessage()).sendToTarget();
							}

						});
						new Thread(sdcard2012Runnable).start();
					} else {
						AW600CustomeDialog.getInstance().closeToastDialog();
					}
					break;
				case RESPONE_BAND_INFO:
					// The version comes from payload bytes 1, 3 and 5, printed as signed bytes
					// joined by dots; bytes 1, 2, 3 there print "1.2.3". Packets of 10 bytes or
					// fewer are ignored.
					if (datas.length > 10) {
						byte[] firstByte = Arrays.copyOfRange(datas, 1, 2);
						byte[] secondeByte = Arrays.copyOfRange(datas, 3, 4);
						byte[] thirdByte = Arrays.copyOfRange(datas, 5, 6);
						String versionNumber = firstByte[0] + "." + secondeByte[0] + "." + thirdByte[0];
						arrayAdapter.add("[" + time + " 接收 版本信息 ] " + versionNumber);
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					}
					break;
				// Replies with 0x91, then after 2 seconds notes success and disconnects, if a
				// manager exists at that time.
				case RESPONE_CHANGE_MAC:
					AW600Command.sendCommand(new byte[] { (byte) 0x91 });
					logHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (aw600HealthManager != null) {
								arrayAdapter.add("更新MAC成功");
								listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
								aw600HealthManager.disconnect();
							}

						}
					}, 2000);
					break;
				// Disconnects and closes the screen. With a null manager nothing happens.
				case RESPONE_2012_DISCONNECT:
					if (aw600HealthManager != null) {
						aw600HealthManager.disconnect();
						Toast.makeText(Bluetooth2012Activity.this, "获取2012LOG完成，自动退出", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				case RESPONE_LOG_DATAS:

					// Exactly 16 bytes hold two records, each a 4-byte big-endian UTC seconds
					// value followed by a 4-byte code. Both records become "time\tHEX" lines
					// stored together as one list entry. Packets of any other length are dropped.
					if (datas != null && datas.length == 16) {
						byte[] btTime01 = Arrays.copyOfRange(datas, 0, 4);
						byte[] code01 = Arrays.copyOfRange(datas, 4, 8);
						byte[] btTime02 = Arrays.copyOfRange(datas, 8, 12);
						byte[] code02 = Arrays.copyOfRange(datas, 12, 16);
						int timeValue01 = bytesToInt32(btTime01);
						int timeValue02 = bytesToInt32(btTime02);
						String log = DateConvertUtils.convertUTCToUser(timeValue01 * 1000L, "yyyy-MM-dd HH:mm:ss")
								+ "\t" + ConvertUtils.byteArrayTohexString(code01) + "\n";

						log += DateConvertUtils.convertUTCToUser(timeValue02 * 1000L, "yyyy-MM-dd HH:mm:ss") + "\t"
								+ ConvertUtils.byteArrayTohexString(code02) + "\n";
						if (log != null) {
							logFor2012Datas.add(log);
						}
					}

					break;
				case RESPONE_2012_STATUS:
					// Needs at least 19 bytes. Bytes 0-3 are big-endian UTC seconds and bytes 4-18
					// are unsigned counters written with their labels. Any longer tail appears
					// only in the full hex dump.
					if (datas.length > 18) {
						int timeValue01 = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16)
								+ ((datas[2] & 0xFF) << 8) + (datas[3] & 0xFF);

						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(DateConvertUtils.convertUTCToUser(timeValue01 * 1000L, "yyyyMMdd HH:mm:ss"))
								.append("\t").append(ConvertUtils.byteArrayTohexString(datas)).append("\t")
								.append("Status_Num.unknow_m = ").append(datas[4] & 0xFF).append("\t")
								.append("Status_Num.unknow_l = ").append(datas[5] & 0xFF).append("\t")
								.append("Status_Num.unknow_h = ").append(datas[6] & 0xFF).append("\t")
								.append("Status_Num.walk_s = ").append(datas[7] & 0xFF).append("\t")
								.append("Status_Num.walk_f = ").append(datas[8] & 0xFF).append("\t")
								.append("Status_Num.run_s = ").append(datas[9] & 0xFF).append("\t")
								.append("Status_Num.run_f = ").append(datas[10] & 0xFF).append("\t")
								.append("Status_Num.unpacked = ").append(datas[11] & 0xFF).append("\t")
								.append("Status_Num.climb = ").append(datas[12] & 0xFF).append("\t")
								.append("Status_Num.riding = ").append(datas[13] & 0xFF).append("\t")
								.append("Status_Num.sleep_s = ").append(datas[14] & 0xFF).append("\t")
								.append("Status_Num.sleep_d = ").append(datas[15] & 0xFF).append("\t")
								.append("Status_Num.unpacked_s = ").append(datas[16] & 0xFF).append("\t")
								.append("Status_Num.vehical_maybe = ").append(datas[17] & 0xFF).append("\t")
								.append("Status_Num.conistent_low = ").append(datas[18] & 0xFF).append("\t").append("\n");

						save2012StatusToSD(stringBuilder.toString());
					}
					break;
				case RESPONE_2012_TO_BT_AVE_400MS:
					// Needs at least 13 bytes. Bytes 0-3 are the time, bytes 4-6 are single
					// unsigned bytes, and bytes 7-8, 9-10 and 11-12 are big-endian 16-bit values;
					// 0x01 0x2C gives 300.
					if (datas.length > 12) {
						int timeValue01 = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16)
								+ ((datas[2] & 0xFF) << 8) + (datas[3] & 0xFF);

						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(DateConvertUtils.convertUTCToUser(timeValue01 * 1000L, "yyyyMMdd HH:mm:ss"))
								.append("\t").append(ConvertUtils.byteArrayTohexString(datas)).append("\t")
								.append("2012_ret = ").append(datas[4] & 0xFF).append("\t")
								.append("2012_steps_info = ").append(datas[5] & 0xFF).append("\t")
								.append("2012_current_status = ").append(datas[6] & 0xFF).append("\t")
								.append("2012_calorie_info = ")
								.append((((datas[7] & 0xFF) << 8) + (datas[8] & 0xFF))).append("\t")
								.append("2012_distance_info = ")
								.append((((datas[9] & 0xFF) << 8) + (datas[10] & 0xFF))).append("\t")
								.append("2012_log_state_count = ")
								.append((((datas[11] & 0xFF) << 8) + (datas[12] & 0xFF))).append("\t").append("\n");
						save2012ToBTAve400msLog(stringBuilder.toString());
					}
					break;
				case RESPONE_G:
					// Exactly 14 bytes hold two samples of three little-endian signed axes (bytes
					// 0-5 and 6-11) that share a big-endian index at bytes 12-13. Both samples get
					// the same wall-clock time, are buffered for file saving and are shown in the
					// list.
					if (datas.length == 14) {
						byte[] index = Arrays.copyOfRange(datas, 12, 14);
						byte[] xValue01 = Arrays.copyOfRange(datas, 0, 2);
						byte[] yValue01 = Arrays.copyOfRange(datas, 2, 4);
						byte[] zValue01 = Arrays.copyOfRange(datas, 4, 6);

						SensorData sensorData01 = new SensorData();
						sensorData01.g_x = byte2ToShort(xValue01);
						sensorData01.g_y = byte2ToShort(yValue01);
						sensorData01.g_z = byte2ToShort(zValue01);
						sensorData01.dateString = time;
						sensorData01.utc = System.currentTimeMillis();
						sensorData01.index = ((index[0] & 0xFF) << 8) + (index[1] & 0xFF);
						addSensorData(sensorData01);

						byte[] xValue02 = Arrays.copyOfRange(datas, 6, 8);
						byte[] yValue02 = Arrays.copyOfRange(datas, 8, 10);
						byte[] zValue02 = Arrays.copyOfRange(datas, 10, 12);

						SensorData sensorData02 = new SensorData();
						sensorData02.g_x = byte2ToShort(xValue02);
						sensorData02.g_y = byte2ToShort(yValue02);
						sensorData02.g_z = byte2ToShort(zValue02);
						sensorData02.dateString = time;
						sensorData02.utc = System.currentTimeMillis();
						sensorData02.index = ((index[0] & 0xFF) << 8) + (index[1] & 0xFF);
						addSensorData(sensorData02);

						String dataToauch = "[" + time + " 接收 ] " + " X [ " + sensorData01.g_x + " ] Y [ "
								+ sensorData01.g_y + " ] Z [ " + sensorData01.g_z + " ]";
						arrayAdapter.add(dataToauch);

						dataToauch = "[" + time + " 接收 ] " + " X [ " + sensorData02.g_x + " ] Y [ "
								+ sensorData02.g_y + " ] Z [ " + sensorData02.g_z + " ]";
						arrayAdapter.add(dataToauch);
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);

					}
					// Runs for every RESPONE_G packet, whatever its length. It clears the list at
					// most once every 2 seconds, so the stream of samples cannot grow it without
					// limit.
					if (System.currentTimeMillis() - clearTime > 2000) {
						clearTime = System.currentTimeMillis();
						arrayAdapter.clear();
					}
					break;
				case RESPONE_GSERNSOR: {
					// Reads 17 bytes: byte 0 is skipped, then come two samples, each a big-endian
					// 16-bit index followed by three little-endian axes. These samples are only
					// displayed, not buffered.
					byte[] index = Arrays.copyOfRange(datas, 1, 3);
					byte[] xValue01 = Arrays.copyOfRange(datas, 3, 5);
					byte[] yValue01 = Arrays.copyOfRange(datas, 5, 7);
					byte[] zValue01 = Arrays.copyOfRange(datas, 7, 9);

					SensorData sensorData01 = new SensorData();
					sensorData01.g_x = byte2ToShort(xValue01);
					sensorData01.g_y = byte2ToShort(yValue01);
					sensorData01.g_z = byte2ToShort(zValue01);
					sensorData01.dateString = time;
					sensorData01.utc = System.currentTimeMillis();
					sensorData01.index = bytesToInt16(index);

					byte[] index02 = Arrays.copyOfRange(datas, 9, 11);
					byte[] xValue02 = Arrays.copyOfRange(datas, 11, 13);
					byte[] yValue02 = Arrays.copyOfRange(datas, 13, 15);
					byte[] zValue02 = Arrays.copyOfRange(datas, 15, 17);

					SensorData sensorData02 = new SensorData();
					sensorData02.g_x = byte2ToShort(xValue02);
					sensorData02.g_y = byte2ToShort(yValue02);
					sensorData02.g_z = byte2ToShort(zValue02);
					sensorData02.dateString = time;
					sensorData02.utc = System.currentTimeMillis();
					sensorData02.index = bytesToInt16(index02);

					String dataToauch = "[" + time + " 接收 ] " + sensorData01.utc + " X [ "
							+ sensorData01.g_x + " ] Y [ " + sensorData01.g_y + " ] Z [ "
							+ sensorData01.g_z + " ]";
					arrayAdapter.add(dataToauch);
					String dataToauch2 = "[" + time + " 接收 ] " + sensorData02.utc + " X [ "
							+ sensorData02.g_x + " ] Y [ " + sensorData02.g_y + " ] Z [ "
							+ sensorData02.g_z + " ]";
					arrayAdapter.add(dataToauch2);
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					break;
				}
				case RESPONE_SINGLE_CLICK:
					// 单击手势数据
					if (datas.length == 6) {
						// Exactly 6 bytes: 4-byte big-endian UTC seconds, then the high and low
						// gesture bytes. Each accepted packet increments clickCount, which leads
						// the saved line.
						int timeValue01 = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16)
								+ ((datas[2] & 0xFF) << 8) + (datas[3] & 0xFF);

						clickCount++;
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(clickCount).append("\t")
								.append(DateConvertUtils.convertUTCToUser(timeValue01 * 1000L, "yyyyMMdd HH:mm:ss"))
								.append("\t").append(ConvertUtils.byteArrayTohexString(datas)).append("\t")
								.append("GestureDatH = ").append(datas[4] & 0xFF).append("\t")
								.append("GestureDatL = ").append(datas[5] & 0xFF).append("\n");

						saveSingleClickLog(stringBuilder.toString());
					}
					break;
				}
				break;
			}

		}
	};

	/**
	 * Little-endian signed 16 bits. Byte 1 is the high byte with its sign kept, and byte 0 is the
	 * unsigned low byte; {0x10, 0xFF} gives -256 + 16 = -240. Null input or a wrong length returns
	 * 0 after a debug log.
	 */
	private short byte2ToShort(byte[] datas) {
		short result = 0;
		if (datas == null || datas.length != 2) {
			LogUtils.d("DataCollectActivity", "byte2ToInt() datas == null || datas.length != 2");
		} else {
			result = (short) (((datas[1] << 8) + (datas[0] & 0xFF)));
		}
		return result;
	}

	/**
	 * Big-endian 32 bits from exactly four bytes; 00 00 01 00 gives 256. Any other length returns
	 * 0.
	 */
	private int bytesToInt32(byte[] datas) {
		int result = 0;
		if (datas == null || datas.length != 4) {
			LogUtils.d("DataCollectActivity", "byte2ToInt() datas == null || datas.length != 2");
		} else {

			result = ((datas[0] & 0xFF) << 24) + ((datas[1] & 0xFF) << 16) + ((datas[2] & 0xFF) << 8)
					+ (datas[3] & 0xFF);
		}
		return result;
	}

	/**
	 * Big-endian signed 16 bits: byte 0 is the signed high byte and byte 1 the unsigned low byte;
	 * {0x01, 0x02} gives 258. A wrong length returns 0.
	 */
	private short bytesToInt16(byte[] datas) {
		short result = 0;
		if (datas == null || datas.length != 2) {
			LogUtils.d("DataCollectActivity", "byte2ToInt() datas == null || datas.length != 2");
		} else {
			result = (short) ((datas[0] << 8) + ((datas[1] & 0xFF)));
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bluetooth_2012);
		// Must run before anything touches arrayAdapter, listView or the edit boxes.
		intLogView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void intLogView() {
		spanTimeEditText = (EditText) findViewById(R.id.test_edit_number);
		reconnectEditText = (EditText) findViewById(R.id.test_edit_reconnect_time);
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.test_message_detail);
		listView = ((ListView) findViewById(R.id.test_messageList));
		listView.setAdapter(arrayAdapter);
		listView.setDivider(null);
		mProgressDialog = new ProgressDialog(this);
		arrayAdapter.add("V0.1.0 提取2012算法LOG测试版本");
		listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		changeModeBtn = (Button) findViewById(R.id.test_change_mode_btn);
		// The button text doubles as the mode state that ViewOnClick compares against. These two
		// strings must match there exactly.
		changeModeBtn.setText("正常模式，点击切换测试模式");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager and its listeners are made on each resume. logHandler is handed to
		// BleconnectionManager at the end.
		aw600HealthManager = new AW600HealthManager(this);

		aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
		aw600HealthManager.setOnUVDataListener(onUVDatasListener);
		// When the manager already reports state 3, this starts a test session: it records the
		// start time, resets testCount, remembers the device and posts CONNECTED as if the link
		// had just come up. Otherwise it only enables the connect button.
		if (aw600HealthManager.getConnectionState() == 3) {
			startTimeUTC = System.currentTimeMillis();
			testCount = 0;
			enableConnectBtn(false);
			// 连接成功是保存当前连接的设备
			if (aw600HealthManager != null) {
				lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
			}
			changeModeBtn.setText("正常模式，点击切换测试模式");
			arrayAdapter.add("开始进入测试：当前时间：" + DateConvertUtils.convertUTCToUser(startTimeUTC, "yyyy-MM-dd HH:mm"));
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED.getMessage());
			AW600CustomeDialog.getInstance().closeToastDialog();
		} else {
			enableConnectBtn(true);
		}

		BleconnectionManager.mainRightFragmentHandler(logHandler);
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		BluetoothStatus bluetoothStatus = BluetoothStatus.fromWhat(msg.what);
		switch (bluetoothStatus) {
		case CONNECTED:
			if (aw600HealthManager != null) {
				// 连接成功是保存当前连接的设备
				lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
			}
			// In log mode, each connect resends 0x39, the same byte that showEditDialog sends when
			// collection starts.
			if (isGetLogMode) {
				AW600Command.sendCommand(new byte[] { (byte) 0x39 });
			}
			arrayAdapter.add("已连接成功");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			logFor2012Datas.clear();
			enableConnectBtn(false);
			break;
		// On a lost connection this stops any pending reconnect and the UV countdown. In log mode
		// it also saves the active buffer to the chosen file, calls preventReconnect on the
		// service (ignoring any exception) and schedules connectRunnable. Together these form a
		// loop of disconnect, save and reconnect.
		case CONNECT_LOST:
			enableConnectBtn(true);

			logFor2012Datas.clear();

			// Removing first keeps only one reconnect queued when losses arrive close together.
			removeCallBacksForBaseHandler();

			timeCountHandler.removeCallbacks(timeCountRunnable);

			if (isGetLogMode) {
				saveDataToSDWhileDisconnected(sensorDataFileName);
				try {
					AW600Service.getServiceReference().preventReconnect();
				} catch (Exception e) {
				}
				baseHandler.postDelayed(connectRunnable, reconnectSpanTime);
			}
			break;
		case UPDATE_UI:
			AW600CustomeDialog.getInstance().closeToastDialog();
			// Expects msg.obj to be an AlertDialog. The dialog is force-closed, and sensor capture
			// is re-enabled only while state is 3.
			AlertDialog dialog = (AlertDialog) msg.obj;
			closeBoard(this);
			dimissDialog(dialog, true);
			if (aw600HealthManager.getConnectionState() == 3) {
				enableSaveBtn(true);
			}
			break;
		case CONNECTING:
			arrayAdapter.add("开始连接，请等待，如需停止，请后台关闭APP");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			break;
		case CONNECTION_BUSY:
			arrayAdapter.add("后台正在连接，如需停止请后台关闭APP");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			break;
		case NOTIFICATION_FAILED:
			arrayAdapter.add("蓝牙使能失败，自动断开");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			break;

		case UNKNOWN:
			// UNKNOWN is the signal posted by the 2012 log writer's callback once its file is
			// written.
			AW600CustomeDialog.getInstance().closeToastDialog();
			arrayAdapter.add("2012算法 LOG保存完成");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			break;
		}
	}

	public void removeCallBacksForBaseHandler() {
		baseHandler.removeCallbacks(connectRunnable);

	}

	// 每50次调用清空一次日志列表
	private void checkListViewLog() {
		clearCount++;
		if (clearCount == 50) {
			clearCount = 0;
			arrayAdapter.clear();
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		}
	}

	/**
	 * Dispatches on the clicked view's id. Most branches send one command byte or call an
	 * AW600Command helper without checking the connection. enableConnectBtn is what keeps those
	 * buttons disabled while disconnected.
	 */
	public void ViewOnClick(View v) {
		int vid = v.getId();
		if (vid == R.id.test_clear) {
			arrayAdapter.clear();
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		} else if (vid == R.id.test_start) {
			String spanNumber = spanTimeEditText.getText().toString().trim();
			try {
				// Integer.valueOf throws on empty or non-numeric text, and the catch then restores
				// the default. Negative numbers are accepted.
				spanTime = Integer.valueOf(spanNumber);
				arrayAdapter.add("设置成功，连上后发复位指令间隔：" + spanTime + "毫秒");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			} catch (Exception e) {
				arrayAdapter.add("输入字符有误，回复默认1000毫秒");
				spanTime = 1000;
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}

		} else if (vid == R.id.test_set_edit_reconnect_time) {
			String spanNumber = reconnectEditText.getText().toString().trim();
			try {
				reconnectSpanTime = Integer.valueOf(spanNumber);
				arrayAdapter.add("设置成功，重连间隔：" + reconnectSpanTime + "毫秒");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			} catch (Exception e) {
				arrayAdapter.add("输入字符有误,恢复默认2000毫秒");
				reconnectSpanTime = 2000;
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}

		} else if (vid == R.id.test_log) {
			// The waiting dialog opened here closes on RESPONE_LOG_END or when the connection
			// state becomes 3 or 0.
			AW600CustomeDialog.getInstance().showToastDialog(this, "", true);
			AW600Command.sendCommand(new byte[] { (byte) 0xF0 });

		} else if (vid == R.id.test_log_clear) {
			AW600Command.sendCommand(new byte[] { (byte) 0xB6 });
		} else if (vid == R.id.test_data_collect_jump) {
			startActivity(new Intent(this, BluetoothFuntionTestActivity.class));
		} else if (vid == R.id.test_change_mode_btn) {
			// Toggles on the button text. From the test text it sends 0xC1 and calls
			// enableTestModeBtn; from the normal text it sends 0xC0 and calls
			// disEnableTestModeBtn.
			if (changeModeBtn != null && changeModeBtn.getText().equals("测试模式，点击切换正常模式")) {
				changeModeBtn.setText("正常模式，点击切换测试模式");
				AW600Command.sendCommand(new byte[] { (byte) 0xC1 });
				enableTestModeBtn();
			} else if (changeModeBtn != null && changeModeBtn.getText().equals("正常模式，点击切换测试模式")) {
				changeModeBtn.setText("测试模式，点击切换正常模式");
				AW600Command.sendCommand(new byte[] { (byte) 0xC0 });
				disEnableTestModeBtn();
			}
		} else if (vid == R.id.test_connect_btn) {
			startActivity(new Intent(this, ScanTestActivity.class));
		} else if (vid == R.id.test_get_datas_btn) {
			AW600Command.sendGetBandHistoryDatasMessage();
		} else if (vid == R.id.test_send_lamp_trun_on_btn) {
			AW600Command.sendCommand(new byte[] { (byte) 0xC7 });
		} else if (vid == R.id.test_send_lamp_trun_off_btn) {
			AW600Command.sendCommand(new byte[] { (byte) 0xC8 });
		} else if (vid == R.id.test_send_motor_trun_on_btn) {
			AW600Command.sendCommand(new byte[] { (byte) 0xC5 });
		} else if (vid == R.id.test_send_motor_trun_off_btn) {
			AW600Command.sendCommand(new byte[] { (byte) 0xC6 });
		} else if (vid == R.id.test_disconnect_btn) {
			// Clearing log mode first keeps CONNECT_LOST from saving data and reconnecting after
			// this manual disconnect.
			isGetLogMode = false;
			if (aw600HealthManager != null) {
				aw600HealthManager.disconnect();
			}
		} else if (vid == R.id.test_get_band_info_btn) {

			AW600Command.sendGetBandInfoMessage();
		} else if (vid == R.id.test_resotre_band_btn) {
			AW600Command.sendResotreBandMessage();
		} else if (vid == R.id.test_send_calling_btn) {
			AW600Command.sendPhoneCallRemindMessage();
		} else if (vid == R.id.test_send_calling_end_btn) {
			AW600Command.sendPhoneCallEndMessage();
		} else if (vid == R.id.test_send_setting_info_btn) {
			AW600Command.sendPernalInfoMessage((byte) 0xAA, (byte) 0x3C, (byte) 0x14, (byte) 1);
		} else if (vid == R.id.test_send_sms_btn) {
			AW600Command.sendMessageRemindMessage();
		} else if (vid == R.id.test_trun_to_test_mode_btn) {
			AW600Command.sendTurnToFatoryModeMessage();
		} else if (vid == R.id.test_ota_btn) {
			AW600Command.sendOTAMessage();
		} else if (vid == R.id.test_send_btn) {
			/*
			 * 测试随便发送
			 */
			EditText editText = (EditText) findViewById(R.id.test_edit);
			if (editText != null) {
				String hex = editText.getText().toString();
				LogUtils.e(TAG, "----------hex -------" + hex);
				// ConvertUtils parses the hex text. Any exception adds a format message to the
				// list instead of sending.
				try {
					byte[] dataMessage = ConvertUtils.hexStringToByteArray(hex);
					AW600Command.sendCommand(dataMessage);
				} catch (Exception e) {
					arrayAdapter.add("输入数据格式异常，请重新输入");
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				}

			}
		} else if (vid == R.id.test_chang_mac_data) {
			// Picks a random value from 0 to 999999 and uses its low 24 bits as the last three
			// bytes, after four fixed bytes; 0x0A1B2C gives 0A 1B 2C. The band's
			// RESPONE_CHANGE_MAC reply then leads logHandler to send 0x91 and disconnect.
			int radomNuber = (int) (Math.random() * 1000000);
			byte xByte = (byte) ((radomNuber >> 16) & 0xFF);
			byte yByte = (byte) ((radomNuber >> 8) & 0xFF);
			byte zByte = (byte) ((radomNuber) & 0xFF);

			ByteBuffer byteBuffer = ByteBuffer.allocate(7);
			byteBuffer.put((byte) 0x90);
			byteBuffer.put((byte) 0xF0);
			byteBuffer.put((byte) 0x13);
			byteBuffer.put((byte) 0xC3);
			byteBuffer.put(xByte);
			byteBuffer.put(yByte);
			byteBuffer.put(zByte);
			AW600Command.sendCommand(byteBuffer.array());
		} else if (vid == R.id.test_get_realy_sensor_data) {
			// Clears the file name. With no write running, it empties both buffers and resets
			// isFirst. Otherwise it empties only the active buffer and leaves the one being
			// written to its thread. Collection starts only once a name is confirmed in the
			// dialog.
			sensorDataFileName = null;
			if (!isBusy) {
				isFirst = true;
				clearSensorDatas();
			} else {
				getLastSensorDatas().clear();
			}
			showEditDialog("请输入即将采集数据的文件名称,按取消则取消当次采集");
		} else if (vid == R.id.test_open_camera) {
			AW600Command.sendCommand(new byte[] { AW600MessageType.CAMERA_OPEN.getByte() });
		} else if (vid == R.id.test_close_camera) {
			AW600Command.sendCommand(new byte[] { AW600MessageType.CAMERA_CLOSE.getByte() });
		} else if (vid == R.id.test_camera_shut_finish) {
			AW600Command.sendCommand(new byte[] { AW600MessageType.CAMERA_TAKE_PICTURE_OVER.getByte() });
		} else if (vid == R.id.test_get_uv_btn) {
			// 通过自定义builder创建自定义对话框，也可在此处加载在对话框中显示的布局
			showUVDialog();
		}
	}

	/**
	 * true means disconnected: connect is enabled and every device action is disabled, lamp and
	 * motor included. false enables the device actions but leaves lamp and motor to the mode
	 * toggle.
	 */
	private void enableConnectBtn(boolean enable) {
		findViewById(R.id.test_connect_btn).setEnabled(enable);
		findViewById(R.id.test_get_uv_btn).setEnabled(!enable);
		findViewById(R.id.test_camera_shut_finish).setEnabled(!enable);
		findViewById(R.id.test_open_camera).setEnabled(!enable);
		findViewById(R.id.test_close_camera).setEnabled(!enable);
		findViewById(R.id.test_log).setEnabled(!enable);
		findViewById(R.id.test_log_clear).setEnabled(!enable);
		findViewById(R.id.test_get_realy_sensor_data).setEnabled(!enable);

		findViewById(R.id.test_disconnect_btn).setEnabled(!enable);
		findViewById(R.id.test_get_datas_btn).setEnabled(!enable);

		findViewById(R.id.test_get_band_info_btn).setEnabled(!enable);
		findViewById(R.id.test_ota_btn).setEnabled(!enable);
		findViewById(R.id.test_resotre_band_btn).setEnabled(!enable);

		findViewById(R.id.test_send_calling_btn).setEnabled(!enable);
		findViewById(R.id.test_send_calling_end_btn).setEnabled(!enable);
		findViewById(R.id.test_send_setting_info_btn).setEnabled(!enable);
		findViewById(R.id.test_send_sms_btn).setEnabled(!enable);
		findViewById(R.id.test_trun_to_test_mode_btn).setEnabled(!enable);

		findViewById(R.id.test_send_btn).setEnabled(!enable);
		findViewById(R.id.test_chang_mac_data).setEnabled(!enable);

		findViewById(R.id.test_change_mode_btn).setEnabled(!enable);
		if (enable) {
			findViewById(R.id.test_send_lamp_trun_on_btn).setEnabled(!enable);
			findViewById(R.id.test_send_lamp_trun_off_btn).setEnabled(!enable);
			findViewById(R.id.test_send_motor_trun_off_btn).setEnabled(!enable);
			findViewById(R.id.test_send_motor_trun_on_btn).setEnabled(!enable);
		}
	}

	/**
	 * Runs after switching to test mode: lamp and motor buttons on, call, SMS and MAC buttons off.
	 */
	private void disEnableTestModeBtn() {
		findViewById(R.id.test_send_lamp_trun_on_btn).setEnabled(true);
		findViewById(R.id.test_send_lamp_trun_off_btn).setEnabled(true);
		findViewById(R.id.test_send_motor_trun_off_btn).setEnabled(true);
		findViewById(R.id.test_send_motor_trun_on_btn).setEnabled(true);

		findViewById(R.id.test_send_calling_btn).setEnabled(false);
		findViewById(R.id.test_send_calling_end_btn).setEnabled(false);
		findViewById(R.id.test_send_sms_btn).setEnabled(false);
		findViewById(R.id.test_chang_mac_data).setEnabled(false);
	}

	/**
	 * Runs after switching back to normal mode and sets the opposite of disEnableTestModeBtn.
	 */
	private void enableTestModeBtn() {
		findViewById(R.id.test_send_lamp_trun_on_btn).setEnabled(false);
		findViewById(R.id.test_send_lamp_trun_off_btn).setEnabled(false);
		findViewById(R.id.test_send_motor_trun_off_btn).setEnabled(false);
		findViewById(R.id.test_send_motor_trun_on_btn).setEnabled(false);

		findViewById(R.id.test_send_calling_btn).setEnabled(true);
		findViewById(R.id.test_send_calling_end_btn).setEnabled(true);
		findViewById(R.id.test_send_sms_btn).setEnabled(true);
		findViewById(R.id.test_chang_mac_data).setEnabled(true);
	}

	private void enableSaveBtn(boolean enable) {
		findViewById(R.id.test_get_realy_sensor_data).setEnabled(enable);

	}

	@Override
	protected void onDestroy() {
		// Drops any pending UV countdown tick, so it cannot add to the adapter after destroy.
		timeCountHandler.removeCallbacks(timeCountRunnable);
		if (arrayAdapter != null) {
			arrayAdapter.clear();
		}
		super.onDestroy();
	}

	/**
	 * Sets the dialog superclass field mShowing before dismiss. With false, dismiss does nothing,
	 * so the dialog stays open (used for empty input); with true, it closes. Any reflection
	 * failure is ignored, and dismiss is still called when bln is true.
	 */
	public void dimissDialog(DialogInterface dialog, boolean bln) {
		try {
			// Looks up mShowing one class above the runtime class. When that lookup throws, the
			// catch still dismisses if bln is true.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, bln);
			dialog.dismiss();
		} catch (Exception exception) {
			if (bln) {
				dialog.dismiss();
			}
		}
	}

	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state, so it can show the keyboard as
		// well as hide it.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	public static void hideSystemKeyBoard(Context mcontext, View v) {
		// The cast means only a Bluetooth2012Activity may be passed. Any other context throws
		// ClassCastException.
		InputMethodManager imm = (InputMethodManager) ((Bluetooth2012Activity) mcontext)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 强制隐藏系统键盘
	public static void hideSystemKeyBoard(Context mcontext) {
		// Contexts that are not activities are ignored. The decor view's token hides the keyboard
		// whichever view has focus.
		if (mcontext instanceof Activity) {
			((InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					((Activity) mcontext).getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * The file-name dialog. showEditDialog dismisses an open one before building another. Locals
	 * and callback parameters named dialog shadow it.
	 */
	AlertDialog dialog = null;

	public void showEditDialog(final String title) {
		// A dialog that cannot be cancelled. Empty input keeps it open through
		// dimissDialog(dialog, false). A name is stored and, for the capture title, starts
		// collection. Cancel empties the active sensor buffer.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final EditText et = new EditText(this);

		dialog = new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setView(et)// 设置一个EditText视图
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						if (input == null || input.trim().equals("")) {
							Toast.makeText(getApplicationContext(), "文件名称不能为空，请重新输入！" + input, Toast.LENGTH_LONG).show();
							dimissDialog(dialog, false);
						} else {
							sensorDataFileName = input;
							dimissDialog(dialog, true);
							// The title string decides whether collection starts, so this text
							// must match the one passed in ViewOnClick.
							if (title.equals("请输入即将采集数据的文件名称,按取消则取消当次采集")) {
								// 获取实时数据
								OldIndex = Newindex = 0;
								isGetLogMode = true;
								AW600Command.sendCommand(new byte[] { (byte) 0x39 });
								enableSaveBtn(false);
								hideSystemKeyBoard(Bluetooth2012Activity.this);
							}
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dimissDialog(dialog, true);
						hideSystemKeyBoard(Bluetooth2012Activity.this);
						getLastSensorDatas().clear();
					}
				}).show();
		// Set after show(). The key listener below also swallows the search key, so neither back
		// nor search closes the prompt.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	private final String DATA_TAG = "SENSOR_LOG";

	int Newindex = 0;
	int OldIndex = 0;
	/**
	 * Double buffer: isFirst picks the list that receives samples, while the other list may be in
	 * the middle of being written by sdcardRunnable.
	 */
	List<SensorData> firstsensorDatas = new LinkedList<SensorData>();
	List<SensorData> secondsensorDatas = new LinkedList<SensorData>();
	/**
	 * One shared writer whose listener is replaced before each start. RESPONE_LOG_END makes a new
	 * sdCard2012Runnable each time instead.
	 */
	sdCardRunnable sdcardRunnable = new sdCardRunnable();
	sdCard2012Runnable sdcard2012Runnable = new sdCard2012Runnable();

	/**
	 * Adds to the active list. When that list passes 500 entries (the 501st add) and no write is
	 * running, it flips isFirst, marks busy and starts the writer, which then reads the full list
	 * through getSensorDatas. While a write is busy, the active list keeps growing past 500 until
	 * a later add finds isBusy false.
	 */
	private synchronized void addSensorData(SensorData data) {
		if (isFirst) {
			firstsensorDatas.add(data);
			if (firstsensorDatas.size() > 500 && isBusy == false) {
				isFirst = false;
				isBusy = true;
				LogUtils.e(DATA_TAG, ">> firstsensorDatas.size() > 500 && !isBusy");

				sdcardRunnable.setSavaListner(new onSaveListner() {

					@Override
					public void onSaveRelut(boolean reuletCode) {
						LogUtils.e(DATA_TAG,
								">> firstsensorDatas.size " + firstsensorDatas.size() + "  onSaveRelut");
						// Runs on the writer thread. Clearing the written list and releasing
						// isBusy let that list take samples again after the next flip.
						firstsensorDatas.clear();
						isBusy = false;

					}
				});
				new Thread(sdcardRunnable).start();
			}
		} else {

			secondsensorDatas.add(data);
			if (secondsensorDatas.size() > 500 && isBusy == false) {
				isBusy = true;
				isFirst = true;
				LogUtils.e(DATA_TAG, ">> secondsensorDatas.size() > 500 && !isBusy");

				sdcardRunnable.setSavaListner(new onSaveListner() {

					@Override
					public void onSaveRelut(boolean reuletCode) {
						LogUtils.e(DATA_TAG,
								">> secondsensorDatas.size " + secondsensorDatas.size() + "  onSaveRelut");
						secondsensorDatas.clear();
						isBusy = false;

					}
				});

				new Thread(sdcardRunnable).start();
			}

		}

	}

	boolean isFirst = true;
	boolean isBusy = false;

	/**
	 * Returns the list that is not receiving samples, which is the one sdCardRunnable writes after
	 * a flip.
	 */
	private List<SensorData> getSensorDatas() {
		return isFirst ? secondsensorDatas : firstsensorDatas;
	}

	/**
	 * Returns the list that is currently receiving samples.
	 */
	private List<SensorData> getLastSensorDatas() {
		return isFirst ? firstsensorDatas : secondsensorDatas;
	}

	private void clearSensorDatas() {
		firstsensorDatas.clear();
		secondsensorDatas.clear();
	}

	public void saveSingleDataToSD(SensorData sensorData) {
		FileUtils.writeSingleHealthG_SensorToSDK(this, sensorDataFileName, sensorData);
	}

	public void saveDataToSD(String sensorDataFileName) {
		FileUtils.writeHealthG_SensorToSDK(this, sensorDataFileName, getSensorDatas());
	}

	/**
	 * Called on a lost connection in log mode. It writes the partly filled active buffer and then
	 * empties it; a null name writes nothing.
	 */
	public void saveDataToSDWhileDisconnected(String sensorDataFileName) {
		if (sensorDataFileName != null) {
			FileUtils.writeHealthG_SensorToSDK(this, sensorDataFileName, getLastSensorDatas());
			getLastSensorDatas().clear();
		}
	}

	/************************************************* 获取2012的LOG *********************************************************/
	public void save2012LogToSD() {
		// Writes the live list directly. RESPONE_LOG_END instead swaps the list out and writes it
		// on a thread.
		FileUtils.write2012LogToSD(this, logFor2012Datas);
	}

	/**
	 * 保存测试时间和数据
	 */
	public void saveHealthDataToSD(String content) {
		FileUtils.writeHealthDataToSD(this, content);
	}

	/**
	 * 保存2012写BT的状态
	 */
	public void save2012StatusToSD(String content) {
		FileUtils.write2012StatusToSD(this, content);
	}

	/**
	 * 保存2012 百毫秒的数据
	 */
	public void save2012ToBTAve400msLog(String content) {
		FileUtils.write2012ToBTAve400msLogToSD(this, content);
	}

	/**
	 * 保存单击手势的log
	 */
	private void saveSingleClickLog(String content) {
		FileUtils.writeSingleClickLogToSD(this, content);
	}

	/**
	 * A new instance is made for each write; it writes the list it was given, then calls its
	 * listener.
	 */
	public class sdCard2012Runnable implements Runnable {

		/**
		 * Called once after the write, on the same worker thread.
		 */
		onSaveListner mOnSaveListner;
		/**
		 * List to write. It must be set before the thread starts.
		 */
		List<String> mLogDatas;

		public void setSavaListner(onSaveListner reuletCode) {
			mOnSaveListner = reuletCode;
		}

		@Override
		public void run() {
			FileUtils.write2012LogToSD(Bluetooth2012Activity.this, mLogDatas);
			if (mOnSaveListner != null) {
				mOnSaveListner.onSaveRelut(true);
			}
		}

	}

	/**
	 * Writes getSensorDatas() as it stands when the thread runs, then notifies the listener, which
	 * clears that list and releases isBusy.
	 */
	public class sdCardRunnable implements Runnable {

		onSaveListner mOnSaveListner;

		public void setSavaListner(onSaveListner reuletCode) {
			mOnSaveListner = reuletCode;
		}

		@Override
		public void run() {
			saveDataToSD(sensorDataFileName);
			if (mOnSaveListner != null) {
				mOnSaveListner.onSaveRelut(true);
			}
		}

	}

	public interface onSaveListner {
		void onSaveRelut(boolean reuletCode);
	}

	@Override
	public void onBackPressed() {
		// 退出 蓝牙连接
		if (aw600HealthManager != null && aw600HealthManager.getConnectionState() == 3) {
			aw600HealthManager.disconnect();
			Toast.makeText(Bluetooth2012Activity.this, "自动断开蓝牙，请手动连接", Toast.LENGTH_SHORT).show();

		}

		super.onBackPressed();
	}

	/**
	 * Adds every non-null reading to uvInfos. timeCountRunnable reads them once its countdown
	 * ends.
	 */
	IOnUVDatasListener onUVDatasListener = new IOnUVDatasListener() {
		@Override
		public void onResult(int status, UVInfo uvInfo) {
			if (uvInfo != null) {
				uvInfos.add(uvInfo);
			}
		}
	};

	/**
	 * Countdown ticks left, one per second. Each UV start button resets it to 5.
	 */
	int timeCount = 5;// 默认5次 即5s

	Handler timeCountHandler = new Handler() {
	};
	/**
	 * Reposts itself every second while timeCount is above 0, logging each tick. At 0 it reduces
	 * uvInfos to a level, or logs a failure when there are no readings.
	 */
	Runnable timeCountRunnable = new Runnable() {
		@Override
		public void run() {
			if (timeCount > 0) {
				arrayAdapter.add("倒计时 ： timeCount = " + timeCount);
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				timeCount--;
				timeCountHandler.postDelayed(timeCountRunnable, 1000);
			} else {
				if (uvInfos != null && uvInfos.size() >= 1) {
					int level = 0;// 初始为最小的一个等级
					float CC = 0;
					UVInfo tempUVInfo = null;
					int size = uvInfos.size();
					float Bc = 0;
					float Ac = 0;
					// Takes each reading whose level is at least the highest seen so far, so CC
					// ends as Ac/Bc of the last reading at the top level. With levels 2, 1, 3,
					// readings one and three are taken. Each count is the high byte shifted left 8
					// plus the low byte; Bh 0x01 with Bl 0x2C gives 300. A Bc of 0 leaves CC
					// unchanged.
					for (int i = 0; i < size; i++) {
						tempUVInfo = uvInfos.get(i);
						if (tempUVInfo != null && level <= tempUVInfo.getLevel()) {
							Bc = ((tempUVInfo.getBh() << 8) & 0xff00) + (tempUVInfo.getBl() & 0xff);
							Ac = ((tempUVInfo.getAh() << 8) & 0xff00) + (tempUVInfo.getAl() & 0xff);
							arrayAdapter.add("计算结果: Bc  =  " + Bc + " Ac = " + Ac);
							listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
							if (Bc != 0) {
								CC = Ac / Bc;
							}
							level = tempUVInfo.getLevel();
						}

					}
					// BandDataParse maps the top level, CC and WareStyle to the final level.
					// cfValue, computed from the hour of day, is only displayed.
					level = BandDataParse.getInstance(Bluetooth2012Activity.this).getUVLevelWithDPU(level, CC, WareStyle);
					LogUtils.e(TAG, "level = " + level);
					int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					int cfValue = (int) BandDataParse.getInstance(Bluetooth2012Activity.this).convertCF(WareStyle, hour);
					arrayAdapter.add("计算结果: CC =  " + CC + " WareStyle = "
							+ (WareStyle == 100 ? "表带模式" : "裸机模式") + " hour = " + hour + " cfValue = " + cfValue
							+ " level = " + level);
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				} else {
					arrayAdapter.add("获取UV数据失败");
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				}

			}

		}
	};
	/**
	 * 100 is set by the TPU start button and 101 by the bare start button. The result text names
	 * the mode from this value.
	 */
	private int WareStyle = 100;
	List<UVInfo> uvInfos = new ArrayList<UVInfo>();

	/**
	 * Each start button clears the old readings, sets WareStyle, sends 0xA2 followed by a mode
	 * byte, restarts the countdown and closes the dialog. With a null manager the dialog only
	 * closes.
	 */
	private void showUVDialog() {

		LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_main_uv_dialog, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The window's size and content are set after show(), replacing the default dialog body
		// with the inflated layout at screen width minus 60 dp.
		dialog.show();
		WindowManager windowManager = dialog.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Point outSize = new Point();
		display.getSize(outSize);
		lp.width = outSize.x - ConvertUtils.dip2px(this, 60);
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(mLinearLayout);

		Button buttonStartWithBareMode = (Button) mLinearLayout.findViewById(R.id.main_uv_start_with_baremode);
		buttonStartWithBareMode.setVisibility(View.VISIBLE);
		Button buttonStartWithTPUMode = (Button) mLinearLayout.findViewById(R.id.main_uv_start_with_tpumode);
		buttonStartWithBareMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aw600HealthManager != null) {
					timeCount = 5;
					uvInfos.clear();
					WareStyle = 101;
					aw600HealthManager.sendCommand(new byte[] { (byte) 0xA2, 0x00 }, null);
					// Removing first keeps a second press during the countdown from running two
					// countdowns at once.
					timeCountHandler.removeCallbacks(timeCountRunnable);
					timeCountHandler.postDelayed(timeCountRunnable, 1000);

				}
				dialog.dismiss();
			}
		});
		buttonStartWithTPUMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aw600HealthManager != null) {
					timeCount = 5;
					uvInfos.clear();
					WareStyle = 100;
					aw600HealthManager.sendCommand(new byte[] { (byte) 0xA2, 0x02 }, null);
					timeCountHandler.removeCallbacks(timeCountRunnable);
					timeCountHandler.postDelayed(timeCountRunnable, 1000);

				}
				dialog.dismiss();
			}
		});

	}

}
