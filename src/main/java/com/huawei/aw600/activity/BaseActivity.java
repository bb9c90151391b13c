/*
 * Base for the app's activities: it registers each instance with ActivityBaseManager, binds to
 * BandService on every resume while needBind is true and unbinds on every pause, and forwards
 * main-looper handler messages to baseHandler. Subclasses override baseHandler and
 * onServiceBindSuccess, and the bound binder is kept in bandService until the service disconnects.
 */
package com.huawei.aw600.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.huawei.aw600.R;
import com.huawei.aw600.service.BandService;
import com.gallavik.basecomm.util.ActivityBaseManager;
import com.gallavik.basecomm.util.LogUtils;

public class BaseActivity extends FragmentActivity {

	private final String TAG = "BaseActivity :" + this.getClass().toString();

	protected BandService.BandServiceBinder bandService = null;

	/**
	 * Bound to the main looper, so subclass baseHandler code runs on the UI thread even when
	 * messages come from Bluetooth callbacks.
	 */
	public Handler baseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baseHandler(msg);
		}
	};

	public void baseHandler(Message msg) {

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// MainActivity starts activities with the default transition; every other subclass uses
		// the open-enter animation.
		if(!(this instanceof MainActivity))
			overridePendingTransition(R.anim.act_open_enter_anim, R.anim.hold);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBaseManager.getInstance().pushActivity(this);
		LogUtils.e(TAG, "onCreate");
	}

	public void finishAllActivity() {
		ActivityBaseManager.getInstance().finishAllActivity();
	}

	public void bindService() {
		LogUtils.e(TAG, "bindService()");
		Intent intent = new Intent(BaseActivity.this, BandService.class);
		this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void onServiceBindSuccess(ComponentName name, IBinder service) {

	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.d(TAG, "onServiceDisconnected()");
			bandService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d(TAG, "onServiceConnected()");
			if (service != null)
				LogUtils.e(TAG, " service != null ");
			else
				LogUtils.e(TAG, " service == null ");
			// Set before onServiceBindSuccess runs, so subclasses can already use bandService
			// inside that callback.
			bandService = (BandService.BandServiceBinder) service;
			onServiceBindSuccess(name, service);
		}
	};

	boolean needBind = true;

	@Override
	protected void onResume() {
		LogUtils.e(TAG, "onResume()");
		if (needBind) {
			bindService();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.e(TAG, "onPause()");
		// Exceptions from unbinding are swallowed, so a pause without a registered binding does
		// not crash.
		try {
			unbindService(serviceConnection);
		} catch(Exception e){}
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtils.e(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtils.e("BaseActivity", this.getClass().toString() + "onDestroy()");
		super.onDestroy();
	}

}
