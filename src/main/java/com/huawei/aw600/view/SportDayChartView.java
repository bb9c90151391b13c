/*
 * Draws a day's activity periods as a bar chart over an hour-aligned time axis, with bars that
 * grow in an animation and a touch-driven highlight. setSportPeriodDatas stores the periods,
 * widens the time span to whole hours, picks the bar color and the step value that fills the plot,
 * then starts raiseRunnable. Each run raises animalHeigh and invalidates; onDraw caps every bar at
 * that height and reposts the runnable until the tallest bar is reached. onTouchEvent records the
 * finger's x in dashed_X, and onDraw paints the bar under it white and, while touched, labels its
 * time range and total beside a dashed guide line.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;
import com.huawei.aw600.modle.SportPeriodData;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SportDayChartView extends View {

	private final String TAG = "SportDayChartView";
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int rectColor = -36514;
	private int dashedColor = Color.rgb(61, 251, 102);
	private int width;
	private int asixMarginBottom;
	private int height;
	/**
	 * Raw pixel defaults; the two attribute constructors replace them with 10dp and 20dp converted
	 * to pixels.
	 */
	int dp10 = 10, dp20 = 15;
	float touch_X;
	float touch_Y;
	float dashed_X;
	PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);
	boolean dashedVisibleSign;

	int textColor = Color.argb(128, 0, 0, 0);

	private SportPeriodData[] sportPeriodDataList;
	/**
	 * animalHeigh is the animated step cap shared by all bars; animalCount is the repost delay in
	 * milliseconds, rising by one per frame up to 20.
	 */
	int animalHeigh = 0, animalCount;
	/**
	 * Largest totalSteps in the data; the animation stops once animalHeigh reaches it.
	 */
	float animalMaxHeigh = 0;
	boolean isFull = false;
	private int minTime = 0;
	/**
	 * Both in seconds; setSportPeriodDatas rounds them out to whole hours.
	 */
	private int maxTime = 24 * 60 * 60;
	private Date minDate, maxDate;
	int intervalMin;
	DecimalFormat dfDecimalFormat = new DecimalFormat("0.0",
			new DecimalFormatSymbols(Locale.US));
	RectColorType mType;
	private int startTime = -1;
	private int endTime = -1;
	Context mContext;

	public enum RectColorType {
		STEP, Cal
	}

	/**
	 * Step count that maps to the full plot height.
	 */
	private float MaxAsixSteps = 2800;

	public SportDayChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		dp10 = ConvertUtils.dip2px(getContext(), 10);
		dp20 = ConvertUtils.dip2px(getContext(), 20);
	}

	public SportDayChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		dp10 = ConvertUtils.dip2px(getContext(), 10);
		dp20 = ConvertUtils.dip2px(getContext(), 20);
	}

	/**
	 * Here dp10 and dp20 stay at 10 and 15 raw pixels, and setSportPeriodDatas later overrides
	 * this color through setRectColor.
	 */
	public SportDayChartView(Context context, RectColorType type) {
		super(context);
		mContext = context;
		if (type == RectColorType.STEP) {
			rectColor = -36514;
		} else {
			rectColor = Color.rgb(52, 8, 65);
		}
	}

	@SuppressLint({ "DrawAllocation", "SimpleDateFormat" })
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		height = height - 20;
		asixMarginBottom = dp20;

		minDate = new Date(minTime * 1000L);
		maxDate = new Date(maxTime * 1000L);

		paint.setColor(textColor);
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));

		// 绘制底部横向数值
		canvas.drawLine(0, height - asixMarginBottom, width, height
				- asixMarginBottom, paint);

		float t = paint.measureText("20:00");
		// Ticks sit at 2/20, 6/20, 10/20, 14/20 and 18/20 of the width, labelled a quarter of the
		// span apart; for 8:00 to 11:00 (180 min) that gives 8:00, 8:45, 9:30, 10:15, 11:00.
		intervalMin = (int) ((maxDate.getTime() - minDate.getTime()) / 1000 / 60);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(width / 20 * (i * 4 + 2), height - asixMarginBottom,
					width / 20 * (i * 4 + 2), height - asixMarginBottom + 5,
					paint);

			Calendar cal = Calendar.getInstance();
			cal.setTime(minDate);
			cal.add(Calendar.MINUTE, intervalMin / 4 * i);
			// 最小时间
			String text = sdf.format(cal.getTime());
			canvas.drawText(text,
					(width / 20 * (i * 4 + 2)) - (t / 2),
					height - asixMarginBottom
							+ ConvertUtils.dip2px(getContext(), 15), paint);
		}

		// 根据需求绘制的最大x轴时间段,以及最大需求高度
		float a = (float) (width * 16.0 / 20.0 / ((maxTime - minTime) / 60));
		// a above is pixels per minute across the middle 16/20 of the width, matching the outer
		// ticks; b is pixels per step.
		float b = (float) (height - asixMarginBottom - dp10) / MaxAsixSteps;
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
		for (int i = 0; sportPeriodDataList != null
				&& i < sportPeriodDataList.length; i++) {
			// Integer division drops the seconds of the start offset before it is scaled, so bars
			// snap to whole minutes.
			int l = (int) (width * 2 / 20 + ((sportPeriodDataList[i]
					.getStartTime() - minTime) / 60 * a));
			// Each bar shows the smaller of its own total and animalHeigh, so bars rise together
			// and stop at their own values.
			int heigh = (int) (animalHeigh >= sportPeriodDataList[i].getTotalSteps() ? sportPeriodDataList[i]
					.getTotalSteps() : animalHeigh);
			int tempTop = (int) (height - asixMarginBottom - (heigh * b));
			// Keeps a bar's top at least asixMarginBottom + dp10 below the view top, leaving room
			// for the label drawn at y = dp20.
			int top = tempTop <= (asixMarginBottom + dp10) ? (asixMarginBottom + dp10)
					: tempTop;

			// the right edge is pulled in by 8 minutes so adjacent bars stay apart
			int r = (int) (width * 2 / 20
					+ ((sportPeriodDataList[i].getEndTime() - minTime) / 60 * a) - 8 * a);
			int b2 = height - asixMarginBottom;
			Rect rect = new Rect(l, top, r, b2 - 1);
			if ((dashed_X >= l && dashed_X <= r)) {
				paint.setColor(Color.WHITE);
				canvas.drawRoundRect(new RectF(rect), 0f, 0f, paint);

				if (dashedVisibleSign) {
					String num = "";
					// Calorie totals are stored in tenths, so 1234 is shown as 123.4 with the
					// calorie unit.
					if (mType == RectColorType.Cal) {
						dfDecimalFormat = new DecimalFormat("0.0",
								new DecimalFormatSymbols(Locale.US));
						num = dfDecimalFormat
								.format(sportPeriodDataList[i].getTotalSteps() / 10f)
								+ mContext.getString(R.string.unit_cal);
					} else {
						dfDecimalFormat = new DecimalFormat("0",
								new DecimalFormatSymbols(Locale.US));
						num = dfDecimalFormat.format(sportPeriodDataList[i].getTotalSteps())
								+ mContext.getString(R.string.unit_step);
					}
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(
							sportPeriodDataList[i].getEndTime() * 1000L));
					// 柱子的结束时间
					String endTime = sdf.format(cal.getTime());
					cal.setTime(new Date(sportPeriodDataList[i].getStartTime() * 1000L));
					// 柱子的开始时间
					String startTime = sdf.format(cal.getTime());

					String text = "" + "{ " + startTime + "-" + endTime + "  "
							+ num + " }";
					t = paint.measureText(text);
					paint.setColor(Color.WHITE);
					canvas.drawText(text, (dashed_X)
							- (t / 2), dp20, paint);
					// The dash effect is cleared right after the guide line so later bars and text
					// draw solid.
					paint.setPathEffect(effects);
					paint.setColor(textColor);
					canvas.drawLine(dashed_X, dp20
							+ (dp10 / 2), dashed_X, height
							- asixMarginBottom, paint);
					paint.setPathEffect(null);
				}
			} else {
				paint.setColor(rectColor);
				canvas.drawRoundRect(new RectF(rect), 0f, 0f, paint);
			}
		}

		// Until the cap reaches the tallest bar, each frame reposts the runnable with a growing
		// delay; once reached, isFull makes any pending run return without drawing.
		if (animalHeigh >= animalMaxHeigh) {
			animalCount = 0;
			isFull = true;
		} else {
			animalCount++;
			if (animalCount > 20) {
				animalCount = 20;
			}
			raiseHandler.postDelayed(raiseRunnable, animalCount);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture so MOVE and UP events keep arriving.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only touches above the plot's bottom edge, the height minus 20 pixels, start a
			// highlight.
			if (event.getY() <= height) {
				dashed_X = event.getX();
				dashedVisibleSign = true;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dashed_X = event.getX();
			dashedVisibleSign = true;
			postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dashedVisibleSign = false;
			// Zero lies left of every bar that starts at or after minTime, so no bar stays
			// highlighted.
			dashed_X = 0;
			postInvalidate();
			break;
		}
		return true;
	}

	public void setSportPeriodDatas(SportPeriodData[] sportPeriodDatas,
			RectColorType type) {
		// Stops any frame pending from earlier data before the animation state is reset.
		raiseHandler.removeCallbacks(raiseRunnable);
		animalHeigh = 0;
		animalMaxHeigh = 0;
		isFull = false;
		if (sportPeriodDatas == null || sportPeriodDatas.length == 0) {
			this.sportPeriodDataList = null;
			invalidate();
			return;
		}
		this.sportPeriodDataList = sportPeriodDatas;
		float temp;
		for (int i = 0; i < sportPeriodDataList.length; i++) {
			if (i == 0) {
				// The span comes from the first element's start and the last element's end, so the
				// array must be ordered by time.
				startTime = sportPeriodDataList[0].getStartTime();
				endTime = sportPeriodDataList[sportPeriodDataList.length - 1]
						.getEndTime();
			}
			temp = sportPeriodDataList[i].getTotalSteps();
			if (animalMaxHeigh <= temp) {
				animalMaxHeigh = temp;
			}
		}

		// Example: start 30000 (8:20) gives minTime 28800 (8:00); end 36900 (10:15) has 15 minutes
		// past the hour, so maxTime becomes 39600 (11:00).
		minTime = (startTime / 3600) * 3600;

		// Only whole minutes count, so an end a few seconds past the hour is not rounded up.
		if ((endTime / 60 % 60) > 0) {
			maxTime = ((endTime / 3600) * 3600) + 3600;
		} else {
			maxTime = (endTime / 3600) * 3600;
		}
		setRectColor(type);

		calculaterMaxHeight(animalMaxHeigh);

		raiseHandler.post(raiseRunnable);
	}

	private void calculaterMaxHeight(float readyMaxStep) {
		// All-zero data would otherwise make b infinite; 1000 keeps the scale finite.
		if (readyMaxStep == 0) {
			MaxAsixSteps = 1000;
		} else {
			MaxAsixSteps = readyMaxStep;
		}
	}

	Handler raiseHandler = new Handler();

	Runnable raiseRunnable = new Runnable() {

		@Override
		public void run() {
			// With all-zero data one redraw is enough: onDraw sees 0 >= 0 and stops the loop.
			if (animalMaxHeigh == 0)
				invalidate();
			else {
				// Growth is geometric: 0, 6, 15, 28, 48, 78 steps and so on, overshooting the last
				// bar's height before isFull is set.
				animalHeigh = (int) ((animalHeigh * 1.5) + 6);
				if (isFull) {
					LogUtils.e(TAG, "animalStop");
					return;
				}
				invalidate();
			}
		}
	};

	/**
	 * mType also decides whether the touch label shows calories or steps.
	 */
	public void setRectColor(RectColorType type) {
		mType = type;
		if (type == RectColorType.STEP) {
			rectColor = -36514;
		} else {
			rectColor = Color.rgb(206, 96, 17);
		}
	}

}
