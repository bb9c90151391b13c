/*
 * Draws one night's sleep as a timeline of coloured bars, one bar per segment, with hour labels on
 * the axis below. setSleepData takes segments sorted by time (in epoch seconds), works out a
 * whole-hour window from minTime to maxTime, and finds the longest unbroken run through
 * calTheMarkSleepTime. onDraw maps each segment onto the middle four-fifths of the width and grows
 * the bars upward frame by frame, using sleepRaiseHandler and sleepRaiseRunnable. Touch events
 * move a dashed line; the segment under it is drawn white and a time-range label appears above it.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;
import com.huawei.aw600.modle.SleepChartViewData;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 该控件仿照柱形统计表，绘制睡眠的分布
 */
public class SleepDayChartView extends View {
	/**
	 * Segments expected in ascending time order, because the window is taken from the first start
	 * and the last end; null draws only the axis.
	 */
	List<SleepChartViewData> arr;
	/**
	 * Dash of 4 px, gap of 4 px, phase 1; used for the touch line and the main-sleep markers.
	 */
	PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int height; // 控件高
	private int width; // 控件宽

	/**
	 * Set by calTheMarkSleepTime; onDraw draws the markers only when markSleepEndTime is non-zero.
	 */
	long markSleepStartTime; 	//标注睡眠-开始时间
	long markSleepEndTime; 		//标注睡眠-结束时间
	private int mAwakeSleepColor = 0xfff2c1d9;
	private int mLightSleepColor = 0xffa9e5fb;
	private int mDeepSleepColor = 0xff35719e;

	/**
	 * Fill colours for types 3, 2 and 1 when the bar is not under the touch line; the setters
	 * below replace them.
	 */
	int awakeColor = Color.rgb(242, 193, 217);// 质数色
	int lightColor = Color.rgb(169, 229, 251);// 质数色
	int deepColor = Color.rgb(53, 113, 158);// 质数色
	int dashedColor = Color.rgb(61, 251, 102);// 质数色
	int textColor = Color.argb(0x80, 0x00, 0x00, 0x00);

	boolean dashedVisibleSign;//虚线显示标志位，true-显示，false-隐藏
	float touch_X;//当前触点横坐标
	float dashed_X;//虚线的横坐标
	float touch_Y;//当前触点纵坐标
	private Bitmap mPopBitmap=null;
	int mSportValueMargin = 15;
	int startMin;
	int intervalMin;

	/**
	 * Window bounds in epoch seconds; setSleepData replaces both with whole-hour values around the
	 * data.
	 */
	long minTime = 12*60*60 ;// 秒
	long maxTime =36*60*60 ;// 秒

	String timeRegion;
	int regionTextColor = Color.rgb(61, 251, 102);// 质数色
	/**
	 * The constructor overwrites both with pixel values, so the initial numbers only matter before
	 * construction finishes.
	 */
	int dp10 = 10;
	int dp20 = 15;

	/**
	 * Animation state: animalHeigh grows each frame toward animalMaxHeigh, and isFull stops the
	 * loop once it is reached.
	 */
	int animalHeigh = 0;
	int animalMaxHeigh = 0;
	int animalCount = 0;
	boolean isFull = false;
	Handler sleepRaiseHandler = new Handler();

	/**
	 * One animation step, posted from onDraw until isFull is set.
	 */
	Runnable sleepRaiseRunnable = new Runnable() {
		@Override
		public void run() {
			// 数据有错，直接刷新
			if (animalMaxHeigh == 0) {
				// animalMaxHeigh is still 0 before the first draw with a real height, so only a
				// redraw is requested.
				invalidate();
			}
			// 动画开始
			else {
				// Growth per step is animalHeigh*1.5+6, truncated: 0, 6, 15, 28, 48, 78, and so
				// on.
				animalHeigh = (int) ((animalHeigh * 1.5) + 6);
				// 动画结束
				if (isFull) {
					// TODO 此处做动画结束的处理
					LogUtils.e("SleepDayChartView", "animalStop");

				} else { // 没结束
					invalidate();
				}
			}

		}
	};

