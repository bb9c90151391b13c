/*
 * Drives the left-hand settings panel for a band: it shows connection, battery, firmware version
 * and the alarms still due today, and handles taps for reminders, find, upgrade, factory restore,
 * power off and unbinding. Every screen refresh goes through uiHandler's UPDATE_UI message. The
 * fragment posts it itself on resume and after view lookup, and it is also posted from
 * onServiceBindSuccess, onBtDeviceConnectionStateChanged and the local broadcast caught by
 * UpgradeReceiver. Band state shown comes from SharedPreferencesUtils values plus the BandService
 * binder handed to onServiceBindSuccess. Reminder windows and alarms come from two asynchronous
 * database queries started in onStart. Views are looked up from the activity in onActivityCreated,
 * and onServiceBindSuccess holds its refresh back until that has happened.
 */
package com.huawei.aw600.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.aw600.bluetooth.command.AW600Command;
import com.health.baseadpter.XwConnection;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.AlarmSetActivity;
import com.huawei.aw600.activity.BandUpgradePop;
import com.huawei.aw600.activity.CallRemindActivity;
import com.huawei.aw600.activity.MainActivity;
import com.huawei.aw600.activity.PremissRemindActivity;
import com.huawei.aw600.activity.SMSRemindActivity;
import com.huawei.aw600.activity.ScanActivity;
import com.huawei.aw600.activity.UVChooseActivity;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.notification.PushMessageUtils;
import com.huawei.aw600.service.BandService;
import com.huawei.aw600.upgrade.APPUpgradeManager;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeftFragment extends Fragment {
	/**
	 * Static so the static updateUvState can reach the label; it is null until initView has run
	 * once.
	 */
	private static TextView uv_test;
	private final String TAG = "LeftFragment";
	View lineView;
	TextView call_next_day_tv;
	TextView sms_next_day_tv;
	ImageView batteryIcon;
	TextView batteryNumber;
	private ImageView batteryCharg;
	private View circleProgressbar;
	
	TextView clock_tv;
	TextView call_l_tv;
	TextView call_r_tv;
	TextView sms_l_tv;
	TextView sms_r_tv;
	ToggleButton call_tb;
	ToggleButton sms_tb;
	ToggleButton lost_band_tb;
	LinearLayout newVersionLayout;
	TextView versionTitle;
	TextView versionNumber;
	ImageView btConnectLogo;
	TextView powerTv;
	private TextView btConnectType;
	Button unBindBtn;
	private int FULL_POWER = 100;
	SettingNoteInfo settingNoteInfo;// 设置界面信息
	RelativeLayout disconnectNoteLayout;
	private boolean isCheck_call_tb = false;
	private boolean isCheck_call_tb_value = false;
	/**
	 * Static copy of the host activity, refreshed in onActivityCreated and onResume; the static
	 * updateUvState and every preference read use it as their Context.
	 */
	static Activity act;
	private boolean isCheck_sms_tb = false;
	private boolean isCheck_sms_tb_value = false;

	ServiceConnection serviceConnection;
	BandService.BandServiceBinder bandServiceBinder;
	UpgradeReceiver upgradeReceiver;

	/**
	 * Set true at the end of initView; onServiceBindSuccess checks it so a binder arriving before
	 * the views are found does not start a refresh against null fields.
	 */
	boolean isLayoutIflater = false;
	/**
	 * True only while a connected refresh has found a newer band firmware; the upgrade tap in
	 * onViewClick branches on it.
	 */
	boolean isNewVersion = false;
	private final int UPDATE_UI = 10;
	/**
	 * Handler() without a Looper binds to the thread that constructs the fragment, so UPDATE_UI
	 * work always runs there no matter which callback posted it.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_UI) {
				int connectState = XwConnection.getConnectionState();
				// State 3 takes the connected branch and records the band as bound; any other
				// state takes the disconnected branch.
				if (connectState == 3) {
					UpdateUIWhileConnected();
					SharedPreferencesUtils.setSharedBooleanData(act,
							SharedPreferencesUtils.IS_BIND_BAND, true);
							// The MAC is saved only when the binder exists, has a device and also
							// reports state 3, so a binder not yet delivered leaves the stored
							// address unchanged.
							if (null!=bandServiceBinder &&null != bandServiceBinder
									.getConnectedDevice() && bandServiceBinder
									.getConnectionState() == 3) {
								SharedPreferencesUtils.setSharedStringData(act,
										SharedPreferencesUtils.MAC,
										bandServiceBinder.getConnectedDevice().getAddress());
							}
						} else {
							UpdateUIWhileDisConnected();
						}
					}
				}
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be assigned before initView, which does every lookup through act.findViewById on
		// the activity's whole view tree rather than on this fragment's root.
		act = getActivity();
		initView();
		disconnectNoteLayout = (RelativeLayout) act
				.findViewById(R.id.left_fragment_lost_band_rlay);
		// Forces the lost-band reminder off each time the activity is created; initSetData later
		// reads this flag to set lost_band_tb, so the toggle starts unchecked.
		SharedPreferencesUtils.setSharedBooleanData(act,
				SharedPreferencesUtils.IS_NEED_LOST_BAND_REMIND, false);
		lineView = act.findViewById(R.id.lsot_band_line_view);
		disconnectNoteLayout.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		// Listens on the local broadcast bus for the UI-update action and turns each one into an
		// UPDATE_UI message; onDestroy unregisters it.
		upgradeReceiver = new UpgradeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.aw600.leftfrg_ui_update");
		LocalBroadcastManager.getInstance(act).registerReceiver(upgradeReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads the reminder settings first; only inside its callback are settingNoteInfo set, the
		// alarm query started and initSetData run, so initSetData always sees the freshly loaded
		// record, which may be null.
		SettingNoteDB.getIntance(act).quert(
				new DBListener<SettingNoteInfo>() {
					@Override
					public void restult(SettingNoteInfo info) {
						settingNoteInfo = info;
						AlarmDB.getInstance(act).queryAllDatas(
								new DBListener<List<AlarmInfo>>() {
									@Override
									public void restult(List<AlarmInfo> listInfo) {
										updateAlarmView(listInfo);
									}
								});
						// Runs right after the alarm query is started, not after it finishes, so
						// the reminder views and the alarm line may be filled in either order.
						initSetData();
					}
				});
	}

	/**
	 * Orders alarms by ascending id, so the alarm line lists times in id order rather than clock
	 * order.
	 */
	private Comparator<AlarmInfo> comparator = new Comparator<AlarmInfo>() {

		@Override
		public int compare(AlarmInfo lhs, AlarmInfo rhs) {
			return lhs.getId() - rhs.getId();
		}
	};

	/**
	 * Publishes the whole list to the shared info singleton, then shows in clock_tv the times of
	 * the alarms still due today; a null or empty list hides clock_tv. Synchronized on the
	 * fragment instance.
	 */
	private synchronized void updateAlarmView(List<AlarmInfo> listInfo) {
		if (AW600Info.getInstance()!=null) {
			AW600Info.getInstance().setAlarmListInfos(listInfo);
		}
		if (listInfo != null && listInfo.size() > 0) {
			Collections.sort(listInfo, comparator);// 排序，从小到大
			StringBuilder alarmStringBuilder = new StringBuilder();
			// One bit per weekday, as built by getDayOfWeek, for masking against getDaysOfWeek().
			byte currentDayofWeek = getDayOfWeek();
			for (int i = 0; i < listInfo.size(); i++) {
				// Current time in whole seconds since the epoch, compared with getUtcTime() for
				// alarms that do not repeat.
				int currentTime = (int) (System.currentTimeMillis() / 1000);
				// Keeps an alarm only if its switch is on and either it repeats (non-zero day
				// mask) with today's bit set, or it is one-shot (mask 0) with getUtcTime() still
				// ahead of now. Example: mask 0x02 on a Monday (bit 0x02) passes; the same mask on
				// a Tuesday (0x04) is dropped.
				if (listInfo.get(i).getAlarmSwitch() != 0 &&
						((listInfo.get(i).getDaysOfWeek() != 0)
								|| (currentTime < listInfo.get(i).getUtcTime()))
						&&
						((listInfo.get(i).getDaysOfWeek() == 0)
						|| ((listInfo.get(i).getDaysOfWeek() & currentDayofWeek) != 0)))
				{
					// 当前时间是否小于闹钟时间
					int currentHour = Integer.valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HH"));
					int currentMinuter = Integer.valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "mm"));
					// A repeating alarm kept above is listed only if its hour and minute are
					// strictly later than now; one-shot alarms pass here unconditionally because
					// their time was already checked. Example at 08:30: 08:45 passes (same hour,
					// 30 < 45), 08:30 and 08:15 fail, 09:00 passes.
					if (((listInfo.get(i).getDaysOfWeek() == 0)
							|| ((listInfo.get(i).getDaysOfWeek() & currentDayofWeek) == 0))
							||
							(currentHour <= listInfo.get(i).getHour()
							&& (currentHour != listInfo.get(i).getHour() || currentMinuter < listInfo
									.get(i).getMinute()))) {

						int alamTimeHour = listInfo.get(i).getHour();
						int alamTimeMinute = listInfo.get(i).getMinute();
						String hour = new StringBuilder(String.valueOf(alamTimeHour)).toString();
						String Minute = new StringBuilder(String.valueOf(alamTimeMinute)).toString();

						// Zero-pads single digits, so hour 7 and minute 5 become "07" and "05".
						if (alamTimeHour < 10) {
							hour = "0" + alamTimeHour;
						}
						if (alamTimeMinute < 10) {
							Minute = "0" + alamTimeMinute;
						}

						// Every entry ends with a comma and a tab, e.g. "07:05,\t22:00,\t" for two
						// alarms.
						alarmStringBuilder.append(hour).append(":").append(Minute).append(",").append("\t");
					}
				}
		}
		String alarmString = alarmStringBuilder.toString();
		// Drops the last two characters, the trailing comma and tab, giving "07:05,\t22:00" from
		// the example above.
		if (alarmString != null && alarmString.length() > 2) {
			alarmString = alarmString.substring(0, alarmString.length() - 2);
		}

		// If no alarm qualified, clock_tv is hidden and the saved ALARM_TIME keeps whatever it
		// held before.
		if ((alarmString == null || "".equals(alarmString))) {
			clock_tv.setVisibility(View.GONE);
		} else {
			clock_tv.setVisibility(View.VISIBLE);
			clock_tv.setText(alarmString);
			SharedPreferencesUtils.setSharedStringData(act,
					SharedPreferencesUtils.ALARM_TIME, alarmString);
		}

	} else {
		// Reached when the alarm list is null or empty.
		clock_tv.setVisibility(View.GONE);
	}
}

