/*
 * Turns Bluetooth GATT events from a SPOTA firmware update into Intents and passes them to one
 * registered OnCharacteristicChanged listener. Each event method first filters by characteristic
 * UUID. It then picks a numeric "step", or a memory-device or error value, and packs it into a
 * "BluetoothGattUpdate" Intent for onProcessStep. Connection changes go to
 * onCharacteristicChangedCallBack instead. Acknowledged patch-data writes also drive the next
 * block send on DialogBluetoothManager, and events that arrive while no listener is set are only
 * logged.
 */
package com.aw600.bluetooth.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.gallavik.basecomm.util.ConvertUtils;
import com.aw600.bluetooth.utils.Statics;
import com.gallavik.basecomm.util.LogUtils;

import java.math.BigInteger;
import java.util.UUID;

public class DialogOTABluetoothStateCallback {

	public static String TAG = "Callback";

	/** The single instance of this callback. */
	private static DialogOTABluetoothStateCallback instance = null;

	private DialogOTABluetoothStateCallback() {

	}

	/**
	 * Receives the Intents built here: onProcessStep gets each "BluetoothGattUpdate" Intent, and
	 * onCharacteristicChangedCallBack gets only the "ConnectionState" Intent.
	 */
	public interface OnCharacteristicChanged {
		void onProcessStep(Intent intent);
		void onCharacteristicChangedCallBack(Intent intent);
	}

	/**
	 * Only one listener is held, and setOnCharacteristicChanged replaces any earlier one; while it
	 * is null, events are logged and dropped.
	 */
	private OnCharacteristicChanged onCharacteristicChangedCallBack;

	public static DialogOTABluetoothStateCallback getInstance() {
		if (instance == null) {
			instance = new DialogOTABluetoothStateCallback();
		}
		return instance;
	}

	/**
	 * Forwards every connection change whatever the status, with newState under the "state" extra.
	 */
	public void onConnectionStateChange(BluetoothGatt gatt, final int status,
			int newState) {
		if (onCharacteristicChangedCallBack != null) {
			Intent intent = new Intent();
			intent.setAction("ConnectionState");
			intent.putExtra("state", newState);
			onCharacteristicChangedCallBack
					.onCharacteristicChangedCallBack(intent);
			LogUtils.e(TAG, ">>>>>>>>>>>>>>>onConnectionStateChange()");
		} else {
			LogUtils.e(TAG, ">>>>>>>>onCharacteristicChangedCallBack == null )");
		}
	}

