package com.huawei.aw600.view.swipemenulistview;

/**
 * Fills a swipe menu with its items.
 */
public interface SwipeMenuCreator {

	/**
	 * Fills the given menu with its items; called once for each menu to be filled.
	 */
	void create(SwipeMenu menu);
}
