/*
 * Keeps one shared entry point for SMS: it binds to SmsReceiveService to deliver incoming messages
 * to a MessageCallBack, and sends messages through a new SmsSender for each call. startSmsReceiver
 * stores the callback before binding, because the service only gets it once onServiceConnected
 * runs. stopSmsReceiver unbinds the same connection and clears both references.
 */
package com.gallavik.message.sms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.message.MessageReceiverManager;

/**
 * Sms manager
 *
 */
public class SmsManager {

    private final static String TAG = "SmsManager";
    private final static boolean D = true;

    /**
     * The service reference stays null until the asynchronous bind completes, and is cleared again
     * if the service disconnects.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSmsReceiveService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SmsReceiveService.SmsBinder binder = (SmsReceiveService.SmsBinder) service;
            mSmsReceiveService = binder.getService();
            mSmsReceiveService.setMessageCallback(mMessageCallBack);
        }
    };

    private SmsReceiveService mSmsReceiveService;

    private Context mContext;

    private MessageReceiverManager.MessageCallBack mMessageCallBack;

    private static SmsManager instance;

    /**
     * Creates the instance lazily; a context passed on later calls is ignored.
     */
    public static SmsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmsManager(context);
        }
        return instance;
    }

    private SmsManager(Context context) {
        mContext = context;
    }

    public void startSmsReceiver(MessageReceiverManager.MessageCallBack callBack) {
        Intent serviceIntent = new Intent(mContext, SmsReceiveService.class);
        mMessageCallBack = callBack;
        // Binding through the application context keeps the binding independent of the caller; the
        // result only says whether the bind request was accepted.
        boolean success = mContext.getApplicationContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (D)
            LogUtils.i(TAG, "start sms receive service:" + success);
    }

    public void stopSmsReceiver() {
        // Must use the same application context and connection object as startSmsReceiver.
        mContext.getApplicationContext().unbindService(mServiceConnection);
        mMessageCallBack = null;
        mSmsReceiveService = null;
    }

    /**
     * Send sms with content and the number
     */
    public void sendSms(SMSInfo smsInfo, SmsSender.ISentCallback iSentCallback) {
        // A null smsInfo is reported to the callback, if any, as a failed send.
        if (smsInfo != null) {
            new SmsSender(mContext).sendSMS(smsInfo.getNumber(), smsInfo.getContent(), iSentCallback);
        } else {
            if (null != iSentCallback) {
                LogUtils.e(TAG, "null == smsInfo");
                iSentCallback.sentResult(false);
            }
        }
    }
}
