/*
 * Defines the TX and RX characteristic UUIDs and a table of readable labels for them. lookup
 * returns the label, which starts with a space, or the caller's defaultName for any other UUID.
 */
package com.aw600.bluetooth.gattattributes;

import java.util.HashMap;
import java.util.UUID;

public class GattCharacteristic {
    public static final UUID BLUETOOTH_TX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID BLUETOOTH_RX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9d");


    private static HashMap<UUID, String> attributes = new HashMap();

    static {
        // Characteristics.
        attributes.put(BLUETOOTH_TX, " Tx Data");
        attributes.put(BLUETOOTH_RX, " Rx Data");
    }

    public static String lookup(UUID uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
