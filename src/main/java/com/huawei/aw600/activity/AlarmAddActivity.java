/*
 * Lets the user create or edit one alarm, then saves or deletes it through AlarmDB. onCreate binds
 * the views, reads the alarm, id and delete-button flag from the Intent (building a default alarm
 * from the current time when none is passed), then fills the hour and minute wheels, the name
 * field and seven day checkboxes and snapshots those values. Saving packs the checkboxes into a
 * day bitmask, copies the picked time and name into the AlarmInfo, computes its UTC time for today
 * and inserts it, closing only once the database calls back. Leaving by the back view or back key
 * compares the screen to the snapshot and asks before discarding changes.
 */
package com.huawei.aw600.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.map.view.CustomDialog;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.info.AlarmInfo;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.view.wheel.WheelAlarmPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.DateConvertUtils;

import java.util.Calendar;

public class AlarmAddActivity extends BaseActivity {

	private WheelView wheelView_h;
	private WheelView wheelView_m;
	private EditText mEText_alarm;
	/**
	 * Checkbox n stands for bit 1 << (n-1) of the days-of-week mask, so box 1 is 0x01 and box 7 is
	 * 0x40.
	 */
	private CheckBox mCBox_alarm_1 , mCBox_alarm_2 , mCBox_alarm_3 , mCBox_alarm_4 , mCBox_alarm_5 , mCBox_alarm_6 , mCBox_alarm_7;
	/**
	 * Filled only on save, from the picker, not from alarmData.
	 */
	private byte alarm_hour;
	private byte alarm_minute;
	private int awakeTimeH;
	private int awakeTimeM;
	private WheelAlarmPicker alarmPicker;
	private AlarmInfo alarmData;
	private Button alarm_del;
	private int alarmId = 0;
	/**
	 * True when no alarm parcel was passed; delete then just closes, since nothing was stored yet.
	 */
	boolean isCreate = false;
	private boolean booleanExtra;
	/**
	 * This field and the hour, minute and weekViewValue fields below form a snapshot taken at the
	 * end of listItemShowDetail; isUpdataCheck compares the screen against them.
	 */
	private String nameViewValue;
	private int hourViewValue;
	private int minuteViewValue;
	private boolean weekViewValue1 = false;
	private boolean weekViewValue2 = false;
	private boolean weekViewValue3 = false;
	private boolean weekViewValue4 = false;
	private boolean weekViewValue5 = false; 
	private boolean weekViewValue6 = false;
	private boolean weekViewValue7 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alarm_add);

		// Must run before alarm_del is used below and before listItemShowDetail reads the views.
		initDrawerView();
		
		alarmData = getIntent().getParcelableExtra("alarm");
		// Narrowed to a byte first, so only the low 8 bits survive as a signed value, e.g. 300
		// becomes 44.
		alarmId = (byte) getIntent().getIntExtra("alarm_id", 0);
		// Defaults to true, so the delete button shows unless the caller passes false.
		booleanExtra = getIntent().getBooleanExtra("alarm_del", true);
		if(alarmData == null){
			isCreate = true;
			alarmData = new AlarmInfo();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);
			int mMinuter = calendar.get(Calendar.MINUTE);
			alarmData.setHour((byte)mHour);
			alarmData.setMinute((byte)mMinuter);
			// 0x3e sets bits 0x02 through 0x20, so boxes 2 to 6 start checked and boxes 1 and 7
			// unchecked.
			alarmData.setDaysOfWeek((byte)0x3e);
			// A new alarm takes the next id, e.g. alarm_id 3 gives a saved id of 4; an edited
			// alarm keeps the id passed in.
			alarmId += 1;
		}
		
		if(booleanExtra){
			alarm_del.setVisibility(View.VISIBLE);
		}else{
			alarm_del.setVisibility(View.GONE);
		}
		
		listItemShowDetail();
	
	}
	
	
	private void initDrawerView()
	{
		wheelView_h = (WheelView) findViewById(R.id.act_alarm_add_wv_l);
		wheelView_m = (WheelView) findViewById(R.id.act_alarm_add_wv_r);
		
		mEText_alarm = (EditText) findViewById(R.id.alarm_switch_etext);
		
		mCBox_alarm_1 = (CheckBox) findViewById(R.id.alarm_cbox_1);
		mCBox_alarm_2 = (CheckBox) findViewById(R.id.alarm_cbox_2);
		mCBox_alarm_3 = (CheckBox) findViewById(R.id.alarm_cbox_3);
		mCBox_alarm_4 = (CheckBox) findViewById(R.id.alarm_cbox_4);
		mCBox_alarm_5 = (CheckBox) findViewById(R.id.alarm_cbox_5);
		mCBox_alarm_6 = (CheckBox) findViewById(R.id.alarm_cbox_6);
		mCBox_alarm_7 = (CheckBox) findViewById(R.id.alarm_cbox_7);
		
		
		alarm_del = (Button) findViewById(R.id.alarm_delete_btn);
	
	}
	
	/**
	 * Sets or clears each of the seven bits from its checkbox, so unchecked boxes clear bits set
	 * earlier and bits above 0x40 are left alone. Example: 0x3e with box 1 checked and box 6
	 * unchecked gives 0x3f, then 0x1f.
	 */
	private void getAlarmDays(){
		if(mCBox_alarm_1.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x01));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x01));
		}
		
		if(mCBox_alarm_2.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x02));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x02));
		}
		if(mCBox_alarm_3.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x04));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x04));
		}
		if(mCBox_alarm_4.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x08));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x08));
		}
		
		if(mCBox_alarm_5.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x10));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x10));
		}
		
		if(mCBox_alarm_6.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x20));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x20));
		}
		if(mCBox_alarm_7.isChecked()){
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() | 0x40));
		}else{
			alarmData.setDaysOfWeek((byte)(alarmData.getDaysOfWeek() & ~0x40));
		}
	}

	/**
	 * Handles the back, save and delete views by id; other ids fall through with no action.
	 */
	public void onViewClick(View v) {
		final int vid = v.getId();
		switch (vid) {
		case R.id.act_alarm_add_back:
			hideKeyboard(v);
			isUpdataCheck();	
			break;
			
		case R.id.act_alarm_add_save:
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(mEText_alarm.getWindowToken(), 0);//强制隐藏键盘
			
			// Has to run before the zero-days test further down, which reads the updated mask.
			getAlarmDays();
			
			alarm_hour = (byte) alarmPicker.getHour();
			alarm_minute = (byte) alarmPicker.getMinuter(); 
			LogUtil.i("AlarmAddActivity", "alarm_hour" + alarm_hour);
			alarmData.setId((byte) alarmId);
			alarmData.setHour(alarm_hour);
			alarmData.setMinute(alarm_minute);
			// Every save forces these values: switch on, local origin (fromDevice 0), no
			// intelligent remind and zero interval, whatever the alarm held before.
			alarmData.setIntelligentRemindSwitch((byte)0);
			alarmData.setAlarmSwitch((byte)1);
			alarmData.setIntervalTime(0);
			alarmData.setFromDevice((byte)0);
			// A blank or whitespace-only name is replaced by the default alarm name.
			String alarm_name = mEText_alarm.getText().toString().trim();
			if(alarm_name =="" || "".equals(alarm_name)){
				alarm_name = getString(R.string.act_alarm_defaul_name);
			}
			alarmData.setNotification(alarm_name);
			
			//将铃声的时间计算成UTC时间，放入UTC时间段中
			String hour = String.valueOf(alarm_hour);
			String Minute = String.valueOf(alarm_minute);
			// Pads to two digits so the date string has exactly the 12 digits yyyyMMddHHmm needs,
			// e.g. 7:05 becomes "0705".
			if (alarm_hour < 10){
				hour = "0" + alarm_hour;
			}
			if (alarm_minute < 10){
				Minute = "0" + alarm_minute;
			}
			
			// Today's date in the user's zone is joined with the alarm time and converted to UTC
			// milliseconds, then divided down to seconds.
			String currentDay = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
			int alarmTime = (int) (DateConvertUtils.convertUserToUTCMill(currentDay + hour + Minute, "yyyyMMddHHmm")/1000);
			alarmData.setUtcTime(alarmTime);
			int currentTime = (int) (System.currentTimeMillis()/1000);
			// A one-shot alarm (empty mask) whose time today has already passed is saved switched
			// off; e.g. saving 08:30 at 09:00 with no days gives switch 0, while repeating alarms
			// stay on.
			if (alarmData.getDaysOfWeek() == 0 && currentTime >= alarmTime){
				alarmData.setAlarmSwitch((byte)0);
			}
			
		
			// The activity stays open until the insert callback runs, and closes from there.
			AlarmDB.getInstance(AlarmAddActivity.this).insertData(alarmData,new DBListener<Long>()
			{
				@Override
				public void restult(Long result) {
					AlarmAddActivity.this.finish();	
				}				
			});
			break;
			
		case R.id.alarm_delete_btn:
			hideKeyboard(v);
			// A stored alarm is deleted by its id together with its fromDevice origin.
			if(alarmData != null && !isCreate){
				AlarmDB.getInstance(AlarmAddActivity.this).deleteAlarm(alarmData.getId(), alarmData.getFromDevice(), new DBListener<Integer>() {

					@Override
					public void restult(Integer result) {
						AlarmAddActivity.this.finish();
					}
				});
			}else{
				AlarmAddActivity.this.finish();
			}
			break;
		}

	}
	
	/**
	 * Loads alarmData into the wheels, name field and checkboxes, then records the snapshot. Boxes
	 * are only ever checked here, never unchecked, and a zero mask checks none.
	 */
	private void listItemShowDetail()
	{
		
		awakeTimeH = alarmData.getHour();
		awakeTimeM = alarmData.getMinute();
		alarmPicker = new WheelAlarmPicker(wheelView_h, wheelView_m , 0);
		alarmPicker.initDateTimePicker(awakeTimeH , awakeTimeM);
		
		mEText_alarm.setText(alarmData.getNotification());
		
		
		if (alarmData.getDaysOfWeek() != 0) {
			if ((alarmData.getDaysOfWeek() & 0x40) == 64) {
				mCBox_alarm_7.setChecked(true);
				weekViewValue7 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x20) == 32) {
				mCBox_alarm_6.setChecked(true);
				weekViewValue6 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x10) == 16) {
				mCBox_alarm_5.setChecked(true);
				weekViewValue5 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x08) == 8) {
				mCBox_alarm_4.setChecked(true);
				weekViewValue4 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x04) == 4) {
				mCBox_alarm_3.setChecked(true);
				weekViewValue3 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x02) == 2) {
				mCBox_alarm_2.setChecked(true);
				weekViewValue2 = true;
			}
			if ((alarmData.getDaysOfWeek() & 0x01) == 1) {
				mCBox_alarm_1.setChecked(true);
				weekViewValue1 = true;
			}
		}
		// Read back from the field after setText and trimmed, so it matches how isUpdataCheck
		// reads the name.
		nameViewValue = mEText_alarm.getText().toString().trim();
		hourViewValue = awakeTimeH;
		minuteViewValue = awakeTimeM;

		
	}
	/**
	 * Checks name, hour, minute, then each day box in turn; the first difference opens the discard
	 * dialog, and the screen finishes only when every value still matches the snapshot.
	 */
	private void isUpdataCheck() {
		//判断名称是否更改过
		String temp = mEText_alarm.getText().toString().trim();
		if (!temp.equals(nameViewValue)) {
			openUpdataCheckDialog();
		}else{
			//判断时间是否修改
			int h = alarmPicker.getHour();
			if (h!= hourViewValue) {
				openUpdataCheckDialog();
			}else{
				int m = alarmPicker.getMinuter();
				if (m != minuteViewValue) {
					openUpdataCheckDialog();
				}else{
					if (mCBox_alarm_1.isChecked() != weekViewValue1) {
						openUpdataCheckDialog();
					}else if(mCBox_alarm_2.isChecked() != weekViewValue2){
						openUpdataCheckDialog();
					}else if(mCBox_alarm_3.isChecked() != weekViewValue3){
						openUpdataCheckDialog();
					}else if(mCBox_alarm_4.isChecked() != weekViewValue4){
						openUpdataCheckDialog();
					}else if(mCBox_alarm_5.isChecked() != weekViewValue5){
						openUpdataCheckDialog();
					}else if(mCBox_alarm_6.isChecked() != weekViewValue6){
						openUpdataCheckDialog();
					}else if(mCBox_alarm_7.isChecked() != weekViewValue7){
						openUpdataCheckDialog();
					}else {
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Builds a prompt with 20dp padding; the negative button only dismisses and keeps the screen,
	 * the positive one dismisses and finishes without saving.
	 */
	private void openUpdataCheckDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.act_personal_info_prompt));
		textView.setTextColor(Color.BLACK);
		int dp20 = ConvertUtils.dip2px(this,20);
		textView.setPadding(dp20,dp20, dp20, dp20);
		textView.setTextSize(15);
		builder.setContentView(textView);
		builder.setNegativeButton(getString(R.string.act_personal_info_prompt_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setPositiveButton(getString(R.string.act_personal_info_prompt_giveup), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
					
			}
		});
		builder.create(false).show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back-key event is taken over; repeats from a held key go to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			 
				isUpdataCheck();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Hides the soft keyboard using the given view's window token, falling back to the focused
	 * view; with neither, it does nothing.
	 */
	public void hideKeyboard(View tokenView) {
		if (tokenView == null) {
			tokenView = getCurrentFocus();
			if (tokenView == null) {
				return;
			}
		}
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(tokenView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
