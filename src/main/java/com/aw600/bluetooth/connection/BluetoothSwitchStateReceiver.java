/*
 * Reacts to Bluetooth adapter state broadcasts by reading the new state from the intent. Only the
 * fully on and fully off states reach the listener, which is held in a static field that
 * setBluetoothSwitchStateListener replaces for every instance. The two turning states are only
 * recorded. Each broadcast that gets past the null check ends with a line passed to
 * LogUtils.writeToSD that names the state.
 */
package com.aw600.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class BluetoothSwitchStateReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothSwitchStateReceiver";
    /**
     * Static, so one listener serves every receiver instance the system creates. While it is null,
     * the on and off events are only logged and nothing else is told.
     */
    private static IBluetoothSwitchStateListener iBluetoothSwitchStateListener;

    public static void setBluetoothSwitchStateListener(
            IBluetoothSwitchStateListener iBluetoothSwitchStateListener) {
        BluetoothSwitchStateReceiver.iBluetoothSwitchStateListener = iBluetoothSwitchStateListener;
    }

    public BluetoothSwitchStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        LogUtils.e(TAG, "BluetoothSwitchStateListener onReceive()");
        String s = null;
        // -1 is returned when the extra is absent, and it falls to the default branch. In that
        // case s stays null and the final log line ends in null.
        int i = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (i) {

            case BluetoothAdapter.STATE_ON:
                s = "turn on";
                if (iBluetoothSwitchStateListener != null) {
                    LogUtils.e(TAG, "turn on iBluetoothSwitchStateListener != null");
                    iBluetoothSwitchStateListener.onTurnOn();
                } else {
                    LogUtils.e(TAG, "turn on iBluetoothSwitchStateListener == null");
                }
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                s = "turning on";
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                s = "turning off";
                break;

            case BluetoothAdapter.STATE_OFF:
                s = "off";
                // Turning the adapter off resets the stored SCAN_AND_NO_CONNECT_COUNT to 0 before
                // the listener is told.
                SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.SCAN_AND_NO_CONNECT_COUNT, 0);

                if (iBluetoothSwitchStateListener != null) {
                    LogUtils.e(TAG, "turn off iBluetoothSwitchStateListener != null");
                    iBluetoothSwitchStateListener.onTrunOff();
                } else {
                    LogUtils.e(TAG, "turn off iBluetoothSwitchStateListener == null");
                }
                break;

            default:
                break;
        }
        LogUtils.writeToSD(TAG, "0", null, "BluetoothSwitchStateListener() " + s, 10000);
    }

    public interface IBluetoothSwitchStateListener {
        public void onTurnOn();

        public void onTrunOff();
    }
}
