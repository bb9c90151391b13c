/*
 * Draws a circular seek control: a white disc, three pale 112-degree ring segments with round caps
 * and 8-degree gaps, and a colored arc that grows clockwise from 4 degrees past twelve o'clock to
 * a round thumb. Touch down and drag near the ring turn the finger position into a clockwise angle
 * from twelve o'clock and clamp it. While dragging, jumps of more than 50 degrees are rejected.
 * setAngle then stores that angle for drawing, maps it to a progress value out of mMaxProgress and
 * notifies the listener. The three-argument setProgress can instead run a Handler-driven tick loop
 * that notifies the listener on each tick.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallavik.basecomm.util.LogUtils;

public class CircleSeekBar extends View {

    private static String TAG = CircleSeekBar.class.getSimpleName();

    Context mContext;

    static final boolean mDebug = false;

    /**
     * Color of the progress arc, its start cap, and the thumb's rim and center.
     */
    private int mSportColor = 0xfffd395f;

    /**
     * Ring stroke width, recomputed on every draw as 4% of the view width.
     */
    private int mRingWidth = 30;

    /**
     * Progress value capped at mMaxProgress by the three-argument setProgress; drawing uses angle
     * instead.
     */
    private float mProgress;

    private Paint mRingPaint = null;

    private int mMaxProgress = 100;

    /**
     * mAnimProgress is stepped by the tick loop, and mAnimFill records whether the last
     * setProgress call asked for that loop.
     */
    private float mAnimProgress = 0f;
    private boolean mAnimFill = true;
    /**
     * Set on resize and cleared by the next draw.
     */
    private boolean mChanged = false;

    /**
     * Sweep in degrees of the progress arc, measured from the 4-degree start point.
     */
    private float angle = 0;

    private boolean up = true;

    /**
     * True from a move until the next up; only then are large angle jumps rejected.
     */
    private boolean isMoving = false;

    /**
     * Tick interval in ms used until getAnimTime picks one.
     */
    private static final int ANIM_INVALID_TIME = 50;

    OnProgressChangerListner listner;

    public interface OnProgressChangerListner {
        /**
         * Receives the angle in degrees, not the mapped progress.
         */
        void OnProgressChanger(float angle);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViewParameter(attrs);
    }

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewParameter(AttributeSet attrs) {
        mRingPaint = new Paint();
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

        boolean clip = mChanged;
        if (clip) {
            mChanged = false;
        }
        int x = ViewWidth / 2;
        int y = ViewHeight / 2;
        // The ring diameter is 92% of the width and its stroke is 4%, so a 500 px wide view gets a
        // 460 px ring with a 20 px stroke. The white disc radius is then 230 - 20 - 10 = 200.
        int mRingW = (int) (ViewWidth * 0.92);
        mRingWidth = (int) (ViewWidth * 0.04);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(Color.WHITE); // 设置颜色
        canvas.drawCircle(x, y, (int) (mRingW / 2 - mRingWidth - mRingWidth / 2),
                mPaint); // 画出内圆

        Paint mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mArcPaint.setStrokeWidth(mRingWidth); // 设置圆环的宽度
        mArcPaint.setStyle(Style.STROKE); // 设置空心
        mArcPaint.setColor(0xffa0cfda); // 设置颜色
        // Canvas angles start at three o'clock and run clockwise, so a start of -86 is 4 degrees
        // past twelve o'clock; this segment spans 4..116 degrees from the top.
        canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, mRingW / 2 + x,
                mRingW / 2 + y), -86, 112, false, mArcPaint);

        // x + r·sin and y - r·cos turn a clockwise angle from twelve o'clock into a point on the
        // ring; these two caps round the ends of the first segment.
        float tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(4)));
        float tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(4)));
        mArcPaint.setStyle(Style.FILL);
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(116)));
        tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(116)));
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        mArcPaint.setStyle(Style.STROKE); // 设置空心
        // A start of -326 equals 34 on the canvas, which is 124 degrees from the top, so this
        // segment spans 124..236.
        canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, mRingW / 2 + x,
                mRingW / 2 + y), -326, 112, false, mArcPaint);

        tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(124)));
        tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(124)));
        mArcPaint.setStyle(Style.FILL);
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(236)));
        tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(236)));
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        mArcPaint.setStyle(Style.STROKE); // 设置空心
        // A start of -206 equals 154 on the canvas, which is 244 degrees from the top, so this
        // last segment spans 244..356.
        canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, mRingW / 2 + x,
                mRingW / 2 + y), -206, 112, false, mArcPaint);

        tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(244)));
        tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(244)));
        mArcPaint.setStyle(Style.FILL);
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        tempArcX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(356)));
        tempArcY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(356)));
        canvas.drawCircle(tempArcX, tempArcY, mRingWidth / 2, mArcPaint);

        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStrokeWidth(mRingWidth); // 设置圆环的宽度
        mRingPaint.setStyle(Style.STROKE); // 设置空心
        mRingPaint.setColor(mSportColor); 
        

        // The progress arc shares the first segment's start and sweeps angle degrees, so it ends
        // at angle + 4 from the top, where the thumb is drawn.
        canvas.drawArc(new RectF(x - mRingW / 2, y - mRingW / 2, mRingW / 2 + x,
                mRingW / 2 + y), -86, angle, false, mRingPaint);

        // A colored cap at the start point covers the pale cap beneath it.
        float tempCircleX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(4)));
        float tempCircleY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(4)));
        mRingPaint.setStyle(Style.FILL);
        
        canvas.drawCircle(tempCircleX, tempCircleY, mRingWidth / 2, mRingPaint);

        // The thumb is a white disc of 4/5 the stroke width with a 1 px colored rim and a colored
        // center of half the stroke width. The stroke width left at 1 is reset at the top of the
        // next draw.
        tempCircleX = (float) (x + mRingW / 2 * Math.sin(Math.toRadians(angle + 4)));
        tempCircleY = (float) (y - mRingW / 2 * Math.cos(Math.toRadians(angle + 4)));

        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawCircle(tempCircleX, tempCircleY, mRingWidth * 4 / 5, mRingPaint);
        mRingPaint.setStrokeWidth(1f); // 设置圆环的宽度

        mRingPaint.setStyle(Style.STROKE); // 设置空心
        mRingPaint.setColor(mSportColor); 
        canvas.drawCircle(tempCircleX, tempCircleY, mRingWidth * 4 / 5, mRingPaint);

        mRingPaint.setStyle(Style.FILL);
        
        canvas.drawCircle(tempCircleX, tempCircleY, mRingWidth / 2, mRingPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            	isMoving = true; 
				moved(x, y);
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false; 
                break;

            default:
                break;
        }

        // Whether move and up events follow a down depends on what View's own handler returns for
        // this view.
        return super.onTouchEvent(event);
    }

    /**
     * Last accepted angle, used as the reference for the jump check and as the fallback when a
     * jump is rejected.
     */
    float lastDegress = 0f;
    private void moved(float x, float y) {

        // 距离view的圆点的距离
        float len = (float) Math.sqrt(Math.pow(x - getWidth() / 2, 2)
                + Math.pow(y - getHeight() / 2, 2));

        // Only touches whose distance from the center lies between half the width minus 100 px and
        // half the width plus 200 px move the thumb, for example 150..450 px in a 500 px wide
        // view. Other touches only redraw.
        if (len < getWidth() / 2 + 200 && len > getWidth() / 2 - 100) {
            // atan2 of (dx, -dy) gives the clockwise angle from twelve o'clock, and adding 360
            // before the remainder maps it into 0..360; a point straight to the right gives 90.
            float degrees = (float) (Math.toDegrees(Math.atan2(x - getWidth() / 2, getHeight() / 2 - y)) + 360.0) % 360.0f;
            
            // Readings below 2 become 1 and readings above 355 become 359, so angles near twelve
            // o'clock are pinned to those two values.
            if(degrees < 2){
            	degrees = 1;
            }
            if(degrees > 355){
            	degrees = 359;
            }
            LogUtils.e(TAG, "------------> degrees =" + degrees);
            // A rejected jump pins the angle to 1 when the last accepted angle was under 10, to
            // 359 when it was over 350, and otherwise keeps the last angle. For example, a last
            // angle of 20 and a reading of 300 stay at 20. A drag at 359 that crosses to 5 stays
            // at 359 instead of wrapping to the start.
            if(isOutOfLimit(lastDegress,degrees)){
                LogUtils.e(TAG," ldegrees = lastDegress");
            	 if(lastDegress < 10){
            		 degrees = 1; 
            		 lastDegress = degrees;
            	 }else if(lastDegress > 350){ 
            		 degrees = 359;
            		 lastDegress = degrees;
            	 }else{
            		 degrees = lastDegress;
            	 }
            }else{
                LogUtils.e(TAG," lastDegress = degrees");
            	lastDegress = degrees;
            }
            
            setAngle(degrees);
            invalidate();
        } else
            invalidate();
    }

   /**
    * Reports a jump only during a drag, and only when the two readings differ by more than 50
    * degrees either way; a fresh down after an up passes.
    */
   private boolean isOutOfLimit(float lastDegrees,float currentDegrees){
	   LogUtils.e(TAG," lastDegrees =" + lastDegrees + "  currentDegrees=" + currentDegrees);
	    return isMoving && ((lastDegrees - currentDegrees > 50) || (lastDegrees - currentDegrees < -50));
   }
    
    /**
     * Maps the angle to progress over 356 degrees, so 178 degrees with a max of 100 gives 50.
     * Readings past 356 exceed the max and are clamped in setProgress. The listener is notified at
     * once, with no animation.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        float done = (this.angle / 356.0f) * 100;
        float duration = ((float) done / 100.0f) * getMaxProgress();
        setProgress(duration,angle,false);

    }

    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return this.mMaxProgress;
    }

    /**
     * The value goes straight into angle as a sweep in degrees; mProgress and the listener are
     * left untouched.
     */
    public synchronized void setProgress(float progress) {
        this.angle = progress;
        invalidate();
    }

    /**
     * Created with the constructing thread's Looper, so the ticks run on that thread.
     */
    private Handler mHandler = new Handler();

    private int mAnimTime = ANIM_INVALID_TIME;

    public synchronized void setProgress(float progress,final float angle,
            boolean flag) {
        mAnimProgress = 0f;
        mAnimFill = flag;
        this.mProgress = progress;
        if (this.mProgress > this.mMaxProgress) {
            this.mProgress = this.mMaxProgress;
        }
        // Clears every pending tick with removeCallbacksAndMessages(null) before posting a new
        // first tick, so only one loop runs. The interval is chosen from the percentage of max, so
        // 40 of 100 gives 50 ms.
        if (this.mAnimFill) {
            int currentProgress = (int) (100 * this.mProgress / this.mMaxProgress);
            mHandler.removeCallbacksAndMessages(null);
            mAnimTime = getAnimTime(currentProgress);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Each tick adds 3 and stops once the value passes mProgress, clamping it
                    // there; the listener gets the same final angle on every tick.
                    mAnimProgress = mAnimProgress + 3;
                    if (mAnimProgress > mProgress) {
                        mAnimProgress = mProgress;
                        invalidate();
                    } else {
                        invalidate();
                        // Later ticks are posted through mHandler as well.
                        mHandler.postDelayed(this, mAnimTime);
                    }
                    if (listner != null) {
                        listner.OnProgressChanger(angle);
                    }
                }
            }, mAnimTime);
        } else {
            if (listner != null) {
                listner.OnProgressChanger(angle);
            }

            invalidate();
        }
    }

    public float getProgress() {
        return this.mProgress;
    }

    /**
     * Interval in ms per percentage band: up to 10 gives 100, 11..20 gives 80, 21..50 gives 50,
     * 51..80 gives 30, and above 80 gives 10.
     */
    private int getAnimTime(int progress) {
        int animTime = 80;
        if (progress <= 10) {
            animTime = 100;
        } else if (progress > 20) {
            if (progress <= 50) {
                animTime = 50;
            } else if (progress <= 80) {
                animTime = 30;
            } else {
                animTime = 10;
            }
        }
        return animTime;
    }

    @Deprecated
	public void setLayerType(int LayerType) {

	}

	/**
	 * The drawable is not kept; the call only requests a redraw.
	 */
	public void setBGDrawable(Drawable bg) {
		invalidate();
	}

	public void setPressedBGDrawable(Drawable bg) {
		invalidate();
	}

    public void setOnProgressChangerListner(OnProgressChangerListner listner) {
        this.listner = listner;
    }
}
