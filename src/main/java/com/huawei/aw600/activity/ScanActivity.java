/*
 * Runs a scan-then-connect flow for a band over Bluetooth: it starts a timed scan, collects each
 * reported device, picks the one with the strongest signal, and connects to it through the bound
 * BandService when the user taps it. Scan listener callbacks, view code and the service's
 * connection-state callback all post Messages tagged with BluetoothStatus codes to baseHandler,
 * which does the state changes and screen updates in the order the messages are posted. The
 * show*Layout methods switch between four content layouts, and showScanningLayout is what posts
 * SCAN_START to begin a scan. A count of empty scans and lost connections is kept in shared
 * preferences across launches and reset on a successful connection; once it reaches 3, a dialog
 * offers to switch Bluetooth off.
 */
package com.huawei.aw600.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw600.bluetooth.utils.LockUtils;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.huawei.aw600.ActManger;
import com.huawei.aw600.R;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.scan.DeviceScan;
import com.huawei.aw600.service.BandAdpterManager;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.utils.BluetoothUtils;
import com.gallavik.basecomm.util.AW600CustomeDialog;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanActivity extends BaseActivity {

	private final static String TAG = "ScanActivity";

	TextView title;

	/**
	 * Devices reported during the current scan; cleared by showScanningLayout and on SCAN_START,
	 * filled from SCANNEWDEVICE messages, and sorted by rssi at SCANEND.
	 */
	List<BlueDevice> devices = new ArrayList<BlueDevice>();

	String deviceName;
	int mrssi;
	BluetoothDevice mdevice;

	/**
	 * Device offered to the user for connecting: the highest-rssi entry once a scan with results
	 * has ended, and null again before a retry scan.
	 */
	BlueDevice connectDevice;
	/**
	 * True only while the connect-choice layout is showing; each other show method sets it false.
	 */
	boolean isInDeviceLayout = false;

	/**
	 * Extra naming the caller; when it equals "MainActivity", cancelling or binding does not start
	 * a new MainActivity.
	 */
	String from = null;

	DeviceScan deviceScan;

	/**
	 * Copy of the SCAN_AND_NO_CONNECT_COUNT preference; it is re-read from preferences before each
	 * increment, so the stored value is the one that counts.
	 */
	int connectFailedCount = 0;

	private static final int BLUETOOTH_ENABLE_REQUEST = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scan);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from = bundle.getString("from");
		}

		// The scan object reports back through baseHandler; without Bluetooth support the activity
		// shows a toast and finishes before any view is looked up.
		deviceScan = BandAdpterManager.getInstance().creatDeviceScan(this,
				baseHandler);
		if (!deviceScan.isBluetoothValid()) {
			CustomeToast.createToastConfig().showToast(this,
					getString(R.string.test_ble_not_supported));
			finish();
			return;
		}

		initView();
		// With Bluetooth off, the enable request is launched and the scan-failed layout shows
		// meanwhile; onActivityResult starts the scan if the user agrees.
		if (BluetoothUtils.isBluetoothEnable(this)) {
			showScanningLayout();
		} else {
			Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(mIntent, BLUETOOTH_ENABLE_REQUEST);
			showScanFailedLayout();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		connectFailedCount = SharedPreferencesUtils.getSharedIntData(this,
				SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onServiceBindSuccess(ComponentName name, IBinder service) {
		super.onServiceBindSuccess(name, service);
		bandService = (BandService.BandServiceBinder) service;
		// Connection-state changes reach this screen only after this registration; until then
		// bandService is null and tapping the device goes to the connect-failed layout.
		bandService.setOnDeviceStateListener(onDeviceStateCallback);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.scan_title_note);
	}

	public void onViewClick(View v) {
		int vid = v.getId();
		switch (vid) {
		// Tapping the chosen device starts a connect; if connect returns false the service is told
		// to disconnect, and progress then arrives through onDeviceStateCallback.
		case R.id.scanning_device_mac:
			if (bandService != null && devices != null && devices.size() > 0
					&& connectDevice != null) {
				LogUtils.e(TAG,
						" onViewClick =  R.id.scanning_device_mac :"
								+ connectDevice.mDevice.toString());

				if (!bandService.connect(connectDevice.mDevice)) {
					bandService.disconnect();
				}
			} else {
				showConnectFailedLayout();
			}
			break;

		case R.id.scanning_cancel_scan_btn:
			if (deviceScan == null) {
				deviceScan = BandAdpterManager.getInstance().creatDeviceScan(
						this, baseHandler);
			}
			deviceScan.stopScanDevice();
			break;

		// When not opened from MainActivity, cancel clears the bound flag and stored MAC and opens
		// MainActivity with isBand false; in every case the guide and login screens close along
		// with this one.
		case R.id.scanning_cancel_btn:
			if (from == null || !from.equals("MainActivity")) {
				SharedPreferencesUtils.setSharedBooleanData(this,
						SharedPreferencesUtils.IS_BIND_BAND, false);
				SharedPreferencesUtils.setSharedStringData(this,
						SharedPreferencesUtils.MAC, null);
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isBand", false);
				startActivity(intent);
			}
			ActManger.getInstance().finishAct(ConnectGuideActivity.class);
			ActManger.getInstance().finishAct(LoginActivity.class);
			finish();
			break;

		// Retry asks again to enable Bluetooth if it is off; otherwise it forgets the chosen
		// device and starts a fresh scan.
		case R.id.scanning_failed_reconnect_btn:
			if (!BluetoothUtils.isBluetoothEnable(this)) {
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, BLUETOOTH_ENABLE_REQUEST);
			} else {
				connectDevice = null;
				showScanningLayout();
			}
			break;

		}
	}

	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// A what value with no matching code maps to UNKNOWN and is ignored here, after the
		// superclass has seen the message.
		BluetoothStatus status = BluetoothStatus.fromWhat(msg.what);
		switch (status) {
		// Resets the per-scan state and starts a scan limited to 6 * 1000 = 6000 ms; the listener
		// callbacks post their results back to this handler instead of changing devices
		// themselves.
		case SCAN_START:
			deviceName = null;
			mrssi = 0;
			mdevice = null;
			devices.clear();
			if (deviceScan == null) {
				deviceScan = BandAdpterManager.getInstance().creatDeviceScan(
						this, baseHandler);
			}
			deviceScan.scanDevice(new DeviceScan.IScanListener() {

				@Override
				public void OnStopScanByHuman() {
					LogUtils.d("----", "---OnStopScanByHuman---");
				}

				@Override
				public void OnScanning() {
				}

				@Override
				public void OnScanNoDevice() {
					baseHandler.obtainMessage(
							BluetoothStatus.SCANNODEVICE.getMessage())
							.sendToTarget();
				}

				@Override
				public void OnScanNewDevice(BluetoothDevice device,
						String name, int rssi, byte[] scanRecord) {
					// Each non-null report is copied into a BlueDevice and posted; nothing here
					// drops repeated reports of the same address.
					if (device != null) {
						BlueDevice temp = new BlueDevice();
						temp.mDevice = device;
						temp.name = name;
						temp.mac = device.getAddress();
						temp.rssi = rssi;
						temp.scanRecord = scanRecord;
						baseHandler
								.obtainMessage(
										BluetoothStatus.SCANNEWDEVICE
												.getMessage(), temp)
								.sendToTarget();
						// a device this close is taken as found, so stop scanning
						if(temp.rssi > -50) {
							// The test is strict: -45 stops the scan here, while exactly -50 takes
							// the else branch and scanning continues.
							LogUtils.e(TAG, "temp.rssi > -50");
							deviceScan.stopScanDevice();
						}else {
							LogUtils.e(TAG, "temp.rssi < -50");
						}
						
					}

				}

				@Override
				public void OnScanEnd() {
					baseHandler.obtainMessage(
							BluetoothStatus.SCANEND.getMessage())
							.sendToTarget();
				}

			}, 6 * 1000);

			break;
		case SCANNEWDEVICE:

			BlueDevice temp = (BlueDevice) msg.obj;

			// Only appended here; picking the device waits until SCANEND.
			devices.add(temp);

			break;
		case SCANEND:
			if (devices != null && devices.size() > 0) {
				// ascending by signal strength, the strongest device ends up last
				Collections.sort(devices, new Comparator<BlueDevice>() {

					@Override
					public int compare(BlueDevice lhs, BlueDevice rhs) {
						// For rssi -70 against -40 this returns -1, so -70 sorts first and -40
						// lands last, where get(size - 1) picks it.
						int temp = lhs.rssi > rhs.rssi ? 1
								: (lhs.rssi < rhs.rssi ? -1 : 0);

						return temp;
					}
				});

				TextView macText = (TextView) this
						.findViewById(R.id.scanning_device_mac);
				connectDevice = devices.get(devices.size() - 1);
				String mac = connectDevice.mac;
				String name = getString(R.string.scan_scanning_device_mac);
				try {
					// The label is the trimmed string plus the MAC from index 12; for a MAC such
					// as AA:BB:CC:DD:EE:FF that gives "_EE:FF". A shorter or null mac throws, and
					// the label is then shown without the suffix.
					name = name.trim() + "_" + mac.substring(12);
				} catch (Exception e) {

				}
				macText.setText(name);
				showConnectChoseLayout();
			} else {
				showScanFailedLayout();
			}
			break;
		case SCANNODEVICE:
			// Read, increment and store the persisted count: a stored 2 becomes 3 here, which also
			// opens the Bluetooth-off dialog.
			connectFailedCount = SharedPreferencesUtils.getSharedIntData(this,
					SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT);
			connectFailedCount++;
			SharedPreferencesUtils.setSharedIntData(this,
					SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT,
					connectFailedCount);
			showScanFailedLayout();
			if (connectFailedCount >= 3) {
				noteToDisableBluetoothDialog();
			}
			break;
		case CONNECT_START:
			AW600CustomeDialog.getInstance().showToastDialog(this,
					getString(R.string.connecting), true);
			break;
		// Resets the persisted failure count, sends a one-byte command and sets the LockUtils sync
		// flags, then waits 2500 ms before binding.
		case CONNECTED:
			connectFailedCount = 0;
			SharedPreferencesUtils.setSharedIntData(this,
					SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT,
					0);

			if (bandService != null) {
				bandService.sendCommand(
						new byte[] { -75 },
						null);

				LockUtils.setFirstTimeSyn(false);
				LockUtils.setIsSaveHistoryDone(true);

			}

			AW600CustomeDialog.getInstance().showToastDialog(this,
					getString(R.string.connect_successfule), false);
			// bind only if the connection is still up after the delay
			baseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// State 3 is the connected value that onDeviceStateCallback turns into
					// CONNECTED; any other state, or a missing service, clears the stored MAC and
					// shows the connect-failed layout instead of binding.
					if (bandService == null
							|| bandService.getConnectionState() != 3) {
						SharedPreferencesUtils.setSharedStringData(
								ScanActivity.this,
								SharedPreferencesUtils.MAC, null);
						showConnectFailedLayout();
						return;
					}
					// Still connected: the bind request is sent, IS_BIND_BAND is set, MainActivity
					// opens unless it was the caller, and the setup screens and this one close.
					JumpToSeverRequest.getInstance().jumpToBindDevice(
							ScanActivity.this);
					SharedPreferencesUtils.setSharedBooleanData(
							ScanActivity.this,
							SharedPreferencesUtils.IS_BIND_BAND, true);
					if (from == null || !from.equals("MainActivity")) {
						Intent intent = new Intent(ScanActivity.this,
								MainActivity.class);
						ScanActivity.this.startActivity(intent);
					}
					ActManger.getInstance().finishAct(ConnectGuideActivity.class);
					ActManger.getInstance().finishAct(LoginActivity.class);
					ScanActivity.this.finish();
				}
			}, 2500);

			break;

		case CONNECT_LOST:
			// Counted against the same persisted total as an empty scan; the connecting dialog is
			// closed and the retry layout shown.
			connectFailedCount = SharedPreferencesUtils.getSharedIntData(this,
					SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT);
			connectFailedCount++;
			SharedPreferencesUtils.setSharedIntData(this,
					SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT,
					connectFailedCount);
			AW600CustomeDialog.getInstance().closeToastDialog();
			showConnectFailedLayout();
			if (connectFailedCount >= 3) {
				noteToDisableBluetoothDialog();
			}
			break;

		case UNKNOWN:
			break;
		}
	}

	/**
	 * Message what codes shared by the scan listener, the device-state callback and the handler;
	 * fromWhat maps a code back by linear search and getMessage returns it.
	 */
	public enum BluetoothStatus {

		SCAN_START(1),

		SCANNING(2),

		SCANNEWDEVICE(3),

		SCANEND(4),

		SCANNODEVICE(5),

		CONNECT_START(6),

		CONNECTED(7),

		CONNECT_LOST(8),

		/**
		 * Returned by fromWhat for any code not listed here.
		 */
		UNKNOWN(10086);

		BluetoothStatus(int code) {
			mcode = code;
		}

		int mcode;

		public static BluetoothStatus fromWhat(int what) {

			for (BluetoothStatus enumValue : BluetoothStatus.values()) {
				if (enumValue.mcode == what) {
					return enumValue;
				}
			}
			return UNKNOWN;

		}

		public int getMessage() {

			return mcode;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connecting dialog from the shared dialog instance so it is not left open
		// after this activity.
		AW600CustomeDialog.getInstance().closeToastDialog();
	}

	@Override
	public void onBackPressed() {
		// Stops a running scan before leaving.
		if (deviceScan != null) {
			deviceScan.stopScanDevice();
		}

		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BLUETOOTH_ENABLE_REQUEST:
			// Only a successful enable starts a scan; a refusal leaves the scan-failed layout
			// showing.
			if (resultCode == RESULT_OK) {
				showScanningLayout();
			}
			break;

		}

	}

	/**
	 * Each of the four show methods makes exactly one content layout visible; the stop-scan button
	 * appears only here, cancel and retry in the other three. This one also posts SCAN_START, so
	 * every scan starts through it.
	 */
	private void showScanningLayout() {
		LogUtils.e(TAG, "--> showScanningLayout() ");
		devices.clear();
		title.setText(getString(R.string.scan_scanning));
		findViewById(R.id.scan_scanning_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.scan_connect_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_scan_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_chose_layout).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_scan_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.scanning_cancel_btn).setVisibility(View.GONE);
		findViewById(R.id.scanning_failed_reconnect_btn).setVisibility(
				View.GONE);
		baseHandler.obtainMessage(BluetoothStatus.SCAN_START.getMessage())
				.sendToTarget();
		isInDeviceLayout = false;
	}

	private void showScanFailedLayout() {
		LogUtils.e(TAG, "--> showScanFailedLayout() ");
		title.setText(getString(R.string.scan_scannfailed));
		findViewById(R.id.scan_scanning_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_scan_failed_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.scan_connect_chose_layout).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_scan_btn).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.scanning_failed_reconnect_btn).setVisibility(
				View.VISIBLE);
		isInDeviceLayout = false;
	}

	private void showConnectFailedLayout() {
		LogUtils.e(TAG, "--> showConnectFailedLayout() ");
		title.setText(getString(R.string.connect_failed));
		findViewById(R.id.scan_scanning_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_failed_layout)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.scan_scan_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_chose_layout).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_scan_btn).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.scanning_failed_reconnect_btn).setVisibility(
				View.VISIBLE);
		isInDeviceLayout = false;
	}

	private void showConnectChoseLayout() {
		LogUtils.e(TAG, "--> showConnectChoseLayout() ");
		title.setText(getString(R.string.scan_connect_note));
		findViewById(R.id.scan_scanning_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_scan_failed_layout).setVisibility(View.GONE);
		findViewById(R.id.scan_connect_chose_layout)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.scanning_cancel_scan_btn).setVisibility(View.GONE);
		findViewById(R.id.scanning_cancel_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.scanning_failed_reconnect_btn).setVisibility(
				View.VISIBLE);

		isInDeviceLayout = true;
	}

	/**
	 * One scan report; mac comes from the device address, and rssi decides which entry becomes
	 * connectDevice.
	 */
	class BlueDevice {
		BluetoothDevice mDevice;
		String name;
		String mac;
		int rssi;
		byte[] scanRecord;
	}

	private void noteToDisableBluetoothDialog() {

		// Returns while an earlier dialog is still showing, so repeated failures do not stack
		// dialogs.
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		LinearLayout linearLayout_ve = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_left_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(linearLayout_ve);
		dialog.setCanceledOnTouchOutside(false);
		TextView title_tv = (TextView) linearLayout_ve
				.findViewById(R.id.dialog_title);
		title_tv.setText(getString(R.string.act_map_track_real_dialog_title));
		TextView context_tv = (TextView) linearLayout_ve
				.findViewById(R.id.dialog_context);
		context_tv.setText(getString(R.string.bluetooth_many_times_connect_failed));

		// OK disables the default adapter, ignoring any exception, then dismisses; the cancel
		// button is hidden, so OK is the only way to close the dialog.
		Button btnOK = (Button) linearLayout_ve.findViewById(R.id.dialog_ok);
		btnOK.setText(getString(R.string.bluetooth_close_btn));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					if (bluetoothAdapter != null) {
						bluetoothAdapter.disable();
					}
				} catch (Exception e) {
				}

				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) linearLayout_ve
				.findViewById(R.id.dialog_cancel);
		btnCancel.setVisibility(View.GONE);
		btnCancel.setText(getString(R.string.wechat_goback));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Last dialog built by noteToDisableBluetoothDialog, checked so that only one shows at a time.
	 */
	Dialog dialog;

	/**
	 * Only turns service callbacks into handler messages; every screen change happens in
	 * baseHandler. States other than 0 to 3 are ignored.
	 */
	IOnDeviceStateListener onDeviceStateCallback = new IOnDeviceStateListener() {
		@Override
		public void onResponse(byte[] arg0) {
		}

		@Override
		public void onErrorHappen(int arg1, String arg2) {
			LogUtils.d(
					"onErrorHappen",
					"【 arg1 】" + arg1 + "【 arg1 】" + arg2);
		}

		// 1: connecting, 3: connected, 2 / 0: connection going down or lost
		@Override
		public void onDeviceConnectionStateChanged(int state) {
			LogUtils.d(
					"onDeviceConnectionStateChanged",
					state + "");
			if (state == 1) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_START
						.getMessage());
			} else if (state == 3) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECTED
						.getMessage());
			} else if (state == 2
					|| state == 0) {
				baseHandler.sendEmptyMessage(BluetoothStatus.CONNECT_LOST
						.getMessage());
			}
		}
	};
}