	/**
	 * onDraw replaces sdf with an "HH:mm" formatter, so tick labels and touch labels show hour and
	 * minute only.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");


	long sleepStartTime;
	long sleepEndTime;
	Date sleepStartDate;
	Date sleepEndDate;
	Date minDate;
	Date maxDate;

	String sleepStartTimeString;
	String sleepEndTimeString;
	String awakeString;
	String lightString;
	String deepString;

	public SleepDayChartView(Context context, AttributeSet attrs) {

		super(context, attrs);
		awakeString = getResources().getString(R.string.main_sleep_circle_awake);
		lightString = getResources().getString(R.string.main_sleep_circle_light);
		deepString = getResources().getString(R.string.main_sleep_circle_deep);
		mPopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detail_pop);
		// 将dp转化为px，用于控制不同分辨率上移动速度基本一致
		dp10 = ConvertUtils.dip2px(getContext(), 10);
		dp20 = ConvertUtils.dip2px(getContext(), 20);
	}

	@SuppressLint({ "DrawAllocation", "SimpleDateFormat" })
	@Override
	protected void onDraw(Canvas canvas) {
		// Segment times are seconds, so they are multiplied by 1000 for Date.
		sleepStartDate = new Date(sleepStartTime * 1000);
		sleepStartTimeString = sdf.format(sleepStartDate);

		sleepEndDate = new Date(sleepEndTime * 1000);
		sleepEndTimeString = sdf.format(sleepEndDate);

		// 获取控件的高度和宽度
		width = this.getWidth();
		height = this.getHeight();
		// Keeps 20 px free below the chart; touches below the reduced height are ignored on
		// ACTION_DOWN.
		height -= 20;
		// Animation target: bars stop growing once animalHeigh reaches 14/16 of the reduced
		// height.
		animalMaxHeigh = (int) (height * 14 / 16);

		minDate = new Date(minTime * 1000);

		maxDate = new Date(maxTime * 1000);

		// Formats and re-parses the two dates with sdf's current pattern; a ParseException is only
		// printed.
		try {
			sleepStartDate = sdf.parse(sleepStartTimeString);
			sleepEndDate = sdf.parse(sleepEndTimeString);
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		// The axis baseline sits dp20 above the reduced height, with labels drawn under it.
		int asixMarginBottom = dp20; // y轴坐标的距离边际的距离

		// 设定画笔颜色，绘制背景线
		paint.setColor(textColor);
		paint.setStrokeWidth(1);
		canvas.drawLine(0, height - asixMarginBottom, width, height - asixMarginBottom, paint);

		paint.setTextSize(dp10);
		// Width of a sample label, used to centre each tick label on its tick.
		float textWidth = paint.measureText("20:00");

		// Window length in minutes; for example, 22:00 to 07:00 gives 540.
		intervalMin = (int) ((maxDate.getTime() - minDate.getTime()) / 1000 / 60);
		sdf = new SimpleDateFormat("HH:mm");
		// Five ticks at 1/10, 3/10, 5/10, 7/10 and 9/10 of the width, each labelled minTime +
		// i*interval/4. With 540 minutes that gives 22:00, 00:15, 02:30, 04:45 and 07:00.
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(width / 10 * (i * 2 + 1), height - asixMarginBottom, width / 10 * ((i * 2 + 1)), height - asixMarginBottom + 5, paint);

			// 获取和X轴对应的时间，当作文字显示在相应的坐标轴下方
			Calendar cal = Calendar.getInstance();

			cal.setTime(minDate);
			cal.add(Calendar.MINUTE, intervalMin / 4 * i);
			canvas.drawText(sdf.format(cal.getTime()), width / 10 * (i * 2 + 1) - textWidth / 2, height - asixMarginBottom + ConvertUtils.dip2px(getContext(), 15), paint);
		}

		// Pixels per minute across the 80% span: width 1000 over 540 minutes gives about 1.48.
		float minuteScale = (float) (width * 4.0 / 5.0 / ((maxTime - minTime) / 60));

		long temSleepStartTime = sleepStartTime;

		long startMinTime = temSleepStartTime - minTime;

		// Holds the type name of the touched bar; it keeps an earlier value, or null, when the
		// type is not 1, 2 or 3.
		String descrideString = null;

		for (int i = 0; arr != null && i < arr.size(); i++) {

			// Both values are seconds: the offset from the window start and the segment's
			// duration.
			long startMillis = arr.get(i).getStartTime()- minTime;
			int sportMillis = arr.get(i).getEndTime()- arr.get(i).getStartTime();

			int bottom = height - asixMarginBottom - 1;
			// Bars start one minute before their real start. With width 1000, an offset of 30 min,
			// a duration of 60 min and a scale of 1.48, left = 100+29*1.48 → 142 and right =
			// 100+90*1.48 → 233.
			int right = (int) (width / 10 + ((startMillis / 60) + sportMillis / 60) * minuteScale);
			int left = (int) (width / 10 + ((startMillis / 60) - 1) * minuteScale);
			int top;
			int mType = 0;
			mType = arr.get(i).getType();

			int time = arr.get(i).getEndTime()- arr.get(i).getStartTime();

			// The touched bar is the one whose [left, right) contains dashed_X while the line is
			// visible.
			if (!(dashed_X < left || dashed_X >= right) && dashedVisibleSign) {
				paint.setColor(Color.WHITE);
				switch (arr.get(i).getType()) {
				case 1:
					descrideString = deepString;
					// The top rises as animalHeigh grows but is clamped to a floor per type:
					// dp20+dp10 for type 1, one more dp20 for type 2 and two more for type 3.
					// Grown bars therefore settle at stepped heights, deep tallest and awake
					// shortest.
					if (height *15/ 16- animalHeigh>= dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				case 2:
					descrideString = lightString;
					if (height *15/ 16- animalHeigh>= dp20+dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				case 3:
					descrideString = awakeString;
					if (height *15/ 16- animalHeigh>= dp20+dp20+dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp20+dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				default:
					break;
				}

				// Label text, e.g. "{ 23:10-23:40  <type> }", centred on the touch line at y =
				// dp20.
				Calendar cal = Calendar.getInstance();

				cal.setTime(new Date(arr.get(i).getStartTime() * 1000L));
				String mStartTime = sdf.format(cal.getTime());// 当前坐标所对应时间
				cal.setTime(new Date(arr.get(i).getEndTime() * 1000L));
				String mEndTime = sdf.format(cal.getTime());// 当前坐标所对应时间
				String str ="{ "+mStartTime +"-"+ mEndTime+"  "+descrideString+" }";
				textWidth = paint.measureText(str);
				paint.setColor(Color.WHITE);
				canvas.drawText(str, dashed_X-textWidth/2 , dp20, paint);
				
				
				
				
				
				// Dashed line from just below the label to the baseline; the path effect is
				// cleared again so later bars and lines draw solid.
				paint.setPathEffect(effects);
				paint.setColor(textColor);// 质数色;
				canvas.drawLine(dashed_X, dp20+ dp10/2, dashed_X, height- asixMarginBottom, paint);
				paint.setPathEffect(null);

			} else {
				// Untouched bars use the type colour with the same clamped top as the touched
				// branch.
				switch (arr.get(i).getType()) {
				case 1:
					paint.setColor(deepColor);
					if (height *15/ 16- animalHeigh>= dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				case 2:
					paint.setColor(lightColor);
					if (height *15/ 16- animalHeigh>= dp20+dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				case 3:
					paint.setColor(awakeColor);
					if (height *15/ 16- animalHeigh>= dp20+dp20+dp20+dp10) {
						top = height *15/ 16- animalHeigh;
					} else {
						top = dp20+dp20+dp20+dp10;
					}
					canvas.drawRect(left, top, right, bottom, paint);
					break;
				default:
					break;
				}
			}
		}

		if (markSleepEndTime != 0) {
			// 添加主睡眠开始和结束时间标注
			int startX = (int) (width / 10 + ((markSleepStartTime - minTime) / 60 - 1) * minuteScale);
			int endX = (int) (width / 10 + (markSleepEndTime - minTime) / 60 * minuteScale);

			int lineY = height - asixMarginBottom - 1;
			int labelY = dp20+dp10;
			
			paint.setColor(textColor);
			paint.setPathEffect(effects);
			canvas.drawLine(startX, lineY, startX, labelY, paint);
			canvas.drawLine(endX, lineY, endX, labelY, paint);
			paint.setPathEffect(null);

			paint.setColor(Color.WHITE);
			String startTimeString=DateConvertUtils.convertUTCToUser(markSleepStartTime * 1000, "HH:mm");
			String endTimeString=DateConvertUtils.convertUTCToUser(markSleepEndTime * 1000, "HH:mm");
			textWidth = paint.measureText(startTimeString);
			// The start time is drawn ending at startX and the end time starting at endX, so the
			// two labels sit outside the marked run.
			canvas.drawText(startTimeString, startX-textWidth, dp10+labelY, paint);
			canvas.drawText(endTimeString, endX, dp10+labelY, paint);
		}
		// Keeps one pending step at a time; the delay is animalCount ms, rising 1, 2, 3…, until
		// animalHeigh reaches the target.
		if (animalHeigh >= animalMaxHeigh) {
			animalCount = 0;
			isFull = true;
		} else {
			animalCount++;
			sleepRaiseHandler.removeCallbacks(sleepRaiseRunnable);
			sleepRaiseHandler.postDelayed(sleepRaiseRunnable, animalCount);
		}

	}

	/**
	 * One run of segments merged by calTheMarkSleepTime; times and duration are in seconds.
	 */
	private class TrunkSleepData {
		long sleepStartTime;
		long sleepEndTime;
		long sleepTime;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// height is 0 before the first draw, so an ACTION_DOWN only shows the line when y ≤ 0
			// until then.
			if (event.getY() <= height) {
				dashed_X = event.getX();
				dashedVisibleSign = true;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dashedVisibleSign = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			dashed_X = event.getX();
			dashedVisibleSign = true;
			invalidate();
			break;
		}

