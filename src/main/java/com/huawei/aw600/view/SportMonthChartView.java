/*
 * Draws a month bar chart with one bar per day, a dashed target line, a value label over the
 * tallest bar and day-of-month labels under the baseline. setMonthSportDates loads the data and
 * chooses the unit (steps or calories), target, bar color, number format and the Y scale maxSteps,
 * then invalidates. onDraw works out all geometry from the current view size on each pass.
 * onTouchEvent stores the touch X and a visibility flag, and the next draw turns the bar under
 * that X gray and adds a dashed guide with a "{ month - day , value unit }" caption.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.ConvertUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * 显示一个月内每天的运动数据
 */
public class SportMonthChartView extends View {

	private final String TAG = SportMonthChartView.class.getSimpleName();

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float touch_X, touch_Y;
	/**
	 * Touch X in view pixels; the bar whose left..right range contains it is drawn gray, and it is
	 * set to 0 on release.
	 */
	float dashed_X;
	private int drawWidth;
	private int width;
	private int height;
	private int marginLeft;
	private int marginRight;
	int dayCount = 31;
	private int mMonth;
	/**
	 * True while a finger is down or moving; it gates only the caption and the dashed guide, not
	 * the gray highlight.
	 */
	boolean dashedVisibleSign;
	private int rectColor = 0xFFFF715E;
	int textColor = Color.argb(0x80, 0, 0, 0);

	PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);
	Context mContext;
	/**
	 * Value that maps to the full usable bar height; setMonthSportDates sets it to the larger of
	 * the target and the month's largest value.
	 */
	private float maxSteps = 10000; // Y轴最大值 默认10000
	private int mTarget = 10000;
	/**
	 * Index of the first largest value; only that bar gets a printed value.
	 */
	private int maxIndex;
	/**
	 * Per-day values already in display units (calorie inputs divided by 10); index i is day i+1.
	 */
	private float[] monthSportDates;
	DecimalFormat dfDecimalFormat = new DecimalFormat("0.0",
			new DecimalFormatSymbols(Locale.US));
	RectColorType mType;
	boolean isLeapYear = false;
	private int dashedColor = Color.rgb(0, 0, 0);

	public enum RectColorType {
		STEP, Cal
	}

	public SportMonthChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SportMonthChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SportMonthChartView(Context context) {
		super(context);
		mContext = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		// With width 1000: drawWidth 700, marginLeft 100, marginRight 900.
		drawWidth = width - (width * 3 / 10); // 画布上显示标图的位移
		marginLeft = width / 10;
		marginRight = width * 9 / 10;
		// Baseline, raised above the day labels, which are drawn at height*15/16 - 5.
		float originY = height * 15 / 16 - getFontHeight() - 10; // Y轴的开始的点

		paint.setColor(Color.BLACK);
		canvas.drawLine(marginLeft, originY, marginRight, originY, paint);
		// Pixels per unit: height 800 gives 520 - 15 - 100 = 405 px of usable height, so with
		// maxSteps 10000 each step is 0.0405 px and a value equal to maxSteps reaches 405 px above
		// the baseline.
		float unitStepsHeight = ((height * 13 / 20 - 15 - height * 2 / 16) / (maxSteps * 1.0f));

		// 最大值的横线
		paint.setColor(textColor);
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
		int zTextWidth = (int) paint.measureText(mTarget + "");
		// Target text is right-aligned to marginRight, 10 px above its dashed line.
		canvas.drawText("" + mTarget, marginRight - zTextWidth, originY
				- mTarget * unitStepsHeight - 10, paint);
		paint.setPathEffect(effects);
		canvas.drawLine(marginLeft, originY - mTarget * unitStepsHeight,
				marginRight, originY - mTarget * unitStepsHeight, paint);
		// Clears the dash so bars and later lines are drawn solid.
		paint.setPathEffect(null);

		for (int i = 0; monthSportDates != null && i < monthSportDates.length; i++) {
			paint.setColor(rectColor); // 设置画笔颜色
			// Bar center is 1.5*marginLeft plus drawWidth/31 (integer division) per day, with
			// half-width drawWidth/92; for width 1000 the slot is 22 and the half-width 7, so day
			// 1 spans 143..157 and day 31 is centered at 810.
			int left = (int) (1.5 * marginLeft + drawWidth / 31 * i)
					- (drawWidth / 92);
			int top = (int) (originY - monthSportDates[i] * unitStepsHeight);
			int right = (int) (1.5 * marginLeft + drawWidth / 31 * i)
					+ (drawWidth / 92);
			int bottom = (int) originY - 1;
			Rect rect = new Rect(left, top, right, bottom);

			// The value is drawn 5 px above the bar top in the unit's format, "0" for steps and
			// "0.0" for calories.
			if (maxIndex == i) { // 最大值字体ZStep
				String monthDaySteps = dfDecimalFormat.format(monthSportDates[i])
						+ "";
				paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
				float font_width = paint.measureText(monthDaySteps);
				canvas.drawText(monthDaySteps, left + drawWidth / 94
						- font_width / 2, top - 5, paint);
			}
			// 点击的矩形
			if (dashed_X >= left && dashed_X <= right) {
				paint.setColor(Color.GRAY);
				canvas.drawRoundRect(new RectF(rect), 0, 0, paint);

				if (dashedVisibleSign) {
					paint.setColor(dashedColor);
					// The caption sits at a quarter of the height, and the dashed guide runs from
					// 15 px below it down to the baseline.
					int dashedHeight = height / 4;
					String dateSteps;
					if (mType == RectColorType.Cal) {
						dateSteps = "{ "
								+ mMonth
								+ " - "
								+ (i + 1)
								+ " , "
								+ dfDecimalFormat.format(monthSportDates[i])
								+ mContext
										.getString(R.string.unit_cal) + " }";
					} else {
						dateSteps = "{ "
								+ mMonth
								+ " - "
								+ (i + 1)
								+ " , "
								+ dfDecimalFormat.format(monthSportDates[i])
								+ mContext
										.getString(R.string.unit_step) + " }";
					}
					float dashedWidth = paint.measureText(dateSteps);
					canvas.drawText(dateSteps, dashed_X - dashedWidth / 2,
							dashedHeight, paint);
					paint.setPathEffect(effects);
					canvas.drawLine(dashed_X, dashedHeight + 15, dashed_X,
							originY, paint);
					paint.setPathEffect(null);
				}
			} else {
				paint.setColor(rectColor);
				canvas.drawRoundRect(new RectF(rect), 0, 0, paint);
			}
		}

		// / 绘制月的日期 start
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(0);
		paint.setAlpha(255);
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
		// Only i = 0, 7, 14, 21, 28 draw, giving days 1, 8, 15, 22 and a month-end label, each
		// placed on the same drawWidth/dayCount slot as the bars.
		for (int i = 0; i < 29; i++) {
			if (i % 7 == 0) {
				// Leap-year February shows "29" under slot 28, and other Februaries show "28"
				// under slot 27.
				if (i == 28 && mMonth == 2 && isLeapYear) { // 闰年
					float font_width = paint.measureText("29");
					canvas.drawText("29", (float) (1.5 * marginLeft + drawWidth
							/ dayCount * 28 - font_width / 2),
							height * 15 / 16 - 5, paint);
				} else if (i == 28 && mMonth == 2 && !isLeapYear) { // 常年2月
																	// 一般是28天
					float font_width = paint.measureText("28");
					canvas.drawText("28", (float) (1.5 * marginLeft + drawWidth
							/ dayCount * 27 - font_width / 2),
							height * 15 / 16 - 5, paint);
				} else if (i == 28
						&& (mMonth == 1 || mMonth == 3 || mMonth == 5
								|| mMonth == 7 || mMonth == 8 || mMonth == 10 || mMonth == 12)) {
					// 31-day months put "31" under slot 30, and 30-day months put "30" under slot
					// 29.
					float font_width = paint.measureText("31");
					canvas.drawText("31", (float) (1.5 * marginLeft + drawWidth
							/ dayCount * 30 - font_width / 2),
							height * 15 / 16 - 5, paint);
				} else if (i == 28
						&& (mMonth == 4 || mMonth == 6 || mMonth == 9 || mMonth == 11)) {
					float font_width = paint.measureText("30");
					canvas.drawText("30",
							(float) (1.5 * marginLeft + drawWidth / dayCount * 29 - font_width / 2),
							height * 15 / 16 - 5, paint);
				} else {
					// Also reached for i == 28 when mMonth is outside 1..12 (0 before any data is
					// set), which prints "29" at slot 28.
					float font_width = paint.measureText((i + 1) + "");
					canvas.drawText((i + 1) + "",
							(float) (1.5 * marginLeft + drawWidth / dayCount * i - font_width / 2),
							height * 15 / 16 - 5, paint);
				}
			}
		}
		// / 绘制月的日期 end

	}

	/**
	 * Height of 10dp text from top to descent plus 2 px, measured on a fresh Paint so the drawing
	 * paint's state does not affect it.
	 */
	public int getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Compares against the height stored by the last onDraw, which is 0 before the first
			// draw.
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
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// dashed_X 0 lies left of every bar as long as the first bar's left edge is positive,
			// so nothing stays highlighted.
			dashedVisibleSign = false;
			dashed_X = 0;
			postInvalidate();
			break;
		default:
			break;
		}
		// Returning true keeps MOVE and UP events coming for the gesture.
		return true;
	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	public void setMonthSportDates(int[] MonthSportDates, Calendar calendar,
			int target, RectColorType type) {
		this.mType = type;
		// A target of 0 means the default, 10000 for steps and 324 for calories.
		if (type == RectColorType.STEP) {
			if (target != 0) {
				mTarget = target;
				this.maxSteps = target; // 目标
			} else {
				this.maxSteps = 10000; // 目标
				mTarget = 10000;
			}
			rectColor = 0xFFFF715E;
			dfDecimalFormat = new DecimalFormat("0",
					new DecimalFormatSymbols(Locale.US));
		} else {
			if (target != 0) {
				mTarget = target;
				this.maxSteps = target; // 目标
			} else {
				this.maxSteps = 324; // 目标
				mTarget = 324;
			}
			rectColor = Color.rgb(206, 96, 17);
			dfDecimalFormat = new DecimalFormat("0.0",
					new DecimalFormatSymbols(Locale.US));
		}
		// Calendar.MONTH is zero-based, so this gives 1..12 for the date labels and the caption.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		isLeapYear = isLeapYear(calendar.get(Calendar.YEAR));
		// Cleared first so null or empty input draws no bars.
		this.monthSportDates = null;
		if (MonthSportDates != null && MonthSportDates.length > 0) {
			float currentMaxSteps = 0; // 当前最大值
			this.monthSportDates = new float[MonthSportDates.length];
			for (int i = 0; i < MonthSportDates.length; i++) {
				if (type == RectColorType.STEP) {
					this.monthSportDates[i] = MonthSportDates[i];
				} else {
					// Calorie input is in tenths: 3245 becomes 324.5.
					this.monthSportDates[i] = (float) (MonthSportDates[i] / 10f);
				}

				// Strict > keeps the first of equal maxima, and all-zero input leaves maxIndex as
				// it was.
				if (this.monthSportDates[i] > currentMaxSteps) {
					maxIndex = i;
					currentMaxSteps = this.monthSportDates[i];
				}
			}
			// Example: steps [3000, 12000, 8000] with target 10000 give maxSteps 12000 and
			// maxIndex 1, so day 2 fills the height and the target line sits below it.
			if (currentMaxSteps != 0) {
				if (mTarget > currentMaxSteps) {
					this.maxSteps = mTarget;
				} else {
					this.maxSteps = currentMaxSteps;
				}
			}

		} else {
			if (mTarget >= maxSteps) {
				this.maxSteps = mTarget;
			} else {
				this.maxSteps = 10000;
			}
		}
		// invalidate() must run on the UI thread, so this setter must too.
		invalidate();
	}
}
