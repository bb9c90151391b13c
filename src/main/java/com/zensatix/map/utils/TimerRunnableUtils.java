/*
 * Runs a repeating task on a given Handler. startTimer posts a Runnable that reposts itself every
 * 1000 ms and calls the callback, and stopTimer removes the pending post. All of it runs on the
 * handler's thread.
 */
package com.zensatix.map.utils;

import android.os.Handler;

/**
 * One-second ticker on the caller's handler: while started, calls onSecondDida once a second.
 */
public class TimerRunnableUtils {

    private static final long SECOND = 1000;

    private Handler handler;
    private ISecondCallBack callBack;
    private boolean isRunning = false;

    public interface ISecondCallBack {
        void onSecondDida();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first sets the next tick one second from now, however long the callback
            // takes.
            handler.postDelayed(this, SECOND);
            callBack.onSecondDida();
        }
    };

    public TimerRunnableUtils(Handler handler, ISecondCallBack callBack) {
        this.handler = handler;
        this.callBack = callBack;
    }

    public void startTimer() {
        // Without this check, a second start would post a second chain and tick twice a second.
        if (isRunning) {
            return;
        }
        isRunning = true;
        handler.postDelayed(runnable, SECOND);
    }

    public void stopTimer() {
        isRunning = false;
        handler.removeCallbacks(runnable);
    }
}