		// Returning true keeps the MOVE and UP events coming after DOWN.
		return true;
	}

	/**
	 * Cancels any pending step and resets the animation and markers, so new data regrows from
	 * zero; null or empty input clears the chart.
	 */
	public void setSleepData(List<SleepChartViewData> arr) {
		sleepRaiseHandler.removeCallbacks(sleepRaiseRunnable);

		animalHeigh = 0;
		animalCount = 0;
		markSleepEndTime = 0;
		markSleepStartTime = 0;
		isFull = false;

		if (arr == null || arr.size() == 0) {
			this.arr = null;
			this.invalidate();
			return;
		}

		this.arr = arr;

		// 计算主睡眠开始与结束时间
		calTheMarkSleepTime(arr);

		sleepStartTime = arr.get(0).getStartTime();

		sleepEndTime = arr.get(arr.size() - 1).getEndTime();
		
		// Floors the start to a whole hour and rounds the end up only when its minute part is
		// non-zero. For example, 22:47 gives 22:00 and 06:30 gives 07:00, while 06:00:30 stays at
		// 06:00.
		minTime = sleepStartTime / (60 * 60) * (60 * 60);
		if (sleepEndTime / 60 % 60 > 0) {
			maxTime = sleepEndTime / (60 * 60) * (60 * 60) + 60 * 60;
		} else {
			maxTime = sleepEndTime / (60 * 60) * (60 * 60);
		}


		this.invalidate();
	}

