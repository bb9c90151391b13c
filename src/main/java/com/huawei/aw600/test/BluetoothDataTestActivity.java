/*
 * Drives a Bluetooth band test screen: buttons send raw command bytes through AW600Command, and
 * every sent or received frame reaches logHandler, which BleconnectionManager is given in
 * onResume. logHandler prints each frame as hex, strips its response prefix and parses received
 * payloads by response type. Parsed data either goes to the on-screen list, to SD files through
 * FileUtils, or into two alternating accelerometer buffers that a background thread flushes past
 * 500 samples. Connection changes arrive through onDeviceStateListener, are posted to baseHandler
 * as BluetoothStatus codes, and there toggle the buttons and, in sensor collection mode, flush the
 * buffer and schedule a reconnect. A UV check collects samples during a countdown and then
 * computes a level.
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

/**
 * intLogView must run before any message arrives, because almost every path writes to arrayAdapter
 * and listView.
 */
public class BluetoothDataTestActivity extends BaseActivity {
	 /**
	  * Lines built from RESPONE_LOG_DATAS frames. Emptied on each connect and each loss of
	  * connection, and after they are copied at RESPONE_LOG_END.
	  */
	 List<String> logFor2012Datas = new ArrayList<String>();
		
	long brushTeethCount = 0;
	int testCount = 0;
	/**
	 * Set to the current time in onResume when the band is already connected, then shown in the
	 * list as the test start.
	 */
	long startTimeUTC = 0;
	private static final String TAG = "DataCollectActivity";

	ArrayAdapter<String> arrayAdapter;
	ListView listView;
	Button changeModeBtn;

	AW600HealthManager aw600HealthManager;
	/**
	 * Turns numeric connection states into BluetoothStatus messages on baseHandler, so that all UI
	 * work happens in baseHandler. States 3 and 0 also close the wait dialog. Any state other than
	 * 0, 1, 3, 4 and 6 is ignored.
	 */
	IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {
		@Override
		public void onResponse(byte[] data) {
			
		}

		@Override
		public void onErrorHappen(int errorCode, String errorMessage) {
			Log.d("onErrorHappen", "【 arg1 】" + errorCode + "【 arg1 】" + errorMessage);
		}

		@Override
		public void onDeviceConnectionStateChanged(int connectState) {
			Log.d("onDeviceConnectionStateChanged", connectState + "");
			// State 3 counts as connected here, and also in onResume, in UPDATE_UI and in
			// onBackPressed.
			if (connectState == 3) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED
						.getMessage());
				AW600CustomeDialog.getInstance().closeToastDialog();
			} else if (connectState == 0) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_LOST
						.getMessage());
				AW600CustomeDialog.getInstance().closeToastDialog();
			} else if (connectState == 1) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTING
						.getMessage());
			} else if (connectState == 4) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTION_BUSY
						.getMessage());
			} else if (connectState == 6) {
				baseHandler
						.sendEmptyMessage(BluetoothStatus.NOTIFICATION_FAILED
								.getMessage());
			}
		}
	};

	EditText countEditText;
	EditText spanTimeEditText;
	EditText reconnectEditText;
	String sensorDataFileName;
	
	/**
	 * True once a file name has been confirmed for sensor collection. While it is set, each
	 * connect re-sends 0x39 and each loss of connection saves the buffer and schedules a
	 * reconnect. Only the disconnect button clears it.
	 */
	boolean isGetLogMode = false;
	
	/**
	 * Refreshed in onResume and on CONNECTED, so connectRunnable can reconnect to the same band
	 * after a loss.
	 */
	BluetoothDevice lastBluetoothDevice;
	
	/**
	 * Posted on baseHandler reconnectSpanTime ms after a loss in collection mode. CONNECT_LOST
	 * removes it before posting it again, so at most one reconnect is pending.
	 */
	Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts toward the auto-clear that empties the list every 50th call.
			checkListViewLog();
			LogUtils.writeToSD(TAG, "0", "", "开始执行重连，距离复位间隔时间：" + reconnectSpanTime+ "毫秒", 0);
			arrayAdapter.add("开始执行重连，距离复位间隔时间："+ reconnectSpanTime + "毫秒");
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			if (aw600HealthManager != null && lastBluetoothDevice != null) {
				aw600HealthManager.connect(lastBluetoothDevice);
			} else {
				arrayAdapter.add("无设备，请搜索后连接");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}
		}
	};

	
/**
 * Selects the buffer that addSensorData fills: true means firstsensorDatas. getLastSensorDatas
 * returns that buffer, and getSensorDatas returns the other one, which is the one being saved.
 */
