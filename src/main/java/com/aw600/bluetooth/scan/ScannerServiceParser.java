/*
 * Reads BLE advertising records, which are a chain of structures, each made of a length byte, a
 * type byte and then length minus one data bytes. decodeDeviceAdvData walks the chain and, for
 * each entry in a 16-, 32- or 128-bit service UUID list, compares a 16-bit value with characters 4
 * to 8 of the required UUID's string. It records any match in isValidSensor on the shared instance
 * from getInstance. The static decodeDeviceName walks the same chain and returns the first
 * complete or shortened local name, decoded as UTF-8, or null. BleDeviceScan calls it when the
 * system supplies no device name.
 */
package com.aw600.bluetooth.scan;

import com.gallavik.basecomm.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ScannerServiceParser {
	private static final String TAG = "ScannerServiceParser";
	private static ScannerServiceParser instance;
	private String requiredUUID;
	private int packetLength = 0;
	private boolean isValidSensor = false;
	private static final int SERVICES_MORE_AVAILABLE_16_BIT = 0x2;
	private static final int SERVICES_COMPLETE_LIST_16_BIT = 0x3;
	private static final int SERVICES_MORE_AVAILABLE_32_BIT = 0x4;
	private static final int SERVICES_COMPLETE_LIST_32_BIT = 0x5;
	private static final int SERVICES_MORE_AVAILABLE_128_BIT = 0x6;
	private static final int SERVICES_COMPLETE_LIST_128_BIT = 0x7;
	private static final int COMPLETE_LOCAL_NAME = 0x9;
    private static final int SHORTENED_LOCAL_NAME = 0x8;

	public static synchronized ScannerServiceParser getInstance() {
		if (instance == null) {
			instance = new ScannerServiceParser();
		}

		return instance;
	}

	public boolean isValidSensor() {
		return isValidSensor;
	}

	public void decodeDeviceAdvData(byte[] data, UUID requiredUUID)
			throws Exception {
		// Reset first, so a match from an earlier packet is not carried into this one.
		isValidSensor = false;
		// For a UUID such as 0000180a-0000-1000-8000-00805f9b34fb, characters 4 to 8 are the
		// lowercase 180a that the decode methods compare against.
		this.requiredUUID = requiredUUID.toString();
		if (data != null) {
			packetLength = data.length;
			int fieldLength, fieldName;
			for (int index = 0; index < packetLength; index++) {
				// the first byte, the length
				fieldLength = data[index] & 0xFF;
				if (fieldLength == 0) { // the zero length ended
					LogUtils.i(TAG, "index: " + index
							+ ", No more data exist in advertisement packet.");
					break;
				}
				// A structure starting at index occupies bytes index through index+fieldLength, so
				// reaching packetLength would read past the array.
				if (index + fieldLength >= packetLength) {
					LogUtils.w(TAG, "index: " + index
							+ ", field exceeds advertisement packet length.");
					break;
				}
				// the second byte, field name
				index++;
				// The type is read as a signed byte, so values of 0x80 and above become negative
				// and fall to the default case.
				fieldName = data[index];

				LogUtils.i(TAG, "FiledLength: " + fieldLength + ", FieldName: "
						+ fieldName);
				// Example:
				// 0x0a,0x09,0x50,0x72,0x65,0x73,0x73,0x75,
				// 0x72,0x65,0x10,0x07,0x03,0x02,0x0a,0x18,
				// 0x0f,0x18,0x14,0x18,0x08,0x18
				switch (fieldName) {
				case SERVICES_MORE_AVAILABLE_16_BIT:
				case SERVICES_COMPLETE_LIST_16_BIT:
					LogUtils.i(TAG, "index: " + index
							+ ", Service class 16 bit UUID exist.");
					// Contained service also can be shown that each service
					// only has 2 bytes.
					for (int i = index + 1; i < (index + fieldLength - 1); i += 2) {
						decodeService16BitUUID(data, i, 2);
					}

					break;
				case SERVICES_MORE_AVAILABLE_32_BIT:
				case SERVICES_COMPLETE_LIST_32_BIT:
					LogUtils.i(TAG, "index: " + index
							+ ", Service class 32 bit UUID exist.");
					for (int i = index + 1; i < (index + fieldLength - 1); i += 4) {
						decodeService32BitUUID(data, i, 4);
					}

					break;
				case SERVICES_MORE_AVAILABLE_128_BIT:
				case SERVICES_COMPLETE_LIST_128_BIT:
					LogUtils.i(TAG, "index: " + index
							+ ", Service class 128 bit UUID exist.");
					// Each 16-byte entry must end at or before the last data byte. With
					// fieldLength 17, exactly one entry is read.
					for (int i = index + 1; (i + 16) <= (index + fieldLength); i += 16) {
						decodeService128BitUUID(data, i, 16);
					}

					break;
				default:
					break;
				}

				// index is on the type byte, so this moves it to the last data byte, and the
				// loop's increment lands on the next length byte. For example, length 3 at 0 gives
				// 1, then 3, then 4.
				index += fieldLength - 1;
			}
		} else {
			LogUtils.w(TAG, "data is null.");
		}
	}

	private void decodeService16BitUUID(byte[] data, int startPosition,
			int serviceDataLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + startPosition
				+ ", serviceDataLength: " + serviceDataLength);
		int uuid16 = decodeUUID16(data, startPosition);
		// Integer.toHexString gives lowercase digits without leading zeros, matching the lowercase
		// form produced by UUID.toString.
		String serviceUUID = Integer.toHexString(uuid16);
		String requireUUID = this.requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: "
				+ requireUUID);

		if (serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;

		}
	}

	private void decodeService32BitUUID(byte[] data, int startPosition,
			int serviceDataLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + startPosition
				+ ", serviceDataLength: " + serviceDataLength);

		// For a 4-byte entry this offset is the entry's own start, so only its first two bytes,
		// the low 16 bits, are compared.
		int uuid16 = this.decodeUUID16(data, ((startPosition + serviceDataLength) - 4));
		String serviceUUID = Integer.toHexString(uuid16);
		String requireUUID = this.requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: "
				+ requireUUID);
		if (serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;

		}
	}

	private void decodeService128BitUUID(byte[] data, int startPosition,
			int serviceDataLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + startPosition
				+ ", serviceDataLength: " + serviceDataLength);

		// The offset is byte 12 of the 16-byte little-endian entry. These are the bits that hold
		// the short 16-bit value in a UUID built on the Bluetooth base UUID.
		int uuid16 = decodeUUID16(data, (startPosition + serviceDataLength) - 4);
		
		String serviceUUID = Integer.toHexString(uuid16);
		String requireUUID = this.requiredUUID.substring(4, 8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: "
				+ requireUUID);
		if (serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor = true;

		}
	}

	private int decodeUUID16(byte[] data, int startPositon) {
		int one = data[startPositon] & 0xFF;
		int two = data[startPositon + 1] & 0xFF;
		// Little-endian: the first byte is the low half. Bytes 0x0a, 0x18 give 0x180a, which is
		// "180a".
		return ((two << 8) << 0) | (one << 0);
	}

    /**
     * 解码设备Name
     * @param scanRecord 扫描记录（广播数据）
     */
    public static String decodeDeviceName(byte[] scanRecord) {
        String name = null;
        if (scanRecord == null) {
            return name;
        }
        int packetLength = scanRecord.length;
        int fieldLength, fieldName;
        // Uses the same length-type-data walk as decodeDeviceAdvData. It returns null if the
        // record ends, hits a zero length or overruns the array before a name structure appears.
        for (int index = 0; index < packetLength; index++) {
            fieldLength = scanRecord[index] & 0xFF;
            if (fieldLength == 0) {
                break;
            }
            if (index + fieldLength >= packetLength) {
                break;
            }
            index++;
            fieldName = scanRecord[index];
            if (fieldName == COMPLETE_LOCAL_NAME || fieldName == SHORTENED_LOCAL_NAME) {
                // The name starts after the type byte and spans fieldLength minus one bytes.
                name = ScannerServiceParser.decodeLocalName(scanRecord, index + 1, fieldLength - 1);
                break;
            }
            index += fieldLength - 1;
        }

        return name;
    }

    public static String decodeLocalName(byte[] data, int start, int length) {
        String lName = null;
        try {
            // On any failure, the exception is logged and null is returned.
            lName = new String(data, start, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "Unable to convert the complete local name to UTF-8", e);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(TAG, "Error when reading complete local name", e);
        }
        return lName;
    }
}