@Override
public void onResume() {
	// act is reassigned here too, so the preference reads below and later static calls use the
	// activity currently hosting the fragment.
	act = getActivity();
	super.onResume();
	LogUtils.e(TAG, ">> LeftFragment onResume()");
	// A full refresh on every resume re-reads the stored band state and the connection state.
	uiHandler.sendEmptyMessage(UPDATE_UI);
	// UVSTATE_LEATHER selects which of the two UV test labels is shown; updateUvState applies the
	// same choice.
	if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER)) {
		uv_test.setText(getString(R.string.left_fragment_uv_test_note));
	} else {
		uv_test.setText(getString(R.string.uv_test_plastic));
	}
}

/**
 * Static and reads only the static act and uv_test, so it works only after initView has run at
 * least once.
 */
public static void updateUvState() {
	if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.UVSTATE_LEATHER)) {
		uv_test.setText(act.getResources().getString(R.string.left_fragment_uv_test_note));
	} else {
		uv_test.setText(act.getResources().getString(R.string.uv_test_plastic));
	}
}

/**
 * Stores the binder and its connection for later state checks; a null service is logged but still
 * stored, and the binder checks elsewhere then treat it as absent.
 */
public void onServiceBindSuccess(BandService.BandServiceBinder service,
		ServiceConnection con) {
	if (service == null) {
		LogUtils.e(TAG, "LeftFragment  onServiceBindSuccess(ComponentName name, IBinder service)"
						+ " service == null");
	}
	LogUtils.e(TAG, "LeftFragment  onServiceBindSuccess(ComponentName name, IBinder service)");
	bandServiceBinder = service;
	serviceConnection = con;
	// Before initView has run the views are null, so the refresh is skipped and left to the
	// UPDATE_UI that initView posts itself.
	if (isLayoutIflater) {
		uiHandler.obtainMessage(UPDATE_UI).sendToTarget();
	} else {
		LogUtils.d(TAG, " leftFragment isLayoutIflater = " + isLayoutIflater);
	}
}

