/*
 * Draws a horizontal row of mDotCount filled circles, each centered in an equal-width slot across
 * the view, and paints the one at mDotLightIndex in the selected color. setDotCount redraws at
 * once, while setDotColor only stores the colors for the next draw.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.gallavik.basecomm.util.ConvertUtils;

public class DotView extends View {

    private static String TAG = "LoadingView";

    Context mContext;

    static final boolean mDebug = false;

    private int mDotColorNormal = 0xFF9FDEEA;
    private int mDotColorSel = 0xFFFCFCFC;
    private Paint mPaint = null;

    private int mDotCount = 3;
    private int mDotLightIndex = 0;

    /**
     * Dot radius in pixels; the constructor replaces this default with the value for 4 dp.
     */
    private int dp5 = 10;

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViewParameter(attrs);
        dp5 = ConvertUtils.dip2px(mContext, 4);
    }

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewParameter(AttributeSet attrs) {
        mPaint = new Paint();

        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mDotColorNormal); // 设置颜色
    }

    public void setDotColor(int dotColorNormal, int dotColorSel) {
        mDotColorNormal = dotColorNormal;
        mDotColorSel = dotColorSel;
    }

    public void setDotCount(int dotCount, int selIndex) {
        mDotCount = dotCount;
        mDotLightIndex = selIndex;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int ViewWidth = getWidth();
        int ViewHeight = getHeight();

        // With a count of 0 or less the loop never runs, and an index outside 0..count-1 leaves
        // every dot in the normal color.
        for (int i = 0; i < mDotCount; i++) {

            int cy = ViewHeight / 2;
            // Slot width is ViewWidth / mDotCount with integer division, so width 300 and 3 dots
            // give centers at 50, 150 and 250.
            int cx = ViewWidth / mDotCount / 2 + ViewWidth / mDotCount * i;

            if (i == mDotLightIndex)
                mPaint.setColor(mDotColorSel);
            else
                mPaint.setColor(mDotColorNormal);
            canvas.drawCircle(cx, cy, dp5, mPaint);
        }

    }
}
