/*
 * Drives the UV card on the main screen. It inflates a layout and binds its widgets in an inner
 * holder, then switches between two displays on a CircleProgressBar: the newest stored UV reading
 * and a timed live test. refreshHeadDate reads the first entry of the UV list from
 * HealthDatasManagerUtils. Only when that reading falls on today's date does it colour the level
 * text and highlight the protection icons for its band; otherwise it resets to defaults.
 * startUVTest and stopUVTest toggle isUVTestStart, which blocks refreshHeadDate and the circle's
 * tap-through to DetailDataActivity while set. Countdown ticks and button taps are forwarded to an
 * OnUVRealyTimeListener supplied by the caller.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.DetailDataActivity;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.view.CircleProgressBar;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.List;

public class MainUVViewRelease extends MainBaseView<UVInfo> {

	String TAG = "MainUVView";
	boolean DEBUG = false;
	// 紫外线检测是否进行中
	boolean isUVTestStart = false;
	/**
	 * Loaded once in initView and restarted on the countdown text at each tick. Fill-after keeps
	 * its end frame until clearAnimation is called.
	 */
	Animation scaleAnimation;

	/**
	 * Text colours for the four UV bands, used by refreshHeadDate (0..2, 3..5, 6..9, anything
	 * else) and by setColor (below 3, below 6, below 10, anything else). For levels of 0 and
	 * above, the two splits pick the same colour.
	 */
	int UV_1_2_COLOR = 0xFF0FD14E;
	int UV_3_5_COLOR = 0xFFFFFF5E;
	int UV_6_9_COLOR = 0xFFFFA835;
	int UV_10_15_COLOR = 0xFFFF3434;
	//是否显示为当前检测结果
	boolean mIsCurrentTime = false;

	/**
	 * initView runs after the base constructor, so view and viewHolder exist once construction
	 * returns. The holder's own initView ends with initData, so the card starts in its default
	 * state.
	 */
	public MainUVViewRelease(Context context, OnMainViewClickListener mOnMainViewClickListener,
			String tag) {
		super(context, mOnMainViewClickListener, tag);
		initView();
	}
	
	@Override
	protected void initView() {
		// Inflated with a null root, so it is not attached here; getHeadView hands this view to
		// the caller.
		view = LayoutInflater.from(context).inflate(R.layout.view_main_uv_release, null);
		
		assert view != null;

		viewHolder = new UVHolder();
		viewHolder.initView(view);

		// Fill-after keeps the scaled end frame on the countdown text until clearAnimation runs at
		// zero or in stopUVTest.
		scaleAnimation = AnimationUtils.loadAnimation(context,
				R.anim.scale_big);
		scaleAnimation.setFillAfter(true);
	}

	/**
	 * Returns at once while a live test runs, so the countdown display is not overwritten.
	 * Otherwise it makes the result views visible, then draws the newest reading. If there is no
	 * reading, or it is not from today, it falls back to initData instead.
	 */
	public void refreshHeadDate(boolean startAnim) {
		assert view != null;
		if (isUVTestStart) {
			return;
		}
		((UVHolder)viewHolder).showUV();
		UVInfo uvInfo = null;
		// Only the first element is used, so which reading counts as newest depends on the order
		// HealthDatasManagerUtils returns.
		List<UVInfo>  listInfos = HealthDatasManagerUtils.getInstance().getUVListInfos();
		if (listInfos != null && listInfos.size() > 0) {
			uvInfo = listInfos.get(0);
		}else {
			// A null or empty list leaves the card showing the defaults from initData.
			LogUtils.e(TAG, "refreshHeadDate() uvInfo is null");
			((UVHolder)viewHolder).initData();
			return;
		}
		// 当前用户显示用的时间
		String showTime = null;
		// 检测时间
		String testTime = null;

		// Both dates go through the same convertUTCToUser call with a day-only pattern, so the
		// check is by calendar day. A reading taken yesterday yields a different yyyyMMdd string
		// and falls to the else branch, which shows defaults.
		showTime = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
		if (uvInfo != null) {
			// getTime is in seconds. The long literal makes the multiplication run in long, so if
			// getTime returns an int, values above 2,147,483 seconds cannot overflow.
			testTime = DateConvertUtils.convertUTCToUser(uvInfo.getTime()*1000L, "yyyyMMdd");
		}
		// utc显示和系统默认时区显示日期相同，才能显示数值
		if (uvInfo != null && showTime != null && showTime.equals(testTime)) {
			// Example: level 4 takes the 3..5 branch. The level text gets UV_3_5_COLOR, icons 2 to
			// 4 switch to their sel drawables and labels 2 to 4 get title_color, while the other
			// pairs are reset. Every branch writes all nine icon/label pairs it uses, so
			// highlights from a previous band never linger.
			int level = uvInfo.getLevel();

			// Highlighted pairs per band: 0..2 pair 1 only; 3..5 pairs 2 to 4; 6..9 pairs 2 and 6
			// to 8. The final else takes any level outside 0..9 and highlights pairs 2, 6, 7, 9
			// and 10.
			if (level >= 0 && level <= 2) {
				((UVHolder)viewHolder).mainUVCicrlLevelTv.setTextColor(UV_1_2_COLOR);
				((UVHolder)viewHolder).testUvTv1.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvIv1.setImageResource(R.drawable.spf15sel);
				((UVHolder)viewHolder).testUvIv2.setImageResource(R.drawable.uv_glasses);
				((UVHolder)viewHolder).testUvIv3.setImageResource(R.drawable.cap);
				((UVHolder)viewHolder).testUvIv4.setImageResource(R.drawable.spf_30);
				((UVHolder)viewHolder).testUvIv6.setImageResource(R.drawable.long_sleeve);
				((UVHolder)viewHolder).testUvIv7.setImageResource(R.drawable.umbrella);
				((UVHolder)viewHolder).testUvIv8.setImageResource(R.drawable.spf50);
				((UVHolder)viewHolder).testUvIv9.setImageResource(R.drawable.spf70);
				((UVHolder)viewHolder).testUvIv10.setImageResource(R.drawable.water);
				((UVHolder)viewHolder).testUvTv2.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv3.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv4.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv6.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv7.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv8.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv9.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv10.setTextColor(context.getResources().getColor(R.color.title_no_sel));
			}else if (level >=3 && level <=5 ){
				((UVHolder)viewHolder).mainUVCicrlLevelTv.setTextColor(UV_3_5_COLOR);
				((UVHolder)viewHolder).testUvTv2.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv3.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv4.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvIv2.setImageResource(R.drawable.uv_glassessel);
				((UVHolder)viewHolder).testUvIv3.setImageResource(R.drawable.cap_sel);
				((UVHolder)viewHolder).testUvIv4.setImageResource(R.drawable.spf_30sel);
				((UVHolder)viewHolder).testUvIv1.setImageResource(R.drawable.spf15);
				((UVHolder)viewHolder).testUvIv6.setImageResource(R.drawable.long_sleeve);
				((UVHolder)viewHolder).testUvIv7.setImageResource(R.drawable.umbrella);
				((UVHolder)viewHolder).testUvIv8.setImageResource(R.drawable.spf50);
				((UVHolder)viewHolder).testUvIv9.setImageResource(R.drawable.spf70);
				((UVHolder)viewHolder).testUvIv10.setImageResource(R.drawable.water);
				((UVHolder)viewHolder).testUvTv1.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv6.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv7.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv8.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv9.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv10.setTextColor(context.getResources().getColor(R.color.title_no_sel));
			}else if (level >=6 && level <=9 ){
				((UVHolder)viewHolder).mainUVCicrlLevelTv.setTextColor(UV_6_9_COLOR);
				((UVHolder)viewHolder).testUvTv2.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv6.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv7.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv8.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvIv2.setImageResource(R.drawable.uv_glassessel);
				((UVHolder)viewHolder).testUvIv6.setImageResource(R.drawable.long_sleeve_sel);
				((UVHolder)viewHolder).testUvIv7.setImageResource(R.drawable.umbrellasel);
				((UVHolder)viewHolder).testUvIv8.setImageResource(R.drawable.spf50sel);
				((UVHolder)viewHolder).testUvIv1.setImageResource(R.drawable.spf15);
				((UVHolder)viewHolder).testUvIv3.setImageResource(R.drawable.cap);
				((UVHolder)viewHolder).testUvIv4.setImageResource(R.drawable.spf_30);
				((UVHolder)viewHolder).testUvIv9.setImageResource(R.drawable.spf70);
				((UVHolder)viewHolder).testUvIv10.setImageResource(R.drawable.water);
				((UVHolder)viewHolder).testUvTv1.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv3.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv4.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv9.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv10.setTextColor(context.getResources().getColor(R.color.title_no_sel));
			}else{
				((UVHolder)viewHolder).mainUVCicrlLevelTv.setTextColor(UV_10_15_COLOR);
				((UVHolder)viewHolder).testUvTv2.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv6.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv7.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv9.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvTv10.setTextColor(context.getResources().getColor(R.color.title_color));
				((UVHolder)viewHolder).testUvIv2.setImageResource(R.drawable.uv_glassessel);
				((UVHolder)viewHolder).testUvIv6.setImageResource(R.drawable.long_sleeve_sel);
				((UVHolder)viewHolder).testUvIv7.setImageResource(R.drawable.umbrellasel);
				((UVHolder)viewHolder).testUvIv9.setImageResource(R.drawable.spf70sel);
				((UVHolder)viewHolder).testUvIv10.setImageResource(R.drawable.watersel);
				((UVHolder)viewHolder).testUvIv1.setImageResource(R.drawable.spf15);
				((UVHolder)viewHolder).testUvIv3.setImageResource(R.drawable.cap);
				((UVHolder)viewHolder).testUvIv4.setImageResource(R.drawable.spf_30);
				((UVHolder)viewHolder).testUvIv8.setImageResource(R.drawable.spf50);
				((UVHolder)viewHolder).testUvTv1.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv3.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv4.setTextColor(context.getResources().getColor(R.color.title_no_sel));
				((UVHolder)viewHolder).testUvTv8.setTextColor(context.getResources().getColor(R.color.title_no_sel));
			}

			((UVHolder)viewHolder).mainUVCicrlLevelTv.setText(FoodAndSleepQualityNoteUtils.getUVLevelQuality(context, level));
			
			// mIsCurrentTime, set through setCurrentTimeTest, only chooses this caption; the
			// level, advice and rate texts are the same either way.
			if (mIsCurrentTime) {
				((UVHolder)viewHolder).mainUVCirclLevelNoteTv.setText(context.getString(R.string.main_uv_current_test));
			} else {
				((UVHolder)viewHolder).mainUVCirclLevelNoteTv.setText(context.getString(R.string.main_uv_last_time_test));
			}
			
			((UVHolder)viewHolder).mainUVAdviceNoteTv.setText(FoodAndSleepQualityNoteUtils.getUVLevelNote(context, level));
			((UVHolder)viewHolder).mainUVLevelRateTv.setText(FoodAndSleepQualityNoteUtils.getUVLevelRate(context, level));
			((UVHolder)viewHolder).circleProgressBar.setProgress(360, true);
		   
    	} else {
    		((UVHolder)viewHolder).initData();
    	}
	}

	/**
	 * 设置是否显示为当前检测结果
	 * @param isCurrentTimeTest isCurrentTimeTest
	 */
	public void setCurrentTimeTest(boolean isCurrentTimeTest) {
		mIsCurrentTime = isCurrentTimeTest;
	}

	// 进行紫外线测试
	public boolean startUVTest() {
		// Refuses to start and returns false when there is no holder or when the bar's
		// getAnimalProgress is not 100. initData sets progress 100, the value this check looks
		// for.
		boolean result = false;
		if (viewHolder == null || ((UVHolder)viewHolder).circleProgressBar.getAnimalProgress() != 100) {
			return result;
		}
		// Set before the display changes. From here on, refreshHeadDate returns early and tapping
		// the circle no longer opens the detail screen.
		isUVTestStart = true;
		((UVHolder)viewHolder).startUV();
		// 设置按钮文字为检测中
		((UVHolder)viewHolder).mUVTV.setText(R.string.main_uv_testonging);
		// 开始检测紫外线强度
		((UVHolder)viewHolder).circleProgressBar.startUVWare();
		// 进度设为360并播放动画
		((UVHolder)viewHolder).circleProgressBar.setProgress(360, true);

		((UVHolder)viewHolder).mainUVAdviceNoteTv.setText(context.getString(R.string.main_uv_advice_note));
		((UVHolder)viewHolder).mainUVCirclLevelNoteTv.setText(context.getString(R.string.main_uv_testing));
		result = true;
		return result;
	}

	// 停止紫外线测试
	public void stopUVTest() {
		// Clears the flag and hides the result texts but draws no reading. The views come back
		// through showUV when showLastOne or refreshHeadDate runs next.
		if (viewHolder != null) {
			isUVTestStart = false;
			// 停止检测紫外线强度
			((UVHolder)viewHolder).circleProgressBar.stopUVWare();
			// 设置按钮为开始检测
			((UVHolder)viewHolder).mUVTV.setText(R.string.main_uv_start);
			((UVHolder)viewHolder).mainUVAdviceNoteTv.setVisibility(View.INVISIBLE);
			((UVHolder)viewHolder).mainUVCirclLevelNoteTv.setVisibility(View.INVISIBLE);
			((UVHolder)viewHolder).mainUVCicrlLevelTv.clearAnimation();
			((UVHolder)viewHolder).mainUVCicrlLevelTv.setVisibility(View.INVISIBLE);
			((UVHolder)viewHolder).mainUVLevelRateTv.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * Redraws the stored reading. Because it goes through refreshHeadDate, it does nothing while
	 * isUVTestStart is set.
	 */
	public void showLastOne() {
		refreshHeadDate(false);
	}

	/**
	 * Binds the card's widgets and owns the listeners for the countdown, the circle tap and the
	 * start button. It also fills mainBgLayout, circleProgressLayout and circleProgressBar, which
	 * it does not declare itself.
	 */
	class UVHolder extends ViewHolder {
		TextView mainUVLevelRateTv;
		TextView mainUVCicrlLevelTv;
		TextView mainUVCirclLevelNoteTv;
		TextView mainUVAdviceNoteTv;
		/**
		 * Icon and label pairs numbered 1 to 10. refreshHeadDate marks the pairs advised for a UV
		 * band by swapping drawables and label colours.
		 */
		ImageView testUvIv1;
		ImageView testUvIv2;
		ImageView testUvIv3;
		ImageView testUvIv4;
		ImageView testUvIv5;
		ImageView testUvIv6;
		ImageView testUvIv7;
		ImageView testUvIv8;
		ImageView testUvIv9;
		ImageView testUvIv10;
		TextView testUvTv1;
		TextView testUvTv2;
		TextView testUvTv3;
		TextView testUvTv4;
		TextView testUvTv5;
		TextView testUvTv6;
		TextView testUvTv7;
		TextView testUvTv8;
		TextView testUvTv9;
		TextView testUvTv10;
		/**
		 * Start button whose text flips between main_uv_start and main_uv_testonging.
		 */
		Button mUVTV;
		/**
		 * Divider hidden by startUV and shown again by showUV.
		 */
		View lineView;
		@Override
		public void initView(View view){
			lineView = (View) view.findViewById(R.id.line_main);
			mainUVLevelRateTv = (TextView) view.findViewById(R.id.main_uv_level_rate);
			mainBgLayout = (View) view.findViewById(R.id.main_view_bg_layout);
			mUVTV = (Button) view.findViewById(R.id.main_uv_tv_btn);
			// 中圆圈控制的紫外线等级
			mainUVCicrlLevelTv = (TextView) view.findViewById(R.id.main_cicrl_uv_level);
			// 显示圆圈控制的等级的备注信息
			mainUVCirclLevelNoteTv = (TextView) view.findViewById(R.id.main_cicrl_uv_level_note);
			// 显示紫外线测试的建议备注信息
			mainUVAdviceNoteTv = (TextView) view.findViewById(R.id.main_uv_advice_note);
			
			testUvIv1 = (ImageView) view.findViewById(R.id.test_uv_iv1); 
			testUvIv2 = (ImageView) view.findViewById(R.id.test_uv_iv2);
			testUvIv3 = (ImageView) view.findViewById(R.id.test_uv_iv3);
			testUvIv4 = (ImageView) view.findViewById(R.id.test_uv_iv4);
			testUvIv5 = (ImageView) view.findViewById(R.id.test_uv_iv5);
			testUvIv6 = (ImageView) view.findViewById(R.id.test_uv_iv6);
			testUvIv7 = (ImageView) view.findViewById(R.id.test_uv_iv7);
			testUvIv8 = (ImageView) view.findViewById(R.id.test_uv_iv8);
			testUvIv9 = (ImageView) view.findViewById(R.id.test_uv_iv9);
			testUvIv10 = (ImageView) view.findViewById(R.id.test_uv_iv10);
			testUvTv1 = (TextView) view.findViewById(R.id.test_uv_tv1);
			testUvTv2 = (TextView) view.findViewById(R.id.test_uv_tv2);
			testUvTv3 = (TextView) view.findViewById(R.id.test_uv_tv3);
			testUvTv4 = (TextView) view.findViewById(R.id.test_uv_tv4);
			testUvTv5 = (TextView) view.findViewById(R.id.test_uv_tv5);
			testUvTv6 = (TextView) view.findViewById(R.id.test_uv_tv6);
			testUvTv7 = (TextView) view.findViewById(R.id.test_uv_tv7);
			testUvTv8 = (TextView) view.findViewById(R.id.test_uv_tv8);
			testUvTv9 = (TextView) view.findViewById(R.id.test_uv_tv9);
			testUvTv10 = (TextView) view.findViewById(R.id.test_uv_tv10);
			circleProgressLayout = (RelativeLayout) view.findViewById(R.id.circle_uv_layout);
			circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circle_uv);
			circleProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			circleProgressBar.setOnProgressChangerListner(new CircleProgressBar.OnProgressChangerListner() {
				@Override
				public void OnProgressChanger(int progress) {
				}

				@Override
				public void OnTimeCount(int time) {
					// time is the remaining count reported by the progress bar. At zero the wave
					// stops and the button text resets, but isUVTestStart stays true; only
					// stopUVTest clears it, so refreshHeadDate stays blocked until then.
					if (time == 0) {
						circleProgressBar.stopUVWare();
						mUVTV.setText(R.string.main_uv_start);

						mainUVCicrlLevelTv.clearAnimation();

					} else {
						// Each non-zero tick shows the count in white in the level text, with the
						// seconds unit shown in the rate text.
						mainUVCicrlLevelTv.setVisibility(View.VISIBLE);
						mainUVCicrlLevelTv.setTextColor(0xFFFFFFFF);
						mainUVCicrlLevelTv.setText(time + "");
						// Restarted on every tick. Because of setFillAfter, the text stays scaled
						// between ticks until clearAnimation at zero or in stopUVTest.
						mainUVCicrlLevelTv.startAnimation(scaleAnimation);
						mainUVLevelRateTv.setVisibility(View.VISIBLE);
						mainUVLevelRateTv.setText(context.getString(R.string.unit_seconde));
					}
					// Fires on every tick, including zero. The remaining count is passed as the
					// level argument and true as isFinished.
					if (listener != null) {
						listener.onTestEnd(time, true);
					}
				}
			});
			
			circleProgressBar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the detail screen only while no test runs, passing FROM as 2 to
					// DetailDataActivity.
					if (!isUVTestStart) {
						Intent uvIntent = new Intent(context, DetailDataActivity.class);
						uvIntent.putExtra(DetailDataActivity.FROM, 2);
						context.startActivity(uvIntent);
					}
					
				}
			});

			// 开始检测紫外线强度
			mUVTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The button only notifies the listener; starting or stopping the test is left
					// to whoever handles onClickUp.
					if (listener != null) {
						listener.onClickUp();
					}
				}
			});
			//初始化
			initData();
		}
		
		/**
		 * Default state for when no usable reading exists: placeholder texts, the lowest band's
		 * colour and progress 100 with animation. Apart from hiding the rate text, it leaves
		 * visibility as it finds it; refreshHeadDate calls showUV first.
		 */
		public void initData(){
			mainUVLevelRateTv.setVisibility(View.GONE);
			mainUVCicrlLevelTv.setTextColor(UV_1_2_COLOR);
			mainUVCicrlLevelTv.setText(context.getString(R.string.main_uv_defaul_value));
			mainUVCirclLevelNoteTv.setText(context.getString(R.string.main_uv_defaul_value));
			mainUVAdviceNoteTv.setText(context.getString(R.string.main_uv_zero_note));
			circleProgressBar.setProgress(100, true);
		}
		
		/**
		 * Hides the result views for a live test. The rate text is set to GONE and then INVISIBLE,
		 * so it ends INVISIBLE and keeps its space. The advice text stays visible because
		 * startUVTest writes a hint into it.
		 */
		public void startUV(){
			mainUVLevelRateTv.setVisibility(View.GONE);
			mainUVCicrlLevelTv.setVisibility(View.INVISIBLE);
			mainUVCirclLevelNoteTv.setVisibility(View.INVISIBLE);
			mainUVLevelRateTv.setVisibility(View.INVISIBLE);
			lineView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Reverses the hiding done by startUV and stopUVTest. refreshHeadDate calls it before
		 * choosing between the reading and the defaults.
		 */
		public void showUV(){
			mainUVLevelRateTv.setVisibility(View.VISIBLE);
			mainUVCicrlLevelTv.setVisibility(View.VISIBLE);
			mainUVAdviceNoteTv.setVisibility(View.VISIBLE);
			mainUVCirclLevelNoteTv.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Colours levelTv and tempLevelTv by band: below 3, below 6, below 10, else. For example,
	 * value 7 fails the first two tests and takes UV_6_9_COLOR. Returns with no change if levelTv
	 * or levelNoteTv is null.
	 */
	public void setColor(int value, TextView levelTv, TextView levelNoteTv,
			TextView tempLevelTv) {

		if (levelTv == null || levelNoteTv == null) {
			return;
		}
		if (value < 3) {
			levelTv.setTextColor(UV_1_2_COLOR);
			tempLevelTv.setTextColor(UV_1_2_COLOR);
		} else if (value < 6) {
			levelTv.setTextColor(UV_3_5_COLOR);
			tempLevelTv.setTextColor(UV_3_5_COLOR);
		} else if (value < 10) {
			levelTv.setTextColor(UV_6_9_COLOR);
			tempLevelTv.setTextColor(UV_6_9_COLOR);
		} else {
			levelTv.setTextColor(UV_10_15_COLOR);
			tempLevelTv.setTextColor(UV_10_15_COLOR);

		}

	}
	
	@Override
	public View getHeadView() {
		
		// Returns the single view inflated in initView; the same instance is handed out on every
		// call.
		return view;
	}
	
	/**
	 * Holds one listener; setting a new one replaces the old. Every call site checks for null, so
	 * passing null turns off the callbacks.
	 */
	OnUVRealyTimeListener listener;
	public void setOnUVRealyTimeListener(OnUVRealyTimeListener listener) {
		this.listener = listener;
	}

	/**
	 * onClickUp comes from the start button and onTestEnd from each countdown tick of the progress
	 * bar.
	 */
	public interface OnUVRealyTimeListener {
		public void onClickUp();
		public void onClickDown();
		public void onTestEnd(int level, boolean isFinished);
	}

}