/**
 * Wall-clock time of the last find-band request; 0 means none yet, so the first request never
 * counts as a repeat.
 */
long lastUTCWhileFindBand = 0;
/**
 * Set when a factory restore is confirmed; the next disconnected refresh sees it, shows the
 * restore-success screen and clears it.
 */
boolean isUnbind = false;

/** UI更新 */
private void UpdateUIWhileConnected() {
	// Returns without work when the fragment is detached, since getResources and getString need an
	// attached fragment.
	if (isAdded()) {
		isUnbind = false;
		String locationVersion = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.VERSION);
		String serviceVersion = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.SERVICE_BAND_VERSION);
		int power = SharedPreferencesUtils.getSharedIntData(act, SharedPreferencesUtils.POWER);
		String version = SharedPreferencesUtils.getSharedStringData(act, SharedPreferencesUtils.VERSION);
		LogUtils.e(TAG, "locationVersion = " + locationVersion
				+ " serviceVersion = " + serviceVersion + " power = " + power
				+ " version = " + version);
		// A stored power of 0 is treated as unknown and shown as "---" rather than as an empty
		// battery.
		if (power != 0) {
			powerTv.setText(new StringBuilder(String.valueOf(power)).append("%").toString());
			boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(act,SharedPreferencesUtils.IS_CHARGING);
			if (null != batteryNumber) {
				setBatteryIcon(power, isCharging);
			}
			// updatePower receives 300 when charging at FULL_POWER, 200 when charging below it,
			// and the raw percentage otherwise.
			if (isCharging) {
				if (power == FULL_POWER) {
					PushMessageUtils.getInstance().updatePower(act, 300);
				} else {
					PushMessageUtils.getInstance().updatePower(act, 200);
				}
			} else {
				PushMessageUtils.getInstance().updatePower(act, power);
			}
		} else {
			powerTv.setText("---");
		}

		// Compares the server's band version with the one stored for the band; a newer one swaps
		// the version number for the upgrade prompt and enables the upgrade path in onViewClick.
		if (APPUpgradeManager.isHasNewBandVersion(act, serviceVersion,locationVersion)) {
			isNewVersion = true;
			newVersionLayout.setVisibility(View.VISIBLE);
			versionTitle.setText(R.string.left_fragment_upgrade);
			versionNumber.setVisibility(View.GONE);
		} else {
			isNewVersion = false;
			newVersionLayout.setVisibility(View.GONE);
			versionTitle.setText(R.string.left_fragment_current_version);
			versionNumber.setVisibility(View.VISIBLE);
			versionNumber.setText("V" + locationVersion);
		}
		btConnectLogo.setImageResource(R.drawable.bluetooth_connected_logo);
		btConnectType.setText(R.string.left_fragment_band_connect);
		unBindBtn.setText(R.string.left_fragment_relieve_bind);
		}
}

/**
 * Resets every band-derived view to its unknown state, guarded by isAdded for the same reason as
 * the connected branch.
 */
private void UpdateUIWhileDisConnected() {
	if (isAdded()) {
		isNewVersion = false;
		newVersionLayout.setVisibility(View.GONE);
		versionTitle.setText(R.string.left_fragment_current_version);
		versionNumber.setVisibility(View.VISIBLE);
		versionNumber.setText("---");
		powerTv.setText("---");
		batteryCharg.setVisibility(View.GONE);
		circleProgressbar.setVisibility(View.GONE);
		batteryIcon.setVisibility(View.VISIBLE);
		batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cannot_battery));
		batteryNumber.setText(R.string.left_fragment_cannot_battery);

		
		btConnectLogo.setImageResource(R.drawable.bluetooth_disconnect_logo);
		btConnectType
				.setText(R.string.left_fragment_band_disconnect);
		// Clears the charging flag so find-band and restore taps, which refuse while charging, are
		// not blocked by a value left from the last connection.
		SharedPreferencesUtils.setSharedBooleanData(act,
				SharedPreferencesUtils.IS_CHARGING, false);
		// The button keeps the relieve-bind label while a band is still recorded as bound though
		// disconnected; onViewClick later compares this text to choose between scanning and the
		// unbind dialog.
		if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
			unBindBtn.setText(R.string.left_fragment_relieve_bind);
		} else {
			unBindBtn.setText(R.string.left_fragment_relieve_unbind);
		}
		// Clears any low-power notification and reports power 0 to the notification helper.
		PushMessageUtils.getInstance().cleanLowPowerNotify();
		PushMessageUtils.getInstance().updatePower(act, 0);
		// isUnbind is only set by the restore confirmation, so this shows the restore-success
		// screen on the first disconnected refresh after it.
		if (isUnbind) {
			showMainViewWhileUnbind();
		}
	}
}

