/*
 * Parses raw BLE advertisement bytes, which form a sequence of structures, each made of a length
 * byte, a type byte and length minus one data bytes. decodeDeviceName walks that sequence
 * statically to pull out a local name. decodeDeviceAdvData, called on the shared instance, scans
 * service UUID lists and sets isValidSensor when one matches the required UUID. Both walks stop at
 * the first zero length byte or at the end of the array.
 */
package com.huawei.aw600.scan;

import com.gallavik.basecomm.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ScannerServiceParser {
    private static final String TAG = "ScannerServiceParser";
    /**
     * State of the last decodeDeviceAdvData call, kept on the shared instance between calls.
     */
    private int packetLength=0;
    private boolean isValidSensor=false;
    private String requiredUUID;

	private final static int SERVICES_MORE_AVAILABLE_16_BIT    = 0x02;
	private final static int SERVICES_COMPLETE_LIST_16_BIT     = 0x03;
	private final static int SERVICES_MORE_AVAILABLE_32_BIT    = 0x04;
	private final static int SERVICES_COMPLETE_LIST_32_BIT     = 0x05;
	private final static int SERVICES_MORE_AVAILABLE_128_BIT   = 0x06;
	private final static int SERVICES_COMPLETE_LIST_128_BIT    = 0x07;
	private final static int SHORTENED_LOCAL_NAME              = 0x08;
	private final static int COMPLETE_LOCAL_NAME               = 0x09;

	private static ScannerServiceParser instance;

	public synchronized static ScannerServiceParser getInstance() {

		if(instance == null) {
			instance = new ScannerServiceParser();
		}
		return instance;
	}

	public boolean isValidSensor()
	{
		return isValidSensor;
	}

	public void decodeDeviceAdvData(byte[] scanRecord, UUID reqUUID) throws Exception {

	    // The flag is reset first, so a record without a matching UUID reports false.
	    isValidSensor=false;
	    requiredUUID=reqUUID.toString();

		if (scanRecord == null) {
			LogUtils.w(TAG, "data is null.");
			return;
		}

		packetLength = scanRecord.length;
		int fieldLength, fieldName;
		// each AD structure: length byte, type byte, then (length - 1) data bytes
		for (int index=0; index < packetLength; index += fieldLength) {
			fieldLength = scanRecord[index];
			if (fieldLength == 0) {
				LogUtils.i(TAG, "index: " + index + ", No more data exist in advertisement packet.");
				break;
			}
			index++;

			// index now points at the type byte, and adding fieldLength at the loop end lands on
			// the next length byte: length 3 at 0 moves index to 1, then to 4.
			fieldName = scanRecord[index];
			LogUtils.i(TAG, "FiledLength: " + fieldLength + ", FieldName: "+ fieldName);
			switch (fieldName) {
			case SERVICES_MORE_AVAILABLE_16_BIT:
			case SERVICES_COMPLETE_LIST_16_BIT:
				LogUtils.i(TAG, "index: " + index + ", Service class 16 bit UUID exist.");
				int k = index + 1;
				// UUID entries start one byte after the type byte and are read in steps of the
				// UUID size while still inside the structure's data.
				while (k < index + fieldLength - 1) {
					decodeService16BitUUID(scanRecord, k, 16/8);
					k += 16/8;
				}
				break;
			case SERVICES_MORE_AVAILABLE_32_BIT:
			case SERVICES_COMPLETE_LIST_32_BIT:
				LogUtils.i(TAG, "index: " + index + ", Service class 32 bit UUID exist.");
				k = index + 1;
				while (k < index + fieldLength - 1) {
					decodeService32BitUUID(scanRecord, k, 32/8);
					k += 32/8;
				}
				break;
			case SERVICES_MORE_AVAILABLE_128_BIT:
			case SERVICES_COMPLETE_LIST_128_BIT:
				LogUtils.i(TAG, "index: " + index + ", Service class 128 bit UUID exist.");
				k = index + 1;
				while (k < index + fieldLength - 1) {
					decodeService128BitUUID(scanRecord, k, 128/8);
					k += 128/8;
				}
				break;
			}
		}
	}

	private void decodeService16BitUUID(byte[] data, int start, int fieldLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + start + ", serviceDataLength: " + fieldLength);
		String serviceUUID=Integer.toHexString(decodeUUID16(data,start));
		// Characters 4 to 7 of the UUID string are the 16-bit short part of its first group,
		// compared with the lowercase hex that Integer.toHexString produces.
		String requireUUID =requiredUUID.substring(4,8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + requireUUID);
		if(serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor=true;
			return;
		}

	}

	private void decodeService32BitUUID(byte[] data, int start, int fieldLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + start + ", serviceDataLength: " + fieldLength);
		// With fieldLength 4 the offset equals start, so the low two bytes of the little-endian
		// 32-bit value are compared.
		String serviceUUID=Integer.toHexString(decodeUUID16(data,start + fieldLength - 32/8));
		String requireUUID =requiredUUID.substring(4,8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + requireUUID);
		if(serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor=true;
			return;
		}
	}

	private void decodeService128BitUUID(byte[] data, int start, int fieldLength) throws Exception {
		LogUtils.i(TAG, "startPosition: " + start + ", serviceDataLength: " + fieldLength);
		// Reads bytes 12 and 13 of the little-endian 128-bit value, where the 16-bit short form
		// sits for UUIDs built on the Bluetooth base UUID.
		String serviceUUID=Integer.toHexString(decodeUUID16(data,start + fieldLength - 4));
		String requireUUID =requiredUUID.substring(4,8);
		LogUtils.i(TAG, "serviceUUID: " + serviceUUID + ", requireUUID: " + requireUUID);
		if(serviceUUID.equals(requireUUID)) {
			LogUtils.i(TAG, "requiredUUID exists.");
			isValidSensor=true;
			return;
		}
	}

	/**
	 * Combines two bytes little-endian: 0x0D then 0x18 gives 0x180D, which toHexString prints as
	 * "180d".
	 */
	private int decodeUUID16(byte[] scanRecord, int start) {
		int b1 = scanRecord[start] & 0xff;
		int b2 = scanRecord[start + 1] & 0xff;

		return (b2 << 8 | b1 << 0);
	}


	/**
	 * Returns the first complete or shortened local name, or null if the record holds neither; a
	 * structure of length 5 and type 0x09 yields a string from the 4 bytes after the type byte.
	 */
	public static String decodeDeviceName(byte[] scanRecord)  {
		String name = null;
		int packetLength = scanRecord.length;
		int fieldLength, fieldName;

		int index = 0;
		while (index < packetLength) {
			fieldLength = scanRecord[index];
			if (fieldLength == 0) {
				break;
			}
			index++;
			fieldName = scanRecord[index];

			if (fieldName == COMPLETE_LOCAL_NAME || fieldName == SHORTENED_LOCAL_NAME) {
				name = decodeLocalName(scanRecord, index + 1, fieldLength - 1);
				break;
			}
			index += fieldLength;
		}

		return name;
	}

	/**
	 * Decodes the bytes as UTF-8; a range past the array end is logged and gives null instead of
	 * throwing.
	 */
	public static String decodeLocalName(byte[] data, int start, int fieldLength) {
		String alias = null;

		try {
			alias = new String(data, start, fieldLength, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(TAG, "Unable to convert the complete local name to UTF-8", e);
		} catch (IndexOutOfBoundsException e) {
			LogUtils.e(TAG, "Error when reading complete local name", e);
		}

		return alias;
	}

}
