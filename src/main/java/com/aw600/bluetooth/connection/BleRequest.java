package com.aw600.bluetooth.connection;

import android.os.Handler;

import java.util.UUID;

/**
 * <p>
 * Object that represents a BLE request (Characteristic Notification, Read Characteristic,
 * Read Descriptor, Read RSSI, Write Characteristic or Write Descriptor).
 */
public class BleRequest {

    /**
     * Fields are public and mutable. The constructor does no validation, so any of them may hold
     * null or whatever a caller assigns later.
     */
    public RequestType mRequestType;

    public UUID mServiceUuid;

    public UUID mCharacteristicUuid;

    public UUID mDescriptorUuid;

    public int mRequestId;

    /**
     * Holds the caller's array by reference. Changing that array after construction changes the
     * payload of this request.
     */
    public byte[] mData;

    /**
     * This is the Handler passed to the constructor as mCharacteristicCallbackListenerHandler.
     */
    public Handler mNotifyHandler;

    /**
     * Request types:
     * - <b>CHARACTERISTIC_NOTIFICATION:</b> Setup a callback for when a characteristic has been
     * updated by the remote peripheral.
     * - <b>READ_CHARACTERISTIC:</b> Retrieve the remote value of a characteristic.
     * - <b>READ_DESCRIPTOR:</b> Retrieve the remote value of a descriptor.
     * - <b>READ_RSSI:</b> Retrieve the RSSI (Received Signal Strength Indication) from a BLE
     * device.
     * - <b>WRITE_CHARACTERISTIC:</b> Write a value to a specific characteristic exposed by the BLE
     * peripheral.
     * - <b>WRITE_DESCRIPTOR:</b> Write a value to a specific descriptor exposed by the BLE
     * peripheral.
     */
    public enum RequestType {
        CHARACTERISTIC_NOTIFICATION, READ_CHARACTERISTIC, READ_DESCRIPTOR, READ_RSSI, WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR
    }

    /**
     * Creates a BLE request.
     *
     * @param requestType          Type of the BLE request
     * @param serviceUuid          Service UUID
     * @param characteristicUuid   Characteristic UUID
     * @param descriptorUuid       Descriptor UUID
     * @param data                 Data of the request
     * @param requestId            Request id for identifying the BLE request.
     * @param mCharacteristicCallbackListenerHandler Handler to be notified for this request.
     */
    public BleRequest(RequestType requestType, UUID serviceUuid, UUID characteristicUuid,
            UUID descriptorUuid, byte[] data, int requestId,
            Handler mCharacteristicCallbackListenerHandler) {
        super();
        this.mRequestType = requestType;
        this.mServiceUuid = serviceUuid;
        this.mCharacteristicUuid = characteristicUuid;
        this.mDescriptorUuid = descriptorUuid;
        // Which UUIDs matter depends on the request type. For example, descriptorUuid only applies
        // to descriptor requests, and the others are stored as given.
        this.mNotifyHandler = mCharacteristicCallbackListenerHandler;
        this.mData = data;
        this.mRequestId = requestId;
    }
}
