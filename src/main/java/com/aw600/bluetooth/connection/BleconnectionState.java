/*
 * Keeps a reconnect count in one shared instance that getInstance creates on first use;
 * isMaxReconnectNumber reports whether the limit is passed.
 */
package com.aw600.bluetooth.connection;

public class BleconnectionState {
    private int reConnectCount = 0;

    static BleconnectionState instance = null;

    private BleconnectionState() {

    }

    public static BleconnectionState getInstance() {
        if (instance == null) {
            instance = new BleconnectionState();
            return instance;
        }
        return instance;
    }

    /**
     * 增加重连次数
     **/
    public void addReConnectNumber() {
        this.reConnectCount++;
    }

    /**
     * 是否最大次数超过2次
     **/
    public boolean isMaxReconnectNumber() {
        // Strictly greater than 2: counts 0 to 2 give false, and 3 or more give true. No method
        // here lowers the count.
        if (reConnectCount > 2)
            return true;
        else
            return false;
    }
}
