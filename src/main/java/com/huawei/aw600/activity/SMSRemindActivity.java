/*
 * Shows and edits the SMS reminder setting: an on/off switch and a start–end time window. On
 * creation it loads the stored SettingNoteInfo through an asynchronous callback, falls back to a
 * fresh record, shares it with AW600Info, then binds the views and fills them. Toggling the switch
 * or confirming the wheel dialog writes the record back through SettingNoteDB. Once that write
 * reports back, JumpToSeverRequest pushes the user settings to the server. The dialog reads its
 * starting wheel positions from the displayed HH:mm texts, so those views must always hold an
 * "HH:mm" string.
 */
package com.huawei.aw600.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.view.wheel.WheelAlarmPicker;
import com.huawei.aw600.view.wheel.WheelView;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSRemindActivity  extends BaseActivity{
	private final String TAG = this.getClass().getName();
	private Context mContext;
	private ToggleButton remindOpen_tb;
	private TextView time_l_tv;
	private TextView time_r_tv;
	private WheelAlarmPicker alarmPickerL;
	private WheelAlarmPicker alarmPickerR;
	/**
	 * Mirrors the switch state loaded from the record, set in initSetData.
	 */
	private boolean isCheck_tb = false;
	/**
	 * The switch value that showToggleButton writes into settingNoteInfo before saving.
	 */
	private boolean isCheck_tb_value = false;
	private SettingNoteInfo settingNoteInfo;
	/**
	 * Shows " - " alone, or " - " plus the next-day text when the end time is not after the start
	 * time.
	 */
	TextView nextDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sms_remind);
		
		mContext = this;
		// Everything below runs inside the query callback, so the views stay unbound and unfilled
		// until the database answers.
		SettingNoteDB.getIntance(mContext).quert(new DBListener<SettingNoteInfo>() {
			public void restult(SettingNoteInfo result) {
				settingNoteInfo = result;
				// Runs first so the later steps never see a null record when the database returns
				// nothing.
				selectSettingData();
				// the cloud profile (jumpToSetUser) takes the settings from AW600Info
				AW600Info.getInstance().setSetingInfoData(settingNoteInfo);
				// Views must be bound before initSetData, which writes straight into them.
				initDrawerView();
				initSetData();
								
			}});
				
	}
	/*
	 * 如果数据库中没有查到数据，新建个setting info
	 */
	public void selectSettingData(){
		if(settingNoteInfo==null){
			settingNoteInfo = new SettingNoteInfo();

		}
	}
	private void initDrawerView() {
		nextDay = (TextView) findViewById(R.id.sms_next_day);
		time_l_tv = (TextView) findViewById(R.id.act_sms_remind_time_l_tv);
		time_r_tv = (TextView) findViewById(R.id.act_sms_remind_time_r_tv);

		remindOpen_tb = (ToggleButton) findViewById(R.id.act_sms_remind_tb);

	}
	
	private void initSetData() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// The stored start and end are formatted as millisecond instants in the device's default
		// time zone, and only hour and minute are shown.
		Long time_l = new Long(settingNoteInfo.getNoteStartTime());
		String  d = format.format(time_l);
		time_l_tv.setText(d);
		
		Long time = new Long(settingNoteInfo.getNoteEndTime());
		String time_r_str = format.format(time);
		time_r_tv.setText(time_r_str);
		// Equal or earlier end times count as crossing midnight: start 22:00 with end 06:00 shows
		// the next-day label, and so does 08:00 to 08:00.
		if(time<=time_l){
			nextDay.setText(" - "+getString(R.string.act_call_next_day));
		}else{
			nextDay.setText(" - ");
		}
		
		isCheck_tb = settingNoteInfo.isNoteSwitchType();
		if(isCheck_tb){
			remindOpen_tb.setChecked(true);
			isCheck_tb_value = true;
		}else {
			remindOpen_tb.setChecked(false);
			isCheck_tb_value= false;
		}
	}

	private void showToggleButton() {
		// Turning the switch on also opens PremissRemindActivity, while the save below runs in
		// both states.
		if (remindOpen_tb.isChecked()) {			
			isCheck_tb_value = true;
			Intent intent = new Intent(SMSRemindActivity.this,PremissRemindActivity.class);
			startActivity(intent);
			
		}else{
			isCheck_tb_value= false;
		}
		settingNoteInfo.setNoteSwitchType(isCheck_tb_value);
		// The server is notified only from the save callback, so it receives the state after the
		// write completes.
		SettingNoteDB.getIntance(SMSRemindActivity.this).udapterData(settingNoteInfo, new DBListener<Long>() {
			public void restult(Long result) {
				JumpToSeverRequest.getInstance().jumpToSetUser(SMSRemindActivity.this);//一保存就把数据通知服务器
			}
		});
		
	}

	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.act_sms_remind_back:
			finish();
			break;
		case R.id.act_sms_remind_tb:
			showToggleButton();
			break;
		case R.id.act_sms_remind_time_lay:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 时间段校验，目前始终视为有效
	 * 
	 * @param d1 小时:分钟
	 * @param d2 小时:分钟
	 * @return 始终为 true
	 */
	public static Boolean compareDate(Date d1, Date d2) {
			return true;
	}

	@SuppressLint("InflateParams")
	private void showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.act_call_remind_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The content view is set after show() because the AlertDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// 点击外围退出弹框
		dialog.setCanceledOnTouchOutside(true);

		Button btnOK = (Button) layout.findViewById(R.id.ok_bt);

		// 左
		WheelView timePicker_L1 = (WheelView) layout
				.findViewById(R.id.act_call_remind_dialog_tpl1);
		WheelView timePicker_L2 = (WheelView) layout
				.findViewById(R.id.act_call_remind_dialog_tpl2);

		alarmPickerL = new WheelAlarmPicker(timePicker_L1,
				timePicker_L2, 0);
		// The current text is split on ':' to seed the wheels, so "07:30" gives hour 7 and minute
		// 30.
		int hour_l = Integer.parseInt(time_l_tv.getText().toString()
				.split(":")[0]);
		int minute_l = Integer.parseInt(time_l_tv.getText().toString()
				.split(":")[1]);
		alarmPickerL.initDateTimePicker(hour_l, minute_l);

		// 右
		WheelView timePicker_R1 = (WheelView) layout
				.findViewById(R.id.act_call_remind_dialog_tpr1);
		WheelView timePicker_R2 = (WheelView) layout
				.findViewById(R.id.act_call_remind_dialog_tpr2);

		alarmPickerR = new WheelAlarmPicker(timePicker_R1,
				timePicker_R2, 0);
		hour_l = Integer.parseInt(time_r_tv.getText().toString()
				.split(":")[0]);
		minute_l = Integer.parseInt(time_r_tv.getText().toString()
				.split(":")[1]);
		alarmPickerR.initDateTimePicker(hour_l, minute_l);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				// Pads each value to two digits, so hour 7 with minute 5 becomes "07" and "05",
				// keeping the labels in the HH:mm form that showDialog parses on its next opening.
				String hL = String.format("%02d", alarmPickerL.getHour());
				String mL = String.format("%02d", alarmPickerL.getMinuter());
				String hR = String.format("%02d", alarmPickerR.getHour());
				String mR = String.format("%02d", alarmPickerR.getMinuter());
				SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
				Date dateL;
				try {
					dateL = mDateFormat.parse(hL + ":" + mL);
					Date dateR = mDateFormat.parse(hR + ":" + mR);
					boolean flag = compareDate(dateL, dateR);
					if (flag) {
						time_l_tv.setText(hL + ":" + mL);
						time_r_tv.setText(hR + ":" + mR);
						
						// The unpadded "7:5" form is converted with the "HH:mm" pattern, and the
						// result is narrowed to int to match the record's setters.
						int startTime = (int) DateConvertUtils.convertStringToTimeT(alarmPickerL.getHour()+":"+alarmPickerL.getMinuter(), "HH:mm");
						int endTime = (int) DateConvertUtils.convertStringToTimeT(alarmPickerR.getHour()+":"+alarmPickerR.getMinuter(), "HH:mm");
						settingNoteInfo.setNoteStartTime(startTime);
						settingNoteInfo.setNoteEndTime(endTime);
						// Applies the same next-day rule as initSetData, using the freshly
						// converted values.
						if(endTime<=startTime){
							nextDay.setText(" - "+getString(R.string.act_call_next_day));
						}else {
							nextDay.setText(" - ");
						}
						LogUtils.e(TAG, "startTime ="+startTime+" settinginof start = "+settingNoteInfo.getTelStartTime());
						
						LogUtils.e(TAG, "setting Note info ="+settingNoteInfo.toString());
						// Saves the new window and, once the write reports back, sends the
						// settings to the server, just as the switch does.
						SettingNoteDB.getIntance(SMSRemindActivity.this).udapterData(settingNoteInfo, new DBListener<Long>() {
							public void restult(Long result) {
								JumpToSeverRequest.getInstance().jumpToSetUser(SMSRemindActivity.this);//一保存就把数据通知服务器
							}
						});
						// The dialog closes without waiting for the save callback.
						dialog.dismiss();
					} else {
						CustomeToast.createToastConfig().showToast(
								SMSRemindActivity.this,
								getString(R.string.act_call_remind_invild));
					}
				} catch (ParseException e) {

					// A parse failure only prints the stack trace, so the dialog stays open and
					// nothing is saved.
					e.printStackTrace();
				}

			}
		});

		Button btnClose = (Button) layout.findViewById(R.id.cancel_bt);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling leaves the labels and the stored record unchanged.
				dialog.dismiss();
			}
		});
	}

}
