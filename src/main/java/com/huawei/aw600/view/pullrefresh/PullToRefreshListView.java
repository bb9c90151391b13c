/*
 * Gives the pull-to-refresh base a plain ListView and tells it when the list rests at its top or
 * its end, so a drag there becomes a pull.
 */
package com.huawei.aw600.view.pullrefresh;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list is ready. Otherwise the first row must be shown with its top at or below
		// the top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int last = listView.getChildCount() - 1;
		// last is -1 for an empty list, which counts as ready. Otherwise the adapter's last row
		// must be shown, ending within the bottom padding.
		return last < 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}
}
