/*
 * Shows a month-by-month history of sport (steps or calories) and sleep data in two charts, plus a
 * dialog for sharing the screen. initData fetches monthly sport and sleep records from
 * HealthDatasManagerUtils and sorts them. It then builds two index-aligned lists with one entry
 * per month, from the earliest record to the current month, and fills gaps with empty records. The
 * shared index currentMonth and the shared calendar decide which month both charts draw; the
 * previous and next handlers move the index and showView redraws. The fields type and isStepView
 * pick the sport series (total, walk or run, in steps or kcal), and the share flow hides and
 * restores parts of the layout around calls to ShareSdkUtil.
 */
package com.huawei.aw600.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.map.utils.ShareSdkUtil;
import com.huawei.aw600.R;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.utils.Utils;
import com.huawei.aw600.view.SleepMonthChartView;
import com.huawei.aw600.view.SportMonthChartView;
import com.huawei.aw600.view.SportMonthChartView.RectColorType;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as View.OnClickListener for the share dialog's targets and as IWeiboHandler.Response for
 * share results.
 */
public class DetailMonthActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * Gates most of the SD-card log writes in initData; some writes there run regardless of this
	 * flag.
	 */
	boolean isDebug = true;
	private final String TAG = "DetailMonthActivity";

	TextView aveSleepTimeTextView;
	TextView aveNumberTextView;
	TextView dateTextView;
	ImageView totalImageView, walkImageView, runImageView;
	TextView stepTextView, kcalTextView;
	SportMonthChartView sportMonthChartView;
	SleepMonthChartView sleepMonthChartView;

	/**
	 * Month label text, formatted "yyyy年MM月" when CommonUtils.isChinaFont is true and "yyyy-MM"
	 * otherwise.
	 */
	String currentMonthStr;
	/**
	 * currentMonth indexes both mMonthSportDates and mMonthSleepDatas; monthCount is the sport
	 * list's size and bounds the next button.
	 */
	int currentMonth = 0, monthCount = 0;
	/**
	 * True charts the step series, false the calorie series; only showStepView and showKcalView
	 * change it.
	 */
	boolean isStepView = true;

	/**
	 * Which sport series is charted; holds one of the three constants below, set by showTotalView,
	 * showWalkView and showRunView.
	 */
	int type = 1;
	final int TOTAL_TYPE = 1;
	final int WALK_TYPE = 2;
	final int RUN_TYPE = 3;

	TextView monthShare;
	private View shareFrom;
	private LinearLayout monthLayout;

	private ImageView shareMonthWechat;
	private TextView shareMonthWechatTv;

	private ImageView shareMonthWechatment;
	private TextView shareMonthWechatmentTv;

	private ImageView shareMonthWeibo;
	private TextView shareMonthWeiboTv;

	private Button monthShareDialogCancel;

	/**
	 * Rebuilt on each showShareDialog call; onClick dismisses whichever instance is current, and
	 * the share buttons only get listeners once it exists.
	 */
	Dialog dialog;
	
	private ShareSdkUtil shareSdkUtil;

	/**
	 * Shared with both charts: initView sets it to now, and each month change sets it to that
	 * month's start before showView passes it on.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Defaults only; onCreate replaces both with the stored targets, which are then handed to the
	 * sport chart as its target line for steps or kcal.
	 */
	int stepTarget = 10000;
	int kcalTarget = 324;
	/**
	 * After initData both lists hold one entry per month in ascending order and have equal length,
	 * so a single index selects the same month in each.
	 */
	List<SleepMonthInfo> mMonthSleepDatas;
	List<SportMonthInfo> mMonthSportDates;

	/**
	 * Locale.US fixes the decimal separator to a dot, so a value renders as 123.4 and never as
	 * 123,4 on devices using a comma locale.
	 */
	DecimalFormat dfDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_detail_month);
		stepTarget = SharedPreferencesUtils.getSharedIntData(this, SharedPreferencesUtils.SPORT_TARGET_STEP);
		kcalTarget = SharedPreferencesUtils.getSharedIntData(this, SharedPreferencesUtils.SPORT_TARGET_CAL);
		LogUtils.e(TAG, " stepTarget = " + stepTarget + " kcalTarget = "+kcalTarget);
		initView();
		initData();
		// Only a recreated activity, one with saved state present, sets up the Weibo handler here.
		if (savedInstanceState != null) {
			shareSdkUtil.creatWeibo(this, this);
		}
	}

	/**
	 * Sorts both sources, finds their combined month range, stretches it to the current month,
	 * then walks month by month, pairing each month with a record or an empty placeholder; finally
	 * it opens on the newest month.
	 */
	private void initData() {
		List<SportMonthInfo> tempSportMonthInfos = HealthDatasManagerUtils.getInstance().getSportDatasMonthInfos();
		List<SleepMonthInfo> tempSleepMonthInfos = HealthDatasManagerUtils.getInstance().getSleepDatasMonthInfos();
		if (isDebug) {
			if (tempSportMonthInfos != null) {
				LogUtils.writeToSD(TAG, "0", "", "tempSportMonthInfos size  = " + tempSportMonthInfos.size(),
						10000);
			}
			if (tempSleepMonthInfos != null) {
				LogUtils.writeToSD(TAG, "0", "", "tempSleepMonthInfos size  = " + tempSleepMonthInfos.size(),
						10000);
			}
		}
		// Zero stands for "no data" in both range bounds, and the tests below rely on that.
		int startSleepMonthTime = 0;
		int endSleepMonthTime = 0;

		// 找到需要显示的睡眠时间的最大和最小月份
		if (tempSleepMonthInfos != null && tempSleepMonthInfos.size() > 0) {
			// Sorts ascending by getTime, so index 0 holds the earliest month and the last index
			// the latest; the merge loop below depends on this order.
			Collections.sort(tempSleepMonthInfos, new Comparator<SleepMonthInfo>() {

				@Override
				public int compare(SleepMonthInfo lhs, SleepMonthInfo rhs) {
					if (lhs.getTime() > rhs.getTime()) {
						return 1;
					} else if (lhs.getTime() < rhs.getTime()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			endSleepMonthTime = tempSleepMonthInfos.get(tempSleepMonthInfos.size() - 1).getTime();
			startSleepMonthTime = tempSleepMonthInfos.get(0).getTime();
			if (isDebug) {
				LogUtils.writeToSD(TAG, "0", "",
						"startSleepMonthTime = " + startSleepMonthTime + "  endSleepMonthTime =" + endSleepMonthTime,
						10000);
			}
		}

		// 找到需要显示的测量时间的最大和最小月份
		if (tempSportMonthInfos != null && tempSportMonthInfos.size() > 0) {
			Collections.sort(tempSportMonthInfos, new Comparator<SportMonthInfo>() {

				@Override
				public int compare(SportMonthInfo lhs, SportMonthInfo rhs) {
					if (lhs.getTime() > rhs.getTime()) {
						return 1;
					} else if (lhs.getTime() < rhs.getTime()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			int tempSportEndMonthTime = tempSportMonthInfos.get(tempSportMonthInfos.size() - 1).getTime();
			int tempSportStartMonthTime = tempSportMonthInfos.get(0).getTime();
			if (isDebug) {
				LogUtils.writeToSD(TAG, "0", "", "startSportMonthTime = " + tempSportStartMonthTime
						+ "  endSportMonthString =" + tempSportEndMonthTime, 10000);
			}
			// Widens the range to cover sport too: the start becomes the earlier of the two
			// starts, the end the later of the two ends, and a zero side takes the other's value.
			// Example: sleep 201803 to 201805 and sport 201801 to 201804 give 201801 to 201805.
			if (startSleepMonthTime == 0 && tempSportStartMonthTime != 0) {
				startSleepMonthTime = tempSportStartMonthTime;
			} else if (startSleepMonthTime != 0 && tempSportStartMonthTime != 0) {
				if (tempSportStartMonthTime <= startSleepMonthTime) {
					startSleepMonthTime = tempSportStartMonthTime;
				}
			}

			if (endSleepMonthTime == 0 && tempSportEndMonthTime != 0) {
				endSleepMonthTime = tempSportEndMonthTime;
			} else if (endSleepMonthTime != 0 && tempSportEndMonthTime != 0) {
				if (tempSportEndMonthTime >= endSleepMonthTime) {
					endSleepMonthTime = tempSportEndMonthTime;
				}
			}
			if (isDebug) {
				LogUtils.writeToSD(TAG, "0", "", "final startMonthTime = " + startSleepMonthTime
						+ "  endMonthString =" + endSleepMonthTime, 10000);
			}
		}

		// With both sources empty nothing is built, and the views keep the empty current-month
		// state drawn by initView.
		if (startSleepMonthTime != 0 && endSleepMonthTime != 0) {
			// The current month as a yyyyMM integer, e.g. 201805, so it compares directly with
			// record times.
			int tempEndMonth = Integer.valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMM"));

			try {
				// In both branches that don't return, the end bound becomes the current month, so
				// months after the latest record up to now get placeholders and records later than
				// now fall outside the range. If now is before the earliest record, nothing is
				// built and both lists stay null.
				if (tempEndMonth > endSleepMonthTime) {
					endSleepMonthTime = tempEndMonth;
				} else if (tempEndMonth < startSleepMonthTime) {
					return;
				} else {
					endSleepMonthTime = tempEndMonth;
				}

				int month = DateConvertUtils.countMonths(startSleepMonthTime + "", endSleepMonthTime + "", "yyyyMM");
				if (isDebug) {
					LogUtils.writeToSD(TAG, "0", "", " the monthcount = " + month, 10000);
				}
				// The sizes are only capacity hints; the loop below adds the entries.
				mMonthSleepDatas = new ArrayList<SleepMonthInfo>(month);
				mMonthSportDates = new ArrayList<SportMonthInfo>(month);

				int sportMonthIndex = 0;
				int sleepMonthIndex = 0;
				// These two loops log each record's month regardless of isDebug.
				for (int i = 0; tempSleepMonthInfos != null && i < tempSleepMonthInfos.size(); i++) {
					String msg = "Sleep  monthNumber = " + tempSleepMonthInfos.get(i).getTime();
					LogUtils.writeToSD(TAG, "0", "", msg, 10000);
				}
				for (int i = 0; tempSportMonthInfos != null && i < tempSportMonthInfos.size(); i++) {
					String msg = "Sport  monthNumber = " + tempSportMonthInfos.get(i).getTime();
					LogUtils.writeToSD(TAG, "0", "", msg, 10000);
				}

				// Two-pointer merge: each pass adds exactly one sport entry and one sleep entry,
				// so both lists end with month entries. A source record is taken only when its
				// time equals the month being filled, and that source's index then advances;
				// otherwise a placeholder carrying only the month is added.
				for (int i = 0; i < month; i++) {
					// startSleepMonthTime * 100 + 1 turns a yyyyMM value into a yyyyMMdd date on
					// day 1, e.g. 201801 becomes 20180101; dividing the result by 100 drops the
					// day digits again.
					int nextMonth = DateConvertUtils.getNextMonth(startSleepMonthTime * 100 + 1, i) / 100;

					String msg = null;
					// sportMonthIndex <= size - 1 keeps get() in bounds once every record is
					// consumed, after which each remaining month gets a placeholder.
					if (tempSportMonthInfos != null && sportMonthIndex <= tempSportMonthInfos.size() - 1
							&& nextMonth == tempSportMonthInfos.get(sportMonthIndex).getTime()) {
						msg = "Sport add startMonth = " + startSleepMonthTime + " nextMonth = " + nextMonth;
						LogUtils.writeToSD(TAG, "0", "", msg, 10000);
						mMonthSportDates.add(tempSportMonthInfos.get(sportMonthIndex));
						sportMonthIndex++;
					} else {
						msg = "Sport new startMonth = " + startSleepMonthTime + " nextMonth = " + nextMonth;
						LogUtils.writeToSD(TAG, "0", "", msg, 10000);
						// A sport placeholder sets both time and monthTime, while the sleep
						// placeholder below sets only time.
						SportMonthInfo sport = new SportMonthInfo();
						sport.setTime(nextMonth);
						sport.setMonthTime(nextMonth);
						mMonthSportDates.add(sport);
					}

					if (tempSleepMonthInfos != null && sleepMonthIndex <= tempSleepMonthInfos.size() - 1
							&& nextMonth == tempSleepMonthInfos.get(sleepMonthIndex).getTime()) {
						msg = "Sleep add startMonth = " + startSleepMonthTime + " nextMonth = " + nextMonth;
						LogUtils.writeToSD(TAG, "0", "", msg, 10000);
						mMonthSleepDatas.add(tempSleepMonthInfos.get(sleepMonthIndex));
						sleepMonthIndex++;
					} else {
						msg = "Sleep new  startMonth = " + startSleepMonthTime + " nextMonth = " + nextMonth;
						LogUtils.writeToSD(TAG, "0", "", msg, 10000);
						SleepMonthInfo sleep = new SleepMonthInfo();
						sleep.setTime(nextMonth);
						mMonthSleepDatas.add(sleep);

					}
				}

				if (mMonthSleepDatas != null && isDebug) {
					LogUtils.writeToSD(TAG, "0", "", "after mMonthSleepDatas size = " + mMonthSleepDatas.size(),
							10000);
				}
				if (mMonthSportDates != null && isDebug) {
					LogUtils.writeToSD(TAG, "0", "", "after mMonthSportDates size = " + mMonthSportDates.size(),
							10000);
				}

				// Opens on the last entry, the newest month in range; the label, calendar and
				// charts are all set from its time.
				if (mMonthSportDates != null && mMonthSportDates.size() > 0) {

					currentMonth = mMonthSportDates.size() - 1;
					monthCount = mMonthSportDates.size();
					long monthUTC = DateConvertUtils
							.convertUserToUTCMill(mMonthSportDates.get(currentMonth).getTime() + "", "yyyyMM");
					if (CommonUtils.isChinaFont(this)) {
						currentMonthStr = DateConvertUtils.convertUTCToUser(monthUTC, "yyyy年MM月");
					} else {
						currentMonthStr = DateConvertUtils.convertUTCToUser(monthUTC, "yyyy-MM");
					}
					// The calendar must be set before showView, which passes it to both charts.
					calendar.setTimeInMillis(monthUTC);
					dateTextView.setText(currentMonthStr);
					showView();
				}

			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

		}
	}

	/**
	 * Looks up the views, wires the share button to the dialog and draws an empty chart state for
	 * the current month, which stays on screen if initData builds nothing.
	 */
	private void initView() {
		monthShare = (TextView) findViewById(R.id.month_share);
		monthShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});
		shareFrom = findViewById(R.id.month_share_from);
		monthLayout = (LinearLayout) findViewById(R.id.month_layout);
		// shareSdkUtil has to exist before onCreate's creatWeibo call and before any share or
		// result callback uses it.
		shareSdkUtil = ShareSdkUtil.getInstance(this);
		aveSleepTimeTextView = (TextView) findViewById(R.id.detail_month_ver_sleep);
		aveNumberTextView = (TextView) findViewById(R.id.detail_month_ver_step);
		dateTextView = (TextView) findViewById(R.id.detail_month_date);

		totalImageView = (ImageView) findViewById(R.id.detail_month_total_step_icon);
		walkImageView = (ImageView) findViewById(R.id.detail_month_walk_icon);
		runImageView = (ImageView) findViewById(R.id.detail_month_run_icon);

		stepTextView = (TextView) findViewById(R.id.detail_month_step_btn);
		kcalTextView = (TextView) findViewById(R.id.detail_month_cal_btn);

		sportMonthChartView = (SportMonthChartView) findViewById(R.id.detail_month_sport_chartview);
		sleepMonthChartView = (SleepMonthChartView) findViewById(R.id.detail_month_sleep_chartview);

		if (CommonUtils.isChinaFont(this)) {
			currentMonthStr = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy年MM月");
		} else {
			currentMonthStr = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyy-MM");
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		dateTextView.setText(currentMonthStr);
		sportMonthChartView.setMonthSportDates(null, calendar, stepTarget, RectColorType.STEP);
		sleepMonthChartView.setMonthSleepDates(null, calendar);
		totalImageView.setImageResource(R.drawable.detail_month_total_step_sel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_month_wechat_tv:
		case R.id.share_month_wechat:
			if (Utils.isApkInstalled(this, "com.tencent.mm")) {
				shareFrom.setVisibility(View.VISIBLE);
				dialog.dismiss();
				monthShare.setVisibility(View.GONE);
				shareSdkUtil.sharedSimple(2, monthLayout.getHeight());
			} else {
				CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
			}
			break;
		case R.id.share_month_wechatment:
		case R.id.share_month_wetchatment_tv:
			if (Utils.isApkInstalled(this, "com.tencent.mm")) {
				shareFrom.setVisibility(View.VISIBLE);
				dialog.dismiss();
				monthShare.setVisibility(View.GONE);
				shareSdkUtil.sharedSimple(3, monthLayout.getHeight());
			} else {
				CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
			}
			break;
		case R.id.share_month_weibo:
		case R.id.share_month_weibo_tv:
			if (Utils.isApkInstalled(this, "com.sina.weibo")) {
				shareFrom.setVisibility(View.VISIBLE);
				dialog.dismiss();
				monthShare.setVisibility(View.GONE);
				shareSdkUtil.sharedSimple(1, monthLayout.getHeight());
			} else {
				CustomeToast.createToastConfig().showToast(this, getString(R.string.weibo_show));
			}
			break;
		}
	}

	/**
	 * Inflates the dialog layout, shows it full width, and wires each target's image and label to
	 * this activity's onClick; cancel only dismisses.
	 */
	private void showShareDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.month_share_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		// Content and size are applied to the dialog's window after show().
		dialog.show();
		dialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 180 dp converted to pixels for the current screen density.
		attributes.height = ConvertUtils.dip2px(this, 180);
		dialog.getWindow().setAttributes(attributes);
		shareMonthWechat = (ImageView) layout.findViewById(R.id.share_month_wechat);
		shareMonthWechat.setOnClickListener(this);
		shareMonthWechatment = (ImageView) layout.findViewById(R.id.share_month_wechatment);
		shareMonthWechatment.setOnClickListener(this);
		shareMonthWeibo = (ImageView) layout.findViewById(R.id.share_month_weibo);
		shareMonthWeibo.setOnClickListener(this);
		shareMonthWechatTv = (TextView) layout.findViewById(R.id.share_month_wechat_tv);
		shareMonthWechatTv.setOnClickListener(this);
		shareMonthWechatmentTv = (TextView) layout.findViewById(R.id.share_month_wetchatment_tv);
		shareMonthWechatmentTv.setOnClickListener(this);
		shareMonthWeiboTv = (TextView) layout.findViewById(R.id.share_month_weibo_tv);
		shareMonthWeiboTv.setOnClickListener(this);
		monthShareDialogCancel = (Button) layout.findViewById(R.id.month_share_dialog_cancel);
		monthShareDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Must follow the lookups above, since hideForCountry uses the fields they set.
		hideForCountry();
	}

	/**
	 * In overseas mode only the first target's image and label stay visible.
	 */
	private void hideForCountry() {
		if (Config.isOverseasMode) {
			shareMonthWechatment.setVisibility(View.GONE);
			shareMonthWechatmentTv.setVisibility(View.GONE);
			shareMonthWeibo.setVisibility(View.GONE);
			shareMonthWeiboTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes clicks by view id: series and unit switches, month navigation, and back.
	 */
	public void onViewClick(View v) {
		switch (v.getId()) {

		case R.id.detail_month_step_btn:
			showStepView();
			break;

		case R.id.detail_month_cal_btn:
			showKcalView();
			break;

		case R.id.detail_month_run_icon:
			showRunView();
			break;

		case R.id.detail_month_walk_icon:
			showWalkView();
			break;

		case R.id.detail_month_total_step_icon:
			showTotalView();
			break;

		case R.id.detail_month_pre:
			// Previous stops at index 0 with a toast; otherwise the index drops by one and the
			// label, calendar and charts are set from that month, in the same order as at the end
			// of initData.
			if (currentMonth == 0 || mMonthSportDates == null || mMonthSleepDatas.size() == 0) {
				CustomeToast.createToastConfig().showToast(this,
						getString(R.string.detail_month_no_data_in_next));
				break;
			}
			currentMonth--;
			long monthUTC = DateConvertUtils
					.convertUserToUTCMill(mMonthSportDates.get(currentMonth).getTime() + "", "yyyyMM");
			if (CommonUtils.isChinaFont(this)) {
				currentMonthStr = DateConvertUtils.convertUTCToUser(monthUTC, "yyyy年MM月");
			} else {
				currentMonthStr = DateConvertUtils.convertUTCToUser(monthUTC, "yyyy-MM");
			}

			calendar.setTimeInMillis(monthUTC);
			dateTextView.setText(currentMonthStr);
			showView();
			break;

		case R.id.detail_month_next:
			// Next stops at the last index, monthCount - 1, with a toast.
			if (currentMonth == monthCount - 1 || mMonthSportDates == null || mMonthSleepDatas.size() == 0) {
				CustomeToast.createToastConfig().showToast(this,
						getString(R.string.detail_sport_no_data_in_pre));
				break;
			}
			currentMonth++;
			long nextmonthUTC = DateConvertUtils
					.convertUserToUTCMill(mMonthSportDates.get(currentMonth).getTime() + "", "yyyyMM");
			if (CommonUtils.isChinaFont(this)) {
				currentMonthStr = DateConvertUtils.convertUTCToUser(nextmonthUTC, "yyyy年MM月");
			} else {
				currentMonthStr = DateConvertUtils.convertUTCToUser(nextmonthUTC, "yyyy-MM");
			}

			calendar.setTimeInMillis(nextmonthUTC);
			dateTextView.setText(currentMonthStr);
			showView();
			break;

		case R.id.etail_month_back:
			finish();
			break;
		}
	}

	/**
	 * Redraws both charts for currentMonth: the sport chart from the series chosen by type and
	 * isStepView, with its matching target and average, and the sleep chart from the sleep list at
	 * the same index. Empty lists leave the views unchanged.
	 */
	private void showView() {
		if (isStepView) {
			if (mMonthSportDates != null && mMonthSportDates.size() > 0) {
				switch (type) {
				case TOTAL_TYPE:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalStepList(),
							calendar, stepTarget, RectColorType.STEP);
					aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
							mMonthSportDates.get(currentMonth).getAveTotalSteps() + "", getString(R.string.unit_step)));
					break;
				case WALK_TYPE:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkStepList(),
							calendar, stepTarget, RectColorType.STEP);
					aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
							mMonthSportDates.get(currentMonth).getAveWalkSteps() + "", getString(R.string.unit_step)));
					break;
				case RUN_TYPE:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunStepList(), calendar,
							stepTarget, RectColorType.STEP);
					aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
							mMonthSportDates.get(currentMonth).getAveRunSteps() + "", getString(R.string.unit_step)));
					break;
				default:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalStepList(),
							calendar, stepTarget, RectColorType.STEP);
					break;
				}
			}
		} else {
			if (mMonthSportDates != null && mMonthSportDates.size() > 0) {
				// Calorie averages are divided by ten and formatted with one decimal, e.g. a
				// stored 1234 shows as 123.4.
				String kcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveTotalKCalory() / 10f);
				switch (type) {
				case TOTAL_TYPE:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalKcalList(),
							calendar, kcalTarget, RectColorType.Cal);
					aveNumberTextView.setText(
							String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
					break;
				case WALK_TYPE:
					String walkKcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveWalkKCalory() / 10f);
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkKcalList(),
							calendar, kcalTarget, RectColorType.Cal);
					aveNumberTextView.setText(
							String.format(getString(R.string.detail_month_ver_step), walkKcal, getString(R.string.unit_cal)));
					break;
				case RUN_TYPE:
					String runKcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveRunKCalory() / 10f);
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunKcalList(), calendar,
							kcalTarget, RectColorType.Cal);
					aveNumberTextView.setText(
							String.format(getString(R.string.detail_month_ver_step), runKcal, getString(R.string.unit_cal)));
					break;
				default:
					sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalKcalList(),
							calendar, kcalTarget, RectColorType.Cal);
					aveNumberTextView.setText(
							String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
					break;
				}
			}
		}
		// Uses the same index as the sport list, which holds because initData gives both lists the
		// same length.
		if (mMonthSleepDatas != null && mMonthSleepDatas.size() > 0) {
			sleepMonthChartView.setMonthSleepDates(mMonthSleepDatas.get(currentMonth).getSleepTime(), calendar);
			aveSleepTimeTextView.setText(String.format(getString(R.string.detail_month_ver_sleep),
					TextSpannableUtils.CreateSleepViewValueForm(this, mMonthSleepDatas.get(currentMonth).getAveSleepTime())));
		}
	}

	/**
	 * Selects the total series: marks its icon selected and the other two normal, then redraws the
	 * sport chart in the current unit; with no data it draws an empty chart and an average of 0.
	 */
	private void showTotalView() {
		type = TOTAL_TYPE;
		totalImageView.setImageResource(R.drawable.detail_month_total_step_sel);
		walkImageView.setImageResource(R.drawable.detail_month_walk);
		runImageView.setImageResource(R.drawable.detail_month_run);
		if (isStepView && mMonthSportDates != null && mMonthSportDates.size() > 0) {
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalStepList(), calendar,
					stepTarget, RectColorType.STEP);
			aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
					mMonthSportDates.get(currentMonth).getAveTotalSteps() + "", getString(R.string.unit_step)));
		} else if ((mMonthSportDates != null && mMonthSportDates.size() > 0)) {
			String kcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveTotalKCalory() / 10f);
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalKcalList(), calendar,
					kcalTarget, RectColorType.Cal);
			aveNumberTextView
					.setText(String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
		} else {
			if (isStepView) {
				sportMonthChartView.setMonthSportDates(null, calendar, stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_step)));
			} else {
				sportMonthChartView.setMonthSportDates(null, calendar, kcalTarget, RectColorType.Cal);
				aveNumberTextView
						.setText(String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_cal)));
			}
		}
	}

	/**
	 * Same pattern as showTotalView for the walk series and its icon.
	 */
	private void showWalkView() {
		type = WALK_TYPE;
		totalImageView.setImageResource(R.drawable.detail_month_total_step);
		walkImageView.setImageResource(R.drawable.detail_month_walk_sel);
		runImageView.setImageResource(R.drawable.detail_month_run);
		if (isStepView && mMonthSportDates != null && mMonthSportDates.size() > 0) {
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkStepList(), calendar,
					stepTarget, RectColorType.STEP);
			aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
					mMonthSportDates.get(currentMonth).getAveWalkSteps() + "", getString(R.string.unit_step)));
		} else if ((mMonthSportDates != null && mMonthSportDates.size() > 0)) {
			String kcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveWalkKCalory() / 10f);
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkKcalList(), calendar,
					kcalTarget, RectColorType.Cal);
			aveNumberTextView
					.setText(String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
		} else {
			if (isStepView) {
				sportMonthChartView.setMonthSportDates(null, calendar, stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_step)));
			} else {
				sportMonthChartView.setMonthSportDates(null, calendar, kcalTarget, RectColorType.Cal);
				aveNumberTextView
						.setText(String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_cal)));
			}
		}
	}

	/**
	 * Same pattern as showTotalView for the run series and its icon.
	 */
	private void showRunView() {
		type = RUN_TYPE;
		totalImageView.setImageResource(R.drawable.detail_month_total_step);
		walkImageView.setImageResource(R.drawable.detail_month_walk);
		runImageView.setImageResource(R.drawable.detail_month_run_sel);
		if (isStepView && mMonthSportDates != null && mMonthSportDates.size() > 0) {
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunStepList(), calendar,
					stepTarget, RectColorType.STEP);
			aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
					mMonthSportDates.get(currentMonth).getAveRunSteps() + "", getString(R.string.unit_step)));
		} else if ((mMonthSportDates != null && mMonthSportDates.size() > 0)) {
			String kcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveRunKCalory() / 10f);
			sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunKcalList(), calendar, kcalTarget,
					RectColorType.Cal);
			aveNumberTextView
					.setText(String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
		} else {
			if (isStepView) {
				sportMonthChartView.setMonthSportDates(null, calendar, stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_step)));
			} else {
				sportMonthChartView.setMonthSportDates(null, calendar, kcalTarget, RectColorType.Cal);
				aveNumberTextView
						.setText(String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_cal)));
			}
		}

	}

	/**
	 * Switches the unit to steps: highlights the step label, sets isStepView, and redraws the
	 * sport chart with the series for the current type, or an empty chart with 0 when there is no
	 * data. The sleep chart is not touched.
	 */
	private void showStepView() {
		stepTextView.setTextColor(getResources().getColor(R.color.detail_month_text_sel));
		kcalTextView.setTextColor(getResources().getColor(R.color.detail_month_text_normal));
		isStepView = true;
		if (mMonthSportDates == null || mMonthSportDates.size() <= 0) {
			sportMonthChartView.setMonthSportDates(null, calendar, stepTarget, RectColorType.STEP);
			aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_step)));
		} else {
			switch (type) {
			case TOTAL_TYPE:
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalStepList(), calendar,
						stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
						mMonthSportDates.get(currentMonth).getAveTotalSteps() + "", getString(R.string.unit_step)));
				break;
			case WALK_TYPE:
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkStepList(), calendar,
						stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
						mMonthSportDates.get(currentMonth).getAveWalkSteps() + "", getString(R.string.unit_step)));
				break;
			case RUN_TYPE:
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunStepList(), calendar,
						stepTarget, RectColorType.STEP);
				aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step),
						mMonthSportDates.get(currentMonth).getAveRunSteps() + "", getString(R.string.unit_step)));
				break;
			default:
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalStepList(), calendar,
						stepTarget, RectColorType.STEP);
				break;
			}
		}
	}

	/**
	 * Calorie counterpart of showStepView: uses the calorie highlight colour and kcalTarget, with
	 * averages divided by ten as in showView.
	 */
	private void showKcalView() {
		stepTextView.setTextColor(getResources().getColor(R.color.detail_month_text_normal));
		kcalTextView.setTextColor(getResources().getColor(R.color.detail_month_text_cal_sel));
		isStepView = false;
		if (mMonthSportDates == null || mMonthSportDates.size() <= 0) {
			sportMonthChartView.setMonthSportDates(null, calendar, kcalTarget, RectColorType.Cal);
			aveNumberTextView.setText(String.format(getString(R.string.detail_month_ver_step), 0, getString(R.string.unit_cal)));
		} else {
			switch (type) {
			case TOTAL_TYPE:
				String kcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveTotalKCalory() / 10f);
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalKcalList(), calendar,
						kcalTarget, RectColorType.Cal);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), kcal, getString(R.string.unit_cal)));
				break;
			case WALK_TYPE:
				String walkKcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveWalkKCalory() / 10f);
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getWalkKcalList(), calendar,
						kcalTarget, RectColorType.Cal);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), walkKcal, getString(R.string.unit_cal)));
				break;
			case RUN_TYPE:
				String runKcal = dfDecimalFormat.format(mMonthSportDates.get(currentMonth).getAveRunKCalory() / 10f);
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getRunKcalList(), calendar,
						kcalTarget, RectColorType.Cal);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), runKcal, getString(R.string.unit_cal)));
				break;
			default:
				String defaultKcal = dfDecimalFormat
						.format(mMonthSportDates.get(currentMonth).getAveTotalKCalory() / 10f);
				sportMonthChartView.setMonthSportDates(mMonthSportDates.get(currentMonth).getTotalKcalList(), calendar,
						kcalTarget, RectColorType.Cal);
				aveNumberTextView.setText(
						String.format(getString(R.string.detail_month_ver_step), defaultKcal, getString(R.string.unit_cal)));
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareFrom.setVisibility(View.GONE);
		monthShare.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareSdkUtil.activityResultWeibo(requestCode, resultCode, data);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_DETIALMONTH_REQ_ACTIVITY");
		shareSdkUtil.newIntentWeibo(intent, this);
	}

	/**
	 * Back finishes the activity and returns true to consume the key; other keys go to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
