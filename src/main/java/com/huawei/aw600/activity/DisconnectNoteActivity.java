/*
 * Raises a wake-up alert: it unlocks and lights the screen, loops an alarm tone, vibrates, and
 * stops after a timeout, on a button tap, or when a call starts. onCreate takes the keyguard and
 * wake locks and registers a call-state listener. onResume builds and starts the player once, arms
 * the delayed timeout message and records the call state at that moment. The timeout handler, the
 * phone listener and the button all go through stop(), and onDestroy releases the locks and the
 * listener before calling stop() too.
 */
package com.huawei.aw600.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.utils.FuntionLockUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.io.IOException;

public class DisconnectNoteActivity extends BaseActivity{
    /**
     * Volume scale applied to both channels when a call is already active, so the in-call tone
     * stays quiet next to the call.
     */
    private static final float VOLUME_IN_CALL = 0.05f;
    /**
     * Seconds until the KILLER message silences the alert; enableKiller multiplies by 1000, giving
     * an 8000 ms delay.
     */
    private static final int ALERT_TIMEOUT_SECONDS = 8;

    /**
     * The what-code of the delayed timeout message, used both to post it and to remove it.
     */
    private static final int KILLER = 1000;

    private static final String TAG = "DisconnectNoteActivity";

    private KeyguardManager.KeyguardLock mKeyguardLock;
    private PowerManager.WakeLock mWakeLock;
    private TextView text;
    private MediaPlayer player;
    private Vibrator vibrator;
    private TelephonyManager telephonyManager;
    /**
     * Vibrator pattern: wait 200 ms, then vibrate 500 ms. onResume passes repeat index 0, so the
     * whole pattern loops until vibrator.cancel() in stop().
     */
    private long[] vibratePattern = new long[] { 200, 500};
    /**
     * mPlaying becomes true only once startPlaying has really started the player; stop() reads it
     * to decide whether player.stop() is allowed.
     */
    private boolean mPlaying = false;
    private boolean mStarting = false;
    /**
     * Call state when the alert started. The listener ignores reports equal to it, so a call
     * already running at start does not dismiss the alert at once.
     */
    private int mInitialCallState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_disconnect_note);
        LogUtils.i(TAG, "onCreate()");

        KeyguardManager km = (KeyguardManager) this
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Disabling the keyguard and taking a wake lock that turns the screen on let the alert
        // appear over a locked, dark device; onDestroy undoes both.
        mKeyguardLock = km.newKeyguardLock("unlock");
        mKeyguardLock.disableKeyguard();
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        mWakeLock.acquire();

        text = (TextView) findViewById(R.id.find_phone_text);

        String deviceName = "ColorBand";
        if (deviceName != null && !deviceName.equals("")) {
            text.setText(getString(R.string.act_disconnect_note));
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Listens for call-state changes until onDestroy switches the listener to LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mStarting = true;
        mPlaying = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // mPlaying and mStarting keep a resume from starting a second player or restarting a
        // silenced alert.
        if(!mPlaying && mStarting){
                mStarting = false;
                player = new MediaPlayer();

                // On a playback error the player is reset, released and the field set to null, so
                // stop() later skips it.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.reset();
                        mp.release();
                        player = null;
                        return false;
                    }
                });
                try {
                    // During an active call the player gets the low volume and the in-call tone;
                    // otherwise it plays the regular tone.
                    if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                        player.setVolume(VOLUME_IN_CALL, VOLUME_IN_CALL);
                        setDataSourceFromResources(getResources(), player, R.raw.in_call_alarm);
                    } else {
                        setDataSourceFromResources(getResources(), player,
                                R.raw.carina);
                    }
                    startPlaying(player);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        player.reset();
                        setDataSourceFromResources(getResources(), player,
                                R.raw.fallbackring);
                        startPlaying(player);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

            // Vibration and the timeout start even when no sound plays, for example when the alarm
            // stream volume is zero.
            vibrator.vibrate(vibratePattern, 0);
            enableKiller();
            mInitialCallState = telephonyManager.getCallState();
        }
    }

    /**
     * Raw resources live inside the APK, so the player gets the descriptor plus its start offset
     * and length rather than a path. The descriptor is closed in finally, and a setDataSource
     * IOException is printed and not passed to the caller.
     */
    private void setDataSourceFromResources(Resources resources,
                                            MediaPlayer player, int res) {
        AssetFileDescriptor afDescriptor = resources.openRawResourceFd(res);
        if (afDescriptor != null) {
            try {
                player.setDataSource(afDescriptor.getFileDescriptor(),
                        afDescriptor.getStartOffset(), afDescriptor.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    afDescriptor.close();
                } catch (IOException ioe) {
                    LogUtils.e(TAG, "afDescriptor close failed!");
                }
            }
        }
    }

    /**
     * Plays only when the alarm stream volume is nonzero; at zero the player stays unprepared and
     * mPlaying stays false. Looping keeps the tone going until stop().
     */
    private void startPlaying(MediaPlayer player)
            throws IllegalStateException, IOException {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setLooping(true);
            player.prepare();
            player.start();
            mPlaying = true;
            LogUtils.i(TAG, "startPlaying()  mPlaying_state: " + mPlaying);
        }
    }
    /**
     * The find-phone button silences the alert and then closes the activity.
     */
    public void viewOnClick(View v) {
        if (v.getId() == R.id.find_phone_button) {
            stop();
            finish();
        }

    }
    /**
     * Can be called repeatedly. The player is stopped only while mPlaying is true, is released
     * whenever it exists, and it may already be null after an error.
     */
    public void stop() {
        LogUtils.i(TAG, "stop()  mPlaying_state: " + mPlaying);
        if (mPlaying) {
            mPlaying = false;

            if (player != null) {
                player.stop();
            }
        }
        if (player != null) {
            player.release();
            player = null;
        }
        vibrator.cancel();
        // Removing the pending KILLER message keeps the timeout from firing after the alert was
        // already stopped.
        disableKiller();
    }

    private void enableKiller() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(KILLER),
                1000 * ALERT_TIMEOUT_SECONDS );
    }

    private void disableKiller() {
        mHandler.removeMessages(KILLER);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the disconnect-active flag in the FuntionLockUtils singleton when the activity
        // goes away.
        FuntionLockUtils.getInstance().setDisconnectActive(false);
        LogUtils.i(TAG, "onDestroy()");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        stop();
        // Cleared after stop() so no later resume starts the alert again.
        mStarting = false;
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Only a non-idle state that differs from the start state dismisses the alert. For
            // example, idle at start and then ringing stops and finishes, while a return to idle
            // does nothing.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
                stop();
                finish();
            }
        }
    };


    /**
     * The KILLER message only silences sound and vibration; the activity stays on screen until the
     * user dismisses it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KILLER:
                    stop();
                    break;
            }

        }

    };
}