boolean isFirst = true;
	
	
	/**
	 * logHandler's msg.what codes: 7 is a sent frame and 6 a received frame. Both are printed, but
	 * only received frames are parsed further.
	 */
	private static final int LOG_SEND_VALUE = 7;
	private static final int LOG_RECEIVE_VALUE = 6;
	
	/**
	 * clearCount drives checkListViewLog. clickCount numbers single-click rows for the life of the
	 * activity. clearTime is the last list wipe during the G stream.
	 */
	int clearCount = 0;
	int clickCount = 0;
	int count = 0;
	int spanTime = 1000;
	/**
	 * Delay before connectRunnable runs after a loss. The reconnect-time button overwrites it.
	 */
	int reconnectSpanTime = 5000;
	long clearTime = 0;
	@SuppressLint("HandlerLeak")
	Handler logHandler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			String time = sdf.format(new Date());
			byte[] datas = msg.getData().getByteArray("CVALUE");
			
			if (msg.what == LOG_SEND_VALUE) {
				arrayAdapter.add(time + " 发送: " + ConvertUtils.byteArrayTohexString(datas));
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			} else if (msg.what == LOG_RECEIVE_VALUE) {
				
				// Only received frames count toward the 50-entry auto-clear.
				checkListViewLog();
				arrayAdapter.add(time + " 接收: " + ConvertUtils.byteArrayTohexString(datas));
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}
			if (datas == null || datas.length == 0)
				return;
			AW600ResponseType type = null;
			// 如果是带有响应类型的类型，特殊处理
			if (datas != null && datas.length > 1) {
				if ((datas[0] & 0xff) == 0xb2 || (datas[0] & 0xff) == 0xb1
						|| (datas[0] & 0xff) == 0xcd || (datas[0] & 0xff) == 0xce) {
					type = AW600ResponseType.parseByte(datas[0]);
					datas = Arrays.copyOfRange(datas, 1, datas.length);
				} else if ((datas[0] & 0xff) == 0x44) {
					type = AW600ResponseType.parseByte(datas[1]);
					if (datas.length > 2) {
						datas = Arrays.copyOfRange(datas, 2, datas.length);
					}
				}
				else if((datas[0] & 0xff) == 0xc3){
					type = AW600ResponseType.parseByte(datas[0]);
					datas = Arrays.copyOfRange(datas, 2, datas.length);
				}
			} else if (datas != null && datas.length == 1) {
				type = AW600ResponseType.parseByte(datas[0]);
			}

			// Unrecognised frames stop here once they have been printed.
			if (type == null) {
				return;
			}
			// Sent frames are only echoed. Typed parsing applies only to what the band sends.
			if (msg.what == LOG_RECEIVE_VALUE) {
				switch (type) {
				// Both the sport parser and the sleep parser run on the same payload. utc comes
				// from whichever result is non-null, and sleep wins if both are. detail is filled
				// only for sport data. If both parsers return null, utc stays 0.
				case RESPONE_HEALTHDATA:
					SportData sportTemp = BandDataParse.getInstance(BluetoothDataTestActivity.this)
							.parseSportData(datas);
					int utc = 0;
					String detail = "";
					if (sportTemp != null) {
						utc = (int) sportTemp.getTime();
						arrayAdapter.add(time + " 接收: " + sportTemp.toString());
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
						// Printing with US symbols keeps '.' as the decimal separator in any
						// locale. For example, a kcal value of 1234 becomes 123.4, printed as
						// "123.40".
						DecimalFormat dfDecimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
						detail = "stepValue = " + sportTemp.getSteps() + " kcal = "
										+ dfDecimalFormat.format(sportTemp.getKCal() / 10f)
										+ " distance = " + sportTemp.getDistance();
					} else {
						arrayAdapter.add(time + " 接收: 步数为0");
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					}
					
					SleepData sleepData = BandDataParse.getInstance(BluetoothDataTestActivity.this).parseSleepData(datas);
					
					if(sleepData != null){
						utc = (int)sleepData.getTime();
						arrayAdapter.add(time + " 接收: " + sleepData.toString());
						listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
					}
					// The long literal 1000l makes the product long. 1,500,000,000 seconds times
					// 1000 would overflow an int.
					saveHealthDataToSD(DateConvertUtils
							.convertUTCToUser(utc * 1000l,
									"yyyyMMdd HH:mm:ss")
							+ "\t"
							+ConvertUtils.byteArrayTohexString(datas)
							+"\t" + detail
							+"\n");

							break;
						// Two samples, at bytes 1–8 and 9–16, with byte 0 skipped. Each has a
						// big-endian index and little-endian x, y and z. These are only shown on
						// screen, not buffered.
						case RESPONE_GSERNSOR:
							SensorData sensor = new SensorData();
							SensorData sensor1 = new SensorData();
							byte[] sensor_index = Arrays.copyOfRange(datas, 1, 3);
							byte[] sensor_x = Arrays.copyOfRange(datas, 3, 5);
							byte[] sensor_y = Arrays.copyOfRange(datas, 5, 7);
							byte[] sensor_z = Arrays.copyOfRange(datas, 7, 9);

							byte[] sensor1_index = Arrays.copyOfRange(datas, 9, 11);
							byte[] sensor1_x = Arrays.copyOfRange(datas, 11, 13);
							byte[] sensor1_y = Arrays.copyOfRange(datas, 13, 15);
							byte[] sensor1_z = Arrays.copyOfRange(datas, 15, 17);

							sensor.g_x = byte2ToShort(sensor_x);
							sensor.g_y = byte2ToShort(sensor_y);
							sensor.g_z = byte2ToShort(sensor_z);
							sensor.dateString = time;
							sensor.utc = System.currentTimeMillis();
							sensor.index = bytesToInt16(sensor_index);

							sensor1.g_x = byte2ToShort(sensor1_x);
							sensor1.g_y = byte2ToShort(sensor1_y);
							sensor1.g_z = byte2ToShort(sensor1_z);
							sensor1.dateString = time;
							sensor1.utc = System.currentTimeMillis();
							sensor1.index = bytesToInt16(sensor1_index);

							arrayAdapter.add("[" + time + " 接收 ] " + sensor.utc  +" X [ " + sensor.g_x + " ] Y [ " + sensor.g_y + " ] Z [ " + sensor.g_z + " ]");
							arrayAdapter.add("[" + time + " 接收 ] " + sensor1.utc + " X [ " + sensor1.g_x + " ] Y [ " + sensor1.g_y + " ] Z [ " + sensor1.g_z + " ]");
							
							listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
							break;
						case RESPONE_BAND_INFO:
							// Needs more than 10 bytes. The version is bytes 1, 3 and 5 as signed
							// decimals, so 01 . 02 . 03 prints "1.2.3".
							if (datas.length > 10) {
								byte[] first = Arrays.copyOfRange(datas, 1, 2);
								byte[] seconde = Arrays.copyOfRange(datas, 3, 4);
								byte[] third = Arrays.copyOfRange(datas, 5, 6);
								String versionNumber = first[0] + "." + seconde[0] + "."
										+ third[0];
								arrayAdapter.add("[" + time + " 接收 版本信息 ] "
										+ versionNumber);
								listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
							}
							break;
						// Sends 0x91 back, then disconnects 2 s later if a manager exists.
						case RESPONE_CHANGE_MAC:
							AW600Command.sendCommand(new byte[]{(byte) 0x91});
							logHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// 断开蓝牙
									if (aw600HealthManager != null) {
										arrayAdapter.add("更新MAC成功");
										listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
										aw600HealthManager.disconnect();
									}
								}
							}, 2000);
							break;
						// Needs at least 19 bytes. Bytes 0–3 are big-endian UTC seconds, and bytes
						// 4–18 are each written as one unsigned counter on one tab-separated line.
						case RESPONE_2012_STATUS:
							if(datas.length > 18){
																// Big-endian assembly: 00 00 01 2C gives 300.
																int utcTime = ((datas[0] & 0xff) << 24)
												+ ((datas[1] & 0xff) << 16)
												+ ((datas[2] & 0xff) << 8)
												+ (datas[3] & 0xff);
																StringBuilder stringBuilder = new StringBuilder();
												stringBuilder
														.append(DateConvertUtils
																.convertUTCToUser(
																		utcTime * 1000L,
																		"yyyyMMdd HH:mm:ss"))
														.append("\t")
														.append(ConvertUtils.byteArrayTohexString(datas))
														.append("\t")
														.append("Status_Num.unknow_m = ")
														.append(datas[4] & 0xff)
														.append("\t")
														.append("Status_Num.unknow_l = ")
														.append(datas[5] & 0xff)
														.append("\t")
														.append("Status_Num.unknow_h = ")
														.append(datas[6] & 0xff)
														.append("\t")
														.append("Status_Num.walk_s = ")
														.append(datas[7] & 0xff)
														.append("\t")
														.append("Status_Num.walk_f = ")
														.append(datas[8] & 0xff)
														.append("\t")
														.append("Status_Num.run_s = ")
														.append(datas[9] & 0xff)
														.append("\t")
														.append("Status_Num.run_f = ")
														.append(datas[10] & 0xff)
														.append("\t")
														.append("Status_Num.unpacked = ")
														.append(datas[11] & 0xff)
														.append("\t")
														.append("Status_Num.climb = ")
														.append(datas[12] & 0xff)
														.append("\t")
														.append("Status_Num.riding = ")
														.append(datas[13] & 0xff)
														.append("\t")
														.append("Status_Num.sleep_s = ")
														.append(datas[14] & 0xff)
														.append("\t")
														.append("Status_Num.sleep_d = ")
														.append(datas[15] & 0xff)
														.append("\t")
														.append("Status_Num.unpacked_s = ")
														.append(datas[16] & 0xff)
														.append("\t")
														.append("Status_Num.vehical_maybe = ")
														.append(datas[17] & 0xff)
														.append("\t")
														.append("Status_Num.conistent_low = ")
														.append(datas[18] & 0xff)
														.append("\t")
														.append("\n");
												save2012StatusToSD(stringBuilder.toString());
											}			
											break;
						// Needs at least 13 bytes. After the UTC and three single-byte fields,
						// bytes 7–8, 9–10 and 11–12 are big-endian 16-bit values, so 01 2C gives
						// 300.
						case RESPONE_2012_TO_BT_AVE_400MS:
												if(datas.length > 12){
																int utcTime = ((datas[0] & 0xff) << 24)
												+ ((datas[1] & 0xff) << 16)
												+ ((datas[2] & 0xff) << 8)
												+ (datas[3] & 0xff);
																StringBuilder stringBuilder = new StringBuilder();
												stringBuilder.append(DateConvertUtils.convertUTCToUser(utcTime* (long)1000, "yyyyMMdd HH:mm:ss"))
														.append("\t")
														.append(ConvertUtils.byteArrayTohexString(datas))
														.append("\t")
														.append("2012_ret = ")
														.append(datas[4] & 0xff)
														.append("\t")
														.append("2012_steps_info = ")
														.append(datas[5] & 0xff)
														.append("\t")
														.append("2012_current_status = ")
														.append(datas[6] & 0xff)
														.append("\t")
														.append("2012_calorie_info = ")
														.append(((datas[7] & 0xff) << 8) + (datas[8] & 0xff))
														.append("\t")
														.append("2012_distance_info = ")
														.append(((datas[9] & 0xff) << 8)+ (datas[10] & 0xff))
														.append("\t")
														.append("2012_log_state_count = ")
														.append(((datas[11] & 0xff) << 8)+ (datas[12] & 0xff))
														.append("\t").append("\n");
												save2012ToBTAve400msLog(stringBuilder
												.toString());
											}
											break;
						
											// Exactly 16 bytes, holding two records. Each record
											// is a 4-byte big-endian UTC and a 4-byte code written
											// as hex, and both become one two-line entry in
											// logFor2012Datas.
											case RESPONE_LOG_DATAS:
												if(datas != null && datas.length == 16){
													byte[] logUTC01 = Arrays.copyOfRange(datas, 0, 4);
													byte[] logCode01 = Arrays.copyOfRange(datas, 4, 8);
													byte[] logUTC02 = Arrays.copyOfRange(datas, 8, 12);
													byte[] logCode02 = Arrays.copyOfRange(datas, 12, 16);
													int utc01 = bytesToInt32(logUTC01);
													int utc02 = bytesToInt32(logUTC02);
													String log = DateConvertUtils.convertUTCToUser(utc01* 1000L,	"yyyy-MM-dd HH:mm:ss");
													log += "\t" + ConvertUtils.byteArrayTohexString(logCode01);												
													log += "\n";
													log += DateConvertUtils.convertUTCToUser(utc02* 1000L,	"yyyy-MM-dd HH:mm:ss");
													log += "\t" + ConvertUtils.byteArrayTohexString(logCode02);
													log += "\n";
													if (log != null) 
														logFor2012Datas.add(log);
												}
												break;
											case RESPONE_LOG_END:
												// Sends the same 0xb6 byte as the log-clear button.
												// Collected records are copied and the list emptied;
												// the copy is written on a background thread, and the
												// listener then posts UNKNOWN, which closes the wait
												// dialog. With nothing collected, the dialog is
												// closed at once.
												AW600Command.sendCommand(new byte[]{(byte) 0xb6});
												if (logFor2012Datas != null && logFor2012Datas.size() > 0) {
												sdcard2012Runnable.setLogDatas(new ArrayList<String>(logFor2012Datas));
												logFor2012Datas.clear();
												sdcard2012Runnable.setSavaListner(new onSaveListner() {@Override
															public void onSaveRelut(boolean reuletCode) {
																baseHandler.obtainMessage(BluetoothStatus.UNKNOWN.getMessage()).sendToTarget();
															}
														});
														new Thread(sdcard2012Runnable).start();
													}else {
														AW600CustomeDialog.getInstance().closeToastDialog();
													}
												break;
											// A 14-byte frame holds two little-endian x/y/z
											// samples at bytes 0–5 and 6–11, plus a shared
											// big-endian index at 12–13, stamped with phone time.
											// An 18-byte frame adds big-endian UTC seconds at
											// 14–17, which is used for both the date string and
											// utc in ms.
											case RESPONE_G:
												if (datas.length == 14) {
													byte[] tempIndex = Arrays.copyOfRange(datas, 12,14);
													byte[] sensor2_x = Arrays.copyOfRange(datas, 0, 2);
													byte[] sensor2_y = Arrays.copyOfRange(datas, 2, 4);
													byte[] sensor2_z = Arrays.copyOfRange(datas, 4, 6);
													SensorData sensor2 = new SensorData();
													sensor2.g_x = byte2ToShort(sensor2_x);
													sensor2.g_y = byte2ToShort(sensor2_y);
													sensor2.g_z = byte2ToShort(sensor2_z);
													sensor2.dateString = time;
													sensor2.utc = System.currentTimeMillis();
													sensor2.index = ((tempIndex[0] & 0xff) << 8)
															+ (tempIndex[1] & 0xff);
																			// Each sample goes into the double buffer, so a
																			// large run can trigger a background save.
																			addSensorData(sensor2);
																			byte[] sensor3_x = Arrays.copyOfRange(datas, 6, 8);
																			byte[] sensor3_y = Arrays.copyOfRange(datas, 8, 10);
																			byte[] sensor3_z = Arrays.copyOfRange(datas, 10, 12);
																			SensorData sensor3 = new SensorData();
																			sensor3.g_x = byte2ToShort(sensor3_x);
																			sensor3.g_y = byte2ToShort(sensor3_y);
																			sensor3.g_z = byte2ToShort(sensor3_z);
																			sensor3.dateString = time;
																			sensor3.utc = System
																					.currentTimeMillis();
																			sensor3.index = ((tempIndex[0] & 0xff) << 8)
																					+ (tempIndex[1] & 0xff);
																			addSensorData(sensor3);
																		
																			arrayAdapter.add("[" + time + " 接收 ] "
																					+ " X [ " + sensor2.g_x
																					+ " ] Y [ " + sensor2.g_y
																					+ " ] Z [ " + sensor2.g_z + " ]");
																			arrayAdapter.add("[" + time + " 接收 ] "
																					+ " X [ " + sensor3.g_x
																					+ " ] Y [ " + sensor3.g_y
																					+ " ] Z [ " + sensor3.g_z + " ]");
																			
																			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
																		} else if (datas.length == 18) {
																			
																			byte[] utcTime = Arrays.copyOfRange(datas, 14,18);
																			byte[] tempIndex = Arrays.copyOfRange(datas, 12,14);
																			
																			byte[] sensor2_x = Arrays.copyOfRange(datas, 0, 2);
																			byte[] sensor2_y = Arrays.copyOfRange(datas, 2, 4);
																			byte[] sensor2_z = Arrays.copyOfRange(datas, 4, 6);

																			SensorData sensor2 = new SensorData();
																			sensor2.g_x = byte2ToShort(sensor2_x);
																			sensor2.g_y = byte2ToShort(sensor2_y);
																			sensor2.g_z = byte2ToShort(sensor2_z);

																			int mUTC = bytesToInt32(utcTime);
																			String utcStr = DateConvertUtils.convertUTCToUser(mUTC * 1000l,"yyyyMMdd HH:mm:ss");
																			sensor2.dateString = utcStr;
																			sensor2.utc = mUTC * 1000l;
																			sensor2.index = ((tempIndex[0] & 0xff) << 8)+ (tempIndex[1] & 0xff);
																	
																			addSensorData(sensor2);
																			byte[] sensor3_x = Arrays.copyOfRange(datas, 6,8);
																			byte[] sensor3_y = Arrays.copyOfRange(datas,8, 10);
																			byte[] sensor3_z = Arrays.copyOfRange(datas,10, 12);
																		
																			SensorData sensor3 = new SensorData();
																			sensor3.g_x = byte2ToShort(sensor3_x);
																			sensor3.g_y = byte2ToShort(sensor3_y);
																			sensor3.g_z = byte2ToShort(sensor3_z);
																					sensor3.dateString = utcStr;
																			sensor3.utc = mUTC* 1000l;
																			sensor3.index = ((tempIndex[0] & 0xff) << 8)
																					+ (tempIndex[1] & 0xff);
																			addSensorData(sensor3);
																			arrayAdapter.add("[" + time + " 接收 ] "
																					+ " X [ " + sensor2.g_x
																					+ " ] Y [ " + sensor2.g_y
																					+ " ] Z [ " + sensor2.g_z + " ]");
																			arrayAdapter.add("[" + time + " 接收 ] "
																					+ " X [ " + sensor3.g_x
																					+ " ] Y [ " + sensor3.g_y
																					+ " ] Z [ " + sensor3.g_z + " ]");
																			
																			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
																		}
												// Runs for every G frame, including frames of other
												// lengths. It wipes the list whenever more than 2 s
												// have passed since the last wipe, which keeps a
												// fast stream from growing the adapter.
												if (System.currentTimeMillis()
																		- clearTime > 2000) {
													clearTime = System
																			.currentTimeMillis();
																	arrayAdapter.clear();
																}
												break;
										// Exactly 6 bytes: a big-endian UTC followed by two
										// gesture bytes. clickCount numbers each saved row.
										case RESPONE_SINGLE_CLICK:
													if(datas.length == 6){
																	int utcTime = ((datas[0] & 0xff) << 24)
													+ ((datas[1] & 0xff) << 16)
													+ ((datas[2] & 0xff) << 8)
													+ (datas[3] & 0xff);
																	clickCount ++;
																	StringBuilder stringBuilder = new StringBuilder();
													stringBuilder.append(clickCount).append("\t")
														.append(DateConvertUtils.convertUTCToUser(utcTime* (long)1000, "yyyyMMdd HH:mm:ss"))
														.append("\t")
														.append(ConvertUtils.byteArrayTohexString(datas))
														.append("\t")
														.append("GestureDatH = ")
														.append(datas[4] & 0xff)
														.append("\t")
														.append("GestureDatL = ")
														.append(datas[5] & 0xff)
														.append("\n");
													saveSingleClickLog(stringBuilder
													.toString());
												}
												
											break;
										default:

										break;
				}
			}

		}
	};
	int Newindex = 0;
	int OldIndex = 0;
	/**
	 * The file-name dialog, kept so that showEditDialog can dismiss an earlier one that is still
	 * showing.
	 */
	AlertDialog dialog = null;
	/**
	 * Binds the edit fields, the list and its adapter, and the mode button. The button's starting
	 * text doubles as the mode state that ViewOnClick compares.
	 */
	private void intLogView() {
		countEditText = (EditText) findViewById(R.id.test_count_edit);
		spanTimeEditText = (EditText) findViewById(R.id.test_edit_number);
		reconnectEditText = (EditText) findViewById(R.id.test_edit_reconnect_time);
		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.test_message_detail);
		listView = (ListView) findViewById(R.id.test_messageList);
		listView.setAdapter(arrayAdapter);
		listView.setDivider(null);
		mProgressDialog = new ProgressDialog(this);
		arrayAdapter.add("测试APP 子版本信息： V 0.1.7  修改UV算法");
		listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		changeModeBtn = (Button)findViewById(R.id.test_change_mode_btn);
		changeModeBtn.setText("正常模式，点击切换测试模式");
	}

	/**
	 * Dispatches on the clicked view's id. Most branches send a fixed byte array or an
	 * AW600Command helper. The rest update settings, open other screens or start sensor collection
	 * and UV measurement.
	 */
	public void ViewOnClick(View view) {
		int id = view.getId();
		if (id == R.id.mode01_btn) {
			AW600Command.sendCommand(new byte[]{0x51});
		} else if (id == R.id.mode02_btn) {
			
			AW600Command.sendCommand(new byte[]{0x52});
		} else if (id == R.id.mode03_btn) {
			
			AW600Command.sendCommand(new byte[]{0x53});
		} else if (id == R.id.mode04_btn) {
			
			AW600Command.sendCommand(new byte[]{0x54});
		} else if (id == R.id.mode05_btn) {
			
			AW600Command.sendCommand(new byte[]{0x55});
		} else if (id == R.id.test_get_history_sensor_data) {
			// Shows the wait dialog and sends 0x39. The dialog closes on the next connect or loss,
			// or in UPDATE_UI.
			AW600CustomeDialog.getInstance().showToastDialog(this,  "", true);
			
			AW600Command.sendCommand(new byte[]{0x39});
		
		} else if (id == R.id.test_clear) {
			arrayAdapter.clear();
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		
		} else if (id == R.id.test_start) {
			// Integer.valueOf throws on an empty or non-numeric entry, so the catch restores 1000
			// ms. spanTime is only echoed in the list here.
			String spanNumber = spanTimeEditText.getText().toString().trim();
			try {
				
				spanTime = Integer.valueOf(spanNumber);
				arrayAdapter.add("设置成功，连上后发复位指令间隔："+ spanTime + "毫秒");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			} catch (Exception e) {
				
				arrayAdapter.add("输入字符有误，回复默认1000毫秒");
				spanTime = 1000;
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}
		
		} else if (id == R.id.test_set_edit_reconnect_time) {
			String spanNumber = reconnectEditText.getText().toString().trim();
			try {
				
				// On bad input this becomes 2000 ms instead.
				reconnectSpanTime = Integer.valueOf(spanNumber);
				arrayAdapter.add("设置成功，重连间隔：" + reconnectSpanTime + "毫秒");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			} catch (Exception e) {
				
				arrayAdapter.add("输入字符有误,恢复默认2000毫秒");
				reconnectSpanTime = 2000;
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			}
		} else if (id == R.id.test_log) {
			// Asks for the log with 0xf0. The wait dialog closes at RESPONE_LOG_END, either at
			// once or after the save posts UNKNOWN.
			AW600CustomeDialog.getInstance().showToastDialog(this,  "", true);
			AW600Command.sendCommand(new byte[]{(byte) 0xf0});
		} else if (id == R.id.test_log_clear) {
			AW600Command.sendCommand(new byte[]{(byte) 0xb6});
		} else if (id == R.id.test_data_collect_jump) {
			startActivity(new Intent(this, BluetoothFuntionTestActivity.class));
		}else if (id == R.id.test_change_mode_btn) {
			// The button text is the mode state. Leaving the "test" text sends 0xc1 and calls
			// enableTestModeBtn; leaving the "normal" text sends 0xc0 and calls
			// disEnableTestModeBtn. Changing either string without the other breaks the toggle.
			if(changeModeBtn != null && changeModeBtn.getText().equals("测试模式，点击切换正常模式") ){
				changeModeBtn.setText("正常模式，点击切换测试模式");
				AW600Command.sendCommand(new byte[]{(byte) 0xc1});
				enableTestModeBtn();
			}else if(changeModeBtn != null && changeModeBtn.getText().equals("正常模式，点击切换测试模式" )){
				changeModeBtn.setText("测试模式，点击切换正常模式");
				AW600Command.sendCommand(new byte[]{(byte) 0xc0});
				disEnableTestModeBtn();
			}
		
		}else if (id == R.id.test_connect_btn) {
			startActivity(new Intent(this, ScanTestActivity.class));
			
		} else if (id == R.id.test_get_datas_btn) {
			AW600Command.sendGetBandHistoryDatasMessage();
		
		} else if (id == R.id.test_send_lamp_trun_on_btn) {
			AW600Command.sendCommand(new byte[]{(byte) 0xC7});
		
		} else if (id == R.id.test_send_lamp_trun_off_btn) {
			AW600Command.sendCommand(new byte[]{(byte) 0xc8});
		
		} else if (id == R.id.test_send_motor_trun_on_btn) {
			AW600Command.sendCommand(new byte[]{(byte) 0xc5});
		
		} else if (id == R.id.test_send_motor_trun_off_btn) {
			AW600Command.sendCommand(new byte[]{(byte) 0xc6});
		
		} else if (id == R.id.test_disconnect_btn) {
			
			// Clearing the flag before disconnecting makes the following CONNECT_LOST skip the
			// save and the reconnect.
			isGetLogMode = false;
			if (aw600HealthManager != null) {
				aw600HealthManager.disconnect();
			}
		} else if (id == R.id.test_get_band_info_btn) {
			
			AW600Command.sendGetBandInfoMessage();
		} else if (id == R.id.test_resotre_band_btn) {
			AW600Command.sendResotreBandMessage();
		} else if (id == R.id.test_send_calling_btn) {
			AW600Command.sendPhoneCallRemindMessage();
		} else if (id == R.id.test_send_calling_end_btn) {
			AW600Command.sendPhoneCallEndMessage();
		} else if (id == R.id.test_send_setting_info_btn) {
			AW600Command.sendPernalInfoMessage((byte) -86, (byte) 60,
					(byte) 20, (byte) 1);
		} else if (id == R.id.test_send_sms_btn) {
			AW600Command.sendMessageRemindMessage();
		
		} else if (id == R.id.test_trun_to_test_mode_btn) {
			AW600Command.sendTurnToFatoryModeMessage();
		
		} else if (id == R.id.test_ota_btn) {
			AW600Command.sendOTAMessage();
		
		} else if (id == R.id.test_send_btn) {
			// A parse failure from the hex string is reported in the list, and nothing is sent.
			EditText editText = (EditText) findViewById(R.id.test_edit);
			if (editText != null) {
				String hex = editText.getText().toString();
				LogUtils.e(TAG, "----------hex -------" + hex);
				try {
					byte[] dataMessage = ConvertUtils.hexStringToByteArray(hex);
					AW600Command.sendCommand(dataMessage);
				} catch (Exception e) {
					arrayAdapter.add("输入数据格式异常，请重新输入");
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				}
			}
		} else if (id == R.id.test_chang_mac_data) {
			// Math.random gives a value in 0–999999, and its low 24 bits follow the fixed
			// four-byte header. For example, 999999 = 0x0F423F is appended as 0F 42 3F.
			int radomNuber = (int) ((Math.random()) * 1000000);
			byte temp1 = (byte) (radomNuber >> 16 & 0xff);
			byte temp2 = (byte) (radomNuber >> 8 & 0xff);
			byte temp3 = (byte) (radomNuber & 0xff);
			ByteBuffer buffer = ByteBuffer.allocate(7);
			buffer.put((byte) 0x90);
			buffer.put((byte) 0xf0);
			buffer.put((byte) 0x13);
			buffer.put((byte) 0xc3);
			buffer.put(temp1);
			buffer.put(temp2);
			buffer.put(temp3);
			AW600Command.sendCommand(buffer.array());
		} else if (id == R.id.test_get_realy_sensor_data) {
			// Resets both buffers and the flip flag, unless a save is still running; then only the
			// buffer being filled is emptied. Collection starts only when a file name is
			// confirmed.
			sensorDataFileName = null;
			if (!isBusy) {
				isFirst = true;
				clearSensorDatas();
			} else {
				getLastSensorDatas().clear();
			}
			// The positive button compares this exact title to decide whether confirming starts
			// collection.
			showEditDialog("请输入即将采集数据的文件名称,按取消则取消当次采集");
		
		} else if (id == R.id.test_open_camera) {
			AW600Command.sendCommand(new byte[]{AW600MessageType.CAMERA_OPEN.getByte()});
		} else if (id == R.id.test_close_camera) {
			AW600Command.sendCommand(new byte[]{AW600MessageType.CAMERA_CLOSE.getByte()});
		} else if (id == R.id.test_camera_shut_finish) {
			AW600Command.sendCommand(new byte[]{AW600MessageType.CAMERA_TAKE_PICTURE_OVER.getByte()});
		}else if (id == R.id.test_get_uv_btn) {
			showUVDialog();
		}
	}

	/**
	 * true means disconnected: only the connect button is enabled, and the lamp and motor buttons
	 * are disabled too. false enables everything else but leaves lamp and motor to the mode
	 * methods.
	 */
	private void enableConnectBtn(boolean enable) {
		findViewById(R.id.test_connect_btn).setEnabled(enable);
		findViewById(R.id.test_get_uv_btn).setEnabled(!enable);
		findViewById(R.id.test_get_history_sensor_data).setEnabled(!enable);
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
		findViewById(R.id.mode01_btn).setEnabled(!enable);
		findViewById(R.id.mode02_btn).setEnabled(!enable);
		findViewById(R.id.mode03_btn).setEnabled(!enable);
		findViewById(R.id.mode04_btn).setEnabled(!enable);
		findViewById(R.id.mode05_btn).setEnabled(!enable);
		
		if (enable) {
			findViewById(R.id.test_send_lamp_trun_on_btn).setEnabled(!enable);
			findViewById(R.id.test_send_lamp_trun_off_btn).setEnabled(!enable);
			findViewById(R.id.test_send_motor_trun_off_btn).setEnabled(!enable);
			findViewById(R.id.test_send_motor_trun_on_btn).setEnabled(!enable);
		}
	}
	
	/**
	 * Called when switching into the "test" text. It enables lamp and motor and disables calling,
	 * SMS and MAC change.
	 */
	private void disEnableTestModeBtn(){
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
	 * Called when switching back to the "normal" text. It is the exact reverse of
	 * disEnableTestModeBtn.
	 */
	private void enableTestModeBtn(){
		findViewById(R.id.test_send_lamp_trun_on_btn).setEnabled(false);
		findViewById(R.id.test_send_lamp_trun_off_btn).setEnabled(false);
		findViewById(R.id.test_send_motor_trun_off_btn).setEnabled(false);
		findViewById(R.id.test_send_motor_trun_on_btn).setEnabled(false);
		
		findViewById(R.id.test_send_calling_btn).setEnabled(true);
		findViewById(R.id.test_send_calling_end_btn).setEnabled(true);
		findViewById(R.id.test_send_sms_btn).setEnabled(true);
		findViewById(R.id.test_chang_mac_data).setEnabled(true);
	}

	ProgressDialog mProgressDialog;

	/**
	 * Runs the UV countdown. Stopped in onDestroy and on connection loss.
	 */
	Handler timeCountHandler = new Handler();
	
	@Override
	protected void onResume() {
		super.onResume();
		aw600HealthManager = new AW600HealthManager(this);
		aw600HealthManager.setOnDeviceStateListener(onDeviceStateListener);
		aw600HealthManager.setOnUVDataListener(onUVDatasListener);
		if (aw600HealthManager.getConnectionState() == 3) {
			startTimeUTC = System.currentTimeMillis();
			testCount = 0;
			
			enableConnectBtn(false);
			if (aw600HealthManager != null) {
				lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
			}
			changeModeBtn.setText("正常模式，点击切换测试模式");
			arrayAdapter.add("开始进入测试：当前时间："
					+ DateConvertUtils.convertUTCToUser(startTimeUTC,
							"yyyy-MM-dd HH:mm"));
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			// The posted CONNECTED refreshes lastBluetoothDevice, empties logFor2012Datas and, in
			// collection mode, sends 0x39 again.
			baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED.getMessage());
			AW600CustomeDialog.getInstance().closeToastDialog();
			
		} else {
			enableConnectBtn(true);
		
		}
		// Routes every sent and received frame to logHandler. This is repeated on each resume.
		BleconnectionManager.mainRightFragmentHandler(logHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bluetooth_data);
		intLogView();
		// Keeps the screen on during long test and collection runs.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		BluetoothStatus bluetoothStatus = BluetoothStatus.fromWhat(msg.what);
		switch (bluetoothStatus) {
		case CONNECTED:
			if (aw600HealthManager != null) {
				lastBluetoothDevice = aw600HealthManager.getConnectedDevice();
			}
			// Each reconnect during collection asks for 0x39 again, so the stream resumes without
			// user action.
			if(isGetLogMode){
				AW600Command.sendCommand(new byte[]{0x39});
			}
			
			arrayAdapter.add("已连接成功");
			
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			logFor2012Datas.clear();
			enableConnectBtn(false);
		
			break;
		case CONNECT_LOST:
			enableConnectBtn(true);
			logFor2012Datas.clear();
			// Drops any pending reconnect and countdown before a new reconnect may be posted.
			removeCallBacksForBaseHandler();
			timeCountHandler.removeCallbacks(timeCountRunnable);
			if(isGetLogMode){
				// Flushes the buffer being filled to the chosen file, asks the service not to
				// reconnect by itself (any error is ignored), then posts this activity's own timed
				// reconnect.
				saveDataToSDWhileDisconnected(sensorDataFileName);
				
				try {
					AW600Service.getServiceReference().preventReconnect();
				} catch (Exception e) {
					
				}
				baseHandler.postDelayed(connectRunnable, reconnectSpanTime);
			}
			break;
		// msg.obj must hold the AlertDialog to close. The collect button is re-enabled only while
		// state 3 is reported.
		case UPDATE_UI:			
			AW600CustomeDialog.getInstance().closeToastDialog();
			AlertDialog dialog = (AlertDialog) msg.obj;
			
			closeBoard(this);
			dimissDialog(dialog, true);
			if(aw600HealthManager.getConnectionState() == 3){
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
			// Posted by the sdCard2012Runnable listener once the log file has been written.
			case UNKNOWN:
					AW600CustomeDialog.getInstance().closeToastDialog();
					arrayAdapter.add("2012算法 LOG保存完成");
				listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
			
		break;
		default:
			break;
		}
	}
	
	/**
	 * Countdown ticks left. The UV buttons reset it to 5.
	 */
	int timeCount = 5;

	/**
	 * First posted 1 s after a UV start, it prints 5 to 1 at 1 s steps and computes on the sixth
	 * run, about 6 s after the button press. Meanwhile onUVDatasListener fills uvInfos.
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
				// Keeps the sample with the highest level, and ties go to the later sample because
				// of <=. ccValue is Ac/Bc of the last kept sample whose Bc is non-zero.
				if (uvInfos != null && uvInfos.size() >= 1) {
					int maxLevel = 0;
					float ccValue = 0.0f;
					for (int i = 0; i < uvInfos.size(); i++) {
						UVInfo tempUVInfo = uvInfos.get(i);
						if (tempUVInfo == null) continue;
						if (maxLevel <= tempUVInfo.getLevel()) {
							// High and low bytes are combined: Bh 1 and Bl 0x2C give 300.
							float Bc = ((tempUVInfo.getBh() << 8) & 0xFF00)
									+ (tempUVInfo.getBl() & 0xFF);
							float Ac = ((tempUVInfo.getAh() << 8) & 0xFF00)
									+ (tempUVInfo.getAl() & 0xFF);
							arrayAdapter.add("计算结果: Bc  =  " + Bc 
									+ " Ac = " + Ac );
							listView.smoothScrollToPosition(arrayAdapter.getCount( )- 1);
							if (Bc != 0) {
								ccValue = Ac / Bc;
							}
							maxLevel = tempUVInfo.getLevel();
						}
					}
					// The raw level is mapped through BandDataParse using ccValue and WareStyle.
					// cfValue for the current hour is only displayed.
					maxLevel = BandDataParse.getInstance(BluetoothDataTestActivity.this).getUVLevelWithDPU(maxLevel, ccValue, WareStyle);
					LogUtils.e(TAG, "level = " + maxLevel);
					int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					int cfValue = (int) BandDataParse.getInstance(BluetoothDataTestActivity.this).convertCF(WareStyle, hour);
					arrayAdapter.add("计算结果: CC =  " + ccValue + " WareStyle = " + (WareStyle == 100 ? "表带模式" : "裸机模式") 
							+ " hour = " + hour + " cfValue = " + cfValue  + " level = " + maxLevel);
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				} else {
					arrayAdapter.add("获取UV数据失败");
					listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
				}
			}
		}
	};

	/**
	 * Cancels a reconnect that has been posted but has not yet run.
	 */
	public void removeCallBacksForBaseHandler() {
		baseHandler.removeCallbacks(connectRunnable);
	}

	/**
	 * Every 50th call empties the list, which bounds its size during long runs.
	 */
	private void checkListViewLog() {
		clearCount++;
		if (clearCount == 50) {
			
			clearCount = 0;
			arrayAdapter.clear();
			listView.smoothScrollToPosition(arrayAdapter.getCount() - 1);
		}
	}

	private final String DATA_TAG = "SENSOR_LOG";
	/**
	 * Double buffer: one list fills while the other is written by a background thread.
	 */
	List<SensorData> firstsensorDatas = new LinkedList<SensorData>();
	List<SensorData> secondsensorDatas = new LinkedList<SensorData>();
	/**
	 * A single instance is reused for every save. Its listener is replaced before each thread
	 * starts.
	 */
	sdCardRunnable sdcardRunnable = new sdCardRunnable();
	/**
	 * True from the start of a save until its listener runs. While it is set, addSensorData does
	 * not swap buffers.
	 */
	boolean isBusy = false;
	sdCard2012Runnable sdcard2012Runnable = new sdCard2012Runnable();
	
	/**
	 * Little-endian signed: datas[1] is the high byte and keeps its sign, datas[0] is the low
	 * byte. {0x10, 0xFF} gives -240. Any length other than 2 gives 0.
	 */
	private short byte2ToShort(byte[] datas) {
		short result = 0;
		if (datas == null || datas.length != 2) {
			LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
		} else {
			result = (short) (((datas[1] << 8) + (datas[0] & 0xff)));
		}
		return result;
	}
	
	/**
	 * 把数组按大端模式存成int数据。
	 */
	private int bytesToInt32(byte[] datas) {
		// {00, 00, 01, 00} gives 256. A null or non-4-byte input gives 0.
		int result = 0;
		if (datas == null || datas.length != 4) {
			LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
		} else {
			result = ((datas[0] & 0xff) << 24) + ((datas[1] & 0xff) << 16)
					+ ((datas[2] & 0xff) << 8) + (datas[3] & 0xff);
		}
		return result;

	}
	
	/**
	 * Big-endian signed: {0x01, 0x02} gives 258 and {0xFF, 0xFE} gives -2. A wrong length gives 0.
	 */
	private short bytesToInt16(byte[] datas) {
		short result = 0;
		if (datas == null || datas.length != 2) {
			LogUtils.d(TAG, "byte2ToInt() datas == null || datas.length != 2");
		} else {
			result = (short) ((datas[0] << 8) + (datas[1] & 0xff));
		}
		return result;
	}

	/**
	 * Sets the private mShowing flag on the dialog's superclass before dismiss(). Passing false
	 * makes dismiss() leave the dialog on screen, which is how an empty file name keeps the input
	 * dialog open. If reflection throws, the exception is swallowed and dismiss() is still called
	 * when isDimiss is true.
	 */
	public void dimissDialog(DialogInterface dialog, boolean isDimiss) {
		try {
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
	 * Toggles the soft keyboard whenever the manager reports an active input.
	 */
	public static void closeBoard(Context mcontext){
		InputMethodManager imm = (InputMethodManager) mcontext
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * The cast requires the context to be this activity.
	 */
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) ((BluetoothDataTestActivity) mcontext)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
	}
	
	/**
	 * Uses the decor view's window token. Does nothing for a non-Activity context.
	 */
	public static void hideSystemKeyBoard(Context mcontext) {
		if (mcontext instanceof Activity) {
			((InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					((Activity) mcontext).getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	
	/**
	 * Replaces any dialog still showing. Blank input keeps the dialog open. A valid name with the
	 * collection title sets isGetLogMode, resets the indices, sends 0x39 and disables the collect
	 * button until UPDATE_UI. Cancel empties the buffer being filled but leaves isGetLogMode as it
	 * was.
	 */
	public void showEditDialog(final String title) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final EditText et = new EditText(this);
		dialog = new AlertDialog.Builder(this).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = et.getText().toString();
						if (input != null && !input.trim().equals("")) {
							sensorDataFileName = input;
							dimissDialog(dialog, true);
							if(title.equals("请输入即将采集数据的文件名称,按取消则取消当次采集")){
								OldIndex = Newindex = 0;
								isGetLogMode = true;
								AW600Command.sendCommand(new byte[]{0x39});
								enableSaveBtn(false);
								hideSystemKeyBoard(BluetoothDataTestActivity.this);
							}
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"文件名称不能为空，请重新输入！" + input,
									Toast.LENGTH_LONG);
							toast.show();
							
							dimissDialog(dialog, false);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dimissDialog(dialog, true);
						hideSystemKeyBoard(BluetoothDataTestActivity.this);
						getLastSensorDatas().clear();
					}
				}).show();
		
		// Back cannot close it, and the search key is swallowed, so only the two buttons close it.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}
	
	
	/**
	 * Traced: the 501st sample in the filling buffer, with no save running, flips isFirst and
	 * starts sdcardRunnable. That runnable saves through getSensorDatas, which now points at the
	 * full buffer, and its listener empties that buffer. While a save runs, filling goes past 500
	 * and the swap happens on the first add after it ends.
	 */
	private synchronized void addSensorData(SensorData data) {
		if (isFirst) {
			firstsensorDatas.add(data);
			if (firstsensorDatas.size() > 500 && !isBusy) {
				isFirst = false;
				isBusy = true;
				LogUtils.e(DATA_TAG, ">> firstsensorDatas.size() > 500 && !isBusy");
				sdcardRunnable.setSavaListner(new onSaveListner() {
					@Override
					public void onSaveRelut(boolean reuletCode) {
						LogUtils.e(DATA_TAG, ">> firstsensorDatas.size "  + firstsensorDatas.size( )+ "  onSaveRelut");
						firstsensorDatas.clear();
						isBusy = false;
					}
				});
				new Thread(sdcardRunnable).start();
			}
		} else {
			secondsensorDatas.add(data);
			if (secondsensorDatas.size() > 500 && !isBusy) {
				isBusy = true;
				isFirst = true;
				LogUtils.e(DATA_TAG, ">> secondsensorDatas.size() > 500 && !isBusy");
				sdcardRunnable.setSavaListner(new onSaveListner() {
					@Override
					public void onSaveRelut(boolean reuletCode) {
						LogUtils.e(DATA_TAG, ">> secondsensorDatas.size " + secondsensorDatas.size( )+ "  onSaveRelut");
						secondsensorDatas.clear();
						isBusy = false;
					}
				});
				new Thread(sdcardRunnable).start();
			}
		}
	}
	
	/**
	 * The buffer not being filled, which is the one a running save writes.
	 */
	private List<SensorData> getSensorDatas() {
		return isFirst ? secondsensorDatas : firstsensorDatas;
	}
	
	/**
	 * The buffer currently being filled.
	 */
	private List<SensorData> getLastSensorDatas() {
		return isFirst ? firstsensorDatas : secondsensorDatas;
	}

	private void clearSensorDatas() {
		firstsensorDatas.clear();
		secondsensorDatas.clear();
	}

	/**
	 * Both runnables report true once they have written.
	 */
	public interface onSaveListner {
		public void onSaveRelut(boolean reuletCode);
	}

	/**
	 * Reads sensorDataFileName when it runs, not when it is started.
	 */
	public class sdCardRunnable implements Runnable {
		onSaveListner mOnSaveListner;

		public void setSavaListner(onSaveListner saveListner) {
			this.mOnSaveListner = saveListner;
		}

		@Override
		public void run() {
			saveDataToSD(sensorDataFileName);
			if (mOnSaveListner != null) {
				mOnSaveListner.onSaveRelut(true);
			}
		}
	}

	public void saveSingleDataToSD(SensorData sensorData) {
		FileUtils.writeSingleHealthG_SensorToSDK(this, sensorDataFileName, sensorData);
	}
	
	public void saveDataToSD(String fileName){
		FileUtils.writeHealthG_SensorToSDK(this, fileName, getSensorDatas());
	}
	
	/**
	 * Does nothing until a file name is set. Afterwards the buffer being filled is emptied.
	 */
	public void saveDataToSDWhileDisconnected(String fileName){
		if(fileName != null){
			FileUtils.writeHealthG_SensorToSDK(this, fileName, getLastSensorDatas());
			getLastSensorDatas().clear();
		}
	}
	
	private void enableSaveBtn(boolean enable){
		findViewById(R.id.test_get_realy_sensor_data).setEnabled(enable);
	}
	
	/**
	 * Writes the copy handed over at RESPONE_LOG_END, so logFor2012Datas can be cleared and
	 * refilled meanwhile.
	 */
	public class sdCard2012Runnable implements Runnable {
		onSaveListner mOnSaveListner;
		List<String> mLogDatas;

		public void setLogDatas(List<String> logDatas) {
			this.mLogDatas = logDatas;
		}

		public void setSavaListner(onSaveListner saveListner) {
			this.mOnSaveListner = saveListner;
		}
		
		@Override
		public void run() {
			FileUtils.write2012LogToSD(BluetoothDataTestActivity.this, mLogDatas);
			if (mOnSaveListner != null) {
				mOnSaveListner.onSaveRelut(true);
			}
		}
}
	
	public void save2012LogToSD() {
		FileUtils.write2012LogToSD(this, logFor2012Datas);
	}
	
	/**
	 * The append wrappers below are called from logHandler, one line per parsed frame.
	 */
	public void saveHealthDataToSD(String healthData) {
		FileUtils.writeHealthDataToSD(this, healthData);

	}
	
	public void save2012StatusToSD(String toBTStatusLog) {
		FileUtils.write2012StatusToSD(this, toBTStatusLog);
	}
	
	public void save2012ToBTAve400msLog(String toBTAve400msLog) {
		FileUtils.write2012ToBTAve400msLogToSD(this, toBTAve400msLog);
	}
	
	private void saveSingleClickLog(String singleClickLog){
		FileUtils.writeSingleClickLogToSD(this, singleClickLog);
	}
	
	@Override
	protected void onDestroy() {
		// Stops a countdown that would otherwise keep writing to the adapter.
		timeCountHandler.removeCallbacks(timeCountRunnable);
		if(arrayAdapter != null){
			arrayAdapter.clear();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Leaving is blocked while state 3 is reported, and a toast asks for a disconnect first.
		if(aw600HealthManager.getConnectionState() != 3 ){
		super.onBackPressed();
		}else{
			Toast.makeText(this, "退出之前请断开蓝牙", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 100 or 101, set by the UV buttons and passed to BandDataParse. The result line labels 100
	 * one way and anything else the other.
	 */
	private int WareStyle = 100;
	
	 /**
	  * Appends each non-null sample. The list is emptied only when a UV measurement starts.
	  */
	 IOnUVDatasListener onUVDatasListener = new IOnUVDatasListener() {
			
		@Override
		public void onResult(int state, UVInfo uvDatas) {
				if(uvDatas != null){
					uvInfos.add(uvDatas);
				}
			}
		};
		List< UVInfo > uvInfos = new ArrayList<UVInfo>();

		/**
		 * The dialog is as wide as the screen minus 60 dp. Each start button clears the samples,
		 * sets WareStyle, sends 0xA2 with a mode byte (0 with style 101, 2 with style 100) and
		 * restarts the countdown.
		 */
		private void showUVDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_main_uv_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		WindowManager windowManager = dialog.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		Point outSize = new Point();
		display.getSize(outSize);
		lp.width = (int) (outSize.x - ConvertUtils.dip2px(this, 60));
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(layout);
		
		Button btnStartInBareMode = (Button) layout.findViewById(R.id.main_uv_start_with_baremode);
		btnStartInBareMode.setVisibility(View.VISIBLE);
		Button btnStartInTPUMode = (Button) layout.findViewById(R.id.main_uv_start_with_tpumode);
		btnStartInBareMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (aw600HealthManager != null){
					timeCount = 5;
					uvInfos.clear();
					WareStyle = 101;
					aw600HealthManager.sendCommand(new byte[]{(byte) 0xA2, 0}, null);
					// Removing the pending runnable first makes sure only one countdown runs.
					timeCountHandler.removeCallbacks(timeCountRunnable);
					timeCountHandler.postDelayed(timeCountRunnable, 1*1000);
				}
				dialog.dismiss();
			}
		});
		btnStartInTPUMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (aw600HealthManager != null){
					timeCount = 5;
					uvInfos.clear();
					WareStyle = 100;
					aw600HealthManager.sendCommand(new byte[]{(byte) 0xA2, 2}, null);
					timeCountHandler.removeCallbacks(timeCountRunnable);
					timeCountHandler.postDelayed(timeCountRunnable, 1*1000);
				}
				dialog.dismiss();
			}
		});

	}
}