/**
 * The state argument is not read; the handler queries XwConnection itself.
 */
public void onBtDeviceConnectionStateChanged(int state) {
	LogUtils.e(TAG, "-------left-------onDeviceConnectionStateChanged---------");
	uiHandler.sendEmptyMessage(UPDATE_UI);
}

/** 根据手环电量设置UI */
private void setBatteryIcon(int power, boolean isCharging) {
	// While charging, a full battery shows the 100 icon and the full-charge text; anything less
	// hides the icon and shows the charging indicator views instead.
	if (isCharging) {
		PushMessageUtils.getInstance().cleanLowPowerNotify();
		if (power == FULL_POWER) {
			batteryCharg.setVisibility(View.GONE);
			circleProgressbar.setVisibility(View.GONE);
			batteryIcon.setVisibility(View.VISIBLE);
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_100));
			batteryNumber
					.setText(getString(R.string.left_fragment_charging_full));
		} else {
			batteryCharg.setVisibility(View.VISIBLE);
			circleProgressbar.setVisibility(View.VISIBLE);
			batteryIcon.setVisibility(View.GONE);
			batteryNumber.setText(getString(R.string.left_fragment_charging));
		}
	} else {
		batteryCharg.setVisibility(View.GONE);
		circleProgressbar.setVisibility(View.GONE);
		batteryIcon.setVisibility(View.VISIBLE);
		// At 10 percent or less a low-power push notification is raised.
		if (power <= 10 && !isCharging) {
			PushMessageUtils.getInstance().setPushNotify(act, 0, 2);
		}

		// Levels are tested top down, so 85 lands on icon_battery90, 10 on icon_battery_20, 7 on
		// icon_battery_10 and anything under 5 on icon_battery_poor.
		if (power >= 95) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_100));
		} else if (power >= 80) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery90));
		} else if (power >= 70) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery80));
		} else if (power >= 60) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery70));
		} else if (power >= 50) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery60));
		} else if (power >= 40) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery50));
		} else if (power >= 30) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_40));
		} else if (power >= 20) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_30));
		} else if (power >= 10) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_20));
		} else if (power >= 5) {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_10));
		} else {
			batteryIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_battery_poor));
		}
		// Inserts the percentage, e.g. "85%", into the notification_power format string.
		batteryNumber.setText(String.format(
				act.getString(R.string.notification_power), new StringBuilder(String
						.valueOf(power)).append("%").toString()));
	}
}

/**
 * 初始化控件
 */
private void initView() {
	// All lookups go through the activity, so these ids must be unique across the whole activity
	// layout, not only this fragment's.
	call_next_day_tv = (TextView) act
			.findViewById(R.id.left_fragment_call_next_day);
	sms_next_day_tv = (TextView) act.findViewById(R.id.left_fragment_sms_next_day);
	batteryIcon = (ImageView) act.findViewById(R.id.left_bluetooth_battary_logo);
	batteryNumber = (TextView) act.findViewById(R.id.left_bluetooth_battery_number);
	batteryCharg = (ImageView) act.findViewById(R.id.left_bluetooth_battary_charging);
	circleProgressbar = act.findViewById(R.id.left_bluetooth_circle_progressbar);
	unBindBtn = (Button) act.findViewById(R.id.left_fragment_relieve_bind_bt);

	// The label follows IS_BIND_BAND: bound shows relieve-bind, otherwise relieve-unbind.
	if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
		unBindBtn.setText(R.string.left_fragment_relieve_bind);
	} else 	{
		if (SharedPreferencesUtils.getSharedBooleanData(act,
				SharedPreferencesUtils.IS_BIND_BAND)) {
			unBindBtn.setText(R.string.left_fragment_relieve_bind);
		} else {
			unBindBtn.setText(R.string.left_fragment_relieve_unbind);
		}
	}

	clock_tv = (TextView) act.findViewById(R.id.left_fragment_clock_tv);
	call_l_tv = (TextView) act.findViewById(R.id.left_fragment_call_remind_time_l_tv);
	call_r_tv = (TextView) act.findViewById(R.id.left_fragment_call_remind_time_r_tv);
	sms_l_tv = (TextView) act.findViewById(R.id.left_fragment_sms_remind_time_l_tv);
	sms_r_tv = (TextView) act.findViewById(R.id.left_fragment_sms_remind_time_r_tv);
	call_tb = (ToggleButton) act.findViewById(R.id.left_fragment_call_remind_tog);
	sms_tb = (ToggleButton) act.findViewById(R.id.left_fragment_sms_remind_tog);
	lost_band_tb = (ToggleButton) act.findViewById(R.id.left_fragment_lost_band_tog);
	newVersionLayout = (LinearLayout) act
			.findViewById(R.id.left_fragment_new_version_layout);
	versionTitle = (TextView) act.findViewById(R.id.left_fragment_version_title);
	versionNumber = (TextView) act.findViewById(R.id.left_fragment_versinonumber_tv);
	btConnectLogo = (ImageView) act.findViewById(R.id.left_bluetooth_connect_logo);
	btConnectType = (TextView) act.findViewById(R.id.left_bluetooth_connect_stye);
	// uv_test is static, so this lookup also serves updateUvState.
	uv_test = (TextView) act.findViewById(R.id.left_fragment_uv_test_tv);
	powerTv = (TextView) act.findViewById(R.id.left_fragment_electricity_tv);
	// Marks the views as ready before posting the first refresh, so a binder arriving later
	// triggers its own refresh in onServiceBindSuccess.
	isLayoutIflater = true;
	uiHandler.sendEmptyMessage(UPDATE_UI);
}

