/*
 * Pads sleep data with S_SLEEP_ADD filler records. The input is sorted by time, 17 fillers go
 * before the earliest record, and each gap over 60 between neighbours gets up to 17 fillers
 * counting back from the later record. A null or empty input returns null; otherwise a new list is
 * returned.
 */
package com.aw600.bluetooth.utils;

import com.health.baseadpter.entity.SleepData;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SleepDataBy2012Rule {
	private final String TAG = "SleepDataBy2012Rule";
	private boolean IS_NEED_ADD_2012_RULE = true;

	private int ADD_SLEEP_BY_2012_RULE_COUNT = 17;

	public List<SleepData> convertSleepDataBy2012Rule(List<SleepData> sleepDatas) {
		if (IS_NEED_ADD_2012_RULE) {
			if (sleepDatas != null && sleepDatas.size() > 0) {
				LogUtils.e(TAG, " befer  sleepDatas.size() = "
						+ sleepDatas.size());
				List<SleepData> mSleepDatas = new ArrayList<SleepData>();
				// Sorts the caller's list in place in ascending time order; the gap logic depends
				// on neighbours being in order.
				Collections.sort(sleepDatas, new Comparator<SleepData>() {

					@Override
					public int compare(SleepData lhs, SleepData rhs) {
						return  lhs.getTime() > rhs.getTime() ?
								1 : (lhs.getTime()  < rhs.getTime() ?
										-1 :  0);
					}
				});
				if(sleepDatas != null){
					// Prefix fillers run from 60 to 1020 before the earliest time, in descending
					// order, and an earliest time of 0 adds none.
					int time = (int) sleepDatas.get(0).getTime();// 取出第一个
					List<SleepData> addSleepDatas = add20MinuterSleepData(time,
							ADD_SLEEP_BY_2012_RULE_COUNT);// 加入17个
					if (addSleepDatas != null && addSleepDatas.size() > 0) {
						mSleepDatas.addAll(addSleepDatas);
					}
					int size = sleepDatas.size();
					for (int i = 0; i < size; i++) {
						if (i <= size - 2) {
							int rightTime = (int) (sleepDatas.get(i + 1)
									.getTime());
							int leftTime = (int) (sleepDatas.get(i).getTime());
							if ((rightTime - leftTime) > 60) {
								// Whole minutes in the gap minus one, capped at 17: 1000 and 1300
								// give span 4, with fillers at 1240, 1180, 1120 and 1060.
								int span = (rightTime - leftTime) / 60 - 1;
								if (span > 0) {
									if(span >= 17) {
										span = 17;
									}
									List<SleepData> addSleepDatas02 = add20MinuterSleepData(
											rightTime, span);
									if (addSleepDatas02 != null
											&& addSleepDatas02.size() > 0) {
										mSleepDatas.addAll(addSleepDatas02);
									}
								}
							}
							// The fillers for the gap after record i are added before record i
							// itself, so they precede it in the output.
							mSleepDatas.add(sleepDatas.get(i));
						} else if (i == size - 1) {
							mSleepDatas.add(sleepDatas.get(size - 1));
						}
					}
				}
				if(mSleepDatas != null && mSleepDatas.size() > 0) {
					LogUtils.e(TAG, " after  sleepDatas.size() = " + mSleepDatas.size());
				}else {
					LogUtils.e(TAG, " after  sleepDatas.size() = " + "null");
				}
				sleepDatas = mSleepDatas;
			} else {
				sleepDatas = null;
			}
		}
		return sleepDatas;

	}

	/**
	 * Fillers step back 60 from time, so the first is 60 earlier and the last is count × 60
	 * earlier.
	 */
	private List<SleepData> add20MinuterSleepData(int time, int count) {
		List<SleepData> list = null;
		if (time != 0 && count > 0) {
			list = new ArrayList<SleepData>(count);
			for (int i = 0; i < count; i++) {
				SleepData temp = new SleepData();
				temp.setTime((time - (i + 1) * 60));
				temp.setSleepDataType(SleepData.SleepDataType.S_SLEEP_ADD);
				list.add(temp);
			}
		}
		return list;
	}

}
