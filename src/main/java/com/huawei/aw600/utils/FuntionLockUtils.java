/*
 * Holds two pieces of app-wide state through one shared instance: whether the disconnect-alert
 * screen is open, and the find-phone ring. Each ring call first stops any ring in progress. It
 * then starts a new tone and schedules stopRing on the main thread to release the tone after the
 * ring time.
 */
package com.huawei.aw600.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.gallavik.basecomm.util.LogUtils;

/**
 * 功能锁：断开提醒界面是否已打开；查找手机的响铃
 */
public class FuntionLockUtils {

	private static final String TAG = "FuntionLockUtils";

	/**
	 * 查找手机响铃时长（毫秒）
	 */
	private static final int FIND_PHONE_RING_TIME = 10000;

	private static FuntionLockUtils instance;

	private boolean isDisconnectActive = false;

	private ToneGenerator toneGenerator;

	/**
	 * Bound to the main looper, so stopRing runs on the main thread whichever thread started the
	 * ring.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable stopRing = new Runnable() {
		@Override
		public void run() {
			stopFindPhone();
		}
	};

	public static synchronized FuntionLockUtils getInstance() {
		if (instance == null) {
			instance = new FuntionLockUtils();
		}
		return instance;
	}

	public boolean isDisconnectActive() {
		return isDisconnectActive;
	}

	public void setDisconnectActive(boolean isDisconnectActive) {
		this.isDisconnectActive = isDisconnectActive;
	}

	/**
	 * 查找手机：以铃声音量响铃 FIND_PHONE_RING_TIME 毫秒，再次调用时重新开始
	 * @return 是否已开始响铃
	 */
	public synchronized boolean isFindPhoneActive() {
		// Releases the previous generator and cancels its pending stop, so a repeated call rings
		// for the full time again.
		stopFindPhone();
		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
		} catch (RuntimeException e) {
			LogUtils.e(TAG, "find phone ring failed: " + e);
			// The ToneGenerator constructor throws a RuntimeException when it cannot set up audio.
			// In that case no ring and no stop is scheduled.
			return false;
		}
		boolean started = toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE, FIND_PHONE_RING_TIME);
		// Posted even when startTone returns false, so the generator is still released later.
		handler.postDelayed(stopRing, FIND_PHONE_RING_TIME);
		return started;
	}

	private synchronized void stopFindPhone() {
		// Without this removal, a stale stop left from an earlier ring would cut a newer ring
		// short.
		handler.removeCallbacks(stopRing);
		if (toneGenerator != null) {
			toneGenerator.stopTone();
			toneGenerator.release();
			// Setting the field to null makes a second stop a no-op.
			toneGenerator = null;
		}
	}
}
