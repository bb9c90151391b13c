/*
 * Lets the user change the daily step goal on a circular seek bar and shows the matching steps,
 * distance, calories and intensity level. The saved goal comes from the AW600Info cache or, if
 * that is empty, from an asynchronous GoalStepDB query. initViewData then places the arc, fills
 * the labels and remembers the loaded step count in steps. Each drag calls setProgress, which
 * turns the arc position into a step count rounded down to hundreds. Back and save compare the
 * shown steps with the loaded value: an unchanged value just closes, a changed one either asks
 * before discarding or writes the goal to the database and cache before closing.
 */
package com.huawei.aw600.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.map.view.CustomDialog;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.gallavik.basecomm.util.ConvertUtils;
import com.huawei.aw600.view.CircleSeekBar;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 设置运动目标
 * 
 */
public class SetTargetActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private Context mContext;
	/** 运动强度图标 */
	private ImageView strongIv, appropriateIv, bitIv;
	/** 目标数据及运动强度文字 */
	private TextView cal_tv, step_tv, km_Tv, strongTv, appropriateTv, bitTv;

	/** 设置目标 */
	private CircleSeekBar seekBar;
	/** 首次设置标识 */
	private boolean isFirstLogin = false;
	/** 设置目标数据 */
	private SetGoalInfo goalInfo;
	private SetGoalInfo sourceInfo;
	/** 当前步数 */
	private int steps;
	int  doubleTarget = 2;
	/**
	 * Locale.US symbols keep a dot as the decimal separator whatever the device locale, so 4.8 km
	 * always reads 4.80.
	 */
	private DecimalFormat decimalFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_target);
		mContext = this;
		decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

		// Views must be bound before initData, because its result path writes to the labels and
		// the seek bar.
		initDrawerView();
		initData();

	}

	// 初始化界面
	private void initDrawerView() {
		// 运动数据
		cal_tv = (TextView) findViewById(R.id.act_set_target_cal_tv);
		step_tv = (TextView) findViewById(R.id.act_set_target_step_tv);
		km_Tv = (TextView) findViewById(R.id.act_set_target_km_tv);

		bitTv = (TextView) findViewById(R.id.bit_sportsman_tv);
		appropriateTv = (TextView) findViewById(R.id.appropriate_sportsman_tv);
		strongTv = (TextView) findViewById(R.id.strong_sportsman_tv);

		bitIv = (ImageView) findViewById(R.id.bit_sportsman_iv);
		appropriateIv = (ImageView) findViewById(R.id.appropriate_sportsman_iv);
		strongIv = (ImageView) findViewById(R.id.strong_sportsman_iv);

		seekBar = (CircleSeekBar) findViewById(R.id.act_set_target_circle_seekbar);
		seekBar.setOnProgressChangerListner(new CircleSeekBar.OnProgressChangerListner() {

			@Override
			public void OnProgressChanger(float progerss) {
				setProgress(progerss);
			}

		});

	}

	// 设置步幅
	private void setProgress(float progress) {

		// Three arc segments map progress to steps, and the integer division by 100 followed by
		// multiplication rounds down to whole hundreds. For example, progress 30.5 gives 1000 +
		// 2745 = 3745, shown as 3700 steps, 1.78 km and (3700 - 9.52) / 30.95 ≈ 119 calories.
		// Progress outside 0..360 changes nothing.
		if (0 <= progress && progress <= 58) {
			int st = (int) (1000 + (float) progress * 90) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);
			// The top of this segment, progress 58, gives 1000 + 5220 = 6220, rounded to 6200, and
			// that count shows a fixed 200 calories instead of the formula.
			if (st == 6200) {
				cal_tv.setText("200");
			} else {
				int ca = (int) ((st - 9.523809F) / 30.952381F);
				cal_tv.setText(ca + "");
			}

		} else if (58 < progress && progress <= 117) {
			// Progress just above 58 starts at 6400 steps, and progress 117 reaches 6400 + 59 *
			// 106 = 12654, shown as 12600.
			int st = (int) (6400 + ((float) progress - 58) * 106) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);
			int ca = (int) ((st - -17.0F) / 31.0F);
			// 10000 steps shows a fixed 323 calories; other counts use (steps + 17) / 31,
			// truncated, so 8000 gives 258.
			if (st == 10000) {
				cal_tv.setText("323");
			} else {
				cal_tv.setText(ca + "");
			}

		} else if (117 < progress && progress <= 360) {
			// Progress 200 gives 12800 + 83 * 112.5 = 22137.5, shown as 22100 steps and (22100 -
			// 3.64) / 30.91 ≈ 714 calories.
			int st = (int) (12800 + ((float) progress - 117) * 112.5) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);

			int ca = (int) ((st - 3.6363637F) / 30.90909F);

			cal_tv.setText(ca + "");

		}

	}

	// 按步数设置显示数据
	private void setProgressByStep(int progress) {

		// Unlike setProgress, this takes an exact step count, so a saved goal such as 7350 is
		// shown as is and not rounded to hundreds. The intensity level is updated first, and a
		// count outside 1000..40000 leaves the labels unchanged.
		updataStep(progress);

		if (1000 <= progress && progress <= 6200) {
			step_tv.setText(progress + "");
			String info = decimalFormat.format(progress * 0.00048);
			km_Tv.setText(info);
			int ca = (int) ((progress - 9.523809F) / 30.952381F);

			cal_tv.setText(ca + "");
		} else if (6200 < progress && progress <= 12600) {
			step_tv.setText(progress + "");
			String info = decimalFormat.format(progress * 0.00048);
			km_Tv.setText(info);
			if (progress == 10000) {
				cal_tv.setText("323");
			} else {
				int ca = (int) ((progress - -17.0F) / 31.0F);
				cal_tv.setText(ca + "");
			}

		} else if (12600 < progress && progress <= 40000) {
			step_tv.setText(progress + "");
			String info = decimalFormat.format(progress * 0.00048);
			km_Tv.setText(info);

			int ca = (int) ((progress - 3.6363637F) / 30.90909F);

			cal_tv.setText(ca + "");
		}
	}

	// 更新运动强度显示
	private void updataStep(int step) {

		// Exactly one of the three levels is highlighted in blue and the other two are reset to
		// normal: the first up to 6200 steps, the second up to 12600, the third up to 40000. A
		// count outside 1000..40000 leaves the previous highlight in place.
		if (1000 <= step && step <= 6200) {
			bitTv.setTextColor(getResources().getColor(R.color.text_chose_blue));
			bitIv.setImageResource(R.drawable.bit_sportsmansel);

			appropriateTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			appropriateIv.setImageResource(R.drawable.appropriate_sportsman);
			strongTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			strongIv.setImageResource(R.drawable.strong_sportsman);
		} else if (6200 < step && step <= 12600) {
			appropriateTv.setTextColor(getResources().getColor(R.color.text_chose_blue));
			appropriateIv.setImageResource(R.drawable.appropriate_sportsmansel);

			bitTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			bitIv.setImageResource(R.drawable.bit_sportsman);
			strongTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			strongIv.setImageResource(R.drawable.strong_sportsman);

		} else if (12600 < step && step <= 40000) {
			strongTv.setTextColor(getResources().getColor(R.color.text_chose_blue));
			strongIv.setImageResource(R.drawable.strong_sportsmansel);

			bitTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			bitIv.setImageResource(R.drawable.bit_sportsman);
			appropriateTv.setTextColor(getResources().getColor(R.color.text_target_normal));
			appropriateIv.setImageResource(R.drawable.appropriate_sportsman);
		}

	}

	// 获取目标数据
	private void initData() {
		// The in-memory goal is tried first. The database is queried only when it is absent, and
		// initViewData caches that result.
		SetGoalInfo temp = AW600Info.getInstance().getGoalInfoData();
		if (temp!=null) {	
			LogUtils.e("infoDegu", "AW600Info != null");
			initViewData(temp, false);		
		} else {
			LogUtils.e("infoDegu", "AW600Info == null");
			// The query reports through a callback, so the views are filled only once the result
			// arrives.
			GoalStepDB.getIntance(mContext).quert(new DBListener<SetGoalInfo>() {
				@Override
				public void restult(SetGoalInfo result) {
					initViewData(result, true);
				}
			});
		}

	}

	private void initViewData(SetGoalInfo result, boolean isFromDB) {
		float progress = 1;
		// A missing saved goal marks a first visit and defaults to 10000 steps, which checkUpdata
		// also uses as its baseline.
		if (result == null) {
			isFirstLogin = true;
			goalInfo = new SetGoalInfo();
			goalInfo.setGoalSteps(10000);
		} else {
			goalInfo = result;
		}

		int temp = goalInfo.getGoalSteps();
		// Baseline for checkUpdata: if the shown steps later differ from this value, there are
		// unsaved changes.
		steps = temp;

		// This maps the saved step goal back to an arc position, the inverse of setProgress. For
		// example, 10000 steps gives 58 + (10000 - 6400) / 106 ≈ 91.96. A goal outside these three
		// ranges leaves the progress at 1.
		if (1000 <= temp && temp <= 6200) {
			progress = (temp - 1000) / 90F;
		} else if (6200 < temp && temp <= 12600) {
			progress = 58 + (temp - 6400) / 106F;
		} else if (12600 < temp && temp <= 40000) {
			progress = 117 + (temp - 12800) / 112.5F;
		}

		seekBar.setProgress(progress);

		// The labels are set from the exact saved count and not from the arc position, which would
		// round to hundreds.
		setProgressByStep(temp);

		// Only a database result is pushed into the cache, because a goal taken from the cache is
		// already there.
		if (isFromDB) {			
			AW600Info.getInstance().setGoalInfoData(goalInfo);
		}			
	}

	// 保存数据
	private void saveData() {
		// Goal values are read back from the labels, so they match what is shown. Integer.parseInt
		// throws NumberFormatException if a label does not hold an integer.
		goalInfo.setGoalCalorie(Integer.parseInt(cal_tv.getText().toString()));

		goalInfo.setGoalSteps(Integer.parseInt(step_tv.getText().toString()));
		// The cache is updated and the screen closed only in the insert callback, so leaving waits
		// for the write to report.
		GoalStepDB.getIntance(mContext).insertData(goalInfo, new DBListener<Long>() {
			@Override
			public void restult(Long result) {
				if (AW600Info.getInstance() != null) {
					AW600Info.getInstance().setGoalInfoData(goalInfo);
				}
				finish();
			}
		});
	}

	/**
	 * Formats minutes with localized units: 45 gives 45 plus the minute unit, 120 gives 2 plus the
	 * hour unit, and 90 gives 1 hour and 30 minutes. Zero falls into the whole-hour case and gives
	 * 0 hours.
	 */
	private String minToHou(int min) {
		String result = "";
		if (min > 0 && min < 60) {
			result = min + getString(R.string.unit_mimuter);
		} else if (min % 60 == 0) {
			result = min / 60 + getString(R.string.unit_hour);
		} else {
			result = min / 60 + getString(R.string.unit_hour) + min % 60 + getString(R.string.unit_mimuter);
		}
		return result;
	}


	
	/**
	 * 保证两次输入一致性 true 更新
	 * 
	 * @return
	 * 
	 */
	private boolean checkUpdata() {
		int stepTemp = Integer.parseInt(step_tv.getText().toString());
		// On a first visit the baseline is reset to the default 10000, so any other shown value
		// counts as a change.
		if (isFirstLogin)
			steps = 10000;
		return steps != stepTemp;

	}

	
	// 提示更新对话框
	private void openUpdataCheckDialog() {
		// Asks before discarding changes: the negative button only closes the dialog and keeps the
		// screen, and the positive one closes both.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.act_personal_info_prompt));
		tv.setTextColor(0xff000000);
		int padding = ConvertUtils.dip2px(this, 20);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(15);
		builder.setContentView(tv);
		builder.setNegativeButton(getString(R.string.act_personal_info_prompt_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.act_personal_info_prompt_giveup),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.create(false).show();
	}

	public void onViewClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.act_set_target_back_ib:
			// With changes, back asks first; without changes it just closes.
			if (checkUpdata()) {
				openUpdataCheckDialog();
			} else {
				finish();
			}

			break;
		case R.id.act_set_target_save_ib:

			// The goal is saved only when the steps differ; otherwise the screen closes without a
			// database write. When saving, saveData closes the screen after the insert reports.
			if (checkUpdata()) {
				JumpToSeverRequest.getInstance().jumpToSetUser(this);
				CustomeToast.createToastConfig().showToast(mContext, getString(R.string.act_personal_save_info));
				saveData();
			} else {
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is checked, not auto-repeats. With unsaved changes the dialog
		// is shown and the key is not passed to the superclass, so the dialog decides whether to
		// leave.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (checkUpdata()) {
				openUpdataCheckDialog();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	;
}
