/*
 * A test screen that exercises SportAllDB, obtained through getInstance on each click, against the
 * detail, daily and monthly sport tables. One shared click listener picks a branch by comparing
 * the clicked view: the first two buttons write SportInfo rows, and most of the rest run queries.
 * Each result arrives in a DBListener callback that builds an AlertDialog. The time field is
 * shared across clicks, so the batch write pushes it forward and the queries read its current
 * value. Several branches also log the elapsed milliseconds between issuing a query and receiving
 * its callback.
 */
package com.huawei.aw600.test.dbactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.huawei.aw600.test.dialogView;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SportAllAvcitity extends Activity {

	Context instance;
	dialogView<SportInfo> dialogView;
	private Button alone_inst;
	private Button all_inst;
	private Button btn_selectinfo_onday;// 查询当天的数据
	private Button btn_allinfo;// 数据表中的所有数据
	private Button btn_dayinfo;// 查询当天的数据
	private Button btn_daysport;// 查询当天的数据
	private Button btn_day_month;
	private Button btn_dayAll;// 查询日统计所有数据
	private Button btn_month;// 查询当月的数据
	private Button btn_monthall;// 查询月统计所有数据

	/**
	 * Start timestamp, kept as a long, cast to int in every setTime call, and never reset while
	 * the activity lives.
	 */
	long time = 1443643560;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the sleep screen; here the title is left as the layout defines it.
		setContentView(R.layout.test_sport_all);
		instance = this;
		// init has to come first, because setOclikListere calls setOnClickListener on each button
		// field and would hit null otherwise.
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
	 * Assigned during construction, before onCreate runs. btn_day_month matches but has no action.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			if (alone_inst == v) {
				// 单独
				SportAllDB updtere = SportAllDB.getInstance(instance);
				// A single row of type 1, with 123 for the other three constructor values, written
				// at the current time without advancing it.
				SportInfo info = new SportInfo(1, 123, 123, 123);
				info.setTime((int) time);
				updtere.udpteSportAloneData(info, new DBListener<String>() {

					@Override
					public void restult(String t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("  " + t);
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

				// 多条数据
			} else if (all_inst == v) {

				SportAllDB updtere = SportAllDB.getInstance(instance);
				List<SportInfo> infos = new ArrayList<>();
				// Three blocks of 50 rows with types 1, 2 and 3. Within each block the other three
				// values run from 220 to 269, and every row is 60 after the previous one, so one
				// click advances time by 150 × 60 = 9000.
				for (int i = 0; i < 50; i++) {

					time += 60;
					SportInfo info = new SportInfo(1, i + 220, i + 220, i + 220);
					info.setTime((int) time);
					// Only the type-1 block sets the upload flag explicitly; the other 100 rows
					// keep whatever the SportInfo constructor leaves.
					info.setIsisUpload(false);
					infos.add(info);
				}

				for (int i = 0; i < 50; i++) {

					time += 60;
					SportInfo info = new SportInfo(2, i + 220, i + 220, i + 220);
					info.setTime((int) time);
					infos.add(info);
				}

				for (int i = 0; i < 50; i++) {

					time += 60;
					SportInfo info = new SportInfo(3, i + 220, i + 220, i + 220);
					info.setTime((int) time);
					infos.add(info);
				}
				updtere.udpteSportSet(infos, new DBListener<String>() {

					@Override
					public void restult(String t) {
						AlertDialog.Builder builders = new AlertDialog.Builder(instance);
						builders.setTitle("  " + t);
						builders.setMessage(t + "");
						builders.setPositiveButton("确定", null);
						builders.show();

					}
				});

				// The daily-list query is issued straight after udpteSportSet, without waiting for
				// its listener. Each callback opens its own dialog, so one click can produce two.
				updtere.selectSportDayData(new DBListener<List<SportDayInfo>>() {

					@Override
					public void restult(List<SportDayInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查日统计所有数据");
						// A null list still shows the titled dialog, with no items and only the
						// button.
						if (t != null) {
							String[] bt = new String[t.size()];
							for (int i = 0; i < t.size(); i++) {
								// Each entry is numbered from 1 with a day label, followed by that
								// row's toString. setItems gets the same array on every pass, and
								// the last call comes after the final element is filled.
								bt[i] = "第" + (i + 1) + "天 \n" + t.get(i).toString();
								builder.setItems(bt, null);
							}
						}
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_selectinfo_onday == v) {
				// 查询当天的数据
				SportAllDB updtere = SportAllDB.getInstance(instance);
				
				updtere.selecetSportInfoList(time, 1, new DBListener<List<SportInfo>>() {

					@Override
					public void restult(List<SportInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查明细表当天（多天）");
						// Both setPositiveButton and show sit inside this check, so a null result
						// opens no dialog at all.
						if (t != null) {
							String[] bt = new String[t.size()];
							for (int i = 0; i < t.size(); i++) {
								bt[i] = "第" + (i + 1) + "天 \n" + t.get(i).toString();
								builder.setItems(bt, null);
							}
							builder.setPositiveButton("确定", null);
							builder.show();
						}
					}

				});
			} else if (btn_allinfo == v) {// 查询数据表的所有数据
				SportAllDB updtere = SportAllDB.getInstance(instance);
				// Read before the query is issued and subtracted from the callback's own clock
				// reading, so the figure covers the query plus the wait for the callback; for
				// example, 1000 and 1350 log 350. Nothing is logged when the list is null.
				long sp = System.currentTimeMillis();
				updtere.selectAllSportInfo(new DBListener<List<SportInfo>>() {
					
					@Override
					public void restult(List<SportInfo> t) {

						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查明细表所有数据");
						if (t != null) {
							String[] bt = new String[t.size()];
							for (int i = 0; i < t.size(); i++) {
								bt[i] = "第" + (i + 1) + "天 \n" + t.get(i).toString();
								builder.setItems(bt, null);
							}

							builder.setPositiveButton("确定", null);
							builder.show();
							long sh = System.currentTimeMillis();
							
							LogUtils.d("slal", "查明细表所有数据" + "的耗时（sh - sp）=" + (sh - sp));
						}
					}
				});
			} else if (btn_dayinfo == v) {// 查询当天的数据
				 SportAllDB updtere = SportAllDB.getInstance(instance);
				 // The elapsed time from here to the callback is logged as sl minus al, after the
				 // dialog is shown.
				 long al = System.currentTimeMillis();
			 updtere.selectSportDay(time, 1, new DBListener<SportDayInfo>() {
			
			 @Override
			 public void restult(SportDayInfo t) {
			 AlertDialog.Builder builder = new
				 AlertDialog.Builder(instance);
			 builder.setTitle("查明细表当天或多天的汇总");
			 builder.setMessage(t + "");
			
			 builder.setPositiveButton("确定", null);
			 builder.show();
				long sl = System.currentTimeMillis();
					LogUtils.d("slal", "sl" + "-al;=" + (sl - al));
			 
			 }
			
			 });

			} else if (btn_daysport == v) {// 日统计表查询当天的数据
				SportAllDB updtere = SportAllDB.getInstance(instance);
				// Looks up the daily-statistics row for the current time value.
				updtere.selectSportDayData(time, new DBListener<SportDayInfo>() {

					@Override
					public void restult(SportDayInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查日统计当天数据");
						builder.setMessage(t + "");

						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_day_month == v) {// 无操作

			} else if (btn_dayAll == v) {// 查询日统计所有数据
				SportAllDB updtere = SportAllDB.getInstance(instance);
				// Runs the single-day query and then the full daily list, so one click opens two
				// dialogs, one from each callback.
				updtere.selectSportDayData(time, new DBListener<SportDayInfo>() {

					@Override
					public void restult(SportDayInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查日统计当天数据");
						builder.setMessage(t + "");

						builder.setPositiveButton("确定", null);
						builder.show();
						LogUtils.d("slalvx", "（查日统计所有数据）ldays" + "-lday=查日统计当天数据22");
					}
				});
				// Read after the first query has been issued, so the logged difference times only
				// the second query.
				long lday = System.currentTimeMillis();
				SportAllDB updtere2 = SportAllDB.getInstance(instance);
				updtere2.selectSportDayData(new DBListener<List<SportDayInfo>>() {

					@Override
					public void restult(List<SportDayInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查日统计所有数据");

						if (t != null) {

							String[] bt = new String[t.size()];
							for (int i = 0; i < t.size(); i++) {
								bt[i] = "第" + (i + 1) + "天 \n" + t.get(i).toString();
								builder.setItems(bt, null);
							}
							// Logged only when the list is non-null; a null list still shows the
							// dialog, but without timing output.
							long ldays = System.currentTimeMillis();
							LogUtils.d("slalvx", "（查日统计所有数据）ldays" + "-lday=11" + (ldays - lday));
						}
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_month == v) {// 查询当月的数据
				SportAllDB dbUpdtere = SportAllDB.getInstance(instance);
				// Monthly-statistics query keyed on the current time value.
				dbUpdtere.selectSportMonthData(time, new DBListener<SportMonthInfo>() {

					@Override
					public void restult(SportMonthInfo t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查月统计当月数据");
						builder.setMessage(t + "");
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			} else if (btn_monthall == v) {// 查询月统计所有数据
				SportAllDB dbUpdtere = SportAllDB.getInstance(instance);
				dbUpdtere.selectSportMonthList(new DBListener<List<SportMonthInfo>>() {

					@Override
					public void restult(List<SportMonthInfo> t) {
						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle("查月统计所有数据");
						// Items are added only for a non-empty list; otherwise the dialog opens
						// with just its title and button. Entries are numbered from 1 with a month
						// label.
						if (t != null && t.size() > 0) {
							String[] bt = new String[t.size()];
							for (int i = 0; i < t.size(); i++) {
								bt[i] = "第" + (i + 1) + "月 \n" + t.get(i).toString();
								builder.setItems(bt, null);
							}
						}
						builder.setPositiveButton("确定", null);
						builder.show();
					}
				});

			}
		}
	};
}
