/*
 * Shows the band's alarms, at most three, in a swipe list where each row has an on/off toggle and
 * can be swiped to delete. On every resume, initData loads the alarms from AlarmDB and sorts them
 * by id. It switches off one-time alarms whose time has passed, then hands the list to AW600Info,
 * JumpToSeverRequest and the band through sendAlarmsCommand. Deleting a row or toggling a switch
 * edits the shared alarmDatasList in place and repeats the same publish steps. mListView must
 * exist before the first initData callback, so onCreate builds it and onResume starts loading. The
 * fromClick flag lets the toggle listener tell user touches from setChecked calls made in code.
 */
package com.huawei.aw600.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aw600.bluetooth.command.AW600Command;
import com.aw600.bluetooth.message.AW600MessageType;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.view.swipemenulistview.SwipeMenu;
import com.huawei.aw600.view.swipemenulistview.SwipeMenuCreator;
import com.huawei.aw600.view.swipemenulistview.SwipeMenuItem;
import com.huawei.aw600.view.swipemenulistview.SwipeMenuListView;
import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmSetActivity extends BaseActivity {

	private final String TAG = "AlarmSetActivity";
	/**
	 * Backs both the adapter and the band command, and stays null until the first database
	 * callback assigns it.
	 */
	private List<AlarmInfo> alarmDatasList;
	private SwipeMenuListView mListView;
	/**
	 * Holds the largest stored id after initData, or 0 when there are no alarms, and is passed to
	 * AlarmAddActivity as "alarm_id".
	 */
	private int alarmId = 0;
	private RemindAlarmListAdapter aAdapter;
	private Button alarm_add_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alarm);
		aAdapter = new RemindAlarmListAdapter(this);
		alarm_add_btn = (Button) findViewById(R.id.act_alarm_add_bt);
		initDrawerView();
	}

	/**
	 * Loads the alarms from the database, switches off expired one-time
	 * alarms and sends the list to the band.
	 */
	public void initData() {
		// The query runs asynchronously, so every list-dependent step sits inside the callback
		// rather than after this call.
		AlarmDB.getInstance(this).queryAllDatas(
				new DBListener<List<AlarmInfo>>() {
					@Override
					public void restult(List<AlarmInfo> result) {
						if (result != null && result.size() > 0) {
							Collections.sort(result, comparator);
						alarmDatasList = result;
							// Three alarms disable the add button, which matches the largest count
							// that sendAlarmsCommand sends.
							if (alarmDatasList.size() >= 3) {
								alarm_add_btn.setEnabled(false);
							} else {
								alarm_add_btn.setEnabled(true);
							}
							// The list is sorted ascending by id, so the last element carries the
							// largest id.
							alarmId = alarmDatasList.get(
									alarmDatasList.size() - 1).getId();

						for (int i = 0; i < alarmDatasList.size(); i++) {
								int currentTime = (int) (System
										.currentTimeMillis() / 1000);
							LogUtils.e(TAG, "initData \u5f00\u5173 = "
									+ alarmDatasList.get(i).getAlarmSwitch());
							// Only one-time alarms (daysOfWeek 0) expire; for example, utcTime
							// 1000 with a current time of 1500 seconds sets the switch to 0 in
							// memory, while repeating alarms keep their switch.
							if (currentTime >= alarmDatasList.get(i).getUtcTime() && alarmDatasList.get(i).getDaysOfWeek() == 0) {
								alarmDatasList.get(i).setAlarmSwitch((byte) 0);
								LogUtils.e(TAG, "initData \u5f00\u5173 2 = "
										+ alarmDatasList.get(i).getAlarmSwitch());
								}
							}
						} else {
							alarmDatasList = new ArrayList<AlarmInfo>();
							alarmId = 0;
						}
						saveAlamTime();
						// The adapter is attached only here because getCount reads alarmDatasList,
						// which is null before this callback assigns it.
						mListView.setAdapter(aAdapter);
						AW600Info.getInstance().setAlarmListInfos(
								alarmDatasList);

						JumpToSeverRequest.getInstance().jumpToSetUser(
								AlarmSetActivity.this);
						// Sends the list after the in-memory expiry pass, so switches cleared
						// above reach the band as off.
						sendAlarmsCommand();
						}
					});
	

	}

	/**
	 * Orders alarms ascending by id; list position then maps to the band slot order in
	 * sendAlarmsCommand.
	 */
	private Comparator<AlarmInfo> comparator = new Comparator<AlarmInfo>() {

		@Override
		public int compare(AlarmInfo lhs, AlarmInfo rhs) {
			return lhs.getId() - rhs.getId();
		}

	};

	private void initDrawerView() {
		mListView = (SwipeMenuListView) findViewById(R.id.act_alarm_listview);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the delete item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(dp2px(70));
				// set item title
				openItem.setTitle(getString(R.string.act_alarm_del));
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The creator adds a single item, so index 0 is the delete action.
						switch (index) {
						case 0:
							LogUtil.e(TAG, "click 0");
							// position indexes alarmDatasList directly, because the adapter rows
							// follow the list order.
							AlarmInfo aInfo = alarmDatasList.get(position);
							// The database delete runs asynchronously with an empty callback, and
							// the row is removed from the list at once without waiting for it.
							AlarmDB.getInstance(AlarmSetActivity.this)
									.deleteAlarm(aInfo.getId(),
											aInfo.getFromDevice(),
											new DBListener<Integer>() {
												@Override
												public void restult(
														Integer result) {
												}
											});
							alarmDatasList.remove(position);
							if (alarmDatasList.size() >= 3) {
								alarm_add_btn.setEnabled(false);
							} else {
								alarm_add_btn.setEnabled(true);
							}
							// Resends the remaining alarms, so the band slots shift to close the
							// gap left by the deleted alarm.
							sendAlarmsCommand();
							saveAlamTime();
							AW600Info.getInstance().setAlarmListInfos(
									alarmDatasList);

							JumpToSeverRequest.getInstance().jumpToSetUser(
									AlarmSetActivity.this);
							aAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});
		mListView
				.setOnItemClickListener(new SwipeMenuListView.OnItemClickListener() {
					@Override
					public boolean onItemClick(int arg2) {
						Intent intent = new Intent(AlarmSetActivity.this,
								AlarmAddActivity.class);
						AlarmInfo aInfo = new AlarmInfo();
						aInfo = alarmDatasList.get(arg2);
						// Overwrites alarmId with the clicked alarm's id; the next onResume runs
						// initData, which resets it to the largest id.
						alarmId = aInfo.getId();
						intent.putExtra("alarm_id", alarmId);
						intent.putExtra("alarm", aInfo);
						// true marks an edit of an existing alarm, and the add button passes
						// false.
						intent.putExtra("alarm_del", true);
						startActivity(intent);
						return false;
					}
				});

	}

	/**
	 * Converts density-independent pixels for the current screen, e.g. 70 dp at density 2.0 gives
	 * 140 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * view onclick action in this activity
	 */
	public void onViewClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.act_alarm_back:
			finish();
			break;
		// Passes the current alarmId, which is the largest stored id or 0 when the list is empty.
		case R.id.act_alarm_add_bt:
			Intent intent = new Intent(AlarmSetActivity.this,
					AlarmAddActivity.class);
			intent.putExtra("alarm_id", alarmId);
			intent.putExtra("alarm_del", false);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// set when the user touches a toggle, so that programmatic setChecked calls are ignored
	boolean fromClick = false;

	/**
	 * Formats the time of the first alarm as HH:mm.
	 * */
	public void saveAlamTime() {
		String alarmTime;
		// An empty list formats nothing; otherwise hour 7 and minute 5 become "07:05" through the
		// zero padding below.
		if (alarmDatasList.size() > 0) {
			int alamTimeHour = alarmDatasList.get(0).getHour();
			int alamTimeMinute = alarmDatasList.get(0).getMinute();
			String hour = "" + alamTimeHour;
			String Minute = "" + alamTimeMinute;
			if (alamTimeHour < 10) {
				hour = "0" + alamTimeHour;
			}
			if (alamTimeMinute < 10) {
				Minute = "0" + alamTimeMinute;
			}
			alarmTime = (hour.trim()) + ":" + (Minute.trim());
		}
	}

	/**
	 * Builds the text for the repeat days; bit 0 is Sunday, bits 1 to 6 are
	 * Monday to Saturday.
	 */
	public String setDaysOfWeek(byte daysInWeek) {
		StringBuilder daysOfWeek = new StringBuilder("");
		boolean isWorkDays = true;
		boolean isRestDays =false;
		// 0 means a one-time alarm and gets the single label instead of any day names.
		if (daysInWeek == 0) {
			daysOfWeek.append(getString(R.string.act_alarm_single));
		} else {
			// Each weekday bit either appends its label or clears isWorkDays, so isWorkDays stays
			// true only when all of Monday to Friday (mask 0x3E) are set.
			if ((daysInWeek & 0x02) == 0x02) {
				daysOfWeek.append(getString(R.string.act_alarm_mon)).append(" ");
			} else {
				isWorkDays = false;
			}
			if ((daysInWeek & 0x04) == 0x04) {
				daysOfWeek.append(getString(R.string.act_alarm_tue)).append(" ");
			} else {
				isWorkDays = false;
			}
			if ((daysInWeek & 0x08) == 0x08) {
				daysOfWeek.append(getString(R.string.act_alarm_wed)).append(" ");
			} else {
				isWorkDays = false;
			}
			if ((daysInWeek & 0x10) == 0x10) {
				daysOfWeek.append(getString(R.string.act_alarm_thu)).append(" ");
			} else {
				isWorkDays = false;
			}
			if ((daysInWeek & 0x20) == 0x20) {
				daysOfWeek.append(getString(R.string.act_alarm_fri)).append(" ");
			} else {
				isWorkDays = false;
			}
			// With all five workdays set, the five day labels are replaced by the single weekday
			// label.
			if (isWorkDays) {
				daysOfWeek.delete(0, daysOfWeek.length());
				daysOfWeek.append(getString(R.string.act_alarm_weekday)).append(
						" ");
			}

			// Weekend means both bit 0 (Sunday) and bit 6 (Saturday) are set; both comparisons are
			// evaluated before they are combined.
			isRestDays = (daysInWeek & 0x01) == 0x01 & (daysInWeek & 0x40) == 0x40;
			if (isRestDays) {
				daysOfWeek.append(getString(R.string.act_alarm_weekend)).append(
						" ");
			} else {
				if ((daysInWeek & 0x40) == 0x40) {
					daysOfWeek.append(getString(R.string.act_alarm_sat)).append(
							" ");
				}
				if ((daysInWeek & 0x01) == 0x01) {
					daysOfWeek.append(getString(R.string.act_alarm_sun)).append(
							" ");
				}
			}
			// For 0x7F (every day) both flags are true, so the text becomes the weekend label
			// followed by the weekday label. For 0x42 it is "Mon Sat " with a trailing space.
			if (isWorkDays && isRestDays) {
				daysOfWeek.delete(0, daysOfWeek.length());
				daysOfWeek.append(getString(R.string.act_alarm_weekend))
						.append(" ")
						.append(getString(R.string.act_alarm_weekday));
			}
		}

		return daysOfWeek.toString();
	}

	public class RemindAlarmListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mLayoutInflater;

		public RemindAlarmListAdapter(Context context) {
			this.context = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alarmDatasList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmDatasList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids shift after a deletion.
			return position;
		}

		/**
		 * Set from the toggle's tag inside the change listener, so it names the row whose switch
		 * changed.
		 */
		int index;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled, so a reused convertView keeps its holder in the tag and only the
			// data binding below is redone.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(AlarmSetActivity.this)
						.inflate(R.layout.listview_item_alarm_time, null);

				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.describle = (TextView) convertView
						.findViewById(R.id.describle);
				holder.alarmDays = (TextView) convertView
						.findViewById(R.id.alarm_days);
				holder.sbAlarm = (ToggleButton) convertView
						.findViewById(R.id.aram_remind_time_tbtn);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position is stored on the toggle because recycled views move between rows; the
			// listener reads this tag and not a captured index.
			holder.sbAlarm.setTag(position);
			LogUtils.d("AlarmSetActivity", "=====" + position);
			holder.getItemDate(holder, alarmDatasList, position);
			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView describle;
			TextView alarmDays;

			ToggleButton sbAlarm;

			public void getItemDate(final ViewHolder holder,
					List<AlarmInfo> alarmDatas, final int position) {
				String alarmTime = "";
				String hour = "";
				String minute = "";
				if (alarmDatas.get(position).getHour() < 10) {
					hour = "0" + alarmDatas.get(position).getHour();
				} else {
					hour = "" + alarmDatas.get(position).getHour();
				}

				if (alarmDatas.get(position).getMinute() < 10) {
					minute = "0" + alarmDatas.get(position).getMinute();
				} else {
					minute = "" + alarmDatas.get(position).getMinute();
				}
				alarmTime = hour + ":" + minute;

				time.setText(alarmTime);
				describle.setText(alarmDatas.get(position).getNotification());
				alarmDays.setText(setDaysOfWeek(alarmDatas.get(position)
						.getDaysOfWeek()));

				LogUtils.e(TAG, "initData \u5f00\u5173 3 = "
						+ alarmDatasList.get(position).getAlarmSwitch());

				// Listeners are removed before setChecked so that the recycled row's old listener
				// does not treat this binding as a user change.
				holder.sbAlarm.setOnCheckedChangeListener(null);
				holder.sbAlarm.setOnTouchListener(null);

				if (alarmDatas.get(position).getAlarmSwitch() == 1) {
					sbAlarm.setChecked(true);
				} else {
					sbAlarm.setChecked(false);
				}

				// Returning false lets the toggle still handle the touch; the flag only marks that
				// the next check change comes from the user.
				holder.sbAlarm.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						fromClick = true;
						LogUtils.e(TAG, "onTouch fromClick = " + fromClick);
						return false;
					}
				});

				holder.sbAlarm
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								index = (Integer) (buttonView.getTag());
								if (isChecked && fromClick) {
									// Round-trips the current time through a yyyyMMdd string to
									// drop the time of day, giving the start of today in seconds.
									int todayStartTime = (int) (DateConvertUtils
											.convertUserToUTCMill(
													DateConvertUtils
															.convertUTCToUser(
																	System.currentTimeMillis(),
																	"yyyyMMdd"),
													"yyyyMMdd") / 1000);
									int currentTime = (int) (System
											.currentTimeMillis() / 1000);
									int alarmUTC = alarmDatasList
											.get(index)
											.getUtcTime();
									// A one-time alarm whose time falls between midnight and now
									// has already passed today, so it is forced back off. The
									// setChecked below fires this listener again while fromClick
									// is still true, so that nested call also stores switch 0,
									// saves and resends before this call continues.
									if (alarmDatasList.get(index).getDaysOfWeek() == 0
											&& alarmUTC <= currentTime
											&& alarmUTC >= todayStartTime) {
										alarmDatasList
												.get(index)
												.setAlarmSwitch((byte) 0);
										holder.sbAlarm.setChecked(false);
										CustomeToast.createToastConfig().showToast(
												AlarmSetActivity.this,
												getString(R.string.act_alarm_out_time));
									} else if (alarmDatasList.get(index)
											.getDaysOfWeek() == 0
											&& alarmUTC < todayStartTime) {
										alarmDatasList
												.get(index)
												.setAlarmSwitch((byte) 1);
										// move a past one-time alarm to its next occurrence
										String hour = alarmDatasList.get(index)
												.getHour() + "";
										String Minute = alarmDatasList.get(
												index).getMinute()
												+ "";
										if (alarmDatasList.get(index).getHour() < 10) {
											hour = "0" + hour;
										}
										if (alarmDatasList.get(index)
												.getMinute() < 10) {
											Minute = "0" + Minute;
										}
										String currentDay = DateConvertUtils
												.convertUTCToUser(
														System.currentTimeMillis(),
														"yyyyMMdd");
										int alarmTime = (int) (DateConvertUtils
												.convertUserToUTCMill(
														currentDay + hour
																+ Minute,
														"yyyyMMddHHmm") / 1000);
										// If today's HH:mm has already passed, the alarm moves to
										// the same time tomorrow; for example, 07:05 checked at
										// 09:00 gets today's 07:05 plus 86400 seconds.
										if (alarmTime <= currentTime) {
											alarmTime += 24 * 60 * 60;
										}
										alarmDatasList.get(index).setUtcTime(
												alarmTime);
									} else {
										alarmDatasList
												.get(index)
												.setAlarmSwitch((byte) 1);
									}
									// The whole list is written back, not just the changed row.
									AlarmDB.getInstance(context).insertDataSet(
											alarmDatasList,
											new DBListener<Long>() {
												@Override
												public void restult(Long result) {
													AW600Info
															.getInstance()
															.setAlarmListInfos(
																	alarmDatasList);
													JumpToSeverRequest
															.getInstance()
															.jumpToSetUser(
																	AlarmSetActivity.this);
												}
											});
								} else {
									LogUtils.e(TAG, "onCheckedChanged fromClick = "
											+ fromClick);
									// Unchecks are only stored when the user made them; other
									// changes that reach this listener only fall through to the
									// resend below.
									if (fromClick) {
										alarmDatasList
												.get(index)
												.setAlarmSwitch((byte) 0);
										AlarmDB.getInstance(context)
												.insertDataSet(alarmDatasList,
														new DBListener<Long>() {
															@Override
															public void restult(
																	Long result) {
																JumpToSeverRequest
																		.getInstance()
																		.jumpToSetUser(
																				AlarmSetActivity.this);
															}
														});
									}
								}
								// Runs for every change that reaches this listener, user-made or
								// not, so the band always gets the current switches.
								sendAlarmsCommand();
								// Reset after each change so a later setChecked from code is not
								// taken as a touch.
								fromClick = false;
							}
						});
			}
		}
	}

	@Override
	protected void onResume() {
		// initData returns before its query finishes, so this command is sent without waiting for
		// the alarm list.
		initData();
		AW600Command.sendCommand(new byte[] {
				AW600MessageType.RESPONE_BAND_SETTING.getByte()
		});
		super.onResume();
	}

	private void sendAlarmsCommand() {

		// Slots beyond the list size are sent as null; list position 0 to 2 maps to the first to
		// third argument.
		if (alarmDatasList == null || alarmDatasList.size() == 0) {
			AW600Command.sendAlarms(this, null, null, null);
		} else if (alarmDatasList.size() == 1) {
			AW600Command.sendAlarms(this,
					alarmDatasList.get(0).getCommandBytes(), null, null);
		} else if (alarmDatasList.size() == 2) {
			AW600Command.sendAlarms(this,
					alarmDatasList.get(0).getCommandBytes(), alarmDatasList
							.get(1).getCommandBytes(), null);
		} else if (alarmDatasList.size() == 3) {
			AW600Command.sendAlarms(this,
					alarmDatasList.get(0).getCommandBytes(), alarmDatasList
							.get(1).getCommandBytes(), alarmDatasList.get(2)
							.getCommandBytes());
		}
	}

}
