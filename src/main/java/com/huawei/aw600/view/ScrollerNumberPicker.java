package com.huawei.aw600.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.aw600.R;
import com.huawei.aw600.view.wheel.ArrayWheelAdapter;
import com.huawei.aw600.view.wheel.OnWheelChangedListener;
import com.huawei.aw600.view.wheel.WheelView;

import java.util.ArrayList;

/**
 * A wheel of texts set by setData, styled by the SuNumberPicker attributes. While it is dragged the
 * listener hears selecting for each item passed, and endSelect with the item it rests on; id is
 * the item's index.
 */
public class ScrollerNumberPicker extends WheelView {

	private ArrayList<String> dataList = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuNumberPicker);
		normalTextColor = ta.getColor(R.styleable.SuNumberPicker_normalTextColor, normalTextColor);
		selectedTextColor = ta.getColor(R.styleable.SuNumberPicker_selecredTextColor, selectedTextColor);
		if (ta.hasValue(R.styleable.SuNumberPicker_normalTextSize)) {
			TEXT_SIZE = ta.getDimension(R.styleable.SuNumberPicker_normalTextSize, 0)
					/ getResources().getDisplayMetrics().scaledDensity;
		}
		visibleItems = ta.getInt(R.styleable.SuNumberPicker_itemNumber, visibleItems);
		setEnabled(ta.getBoolean(R.styleable.SuNumberPicker_isEnable, true));
		ta.recycle();
		setCyclic(true);
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (onSelectListener != null) {
					onSelectListener.selecting(newValue, getSelectedText());
				}
			}
		});
	}

	public void setData(ArrayList<String> list) {
		dataList = list;
		setAdapter(new ArrayWheelAdapter<String>(list.toArray(new String[list.size()])));
	}

	public void setDefault(int index) {
		setCurrentItem(index);
	}

	/** The text of the current item, or "" while there is no data. */
	public String getSelectedText() {
		return dataList.isEmpty() ? "" : dataList.get(getCurrentItem());
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (handled && event.getAction() == MotionEvent.ACTION_UP && onSelectListener != null) {
			onSelectListener.endSelect(getCurrentItem(), getSelectedText());
		}
		return handled;
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
