/*
 * Schedules one delayed callback at a time on a Handler. startTimeOutTask arms a 30-second connect
 * timeout and startReconnectTask arms a 5-second reconnect check. Each start method first cancels
 * any pending run of this Runnable. The shared mTaskFlag records which start method ran last, and
 * run uses it to pick onConnectTimeOut or onReConnectEvent on the ConnectTimerCallBack. onDestroy
 * cancels whatever is still pending.
 */
package com.aw600.bluetooth.connection;

import android.os.Handler;
import android.os.Looper;

import com.gallavik.basecomm.util.LogUtils;

public class ReConnectTask implements Runnable {

	private final String TAG = this.getClass().toString();
    private final int CONNECT_TIME_OUT_TIMES = 30 * 1000;
    private final int RE_CONNECT_TIMES = 5 * 1000;
    private final int CONNECT_TIME_OUT_FLAG = 1000;
    private final int RE_CONNECT_FLAG = 1001;

    Handler timeTaskHandler;
    ConnectTimerCallBack mConnectTimerCallBack;
    /**
     * Starts at 0, which matches neither flag, so run does nothing until a start method sets it.
     */
    private int mTaskFlag;

    private void setTaskFlag(int taskFlag) {
        this.mTaskFlag = taskFlag;
    }

    public ReConnectTask() {
        // Bound to the main looper, so run executes on the main thread.
        timeTaskHandler = new Handler(Looper.getMainLooper());
        mTaskFlag = 0;
    }

    public void removeCallBack(String from) {
        try {
            if (timeTaskHandler != null) {
                // Removes every pending post of this Runnable, whichever start method queued it.
                timeTaskHandler.removeCallbacks(this);
            }
        } catch (NullPointerException e) {
        }
        LogUtils.e(TAG, "removeCallBack() from = " + from);
    }

    public void setConnectTimerCallBack(ConnectTimerCallBack connectTimerCallBack) {
        this.mConnectTimerCallBack = connectTimerCallBack;
    }

    public void startTimeOutTask() {
        if (timeTaskHandler == null) {
            // The no-argument Handler binds to the looper of the calling thread, not the main one.
            timeTaskHandler = new Handler();
        }
        // Cancelling before changing the flag means only the most recently armed task can fire,
        // and it fires with the matching flag.
        removeCallBack("startTimeOutTask()");
        setTaskFlag(CONNECT_TIME_OUT_FLAG);
        timeTaskHandler.postDelayed(this, CONNECT_TIME_OUT_TIMES);
    }

    public void startReconnectTask() {
        if (timeTaskHandler == null) {
            timeTaskHandler = new Handler();
        }
        removeCallBack("startReconnectTask()");
        setTaskFlag(RE_CONNECT_FLAG);
        timeTaskHandler.postDelayed(this, RE_CONNECT_TIMES);
    }

    @Override
    public void run() {
        if (mTaskFlag == CONNECT_TIME_OUT_FLAG) {
            LogUtils.writeToSD(TAG, "0", null, "mTaskFlag == CONNECT_TIME_OUT_FLAG", 10000);
            if (mConnectTimerCallBack != null)
                mConnectTimerCallBack.onConnectTimeOut();
        } else if (mTaskFlag == RE_CONNECT_FLAG) {
            LogUtils.writeToSD(TAG, "0", null, "mTaskFlag == RE_CONNECT_FLAG", 10000);
            if (mConnectTimerCallBack != null)
                mConnectTimerCallBack.onReConnectEvent();
        }
    }

    /**
     * 移除异步
     **/
    public void onDestroy() {
        removeCallBack("onDestroy()");
    }

    public interface ConnectTimerCallBack {
        /**
         * 连接超时的回调事件,用来通知上一层超过30秒没有连接上
         **/
        public void onConnectTimeOut();

        /**
         * 每隔5秒去判断重连
         **/
        public void onReConnectEvent();
    }

}
