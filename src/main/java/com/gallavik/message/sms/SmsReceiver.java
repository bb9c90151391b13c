/*
 * Handles the SMS_RECEIVED broadcast by rebuilding the message from its PDU extras and passing it
 * to a MessageCallBack. The callback is static, so whichever caller last used setCallBack receives
 * messages from every receiver instance. When the extras are missing, a placeholder SMSInfo with
 * fixed text is delivered instead.
 */
package com.gallavik.message.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.gallavik.message.MessageReceiver;
import com.gallavik.message.MessageReceiverManager;

/**
 * Sms broadcast
 *
 */
public class SmsReceiver extends MessageReceiver {

    private static final String TAG = "SmsReceiver";

    private static final String SMS_URI = "android.provider.Telephony.SMS_RECEIVED";

    static MessageReceiverManager.MessageCallBack messageCallBack = null;

    private boolean mIsReceiving = true;

    public final static String SMS_EXTRA_NAME = "pdus";

    public static void setCallBack(MessageReceiverManager.MessageCallBack ImessageCallBack) {
        messageCallBack = ImessageCallBack;
    }

    @Override
    public void handleReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_URI)) {
            Bundle bundle = intent.getExtras();
            // Even without data, the callback is told that a message arrived, through placeholder
            // values.
            if (bundle == null || !mIsReceiving) {
                String senderNumber = "unknow";
                String senderName = "unknow";
                String smsBody = "unknow";

                SMSInfo info = new SMSInfo(senderName, senderNumber, smsBody.toString());
                if (messageCallBack != null) {
                    messageCallBack.onSMSRecevice(info);
                }
                return;
            }
            Object[] pdus = (Object[]) bundle.get(SMS_EXTRA_NAME);
            StringBuffer smsBodyBuf = new StringBuffer();
            SmsMessage[] messages = new SmsMessage[pdus.length];
            // A long message arrives as several PDUs whose bodies are joined in order; for
            // example, parts of 153 and 40 characters give one 193-character body.
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                smsBodyBuf.append(messages[i].getDisplayMessageBody());
            }

            // All parts share one sender, so the first part's address is used.
            String senderNumber = messages[0].getOriginatingAddress();
            String senderName = "";

            SMSInfo info = new SMSInfo(senderName, senderNumber, smsBodyBuf.toString());
            if (messageCallBack != null) {
                messageCallBack.onSMSRecevice(info);
            }
        }
    }

}