	/**
	 * @param sleepChartData
	 *            睡眠数据 注释：计算的时候睡眠数据集合的类型是根据时间有序地
	 */
	public void calTheMarkSleepTime(List<SleepChartViewData> sleepChartData) {
		// Joins neighbouring segments into runs when next start minus this end is at most 60 s,
		// then marks the longest run. For 22:00–23:00, 23:00–01:00 and 01:30–03:00, the runs are
		// 22:00–01:00 and 01:30–03:00, so 22:00–01:00 is marked.
		if (sleepChartData == null || sleepChartData.size() == 0) {
			markSleepStartTime = 0;
			markSleepEndTime = 0;
			return;
		}
		List<TrunkSleepData> trunkSleepData = new ArrayList<>();
		TrunkSleepData tempData = new TrunkSleepData();
		for (int i = 0; i < sleepChartData.size(); i++) {
			// With two or more segments the loop reads i+1 and always exits at i == size-2, so the
			// index never passes the end.
			if (sleepChartData.size() > 1) {
				if (i == 0)
					tempData.sleepStartTime = sleepChartData.get(i)
							.getStartTime();
				String curStartTime = DateConvertUtils.convertUTCToUser(sleepChartData.get(i + 1).getStartTime() * 1000L, "yyyyMMdd HH:mm");
				String lastEndTime = DateConvertUtils.convertUTCToUser(sleepChartData.get(i).getEndTime() * 1000L, "yyyyMMdd HH:mm");

				// 相邻两段间隔超过一分钟则分为不同的睡眠段
				if (sleepChartData.get(i + 1).getStartTime() - sleepChartData.get(i).getEndTime() > 60) {
					tempData.sleepEndTime = sleepChartData.get(i).getEndTime();
					tempData.sleepTime = tempData.sleepEndTime
							- tempData.sleepStartTime;
					trunkSleepData.add(tempData);
					tempData = new TrunkSleepData();
					tempData.sleepStartTime = sleepChartData.get(i + 1)
							.getStartTime();
					// A gap before the final segment leaves that segment as a run of its own.
					if (i == sleepChartData.size() - 2) {// 表示遍历到最后一个数据点了
						tempData.sleepEndTime = sleepChartData.get(i + 1)
								.getEndTime();
						tempData.sleepTime = tempData.sleepEndTime
								- tempData.sleepStartTime;
						trunkSleepData.add(tempData);
						break;
					}
				} else {
					if (i == sleepChartData.size() - 2) {// 表示遍历到最后一个数据点了
						tempData.sleepEndTime = sleepChartData.get(i + 1)
								.getEndTime();
						tempData.sleepTime = tempData.sleepEndTime
								- tempData.sleepStartTime;
						trunkSleepData.add(tempData);
						break;
					}
				}
			} else {
				// Only one segment: it is the only run.
				tempData = new TrunkSleepData();
				tempData.sleepStartTime = sleepChartData.get(i).getStartTime();
				tempData.sleepEndTime = sleepChartData.get(i).getEndTime();
				tempData.sleepTime = tempData.sleepEndTime
						- tempData.sleepStartTime;
				trunkSleepData.add(tempData);
			}
		}

		if (trunkSleepData != null && trunkSleepData.size() > 0) {
			// The sort is stable, so among equally long runs the later one ends up last and gets
			// marked.
			Collections.sort(trunkSleepData, new Comparator<TrunkSleepData>() {
				@Override
				public int compare(TrunkSleepData lhs, TrunkSleepData rhs) {
					// 按睡眠时长升序排序，最后一个为最长的睡眠段
					return lhs.sleepTime > rhs.sleepTime ? 1 : (lhs.sleepTime < rhs.sleepTime ? -1 : 0);
				}
			});

			markSleepStartTime = trunkSleepData.get(trunkSleepData.size() - 1).sleepStartTime;
			markSleepEndTime = trunkSleepData.get(trunkSleepData.size() - 1).sleepEndTime;
			return;
		}

		markSleepEndTime = 0;
		markSleepStartTime = 0;
	}

	public int getAwakeColor() {
		return awakeColor;
	}

	/**
	 * The new colour applies from the next onDraw; no redraw is requested here.
	 */
	public void setAwakeColor(int awakeColor) {
		this.awakeColor = awakeColor;
	}

	public int getLightColor() {
		return lightColor;
	}

	public void setLightColor(int lightColor) {
		this.lightColor = lightColor;
	}

	public int getDeepColor() {
		return deepColor;
	}

	public void setDeepColor(int deepColor) {
		this.deepColor = deepColor;
	}

	public int getRegionTextColor() {
		return regionTextColor;
	}

	public void setRegionTextColor(int regionTextColor) {
		this.regionTextColor = regionTextColor;
	}
}
