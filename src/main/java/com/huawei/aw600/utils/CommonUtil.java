package com.huawei.aw600.utils;

import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.db.info.SleepDayInfo;

/**
 * 睡眠界面公共方法
 */
public class CommonUtil {

	/**
	 * 判断睡眠数据所属日期是否为今天
	 * @param info 睡眠日数据，time 为 yyyyMMdd
	 * @return 1 今天，0 其他日期
	 */
	public static int checkWhatTimeIsNow(SleepDayInfo info) {
		String today = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
		if (info != null && today.equals(String.valueOf(info.getTime()))) {
			return 1;
		}
		return 0;
	}
}
