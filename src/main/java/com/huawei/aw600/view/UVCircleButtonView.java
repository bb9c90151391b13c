/*
 * Draws a round button as a pale outer disc with a smaller solid disc and a white caption, and
 * reports presses to a registered listener. A down that lands in a square box around the disc
 * center sets the pressed state, which shrinks the inner disc. A later up or cancel ends the press
 * and calls back. The hit test uses the disc center and height stored by the most recent onDraw,
 * so touches are only judged against the real disc after the view has been drawn once. startWare
 * and setStop switch the caption between the idle and running texts.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

/**
 * Round start button for the UV test, showing the start or running caption.
 */
public class UVCircleButtonView extends Button {

    private static String TAG = "CircleProgressBar";

    static final boolean mDebug = false;

    Paint mPaint;

    private int mRingWidth = 30;

    Context mContext;

    private boolean mPressed = false;

    int circleX = 0;
    int circleY = 0;

    int viewWidth = 0;
    int viewHeigh = 0;

    /**
     * After initViewParameter this holds 20dp in pixels, and onTouchEvent uses it as the extra
     * margin around the hit box.
     */
    int spanToSpan = 5;
    int threedp = 3;

    int wareLen = 10;

    /**
     * Selects the running caption and its smaller text size in onDraw; startWare sets it and
     * setStop clears it.
     */
    boolean isStarted = false;

    String startString;
    String stopString;

    /**
     * Both shorter constructors delegate here, so initViewParameter runs from this body on every
     * construction path.
     */
    public UVCircleButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initViewParameter(attrs);
    }

    public UVCircleButtonView(Context context) {
        this(context, null);
        mContext = context;
    }

    public UVCircleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initViewParameter(attrs);
    }

    private void initViewParameter(AttributeSet attrs) {

        mPaint = new Paint();
        // auto chage dp size to according to the different screen size
        spanToSpan = ConvertUtils.dip2px(mContext, 20);
        threedp = ConvertUtils.dip2px(mContext, 10);

        // the length whole wave length
        wareLen = spanToSpan * 5;

        startString = mContext.getString(R.string.main_uv_start);
        stopString = mContext.getString(R.string.main_uv_testonging);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = this.getWidth();
        viewHeigh = this.getHeight();

        // Alpha is 1 of 255, so the full-view rectangle is nearly invisible.
        mPaint.setColor(0x01FFFFFF);
        canvas.drawRect(0, 0, viewWidth, viewHeigh, mPaint);

        circleX = viewWidth / 2;
        // The disc sits two thirds of the way down the view, centered horizontally; for a 600px
        // tall view the center is at y 400.
        circleY = viewHeigh * 8 / 12;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(0x99A0F6EE);
        // The outer radius is 0.2 of the view height, 120px for a 600px view, so both discs scale
        // with height rather than width.
        canvas.drawCircle(circleX, circleY, viewHeigh / 2f * 0.4f, mPaint);

        mPaint.setColor(0xFF69DFD2);
        // While pressed, the inner disc is inset 8dp instead of 5dp, which widens the pale ring to
        // show the press.
        if (mPressed) {
            canvas.drawCircle(circleX, circleY, viewHeigh / 2f * 0.4f - ConvertUtils.dip2px(mContext, 8),
                    mPaint);
        } else {
            canvas.drawCircle(circleX, circleY, viewHeigh / 2f * 0.4f - ConvertUtils.dip2px(mContext, 5),
                    mPaint);
        }

        mPaint.setColor(0xFFFFFFFF);
        // The caption starts dd/2 left of center instead of being measured; for a 650px tall view
        // dd is 200, so the text begins 100px left of circleX and its baseline is 5dp below
        // circleY.
        float dd = viewHeigh / 3.25f;
        if (isStarted) {
            mPaint.setTextSize(viewHeigh / 16);
            canvas.drawText(stopString, circleX - dd / 2f, circleY + ConvertUtils.dip2px(mContext, 5), mPaint);
        } else {
            mPaint.setTextSize(viewHeigh / 13);
            canvas.drawText(startString, circleX - dd / 2f, circleY + ConvertUtils.dip2px(mContext, 5), mPaint);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.e(TAG, "event .> onKeyDown");

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.e(TAG, "event .> onKeyUp");
        return super.onKeyUp(keyCode, event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
        // The hit box is a square of half side viewHeigh/6 plus spanToSpan around the disc center,
        // computed with integer division; for a 600px tall view with spanToSpan at 40px it reaches
        // 140px each way. Downs outside it are ignored but still consumed.
        case MotionEvent.ACTION_DOWN:
            // only presses near the circle count
            if (x >= circleX - viewHeigh / 2 / 3 - spanToSpan && x <= circleX + viewHeigh / 2 / 3 + spanToSpan
                    && y >= circleY - viewHeigh / 2 / 3 - spanToSpan && y <= circleY + viewHeigh / 2 / 3 + spanToSpan) {
                if (listner != null) {
                    listner.OnClickDown();
                }
                mPressed = true;
                invalidate();
            }
            break;
        // Only a press that began inside the hit box, with a listener set, clears mPressed and
        // fires OnClickUp; the redraw happens in every case.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPressed && listner != null) {
                mPressed = false;
                listner.OnClickUp();
            }
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        default:
            break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view, and
        // because the superclass touch handling is never invoked, ordinary click listeners are not
        // triggered by touches.
        return true;
    }

    public void startWare() {
        isStarted = true;
        invalidate();
    }

    /**
     * Clears the pressed look as well as the running caption, returning the button to its idle
     * drawing.
     */
    public void setStop() {
        mPressed = false;

        isStarted = false;

        invalidate();
    }

    OnClickBtnListner listner;

    public void setOnClickBtnListner(OnClickBtnListner listner) {
        this.listner = listner;
    }

    /**
     * Callbacks for the press cycle: OnClickDown fires on a down inside the hit box and OnClickUp
     * on the matching up or cancel.
     */
    public interface OnClickBtnListner {
        public void OnClickDown();

        public void OnLongClick();

        public void OnClickUp();
    }

}
