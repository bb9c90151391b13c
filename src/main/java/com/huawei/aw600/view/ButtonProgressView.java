/*
 * Draws a rounded-rectangle upgrade button that moves through six steps: normal, pressed, ready,
 * upgrading with a growing fill and a percentage, success and failed. The step held in mStep picks
 * which show method onDraw runs. Touch events and the public setters change the step and call
 * invalidate to repaint. Every show and draw helper reconfigures the one shared mRingPaint, so
 * each one sets its own color and style before drawing. A release inside the bounds while pressed,
 * succeeded or failed is reported to the registered listener, and a release outside drops those
 * steps back to normal.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.ConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

public class ButtonProgressView extends View {

    private static String TAG = ButtonProgressView.class.getSimpleName();

    Context mContext;

    /**
     * Step values kept in mStep and switched on in onDraw; PRESSED, SUCCESS and FIALED are also
     * the ids handed to the listener.
     */
    public static final int NORMAL = 1;
    public static final int PRESSED = 2;
    public static final int REDADY_UPGRADE = 3;
    public static final int UPGRADING = 4;
    public static final int SUCCESS = 5;
    public static final int FIALED = 6;

    boolean mPressed = false;

    /**
     * Stroke width in pixels for the outline drawn in the ready and upgrading steps.
     */
    int mRingW = 1;
    private Paint mRingPaint;

    /**
     * Width and height are refreshed on every draw, and onTouchEvent hit-tests against the values
     * from the last draw; margin insets every rounded rectangle on all four sides.
     */
    int ViewWidth, ViewHeight, margin;
    /**
     * upgradingRightX is the right edge of the progress fill, recomputed by each upgrading draw.
     */
    int upgradingRightX = 0;
    int upgradingRightY = 0;

    /**
     * Percentage kept within 0..100 by setProgress and reset to 0 when a press starts.
     */
    private int mProgress;

    /**
     * The view starts in NORMAL until a touch or a setter changes it.
     */
    private int mStep = NORMAL;
    public ButtonProgressView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViewParameter(attrs);
    }

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewParameter(AttributeSet attrs) {
        mRingPaint = new Paint();
        // The inset comes from dip2px and feeds every rectangle as well as the fill-bar
        // arithmetic.
        margin = ConvertUtils.dip2px(mContext, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are read at draw time rather than in onSizeChanged, so each frame follows the
        // current layout.
        ViewWidth = getWidth();
        ViewHeight = getHeight();

        switch (mStep) {
            case NORMAL:
                showNormal(canvas);
                break;
            case PRESSED:
                showPressed(canvas);
                break;
            case REDADY_UPGRADE:
                showReadyUpgrade(canvas);
                break;
            case UPGRADING:
                showUpgrading(canvas);
                break;
            case SUCCESS:
                showSuccessful(canvas);
                break;
            case FIALED:
                showFailed(canvas);
                break;

            // An unknown step value draws nothing.
            default:
                break;
        }
    }

    /**
     * Centers the label horizontally by starting half its measured width left of the middle; for
     * example, width 300 and a label 100 px wide give x 100. The baseline sits a quarter of
     * getFontHeight below the vertical center.
     */
    private void drawOneKeyUpgradeText(Canvas canvas) {
        mRingPaint.setColor(0xb0000000);
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setTextSize(ConvertUtils.dip2px(mContext, 16));
        int textWith = (int) mRingPaint.measureText(mContext
                .getString(R.string.upgrade_pop_onekey));
        canvas.drawText(mContext.getString(R.string.upgrade_pop_onekey),
                (ViewWidth / 2 - textWith / 2),
                (float) ((ViewHeight / 2) + getFontHeight() / 4), mRingPaint);
    }

    /**
     * Right-aligns "N%" so its right end sits 16 dp in from the view edge. The text is measured
     * and drawn from the same string, so the alignment holds as the digits change from "5%" to
     * "100%".
     */
    private void drawProgressText(Canvas canvas, int progress) {
        mRingPaint.setColor(0xb0000000);
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setTextSize(ConvertUtils.dip2px(mContext, 16));
        int textWith = (int) mRingPaint.measureText(new StringBuilder(String
                .valueOf(progress)).append("%").toString());
        canvas.drawText(new StringBuilder(String.valueOf(progress)).append("%")
                .toString(), (ViewWidth - textWith - ConvertUtils.dip2px(
                mContext, 16)), (float) ((ViewHeight / 2) + getFontHeight() / 4),
                mRingPaint);
    }

    /**
     * Same centering and baseline as the one-key label, with the confirm string instead.
     */
    private void drawSureText(Canvas canvas) {
        mRingPaint.setColor(0xb0000000);
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setTextSize(ConvertUtils.dip2px(mContext, 16));
        int textWith = (int) mRingPaint.measureText(mContext
                .getString(R.string.btn_sure_text));
        canvas.drawText(mContext.getString(R.string.btn_sure_text),
                (ViewWidth / 2 - textWith / 2),
                (float) ((ViewHeight / 2) + getFontHeight() / 4), mRingPaint);
    }

    /**
     * Filled rounded rectangle with a 30 px corner radius behind the centered one-key label.
     */
    private void showNormal(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setColor(0xff26bfc4);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rect = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rect, 30, 30, mRingPaint);
        drawOneKeyUpgradeText(canvas);
    }

    /**
     * Same drawing as showNormal with a different fill color.
     */
    private void showPressed(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setColor(0xff22a0a0);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rect = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rect, 30, 30, mRingPaint);
        drawOneKeyUpgradeText(canvas);
    }

    /**
     * Outline only, with the percentage fixed at 0 before any progress arrives.
     */
    private void showReadyUpgrade(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.STROKE); // 设置空心
        mRingPaint.setColor(0xff22a0a0);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rect = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rect, 30, 30, mRingPaint);
        drawProgressText(canvas, 0);
    }

    /**
     * Draws the outline first, then a filled rectangle from the left inset to upgradingRightX over
     * it, then the percentage on top. The paint is left in FILL style afterwards, and the next
     * draw method sets its own style.
     */
    private void showUpgrading(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.STROKE); // 设置空心
        mRingPaint.setColor(0xff22a0a0);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rect = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rect, 30, 30, mRingPaint);

        // Below 100 the bar starts hasPaintWidth wide, so 0% still shows a strip. Integer division
        // truncates the result. For example, with width 300 and margin 0: hasPaintWidth 6,
        // paintWidth 294, 50% gives 153, 99% gives 297, and 100% gives 300.
        if(mProgress < 100){
            int hasPaintWidth = 2* ((ViewWidth - margin * 2)/100 );
            int left = margin + hasPaintWidth ;
            int paintWidth = ViewWidth - margin * 2 - hasPaintWidth;
            upgradingRightX = left +  paintWidth * mProgress / 100;
        }else{
            upgradingRightX = ViewWidth - margin;
        }

        // The fill always starts at the left inset, so the strip reserved below 100% sits at its
        // left end.
        RectF rectF = new RectF(margin, margin, upgradingRightX, ViewHeight
                - margin);
        mRingPaint.setStyle(Style.FILL);
        canvas.drawRoundRect(rectF, 30, 30, mRingPaint);

        drawProgressText(canvas, mProgress);
    }

    /**
     * Success and failed draw identically; the two steps differ only in the id the listener
     * receives on release.
     */
    private void showSuccessful(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setColor(0xff26bfc4);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rectF = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rectF, 30, 30, mRingPaint);

        drawSureText(canvas);
    }

    private void showFailed(Canvas canvas) {
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStyle(Style.FILL);
        mRingPaint.setColor(0xff26bfc4);
        mRingPaint.setStrokeWidth(mRingW); // 设置圆环的宽度

        RectF rectF = new RectF(margin, margin, ViewWidth - margin, ViewHeight
                - margin);
        canvas.drawRoundRect(rectF, 30, 30, mRingPaint);

        drawSureText(canvas);
    }

    /**
     * Only stores the step; each caller invalidates so the repaint follows.
     */
    private void setStep(int step) {
        mStep = step;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so secondary-pointer actions fall through to default and are
        // ignored.
        int action = event.getAction();
        LogUtils.e(TAG, "event = " + action);
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press is taken only from NORMAL, so touches during ready or upgrading leave
                // the button as it is.
                if (mStep == NORMAL) {
                    mProgress = 0;
                    setStep(PRESSED);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // A cancelled gesture undoes the press.
            case MotionEvent.ACTION_CANCEL:
                if (mStep == PRESSED) {
                    setStep(NORMAL);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 当前手指抬起时，在响应范围内
                if (mStep == PRESSED
                        && (x > 0 && x < ViewWidth && y > 0 && y < ViewHeight)) {
                    // The step stays PRESSED after the callback; only a setter or a later release
                    // outside the bounds moves it on.
                    if (listner != null) {
                        listner.onClickEvent(PRESSED);
                    }
                } else if (mStep == PRESSED) {
                    setStep(NORMAL);
                    invalidate();
                } else if ((mStep == SUCCESS || mStep == FIALED)
                        && (x > 0 && x < ViewWidth && y > 0 && y < ViewHeight)) {
                    // Reports SUCCESS or FIALED as the id and leaves the step unchanged.
                    if (listner != null) {
                        listner.onClickEvent(mStep);
                    }
                } else if (mStep == SUCCESS || mStep == FIALED) {
                    // A release outside the bounds after success or failure returns the button to
                    // NORMAL.
                    setStep(NORMAL);
                    invalidate();
                }
                break;

            default:
                break;
        }

        // Returning true for every event keeps the move, up and cancel events of a gesture coming
        // to this view.
        return true;
    }

    /**
     * Clamps to 0..100, so -5 becomes 0 and 130 becomes 100. It then switches to UPGRADING from
     * any step, so the first call also replaces the ready outline.
     */
    public void setProgress(int progress) {
        progress = progress < 0 ? 0 : progress;
        progress = progress > 100 ? 100 : progress;

        mProgress = progress;
        setStep(UPGRADING);
        invalidate();
    }

    public void setUpgradeReady() {
        setStep(REDADY_UPGRADE);
        invalidate();
    }

    public void setUpgradeSuccess() {
        setStep(SUCCESS);
        invalidate();
    }

    public void setUpgradeFailed() {
        setStep(FIALED);
        invalidate();
    }

    public int getProgress() {
        return this.mProgress;
    }

    /**
     * actionId is the step at the moment of release: PRESSED, SUCCESS or FIALED.
     */
    public interface IOnClickListner {
        void onClickEvent(int actionId);
    }

    /**
     * With no listener set, touches still change the step but nothing is reported.
     */
    IOnClickListner listner;

    public void setOnClickListner(IOnClickListner listner) {
        this.listner = listner;
    }
    /**
     * Builds a fresh Paint at the same 16 dp size as the labels and returns descent minus top,
     * rounded up, plus 2. Because top is negative, this spans the full glyph box; for example, top
     * -15.2 and descent 4.1 give ceil(19.3) + 2 = 22.
     */
    public int getFontHeight(){
        Paint paint = new Paint();
        paint.setTextSize(ConvertUtils.dip2px(mContext, 16));
        FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }
}
