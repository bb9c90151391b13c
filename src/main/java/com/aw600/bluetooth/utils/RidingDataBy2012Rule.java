/*
 * Pads riding records: each S_RIDING entry is copied to a new list, followed by two synthetic
 * riding entries with the same kcal, while other entries pass through in order. A null or empty
 * input returns null.
 */
package com.aw600.bluetooth.utils;

import com.health.baseadpter.entity.SportData;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RidingDataBy2012Rule {
	private final String TAG = "RidingDataBy2012Rule";
	private boolean IS_NEED_ADD_2012_RULE = true;

	private int ADD_RIDING_BY_2012_RULE_COUNT = 2;

	public List<SportData> convertSportDataBy2012Rule(List<SportData> sportDatas) {
		if (IS_NEED_ADD_2012_RULE) {
			if (sportDatas != null && sportDatas.size() > 0) {
				LogUtils.e(TAG, " befer  sportDatas.size() = "
						+ sportDatas.size());
				List<SportData> mSportDatas = new ArrayList<SportData>();
				for (int i = 0; i < sportDatas.size(); i++) {
					mSportDatas.add(sportDatas.get(i));
					SportData.SportDataType type = sportDatas.get(i).getType();
					if (type == SportData.SportDataType.S_RIDING) {
						// The time is truncated to int, and a time of 0 adds no entries because
						// the helper then returns null.
						int time = (int) sportDatas.get(i).getTime();
						List<SportData> addSleepDatas = add5MinuterSleepData(
								time, ADD_RIDING_BY_2012_RULE_COUNT,sportDatas.get(i).getKCal());
						if (addSleepDatas != null && addSleepDatas.size() > 0) {
							mSportDatas.addAll(addSleepDatas);
						}
					}
				}
				sportDatas = mSportDatas;
			} else {
				sportDatas = null;
			}
		}
		return sportDatas;

	}

	/**
	 * Builds count entries stepping back 60 each, e.g. time 1000 and count 2 give 940, then 880.
	 */
	private List<SportData> add5MinuterSleepData(int time, int count,float kcal) {
		List<SportData> list = null;
		if (time != 0 && count > 0) {
			list = new ArrayList<SportData>(count);
			for (int i = 0; i < count; i++) {
				SportData temp = new SportData();
				temp.setTime(time - (i + 1) * 60);
				temp.setType(SportData.SportDataType.S_RIDING);
				temp.setKCal(kcal);
				list.add(temp);
			}
		}
		return list;
	}

}
