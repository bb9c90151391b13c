/*
 * Stores callback Handlers in a two-level map keyed first by service UUID and then by
 * characteristic UUID. A handler registered with addHandler can be found again by getHandler or
 * dropped by removeHandler.
 */
package com.aw600.bluetooth.connection;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * 特征值事件的callback
 */
public class CharacteristicHandlersContainer {

    // Handler: <Service UUID : <Characteristic UUID : Handler>>
    private HashMap<UUID, HashMap<UUID, Handler>> mHandler;

    public CharacteristicHandlersContainer() {
        mHandler = new HashMap<UUID, HashMap<UUID, Handler>>();
    }

    public void addHandler(UUID serviceUUID, UUID characteristicUUID, Handler handler) {
        HashMap<UUID, Handler> mCharacHandler = mHandler.get(serviceUUID);
        // The inner map is created the first time a service is used. A second add for the same
        // pair replaces the earlier handler.
        if (mCharacHandler == null) {
            mCharacHandler = new HashMap<UUID, Handler>();
            mHandler.put(serviceUUID, mCharacHandler);
        }
        mCharacHandler.put(characteristicUUID, handler);
    }

    public void removeHandler(UUID serviUUID, UUID characteristicUUID) {
        HashMap<UUID, Handler> mCharacHandler = mHandler.get(serviUUID);
        // The inner map stays in place even when this leaves it empty.
        if (mCharacHandler != null) {
            mCharacHandler.remove(characteristicUUID);
        }
    }

    public Handler getHandler(UUID serviUUID,
                              UUID characteristicUUID) {
        // Stays null when either the service or the characteristic has no entry.
        Handler handler = null;
        HashMap<UUID, Handler> mCharacHandler = mHandler.get(serviUUID);
        if (mCharacHandler != null) {
            handler = mCharacHandler.get(characteristicUUID);
        }
        return handler;
    }
}
