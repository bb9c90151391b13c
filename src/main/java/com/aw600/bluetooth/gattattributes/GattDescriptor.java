package com.aw600.bluetooth.gattattributes;

import java.util.UUID;

public class GattDescriptor {
    /**
     * The client characteristic configuration descriptor (0x2902); writing it turns a
     * characteristic's notifications on or off at the remote side.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
