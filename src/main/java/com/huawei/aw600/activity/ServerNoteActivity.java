/*
 * Settings screen for two stored switches: a toggle backed by the HW_WIFI_AUTO_SYN preference and
 * a button backed by HW_HEALTH_KIT_IS_CLOSE, whose note and label show its current state. initView
 * reads both once at creation, and onViewClick writes the new value on each tap.
 */
package com.huawei.aw600.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class ServerNoteActivity extends BaseActivity {

	ToggleButton wifi_tb;
	TextView hwServerNote;
	Button hwServerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_server_note);
		initView();
	}

	private void initView() {
		wifi_tb = (ToggleButton) findViewById(R.id.server_wifi_btn);
		boolean isWifiAuto = SharedPreferencesUtils.getSharedBooleanData(
				this, SharedPreferencesUtils.HW_WIFI_AUTO_SYN);
		// The toggle shows the inverse of the stored value: checked means HW_WIFI_AUTO_SYN is
		// false.
		if (!isWifiAuto) {
			wifi_tb.setChecked(true);
		} else {
			wifi_tb.setChecked(false);
		}

		hwServerNote = (TextView) findViewById(R.id.server_note_title);
		hwServerBtn = (Button) findViewById(R.id.server_setting_btn);
		boolean isHWServerClose = SharedPreferencesUtils.getSharedBooleanData(
				this, SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE);
		if (!isHWServerClose) {
			hwServerNote.setText(R.string.about_server_has_opened);
			hwServerBtn.setText(R.string.about_server_close_btn);
		} else {
			hwServerNote.setText(R.string.about_server_has_closed);
			hwServerBtn.setText(R.string.about_server_open_btn);
		}
	}

	public void onViewClick(View v) {
		int id = v.getId();
		if (id == R.id.server_setting_btn) {
			// Flips the stored flag read from preferences rather than the label, then sets the
			// note and button text to match.
			boolean isHWServerClose = SharedPreferencesUtils.getSharedBooleanData(
					this, SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE);
			if (isHWServerClose) {
				hwServerNote.setText(R.string.about_server_has_opened);
				SharedPreferencesUtils.setSharedBooleanData(this,
						SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE, false);
				hwServerBtn.setText(R.string.about_server_close_btn);
			} else {
				hwServerNote.setText(R.string.about_server_has_closed);
				SharedPreferencesUtils.setSharedBooleanData(this,
						SharedPreferencesUtils.HW_HEALTH_KIT_IS_CLOSE, true);
				hwServerBtn.setText(R.string.about_server_open_btn);
			}
		} else if (id == R.id.server_wifi_btn) {
			// Stores the inverse of the checked state, matching initView: a checked toggle writes
			// false.
			if (wifi_tb.isChecked())
				SharedPreferencesUtils.setSharedBooleanData(this,
						SharedPreferencesUtils.HW_WIFI_AUTO_SYN, false);
			else
				SharedPreferencesUtils.setSharedBooleanData(this,
						SharedPreferencesUtils.HW_WIFI_AUTO_SYN, true);
		} else if (id == R.id.act_country_choose_back) {
			finish();
		}
	}
}
