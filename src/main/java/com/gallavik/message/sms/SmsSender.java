/*
 * Sends a text message, splitting it into parts when needed, and reports one combined result
 * through ISentCallback. Each part carries the same sent PendingIntent. A receiver for that action
 * counts down pendingParts and records any failed part, then calls the callback and unregisters
 * once the count reaches zero. Because this state is held per instance, one SmsSender tracks one
 * send at a time; SmsManager creates a new one for each send.
 */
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
    /**
     * Number of sent reports still expected; it is set to the part count before sending.
     */
    private int pendingParts;
    /**
     * Set when any part reports a result other than OK.
     */
    private boolean partFailed;

    public interface ISentCallback {
        void sentResult(boolean isSuccess);
    }

    public SmsSender(Context _context) {
        context = _context;
    }

    public void sendSMS(String phoneNumber, String message, ISentCallback iSentCallback) {
        LogUtils.i("SmsSender", "sendSMS");
        callback = iSentCallback;
        pendingParts = 1;
        partFailed = false;
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 and no flags, so every part shares one PendingIntent for this action.
        PendingIntent sentPI = PendingIntent
                .getBroadcast(context, 0, sentIntent, 0);

        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();

        // Longer text is split by divideMessage; for example, three parts set pendingParts to 3,
        // and each part reports separately.
        if (message.length() > 70) {
            List<String> msgs = smsManager.divideMessage(message);
            pendingParts = msgs.size();
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, null);
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, message, sentPI,
                    null);
        }

        // The receiver is registered after sending. It unregisters itself once every part has
        // reported, so only one result reaches the callback.
        context.registerReceiver(sentBroadcastReceiver, new IntentFilter(SENT_SMS_ACTION));
    }

    private BroadcastReceiver sentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // A failed part is remembered, so the final result is false even if the last part
            // succeeds.
            if (getResultCode() != Activity.RESULT_OK) {
                partFailed = true;
            }
            // Earlier reports only decrement the count; with 3 parts, the first two return here
            // and the third goes on to the switch.
            if (--pendingParts > 0) {
                return;
            }
            // The last report picks the branch, but an OK result still yields false when an
            // earlier part failed.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    if (callback != null) {
                        callback.sentResult(!partFailed);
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
