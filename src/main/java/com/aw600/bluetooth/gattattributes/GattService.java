/*
 * Defines the service UUID and a one-entry label table. lookup returns the stored label for that
 * UUID and defaultName for any other UUID, including null.
 */
package com.aw600.bluetooth.gattattributes;

import java.util.HashMap;
import java.util.UUID;

public class GattService {
	public static final UUID BLUETOOTH_SERVICE = UUID.fromString("6e400000-b5a3-f393-e0a9-e50e24dcca9d");

	private static HashMap<UUID, String> attributes = new HashMap();

	static {
		// Services.
		attributes.put(GattService.BLUETOOTH_SERVICE, "bluetooth Service");
	}

	public static String lookup(UUID uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