	@SuppressLint("NewApi")
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		// Only the SPOTA memory-info read is handled; null arguments or any other characteristic
		// return at once.
		if (gatt==null||characteristic==null||!characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)){
			return;
			
		}
		boolean sendUpdate = false;
		// index stays -1, so the Intent takes the step branch below: step 5, with the first four
		// bytes read as an unsigned 32-bit value under "value".
		int index = -1;
		int step = -1;
		if (characteristic.getUuid()
				.equals(Statics.SPOTA_MEM_INFO_UUID)) {
			step = 5;
			sendUpdate = true;
		}
		if (sendUpdate) {
			LogUtils.d(TAG, "onCharacteristicRead: " + index);
			Intent intent = new Intent();
			intent.setAction("BluetoothGattUpdate");
			if (index >= 0) {
				intent.putExtra("characteristic", index);
				if (index == 0) {
					LogUtils.d(TAG,
							"Batter level get "
									+ characteristic.getIntValue(
											BluetoothGattCharacteristic.FORMAT_UINT8,
											0));
					intent.putExtra(
							"value",
							Integer.toString(characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 0))+"%");
				} else {
					intent.putExtra("value", new String(characteristic
							.getValue()));
				}
			} else {
				intent.putExtra("step", step);
				intent.putExtra(
						"value",
						characteristic
								.getIntValue(
										BluetoothGattCharacteristic.FORMAT_UINT32,
										0));
			}
			if (onCharacteristicChangedCallBack != null) {
				onCharacteristicChangedCallBack.onProcessStep(intent);
				LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>onCharacteristicRead()");
			} else {
				LogUtils.e(TAG, ">>>>>>>>***>>>>>>>onCharacteristicRead()");
			}
		}
	}

	@SuppressLint("NewApi")
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		UUID characterUUID = characteristic.getUuid();
		// Only GPIO-map, patch-length and patch-data writes pass this filter; any other write
		// returns before logging.
		if (characterUUID == null
				|| (!characterUUID.equals(Statics.SPOTA_GPIO_MAP_UUID)
						&& !characterUUID
								.equals(Statics.SPOTA_PATCH_LEN_UUID) && !characterUUID
							.equals(Statics.SPOTA_PATCH_DATA_UUID))) {
			return;
		}
		LogUtils.d(TAG,
				"dialog ota onCharacteristicWrite: "
						+ characteristic.getUuid()
								.toString());
		byte[] datas = characteristic.getValue();
		LogUtils.e(TAG,"-----onCharacteristicWrite---->>>="+ConvertUtils.byteArrayTohexString(datas));
		// A failed write is only logged, so it produces neither a step Intent nor a next block.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			LogUtils.i(TAG, "write succeeded");
			// GPIO map gives step 4 and patch length step 5; patch-data writes leave step at -1
			// and so send no Intent.
			int step = -1;

			if (characteristic.getUuid()
					.equals(Statics.SPOTA_GPIO_MAP_UUID)) {
				LogUtils.e(TAG,"-----onCharacteristicWrite--SPOTA_GPIO_MAP_UUID----");
				step = 4;
			}

			else if (characteristic.getUuid()
					.equals(Statics.SPOTA_PATCH_LEN_UUID)) {
				step = 5;
			}

			else if (characteristic.getUuid()
					.equals(Statics.SPOTA_MEM_DEV_UUID)) {
				// nothing to do for memory device writes
			}
			
			else if (characteristic.getUuid()
					.equals(Statics.SPOTA_PATCH_DATA_UUID)
					&& DialogBluetoothManager.getInstance().chunkCounter != -1) {
				// Each successful patch-data write triggers the next block while chunkCounter is
				// not -1, so block sends chain through these callbacks.
				DialogBluetoothManager.getInstance().sendBlock();
			}
			
			if (step > 0) {
				Intent intent = new Intent();
				intent.setAction("BluetoothGattUpdate");
				intent.putExtra("step", step);
				if (onCharacteristicChangedCallBack != null) {
					onCharacteristicChangedCallBack.onProcessStep(intent);
					LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>onCharacteristicWrite()");
				} else {
					LogUtils.e(TAG, ">>>>>>>>>****>>>>>>>>>onCharacteristicWrite()");
				}
			}
		} else {
			LogUtils.e(TAG, "dialog ota write failed: " + status);
		}
	}

	@SuppressLint("NewApi")
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		LogUtils.e(TAG,
				">>>>" + descriptor.getCharacteristic().getUuid());
		// A descriptor write on the service-status characteristic reports step 2 whatever the
		// status; any other descriptor is only logged.
		if (descriptor
				.getCharacteristic()
				.getUuid()
				.equals(Statics.SPOTA_SERV_STATUS_UUID)) {
			int step = 2;
			Intent intent = new Intent();
			intent.setAction("BluetoothGattUpdate");
			intent.putExtra("step", step);
			if (onCharacteristicChangedCallBack != null) {
				onCharacteristicChangedCallBack.onProcessStep(intent);
				LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>onDescriptorWrite()");
			} else {
				LogUtils.e(TAG, ">>>>>>>>*****>>>>>>>>>>onDescriptorWrite()");
			}
		}
	}

	@SuppressLint("NewApi")
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Only notifications from the service-status characteristic are decoded.
		if (gatt==null||characteristic==null||!characteristic.getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) {
			return;
		}
		byte[] datas = characteristic.getValue();
		LogUtils.e(TAG,"-----onCharacteristicChanged---->>>="+ConvertUtils.byteArrayTohexString(datas));
		// The bytes are read as a signed big-endian integer and formatted with "%#10x", which
		// left-pads to ten characters, hence the trim() calls. For example, byte 0x10 gives 16,
		// then "      0x10", then "0x10" and step 3. Byte 0xFD gives -3, which prints as
		// "0xfffffffd" and maps to step 7.
		int start_index=new BigInteger(characteristic.getValue()).intValue();
		String desc=String.format("%#10x", start_index);
		LogUtils.d("changed", desc);
		int step = -1;
		int error = -1;
		int memDevValue = -1;
		if (desc.trim().equals("0x10")){
			step = 3;
		} else if (desc.trim().equals("0x2")){
			step = 5;
		} else if (desc.trim().equals("0x3")||desc.trim().equals("0x1")){
			// Values 1 and 3 are passed on as memDevValue, with step left at -1.
			memDevValue = start_index;
		} else if(desc.trim().equals("0xfffffffd")) {
			step = 7;
		} else {
			// Any other value is re-read as unsigned, so byte 0xFE gives error 254 rather than -2.
			error = new BigInteger(1, characteristic.getValue()).intValue();
		}
		// An Intent goes out only if one of the three values is non-negative. A four-byte unsigned
		// value of 2^31 or more wraps to a negative error and is dropped, and unused extras carry
		// -1.
		if (step >= 0 || error >= 0 || memDevValue >= 0) {
			if (onCharacteristicChangedCallBack != null) {
				Intent intent = new Intent();
				intent.setAction("BluetoothGattUpdate");
				intent.putExtra("step", step);
				intent.putExtra("error", error);
				intent.putExtra("memDevValue", memDevValue);
				onCharacteristicChangedCallBack.onProcessStep(intent);
				LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>onCharacteristicChanged()");
			} else {
				LogUtils.e(TAG, ">>>>>>>>***>>>>>>>onCharacteristicChanged()");
			}
		}
	}

	/**
	 * Passing null stops delivery of all later events.
	 */
	public void setOnCharacteristicChanged(OnCharacteristicChanged CallBack) {
		this.onCharacteristicChangedCallBack = CallBack;
	}
};
