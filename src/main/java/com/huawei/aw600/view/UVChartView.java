/*
 * Plots UV-index readings over time as a polyline with a dot at each reading. setUvDateList copies
 * the list and caps levels at maxData. It takes the time range in seconds from the first and last
 * entries and widens short ranges. onDraw then rebuilds all geometry from the view size, with six
 * time labels along X and ticks every 3 levels up to maxData on Y. Touch events are consumed with
 * no effect.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.health.baseadpter.entity.UVInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 显示紫外线数据的折线图
 */
public class UVChartView extends View {

    Paint paint = new Paint();
    float originX, originY;
    private int width;
    private int height;
    private int drawWidth;
    private int uvCircleColor = 0xFFD77912;
    private int uvLineColor = 0xFFCA4F19;

    // 数据扫描的时间间隔
    int intervalMin;
    /**
     * Level at the top of the Y scale; setUvDateList clamps higher levels to it.
     */
    int maxData = 15;
    private Date maxDate;
    private Date minDate;
    /**
     * Axis bounds in seconds (multiplied by 1000 for Date); the default 0..36000 s spans 10 hours.
     */
    private int maxTime = 600 * 60;
    private int minTime;// 取第一条数据的时间
    private float unitMinutePxWidth;
    private float unitMinutePxHeight;

    private List<UVInfo> uvList;


    public UVChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UVChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVChartView(Context context) {
        super(context);
    }

    @SuppressLint({"SimpleDateFormat", "DrawAllocation"})
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setTextSize(25);
        width = getWidth();
        height = getHeight();
        // The plot runs from width/12 to width*11/12, matching drawWidth of 5/6.
        originX = width / 12; // X轴的开始的点
        originY = height * 13 / 16 - getFontHeight() - 15; // Y轴的开始的点
        drawWidth = width * 5 / 6; // X的宽度
        minDate = new Date(minTime * 1000l);
        maxDate = new Date(maxTime * 1000l);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        paint.setColor(Color.BLACK);
        canvas.drawLine(originX, originY, width * 11 / 12, originY, paint); // X的坐标轴
        // Default 0..36000 s gives 600 minutes, so each minute is drawWidth/600 px and labels fall
        // every 120 minutes.
        intervalMin = (int) (((maxDate.getTime() - minDate.getTime()) / 1000) / 60);
        unitMinutePxWidth = drawWidth / (float) intervalMin;
        // Height 800 gives 500 px over 15 levels, about 33.3 px per level.
        unitMinutePxHeight = (height * 10 / 16) / (float) maxData;
        // / 绘制X轴坐标和数字 开始
        for (int i = 0; i < 6; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);
            // Label i sits at minTime + (intervalMin/5)*i minutes with integer division, so a
            // 23-minute span steps by 4 and its last label reads 20 minutes in.
            cal.add(Calendar.MINUTE, intervalMin / 5 * i);
            String xText = sdf.format(cal.getTime()) + "";
            float startWidth = paint.measureText(xText);
            canvas.drawText(xText, originX + intervalMin / 5 * i * unitMinutePxWidth - (startWidth / 2f), height * 13 / 16, paint);
            // No tick at i == 0, where the Y axis line is drawn.
            if (i != 0) {
                canvas.drawLine(originX + intervalMin / 5 * i * unitMinutePxWidth, originY,
                        originX + intervalMin / 5 * i * unitMinutePxWidth, originY + 5, paint);
            }
        }// / 绘制X轴坐标和数字 结束
        // / 绘制Y轴上的间距和数字 开始
        canvas.drawLine(originX, height * 1 / 16, originX, originY, paint); // Y的轴线
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(originX, originY - i * 3 * unitMinutePxHeight, originX + 5, originY - i * 3 * unitMinutePxHeight, paint);
            String yStept = i * 3 + "";
            float fontWith = paint.measureText(yStept);
            // Labels 3..15 are right-aligned 10 px left of the Y axis.
            canvas.drawText(yStept, (width / 12 - fontWith) - 10, originY - i * 3 * unitMinutePxHeight, paint);
        }
        // / 绘制Y轴上的间距和数字 结束
        float currentX = 0, currentY = 0;
        paint.setColor(Color.WHITE);
        for (int i = 0; uvList != null && i < uvList.size(); i++) {
            paint.setColor(uvLineColor);
            paint.setStrokeWidth(5);
            // Each segment runs from the previous point to the current one; the first reading only
            // sets the start point.
            if (i >= 1) {
                // The X offset uses whole minutes (seconds / 60, integer division), so readings
                // within the same minute share an x.
                canvas.drawLine(currentX, currentY, originX + ((uvList.get(i).getTime() - minTime) / 60) * unitMinutePxWidth,
                        originY - uvList.get(i).getLevel() * unitMinutePxHeight, paint);
            }
            currentX = originX + ((uvList.get(i).getTime() - minTime) / 60) * unitMinutePxWidth;
            currentY = originY - uvList.get(i).getLevel() * unitMinutePxHeight;
        }

        // Dots are drawn in a second pass so they sit on top of the segments.
        for (int i = 0; uvList != null && i < uvList.size(); i++) {
            paint.setColor(uvCircleColor);
            paint.setStrokeWidth(5);
            currentX = originX + ((uvList.get(i).getTime() - minTime) / 60) * unitMinutePxWidth;
            currentY = originY - uvList.get(i).getLevel() * unitMinutePxHeight;
            canvas.drawCircle(currentX, currentY, 7, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning true claims every gesture even though nothing is done with it.
        return true;
    }

    /**
     * 字体高度
     *
     * @return
     */
    public int getFontHeight() {
        Paint paint = new Paint();
        // Size 25 matches the text size onDraw uses, so the baseline offset fits the labels.
        paint.setTextSize(25);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * 更新列表
     *
     * @param list
     */
    public void setUvDateList(List<UVInfo> list) {
        // Reset first, so null or empty input leaves no points and restores the 10-hour default
        // axis.
        uvList = null;
        maxData = 15;
        if (list != null && list.size() > 0) {
            uvList = new ArrayList<UVInfo>();
            // Range comes from the first and last entries, so the list is expected in ascending
            // time order.
            int min = list.get(0).getTime(); // 开始时间
            int max = list.get(list.size() - 1).getTime();// 结束时间
            minTime = min;
            maxTime = max;
            for (int i = 0; i < list.size(); i++) {
                // Copies into new UVInfo objects so clamping leaves the caller's entries
                // unchanged.
                UVInfo uvData = new UVInfo();
                int levelData = list.get(i).getLevel();
                if (levelData > maxData) {
                    uvData.setLevel(maxData);
                } else {
                    uvData.setLevel(levelData);
                }
                uvData.setTime(list.get(i).getTime());
                uvList.add(uvData);
            }
        } else {
            minTime = 0;
            maxTime = 600 * 60;
        }
        // Spans under 600 s widen to 1200 s from minTime, which also keeps intervalMin above 0: a
        // single reading at t gives an axis t..t+1200 with labels every 4 minutes.
        if (maxTime - minTime < 10 * 60) { // 不足10分钟时显示20分钟
            maxTime = minTime + 20 * 60;
        }
        // postInvalidate can be called from a background thread.
        postInvalidate();
    }

}