/**
 * 初始化设置界面信息
 */
private void initSetData() {
	// Reflects the lost-band preference, which onActivityCreated has just set to false.
	if (SharedPreferencesUtils.getSharedBooleanData(act, 
			SharedPreferencesUtils.IS_NEED_LOST_BAND_REMIND)) {
			lost_band_tb.setChecked(true);
		} else {
			lost_band_tb.setChecked(false);
		}
		// With a stored record, both reminder windows are shown as HH:mm pairs and the toggles and
		// their shadow flags follow the record's switches.
		if (null != settingNoteInfo) {
			LogUtils.e(TAG, ">>>>  null != settingNoteInfo");
			long callStartTime = new Long(settingNoteInfo.getTelStartTime());
			long callEndTime = new Long(settingNoteInfo.getTelEndTime());
			String str_time_call_l = DateConvertUtils.convertTimeToStringT(
					callStartTime, "HH:mm");
			String str_time_call_r = DateConvertUtils.convertTimeToStringT(
					callEndTime, "HH:mm");
			call_l_tv.setText(str_time_call_l);
			call_r_tv.setText(str_time_call_r);
			// An end time not after the start means the window wraps past midnight, e.g. 22:00 to
			// 07:00, so the next-day note is appended; equal times also count as wrapping.
			if (callEndTime <= callStartTime) { // 次日
				call_next_day_tv.setText(" - "
						+ act.getString(R.string.act_call_next_day));
			} else {
				call_next_day_tv.setText(" - ");
			} // SMS
			long smsStartTime = new Long(settingNoteInfo.getNoteStartTime());
			long smslEndTime = new Long(settingNoteInfo.getNoteEndTime());
			String str_time_sms_l = DateConvertUtils.convertTimeToStringT(
					smsStartTime, "HH:mm");
			String str_time_sms_r = DateConvertUtils.convertTimeToStringT(
					smslEndTime, "HH:mm");
			sms_l_tv.setText(str_time_sms_l);
			sms_r_tv.setText(str_time_sms_r);
			if (smslEndTime <= smsStartTime) { // 次日
				sms_next_day_tv.setText(" - "
						+ act.getString(R.string.act_call_next_day));
			} else {
				sms_next_day_tv.setText(" - ");
			}

			isCheck_call_tb = settingNoteInfo.isTelSwitchType();
			isCheck_sms_tb = settingNoteInfo.isNoteSwitchType();
			if (isCheck_call_tb) {
				call_tb.setChecked(true);
				isCheck_call_tb_value = true;
			} else {
				call_tb.setChecked(false);
				isCheck_call_tb_value = false;
			}
			if (isCheck_sms_tb) {
				sms_tb.setChecked(true);
				isCheck_sms_tb_value = true;
			} else {
				sms_tb.setChecked(false);
				isCheck_sms_tb_value = false;
			}
			if (AW600Info.getInstance()!=null) {
				AW600Info.getInstance().setSetingInfoData(settingNoteInfo);
			}
		} else {
			LogUtils.e(TAG, ">>>>  null == settingNoteInfo");
			// Without a stored record, a default is built from whatever the four time labels
			// currently show, with both switches off, and then saved.
			settingNoteInfo = new SettingNoteInfo();
			settingNoteInfo.setTelStartTime((int) DateConvertUtils
					.convertStringToTimeT(call_l_tv.getText().toString(),
							"HH:mm"));
			settingNoteInfo.setTelEndTime((int) DateConvertUtils
					.convertStringToTimeT(call_r_tv.getText().toString(),
							"HH:mm"));
			settingNoteInfo.setNoteStartTime((int) DateConvertUtils
					.convertStringToTimeT(sms_l_tv.getText().toString(),
							"HH:mm"));
			settingNoteInfo.setNoteEndTime((int) DateConvertUtils
					.convertStringToTimeT(sms_r_tv.getText().toString(),
							"HH:mm"));
			settingNoteInfo.setNoteSwitchType(false);
			settingNoteInfo.setTelSwitchType(false);
			call_next_day_tv.setText(" - ");
			sms_next_day_tv.setText(" - ");
			// The save is asynchronous; the shared info singleton is updated only in its callback,
			// while the toggles below are set straight away.
			SettingNoteDB.getIntance(act).udapterData(settingNoteInfo,
					new DBListener<Long>() {
						@Override
						public void restult(Long rowid) {
							if (AW600Info.getInstance()!=null) {
								AW600Info.getInstance().setSetingInfoData(
										settingNoteInfo);
							}
						}
					});

			// Both switches were just set false, so these branches uncheck both toggles.
			isCheck_call_tb = settingNoteInfo.isTelSwitchType();
			isCheck_sms_tb = settingNoteInfo.isNoteSwitchType();
			if (isCheck_call_tb) {
				call_tb.setChecked(true);
				isCheck_call_tb_value = true;
			} else {
				call_tb.setChecked(false);
				isCheck_call_tb_value = false;
			}
			if (isCheck_sms_tb) {
				sms_tb.setChecked(true);
				isCheck_sms_tb_value = true;
			} else {
				sms_tb.setChecked(false);
				isCheck_sms_tb_value = false;
			}
		}
	}

	/**
	 * 响应控件
	 */
	@SuppressWarnings("deprecation")
	public void onViewClick(View v) {
		// IS_CHARGING and POWER are read once per tap; several cases below refuse or branch on
		// them.
		int vid = v.getId();
		// Taps that CommonUtils treats as a fast double click are ignored entirely.
		if (!CommonUtils.isFastDoubleClick()) {
			boolean isCharging = SharedPreferencesUtils.getSharedBooleanData(
					act, SharedPreferencesUtils.IS_CHARGING);
			int power = SharedPreferencesUtils.getSharedIntData(act,
					SharedPreferencesUtils.POWER);
			Intent intent;
			switch (vid) {
			case R.id.left_fragment_call_remind_rlay: // 来电提醒--时间段
				Intent callRemindIntent = new Intent(act, CallRemindActivity.class);
				startActivity(callRemindIntent);
				break;
			case R.id.left_fragment_call_remind_tog: // 来电提醒--开关
				showCallToggleButton();
				break;
			case R.id.left_fragment_sms_remind_rlay: // 短信提醒--时间段
				Intent smsRemindIntent = new Intent(act, SMSRemindActivity.class);
				startActivity(smsRemindIntent);
				break;
			case R.id.left_fragment_sms_remind_tog: // 短信提醒--开关
				showSMSToggleButton();
				break;
			case R.id.left_fragment_clock_rlay: // 闹钟
				Intent clockIntent = new Intent(act, AlarmSetActivity.class);
				startActivity(clockIntent);
				break;
			case R.id.left_fragment_lost_band_tog: // 手环丢失提醒
				showLostRemindToggleButton();
				break;
			// Finding the band is refused while charging; otherwise findBandView still requires
			// binder state 3.
			case R.id.left_fragment_find_band_layout:
				if (!isCharging) {
					findBandView();
				} else {
					CustomeToast.createToastConfig().showToast(act,
							getString(R.string.left_fragment_charging_no_allow_note));
				}
					break;
			case R.id.left_fragment_uv_test: // UV测试
				intent = new Intent(act, UVChooseActivity.class);
				startActivity(intent);
				break;
			case R.id.left_fragment_upgrade_rlay: //  固件升级
				LogUtils.e(TAG, "isNewVersion = " + isNewVersion + " power = " + power);
				// With newer firmware, upgrade opens while charging at any level, or on battery
				// above 20 percent; 20 percent on battery shows the low-power toast. Without newer
				// firmware, the version toast appears only when the binder reports state 3.
				if (isNewVersion && isCharging) {
					startActivity(new Intent(act, BandUpgradePop.class));
				} else if (isNewVersion && power > 20) // 电量大于20%时可以升级
				{
					startActivity(new Intent(act, BandUpgradePop.class));
				} else if (isNewVersion && power <= 20) {
					CustomeToast.createToastConfig().showToast(act,
							getString(R.string.left_fragment_power_too_low));
				} else if (bandServiceBinder != null
						&& bandServiceBinder.getConnectionState() == 3) {
					CustomeToast.createToastConfig().showToast(act,
							getString(R.string.left_fragment_new_version));
				}
				break;
			case R.id.left_fragment_restore_rlay: // 手环恢复
				if (!isCharging) {
					restorePremise();
				} else {
					CustomeToast.createToastConfig().showToast(act,
							getString(R.string.left_fragment_charging_no_allow_note));
				}
				break;
			case R.id.left_fragment_trun_off_rlay: // 关机
				// Power-off is sent only when the binder exists and reports state 3.
				if (bandServiceBinder != null
						&& bandServiceBinder.getConnectionState() == 3) {
					AW600Command.sendTrunOffMessage();
				} else {
					CustomeToast.createToastConfig().showToast(act,
							getString(R.string.left_fragment_not_connected));
				}
				break;
			case R.id.left_fragment_relieve_bind_bt: // 手环解绑
				// First syncs the bound flag and MAC the same way the handler does, then sets the
				// label from IS_BIND_BAND.
				int connectState = XwConnection.getConnectionState();
				if (connectState == 3) {
					SharedPreferencesUtils.setSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND,true);
					if (null != bandServiceBinder && null!=bandServiceBinder.getConnectedDevice()) {
						SharedPreferencesUtils.setSharedStringData(act, SharedPreferencesUtils.MAC,
								bandServiceBinder.getConnectedDevice().getAddress());
					}
				}
				if (SharedPreferencesUtils.getSharedBooleanData(act, SharedPreferencesUtils.IS_BIND_BAND)) {
					unBindBtn.setText(R.string.left_fragment_relieve_bind);
				} else {
					unBindBtn.setText(R.string.left_fragment_relieve_unbind);
				}
				// The decision reads back the label just set: the unbind label means no bound
				// band, so the scanner opens with from=MainActivity; otherwise the unbind
				// confirmation dialog is shown.
				if (getString(R.string.left_fragment_relieve_unbind).equals(unBindBtn.getText().toString())) {
					MainActivity.showMainView(false);
					intent = new Intent(act, ScanActivity.class);
					intent.putExtra("from", "MainActivity");
					startActivity(intent);
				}else{
					relieveBindDialog();
				}
				break;
			default:
				break;
			}
		}
}

