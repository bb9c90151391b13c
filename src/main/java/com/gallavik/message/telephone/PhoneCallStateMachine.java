/*
 * Tracks the phone through idle, ringing and offhook as one shared instance and turns each
 * reported state into a named transition. onIdle, onOffhook and onRing dispatch on the current
 * state. The listener-facing transitions invoke the MessageCallBack stored by getInstance. Every
 * transition into idle runs the pending cleanup Runnable once and then resets the state and the
 * ignore flag. The callback and context are static, so whichever caller last passed them to
 * getInstance receives the events for every user of the instance.
 */
package com.gallavik.message.telephone;

import android.content.Context;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.message.MessageReceiverManager;

/*
 * 1. 此类用来过来相关窗口的显示
 * 2. 此类中没有做窗口显示的处理，只有窗口应该出现出现的告知
 */
public class PhoneCallStateMachine {
    private static final String TAG = "PhoneCallStateMachine";

    private static MessageReceiverManager.MessageCallBack mmessageCallBack = null;
    private static Context mContext = null;
    private final static PhoneCallStateMachine INSTANCE = new PhoneCallStateMachine();
    private boolean DEBUG = true;

    // Current position of the phone call state machine
    private PhoneState mCurrentState = PhoneState.IDLE;

    /**
     * Set by ignoreCurrentCall while ringing and cleared only by reset, so it holds for the rest
     * of the call.
     */
    private boolean mIgnoringCurrentCall = false;
    /**
     * Holds at most one pending action: registering another replaces it, and doCallEndCleanup runs
     * it on the next transition to idle.
     */
    private Runnable mEndCallCleanupCallback = null;

    private PhoneCallStateMachine() {
    }

    private void doCallEndCleanup() {
        if (mEndCallCleanupCallback != null) {
            if (DEBUG) {
                String msg = "about to call CallEndCleanup callback";
                LogUtils.d(TAG, msg);
            }
            mEndCallCleanupCallback.run();
            // Cleared after running so a later idle event, such as idle to idle, does not repeat
            // it.
            mEndCallCleanupCallback = null;

            if (DEBUG) {
                String msg = "CallEndCleanup callback returned";
                LogUtils.d(TAG, msg);
            }
        }
    }

    public static PhoneCallStateMachine getInstance(MessageReceiverManager.MessageCallBack messageCallBack, Context context) {
        mmessageCallBack = messageCallBack;
        mContext = context;
        return INSTANCE;
    }

    public static PhoneCallStateMachine getInstance() {
        return INSTANCE;
    }

    private void idleToIdle() {
        if (DEBUG) {
            String msg = "Transition: idle -> idle";
            LogUtils.d(TAG, msg);
        }

        doCallEndCleanup();
        // An idle report while already idle still runs any pending cleanup, so an action
        // registered outside a call is not held until a call ends.
        reset();
    }

    private void idleToOffhook() {
        if (DEBUG) {
            String msg = "Transition: idle -> offhook";
            LogUtils.d(TAG, msg);
        }
        mCurrentState = PhoneState.OFFHOOK;
    }

    private void idleToRinging(String number, String contactName) {
        if (DEBUG) {
            String msg = "Transition: idle -> ringing";
            LogUtils.d(TAG, msg);
        }

        mCurrentState = PhoneState.RINGING;
        // Location is always empty here, so listeners get only the number and contact name passed
        // to onRing.
        String location = "";
        if (mmessageCallBack != null) {
            ComingPhoneInfo comingPhoneInfo = new ComingPhoneInfo(number, contactName, location);
            mmessageCallBack.onIdleToRing(comingPhoneInfo);
        }
    }


    private void offhookToIdle() {
        if (DEBUG) {
            String msg = "Transition: offhook -> idle";
            LogUtils.d(TAG, msg);
        }

        // The listener is told before cleanup and reset, so it still sees OFFHOOK as the current
        // state during onOffhookToIdle.
        if (mmessageCallBack != null) {
            mmessageCallBack.onOffhookToIdle();
        }

        doCallEndCleanup();
        reset();
    }

    private void offhookToOffhook() {
        if (DEBUG) {
            String msg = "Transition: offhook -> offhook";
            LogUtils.d(TAG, msg);
        }

        mCurrentState = PhoneState.OFFHOOK;
    }

