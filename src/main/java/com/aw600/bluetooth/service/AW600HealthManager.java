/*
 * Adapts the AW600 band to the shared IHealthManager interface by forwarding connection calls to
 * the AW600Service singleton and listener registrations to the HandleMessage singleton. Outgoing
 * byte commands are cut into 20-byte chunks before AW600Command sends them. Data sync is guarded
 * by the LockUtils sync-enable flag: startSyncData clears it, and it is set back to true by the
 * 15-second timeout callbacks here and by AW600Service.onConnectionEstablished. Most calls look up
 * the singletons through the Context stored by the constructor, so that Context should be
 * non-null.
 */
package com.aw600.bluetooth.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.message.AW600MessageType;
import com.aw600.bluetooth.utils.LockUtils;
import com.aw600.bluetooth.utils.TimeOutUtil;
import com.health.baseadpter.XwConnection;
import com.health.baseadpter.entity.DeviceInfo;
import com.health.baseadpter.provider.IBandVersionCallBack;
import com.health.baseadpter.provider.ICameraStatusCallBack;
import com.health.baseadpter.provider.IDevicePowerCallBack;
import com.health.baseadpter.provider.IFindPhoneCallBack;
import com.health.baseadpter.provider.IHealthManager;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.health.baseadpter.provider.IOnSyncDatasListener;
import com.health.baseadpter.provider.IOnUVDatasListener;
import com.health.baseadpter.provider.IRSSICallBack;
import com.health.baseadpter.provider.IResponseStateCallback;
import com.gallavik.basecomm.util.LogUtils;

import java.util.Arrays;

/**
 * 管理与AW600设备的连接
 * 
 */
public class AW600HealthManager implements IHealthManager {

	private static final String TAG = "AW600HealthManager";
	private static final boolean mDebug = true;
	private String mCallingName;
	private Context mContext = null;
	private IOnDeviceStateListener mIOnDeviceStateListener;
	private IOnSyncDatasListener mIOnSyncDatasListener;
	private IDevicePowerCallBack iDevicePowerCallBack;
	// 同步数据超时计时：15s内没有完成同步则回调onTimeOut并重新允许同步
	private TimeOutUtil timeOutUtil;

	/**
	 * Calling AW600Service.getInstance here builds the service singleton up front when context is
	 * non-null, which also creates the BLE connection manager and the HandleMessage instance that
	 * the listener setters below look up.
	 */
	public AW600HealthManager(Context context) {
		mContext = context;
		AW600Service.getInstance(context);
		timeOutUtil = new TimeOutUtil();
	}

	@Override
	public boolean connect(BluetoothDevice arg0) {
		LogUtils.i(TAG, "connect");
		// With no stored Context there is no service to connect through, so the listener is told
		// state 2 and the call fails; the String overload below does the same.
		if (null != mContext) {
			LogUtils.i(TAG, "VB10Service.getInstance(mContext).Connect(arg0)");
			return AW600Service.getInstance(mContext).Connect(arg0);
		} else {
			if (null != mIOnDeviceStateListener) {
				mIOnDeviceStateListener
						.onDeviceConnectionStateChanged(2);
			}
			return false;
		}
	}
	
	@Override
	public BluetoothGatt getBluetoothGatt() {
		if (null != mContext) {
			return AW600Service.getInstance(mContext).getBluetoothGatt();
		}else {
			return null;
		}
	}
	
	@Override
	public boolean connect(String mac) {
		LogUtils.i(TAG, "connect");
		if (null != mContext) {
			LogUtils.i(TAG, "VB10Service.getInstance(mContext).Connect(arg0)");
			return AW600Service.getInstance(mContext).Connect(mac);
		} else {
			if (null != mIOnDeviceStateListener) {
				mIOnDeviceStateListener
						.onDeviceConnectionStateChanged(2);
			}
			return false;
		}
	}
	
	public void clearRequestQueue(){
		AW600Service.getInstance(mContext).clearRequestQueue();
	}

	@Override
	public boolean disconnect() {
		LogUtils.i(TAG,"disconnect");
		// Dropping the pending sync timeout first keeps onTimeOut from reaching the sync listener
		// after a deliberate disconnect.
		if (null != timeOutUtil)
			timeOutUtil.removeCallBack();
		if (null != mContext) {
			return AW600Service.getInstance(mContext).disconnect();
		}
		return false;
	}