/**
 * Runs after the toggle has already flipped itself, so isChecked is the new state; it is written
 * back unchanged and mirrored into IS_NEED_LOST_BAND_REMIND.
 */
private void showLostRemindToggleButton() {
	LogUtils.e(TAG, ">> showLostRemindToggleButton() = "
			+ lost_band_tb.isChecked());
	if (lost_band_tb.isChecked()) {
		lost_band_tb.setChecked(true);
		SharedPreferencesUtils.setSharedBooleanData(act,
				SharedPreferencesUtils.IS_NEED_LOST_BAND_REMIND, true);
	} else {
		lost_band_tb.setChecked(false);
		SharedPreferencesUtils.setSharedBooleanData(act,
				SharedPreferencesUtils.IS_NEED_LOST_BAND_REMIND, false);
	}
}

/**
 * Reads the toggle's new state, opens PremissRemindActivity when it was switched on, then saves
 * the switch into settingNoteInfo, which must already be set by the onStart query callback.
 */
private void showCallToggleButton() {
	if (call_tb.isChecked()) {
		LogUtils.e(TAG, ">>showCallToggleButton() >> call_tb.isChecked() = true");
		isCheck_call_tb_value = true;
		Intent intent = new Intent(act, PremissRemindActivity.class);
		startActivity(intent);
	} else {
		LogUtils.e(TAG, ">>showCallToggleButton() >> call_tb.isChecked() = false");
		isCheck_call_tb_value = false;
	}
	settingNoteInfo.setTelSwitchType(isCheck_call_tb_value);
	// Once the save completes, the shared info singleton is refreshed and jumpToSetUser is called
	// on the request singleton.
	SettingNoteDB.getIntance(act).udapterData(settingNoteInfo,
			new DBListener<Long>() {
				@Override
				public void restult(Long rowid) {
					if (AW600Info.getInstance()!=null) {
						AW600Info.getInstance().setSetingInfoData(
								settingNoteInfo);
					}
					JumpToSeverRequest.getInstance().jumpToSetUser(act);
				}
			});
}

