/*
 * Connects phone events to one MessageCallBack. initMessageReceiver registers an SMS broadcast
 * receiver, starts the SmsManager observer, and registers a call-state receiver and a battery
 * receiver on the given context. releaseMessageReceiver undoes all of that on the same context.
 * The singleton keeps the context and the three receivers between the two calls, so release must
 * follow init, and a null mContext marks that init has not run.
 */
package com.gallavik.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.gallavik.message.power.PowerInfo;
import com.gallavik.message.sms.SMSInfo;
import com.gallavik.message.sms.SmsManager;
import com.gallavik.message.sms.SmsReceiver;
import com.gallavik.message.telephone.ComingPhoneInfo;
import com.gallavik.message.telephone.PhoneCallStateMachine;
import com.gallavik.message.telephone.PhoneReceiver;

/**
 * Wires the plugin's sources of phone events (SMS broadcast, SMS observer, call state, battery) to
 * one MessageCallBack.
 */
public class MessageReceiverManager {
    private static MessageReceiverManager instance;

    private Context mContext;
    private SmsReceiver mSmsReceiver;
    private PhoneReceiver mPhoneReceiver;
    private BroadcastReceiver mPowerReceiver;

    public static synchronized MessageReceiverManager getInstance() {
        if (instance == null) {
            instance = new MessageReceiverManager();
        }
        return instance;
    }

    private MessageReceiverManager() {
    }

    public void initMessageReceiver(Context context, final MessageCallBack callBack) {
        mContext = context;
        // The SMS receiver gets its callback through a static setter, which is called before the
        // receiver is registered and can get any broadcast.
        SmsReceiver.setCallBack(callBack);
        mSmsReceiver = new SmsReceiver();
        context.registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        SmsManager.getInstance(context).startSmsReceiver(callBack);
        mPhoneReceiver = new PhoneReceiver(callBack, context);
        context.registerReceiver(mPhoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Battery changes are a sticky broadcast, so registering this receiver delivers the
        // current state right away.
        mPowerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                boolean charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                // Converts the raw level to a whole percentage with truncating division; e.g.
                // level 45 on scale 50 gives 90. Any nonzero plugged source counts as charging.
                callBack.onPowerRecervice(new PowerInfo(level * 100 / scale, charging));
            }
        };
        context.registerReceiver(mPowerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void releaseMessageReceiver() {
        // Returns early if init never ran or release already ran, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (mContext == null) {
            return;
        }
        mContext.unregisterReceiver(mSmsReceiver);
        mContext.unregisterReceiver(mPhoneReceiver);
        mContext.unregisterReceiver(mPowerReceiver);
        SmsManager.getInstance(mContext).stopSmsReceiver();
        SmsReceiver.setCallBack(null);
        PhoneCallStateMachine.getInstance().reset();
        // Clearing mContext makes a second release do nothing and drops this manager's reference
        // to the context.
        mContext = null;
    }

    /**
     * The battery callback runs inside onReceive, on the main thread by default for a receiver
     * registered without a Handler, so work done there should be short.
     */
    public interface MessageCallBack {
        void onSMSRecevice(SMSInfo smsInfo);

        void onIdleToRing(ComingPhoneInfo comingPhoneInfo);

        void onRingToIdle();

        void onRingToOffhook();

        void onOffhookToIdle();

        void onPowerRecervice(PowerInfo powerInfo);
    }
}