    private void offhookToRinging(String number, String contactName) {
        if (DEBUG) {
            String msg = "Transition: offhook -> ringing";
            LogUtils.d(TAG, msg);
        }

        // A second call ringing during an active one sends no event; answering it then goes
        // through ringingToOffhook and reports onRingToOffhook.
        mCurrentState = PhoneState.RINGING;
    }

    private void ringingToIdle() {
        if (DEBUG) {
            String msg = "Transition: ringing -> idle";
            LogUtils.d(TAG, msg);
        }

        // Cleanup and reset run before the listener, so onRingToIdle sees IDLE and a cleared
        // ignore flag, unlike the offhook path.
        doCallEndCleanup();
        reset();
        if (mmessageCallBack != null) {
            mmessageCallBack.onRingToIdle();
        }

    }

    private void ringingToOffhook() {
        if (DEBUG) {
            String msg = "Transition: ringing -> offhook";
            LogUtils.d(TAG, msg);
        }
        mCurrentState = PhoneState.OFFHOOK;
        if (mmessageCallBack != null) {
            mmessageCallBack.onRingToOffhook();
        }
    }

    private void ringingToRinging(String number, String contactName) {
        if (DEBUG) {
            String msg = "Transition: ringing -> ringing";
            LogUtils.d(TAG, msg);
        }
        // Repeated ring broadcasts keep the state and send no second onIdleToRing.
        mCurrentState = PhoneState.RINGING;
    }

    /**
     * 当前状态
     */
    public PhoneState getCurrentState() {
        return mCurrentState;
    }

    /**
     * 返回标志位是不是应该忽略当前电话，响铃状态下执行此函数标志位会变成true
     */
    public boolean ignoreCurrentCall() {
        // Outside ringing the flag is returned unchanged, so a call while offhook reports whatever
        // an earlier ringing call set.
        if (mCurrentState == PhoneState.RINGING) {
            mIgnoringCurrentCall = true;
        }
        if (DEBUG) {
            String msg = "ignoring phone call=" + String.valueOf(mIgnoringCurrentCall);
            LogUtils.d(TAG, msg);
        }
        return mIgnoringCurrentCall;
    }

    public void onIdle() {
        switch (mCurrentState) {
            case IDLE:
                idleToIdle();
                break;
            case RINGING:
                ringingToIdle();
                break;
            case OFFHOOK:
                offhookToIdle();
                break;
        }
    }

    public void onOffhook() {
        switch (mCurrentState) {
            case IDLE:
                idleToOffhook();
                break;
            case RINGING:
                ringingToOffhook();
                break;
            case OFFHOOK:
                offhookToOffhook();
                break;
        }
    }

    /**
     * The number and contact name reach a listener only on the idle-to-ringing path; the other two
     * transitions drop them.
     */
    public void onRing(String number, String contactName) {
        switch (mCurrentState) {
            case IDLE:
                idleToRinging(number, contactName);
                break;
            case RINGING:
                ringingToRinging(number, contactName);
                break;
            case OFFHOOK:
                offhookToRinging(number, contactName);
                break;
        }
    }

    /**
     * 注册一个回调方法 （等待通话结束后静音时 恢复到设置静音前状态---以下为示例）： <br/>
     * final int ringerMode = mAudioManager.getRingerMode(); <br/>
     * mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); <br/><br/>
     * PhoneCallStateMachine.getInstance().registerCallEndCleanupCallback(
     * new Runnable() { public void run() { mAudioManager.setRingerMode(ringerMode);
     * }});
     *
     * @param endCallCleanupCallback
     */
    public void registerCallEndCleanupCallback(Runnable endCallCleanupCallback) {
        mEndCallCleanupCallback = endCallCleanupCallback;
    }

    /**
     * 重置设置
     */
    public void reset() {
        if (DEBUG) {
            String msg = "reset PhoneCallStateMachine";
            LogUtils.d(TAG, msg);
        }
        // Does not run the cleanup action; only the transitions into idle do that before calling
        // here.
        mCurrentState = PhoneState.IDLE;
        mIgnoringCurrentCall = false;
    }

    public enum PhoneState {
        /**
         * 空闲，无来电
         */
        IDLE,

        /**
         * 响铃，来电
         */
        RINGING,

        /**
         * 接听，呼叫状态
         */
        OFFHOOK
    }
}
