/*
 * A test screen that drives the sleep tables through SleepAllDB. Each button on the shared layout
 * either inserts SleepInfo rows or runs one query, and every result comes back through a
 * DBListener callback that shows it in an AlertDialog. onCreate binds the views and then attaches
 * one shared click listener, which tells the buttons apart by reference. The mutable time field is
 * the only state shared between clicks: the batch insert advances it and the queries read it.
 */
package com.huawei.aw600.test.dbactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.test.dialogView;

import java.util.ArrayList;
import java.util.List;

public class SleepAllActivity extends Activity {

	SleepAllDB allDB;
	Context instance;
	TextView tv;
	dialogView<SportInfo> dialogView;
	private Button alone_inst;
	private Button all_inst;
	private Button btn_selectinfo_onday;// 查询当天的数据
	private Button btn_allinfo;// 数据表中的所有数据
	private Button btn_dayinfo;// 查询当天的数据
	private Button btn_daysport;
	private Button btn_day_month;
	private Button btn_dayAll;// 查询日统计所有数据
	private Button btn_month;// 查询当月的数据
	private Button btn_monthall;// 查询月统计所有数据

	/**
	 * Start timestamp, held as a long but narrowed to int by each setTime call. It is never reset,
	 * so its value carries over between clicks for the life of the activity.
	 */
	long time = 1446191520;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the sport test layout; init then replaces its title text with the sleep label.
		setContentView(R.layout.test_sport_all);
		instance = this;
		// init must run before setOclikListere, which dereferences every button field; swapping
		// the two calls would throw a NullPointerException.
		init();
		setOclikListere();
	}

	private void setOclikListere() {
		alone_inst.setOnClickListener(listener);
		all_inst.setOnClickListener(listener);
		btn_selectinfo_onday.setOnClickListener(listener);
		btn_allinfo.setOnClickListener(listener);
		btn_dayinfo.setOnClickListener(listener);
		btn_daysport.setOnClickListener(listener);
		btn_day_month.setOnClickListener(listener);
		btn_dayAll.setOnClickListener(listener);
		btn_month.setOnClickListener(listener);
		btn_monthall.setOnClickListener(listener);
	}

	private void init() {
		tv = (TextView) findViewById(R.id.layout_title);
		tv.setText("睡眠数据表");
		alone_inst = (Button) findViewById(R.id.alone_inst);
		all_inst = (Button) findViewById(R.id.all_inst);
		btn_selectinfo_onday = (Button) findViewById(R.id.btn_selectinfo_onday);
		btn_allinfo = (Button) findViewById(R.id.btn_allinfo);
		btn_dayinfo = (Button) findViewById(R.id.btn_dayinfo);
		btn_daysport = (Button) findViewById(R.id.btn_daysport);
		btn_day_month = (Button) findViewById(R.id.btn_day_month);
		btn_dayAll = (Button) findViewById(R.id.btn_dayAll);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_monthall = (Button) findViewById(R.id.btn_monthall);

	}

	/**
	 * Created by the field initializer during construction, so it already exists when onCreate
	 * attaches it. Branches compare the clicked view by identity, and btn_daysport and
	 * btn_day_month match but do nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			if (alone_inst == v) {
				// 单独
				allDB = new SleepAllDB(instance);
				SleepInfo info = new SleepInfo();
				info.setSleepType(1);
				// Uses time as it stands, without advancing it, so repeated single inserts carry
				// the same timestamp.
				info.setTime((int) time);
				allDB.insertSleepInfoData(info, new DBListener<String>() {

					@Override
					public void restult(String t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查明细表所有数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});
				// 多条数据
			} else if (all_inst == v) {
				// Builds 15 rows in three blocks of five, with sleep types 1, 2 and 3, each 60
				// past the previous one. Starting from 1446191520, the rows run from +60 to +900
				// and time ends 900 higher, so a second click continues from there.
				List<SleepInfo> infos = new ArrayList<>();
				for (int i = 0; i < 5; i++) {
					time += 60;
					allDB = new SleepAllDB(instance);
					SleepInfo info = new SleepInfo();
					info.setSleepType(1);
					info.setTime((int) time);
					infos.add(info);
				}

				for (int i = 0; i < 5; i++) {
					time += 60;
					allDB = new SleepAllDB(instance);
					SleepInfo info = new SleepInfo();
					info.setSleepType(2);
					info.setTime((int) time);
					infos.add(info);
				}
				for (int i = 0; i < 5; i++) {
					time += 60;
					allDB = new SleepAllDB(instance);
					SleepInfo info = new SleepInfo();
					info.setSleepType(3);
					info.setTime((int) time);
					infos.add(info);
				}

				SleepAllDB allDB2 = new SleepAllDB(instance);

				// The whole list goes to a single insertSleepInfoList call, and its string result
				// is shown as it is.
				allDB2.insertSleepInfoList(infos, new DBListener<String>() {

					@Override
					public void restult(String t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("插入明细表多条数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();

					}
				});

			} else if (btn_selectinfo_onday == v) {
				// 查询当天的数据
				SleepAllDB allDB2 = new SleepAllDB(instance);
				// Queries with the current time, so after a batch insert this uses the time the
				// batch ended on, not the starting value.
				allDB2.selectInfoDay(time, 1, new DBListener<SleepDayInfo>() {

					@Override
					public void restult(SleepDayInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查询一天或多天的数据明细");
						// Concatenating with an empty string turns a null result into the text
						// null rather than throwing.
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_allinfo == v) {// 查询数据表的所有数据

				SleepAllDB alldb3 = new SleepAllDB(instance);
				alldb3.selectInfoList(new DBListener<List<SleepInfo>>() {

					@Override
					public void restult(List<SleepInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查明细表所有数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_dayinfo == v) {// 查询当天的数据
				SleepAllDB alldb3 = new SleepAllDB(instance);
				// Same call and arguments as the btn_selectinfo_onday branch; only the dialog
				// title differs.
				alldb3.selectInfoDay(time, 1, new DBListener<SleepDayInfo>() {

					@Override
					public void restult(SleepDayInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查询当天数据明细");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_daysport == v) {// 无操作

			} else if (btn_day_month == v) {// 无操作

			} else if (btn_dayAll == v) {// 查询日统计所有数据
				SleepAllDB allDB2 = new SleepAllDB(instance);
				allDB2.selectDayList(new DBListener<List<SleepDayInfo>>() {

					@Override
					public void restult(List<SleepDayInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查明日统计表所有数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_month == v) {// 查询当月的数据
				SleepAllDB allDB2 = new SleepAllDB(instance);
				// Month query keyed on the same shared time value.
				allDB2.selectMonth(time, new DBListener<SleepMonthInfo>() {

					@Override
					public void restult(SleepMonthInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查询当月的数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_monthall == v) {// 查询月统计所有数据
				SleepAllDB allDB2 = new SleepAllDB(instance);
				// Returns every month row; the whole list is rendered through its toString as one
				// message.
				allDB2.selectMonthList(new DBListener<List<SleepMonthInfo>>() {

					@Override
					public void restult(List<SleepMonthInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查询月统计表中的所有数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			}
		}

	};
}
