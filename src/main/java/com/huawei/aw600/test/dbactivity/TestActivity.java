/*
 * Debug screen whose buttons either open other test activities or write fixed sample records
 * through the UseInfoDB, GoalStepDB and DeviceDB singletons. A toast appears when each write's
 * DBListener fires. onCreate sets things up in a fixed order: layout, then view lookup, then
 * listeners.
 */
package com.huawei.aw600.test.dbactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.DeviceDB;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.DeviceInfo;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.UseInfoData;
import com.gallavik.basecomm.util.CustomeToast;

public class TestActivity extends Activity {

	/**
	 * Filled by init from the test_db_date layout. Each one must be found there, because
	 * setListener calls setOnClickListener on every one and a null would throw.
	 */
	private Button bt_sport, bt_sportday, bt_sportmonth, bt_sleep, bt_sleepday,
			bt_sleepmonth;
	private Button bt_goal, bt_setNote, bt_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_db_date);
		// Kept in a field so the anonymous listener and DB callbacks below can pass the activity
		// as Context; it is set before any click can arrive.
		context = this;
		// init must run before setListener, since setListener reads the button fields that init
		// assigns.
		init();
		setListener();
	}

	private void setListener() {
		bt_sport.setOnClickListener(myClickListener);
		bt_sportday.setOnClickListener(myClickListener);
		bt_sportmonth.setOnClickListener(myClickListener);

		bt_sleep.setOnClickListener(myClickListener);
		bt_sleepday.setOnClickListener(myClickListener);
		bt_sleepmonth.setOnClickListener(myClickListener);

		bt_goal.setOnClickListener(myClickListener);
		bt_setNote.setOnClickListener(myClickListener);
		bt_device.setOnClickListener(myClickListener);
	}

	private void init() {
		bt_sport = (Button) findViewById(R.id.bt_sport);
		bt_sportday = (Button) findViewById(R.id.bt_sportday);
		bt_sportmonth = (Button) findViewById(R.id.bt_sportmonth);

		bt_sleep = (Button) findViewById(R.id.bt_sleep);
		bt_sleepday = (Button) findViewById(R.id.bt_sleepday);
		bt_sleepmonth = (Button) findViewById(R.id.bt_sleepmonth);

		bt_goal = (Button) findViewById(R.id.bt_goal);
		bt_setNote = (Button) findViewById(R.id.bt_setNote);
		bt_device = (Button) findViewById(R.id.bt_device);

		// These two buttons get new labels at runtime, replacing whatever text the layout gives
		// them.
		bt_sleepday.setText("数据与华为健康云接入");
		bt_sleepmonth.setText("用户设置");

	}

	Context context;

	/**
	 * One shared listener tells buttons apart by reference comparison with the fields; bt_sleepday
	 * and bt_setNote reach branches that do nothing.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == bt_sport) {
				openActivity(SportAllAvcitity.class);
			} else if (v == bt_sportday) {
				openActivity(SleepAllActivity.class);
			} else if (v == bt_sportmonth) {
				openActivity(CheckAllActivity.class);
			} else if (v == bt_sleep) {
				openActivity(MapPointActivtity.class);
			} else if (v == bt_sleepday) {
			} else if (v == bt_sleepmonth) {
				UseInfoData mUserInfo = new UseInfoData();
				mUserInfo.setUserName("testuser");
				mUserInfo.setGender((byte) 0);
				mUserInfo.setWeight(132);
				String temp = "170cm";
				// Dropping the last two characters of "170cm" leaves "170", parsed as 170. The
				// byte cast then holds it in signed form: 170 − 256 = −86.
				int h = Integer.parseInt(temp.substring(0, temp.length() - 2));
				mUserInfo.setHeight((byte) h);
				int birthday = 19890102;
				// Concatenating with "" turns the int into its decimal string, the type
				// setUserAgeDate takes.
				mUserInfo.setUserAgeDate(birthday + "");
				UseInfoDB.getInstance(context).udapterData(mUserInfo,
						new DBListener<Long>() {

							@Override
							public void restult(Long result) {
								CustomeToast.createToastConfig().showToast(
										context, "个人信息设置成功");
							}
						});

			} else if (v == bt_goal) {
				SetGoalInfo info = new SetGoalInfo();
				info.setGoalSteps(12200);
				info.setGoalTotalTime(1222);
				GoalStepDB.getIntance(context).insertData(info,
						new DBListener<Long>() {

							@Override
							public void restult(Long result) {
								CustomeToast.createToastConfig().showToast(
										context, "GoalStepDB设置成功");
							}
						});

			} else if (v == bt_setNote) {
			} else if (v == bt_device) {
				DeviceInfo info = new DeviceInfo("78:80:c7", "1.2.5", 80);
				DeviceDB.getIntance(context).udapterData(info,
						new DBListener<Long>() {

							@Override
							public void restult(Long result) {
								CustomeToast.createToastConfig().showToast(
										context, "DeviceInfo设置成功");
							}
						});

			}
		}
	};

	private void openActivity(Class<?> cls) {
		// Explicit intent naming the target class, started from this activity.
		startActivity(new Intent(TestActivity.this, cls));
	}

}
