/*
 * Carries out three call commands received as broadcasts: silencing the ringer until the call
 * ends, ending the call, or answering it. onReceive looks up the audio and telecom services on
 * each broadcast and matches the action against the values from Constants. The mute path hands a
 * restore action to the PhoneCallStateMachine singleton, which runs it when the call returns to
 * idle, so the restore depends on PhoneReceiver feeding that machine. The static helper answers by
 * broadcasting a headset-hook key-up, bracketed by headset-plug broadcasts when no wired headset
 * is on.
 */
package com.gallavik.message.telephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.gallavik.basecomm.Constants;
import com.gallavik.basecomm.util.LogUtils;

public class PhoneCommandReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneCommandReceiver";
    public static final String PHONE_CALL_MUTE = Constants.PHONE_CALL_MUTE;
    public static final String PHONE_CALL_REJECT = Constants.PHONE_CALL_REJECT;
    public static final String PHONE_CALL_ANSWER = Constants.PHONE_CALL_ANSWER;

    private TelecomManager mITelephony;
    /**
     * The restore Runnable reads this field when it runs, not when it is registered.
     */
    private AudioManager audioManager;
    private boolean DEBUG = true;

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        TelephonyManager telMag = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // endCall and acceptRingingCall go through TelecomManager; ITelephony no longer has them.
        mITelephony = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

        // 无需声音
        if (action.equals(PHONE_CALL_MUTE)) {
            if (DEBUG){
                LogUtils.d(TAG,"--PHONE_CALL_MUTE---");
            }
            
            // The previous mode is captured before the change so the cleanup action can put the
            // ringer back as it was.
            final int ringerMode = audioManager.getRingerMode();
            audioManager.setRingerMode(0);
            // Replaces any pending cleanup action in the state machine.
            PhoneCallStateMachine.getInstance().registerCallEndCleanupCallback(new Runnable() {
                public void run() {
                    audioManager.setRingerMode(ringerMode);
                }
            });
        }// 拒绝接听
        else if (action.equals(PHONE_CALL_REJECT)) {
            if (DEBUG){
                LogUtils.d(TAG,"--PHONE_CALL_REJECT---");
            }
            
            try {
                // getSystemService can return null where no telecom service exists; then the
                // reject does nothing.
                if (mITelephony != null) {
                    // A refused endCall (no ANSWER_PHONE_CALLS) is only printed.
                    mITelephony.endCall();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }// 接听电话
        else if (action.equals(PHONE_CALL_ANSWER)) {
            if (DEBUG){
                LogUtils.d(TAG,"--PHONE_CALL_ANSWER---");
            }
              try{
                  // From API 26 on the call is answered through TelecomManager. Below that, a
                  // headset-hook key-up is sent as an ordered media-button broadcast instead.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (mITelephony != null) {
                        mITelephony.acceptRingingCall();
                    }
                  }else{
                      Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);  
                      KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
                      meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                      context.sendOrderedBroadcast(meidaButtonIntent,null);
                  }
              }catch(Exception e){
                    // Any failure while answering is printed, and the broadcast is otherwise
                    // dropped.
                    e.printStackTrace();
              }
        }
    }

    /**
     * Without a wired headset it sends a plug broadcast with state 1, then the hook key-up, then a
     * state 0 plug broadcast, both plug broadcasts limited to receivers holding CALL_PRIVILEGED.
     * With a headset on, only the key-up is sent.
     */
    private static void answerRingingCallWithBroadcast(Context context) {
        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = localAudioManager.isWiredHeadsetOn();
        if (!isWiredHeadsetOn) {
            Intent meidaButtonIntent;
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG); 
            headSetUnPluggedintent.putExtra("state", 1); 
            headSetUnPluggedintent.putExtra("microphone", 0); 
            headSetUnPluggedintent.putExtra("name", "Headset"); 
            context.sendBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
            meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
            meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(meidaButtonIntent, null);
            Intent headSetUnPluggedintentx = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintentx.putExtra("state", 0); 
            headSetUnPluggedintentx.putExtra("microphone", 0); 
            headSetUnPluggedintentx.putExtra("name", "");  
            context.sendBroadcast(headSetUnPluggedintentx, "android.permission.CALL_PRIVILEGED");
        } else {
            Intent meidaButtonIntent;
            meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
            meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            context.sendOrderedBroadcast(meidaButtonIntent, null);
        }
    }

}