/**
 * Same flow as showCallToggleButton, for the SMS switch stored as the note switch.
 */
private void showSMSToggleButton() {
	if (sms_tb.isChecked()) {
		isCheck_sms_tb_value = true;
		Intent intent = new Intent(act, PremissRemindActivity.class);
		startActivity(intent);
	} else {
		isCheck_sms_tb_value = false;
	}
	settingNoteInfo.setNoteSwitchType(isCheck_sms_tb_value);
	SettingNoteDB.getIntance(act).udapterData(settingNoteInfo,
			new DBListener<Long>() {
				@Override
				public void restult(Long rowid) {
					if (AW600Info.getInstance()!=null) {
						AW600Info.getInstance().setSetingInfoData(
								settingNoteInfo);
					}
					JumpToSeverRequest.getInstance().jumpToSetUser(act);
				}
			});
}

@SuppressLint("InflateParams")
private void relieveBindDialog() {
	// show() runs before setContentView so the AlertDialog has installed its own layout, which
	// this inflated layout then replaces; a null parent is used because the window becomes its
	// container.
	LinearLayout layout = (LinearLayout) LayoutInflater.from(
			act).inflate(R.layout.fragment_left_dialog, null);
	final Dialog dialog = new AlertDialog.Builder(act).create();
	dialog.show();
	dialog.getWindow().setContentView(layout);
	TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
	title_tv.setText(act
			.getString(R.string.left_fragment_unband_title));
	TextView context_tv = (TextView) layout
			.findViewById(R.id.dialog_context);
	String userid = SharedPreferencesUtils.getSharedStringData(act,
			SharedPreferencesUtils.USERID);
	String hwUserid = SharedPreferencesUtils
			.getSharedStringData(act,
					SharedPreferencesUtils.HW_CLOUD_ID);
	// The no-user text is shown only when the stored user id equals TMEP_USERID and HW_CLOUD_ID is
	// empty; every other case shows the standard unbind text.
	if (null == userid
			|| !SharedPreferencesUtils.TMEP_USERID.equals(userid)) {
		context_tv.setText(act
				.getString(R.string.left_fragment_unband_content));
	} else {
		if (null == hwUserid || "".equals(hwUserid)) {
			context_tv.setText(act
					.getString(R.string.left_fragment_unband_no_user_content));
		} else {
			context_tv.setText(act
					.getString(R.string.left_fragment_unband_content));
		}
	}
	Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
	btnOK.setText(act.getString(R.string.btn_sure_text));
	btnOK.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-checks the connection at confirmation time, since it may have changed while the
			// dialog was open.
			int connectState = XwConnection.getConnectionState();
			if (connectState == 3) {
				SharedPreferencesUtils.setSharedBooleanData(act,
						SharedPreferencesUtils.IS_BIND_BAND, true);
				if (null != bandServiceBinder
						&& null != bandServiceBinder.getConnectedDevice()) {
					SharedPreferencesUtils.setSharedStringData(act,
							SharedPreferencesUtils.MAC,
							bandServiceBinder.getConnectedDevice()
									.getAddress());
				}
			}
			// If bound, stored band data is cleared through clearWhileDisbind, the binder
			// disconnects, and the main view is switched by whether disconnect returned true; if
			// not bound, the scanner opens instead.
			if (SharedPreferencesUtils.getSharedBooleanData(act,
					SharedPreferencesUtils.IS_BIND_BAND)) {
				dialog.dismiss();
				SharedPreferencesUtils.clearWhileDisbind(act);
				if (null != bandServiceBinder) {
					if (bandServiceBinder.disconnect()) {
						MainActivity.showMainView(false);
					} else {
						MainActivity.showMainView(true);
					}
				} else {
					LogUtils.e(TAG, "bandServiceBinder == null");
				}
				// The label flips to unbind right away, so a second tap goes straight to the
				// scanner.
				unBindBtn.setText(R.string.left_fragment_relieve_unbind);
				Toast toast = Toast.makeText(act,
						act.getString(R.string.left_fragment_bind_successful), Toast.LENGTH_SHORT);
				batteryCharg.setVisibility(View.GONE);
				circleProgressbar.setVisibility(View.GONE);
				batteryIcon.setVisibility(View.VISIBLE);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				dialog.dismiss();
				Intent intent = new Intent(act, ScanActivity.class);
				intent.putExtra("from", "MainActivity");
				startActivity(intent);
				MainActivity.showMainView(false);
			}
		}
	});
	Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
	btnCancel.setText(act.getString(R.string.btn_cancel_text));
	btnCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
}

