/*
 * A test screen that scans for Bluetooth devices, lists them strongest signal first and connects
 * to the one the user taps. Scan callbacks and device-state callbacks never touch the views
 * themselves; they send messages carrying BluetoothStatus codes through the inherited baseHandler,
 * and the baseHandler(Message) override decodes them and updates the shared devices list and its
 * adapter. A tap hands the chosen BluetoothDevice to AW600HealthManager, and when its listener
 * reports state 3 the screen shows a success toast and closes. The handler depends on
 * bluetoothDeviceAdapter, which onCreate creates through initListView.
 */
package com.huawei.aw600.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aw600.bluetooth.service.AW600HealthManager;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.BaseActivity;
import com.huawei.aw600.scan.DeviceScan;
import com.huawei.aw600.service.BandAdpterManager;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.view.ToastDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanTestActivity extends BaseActivity {

	DeviceScan deviceScan;
	/**
	 * Request code for enabling Bluetooth
	 */
	private static final int BLUETOOTH_ENABLE_REQUEST = 1;
	AW600HealthManager aw600HealthManager;
	ListView listView;
	BluetoothDeviceAdapter bluetoothDeviceAdapter;
	int mrssi;
	BluetoothDevice mdevice;
	String deviceName;

	/**
	 * Status codes sent as Message.what values; getMessage gives the code when sending, and
	 * fromWhat turns a received code back into a constant.
	 */
	public static enum BluetoothStatus {
		SCAN_START(1), SCANNING(2), SCANNEWDEVICE(3), SCANEND(4), SCANNODEVICE(
				5), CONNECT_START(6), CONNECTED(7), CONNECT_LOST(8), UPDATE_UI(
				9), CONNECTING(10), CONNECTION_BUSY(11), NOTIFICATION_FAILED(
				12), SCAN_BT_DEVICE(13), SCAN_BT_CONNECT(14), UNKNOWN(10086);
		int mcode;

		BluetoothStatus(int code) {
			mcode = code;
		}

		/**
		 * Linear search over values(): what 3 gives SCANNEWDEVICE, while an unmatched code such as
		 * 99 gives UNKNOWN, which baseHandler leaves to its default branch.
		 */
		public static BluetoothStatus fromWhat(int what) {
			for (BluetoothStatus type : BluetoothStatus.values()) {
				if (type.mcode == what) {
					return type;
				}
			}
			return UNKNOWN;
		}

		public int getMessage() {
			return mcode;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_scan);
		// The scanner gets this activity's handler, and the scan callbacks below post their
		// results through that same handler.
		deviceScan = BandAdpterManager.getInstance().creatDeviceScan(this,
				baseHandler);
		// finish() only schedules the close, so the rest of onCreate still runs when Bluetooth is
		// not valid.
		if (!deviceScan.isBluetoothValid()) {
			CustomeToast.createToastConfig().showToast(this,
					getString(R.string.test_ble_not_supported));
			finish();
		}
		initView();
		aw600HealthManager = new AW600HealthManager(this);
		aw600HealthManager.setOnDeviceStateListener(onDeviceStateCallback);
		initListView();
		// Keeps the display awake while a scan or connection is in progress.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void initView() {
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// The override runs after the base handling and switches on the decoded code;
		// SCANNODEVICE, SCANNING and CONNECT_START reach only the default branch.
		BluetoothStatus type = BluetoothStatus.fromWhat(msg.what);
		switch (type) {
		case SCAN_START:
			// Shows a blocking wait dialog whose back press runs dialogBackPressed, which stops
			// the scan and drops any connection.
			AW600CustomeDialog.getInstance().showToastDialog(this, "wait", true);
			AW600CustomeDialog.getInstance().setBackPressed(dialogBackPressed);
			devices.clear();
			bluetoothDeviceAdapter.notifyDataSetChanged();
			deviceName = null;
			mrssi = 0;
			mdevice = null;
			break;
		case SCANNEWDEVICE:

			// Each report appends a new entry without checking its MAC against the list, and the
			// whole list is re-sorted by RSSI, descending: an entry at -40 goes above one at -70,
			// and equal values compare as 0.
			BlueDevice temp = (BlueDevice) msg.obj;
			devices.add(temp);
			Collections.sort(devices, new Comparator<BlueDevice>() {
				@Override
				public int compare(BlueDevice lhs, BlueDevice rhs) {
					return lhs.rssi > rhs.rssi ? -1
							: lhs.rssi < rhs.rssi ? 1 : 0;
				}
			});
			bluetoothDeviceAdapter.notifyDataSetChanged();
			break;
		case CONNECTED:
			CustomeToast.createToastConfig().showToast(this, getString(R.string.connect_success));
			finish();
			break;

		case CONNECT_LOST:
			AW600CustomeDialog.getInstance().closeToastDialog();
			break;
		default:
			break;
		}
	}

	public void viewOnClick(View view) {
		if (view.getId() == R.id.scan_btn) {
			// Any state other than 0 counts as connected or in progress, so it is dropped before a
			// new scan starts.
			if (aw600HealthManager != null && aw600HealthManager.getConnectionState() != 0) {
				aw600HealthManager.disconnect();
			}
			
			// SCAN_START is queued before scanning begins, so the list is cleared before any
			// SCANNEWDEVICE message from this scan is handled.
			baseHandler.obtainMessage(BluetoothStatus.SCAN_START.getMessage()).sendToTarget();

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
					baseHandler.obtainMessage(BluetoothStatus.SCANNODEVICE.getMessage())
							.sendToTarget();
				}

				@Override
				public void OnScanNewDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord) {
					// Reports with a null device are dropped; the rest are packed into a
					// BlueDevice and sent as msg.obj, so the list is changed only inside the
					// handler.
					if (device != null) {
						BlueDevice temp = new BlueDevice();
						temp.mDevice = device;
						temp.name = name;
						temp.mac = device.getAddress();
						temp.rssi = rssi;
						temp.scanRecord = scanRecord;
						baseHandler.obtainMessage(BluetoothStatus.SCANNEWDEVICE.getMessage(), temp)
								.sendToTarget();

					}
				}
				@Override
				public void OnScanEnd() {
					// The end of a scan posts the SCANNING code, which the handler's switch leaves
					// to its default branch.
					AW600CustomeDialog.getInstance().closeToastDialog();
					baseHandler.obtainMessage(BluetoothStatus.SCANNING.getMessage())
							.sendToTarget();
					
				}
			}, 6000);
		}
	}

	IOnDeviceStateListener onDeviceStateCallback = new IOnDeviceStateListener() {

		@Override
		public void onResponse(byte[] datas) {
		}

		@Override
		public void onErrorHappen(int errorCode, String errMsg) {
			Log.d("onErrorHappen", "【 arg1 】" + errorCode + "【 arg1 】" + errMsg);
		}

		@Override
		public void onDeviceConnectionStateChanged(int arg0) {
			Log.d("onDeviceConnectionStateChanged", arg0 + "");
			if (arg0 == 1) {
				baseHandler
						.sendEmptyMessage(BluetoothStatus.CONNECT_START
								.getMessage());

			} else if (arg0 == 3) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED
						.getMessage());
			} else if (arg0 == 2
					|| arg0 == 0) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_LOST
						.getMessage());
			}
		}

	};

	/**
	 * Attached to the scan wait dialog, so backing out of it cancels the scan and drops any
	 * connection.
	 */
	ToastDialog.onDialogBackPressed dialogBackPressed = new ToastDialog.onDialogBackPressed() {

		@Override
		public void onDialogBackPressedCallBack() {
			deviceScan.stopScanDevice();
			if (aw600HealthManager != null && aw600HealthManager.getConnectionState() != 0) {
				aw600HealthManager.disconnect();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog comes from a shared instance, so it is closed here so that it does not stay
		// up after this screen is destroyed.
		AW600CustomeDialog.getInstance().closeToastDialog();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BLUETOOTH_ENABLE_REQUEST) {
			// Any result other than RESULT_OK for the enable request closes the screen after a
			// toast.
			if (resultCode != Activity.RESULT_OK) {
				CustomeToast.createToastConfig().showToast(this,getString(R.string.test_bluetooth_no_open));
				finish();
			}
		}
	}

	public void initListView() {
		listView = (ListView) findViewById(R.id.deviceList);

		bluetoothDeviceAdapter = new BluetoothDeviceAdapter(this);
		listView.setAdapter(bluetoothDeviceAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes devices directly, because the adapter reports the same
				// list in the same order.
				if (devices != null && devices.get(position) != null) {
					AW600CustomeDialog.getInstance().showToastDialog(
							ScanTestActivity.this, "连接中", true);
					// Clears the back-press hook that SCAN_START set, so backing out of the
					// connecting dialog no longer stops a scan or disconnects.
					AW600CustomeDialog.getInstance().setBackPressed(null);
					aw600HealthManager
							.connect(devices.get(position).mDevice);
				}
			}
		});
	}

	/**
	 * One scan result: the device, its advertised name and address, the signal strength and the
	 * raw advertisement bytes.
	 */
	class BlueDevice {
		String mac;
		String name;
		int rssi;
		BluetoothDevice mDevice;
		byte[] scanRecord;
	}

	/**
	 * Shared by the handler, the item click listener and the adapter; the adapter reads it
	 * directly, so every change must be followed by notifyDataSetChanged.
	 */
	List<BlueDevice> devices = new ArrayList<BlueDevice>();

	class BluetoothDeviceAdapter extends BaseAdapter {

		private Context context;

		public BluetoothDeviceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated once and recycled; the ViewHolder stored as the view's tag saves the
		 * three lookups when a row is reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewholder;
			BlueDevice accountBean;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.bluetooth_devices_item, null);

				viewholder = new ViewHolder();
				assert convertView != null;
				viewholder.deviceName = (TextView) convertView
						.findViewById(R.id.device_name);
				viewholder.deviceMac = (TextView) convertView
						.findViewById(R.id.device_mac);
				viewholder.deviceRssi = (TextView) convertView
						.findViewById(R.id.device_rssi);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			accountBean = devices.get(position);
			viewholder.deviceName.setText(accountBean.name);
			viewholder.deviceMac.setText(accountBean.mac);
			// Converted to a String, because setText with an int would treat the value as a
			// resource id.
			viewholder.deviceRssi.setText(accountBean.rssi + "");
			return convertView;
		}

	}

	static class ViewHolder {
		TextView deviceName;
		TextView deviceMac;
		TextView deviceRssi;
	}
}
