package com.huawei.aw600.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.aw600.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with the current item in the middle band. Dragging moves
 * it item by item; every change of the current item, by a drag or by setCurrentItem, is reported to
 * the changing listeners, which may set other wheels (or this one) in turn.
 */
public class WheelView extends View {

	/** Text size of the items in sp; the pickers set it after filling the wheel. */
	public float TEXT_SIZE = 24;

	protected int visibleItems = 5;
	protected int normalTextColor = 0xFF9E9E9E;
	protected int selectedTextColor = 0xFF333333;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private boolean isColor = false;
	private boolean isYear = false;
	private boolean isHanzi = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable bgDrawable, valDrawable, colorDrawable;
	private float lastY;
	/** How far the wheel is dragged off the current item, in pixels. */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
		valDrawable = getResources().getDrawable(R.drawable.wheel_val);
		colorDrawable = getResources().getDrawable(R.drawable.wheel_color_bg);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Highlights the middle band, for the wheel that is being set. */
	public void setColor(boolean isColor) {
		this.isColor = isColor;
		invalidate();
	}

	/** Four-digit years may be wider than the wheel: their text shrinks to fit. */
	public void isYear(boolean isYear) {
		this.isYear = isYear;
		invalidate();
	}

	/** Words (hanzi) may be wider than the wheel: their text shrinks to fit. */
	public void setHanziFontFlag(boolean isHanzi) {
		this.isHanzi = isHanzi;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps an index outside the items; any other wheel ignores it.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float itemHeight() {
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		setMeasuredDimension(resolveSize((int) (itemHeight() * (length + 2) / 2), widthMeasureSpec),
				resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float itemHeight = (float) getHeight() / visibleItems;
		bgDrawable.setBounds(0, 0, width, getHeight());
		bgDrawable.draw(canvas);
		int middle = getHeight() / 2;
		Drawable band = isColor ? colorDrawable : valDrawable;
		band.setBounds(0, (int) (middle - itemHeight / 2), width, (int) (middle + itemHeight / 2));
		band.draw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = -visibleItems / 2 - 1; count > 0 && i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			paint.setTextSize(TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity);
			if ((isYear || isHanzi) && paint.measureText(text) > width) {
				paint.setTextSize(paint.getTextSize() * width / paint.measureText(text));
			}
			paint.setColor(i == 0 ? selectedTextColor : normalTextColor);
			paint.setFakeBoldText(i == 0 && isColor);
			float y = middle + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, width / 2f, y, paint);
		}
	}

	/**
	 * A drag of half an item moves the current item by one: down to the earlier items, up to the
	 * later ones. On release the wheel settles on the current item.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		float itemHeight = (float) getHeight() / visibleItems;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (Math.abs(offset) > itemHeight / 2) {
				int step = offset > 0 ? -1 : 1;
				int old = currentItem;
				setCurrentItem(currentItem + step);
				if (currentItem == old) {
					offset = 0;
					break;
				}
				offset += step * itemHeight;
			}
			invalidate();
			break;
		default:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