/** 响应UI-查找手环操作，包括界面更新 */
private void findBandView() {
	// Without a binder in state 3 only the not-connected toast is shown.
	if (bandServiceBinder != null
			&& bandServiceBinder.getConnectionState() == 3) {
		showFindBandDialog();
	} else {
		CustomeToast.createToastConfig().showToast(act,
				getString(R.string.left_fragment_not_connected));
	}
}

private void showFindBandDialog() {
	// The find command is sent before the dialog is built, so every press reaches the band even
	// when the warning text is shown.
	AW600Command.sendFindBandMessage();
	boolean isWarnWastPower = false;
	long currentTime = System.currentTimeMillis();/* 本次UTC时间 */
	// A press within 10 seconds of the previous one shows the waste-power note; presses at 0 s, 6
	// s and 15 s warn on the second and third, since each press resets the reference time.
	if ((currentTime - lastUTCWhileFindBand) < 10 * 1000) {
		isWarnWastPower = true;
	}
	lastUTCWhileFindBand = currentTime;
	LinearLayout layout = (LinearLayout) LayoutInflater.from(
			act).inflate(R.layout.fragment_left_dialog, null);
	final Dialog dialog = new AlertDialog.Builder(act).create();
	dialog.show();
	dialog.getWindow().setContentView(layout);
	TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
	title_tv.setText(act
			.getString(R.string.left_fragment_find_band_title));
	TextView context_tv = (TextView) layout
			.findViewById(R.id.dialog_context);
	if (isWarnWastPower) {
		context_tv
				.setText(act
						.getString(R.string.left_fragment_find_band_wastpower_note));
	} else {
		context_tv
				.setText(act
						.getString(R.string.left_fragment_find_band_normal_note));
	}
	Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
	btnOK.setText(act.getString(R.string.btn_sure_text));
	btnOK.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
	// Only the OK button is visible in this dialog; the cancel listener is attached but its button
	// is hidden.
	btnCancel.setVisibility(View.GONE);
	btnCancel.setText(act.getString(R.string.btn_cancel_text));
	btnCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
}

/**
 * 恢复出厂设置
 */
private void restorePremise() {
	// Restore requires a binder in state 3; otherwise the restore-unavailable toast is shown.
	if (bandServiceBinder != null
			&& bandServiceBinder.getConnectionState() == 3) {
		restoreDialog();
	} else {
		CustomeToast.createToastConfig().showToast(act,
				getString(R.string.left_fragment_resotre_but_no_net));
	}
}

@SuppressLint("InflateParams")
private void restoreDialog() {
	int power = SharedPreferencesUtils.getSharedIntData(act,
			SharedPreferencesUtils.POWER);

	// Restore is refused below 10 percent, judged by the last stored POWER; exactly 10 is allowed.
	if (power < 10) {
		CustomeToast.createToastConfig().showToast(act,
				getString(R.string.left_fragment_power_low_ten_person));
	} else {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				act).inflate(R.layout.fragment_left_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(act).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView title_tv = (TextView) layout.findViewById(R.id.dialog_title);
		title_tv.setText(act
				.getString(R.string.left_fragment_resotre_title));
		TextView context_tv = (TextView) layout
				.findViewById(R.id.dialog_context);
		context_tv.setText(act
				.getString(R.string.left_fragment_resotre_note));
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setText(act.getString(R.string.btn_sure_text));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Stored band data is cleared before the restore command goes out; isUnbind is set
				// only when a binder exists, so the later disconnected refresh can show the
				// success screen.
				SharedPreferencesUtils.clearWhileDisbind(act);
				if (null != bandServiceBinder) {
					isUnbind = true;
					AW600Command.sendResotreBandMessage();
				}
			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setText(act.getString(R.string.btn_cancel_text));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}

/** 恢复出厂设置时需要解绑，此时需显示解绑成功界面 */
private void showMainViewWhileUnbind() {
	// Clears the flag first so one restore produces only one success screen.
	isUnbind = false;
	MainActivity.showMainView(false);
	Toast toast = Toast.makeText(act,
			act.getString(R.string.left_fragment_resotre_successful),
			Toast.LENGTH_SHORT);
	toast.setGravity(Gravity.CENTER, 0, 0);
	toast.show();
}

@Override
public void onDestroy() {
	super.onDestroy();
	// Undoes the registration made in onActivityCreated.
	if (null != upgradeReceiver) {
		LocalBroadcastManager.getInstance(act).unregisterReceiver(
				upgradeReceiver);
	}
}

private byte getDayOfWeek() {
	final Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	// Subtraction binds tighter than the shift, so this is 1 << (DAY_OF_WEEK - 1): Sunday (1)
	// gives 0x01, Monday 0x02, Saturday (7) 0x40.
	return (byte) (1 << calendar.get(Calendar.DAY_OF_WEEK) - 1);
}

/**
 * Registered in onActivityCreated for the leftfrg_ui_update action; it only posts UPDATE_UI, so
 * all refresh work still runs on the handler's thread.
 */
public class UpgradeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again and a null intent is ignored before a refresh is posted.
		if (null != intent
				&& "com.huawei.aw600.leftfrg_ui_update"
						.equals(intent.getAction())) {
			LogUtils.e("BluetoothGatt", ">>>>>>> onReceive action = com.huawei.aw600.leftfrg_ui_update");
			uiHandler.obtainMessage(UPDATE_UI).sendToTarget();
		}
	}
}
	}
