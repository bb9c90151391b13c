/*
 * Builds the two-digit hour and minute lists shown by time pickers, through one shared instance.
 */
package com.huawei.aw600.utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 时间选择器数据：小时与分钟列表
 */
public class CalendarUtil {

	private static CalendarUtil singleton;

	public static synchronized CalendarUtil getSingleton() {
		if (singleton == null) {
			singleton = new CalendarUtil();
		}
		return singleton;
	}

	/**
	 * @param hourType 12 时为 "01"~"12"（索引为小时减一），24 时为 "00"~"23"（索引为小时）
	 */
	public ArrayList<String> getHours(int hourType) {
		// Only 12 selects the 12-hour list of 12 entries. Any other value gives the 24 entries
		// from "00" to "23".
		return numbers(hourType == 12 ? 1 : 0, hourType == 12 ? 12 : 23);
	}

	/**
	 * "00"~"59"
	 */
	public ArrayList<String> getMinute() {
		return numbers(0, 59);
	}

	private ArrayList<String> numbers(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			// Locale.US keeps the digits ASCII whatever the device language is.
			list.add(String.format(Locale.US, "%02d", i));
		}
		return list;
	}
}
