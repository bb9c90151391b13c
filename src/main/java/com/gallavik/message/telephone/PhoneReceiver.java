/*
 * Turns the platform PHONE_STATE broadcast into calls on PhoneCallStateMachine. The constructor
 * registers the given callback on the shared machine. handleReceive reads EXTRA_STATE and calls
 * onRing, onOffhook or onIdle to match, dropping null arguments, other actions and empty or
 * unrecognised states.
 */
package com.gallavik.message.telephone;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.message.MessageReceiver;
import com.gallavik.message.MessageReceiverManager;

/**
 * 监听来电状态广播.
 */
public class PhoneReceiver extends MessageReceiver {

    private String TAG = "PhoneReceiver";
    /**
     * While false, none of the logging in handleReceive runs.
     */
    private boolean DEBUG = false;

    private PhoneCallStateMachine machine = null;
    private MessageReceiverManager.MessageCallBack messageCallBack = null;

    public PhoneReceiver(MessageReceiverManager.MessageCallBack messageCallBack, Context context) {
        this.messageCallBack = messageCallBack;
        // The machine is a singleton, so constructing another PhoneReceiver replaces the callback
        // that every holder of the machine reports to.
        this.machine = PhoneCallStateMachine.getInstance(this.messageCallBack, context);
    }

    @Override
    public void handleReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "Received a null intent in the phone broadcast receiver");
            }
            return;
        }

        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

            // State should be one of RINGING, OFFHOOK, IDLE
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state == null || state.length() == 0) {
                if (DEBUG) {
                    LogUtils.d(TAG, "Received a empty phone state");
                }
                return;
            }

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "Received a ringing event");
                }

                // getStringExtra returns null when the extra is absent, so onRing can receive a
                // null number; the contact name is always empty here.
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                String contactName = "";
                if (DEBUG) {
                    LogUtils.d(TAG, "number: " + number
                            + " contact name: " + contactName);
                }

                machine.onRing(number, contactName);
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                machine.onOffhook();
                if (DEBUG) {
                    LogUtils.e(TAG, "call state offhook");
                }

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (DEBUG) {
                    LogUtils.e(TAG, "call state idle");
                }
                machine.onIdle();

            }
        }
    }

}
