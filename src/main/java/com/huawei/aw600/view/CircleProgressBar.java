/*
 * Draws a circular gauge in one of three modes picked by styled attribute index 0: one sport arc,
 * three consecutive sleep segments, or a UV arc with a colour sweep and expanding ripple rings.
 * Callers set targets with setProgress or setSleepProgress. When fill is on, a runnable posted on
 * the shared Handler raises the animated values step by step and invalidates until they reach the
 * targets. The UV countdown alternates between onDraw and wareRunnable: each draw posts the next
 * tick, and each tick lowers mProgress and redraws while the value stays non-negative. All drawing
 * reuses one Paint, so each step sets the style, colour and shader it needs.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.LogUtils;

public class CircleProgressBar extends View {
	private static String TAG = "CircleProgressBar";
	/**
	 * These values match the integer read from styled attribute index 0; type stays SPORT when
	 * that attribute is absent.
	 */
	private int SPORT = 0;
	private int SLEEP = 1;
	private int UV = 2;
	private int type = SPORT;
	private PorterDuffXfermode dstMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	Context mContext;
	private Matrix mMatrix = new Matrix();
	/**
	 * Sleep segment colours. Each segment's arc and end dot share a colour, and the start dot
	 * takes the colour of the first non-zero segment.
	 */
	private int mAwakeSleepColor = 0xFFF2C1D9;
	private int mLightSleepColor = 0xFFA9E5FB;
	private int mDeepSleepColor = 0xFF35719E;
	private int mSportColor = 0xFFFF715E;
	private int mCircleCenterColor = 0xFF79E4D9;
	private Drawable mAwakeThumb = null;
	private Drawable mLightThumb = null;
	private Drawable mDeepThumb = null;

	/**
	 * Sleep targets in progress units, clamped to mMaxProgress by setSleepProgress; the Anim
	 * fields below are what onDraw draws and climb toward these.
	 */
	private int mAwakeProgress = 0;
	private int mDeepProgress = 0;
	private int mLightProgress = 0;

	private int mAwakeAnimProgress = 0;
	private int mDeepAnimProgress = 0;
	private int mLightAnimProgress = 0;
	/**
	 * Recomputed on every draw as 3.3% of the view width, so 30 only holds before the first
	 * onDraw.
	 */
	private int mRingWidth = 30;

	private Drawable mSportThumb = null;
	private Drawable mSportDrawable = null;

	private Drawable mExerciseThumb = null;
	private Drawable mExerciseDrawable = null;

	private Drawable mBGImg = null;
	private Drawable mPressedBGImg = null;

	private Paint mRingPaint = null;
	private SweepGradient sweepGradient;
	/**
	 * In sleep mode this holds the largest segment; in UV mode setProgressWhileTest counts it down
	 * and it can go negative.
	 */
	private float mProgress;//当前进度
	private int mMaxProgress = 100;//最大进度
	private float mAnimProgress = 0;//动画进度
	/**
	 * Diameter of the outer ring, set in onDraw and also read by wareRunnable, so it is 0 until
	 * the first draw.
	 */
	int mRingW;
	/**
	 * When false, onDraw draws the target values directly instead of the animated ones.
	 */
	private boolean mAnimFill = true;
	private boolean mChanged = false;
	private boolean mPressed = false;
	private static final int ANIM_INVALID_TIME = 100;// 动画刷新间隔
	OnProgressChangerListner listner;
	static final boolean mDebug = false;
	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViewParameter(attrs);
	}

	/**
	 * Indices are positions in R.styleable.CircleProgressBar. Indices 1, 13 and 17 all write
	 * mBGImg, and 2, 14 and 18 all write mPressedBGImg, so when several are present the highest
	 * index wins. recycle releases the array once all values have been read.
	 */
	private void initViewParameter(AttributeSet attrs) {

		mRingPaint = new Paint();
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		if (typedArray.hasValue(0)) //支持三个样式
			type = typedArray.getInt(0, 0);
		if (typedArray.hasValue(1))
			mBGImg = typedArray
					.getDrawable(1);
		if (typedArray.hasValue(2))
			mPressedBGImg = typedArray
					.getDrawable(2);
		if (typedArray
				.hasValue(7))
			mAwakeThumb = typedArray
					.getDrawable(7);
		if (typedArray
				.hasValue(8))
			mLightThumb = typedArray
					.getDrawable(8);
		if (typedArray
				.hasValue(9))
			mDeepThumb = typedArray
					.getDrawable(9);	
		
        if (typedArray.hasValue(13))
            mBGImg = typedArray.getDrawable(13);
        if (typedArray.hasValue(14))
            mPressedBGImg = typedArray.getDrawable(14);
        if (typedArray.hasValue(15))
            mSportDrawable = typedArray.getDrawable(15);
        if (typedArray.hasValue(16))
            mSportThumb = typedArray.getDrawable(16);  
        
        if (typedArray.hasValue(17))
            mBGImg = typedArray.getDrawable(17);
        if (typedArray.hasValue(18))
            mPressedBGImg = typedArray.getDrawable(18);
        if (typedArray.hasValue(19))
            mExerciseDrawable = typedArray.getDrawable(19);
        if (typedArray.hasValue(20))
            mExerciseThumb  = typedArray.getDrawable(20);
		
		typedArray.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mChanged = true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int ViewWidth = getWidth();
		int ViewHeight = getHeight();
		if (mChanged) {
			mChanged = false;
		}
		int x = ViewWidth / 2;
		int y = ViewHeight / 2;
		int w = ViewWidth;
		int h = ViewHeight;
		// Example, width 300: mRingW = (int) 280.2 = 280, mRingWidth = (int) 9.9 = 9, and the
		// centre disc radius is 140 − 16.2 = 123.8. mRingW / 2 is integer division.
		mRingW = (int) (ViewWidth * 0.934);
		mRingWidth = (int) (ViewWidth * 0.033);
		mRingPaint.setAntiAlias(true);
		mRingPaint.setShader(null);
		mRingPaint.setStyle(Paint.Style.FILL);
		mRingPaint.setColor(mCircleCenterColor);
		canvas.drawCircle(x, y, (float) (mRingW / 2 - mRingWidth * 1.8),
				mRingPaint);
		// Ripples are drawn over the disc and under the rings. Their radius stays below mRingW /
		// 2, so the outer track covers their tips.
		if(type == UV){
			showUVWare(canvas,x,y,(float) (mRingW / 2 - mRingWidth * 1.8));
		}
		mRingPaint.setStrokeWidth((float) (mRingWidth * 0.4));
		mRingPaint.setStyle(Paint.Style.STROKE);

		mRingPaint.setColor(0xFFFED5A5);
		canvas.drawCircle(x, y, (float) (mRingW / 2 - mRingWidth * 1.8 + mRingWidth * 0.2), mRingPaint);

		mRingPaint.setStrokeWidth(mRingWidth);
		mRingPaint.setColor(0xFFFFFFFF);
		canvas.drawCircle(x, y, (float) (mRingW / 2 - mRingWidth * 1.8 + mRingWidth * 0.6 + mRingWidth * 0.3), mRingPaint);
			
		// The arcs below keep this stroke width, so they lie exactly on the teal track. The dots
		// of radius mRingWidth·1.4/2 act as round caps at their ends.
		mRingPaint.setStrokeWidth((float) (mRingWidth * 1.4));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(0xFF46B3C5);
		canvas.drawCircle(x, y, mRingW / 2 , mRingPaint);	
		// Stretched to the full view and drawn over the rings but under the arcs.
		if (mPressed && mPressedBGImg != null) {
			mPressedBGImg.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
			mPressedBGImg.draw(canvas);
		}
		// Arcs are drawn only for progress in (0, mMaxProgress]. Zero, or the
		// negative value at the end of the UV countdown, leaves only the rings.
		if(mProgress > 0.0f && mProgress <= mMaxProgress){
			mRingPaint.setStyle(Paint.Style.STROKE);
			if (type == SLEEP) {
				if(!mAnimFill){
					mAwakeAnimProgress = mAwakeProgress;
					mLightAnimProgress = mLightProgress;
					mDeepAnimProgress = mDeepProgress;
				}
				// Example with max 100, awake 10, light 30, deep 60: sweeps of 36°, 108° and 216°,
				// each starting at the top (-90) or where the previous segment ended, going
				// clockwise.
				float deep = (float)mDeepAnimProgress	/ mMaxProgress * 360;
				float light = (float)mLightAnimProgress / mMaxProgress * 360;
				float awake = (float)mAwakeAnimProgress	/ mMaxProgress * 360;
				if (awake!= 0) {					
					mRingPaint.setColor(mAwakeSleepColor);
					canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, x
							+ mRingW / 2, y + mRingW / 2), -90, awake, false, mRingPaint);//往上
				}
				if (light != 0) {										
					mRingPaint.setColor(mLightSleepColor);					
					canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, x
							+ mRingW / 2, y + mRingW / 2),
							-90 + awake , light, false, mRingPaint);
				}
				if (deep != 0) {	
					mRingPaint.setColor(mDeepSleepColor);
					canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, x
							+ mRingW / 2, y + mRingW / 2),
							-90 + awake + light, deep, false, mRingPaint);					
				}
				// x + r·sin(a), y − r·cos(a) measures a clockwise from 12 o'clock, matching
				// drawArc's -90 start and positive sweep; a = 0 is the top of the ring.
				float tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(0)));
				float tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(0)));
				mRingPaint.setStyle(Paint.Style.FILL);
				// The start dot is skipped when the segments nearly close the circle, because the
				// last end dot already sits at the top.
				if(awake + light + deep < 359){
					if (awake!= 0) {					
						mRingPaint.setColor(mAwakeSleepColor);
					}else if (light != 0){			
						mRingPaint.setColor(mLightSleepColor);
					}else if (deep != 0){			
						mRingPaint.setColor(mDeepSleepColor);
					}
					if (awake!= 0||light != 0||deep != 0){
						canvas.drawCircle(tempCircleX, tempCircleY,
								(float) (mRingWidth * 1.4) / 2, mRingPaint);
					}
				}
				// Each segment gets a dot at its end angle, coloured like that segment.
				if(awake != 0){
					tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(awake)));
					tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(awake)));
					mRingPaint.setColor(mAwakeSleepColor);
					canvas.drawCircle(tempCircleX, tempCircleY,
							(float) (mRingWidth * 1.4) / 2, mRingPaint);
					
				}
				if(light != 0){
					tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(awake + light)));
					tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(awake + light)));
					mRingPaint.setColor(mLightSleepColor);
					canvas.drawCircle(tempCircleX, tempCircleY,
							(float) (mRingWidth * 1.4) / 2, mRingPaint);
				}
				if(deep != 0){
					tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(deep + awake + light)));
					tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(deep + awake + light)));
					mRingPaint.setColor(mDeepSleepColor);
					canvas.drawCircle(tempCircleX, tempCircleY,
							(float) (mRingWidth * 1.4) / 2, mRingPaint);
				}
			} else if(type == SPORT){
				if(!mAnimFill){
					mAnimProgress = mProgress;
				}
				// Example: 25 of 100 gives 90°, so the end dot sits at 3 o'clock.
				float progress = mAnimProgress / mMaxProgress * 360;
				mRingPaint.setColor(mSportColor);
				canvas.drawArc(new RectF(x - mRingW / 2,
						y - mRingW / 2, x + mRingW / 2, y + mRingW / 2),
						-90, progress, false, mRingPaint);
				float tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(0)));
				float tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(0)));
				mRingPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(tempCircleX, tempCircleY,
						(float) (mRingWidth * 1.4) / 2, mRingPaint);
				tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(progress)));
				tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(progress)));
				canvas.drawCircle(tempCircleX, tempCircleY,
						(float) (mRingWidth * 1.4) / 2, mRingPaint);
			}
			else if(type == UV){
				float tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(0)));
				float tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(0)));
				float progress;
				// The countdown sets mAnimFill false, so the arc follows mProgress and shrinks
				// tick by tick.
				if(!mAnimFill){
					progress = (float) mProgress / mMaxProgress * 360;
				}else{
					progress = (float) mAnimProgress / mMaxProgress * 360;
				}				
				mRingPaint.setStyle(Paint.Style.FILL);
				mRingPaint.setColor(0xFF69FF94);
				canvas.drawCircle(tempCircleX, tempCircleY,
						(float) (mRingWidth * 1.4) / 2, mRingPaint);
				mRingPaint.setStyle(Paint.Style.STROKE);
				
				// A SweepGradient starts at 3 o'clock. Rotating its matrix by -90 around the
				// centre moves the green start to the top, where the arc begins.
				sweepGradient = new SweepGradient(x, y, new int[] { 0xFF69FF94, 0xFFFFF55F, 0xFFFEBF5D,0xFFFF514E,0xFFFF514E}, null);
				mMatrix.setRotate(-90, x, y);
				sweepGradient.setLocalMatrix(mMatrix);
				mRingPaint.setShader(sweepGradient);
				canvas.drawArc(new RectF(x - mRingW / 2,
						y - mRingW / 2, x + mRingW / 2, y + mRingW / 2),
						-90, progress, false, mRingPaint);
				mRingPaint.setStyle(Paint.Style.FILL);
				tempCircleX = (float) (x + mRingW / 2	* Math.sin(Math.toRadians(progress)));
				tempCircleY = (float) (y - mRingW / 2	* Math.cos(Math.toRadians(progress)));
				// Above 350° the end dot sits at the gradient's seam at the top, where the colour
				// jumps from red back to green, so it is drawn in solid red. Below that it takes
				// the gradient colour at its position.
				if(progress > 350){
					mRingPaint.setShader(null);
					mRingPaint.setColor(0xFFFF514E);
					canvas.drawCircle(tempCircleX, tempCircleY,
							(float) (mRingWidth * 1.4) / 2, mRingPaint);
				}else{
					canvas.drawCircle(tempCircleX, tempCircleY,
							(float) (mRingWidth * 1.4) / 2, mRingPaint);
					mRingPaint.setShader(null);
				}
			}		
		}

	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only tracks the pressed state that onDraw uses for mPressedBGImg; the return value comes
		// from View's own handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressed = true;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	};

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int MaxProgress) {
        // Neither redraws nor re-clamps current values. showUVWare compares mAnimProgress, which
        // startUVWare sets to 100, against this value.
        mMaxProgress = MaxProgress;
    }

    /**
     * 获取最大进度
     * 
     * @return
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Handler() binds to the Looper of the thread that builds the view. All animation runnables
     * share it, and setSleepProgress clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    int animalSpan = 0;
    /**
     * Radius offsets of the five ripple rings, each added to mRingW / 8.
     */
    int animal01 = 0;// 初始值要为零
    int animal02 = 0;
    int animal03 = 0;
    int animal04 = 0;
    int animal05 = 0;
	int span = 0;
	Runnable wareRunnable = new Runnable() {
		@Override
		public void run() {
			if (isUVWare) {
				// 内间距
				span = (mRingW / 2 - mRingW / 8) / 5;
				// 动画速度
				animal01 += 6;
				// Example, mRingW 280: range 140 − 35 = 105, a fifth is 21. Rings move 6 px per 55
				// ms tick, so ring 2 starts once ring 1 passes 21 (after 4 ticks, at 24). The != 0
				// test keeps a started ring growing even after the ring before it resets.
				if (animal01 > (mRingW / 2 - mRingW / 8) / 5 || animal02 != 0) {// 超过最大间距以后
					animal02 += 6;
				}
				if (animal02 > (mRingW / 2 - mRingW / 8) / 5 || animal03 != 0) {
					animal03 += 6;
				}
				if (animal03 > (mRingW / 2 - mRingW / 8) / 5 || animal04 != 0) {
					animal04 += 6;
				}
				if (animal04 > (mRingW / 2 - mRingW / 8) / 5 || animal05 != 0) {
					animal05 += 6;
				}
				// Each ring drops back to 0 on reaching the range, which keeps its radius below
				// mRingW / 2.
				if (animal01 >= mRingW / 2 - mRingW / 8) {// 动画效果终止点
					animal01 = 0;
				}
				if (animal02 >= mRingW / 2 - mRingW / 8) {
					animal02 = 0;
				}
				if (animal03 >= mRingW / 2 - mRingW / 8) {
					animal03 = 0;
				}
				if (animal04 >= mRingW / 2 - mRingW / 8) {
					animal04 = 0;
				}
				if (animal05 >= mRingW / 2 - mRingW / 8) {
					animal05 = 0;
				}
				// Only a successful step redraws. The next tick is posted from onDraw through
				// showUVWare, so returning false stops the loop unless something else redraws the
				// view.
				if (setProgressWhileTest()) {
					invalidate();
				}
			}
		}
	};

	/**
	 * With the default maximum this is −(100 / 50) = −2, so the first countdown step lands on 0.
	 */
	float progressCount = -(mMaxProgress / 50);
	boolean isUVWare = false;

	/**
	 * Acts only after startUVWare, which sets isUVWare and sets mAnimProgress to 100, the default
	 * maximum. Removing before posting keeps a single pending tick even if onDraw runs several
	 * times between ticks.
	 */
	public void showUVWare(Canvas canvas,float x,float y,float width) {
		if(mAnimProgress == mMaxProgress && isUVWare){
			// The blur applies only to the ripple strokes and is cleared again once the five
			// circles are drawn.
			BlurMaskFilter bf = new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER); // 图层内模糊
			mRingPaint.setMaskFilter(bf);
			mRingPaint.setColor(0xFFFFFFFF);
			mRingPaint.setStyle(Paint.Style.STROKE);
			mRingPaint.setStrokeWidth((float)(mRingWidth * 0.2));
			LogUtils.e(TAG, "witdh = " + mRingWidth / 5 + animalSpan);
			canvas.drawCircle(x, y, mRingW / 8
					+ animal01, mRingPaint);
			canvas.drawCircle(x, y, mRingW / 8 + animal02, mRingPaint);
			canvas.drawCircle(x, y, mRingW / 8 + animal03, mRingPaint);
			canvas.drawCircle(x, y, mRingW / 8 + animal04, mRingPaint);
			canvas.drawCircle(x, y, mRingW / 8 + animal05, mRingPaint);
			mRingPaint.setMaskFilter(null);
			mHandler.removeCallbacks(wareRunnable);
			mHandler.postDelayed(wareRunnable, 55);
		}
	}
	// 每次让进度减少，每 22 步回调一次倒计时
	private boolean setProgressWhileTest(){
		mAnimFill = false;
		progressCount += 2;
		if(progressCount % 22 == 0 ){
			if(listner != null){
				LogUtils.e(TAG, "  progressCount = " + progressCount + " mProgress = " + mProgress + " count = " + (5 - (progressCount / 22)));
				listner.OnTimeCount((int)(5 - (progressCount / 22)));
			}
		}else if(progressCount == 100){
			if(listner != null){
				LogUtils.e(TAG, "  progressCount = " + progressCount + " mProgress = " + mProgress + " count = " + (5 - (progressCount / 22)));
				
				listner.OnTimeCount(0);
			}
		}
		// The countdown spans 100 units whatever mMaxProgress is.
		mProgress = 100 - progressCount;
		if(mProgress < 0){
			return false;
		}
		return true;
	}
	Runnable animalRunnable = new Runnable() {
		@Override
		public void run() {
			// The postDelayed below goes through mHandler, so its removeCallbacks reaches it. Progress grows 2 units
			// per tick, and the tick that reaches mProgress is clamped and ends the loop.
			mAnimProgress += 2;
			if (mAnimProgress > mProgress) {
				mAnimProgress = mProgress;
				invalidate();
			} else {
				invalidate();
				mHandler.postDelayed(this, mAnimTime);
			}
		}
	};
	

	/**
	 * Posts nothing and does not redraw; the ripple loop starts at the next onDraw in UV mode.
	 * Cancelling the fill animation keeps mAnimProgress at 100 for showUVWare's check.
	 */
	public void startUVWare() {
		animal01 = 0;// 初始值要为零
		animal02 = 0;
		animal03 = 0;
		animal04 = 0;
		animal05 = 0;
		isUVWare = true;
        progressCount = -2;
		mAnimProgress = 100;
		mHandler.removeCallbacks(animalRunnable);
	}

	/**
	 * Zero progress hides the arcs and ripples at the next draw. Nothing is invalidated here, so
	 * the last frame stays until the view redraws.
	 */
	public void stopUVWare() {
		isUVWare = false;
		animal01 = 0;// 初始值要为零
		animal02 = 0;
		animal03 = 0;
		animal04 = 0;
		animal05 = 0;
		mAnimProgress = 0;
		mProgress = 0;
		mHandler.removeCallbacks(wareRunnable);
	}

	/**
	 * 动画前 线圈所占的比例
	 */
	public synchronized void setProgress(int progress, boolean fill) {
		// Each call animates from empty. Values above the maximum are clamped; zero or negative
		// values are kept, and onDraw draws no arc for them.
		mAnimProgress = 0f;
		mAnimFill = fill;
		mProgress = progress;
		if (progress > mMaxProgress) {
			mProgress = mMaxProgress;
		}
		if (mAnimFill) {
			// Example: 50 of 100 gives 50%, so 50 ms ticks of 2 units each. Removing first keeps a
			// single animalRunnable chain running.
			int value = (int) (mProgress * 100 / mMaxProgress);
			mHandler.removeCallbacks(animalRunnable);
			mAnimTime = getAnimTime(value);
			mHandler.postDelayed(animalRunnable, mAnimTime);

		} else {
			invalidate();
		}
	}

	/**
	 * Index 0 is ignored; 1, 2 and 3 are awake, light and deep. A shorter array returns after
	 * resetting the animated values, leaving the earlier targets in place.
	 */
	public synchronized void setSleepProgress(int[] sleepData, boolean fill) {
		mAnimProgress = 0;
		mAwakeAnimProgress = 0;
		mDeepAnimProgress = 0;
		mLightAnimProgress = 0;
		mAnimFill = fill;
		progressCount = -1;
		if (sleepData.length < 4) {
			return;
		}
		mAwakeProgress = sleepData[1];
		mLightProgress = sleepData[2];
		mDeepProgress = sleepData[3];
		if (mAwakeProgress > mMaxProgress) {
			mAwakeProgress = mMaxProgress;
		}
		if (mLightProgress > mMaxProgress) {
			mLightProgress = mMaxProgress;
		}
		if (mDeepProgress > mMaxProgress) {
			mDeepProgress = mMaxProgress;
		}
		int iMaxResult = getTheMaxNum(mAwakeProgress, mLightProgress,
				mDeepProgress);
		mProgress = iMaxResult;

		if (mAnimFill) {
			int value = (int) (mProgress * 100 / mMaxProgress);
			// Drops every pending task on the shared Handler, including animalRunnable and
			// wareRunnable ticks.
			mHandler.removeCallbacksAndMessages(null);
			mAnimTime = getAnimTime(value);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Each segment grows 3 per tick and is clamped. mAnimProgress follows the
					// largest segment, so when it arrives every segment has arrived.
					mAwakeAnimProgress += 3;
					if (mAwakeAnimProgress >= mAwakeProgress)
						mAwakeAnimProgress = mAwakeProgress;
					mLightAnimProgress += 3;
					if (mLightAnimProgress >= mLightProgress)
						mLightAnimProgress = mLightProgress;
					mDeepAnimProgress += 3;
					if (mDeepAnimProgress >= mDeepProgress)
						mDeepAnimProgress = mDeepProgress;

					mAnimProgress += 3;
					if (mAnimProgress >= mProgress) {
						mAnimProgress = mProgress;
						// Runs after the animation ends, so the remainder goes into the animated
						// values.
						changeProgressNum(mAnimFill);
						invalidate();
					} else {
						invalidate();
						mHandler.postDelayed(this, mAnimTime);
					}
				}
			}, mAnimTime);
		} else {
			changeProgressNum(mAnimFill);
			invalidate();
		}
	}

	// 如果所有进度值加起来小于最大值，则计算差值，给相应的进度加上差值,修改的值是对应的mProgress值
	private void changeProgressNum(boolean animFill) {
		if (animFill) {
			int iResult = mMaxProgress - mAwakeAnimProgress
					- mDeepAnimProgress - mLightAnimProgress;
			if (mProgress == mAwakeAnimProgress) {
				mAwakeAnimProgress = mAwakeAnimProgress + iResult;
			} else if (mProgress == mDeepAnimProgress) {
				mDeepAnimProgress = mDeepAnimProgress + iResult;
			} else if (mProgress == mLightAnimProgress) {
				mLightAnimProgress = mLightAnimProgress + iResult;
			}
		} else {
			int iResult = mMaxProgress - mAwakeProgress - mDeepProgress
					- mLightProgress;
			if (mProgress == mAwakeProgress) {
				mAwakeProgress = mAwakeProgress + iResult;
			} else if (mProgress == mDeepProgress) {
				mDeepProgress = mDeepProgress + iResult;
			} else if (mProgress == mLightProgress) {
				mLightProgress = mLightProgress + iResult;
			}
		}
	}

	/**
	 * Ties keep the earlier argument: (30, 30, 20) returns the first 30.
	 */
	private int getTheMaxNum(int iProgress, int iProgress2, int iProgress3) {
		int iResult = 0;
		if (iProgress >= iProgress2) {
			iResult = iProgress;
		} else {
			iResult = iProgress2;
		}

		if (iProgress3 > iResult) {
			iResult = iProgress3;
		}

		return iResult;
	}

	public int getProgress() {
		// Truncates toward zero, so 98.6 reads as 98.
		return (int) mProgress;
	}
	
	public int getAnimalProgress() {
		return (int) mAnimProgress;
	}

	/**
	 * Delay between animation ticks, set from getAnimTime before each animation is posted.
	 */
	private int mAnimTime = ANIM_INVALID_TIME;

	/**
	 * Larger fills tick faster. With setProgress's 2-unit steps: 100% takes 50 ticks of 10 ms =
	 * 500 ms, 10% takes 5 ticks of 100 ms = 500 ms, and 50% takes 25 ticks of 50 ms = 1.25 s.
	 */
	private int getAnimTime(int progress) {
		int iResult = ANIM_INVALID_TIME;
		if (progress <= 10) {
			iResult = 100;
		} else if (progress <= 20) {
			iResult = 80;
		} else if (progress <= 50) {
			iResult = 50;
		} else if (progress <= 80) {
			iResult = 30;
		} else {
			iResult = 10;
		}
		return iResult;
	}

	/**
	 * 已废弃, 不做任何处理
	 * 
	 * @param LayerType
	 *            层类型, 如 LAYER_TYPE_NONE, LAYER_TYPE_SOFTWARE
	 */
	@Deprecated
	public void setLayerType(int LayerType) {

	}

	/**
	 * 设置背景图
	 * 
	 * @param bg
	 */
	public void setBGDrawable(Drawable bg) {
		mBGImg = bg;
		invalidate();
	}

	public void setPressedBGDrawable(Drawable bg) {
		mPressedBGImg = bg;
		invalidate();
	}		
	
	/**
	 * OnTimeCount receives 5 down to 0 during the UV countdown.
	 */
	public interface OnProgressChangerListner{
		public void OnProgressChanger(int progress);
		
		public void OnTimeCount(int time);
	}
	
	/**
	 * Holds one listener and replaces any earlier one; null silences the countdown because
	 * setProgressWhileTest checks for it.
	 */
	public void setOnProgressChangerListner(OnProgressChangerListner l){
		listner = l;
	}
}
