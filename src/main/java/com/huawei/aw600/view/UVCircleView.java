/*
 * Draws a UV level dial from up to four optional drawables read from layout attributes: a
 * background, a ray revealed through a pie-shaped clip, and a halo and a thumb that rotate by the
 * same angle. setUVLevel sets the target angle to the level times 16 degrees. It either shows that
 * angle at once or animates toward it by posting a handler step every 50ms. onDraw reads the
 * current angle from mAnimProgress, which both the animation step and setUVLevel write. Drawable
 * bounds are reset only on the first draw after a size change.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;

/**
 * Circular UV level indicator with a clipped ray and a rotating halo and thumb.
 */
public class UVCircleView extends View {

    private static String TAG = "CircleProgressBar";

    static final boolean mDebug = false;

    private Drawable mBGImgDrawable = null;
    private Drawable mHaloDrawable = null;
    private Drawable mRayDrawable = null;
    private Drawable mThumbDrawable = null;

    private int mMaxProgress = 100;

    /**
     * The current sweep in degrees, which onDraw uses for both the clip arc and the rotations.
     */
    private float mAnimProgress = 0;

    private int mUVLevel;

    Context mContext;

    private boolean mAnimFlag = true;

    /**
     * if the View's size changed
     */
    private boolean mChanged = false;

    private boolean mPressed = false;

    /**
     * Degrees per UV level; level 5 gives a target sweep of 80 degrees.
     */
    private int spanAngle = 16;

    private static final int ANIM_INVALID_TIME = 50;

    /**
     * Each step adds 10 degrees and reposts itself until the sweep passes the target, then clamps
     * and stops. For level 5 the sweep goes 10, 20, up to 80, and the ninth run gives 90, which is
     * clamped to 80, so the animation ends after about 450ms. Level 0 clamps on the first run.
     */
    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            mAnimProgress += 10;
            if (mAnimProgress > mUVLevel * spanAngle) {
                mAnimProgress = mUVLevel * spanAngle;
                invalidate();
            } else {
                invalidate();
                mHandler.postDelayed(animRunnable, mAnimTime);
            }

        }
    };

    private Handler mHandler = new Handler();

    private int mAnimTime = ANIM_INVALID_TIME;

    public UVCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initViewParameter(attrs);
    }

    public UVCircleView(Context context) {
        this(context, null);
    }

    public UVCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewParameter(AttributeSet attrs) {

        // Each attribute is optional; a missing one leaves its drawable null, and onDraw skips
        // that layer.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.UVCircleView);

        if (ta.hasValue(R.styleable.UVCircleView_UVBackground)) {
            mBGImgDrawable = ta.getDrawable(R.styleable.UVCircleView_UVBackground);
        }
        if (ta.hasValue(R.styleable.UVCircleView_UVHalo)) {
            mHaloDrawable = ta.getDrawable(R.styleable.UVCircleView_UVHalo);
        }
        if (ta.hasValue(R.styleable.UVCircleView_UVRay)) {
            mRayDrawable = ta.getDrawable(R.styleable.UVCircleView_UVRay);
        }
        if (ta.hasValue(R.styleable.UVCircleView_UVThumb)) {
            mThumbDrawable = ta.getDrawable(R.styleable.UVCircleView_UVThumb);
        }

        ta.recycle();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tells the next onDraw to reapply the drawable bounds for the new size.
        mChanged = true;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int ViewWidth = getWidth();
        int ViewHeight = getHeight();
        boolean changed = mChanged;

        // This draw consumes the flag, so bounds are set only once per size change.
        if (changed == true) {
            mChanged = false;
        }

        int x = ViewWidth / 2;

        int y = ViewHeight / 2;
        int r = (int) (0.86 * ViewWidth);

        if (mBGImgDrawable != null) {
            if (changed)
                mBGImgDrawable.setBounds(0, 0, ViewWidth, ViewHeight);
            mBGImgDrawable.draw(canvas);
        }

        // Without animation, the sweep jumps straight to the target angle on every draw.
        if (!mAnimFlag) {
            mAnimProgress = mUVLevel * spanAngle;
        }

        if (mRayDrawable != null) {
            canvas.save();
            // The pie wedge starts at -210 degrees and sweeps clockwise by the current progress,
            // inset 2px from the edges; only the part of the ray drawable inside it is shown.
            RectF rectF = new RectF(2, 2, ViewWidth - 2, ViewHeight - 2);
            Path path = new Path();
            path.moveTo(x, y);
            path.arcTo(rectF, -210, mAnimProgress);
            path.close();
            canvas.clipPath(path);

            if (changed)
                mRayDrawable.setBounds(0, 0, ViewWidth, ViewHeight);
            mRayDrawable.draw(canvas);
            // Restoring removes the clip, so the halo and thumb are drawn unclipped.
            canvas.restore();
        }

        if (mHaloDrawable != null) {
            canvas.save();
            // At zero progress the halo is turned 120 degrees counterclockwise about the center,
            // and it then turns clockwise by the same amount as the ray's sweep.
            canvas.rotate(-120 + mAnimProgress, x, y);

            if (changed)
                mHaloDrawable.setBounds(0, 0, ViewWidth, ViewHeight);
            mHaloDrawable.draw(canvas);
            canvas.restore();
        }

        if (mThumbDrawable != null) {
            canvas.save();
            // The thumb uses the same rotation as the halo, so the two move together.
            canvas.rotate(-120 + mAnimProgress, x, y);

            if (changed)
                mThumbDrawable.setBounds(0, 0, ViewWidth, ViewHeight);
            mThumbDrawable.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mPressed = true;
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mPressed = false;
            invalidate();
            break;

        }

        // The pressed state only triggers redraws; the event is still passed on to the superclass.
        return super.onTouchEvent(event);
    }

    public void setMaxProgress(int max) {

        mMaxProgress = max;

    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Each call restarts the sweep from zero. Removing pending callbacks before posting keeps a
     * single animation chain running when levels arrive quickly. The handler is created with the
     * view, so the steps run on that thread.
     */
    public synchronized void setUVLevel(int level, boolean anim) {
        mAnimProgress = 0;
        mAnimFlag = anim;
        mUVLevel = level;

        if (mAnimFlag) {
            mHandler.removeCallbacks(animRunnable);
            mHandler.postDelayed(animRunnable, mAnimTime);
        } else {
            invalidate();
        }

    }

}
