/*
 * Sets up the process once: it initializes the map SDK, installs the crash handler, starts the
 * cloud account manager and registers a local broadcast relay, in that order. The relay listens
 * for the band-version action on LocalBroadcastManager and re-broadcasts a left-fragment UI update
 * intent on the same local channel. Senders of the version event therefore need not know which
 * screens listen. latLnglist is public instance state that other components can reach through the
 * application object.
 */
package com.huawei.aw600;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norvotix.huawei.HwAccountManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BandApplication extends Application {
    private Context applicationContext;
    CrashExceptionHandler crashExceptionHandler;
    public List<LatLng> latLnglist = new ArrayList<LatLng>();
    public static boolean isFromSelectHeadImgActivity = false;
    @Override
    public void onCreate() {
        // The map SDK is initialized before super.onCreate, using the application context.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate();
        applicationContext = getApplicationContext();
        crashExceptionHandler = CrashExceptionHandler.getInstance();
        // The handler is a singleton initialized with the application context, so it is not tied
        // to the lifetime of any activity.
        crashExceptionHandler.init(applicationContext);
        registerReceiver();
        getCloudAccount();
    }
    private void getCloudAccount(){
        HwAccountManager accountManager = new HwAccountManager();
        accountManager.initial(applicationContext);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the only action in the filter, and the receiver is registered on the in-process
        // local channel, so system broadcasts or broadcasts from other apps with this action are
        // not received.
        intentFilter.addAction("com.huawei.aw600.getbandverison");
        // 在localreceiver中接收自己的广播Action。  
        LocalBroadcastManager.getInstance(this).registerReceiver(new MessageBroadcastReceiver(), intentFilter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    class MessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null input is ignored instead of causing a failure.
            if (intent == null || context == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.e("BluetoothGatt", "-------------MessageBroadcastReceiver action = " + action);
            // Forwarding uses the application context, so the relay works whichever component sent
            // the event.
            if ("com.huawei.aw600.getbandverison".equals(action)) {
             // 通知左侧界面更新
                LocalBroadcastManager.getInstance(
                        getApplicationContext()).sendBroadcast(
                        new Intent("com.huawei.aw600.leftfrg_ui_update"));
            }
        }

    }
}
