/*
 * Builds one menu button as a centred TextView that fills the row's height. The setters style that
 * view, and the list row adds it to its menu and sets its click listener.
 */
package com.huawei.aw600.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of a swipe menu: a title on a background, setWidth pixels wide. The title size is in
 * sp.
 */
public class SwipeMenuItem {

	private TextView mView;

	public SwipeMenuItem(Context context) {
		mView = new TextView(context);
		mView.setGravity(Gravity.CENTER);
		mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBackground(Drawable background) {
		mView.setBackgroundDrawable(background);
	}

	/**
	 * This changes the layout params from the constructor, so the new width shows at the next
	 * layout. Until then the button wraps its title.
	 */
	public void setWidth(int width) {
		mView.getLayoutParams().width = width;
	}

	public void setTitle(String title) {
		mView.setText(title);
	}

	public void setTitleSize(int titleSize) {
		mView.setTextSize(titleSize);
	}

	public void setTitleColor(int titleColor) {
		mView.setTextColor(titleColor);
	}

	/**
	 * The row attaches this same view, so styling set afterwards still shows.
	 */
	TextView getView() {
		return mView;
	}
}
