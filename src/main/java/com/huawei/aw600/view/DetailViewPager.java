package com.huawei.aw600.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The detail screen's pager: a MainViewPager with its own name for the swipe lock.
 */
public class DetailViewPager extends MainViewPager {

	public DetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** false blocks swiping between the pages. */
	public void setScrollEnable(boolean enable) {
		setScrollble(enable);
	}
}
