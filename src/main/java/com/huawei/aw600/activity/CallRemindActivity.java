/*
 * Shows and edits the incoming-call reminder settings: a start and end time of day plus an on/off
 * switch, all kept in one SettingNoteInfo. onCreate queries SettingNoteDB, and only inside its
 * callback does it fill in a default record when none exists, hand the record to AW600Info, bind
 * the views and show the stored values. Until that callback has run, the view fields stay null.
 * The toggle and the time dialog both change the shared settingNoteInfo and write it back through
 * udapterData. Once the write reports back, they upload it with jumpToSetUser. An end value that
 * is not after the start value is labelled as falling on the next day.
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
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallRemindActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    private TextView time_l_tv;
    private TextView time_r_tv;
    private TextView nextDayTextView;
    private WheelAlarmPicker alarmPickerL;
    private WheelAlarmPicker alarmPickerR;
    private ToggleButton remindOpen_tb;
    private Context mContext;
    /**
     * The single settings record used by every handler; it is replaced by the query result and is
     * never null once selectSettingData has run.
     */
    private SettingNoteInfo settingNoteInfo ;
    
    /**
     * isCheck_tb only mirrors the stored switch as read in initSetData; isCheck_tb_value tracks
     * the current toggle state and is what gets written back.
     */
    private boolean isCheck_tb=false;
    private boolean isCheck_tb_value = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_call_remind);
        
        mContext = this;
        
        // Everything that needs the record, including the view lookups, runs inside this callback,
        // in this order: default record, AW600Info, views, then displayed values.
        SettingNoteDB.getIntance(mContext).quert(new DBListener<SettingNoteInfo>() { 
                        
            @Override
            public void restult(SettingNoteInfo result) {
                settingNoteInfo = result;
                selectSettingData();
                // the cloud profile (jumpToSetUser) takes the settings from AW600Info
                AW600Info.getInstance().setSetingInfoData(settingNoteInfo);
                initDrawerView();
                initSetData();
            }
        });
    }
    
    /**
     * Substitutes a fresh SettingNoteInfo when the database returned no record, so the later calls
     * can dereference settingNoteInfo without a null check.
     */
    public void selectSettingData(){
        if(settingNoteInfo == null){
            settingNoteInfo = new SettingNoteInfo();
        }
    }
    
    private void initDrawerView(){
        nextDayTextView = (TextView) findViewById(R.id.call_next_day);
        time_l_tv = (TextView) findViewById(R.id.act_call_remind_time_l_tv);
        time_r_tv = (TextView) findViewById(R.id.act_call_remind_time_r_tv);
        remindOpen_tb = (ToggleButton) findViewById(R.id.act_call_remind_tb);
    }
    
    /**
     * Copies the stored record onto the screen. Both times are formatted with HH:mm, so each
     * stored value is read as milliseconds since the epoch in the device's default time zone.
     */
    private void initSetData(){
        Long time = new Long(settingNoteInfo.getTelStartTime());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String d = format.format(time);
        LogUtil.i(TAG, "getTelStartTime--->"+d);
        time_l_tv.setText(d);

        Long time_r = new Long(settingNoteInfo.getTelEndTime());
        String time_r_str = format.format(time_r);
        LogUtil.i(TAG, "getTelEndTime--->"+time_r_str);
        // Compares the raw stored values, not the formatted text. Equal values also get the
        // next-day suffix, so a window whose end equals its start is shown as running into the
        // next day.
        if(time_r <= time){
            nextDayTextView.setText(" - "+getString(R.string.act_call_next_day));
        }else{
            nextDayTextView.setText(" - ");
        }
        time_r_tv.setText(time_r_str);
        // Sets both the visible toggle and isCheck_tb_value from the stored switch, so a later
        // save without touching the toggle writes the same state back.
        isCheck_tb = settingNoteInfo.isTelSwitchType();
        if(isCheck_tb){
            remindOpen_tb.setChecked(true);
            isCheck_tb_value = true;
        }else{
            remindOpen_tb.setChecked(false);
            isCheck_tb_value = false;
        }
    }

    /**
     * Dispatches layout clicks by view id: back closes the screen, the time row opens the picker
     * dialog, and the toggle saves the new switch state.
     */
    public void onViewClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.act_call_remind_back:
                finish();
                break;
            case R.id.act_call_remind_time_lay:
                showDialog();
                break;
            case R.id.act_call_remind_tb:
            	showToggleButton();
                default:
                    break;
        }
    }

	private void showToggleButton() {
		// ToggleButton flips its checked state before the click is delivered, so isChecked here is
		// already the state the user chose. Turning it on also opens PremissRemindActivity on top
		// of this screen.
		if(remindOpen_tb.isChecked()){
		    isCheck_tb_value = true;
			Intent intent = new Intent(this,PremissRemindActivity.class);
			startActivity(intent);
		}else{
		    isCheck_tb_value = false;
		}
		// 设置数据库表开关状态
		settingNoteInfo.setTelSwitchType(isCheck_tb_value);
        // 保存到数据库
        SettingNoteDB.getIntance(this).udapterData(settingNoteInfo, new DBListener<Long>() {
            @Override
            public void restult(Long result) {
                /**上传数据到服务器**/
                JumpToSeverRequest.getInstance().jumpToSetUser(CallRemindActivity.this);
            }
        });
	}
  
    /**
     * Returns true for any two dates without reading them.
     */
    public static Boolean compareDate(java.util.Date d1, java.util.Date d2)
    {

        return true;
    }
    
    /**
     * Opens a dialog with two hour/minute wheel pairs seeded from the labels. It requires that
     * initSetData has already written HH:mm text into both labels, since that text is split on ':'
     * and parsed.
     */
    @SuppressLint("InflateParams") private void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_call_remind_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        
        Button btnOK = (Button) layout.findViewById(R.id.ok_bt);

        WheelView timePicker_L1 = (WheelView) layout.findViewById(R.id.act_call_remind_dialog_tpl1);
        WheelView timePicker_L2 = (WheelView) layout.findViewById(R.id.act_call_remind_dialog_tpl2);
        alarmPickerL = new WheelAlarmPicker(timePicker_L1, timePicker_L2,0);
        // Example: label text "07:30" splits into "07" and "30", giving hour 7 and minute 30 for
        // the left wheels.
        int hour_l = Integer.parseInt(time_l_tv.getText().toString().split(":")[0]);
        int minute_l = Integer.parseInt(time_l_tv.getText().toString().split(":")[1]);
        alarmPickerL.initDateTimePicker(hour_l,minute_l);
        
        WheelView timePicker_R1 = (WheelView) layout.findViewById(R.id.act_call_remind_dialog_tpr1);
        WheelView timePicker_R2 = (WheelView) layout.findViewById(R.id.act_call_remind_dialog_tpr2);
        alarmPickerR = new WheelAlarmPicker(timePicker_R1, timePicker_R2,0);
        // hour_l and minute_l are reused here for the end time read from the right label.
        hour_l = Integer.parseInt(time_r_tv.getText().toString().split(":")[0]);
        minute_l = Integer.parseInt(time_r_tv.getText().toString().split(":")[1]);
        alarmPickerR.initDateTimePicker(hour_l,minute_l);
        
        btnOK.setOnClickListener(new View.OnClickListener() {
            
            // alert OK按钮事件处理
            @Override
            public void onClick(View v) {
                // Pads each wheel value to two digits, so hour 7 and minute 5 become "07" and
                // "05". The labels then keep the HH:mm shape that showDialog parses the next time
                // it opens.
                String hL = String.format("%02d",alarmPickerL.getHour());
                String mL = String.format("%02d",alarmPickerL.getMinuter());
                String hR = String.format("%02d",alarmPickerR.getHour());
                String mR = String.format("%02d",alarmPickerR.getMinuter());
                
                SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
                Date dateL;
                Date dateR;
                try {
                    // Parsed only to feed compareDate; a ParseException skips the save and leaves
                    // the dialog open.
                    dateL = mDateFormat.parse(hL+":"+mL); // 时分
                    dateR = mDateFormat.parse(hR+":"+mR); // 时分
                    
                    boolean flag = compareDate(dateL,dateR);
                    LogUtil.i(TAG, "flag--->"+flag);
                     
                    if(flag){
                        LogUtil.i(TAG, "timeL--->"+alarmPickerL.getHour()+":"+alarmPickerL.getMinuter());
                        LogUtil.i(TAG, "timeR--->"+alarmPickerR.getHour()+":"+alarmPickerR.getMinuter());
                        time_l_tv.setText(hL+":"+mL);
                        time_r_tv.setText(hR+":"+mR);
                        // The stored values come from DateConvertUtils applied to the unpadded
                        // wheel values, such as "7:5", and are narrowed to int for setTelStartTime
                        // and setTelEndTime.
                        int startTime = (int) DateConvertUtils.convertStringToTimeT(alarmPickerL.getHour()+":"+alarmPickerL.getMinuter(), "HH:mm");
                        int endTime = (int) DateConvertUtils.convertStringToTimeT(alarmPickerR.getHour()+":"+alarmPickerR.getMinuter(), "HH:mm");
                        settingNoteInfo.setTelStartTime(startTime); //开始时间
                        settingNoteInfo.setTelEndTime(endTime);     //结束时间
                        // Same next-day rule as initSetData, applied to the new values before they
                        // are saved.
                        if(endTime <= startTime){
                            nextDayTextView.setText(" - "+getString(R.string.act_call_next_day));
                        }else{
                            nextDayTextView.setText(" - ");
                        }
                        LogUtils.e(TAG, "startTime ="+startTime+" settinginof start = "+settingNoteInfo.getTelStartTime());
                        LogUtils.e(TAG, "setting Note info ="+settingNoteInfo.toString());
                        SettingNoteDB.getIntance(CallRemindActivity.this).udapterData(settingNoteInfo, new DBListener<Long>() {
                            
                            @Override
                            public void restult(Long result) {
                                /**上传数据到服务器**/
                                JumpToSeverRequest.getInstance().jumpToSetUser(CallRemindActivity.this);
                            }
                        });
                        // Dismissed right after the save is queued, without waiting for the write
                        // callback or the upload.
                        dialog.dismiss();
                    }else{
                        CustomeToast.createToastConfig().showToast(CallRemindActivity.this, getString(R.string.act_call_remind_invild));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                
            } 
        });

        Button btnClose = (Button) layout.findViewById(R.id.cancel_bt);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
    }
}
