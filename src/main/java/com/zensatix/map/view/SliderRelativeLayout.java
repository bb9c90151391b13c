/*
 * A RelativeLayout that draws a bitmap following the finger horizontally; a drag starts only on
 * the loveView child. While moving, locationX tracks the finger, clamped to the layout width, and
 * each redraw places the bitmap's right edge there. When locationX reaches the width, isLocked
 * sends message 1 once to the handler given through setMainHandler. Releasing resets locationX to
 * 0, so the next draw shows loveView again.
 */
package com.zensatix.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zensatix.map.R;
import com.gallavik.basecomm.util.LogUtils;

/**
 * Drag-to-the-end layout: dragging the image to the right edge sends message 1 to the main handler.
 */
public class SliderRelativeLayout extends RelativeLayout {

	private final static String TAG = "SliderRelativeLayout";
	private static int BACK_DURATION = 10;
    private static float  VE_HORIZONTAL = 0.9f; 
	private Bitmap dragBitmap = null;
	private int locationX = 0;
	private ImageView heartView = null;
	private Handler handler = null;
	private Context context = null;
	/**
	 * Set when the lock fires; it stops move tracking and blocks repeat messages until the next
	 * ACTION_DOWN clears it.
	 */
	private boolean moveFlag = false;

	public SliderRelativeLayout(Context context) {
		super(context);
		this.context = context;
		intiDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		intiDragBitmap();
	}


    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        intiDragBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       
    }
    
	private void intiDragBitmap() {
		if (dragBitmap == null) {
			BitmapFactory.Options opt = null;
			dragBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.button_bg_4, opt);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must find a loveView child, because isActionDown and invalidateDragImg dereference
		// heartView.
		heartView = (ImageView)findViewById(R.id.loveView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.i(TAG, "ACTION_DOWN--->");
			moveFlag = false;
			// Returning false for a touch outside loveView means this view receives none of that
			// gesture's later events.
			ret = isActionDown(event);
			break;
		case MotionEvent.ACTION_UP:
			// isLocked can itself send message 1 here if the finger lifts at the edge before a
			// redraw has locked.
			if (!isLocked()) {
				 locationX = 0;
				 invalidate();
			} else {
				locationX = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moveFlag) {
				// For example, with a width of 600 a finger at 650 gives 600, which still meets
				// isLocked's test of at least the width.
				if(x >= getWidth()) {
					x = getWidth();
				}
				locationX = x;
				invalidate();
			}
			break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		return ret;
	}
	
    /**
     * Each step subtracts (int)(0.9 * 10) = 9 px and reposts after 10 ms while locationX stays
     * non-negative; starting at 30 it goes 21, 12, 3, then -6 and stops.
     */
    private Runnable ImageBack = new Runnable(){
    	@Override
		public void run() {
    		 locationX -= (int) (VE_HORIZONTAL * BACK_DURATION);
    		 if(locationX >= 0) {
    			 handler.postDelayed(this, BACK_DURATION);
    		     SliderRelativeLayout.this.invalidate();
    		 }
		}
    };

	private void handleActionUpEvent(MotionEvent event) {
		int x = (int) event.getX();
		 locationX = x;
		 if(locationX >= 0){
		    handler.postDelayed(ImageBack, BACK_DURATION);
		 }
	}
	
	public void mark(){
		locationX = 0;
		this.postInvalidate();
	}

	private boolean isActionDown(MotionEvent event) {
		boolean ret = true;
		Rect rect = new Rect();
		heartView.getHitRect(rect);
		if (rect.contains((int) event.getX(), (int) event.getY())) {
			heartView.setVisibility(android.view.View.GONE);
			ret = true;
		}else{
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	private void invalidateDragImg(Canvas canvas) {
		// With locationX 300 and a bitmap 80 wide, the bitmap is drawn from x 220. At left <= 0 no
		// bitmap is drawn and loveView reappears.
		int left = locationX - dragBitmap.getWidth();
		int top = heartView.getTop();
		if (left <= 0) {
			heartView.setVisibility(android.view.View.VISIBLE);
		} else if (isLocked()) {
			moveFlag = true;
			canvas.drawBitmap(dragBitmap, left < 0 ? 5 : left, top, null);
		} else {
			heartView.setVisibility(android.view.View.GONE);
			canvas.drawBitmap(dragBitmap, (left < 0 ? 5 : left), top, null);
		}
	}

	private boolean isLocked() {
		boolean ret = false;
		// moveFlag makes message 1 go out only once per gesture, even though both onDraw and
		// ACTION_UP call this.
		if (locationX >= getWidth()) {
			ret = true;
			if (!moveFlag) {
				moveFlag = true;
				handler.obtainMessage(1).sendToTarget();
			}
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Must be set before any drag reaches the right edge, because isLocked posts through this
	 * handler.
	 */
	public void setMainHandler(Handler handler) {
		this.handler = handler;
		return;
	}
	
}
