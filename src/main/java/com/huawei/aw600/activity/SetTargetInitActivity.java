/*
 * Lets a new user choose a daily step goal during initial setup, using a circular seek bar whose
 * three segments span 1000 to 40000 steps. The goal is always loaded from GoalStepDB. Its callback
 * positions the arc, fills the steps, distance, calorie and intensity labels, and caches the goal
 * in AW600Info. Dragging recomputes the labels through setProgress. Next saves the shown values to
 * the cache and database and then opens ConnectGuideActivity, while the previous button and the
 * back key return to PersonalInfoInitActivity without saving.
 */
package com.huawei.aw600.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.ActManger;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.info.AW600Info;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.gallavik.basecomm.util.CommonUtils;
import com.huawei.aw600.view.CircleSeekBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 初始设置运动目标
 * 
 */
public class SetTargetInitActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private Context mContext;
	/** 运动强度图标 */
	private ImageView strongIv, appropriateIv, bitIv;
	/** 目标数据及运动强度文字 */
	private TextView cal_tv, step_tv, km_Tv, strongTv, appropriateTv, bitTv;

	/** 设置目标 */
	private CircleSeekBar seekBar;

	/** 设置目标数据 */
	private SetGoalInfo goalInfo;

	int  doubleTarget = 2;
	private DecimalFormat decimalFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_target_init);
		// Registers this screen with ActManger; Next later starts ConnectGuideActivity without
		// finishing this one.
		ActManger.getInstance().addAct(this);
		mContext = this;
		// Locale.US symbols keep a dot as the decimal separator on every device.
		decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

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

		
		// These segments are wider than the ones in SetTargetActivity: 0..115 reaches 1000 + 10350
		// = 11350, shown as 11300 steps. Progress 50 gives 5500 steps, 2.64 km and (5500 - 9.52) /
		// 30.95 ≈ 177 calories. Steps are rounded down to hundreds, and the intensity highlight
		// follows updataStep's step thresholds, not the segment.
		if (0 <= progress && progress <= 115) {
			int st = (int) (1000 + (float) progress * 90) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);
			if (st == 6200) {
				cal_tv.setText("200");
			} else {
				int ca = (int) ((st - 9.523809F) / 30.952381F);
				cal_tv.setText(ca + "");
			}

		} else if (115 < progress && progress <= 235) {
			// Progress just above 115 gives about 2355 + 11883 = 14238, shown as 14200. Progress
			// 150 gives 17854.5, shown as 17800 steps and (17800 + 17) / 31 ≈ 574 calories.
			int st = (int) (2355 + progress * 103.33) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);
			int ca = (int) ((st - -17.0F) / 31.0F);
			if (st == 10000) {
				cal_tv.setText("323");
			} else {
				cal_tv.setText(ca + "");
			}

		} else if (235 < progress && progress <= 359) {
			// Progress just above 235 starts at 26800 steps, and 359 gives 1900 + 38109.6 =
			// 40009.6, shown as 40000. Progress 300 gives 33700 steps and about 1090 calories.
			int st = (int) (1900 + progress * 106.155) / 100 * 100;

			updataStep(st);

			step_tv.setText(st + "");
			String info = decimalFormat.format(st * 0.00048);
			km_Tv.setText(info);

			int ca = (int) ((st - 3.6363637F) / 30.90909F);
			if (st == 10000) {
				cal_tv.setText("1294");
			} else {
				cal_tv.setText(ca + "");
			}

		}

	}

	// 按步数设置显示数据
	private void setProgressByStep(int progress) {

		// Shows an exact step count without rounding. It uses the same step thresholds as
		// updataStep, which do not line up with the arc segments of setProgress. A count outside
		// 1000..40000 leaves the labels unchanged.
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
			if (progress == 10000) {
				cal_tv.setText("1294");
			} else {
				cal_tv.setText(ca + "");
			}

		}
	}

	// 更新运动强度显示
	private void updataStep(int step) {

		// Highlights one level by step count (up to 6200, 12600 or 40000) and resets the other
		// two; any other count keeps the old highlight.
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
		// The goal always comes from the database here, and the views are filled only when the
		// callback runs.
		GoalStepDB.getIntance(mContext).quert(new DBListener<SetGoalInfo>() {
			@Override
			public void restult(SetGoalInfo result) {
				// Without a saved goal the default is 10000 steps, which the arc maps to (10000 -
				// 1000) / 90 = 100.
				if (result == null) {
					goalInfo = new SetGoalInfo();
					goalInfo.setGoalSteps(10000);
				} else {
					goalInfo = result;
				}

				int temp = goalInfo.getGoalSteps();
				float progress = 1;

				// This maps the saved step goal back to an arc position, the inverse of setProgress.
				// For example, 17800 steps gives (17800 - 2355) / 103.33 ≈ 149.5. A goal between the
				// ranges, such as 14100, leaves the progress at 1.
				if (1000 <= temp && temp <= 14000) {
					progress = (temp - 1000) / 90F;
				} else if (14200 <= temp && temp <= 26600) {
					progress = (temp - 2355) / 103.33F;
				} else if (26800 <= temp && temp <= 40000) {
					progress = (temp - 1900) / 106.155F;
				}
				
				
				seekBar.setProgress(progress);

				setProgressByStep(temp);
				// The loaded or default goal is cached in AW600Info even when nothing was saved
				// yet.
				AW600Info.getInstance().setGoalInfoData(goalInfo);
			}
		});
	}

	// 保存数据
	private void saveData() {
		// Values come from the labels, and Integer.parseInt throws NumberFormatException if one
		// does not hold an integer.
		goalInfo.setGoalCalorie(Integer.parseInt(cal_tv.getText().toString()));

		goalInfo.setGoalSteps(Integer.parseInt(step_tv.getText().toString()));
		// The cache is set before the insert and again in its callback, so the new goal is visible
		// before the write reports.
		AW600Info.getInstance().setGoalInfoData(goalInfo);

		JumpToSeverRequest.getInstance().jumpToSetUser(this);

		GoalStepDB.getIntance(mContext).insertData(goalInfo, new DBListener<Long>() {
			@Override
			public void restult(Long result) {
				if (AW600Info.getInstance() != null) {
					AW600Info.getInstance().setGoalInfoData(goalInfo);
				}
				// The next setup screen opens only after the insert reports, and this screen is
				// not finished.
				Intent intent = new Intent(SetTargetInitActivity.this, ConnectGuideActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Uses literal units instead of string resources: 45 gives 45分钟, 120 gives 2小时0分钟, and 90
	 * gives 1小时30分钟.
	 */
	private String minToHou(int min) {
		String result = "";
		if (min > 0 && min < 60) {
			result = min + "分钟";
		} else if (min % 60 == 0) {
			result = min / 60 + "小时" + 0 + "分钟";
		} else {
			result = min / 60 + "小时" + min % 60 + "分钟";
		}
		return result;
	}

	public void onViewClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.act_set_target_last_bt:
			// A tap that CommonUtils.isFastDoubleClick reports as too quick is ignored.
			if (!CommonUtils.isFastDoubleClick()) {

				Intent intentPer = new Intent(SetTargetInitActivity.this, PersonalInfoInitActivity.class);
				startActivity(intentPer);
				finish();
			}

			break;

		case R.id.act_set_target_next_bt:
			// The same guard keeps one burst of taps from saving and opening the next screen more
			// than once.
			if (!CommonUtils.isFastDoubleClick()) {
				saveData();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first back press goes to the personal info screen and consumes the key; auto-repeats
		// and other keys go to the superclass. Unlike the previous button, this path has no
		// fast-click guard.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intentPer = new Intent(SetTargetInitActivity.this, PersonalInfoInitActivity.class);
			startActivity(intentPer);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	;
}
