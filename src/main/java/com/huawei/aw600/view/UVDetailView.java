/*
 * Draws a horizontal gradient bar, the numbers 1 to 15 spaced across it, and a cursor drawable
 * placed by the current level. A level from 1 to 15 puts the cursor at that number's left edge,
 * level 0 puts it at the far left, and any other value shows no cursor. setLevel stores the level
 * and redraws, and a self-reposting runnable can instead step the level once per second. The max
 * and current counts are stored apart from the drawing.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.ConvertUtils;

public class UVDetailView extends View {

    private int mWidth, mHeight;
    /**
     * No positions are passed, so these colors are spread evenly along the gradient; the repeated
     * red at the end makes the final fifth solid red.
     */
    private static final int[] SECTION_COLORS = new int[] { 0xFF24E57A, 0xFFFFFF00, 0xFFEAA114, 0xFFEC7F13, 0xFFFF0000,
            0xFFFF0000 };
    int viewWidth = 0;
    int viewHeigh = 0;
    private Paint mPaint;
    private Context mContext;
    private float maxCount;
    private float currentCount;

    private Drawable mCusor = null;

    private boolean mChanged = false;

    private int cursorW = 0;

    private int dp05 = 0;
    private int dp10 = 0;
    private int dp15 = 0;

    public UVDetailView(Context context) {
        super(context);
        initView(context, null);
    }

    public UVDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UVDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChanged = true;
    }

    private void initView(Context context, AttributeSet attrs) {

        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The cursor is 10dp wide in pixels and is drawn at the full view height.
        cursorW = ConvertUtils.dip2px(mContext, 10);

        dp05 = ConvertUtils.dip2px(mContext, 5);
        dp10 = ConvertUtils.dip2px(mContext, 10);
        dp15 = ConvertUtils.dip2px(mContext, 15);

        // The cursor drawable is optional; without it the bar and numbers are still drawn.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.UVCursorView);
        if (ta.hasValue(R.styleable.UVCursorView_UVCursourBg)) {
            mCusor = ta.getDrawable(R.styleable.UVCursorView_UVCursourBg);
        }
        ta.recycle();
    }

    Handler animalHandler = new Handler();

    /**
     * When posted, this advances the level by one each second and wraps from 15 back to 0, so the
     * cursor walks across all the numbers and returns to the left edge. Removing the callback
     * before reposting avoids stacking duplicate callbacks.
     */
    Runnable animalRunable = new Runnable() {

        @Override
        public void run() {
            mLevel++;
            if (mLevel > 15) {
                mLevel = 0;
            }
            invalidate();

            animalHandler.removeCallbacks(animalRunable);
            animalHandler.postDelayed(animalRunable, 1000);
        }

    };

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = this.getWidth();
        viewHeigh = this.getHeight();

        // progress bar
        RectF rectProgressBg = new RectF(0, dp05 + 0, viewWidth, viewHeigh - dp05);
        // The gradient runs diagonally from the top left to the bottom right of the inset bar and
        // is mirrored beyond it.
        LinearGradient shader = new LinearGradient(0, dp05 + 0, viewWidth, viewHeigh - dp05, SECTION_COLORS, null,
                Shader.TileMode.MIRROR);
        // 判断是否为空  
        if (shader != null) {
            // 有一点需要提出，这里设置setColor()没用  
            mPaint.setShader(shader);
        }
        canvas.drawRect(rectProgressBg, mPaint);

        // draw the number under the color bg
        mPaint.setTextSize(dp15);
        // The shader must be cleared before the text is drawn, or the numbers would be painted
        // with the gradient instead of white.
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);

        // Integer division leaves any remainder unused at the right; for a 320px wide view with
        // dp10 at 20px, span is 280 / 15 = 18, so number i + 1 is drawn at x 20 + 18i.
        int span = (viewWidth - dp10 * 2) / 15;
        for (int i = 0; i < 15; i++) {

            canvas.drawText(String.valueOf(i + 1), dp10 + i * span, viewHeigh / 2 + dp10 / 2, mPaint);

            // Level 0 anchors the cursor at x 0; otherwise the cursor is placed only at the number
            // that matches the level, with its left edge at that number's x.
            if (mLevel == 0) {
                if (mCusor != null) {
                    mCusor.setBounds(0, 0, cursorW, viewHeigh);
                    mCusor.draw(canvas);
                }
            } else if (mLevel == i + 1) {
                if (mCusor != null) {
                    mCusor.setBounds(dp10 + i * span, 0, dp10 + i * span + cursorW, viewHeigh);
                    mCusor.draw(canvas);
                }
            }

        }

    }

    int mLevel = 0;

    public void setLevel(int c) {
        mLevel = c;
        invalidate();
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    // sets the current count, capped at maxCount
    public void setCurrentCount(float currentCount) {
        // With maxCount left at its default of 0, any positive count is stored as 0.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

}
