/*
 * Starts a firmware update through DialogBluetoothManager and runs its steps on a Handler. The
 * path-based executeUpgrate resets state, hands the GATT connection and file to
 * DialogBluetoothManager, queues step 1, and registers a listener on the
 * DialogOTABluetoothStateCallback singleton. That listener posts each step Intent as message 101,
 * which the Handler passes to processStep. The OnDFUListner is kept in a static field, and a
 * BroadcastReceiver maps progress codes to its callbacks.
 */
package com.aw600.bluetooth.ota;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.aw600.bluetooth.utils.FileUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.io.IOException;

public class OTAManager {
	private static OTAManager instance;

	private OTAManager() {
	}

	public static OTAManager getInstance() {
		if (instance == null) {
			instance = new OTAManager();
		}
		return instance;
	}

	private final String TAG = "OTAManager";

	private DialogBluetoothManager dialogBluetoothManager;
	public static String BROADCAST_PROGRESS_ACTION = "aw600.ota.upgrate.progress";
	public static String BROADCAST_ERROR = "aw600.ota.upgrate.error";
	public static String OTA_PROGRESS_EXTRA_DATA = "aw600.ota.progress";
	
	private static int NOTIFICATION_ID = 100;
	private static int mCurrentProgress = 0;

	/**
	 * These codes are negative so they stay apart from the percentages 1–99 carried on the same
	 * extra.
	 */
	public static int OTA_CONNECTING = -1;
	public static int OTA_CONNECTED = -2;
	public static int OTA_STARTING = -3;
	public static int OTA_COMPLETE = -4;

	private static Context mContext = null;

	private static OnDFUListner mDfuListner = null;

	String filesDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	private static void resetParams(){
		mCurrentProgress = 0;
	}
	
	/**
	 * Returns false on any null argument except gatt, or when the file cannot be read; otherwise
	 * it returns execute's true.
	 */
	public boolean executeUpgrate(Context context, BluetoothGatt gatt,
			String path, String upgradeVersion, OnDFUListner dfuListner) {
		
		if (context == null || path == null || upgradeVersion == null
				|| dfuListner == null) {
			return false;
		}

		resetParams();
		
		dialogBluetoothManager = DialogBluetoothManager.getInstance();
		dialogBluetoothManager.resetParams();
		dialogBluetoothManager.setBluetoothGatt(context, gatt);
		String filename = path;
		dialogBluetoothManager.setFileName(filename);
		LogUtils.e(TAG, "Clicked: " + filename);
		try {
			// On read failure the manager has already been reset and given the connection, but no
			// step is queued and the listener gets NO_FILE.
			dialogBluetoothManager.setFile(FileUtils.getByFileName(filename));
		} catch (IOException e) {
			e.printStackTrace();
			if (dfuListner != null) {
				dfuListner.onResult(OnDFUListner.NO_FILE,
						"can't find the ota file");
			}
			return false;
		}
		Intent intent = new Intent();
		intent.setAction("BluetoothGattUpdate");
		intent.putExtra("step", 1);
		// Step 1 is queued before the callback listener is registered, so it is handled ahead of
		// any GATT event posted after it.
		mHandler.obtainMessage(101, intent).sendToTarget();
		mDfuListner = dfuListner;
		dialogBluetoothManager.setOnDFUListner(mDfuListner);
		mContext = context;
		
		// Replaces any listener from an earlier call. Both methods only post messages, so
		// processStep runs on the Handler's thread and not on the thread reporting the GATT event.
		DialogOTABluetoothStateCallback.getInstance().setOnCharacteristicChanged(new DialogOTABluetoothStateCallback.OnCharacteristicChanged() {
			@Override
			public void onProcessStep(Intent intent) {
				mHandler.obtainMessage(101, intent).sendToTarget();
			}
			
			@Override
			public void onCharacteristicChangedCallBack(Intent intent) {
				mHandler.obtainMessage(100, intent).sendToTarget();
			}
		});
		return execute(context, path, null, dfuListner);
	}

	/**
	 * Only stores the listener and context; DialogBluetoothManager is not configured and no step
	 * is queued.
	 */
	public boolean executeUpgrate(Context context, Uri pathUri,
			String upgradeVersion, OnDFUListner dfuListner) {
		
		if (context == null || pathUri == null || upgradeVersion == null
				|| dfuListner == null) {
			return false;
		}

		resetParams();
		
		mDfuListner = dfuListner;

		mContext = context;
		
		return execute(context, null, pathUri, dfuListner);
	}

	private boolean execute(final Context context, String path, Uri pathUri,
			OnDFUListner dfuListner) {
		return true;
	}
	
	private final BroadcastReceiver mDfuUpdateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			final String action = intent.getAction();
			// mCurrentProgress records every code received, but 0 and values of 100 or more reach
			// no listener method.
			if (OTAManager.BROADCAST_PROGRESS_ACTION.equals(action)) {
				int progress = intent.getIntExtra(OTA_PROGRESS_EXTRA_DATA, 0);
				if (mDfuListner!=null) {
					mCurrentProgress=progress;
					if (progress == OTA_CONNECTING) {
						mDfuListner.onConnectingDFU();
					} else if (progress == OTA_CONNECTED) {
						mDfuListner.onReadyDFU();
					} else if (progress == OTA_STARTING) {
						mDfuListner.onStarting();
					} else if (progress == OTA_COMPLETE) {
						mDfuListner.onResult(OnDFUListner.SUCCESSFUL,
								"OTA SUCCESSFUL");
					} else if (progress > 0 && progress < 100) {
						mDfuListner.onProgram(progress);
					}
				}
			} else if (OTAManager.BROADCAST_ERROR.equals(action)) {
				intent.getIntExtra(OTA_PROGRESS_EXTRA_DATA, 0);
			}
		}
	};

	/**
	 * Built with the default constructor, so it handles messages on the looper of the thread that
	 * first creates OTAManager.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 100 carries connection-state Intents, which are only logged. Message 101
			// carries step Intents, which are dropped until a path-based upgrade sets
			// dialogBluetoothManager.
			if (msg.what == 100) {
				Intent intent = (Intent) msg.obj;
				intent.getIntExtra("state", 0);
				LogUtils.e("OTAManager",
						"-------------------------:onCharacteristicChangedCallBack");
			} else if (msg.what == 101) {
				Intent intent = (Intent) msg.obj;
				if (dialogBluetoothManager != null) {
					dialogBluetoothManager.processStep(intent);
				}
				LogUtils.e("OTAManager",
						"-------------------------:onProcessStep");
			}
		}
	};
}
