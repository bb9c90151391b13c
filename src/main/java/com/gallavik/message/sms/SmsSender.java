package com.gallavik.message.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallavik.basecomm.util.LogUtils;

import java.util.List;

public class SmsSender {
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private Context context;
    private ISentCallback callback;

    public interface ISentCallback {
        void sentResult(boolean isSuccess);
    }

    public SmsSender(Context _context) {
        context = _context;
    }

    public void sendSMS(String phoneNumber, String message, ISentCallback iSentCallback) {
        LogUtils.i("SmsSender", "sendSMS");
        // Stored per instance. SmsManager creates a new SmsSender for each send, so each send
        // keeps its own callback.
        callback = iSentCallback;
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Every part shares this PendingIntent, so SENT_SMS_ACTION is broadcast once per part.
        PendingIntent sentPI = PendingIntent
                .getBroadcast(context, 0, sentIntent, 0);

        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();

        // Longer messages are split with divideMessage, and each part is sent separately.
        if (message.length() > 70) {
            List<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, null);
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, message, sentPI,
                    null);
        }

        // The receiver is registered after sending. It unregisters itself on the first result, so
        // only one result reaches the callback.
        context.registerReceiver(sentBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION));
    }

    private BroadcastReceiver sentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // Any result code other than RESULT_OK is reported as failure.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    if (callback != null) {
                        callback.sentResult(true);
                    }
                    context.unregisterReceiver(sentBroadcastReceiver);
                    break;
                default:
                    if (callback != null) {
                        callback.sentResult(false);
                    }
                    context.unregisterReceiver(sentBroadcastReceiver);
                    break;
            }
        }
    };
}