	@Override
	public BluetoothDevice getConnectedDevice() {
		if (null != mContext) {
			return AW600Service.getInstance(mContext).getBluetoothDivice();
		}
		return null;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return null;
	}

	@Override
	public void onDestroy(String from) {
		if (null != mContext) {
			AW600Service.getInstance(mContext).onDestroy(from);
		}
	}

	@Override
	public void setOnDeviceStateListener(IOnDeviceStateListener arg0) {
		mIOnDeviceStateListener = arg0;
		// getInstance returns null when no service exists and mContext is null, so the listener is
		// forwarded only when a service can be obtained; the field copy is kept either way for
		// connect's failure path.
		if (null != AW600Service.getInstance(mContext)) {
			AW600Service.getInstance(mContext).setIHealthDeviceCallback(arg0);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void sendCommand(byte[] arg0, IResponseStateCallback responCallBack) {
		if (null == arg0) {
			LogUtils.e(TAG, "null == arg0");
		} else {
			int i = 0;
			int count = 0;
			// The chunk count is the ceiling of length / 20: 45 bytes gives 45 % 20 = 5, so 45 /
			// 20 + 1 = 3 chunks; 40 bytes gives exactly 2; an empty array gives 0 and the loop
			// sends nothing.
			if (arg0.length % LENGTH_PER_PACKAGE == 0) {
				count = arg0.length / LENGTH_PER_PACKAGE;
			} else {
				count = (int) Math.floor((arg0.length / LENGTH_PER_PACKAGE)) + 1;
			}
			byte[] temp = null;
			for (i = 0; i < count; i++) {
				// Only the last chunk may be shorter, so it ends at arg0.length; ending it at (i +
				// 1) * 20 would make copyOfRange pad it with zero bytes, and for 45 bytes it is
				// bytes 40 to 45.
				if (i == count - 1) {
					temp = Arrays.copyOfRange(arg0, i * LENGTH_PER_PACKAGE,
							arg0.length);
				} else {
					temp = Arrays.copyOfRange(arg0, i * LENGTH_PER_PACKAGE,
							(i + 1) * LENGTH_PER_PACKAGE);
				}
				AW600Command.sendCommand(temp);
			}
		}
	}

	@Override
	public int getConnectionState() {
		return XwConnection.getConnectionState();
	}

	@Override
	public void getRssiFromDevice(IRSSICallBack arg0) {
		if (null != AW600Service.getInstance(mContext)) {
			AW600Service.getInstance(mContext).getIRssiFromDevice(arg0);
		}
	}

	@Override
	public void getDevicePower(IDevicePowerCallBack arg0) {
		// Only registers the callback with HandleMessage; this method sends no request to the
		// band.
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnDevicePowerListner(arg0);
		}
	}

	@Override
	public void setOnSyncDataListener(IOnSyncDatasListener listener) {
		// Also kept in this field because the timeout callbacks in startSyncData call onTimeOut
		// through it.
		mIOnSyncDatasListener = listener;
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnSyncDatasListener(listener);
		}
	}

