/*
 * Draws a month of daily sleep values as a filled line chart with an 8-hour dashed reference line,
 * vertex dots, day grid lines and sparse day labels. setMonthSleepDates stores the data, derives
 * the month length and leap flag, marks the first maximum and sets targetTime, which onDraw uses
 * as the value mapped to the top of the plot. onTouchEvent records the finger's x position in
 * dashed_X and redraws. onDraw matches that x to a day, sets dashedIndex, and draws a tooltip and
 * a dashed drop line for that day.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.utils.TextSpannableUtils;
import com.gallavik.basecomm.util.ConvertUtils;

import java.util.Calendar;

public class SleepMonthChartView extends View{

	private final String TAG = "SleepMonthChartView";
	
	private Context mContext;
	
	private int width, height ,drawWidth;
	
	private int marginLeft,marginRight,marginBottom;
	
	float dashed_X,touch_X,touch_Y,pointX,pointY;
	boolean dashedVisibleSign;
	float textWidth;
	
	private int LINE_COLOR = -13407590;
	private int LINE_WAPE = -1574913;
	
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dashedColor = Color.rgb(0, 0, 0);
	int textColor = Color.argb(128, 0, 0, 0);
	PathEffect effects = new DashPathEffect(new float[] { 4, 4 }, 1);

    private int dashedIndex = -1;
    private int maxIndex = -1;
    
    int mMonth = 0;
    
    /**
     * Value that maps to the full plot height; setMonthSleepDates raises it to the month's largest
     * value when that exceeds 480.
     */
    private int targetTime = 60 * 8;
    
	int[] sleepMonthDates;;
	
	/**
	 * Fixed divisor for the horizontal step, so every month uses the spacing of a 31-day month and
	 * shorter months leave space on the right.
	 */
	int dayCount = 31;
	
	boolean isLeapYear = false;
	
	int monthDays = 30;
    
	public SleepMonthChartView(Context context) {
		super(context);
		mContext = context;
	}

	public SleepMonthChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SleepMonthChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		// Worked example: width 1000 gives drawWidth 700 and marginLeft 100, so the integer step
		// 700/31 is 22 and day i sits at x = 150 + 22*i.
		drawWidth = width - width*3/10;
		textWidth = 14;
		paint.setStyle(Paint.Style.FILL);
		marginLeft = width/10;
		marginRight = width*9/10;
		// Leaves room under the axis for the day labels, which are drawn at height*13/16-5.
		marginBottom = height*13/16-getFontHeight()-10;
		
		//画X轴
		paint.setColor(Color.BLACK);
		canvas.drawLine(marginLeft, marginBottom, marginRight, marginBottom, paint);
		
		//画虚线（8小时目标线）
		float wapH = (height*3/5 - 15 - height*2/16);
		float down = (float) (targetTime*1.0);
		float heightPX = (float)wapH/down;
		paint.setColor(textColor);
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
		textWidth = paint.measureText(TextSpannableUtils.CreateSleepViewValueForm(mContext,60 * 8)+"");
		canvas.drawText(TextSpannableUtils.CreateSleepViewValueForm(mContext,60 * 8)+"", marginRight - textWidth, marginBottom - 60 * 8 * heightPX - 10, paint);
        paint.setPathEffect(effects);
        canvas.drawLine(marginLeft, marginBottom - 60 * 8 * heightPX, marginRight, marginBottom - 60 * 8 * heightPX, paint);
        paint.setPathEffect(null);
        
		//画阴影区域
        Path path = new Path();  
        // The i == 0 branch below replaces this starting point with a new moveTo on the axis, so
        // the fill starts at the first day rather than the corner.
        path.moveTo(0, 0);
		for(int i = 0; sleepMonthDates != null && i < sleepMonthDates.length; i++){
			paint.setColor(LINE_WAPE);
			paint.setStrokeWidth(3);
			pointX = (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount));			
			pointY = marginBottom - sleepMonthDates[i]*heightPX;
			if(i>=1){
				path.lineTo(pointX, pointY);
				// After the last point the outline drops to the axis, and the lineTo after the
				// loop runs back to the first day's x so the shaded area is closed along the
				// baseline.
				if(i==sleepMonthDates.length-1)
				path.lineTo(pointX, marginBottom);
			}else{
				path.moveTo(pointX,marginBottom);
				path.lineTo(pointX, pointY);
			}
		}
		path.lineTo((float)(marginLeft * 1.5), marginBottom);
		canvas.drawPath(path, paint);
		
		//每天的竖直网格线
		paint.setColor(textColor);
		paint.setStrokeWidth(1);
		float ytv = height/5;
        for (int i = 0; i < monthDays; i++) {
        	pointX = (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount));	
        	canvas.drawLine(pointX , ytv, pointX, marginBottom, paint);
        }

		//画折线
		paint.setColor(LINE_COLOR);
		// Stops one short of the end because each pass draws the segment from day i to day i+1;
		// the same pass hit-tests dashed_X against that segment's x range.
		for(int i = 0; sleepMonthDates != null && i < sleepMonthDates.length - 1; i++){
			pointX = (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount));			
			pointY = marginBottom - sleepMonthDates[i]*heightPX;
			float nextX = (float) (marginLeft + marginLeft*0.5 + (i+1)*(drawWidth/dayCount));		
			float nextY = marginBottom - sleepMonthDates[i+1]*heightPX;
			paint.setColor(LINE_COLOR);
			paint.setStrokeWidth(1);
			canvas.drawLine(pointX, pointY, nextX, nextY, paint);
			

	        // A touch between two vertices selects the left one, so each day owns the span up to
	        // the next vertex.
	        if(dashed_X >= pointX && dashed_X < nextX){
	        	paint.setStrokeWidth(0);
	        	dashedIndex = i;

	        	paint.setColor(Color.GRAY);
				if(dashedVisibleSign){
	        		paint.setColor(dashedColor);
					
					String timeStr = "{ " + mMonth+" - "+(i+1)+" , "
							+ TextSpannableUtils.CreateSleepViewValueForm(mContext,sleepMonthDates[i]) + " }";
					textWidth = paint.measureText(timeStr);
					canvas.drawText(timeStr, pointX - textWidth/2, height/5, paint);
					
					paint.setPathEffect(effects);
					paint.setColor(textColor);
					canvas.drawLine(pointX, height/5 + 15, pointX, pointY, paint);
					paint.setPathEffect(null);
				}
			}else if(i==sleepMonthDates.length - 2 && dashed_X>=nextX && dashed_X<nextX-pointX+nextX){
				paint.setStrokeWidth(0);
				dashedIndex = i+1;

	        	paint.setColor(Color.GRAY);
				if(dashedVisibleSign){
	        		paint.setColor(dashedColor);
					String timeStr = "{ " + mMonth+" - "+(i+1+1)+" , "
							+ TextSpannableUtils.CreateSleepViewValueForm(mContext,sleepMonthDates[i+1])+ " }";
					textWidth = paint.measureText(timeStr);
					//数值写在虚线的顶部，位置居中
					canvas.drawText(timeStr, nextX - textWidth/2, height/5, paint);
					
					paint.setPathEffect(effects);
					paint.setColor(textColor);
					canvas.drawLine(nextX, height/5 + 15, nextX, nextY, paint);
					paint.setPathEffect(null);
				}
			}
		}
		
		//画折线顶点
        for (int i = 0; sleepMonthDates != null && i < sleepMonthDates.length; i++) {
        	pointX = (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount));			
        	pointY = marginBottom - sleepMonthDates[i]*heightPX;
        	paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(LINE_COLOR);
        	canvas.drawCircle(pointX , pointY, 8, paint);        	

			// Selected and maximum days keep LINE_COLOR for the inner disc and so show as filled
			// dots, while other days get a white centre inside the ring.
			if(i==dashedIndex||i==maxIndex){

			}else{
	        	paint.setColor(Color.rgb(255, 255, 255));
			}
			paint.setStyle(Paint.Style.FILL);
	        canvas.drawCircle(pointX , pointY, 7, paint);
	        
	        // maxIndex is the first day holding the largest value, and its value is written just
	        // above its dot.
	        if(i==maxIndex){
	        	paint.setColor(Color.BLACK);
	        	String timeStr = TextSpannableUtils.CreateSleepViewValueForm(mContext,sleepMonthDates[i]);
	        	textWidth = paint.measureText(timeStr);
	        	canvas.drawText(timeStr, pointX - textWidth/2, pointY - 20, paint);
	        }
        }		
		
        //X轴刻度数字
		paint.setColor(Color.GRAY);
		paint.setAlpha(50);
		paint.setStrokeWidth(0);
		paint.setAlpha(255);
		paint.setTextSize(ConvertUtils.dip2px(getContext(), 10));
        // Labels go at i = 0, 7, 14, 21 and 28, showing days 1, 8, 15 and 22; at i == 28 the label
        // becomes the month's last day, drawn at that day's own column.
        for (int i = 0; i < 29; i++) {
        	if(i%7 == 0){
        		//画X轴刻度数字
                if(i==28&&mMonth==2&&isLeapYear){
                	textWidth = paint.measureText("29");
                	canvas.drawText("29", (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount) - textWidth/2), height*13/16-5, paint);
                }else
                if(i==28&&mMonth==2&&!isLeapYear){
                	textWidth = paint.measureText("28");
                	// Non-leap February ends on day 28, so its label is drawn one step left of i,
                	// at index 27.
                	canvas.drawText("28", (float) (marginLeft + marginLeft*0.5 + (i-1)*(drawWidth/dayCount) - textWidth/2), height*13/16-5, paint);
                }else
                if(i==28&&(mMonth == 1||mMonth == 3||mMonth == 5||mMonth == 7||mMonth == 8||mMonth == 10||mMonth == 12)){
                	textWidth = paint.measureText("31");
                	// 31-day months place "31" at index 30, two steps right of i.
                	canvas.drawText("31", (float) (marginLeft + marginLeft*0.5 + (i+2)*(drawWidth/dayCount) - textWidth/2), height*13/16-5, paint);
                }else
                if(i==28&&(mMonth == 4||mMonth == 6||mMonth == 9||mMonth == 11)){
                	textWidth = paint.measureText("30");
                	canvas.drawText("30", (float) (marginLeft + marginLeft*0.5 + (i+1)*(drawWidth/dayCount) - textWidth/2), height*13/16-5, paint);
                }
                else{
                	textWidth = paint.measureText((i+1)+"");
                	canvas.drawText((i+1)+"", (float) (marginLeft + marginLeft*0.5 + i*(drawWidth/dayCount) - textWidth/2), height*13/16-5, paint);
                }
        	}
        }
	}
	
	/**
	 * Measures with a fresh Paint at a fixed 25 px text size, not the chart paint's size, and adds
	 * 2 px to the descent-to-top height.
	 */
	public int getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(25);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
            	float dashedX2 = event.getX();
            	float dashedY2 = event.getY();
            	// A press below the view's last measured height is ignored; later move events
            	// still update the position.
            	if(dashedY2>height){
            		
            	}else{
            		dashed_X = dashedX2;
            		dashedVisibleSign = true;

    	            postInvalidate();
            	}

            	break;
            case MotionEvent.ACTION_MOVE:
            	float dashedX = event.getX();
            		dashed_X = dashedX;
            		dashedVisibleSign = true;
    	            postInvalidate();
            	break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// Lifting or cancelling hides the tooltip; dashed_X is reset to 0, which lies left
            	// of the first vertex whenever marginLeft is positive, so no day matches until the
            	// next touch.
            	dashedVisibleSign = false;
	        	dashedIndex = -1;
            	dashed_X = 0;
	            postInvalidate();
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
	}
	
    private boolean isLeapYear(int y) {  
        return ((y % 4 == 0) && (y % 100 != 0))||(y % 400 == 0);  
    }  
	
	//设置数据源
	public void setMonthSleepDates( int[] datas, Calendar c){
		// Calendar.MONTH counts from zero, so 1 is added to get 1 to 12 for the label and
		// month-length checks.
		mMonth = c.get(Calendar.MONTH)+1;
		isLeapYear = isLeapYear(c.get(Calendar.YEAR));
		// getMonthDays reads mMonth and isLeapYear, so both must be set before this call.
		monthDays = getMonthDays();
		sleepMonthDates = datas;

        targetTime = 60 * 8;
        maxIndex = -1;
        int max = 0;
        if(sleepMonthDates!=null){
   	        // Strict greater-than keeps the earliest index on ties; if every value is zero or
   	        // negative, maxIndex stays -1 and no label is drawn.
   	        for (int i =0; i < sleepMonthDates.length; i++) {
   	            if(sleepMonthDates[i] > max){
   	            	maxIndex = i;
   	                max = sleepMonthDates[i];
   	            }
   	        }
	        // Worked example: a maximum of 600 raises targetTime to 600, shrinking the scale so
	        // the 8-hour line sits at 480/600 of the plot height. A maximum of 400 keeps 480.
	        if(max != 0){
		        if (targetTime > max) {
		        	targetTime = 60 * 8;
		        }else{
		        	targetTime = max;
		        }
	        }        
        } 
        invalidate();
	}

	/**
	 * Returns 28, 29, 30 or 31 from mMonth and isLeapYear; a month outside 1 to 12 falls through
	 * to the default 30.
	 */
	public int getMonthDays() {
		int days = 30 ;
		if(mMonth == 2&&isLeapYear){
			days = 29;
        }else if(mMonth == 2&&!isLeapYear){
        	days = 28;
        }else if(mMonth == 1||mMonth == 3||mMonth == 5||mMonth == 7||mMonth == 8||mMonth == 10||mMonth == 12){			
        	days = 31;
		}else if(mMonth == 4||mMonth == 6||mMonth == 9||mMonth == 11){
        	days = 30;
		}
		return days;
	}
}
