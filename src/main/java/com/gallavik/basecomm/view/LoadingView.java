/*
 * Draws a spinner: a thin outlined ring and a filled dot that moves around it. Each onDraw posts
 * runnable 10 ms later, and runnable turns the dot 6 degrees and calls invalidate, so every frame
 * schedules the next and the animation keeps going for as long as the view draws.
 */
package com.gallavik.basecomm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private static String TAG = "LoadingView";
    static final boolean mDebug = false;
    Context mContext;
    private int mColor = 0xffe0e0e0;                    //设置进度圆颜色
    private Paint mPaint = null;
    private int mProgress = 0;
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Steps go 354, 360, 366; the last exceeds 360 and becomes 0, the same spot as 360, so
            // one position is drawn twice.
            mProgress = mProgress + 6;                //每次转动6度
            if (mProgress > 360) {
                mProgress = 0;
            }
            invalidate();
        }

    };

    //控件构造函数
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViewParameter(attrs);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewParameter(AttributeSet attrs) {
        mPaint = new Paint();
    }

    /**
     * The new color takes effect at the next onDraw; this method does not invalidate.
     */
    public void setLoadingColor(int color){
        mColor = color;
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int ViewWidth = getWidth();
        int ViewHeight = getHeight();

        int x = ViewWidth / 2;
        int y = ViewHeight / 2;
        // Both radii come from half the width only; a 200-pixel-wide view gets a ring radius of 80
        // and a dot radius of 15.
        int mBigRadius = (int) (x * 0.8); //大圆半径
        int mLittleRadius = (int) (x * 0.15); //小圆半径

        mPaint.setAntiAlias(true);              //打开抗锯齿

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(x, y, mBigRadius, mPaint);    //先画出大圆

        //小圆在大圆上的位置由三角函数求出：x=mBigRadius*sin()，y=mBigRadius*cos()
        float tempCircleX = (float) (x + mBigRadius * Math.sin(Math.toRadians(mProgress)));
        // At 90 degrees sin is 1 and cos is 0, so for that width the dot sits at (x + 80, y), on
        // the right of the ring.
        float tempCircleY = (float) (y - mBigRadius * Math.cos(Math.toRadians(mProgress)));
        //屏幕坐标系的原点在左上角，y轴向下，所以y坐标要用减法
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(tempCircleX, tempCircleY, mLittleRadius, mPaint);
        mHandler.postDelayed(runnable, 10);
    }
}