	@Override
	public void startSyncData() {
		// Only one sync may run at a time: the flag is cleared at once, and a call made while it
		// is false is only logged.
		if (LockUtils.isSynEnable()) {
			LogUtils.writeToSD(TAG, "0", null, "startSyncData() start ", 10000);

			LockUtils.setSynEnable(false);
			// The first sync after a connection, flagged by AW600Service on connect, resets the
			// parser state and asks the band for history data; this method does not clear the
			// flag.
			if (LockUtils.isFirstTimeSyn()) {
				LogUtils.writeToSD(TAG, "0", null, "startSyncData() LockUtils.isFirstTimeSyn() ", 10000);
				BandDataParse.getInstance(mContext).resetParams();
				AW600Command.sendGetBandHistoryDatasMessage();
				LogUtils.writeToSD(TAG, "0", null, "startSyncData() setOnSynTimeOutListener() ", 10000);
				// HandleMessage reports progress here: onDataSynEnd cancels the timer, while
				// onDataActive restarts the full 15 seconds. As a result, a long history transfer
				// times out only after 15 seconds with no onDataActive call.
				HandleMessage.getInstance(mContext).setOnSynTimeOutListener(new HandleMessage.ISynDataTimeOutListener() {
							@Override
							public void onDataSynEnd() {
								LogUtils.writeToSD(TAG, "0", null, "startSyncData() onDataSynEnd() ", 10000);
								if (timeOutUtil != null) {
									timeOutUtil.removeCallBack();
								}
							}
							@Override
							public void onDataActive() {
								if (timeOutUtil != null) {
									timeOutUtil.removeCallBack();
									timeOutUtil.setOnTimeOutCallBack(
											new TimeOutUtil.ITimeOutCallBack() {
												@Override
												public void onTimeOut() {
													// A timeout counts only while sync is still locked;
													// if the flag is already true, the event is just
													// logged and the listener is not told.
													if (!LockUtils.isSynEnable()) {
														LogUtils.e(TAG, "setOnSynTimeOutListener !LockUtils.isSynEnable()");
														LogUtils.writeToSD(TAG, "0", null, "onTimeOut()  !LockUtils.isSynEnable() ", 10000);

														if (null != mIOnSyncDatasListener) {
															mIOnSyncDatasListener.onTimeOut();
														}
														LockUtils.setSynEnable(true);
													} else {
														LogUtils.writeToSD(TAG, "0", null, "onTimeOut() but lockutils is SynEnable ", 10000);
													}
												}
											}, 1000*15);
								}
							}
						});

				// This initial timer covers the wait before any onDataActive call; without it, a
				// band that never answered would leave the flag false until something else reset
				// it.
				if (timeOutUtil != null) {
					timeOutUtil.removeCallBack();
					timeOutUtil.setOnTimeOutCallBack(new TimeOutUtil.ITimeOutCallBack() {
								@Override
								public void onTimeOut() {
									if (!LockUtils.isSynEnable()) {
										LogUtils.writeToSD(TAG, "0", null, ">> onTimeOut() !LockUtils.isSynEnable() ", 10000);

										if (null != mIOnSyncDatasListener) {
											mIOnSyncDatasListener.onTimeOut();
										}
										LockUtils.setSynEnable(true);
									} else {
										LogUtils.writeToSD(TAG, "0", null,
												">> onTimeOut() but lockutils is SynEnable ", 10000);
									}
								}
					}, 1000*15);
				}
			} else {
				// Later syncs skip the history request and instead send the band-setting byte
				// followed by 0x3c, guarded by the same 15-second timeout.
				AW600Command.sendCommand(new byte[] { AW600MessageType.RESPONE_BAND_SETTING.getByte() });

				AW600Command.sendCommand(new byte[] { 0x3c });
				if (null != timeOutUtil) {
					timeOutUtil.removeCallBack();
					LogUtils.writeToSD(TAG, "0", null, " not first time but setTimeout  ", 10000);

					timeOutUtil.setOnTimeOutCallBack(new TimeOutUtil.ITimeOutCallBack() {
						@Override
						public void onTimeOut() {
							if (!LockUtils.isSynEnable()) {
								LogUtils.writeToSD(TAG, "0", null, " 3 onTimeOut() !LockUtils.isSynEnable() ", 10000);
								if (null != mIOnSyncDatasListener) {
									mIOnSyncDatasListener.onTimeOut();
								}
								LockUtils.setSynEnable(true);
							} else {
								LogUtils.writeToSD(TAG, "0", null, " 3  onTimeOut() but lockutils is SynEnable ", 10000);

							}
						}
					}, 1000*15);
				}
			}
		} else {
			LogUtils.writeToSD(TAG, "0", null, " startSyncData != LockUtils.isSynEnable() ", 10000);

		}
	}

	@Override
	public void setOnCameraStatusCallBack(
			ICameraStatusCallBack cameraStatusCallBack) {
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnCameraStatusCallBack(cameraStatusCallBack);
		}
	}

	@Override
	public void setOnBandCallPhone(IFindPhoneCallBack findPhoneCallBack) {
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnBandCallPhone(findPhoneCallBack);
		}
	}

	@Override
	public void setOnUVDataListener(IOnUVDatasListener onUVDatasListener) {
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnUVDataListener(onUVDatasListener);
		}
	}

	@Override
	public void setOnVersionListener(IBandVersionCallBack onBandVersionCallBack) {
		if (null != HandleMessage.getInstance(mContext)) {
			HandleMessage.getInstance(mContext).setOnVersionListener(onBandVersionCallBack);
		}
	}

	/**
	 * Size of each chunk written by sendCommand.
	 */
	private static final int LENGTH_PER_PACKAGE = 20;
}
