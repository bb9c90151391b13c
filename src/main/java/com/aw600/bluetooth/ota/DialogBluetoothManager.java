package com.aw600.bluetooth.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.aw600.bluetooth.gattattributes.GattDescriptor;
import com.aw600.bluetooth.utils.Statics;
import com.gallavik.basecomm.util.LogUtils;

import java.util.Arrays;

/**
 * SUOTA step machine. DialogOTABluetoothStateCallback turns the band's answers into "step" Intents
 * that OTAManager hands to processStep: 1 enable status notifications, 2 notifications on (write
 * the memory device), 3 image started (write the GPIO map), 4 GPIO map written (write the block
 * length), 5 block length written or block done (send the next block, then the end and reboot
 * commands), 7 the band reboots.
 */
public class DialogBluetoothManager {
	private static final String TAG = "DialogBluetoothManager";

	private static final int MEMORY_TYPE_SPI = 0x13000000;
	private static final int END_OF_TRANSFER = 0xFE000000;
	private static final int REBOOT = 0xFD000000;
	/** MISO P0_5, MOSI P0_6, CS P0_3, SCK P0_0 */
	private static final int SPI_GPIO_MAP = 0x05060300;
	private static final int BLOCK_SIZE = 240;
	private static final int CHUNK_SIZE = 20;

	private static DialogBluetoothManager instance;

	/** Next chunk of the current block; -1 while no block is being sent. */
	public int chunkCounter = -1;
	private int blockCounter = 0;
	private boolean endSent = false;
	private BluetoothGatt mGatt;
	private String mFileName;
	private byte[] mFile;
	private OnDFUListner mOnDFUListner;

	private DialogBluetoothManager() {
	}

	public static DialogBluetoothManager getInstance() {
		if (instance == null) {
			instance = new DialogBluetoothManager();
		}
		return instance;
	}

	public void resetParams() {
		chunkCounter = -1;
		blockCounter = 0;
		endSent = false;
	}

	public void setBluetoothGatt(Context context, BluetoothGatt gatt) {
		mGatt = gatt;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/**
	 * The image gets its one-byte XOR checksum appended, which the band checks at the end.
	 */
	public void setFile(byte[] file) {
		mFile = Arrays.copyOf(file, file.length + 1);
		byte crc = 0;
		for (byte b : file) {
			crc ^= b;
		}
		mFile[file.length] = crc;
	}

	public void setOnDFUListner(OnDFUListner onDFUListner) {
		mOnDFUListner = onDFUListner;
	}

	public void processStep(Intent intent) {
		int step = intent.getIntExtra("step", -1);
		int error = intent.getIntExtra("error", -1);
		LogUtils.e(TAG, "processStep step = " + step + " error = " + error + " file = " + mFileName);
		if (error >= 0) {
			onResult(OnDFUListner.FAILED, "ota error " + error);
			return;
		}
		if (mOnDFUListner != null && step > 0) {
			mOnDFUListner.onStep(step, "");
		}
		switch (step) {
		case 1:
			BluetoothGattCharacteristic status = getCharacteristic(Statics.SPOTA_SERV_STATUS_UUID);
			if (status == null || !mGatt.setCharacteristicNotification(status, true)) {
				onResult(OnDFUListner.FAILED, "no ota service");
				return;
			}
			BluetoothGattDescriptor descriptor = status.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mGatt.writeDescriptor(descriptor);
			if (mOnDFUListner != null) {
				mOnDFUListner.onStarting();
			}
			break;
		case 2:
			writeInt(Statics.SPOTA_MEM_DEV_UUID, MEMORY_TYPE_SPI);
			break;
		case 3:
			writeInt(Statics.SPOTA_GPIO_MAP_UUID, SPI_GPIO_MAP);
			break;
		case 4:
			writePatchLength();
			break;
		case 5:
			if (chunkCounter != -1) {
				// the length of a shorter last block is written, its data follows
				sendBlock();
			} else if (blockCounter * BLOCK_SIZE < mFile.length) {
				if (mOnDFUListner != null && blockCounter > 0) {
					mOnDFUListner.onProgram(blockCounter * BLOCK_SIZE * 100 / mFile.length);
				}
				chunkCounter = 0;
				if (blockCounter > 0 && mFile.length - blockCounter * BLOCK_SIZE < BLOCK_SIZE) {
					writePatchLength();
				} else {
					sendBlock();
				}
			} else if (!endSent) {
				endSent = true;
				writeInt(Statics.SPOTA_MEM_DEV_UUID, END_OF_TRANSFER);
			} else {
				writeInt(Statics.SPOTA_MEM_DEV_UUID, REBOOT);
			}
			break;
		case 7:
			onResult(OnDFUListner.SUCCESSFUL, "OTA SUCCESSFUL");
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the next chunk of the current block; after its last chunk chunkCounter goes back to
	 * -1 and the band confirms the block with a status notification.
	 */
	public void sendBlock() {
		int blockStart = blockCounter * BLOCK_SIZE;
		int blockEnd = Math.min(blockStart + BLOCK_SIZE, mFile.length);
		int from = blockStart + chunkCounter * CHUNK_SIZE;
		int to = Math.min(from + CHUNK_SIZE, blockEnd);
		if (to >= blockEnd) {
			chunkCounter = -1;
			blockCounter++;
		} else {
			chunkCounter++;
		}
		BluetoothGattCharacteristic data = getCharacteristic(Statics.SPOTA_PATCH_DATA_UUID);
		data.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		data.setValue(Arrays.copyOfRange(mFile, from, to));
		mGatt.writeCharacteristic(data);
	}

	private void writePatchLength() {
		int length = Math.min(BLOCK_SIZE, mFile.length - blockCounter * BLOCK_SIZE);
		BluetoothGattCharacteristic patchLength = getCharacteristic(Statics.SPOTA_PATCH_LEN_UUID);
		patchLength.setValue(length, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
		mGatt.writeCharacteristic(patchLength);
	}

	private void writeInt(java.util.UUID uuid, int value) {
		BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
		characteristic.setValue(value, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
		mGatt.writeCharacteristic(characteristic);
	}

	private BluetoothGattCharacteristic getCharacteristic(java.util.UUID uuid) {
		BluetoothGattService service = mGatt == null ? null : mGatt.getService(Statics.SPOTA_SERVICE_UUID);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	private void onResult(int result, String msg) {
		resetParams();
		if (mOnDFUListner != null) {
			mOnDFUListner.onResult(result, msg);
		}
	}
}
