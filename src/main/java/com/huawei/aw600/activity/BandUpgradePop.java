/*
 * Runs a band firmware upgrade as a chain of Bluetooth steps on one main-thread handler. The
 * button tap calls startOTA, which sets isReadyToOTA and disconnects the band; the device-state
 * listener then reconnects after 3 s, sends a one-byte command once linked and polls for its
 * response, and a response posts START_OTA so executeUpgrade passes the image file to OTAManager.
 * Its callbacks report progress and a result that becomes SUCCESS or RECONNECT, while one
 * TimeOutCallBack, re-armed at each wait, turns a stall into FAILED. Back navigation is blocked
 * from the tap until SUCCESS or FAILED.
 */
package com.huawei.aw600.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.aw600.bluetooth.ota.OTAManager;
import com.aw600.bluetooth.ota.OnDFUListner;
import com.aw600.bluetooth.service.HandleMessage;
import com.aw600.bluetooth.utils.LockUtils;
import com.health.baseadpter.provider.IOnDeviceStateListener;
import com.huawei.aw600.R;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.utils.TimeOutCallBack;
import com.huawei.aw600.view.ButtonProgressView;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class BandUpgradePop extends BaseActivity {
	
	private String TAG = "BandUpgradePop";
	
	private static final int START_OTA = 100;
	private static final int RECONNECT = 101;
	private static final int SUCCESS = 102;
	private static final int FAILED = 103;
	
	private static final int STEP_RECONNECT = 0;
	private static final int STEP_UPGRADE_BAND = 1;
	
	ButtonProgressView oneKeyUpgradeButton;
	TextView upgradeNoteText;
	TextView bandUpgradeNoteTv;
	TextView bandVersionTv;
	View outSideView;
	long start;
	/**
	 * Set by startOTA and cleared on the next connection; while true, a disconnect is treated as
	 * the requested restart of the link rather than a failure.
	 */
	boolean isReadyToOTA = false;
	BandService.BandServiceBinder bandServiceBinder;
	/**
	 * Never reset, so one page instance schedules at most two reconnects from the state listener.
	 */
	int reConnectCount = 0;
	String from;
	TimeOutCallBack timeOutCallBack;
	int upgradeStep = STEP_RECONNECT;
	/**
	 * Set on a successful result so the disconnect issued right after it is not reported as a
	 * failure.
	 */
	boolean isUpgradeDone = false;
	/**
	 * Failed count as read in onCreate; FAILED compares against it so one page adds to the stored
	 * count at most once.
	 */
	int oldFailedCount = 0;
	boolean isEnableGoBack = true;
	
	
	private static BandUpgradePop instance;
	public static Activity getInstance() {
		return instance;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_band_upgrade_pop);
		timeOutCallBack = new TimeOutCallBack(iTimeOutCallBack);
		
		
		upgradeNoteText = (TextView) findViewById(R.id.upgrade_note);
		
		// A non-empty stored note is appended on a new line under the fixed prompt text.
		String note = SharedPreferencesUtils.getSharedStringData(BandUpgradePop.this, SharedPreferencesUtils.SERVICE_BAND_UPGRADE_NOTE);
		
		if(note != null && !"".equals(note)){
			note = getString(R.string.upgrade_pop_note) + "\n" + note;
		}else{
			note = getString(R.string.upgrade_pop_note);
		}
		
		upgradeNoteText.setText(note);
		// Read once here and captured by the click listener, so level changes while the page is
		// open do not affect the check.
		int power = SharedPreferencesUtils.getSharedIntData(BandUpgradePop.this, SharedPreferencesUtils.POWER);
		oneKeyUpgradeButton = (ButtonProgressView) findViewById(R.id.btn_onekey_upgrade);
		oneKeyUpgradeButton.setOnClickListner(new ButtonProgressView.IOnClickListner() {
			@Override
			public void onClickEvent(int tag) {
				// 2: start upgrade, 5 / 6: leave the page
				if(tag == 2){
					// The upgrade starts only when charging or when stored power exceeds 20; for
					// example power 20 without charging shows the low-power toast and closes the
					// page.
					if(SharedPreferencesUtils.getSharedBooleanData(instance, SharedPreferencesUtils.IS_CHARGING) || power > 20){
						isEnableGoBack = false;
						SharedPreferencesUtils.setSharedBooleanData(BandUpgradePop.this, SharedPreferencesUtils.IS_GO_BACKGROUND, true);
						if(startOTA()){
							upgradeNoteText.setText(getString(R.string.act_upgrade_note));
							oneKeyUpgradeButton.setUpgradeReady();
							// This first wait runs with upgradeStep still STEP_RECONNECT; the
							// disconnect handling cancels it before scheduling the reconnect.
							timeOutCallBack.postDelay(10 * 1000);
							PushMessageUtils.getInstance().updateProgress(BandUpgradePop.this, getString(R.string.notification_upgrade_loading), 0, 3);
						}else{
							baseHandler.sendEmptyMessage(FAILED);
						}
					}else{
						CustomeToast.createToastConfig().showToast(BandUpgradePop.this, getString(R.string.left_fragment_power_too_low));
						finish();
					}
				}else if(tag == 6 || tag == 5){
					finish();
				}
			};
		});
		
		outSideView = findViewById(R.id.upgrade_outside);
		outSideView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isEnableGoBack){
					onBackPressed();
				}
			}
		});
		
		
		instance = this;
		oldFailedCount = SharedPreferencesUtils.getFailedCount(this);
		
	}
	
	
	
	@Override
	public void onServiceBindSuccess(ComponentName name, IBinder service) {
		super.onServiceBindSuccess(name, service);
		bandServiceBinder = (BandService.BandServiceBinder) service;
		// The listener is what advances the upgrade after the disconnect, so nothing proceeds
		// until the service is bound.
		bandServiceBinder.setOnDeviceStateListener(onDeviceStateListener);
	}
	
	
	
	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		// Each message first cancels the pending timeout and a branch arms a new one only if it
		// starts another wait, so SUCCESS and FAILED leave none running.
		timeOutCallBack.removeCallBack();
		if(msg.what == RECONNECT){
			printLog("baseHandler(Message msg)  msg.what == RECONNECT");
			boolean isReconnect = reConnect();
			if(isReconnect){
				upgradeStep = STEP_RECONNECT;
				timeOutCallBack.postDelay(30 * 1000);
			}else{
				printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
				baseHandler.sendEmptyMessage(FAILED);
			}
		}else if(msg.what == START_OTA){
			printLog("baseHandler(Message msg)  msg.what == START_OTA");
			
			
			String imgPath = FileUtils.getDownLoadPath()+"aw600Band.img";
			boolean startOTAResult = executeUpgrade(imgPath);
			if(startOTAResult){
				upgradeNoteText.setText(getString(R.string.act_upgrade_note));
				upgradeStep = STEP_UPGRADE_BAND;
				// Each onProgram callback re-arms this 20 s wait, so only a 20 s gap between
				// progress reports fails the upgrade.
				timeOutCallBack.postDelay(20 * 1000);
			}else{
				printLog("baseHandler(Message msg)  msg.what == START_OTA else");
				baseHandler.sendEmptyMessage(FAILED);
			}
		}else if(msg.what == SUCCESS){
			isEnableGoBack = true;
			upgradeNoteText.setText(getString(R.string.act_upgrade_succesful_title));
			oneKeyUpgradeButton.setUpgradeSuccess();
			PushMessageUtils.getInstance().cleanUpgradeNotify();
		}else if(msg.what == FAILED){
			isEnableGoBack = true;
			int newFailedCount = SharedPreferencesUtils.getFailedCount(this);
			// Example: with 2 stored at onCreate, the first FAILED sees 2 and calls
			// addOTAFailedCount; if that makes it 3, a later FAILED on the same page sees 3 and
			// adds nothing.
			if(oldFailedCount == newFailedCount){
				SharedPreferencesUtils.addOTAFailedCount(this);
			}
			PushMessageUtils.getInstance().cleanUpgradeNotify();
			upgradeNoteText.setText(getString(R.string.act_upgrade_failed_title));
			upgradeNoteText.setTextColor(Color.RED);
			oneKeyUpgradeButton.setUpgradeFailed();
		}
	}
	
	private boolean startOTA(){
		isUpgradeDone = false;
		boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(this, SharedPreferencesUtils.IS_CHARGING);
		boolean result = false;
		// 3: connected
		if(bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null && bandService.getConnectionState() == 3){
			isReadyToOTA = true;
			bandServiceBinder.disconnect();
			result = true;
		}else{
			result = false;
			CustomeToast.createToastConfig().showToast(this, getString(R.string.act_upgrade_please_connect_first));
		}
		
		return result;
	}
	
	private boolean reConnect(){
		boolean result = false;
		if(bandServiceBinder != null){
			BluetoothDevice device = bandServiceBinder.getConnectedDevice();
			result = bandServiceBinder.connect(device);
		}else{
			result = false;
		}
		return result;
	}
	
	
	private boolean executeUpgrade(String path){
		boolean result = false;
		if(bandServiceBinder != null && bandServiceBinder.getBluetoothGatt() != null && bandService.getConnectionState() == 3){
			LockUtils.setIsInOTAMode(true);
			boolean isRun = OTAManager.getInstance().executeUpgrate(this, bandServiceBinder.getBluetoothGatt(), path, "V0.2", new OnDFUListner() {
				
				@Override
				public void onStep(int step, String command) {
					printLog("executeUpgrate onStep(int progress) step = "+step);
				}
				
				@Override
				public void onStarting() {
					printLog("executeUpgrate onStarting()");
				}
				
				@Override
				public void onResult(int result, String error) {
					printLog("executeUpgrate resultFlag = "+result+"  resultInfo = "+error);
					timeOutCallBack.removeCallBack();
					// 100 is the success code; any other result goes to RECONNECT, and 102 also
					// shows a toast about the image file location.
					if(100 == result){
						isUpgradeDone = true;
						SharedPreferencesUtils.clearOTAFailedCount(BandUpgradePop.this);
						SharedPreferencesUtils.setSharedStringData(BandUpgradePop.this, SharedPreferencesUtils.VERSION, null);
						// isUpgradeDone is already true here, so the state listener does not turn
						// this disconnect into FAILED.
						if(bandServiceBinder != null && bandServiceBinder.getConnectionState() == 3){
							bandServiceBinder.disconnect();
						}
						baseHandler.sendEmptyMessage(SUCCESS);
					}else{
						
						if(102 == result){
							CustomeToast.createToastConfig().showToast(BandUpgradePop.this, "确保升级文件“aw600Band.img”放在AW600文件夹下 ");
						}
						baseHandler.sendEmptyMessage(RECONNECT);
					}
				}
				
				@Override
				public void onReadyDFU() {
					
				}
				
				@Override
				public void onProgram(int progress) {
					timeOutCallBack.postDelay(20 * 1000);
					isEnableGoBack = false;
					upgradeNoteText.setText(getString(R.string.act_upgrade_note));
					oneKeyUpgradeButton.setProgress(progress);
					// Elapsed seconds are measured from the report with progress 1 and are only
					// logged.
					if(progress == 1){
						start = System.currentTimeMillis();
					}
					PushMessageUtils.getInstance().updateProgress(BandUpgradePop.this, getString(R.string.notification_upgrade_loading), progress, 3);
					int castTime = (int) ((System.currentTimeMillis() - start) / 1000);
					printLog("executeUpgrate onProgram= "+progress + " --- castTime = "+castTime);
				}
				
				@Override
				public void onConnectingDFU() {
					
				}
			});
			
			if(isRun){
				result = true;
			}else{
				// Cancels any timeout when OTAManager does not start; the caller then posts
				// FAILED.
				timeOutCallBack.removeCallBack();
				result = false;
			}
			
		}else{
			result = false;
			CustomeToast.createToastConfig().showToast(this, getString(R.string.act_upgrade_please_connect_first));
		}
		
		return result;
	}
	
	
	@Override
	protected void onDestroy() {
		// Pending runnables are removed before baseHandler is nulled below, since both post
		// through it.
		baseHandler.removeCallbacks(reConnectRunnable);
		baseHandler.removeCallbacks(otaCommandRunnable);
		LockUtils.setIsInOTAMode(false);
		
		if(timeOutCallBack != null){
			timeOutCallBack.removeCallBack();
		}
		
		if(baseHandler != null){
			baseHandler = null;
		}
		
		super.onDestroy();
	}
	
	private void printLog(String msg){
		if(msg != null){
			LogUtil.e(TAG, msg);
		}
	}

	private int sendComandCount = 0;
	
	private Runnable otaCommandRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Example: the command goes out on reconnection, is checked at 3 s, resent once if
			// unanswered, checked again at 6 s, and FAILED is posted if there is still no
			// response.
			if(HandleMessage.isOTARespone()){
				baseHandler.sendEmptyMessage(START_OTA);
			}else{
				if(sendComandCount < 1){
					sendComandCount++;
					bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6}, null);
					baseHandler.postDelayed(otaCommandRunnable, 3000);
				}else{
					baseHandler.sendEmptyMessage(FAILED);
				}
			}
		}
	};

	IOnDeviceStateListener onDeviceStateListener = new IOnDeviceStateListener() {
		
		
		@Override
		public void onResponse(byte[] data) {
			
		}
		
		@Override
		public void onErrorHappen(int errorCode, String errorMessage) {
			
		}
		
		@Override
		public void onDeviceConnectionStateChanged(int paramInt) {
			// baseHandler is nulled in onDestroy, so state changes arriving after that are
			// dropped.
			if(baseHandler == null){
				return;
			}
			// 0: disconnected, 3: connected
			if(paramInt == 0 && isReadyToOTA && bandServiceBinder != null && bandServiceBinder.getConnectedDevice() != null){
				if(reConnectCount < 2){
					reConnectCount++;
					timeOutCallBack.removeCallBack();
					baseHandler.postDelayed(reConnectRunnable, 3000);
					printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED reConnectCount  = "+reConnectCount);
				}
			}else if(paramInt == 0 && !isReadyToOTA){
				printLog("onDeviceConnectionStateChanged(int state)  state == XwConnection.STATE_DISCONNECTED && !isReadyToOTA ");
				if(!isUpgradeDone){
					baseHandler.sendEmptyMessage(FAILED);
				}
			}else if(paramInt == 3 && isReadyToOTA){
				printLog("onDeviceConnectionStateChanged(int state) XwConnection.STATE_CONNECTED and isReadyToOTA = "+isReadyToOTA);
				// Clearing the flag first means a later reconnection does not resend the command
				// and a later disconnect counts as a failure.
				isReadyToOTA = false;
				// The response flag is reset before sending so the poll only sees a response to
				// this command.
				HandleMessage.setOTAResponeFlag(false);
				sendComandCount = 0;
				bandServiceBinder.sendCommand(new byte[]{(byte) 0xd6}, null);
				baseHandler.postDelayed(otaCommandRunnable, 3000);
			}
		}
	};
	
	private Runnable reConnectRunnable = new Runnable() {
		
		@Override
		public void run() {
			timeOutCallBack.removeCallBack();
			printLog("baseHandler(Message msg)  msg.what == RECONNECT");
			boolean isReconnect = reConnect();
			if(isReconnect){
				upgradeStep = STEP_RECONNECT;
				timeOutCallBack.postDelay(40 * 1000);
			}else{
				printLog("baseHandler(Message msg)  msg.what == RECONNECT else");
				baseHandler.sendEmptyMessage(FAILED);
			}
		}
	};
	
	
	
	private TimeOutCallBack.ITimeOutCallBack iTimeOutCallBack = new TimeOutCallBack.ITimeOutCallBack() {
		
		@Override
		public void onTimeOut() {
			// Both steps end in FAILED; upgradeStep only decides which message is logged.
			switch(upgradeStep){
			case STEP_RECONNECT:
				printLog(">> STEP_RECONNECT timeout");
				baseHandler.sendEmptyMessage(FAILED);
				break;
				
			case STEP_UPGRADE_BAND:
				printLog(">> STEP_UPGRADE_BAND timeout");
				baseHandler.sendEmptyMessage(FAILED);
				break;
			}
		}
	};
	
	
	@Override
	public void onBackPressed() {
		if(isEnableGoBack){
			super.onBackPressed();
		}
	}

}
