/*
 * Converts between epoch milliseconds, formatted date strings and packed yyyyMMdd integers, and
 * splits weeks and months into day ranges. The server-format methods and convertUserToUTC pin
 * their SimpleDateFormat to UTC. The user-facing methods use the device default zone, and a few
 * shift by the default zone's raw offset by hand. Parse failures are printed and leave 0 or the
 * current time in place, except in countMonths, which throws. Instances serve only as holders for
 * the start and end days returned by the week and month section methods.
 */
package com.gallavik.basecomm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateConvertUtils
{    
	/**
	 * 默认时间间隔数值 一天时间
	 */
	public static final long DAY_OF_MILL = 86400000;
	/**
	 * 默认时间间隔数值 一周时间
	 */
	public static final long WEEK_OF_MILL = 7 * DAY_OF_MILL;

	/**
	 * 获取当前时间 以毫秒为单位
	 * 
	 * @return 当前时间的毫秒数
	 */
	public static long getCurrentTimeMillis()
	{
		// Integer division drops the sub-second part, e.g. 1700000000123 becomes 1700000000000.
		return System.currentTimeMillis() / 1000 * 1000;
	}

	/**
	 * 毫秒值转指定格式字符串 用于上传至服务器
	 * 
	 * @param mill 毫秒
	 * @return 毫秒值转字符串
	 */
	public static String convertTimeToServiceType(long mill)
	{
		String dateString = convertTimeToString(mill, "yyyy-MM-dd HH:mm:ss");
		return dateString;
	}

	/**
	 * 毫秒值转换字符串
	 * 
	 * @param mill
	 *        毫秒
	 * @param formStr
	 *        格式化字符串
	 * @return 转换结果
	 * 
	 */
	public static String convertTimeToString(long mill, String formStr)
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formStr);
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // 设置时区为UTC 格林威治时间
		// Because the formatter is UTC, the text shows the Greenwich wall clock whatever the
		// device zone is; mill 0 gives 1970-01-01 00:00:00 with the server pattern.
		String dateString = sDateFormat.format(new Date(mill));
		return dateString;
	}

	/**
	 * 字符串转指定格式毫秒值 用于上传至服务器
	 * 
	 * @param date 时间 字符串
	 * @return 字符串转毫秒值
	 */
	public static long convertServiceTypeToMill(String date)
	{
		long ret = convertStringToMill(date, "yyyy-MM-dd HH:mm:ss");
		return ret;
	}

	/**
	 * 字符串转换毫秒值
	 * 
	 * @param date
	 *        时间 字符串
	 * @param formStr
	 *        格式化字符串
	 * @return 转换结果
	 * 
	 */
	public static long convertStringToMill(String date, String formStr)
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formStr);
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // 设置时区为UTC 格林威治时间
		long ret = 0;
		try
		{
			Date time = sDateFormat.parse(date);
			ret = time.getTime();
		}
		catch (ParseException e)
		{
			// After a ParseException ret keeps its 0 default, which callers cannot tell apart from
			// the epoch itself.
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 用户时间转UTC时间 再转换成指定格式
	 * 
	 * @param date
	 * @param formStr
	 */
	public static String convertUserToUTC(String date, String formStr)
	{
		// The raw offset leaves daylight saving out of the shift.
		long offset = TimeZone.getDefault().getRawOffset();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formStr);
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // 设置时区为UTC 格林威治时间
		long ret = 0;
		try
		{
			Date time = sDateFormat.parse(date);
			// The text is read as if it were UTC and the local offset is then subtracted, so on a
			// UTC+8 device an input of 08:00 comes back as 00:00 in the same pattern.
			ret = time.getTime() - offset;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// If parsing failed, ret is still 0 and the epoch itself is formatted.
		return sDateFormat.format(ret);
	}

	/**
	 * UTC时间 转本地化时间
	 * 
	 * @param mill
	 *        UTC时间 毫秒值
	 * @param formStr
	 *        格式化字符
	 * @return 转换成本地时间 字符串
	 */
	public static String convertUTCToUser(long mill, String formStr)
	{
		// No zone is set, so this formatter uses the device default zone, unlike
		// convertTimeToString.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formStr);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mill);
		String dateString = sDateFormat.format(calendar.getTime());
		return dateString;
	}

	/**
	 * UTC时间毫秒转用户本地化时间毫秒
	 * 
	 * @param mill
	 */
	public static long convertUTCMillToUserMill(long mill)
	{
		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = calendar.getTimeZone();
		// Adds the raw offset, e.g. 28800000 ms for UTC+8, so that the result's UTC fields read as
		// the local wall clock; convertUserMillToUTCMill subtracts the same amount.
		return timeZone.getRawOffset() + mill;
	}

	/**
	 * 用户时间转utc毫秒值
	 * 
	 * @param mill
	 */
	public static long convertUserMillToUTCMill(long mill)
	{
		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = calendar.getTimeZone();
		return mill - timeZone.getRawOffset();
	}

	/**
	 * 用户时间字符串转utc毫秒值
	 * 
	 * @param date
	 * @param formStr
	 */
	public static long convertUserToUTCMill(String date, String formStr)
	{
		// No zone is set, so the text is read in the device zone, unlike convertStringToMill,
		// which reads it as UTC.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(formStr);
		long ret = 0;
		try
		{
			Date time = sDateFormat.parse(date);
			ret = time.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 本地时间字符串转 utc 毫秒值（手机时区），与 convertUserToUTCMill 相同，如 "HH:mm" 的提醒时间
	 */
	public static long convertStringToTimeT(String date, String formStr)
	{
		return convertUserToUTCMill(date, formStr);
	}

	/**
	 * utc 毫秒值转本地时间字符串（手机时区），与 convertUTCToUser 相同
	 */
	public static String convertTimeToStringT(long mill, String formStr)
	{
		return convertUTCToUser(mill, formStr);
	}

	/**
	 * 获取星期
	 * 
	 * @param time
	 * @return 0为星期天 1为星期一
	 */
	public static int getDayOfWeek(int time, final String form)
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(form);
		try
		{
			// The int is turned into text and parsed with form, so form must describe digits only,
			// such as yyyyMMdd; on failure cal keeps the current time.
			cal.setTimeInMillis(sDateFormat.parse(time + "").getTime());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so this gives 0 for Sunday through 6 for
		// Saturday.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Packed yyyyMMdd start and end days of a section; only the section methods fill these fields.
	 */
	public int mStartTime;
	public int mEndTime;

	/**
	 * 获取时间轴上的周时间区间
	 * 
	 * @param utc 
	 * @return 一周时间区间 例如：20131209-20131215
	 */
	public static DateConvertUtils getTimeSectionOfWeek(long utc)
	{

		DateConvertUtils section = new DateConvertUtils();
		// Shifts to the local wall clock and then reads it through a UTC calendar, so the fields
		// show the local date.
		long userTime = utc + TimeZone.getDefault().getRawOffset();
		
		Calendar cal = Calendar.getInstance();		
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(userTime);
		// Gives the number of days since the locale's first weekday: with Sunday first (1), a
		// Wednesday (4) gives 3; with Monday first (2), a Sunday (1) gives (1-2+7)%7=6.
		int dayofweek = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		
		cal.setTimeInMillis(userTime - dayofweek * DAY_OF_MILL); // 减去距离周起始日 差值
		// MONTH is zero-based, hence the +1; 9 December 2013 packs to 20131209.
		section.mStartTime = (cal.get(Calendar.YEAR) * 10000) + (1 + cal.get(Calendar.MONTH)) * 100
	                         + cal.get(Calendar.DAY_OF_MONTH);
		// The last day lies 6 - dayofweek days ahead, so start and end always enclose seven days.
		long endTemptime = userTime + (7 - dayofweek -1) * DAY_OF_MILL;
		cal.setTimeInMillis(endTemptime); // 加上距离周结束日 差值
		section.mEndTime = (cal.get(Calendar.YEAR) * 10000) + (1 + cal.get(Calendar.MONTH)) * 100
	                       + cal.get(Calendar.DAY_OF_MONTH);
		return section;
	}

	/**
	 * UTC获取一周后的UTC毫秒时间
	 * 
	 * @param utc UTC时间 毫秒
	 * @return 下一周的UTC时间 毫秒
	 */
	public static long getNextWeek(long utc)
	{
		return utc + WEEK_OF_MILL;
	}

	/**
	 * UTC 获取一周前的UTC毫秒时间
	 * 
	 * @param utc UTC时间 毫秒
	 * @return 一周前的UTC时间 毫秒
	 */
	public static long getPreWeek(long utc)
	{
		return utc - WEEK_OF_MILL;
	}

	/**
	 * 获取时间轴上月的周时间区间 表式 用于服务端或其他只接拿yyyyMMdd
	 * 
	 * @param time
	 */
	public static ArrayList<DateConvertUtils> getTimeSectionOfMonth(int time)
	{
		ArrayList<DateConvertUtils> weekMonthArrayList = new ArrayList<DateConvertUtils>();
		int weekOfMonth = 0;
		// 获取1个月的周区间
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		try
		{
			cal.setTimeInMillis(sDateFormat.parse(time + "").getTime());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		int dayofmonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取该月的最大日期
		// The day part of time is replaced, e.g. 20131213 gives 20131201 and, with 31 days,
		// 20131231.
		int firstDay = (int) (time / 100) * 100 + 1; // 该月 起始日
		int endDay = (int) (time / 100) * 100 + dayofmonth; // 该月 结束日
		int curMonthMaxendDay = endDay; // 该月的结束日
		cal.set(time / 10000, time / 100 % 100 - 1, 1); // 月份 以0计数
		int firstaddDay = cal.get(Calendar.DAY_OF_WEEK); // 获取该月首日是星期几
		// Makes Sunday 0, so the weeks built here run Sunday to Saturday whatever the locale; a
		// month that starts on a Sunday gets no leading week.
		firstaddDay -= 1;
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyyMMdd");
		if (firstaddDay > 0)
		{
			weekOfMonth++;
			// Backs up to the Sunday before the 1st: November 2013 starts on a Friday (5), so the
			// leading week is 20131027 to 20131102.
			cal.add(Calendar.DAY_OF_MONTH, -firstaddDay);
			try
			{	
				firstDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			cal.add(Calendar.DAY_OF_MONTH, 6);
			try
			{
				endDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			DateConvertUtils section = new DateConvertUtils();
			section.mStartTime = firstDay;
			section.mEndTime = endDay;
			weekMonthArrayList.add(section);
		}

		// Adds at most four whole weeks; a week that would pass the month's last day stops the
		// loop and is left to the tail step.
		for (int i = 0; i < 4; i++)
		{
			DateConvertUtils section = new DateConvertUtils();
			if (weekOfMonth == 0)
			{
				section.mStartTime = firstDay;
			}
			else
			{
				// Adding to the packed int is valid because every earlier week ends inside the
				// month, as the curMonthMaxendDay check keeps.
				section.mStartTime = weekMonthArrayList.get(weekOfMonth - 1).mEndTime + 1;
			}
			section.mEndTime = section.mStartTime + 6;
			if (section.mEndTime > curMonthMaxendDay)
			{
				break;
			}
			else
			{
				weekMonthArrayList.add(section);
			}
			weekOfMonth++;
		}
		// endDay 是这一周的最后日期
		cal.set(time / 10000, time / 100 % 100 - 1, dayofmonth); // 月份 以0计数
		int endaddDay = cal.get(Calendar.DAY_OF_WEEK); // 获取该月末日是星期几
		// Counts the days from the last day to Saturday; this is zero when the month ends on a
		// Saturday.
		endaddDay = 7 - endaddDay;
		if (endaddDay > 0)
		{
			weekOfMonth++;
			cal.add(Calendar.DAY_OF_MONTH, endaddDay);
			try
			{
				endDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			DateConvertUtils section = new DateConvertUtils();
			// For 20131213 the full result is 20131201-07, 08-14, 15-21, 22-28 and this tail,
			// 20131229-20140104.
			section.mStartTime = weekMonthArrayList.get(weekMonthArrayList.size() - 1).mEndTime + 1;
			section.mEndTime = endDay;
			weekMonthArrayList.add(section);
		}
		return weekMonthArrayList;
	}

	/**
	 * 获取前n月 以整月计算 用于服务端 例如20131213->20130101
	 * 
	 * @param time
	 *        当前月
	 * @param num
	 *        间隔月数
	 * @return 前n月
	 */
	public static int getPreMonth(int time, int num)
	{
		int year = time / 10000;
		int month = (time / 100) % 100;
		// This value is only used when num exceeds month. For example, with month 12 and num 13,
		// yearsub = 1/12+1 = 1 and month = 12-1 = 11, giving November of the previous year.
		int yearsub = ((num - month) / 12) + 1;
		if (month - num == 0)
		{
			// Stepping back exactly month months lands on December of the year before, e.g.
			// 20130301 with num 3 gives 20121201.
			year--;
			month = 12;
		}
		else if (month - num < 0)
		{
			year = year - yearsub;
			month = 12 - (num - month) % 12;
		}
		else
		{
			month = month - num;
		}
		int date = year * 10000 + month * 100 + 1; // 月份以1计数
		return date;
	}

	/**
	 * 获取后n月 以整月计算 用于服务端
	 * 
	 * @param time
	 *        当前月
	 * @param num
	 *        间隔月数
	 * @return 后n月
	 */
	public static int getNextMonth(int time, int num)
	{
		int year = time / 10000;
		int month = (time / 100) % 100;
		int yearadd = (month + num) / 12;
		if (month + num >= 12)
		{
			// A sum that is a multiple of 12 means December, still in the earlier year: month 11
			// plus 1 gives the same year and month 12, while 12 plus 1 gives January of the next
			// year.
			if ((month + num) % 12 == 0)
			{
				year = year + yearadd - 1;
			}
			else
			{
				year = year + yearadd;
			}
			if ((month + num) % 12 == 0)
			{
				month = 12;
			}
			else
			{
				month = (month + num) % 12;
			}
		}
		else
		{
			month = month + num;
		}
		int date = year * 10000 + month * 100 + 1; // 月份以1计数
		return date;
	}

	/**
	 * @param time
	 * @return 前n天或后n天的日期,例如传入num是3，则返回3天后的日期
	 */
	public static String getNextOrPreDay(int time, int num)
	{
		int year = time / 10000;
		int month = time % 10000 / 100 - 1;
		int day = time % 100;

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);

		// Calendar.add rolls over month and year ends, e.g. 20131230 with num 3 gives 20140102.
		calendar.add(Calendar.DATE, num);
		String dateString = sDateFormat.format(calendar.getTime());
		return dateString;
	}

	/**
	 * 获取星期几 从0开始 0 代表星期天
	 * 
	 * @param time
	 */
	public static int getWeekOfDay(long time)
	{
		// 月份以0计数，日期已1计数
		int year = (int) (time / 10000);
		int month = (int) ((time % 10000) / 100) - 1;
		int day = (int) (time % 100);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		// Same weekday rule as getDayOfWeek, but the fields are set directly instead of parsed.
		calendar.set(year, month, day);

		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 获取两个时间的月份差 如2013-12-28 18:30:04 和2014-01-17 12:30:07为相差2个月
	 * 
	 * @param beforTime
	 * @param nextTime
	 * @param format
	 * @throws ParseException
	 */
	public static int countMonths(String beforTime, String nextTime, String format)
		throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(sdf.parse(beforTime));
		c2.setTime(sdf.parse(nextTime));
		int year = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		if (year < 0)
			return -year * 12 + c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH) + 1;
		// Both end months are counted: 2013-12 to 2014-01 gives 1*12 + 0 - 11 + 1 = 2.
		return year * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH) + 1;

	}

	public static int countDay(long beforTime, long nextTime)
	{	
		// Formatting the instant as a local yyyyMMdd date and parsing it back yields local
		// midnight in seconds, so the time of day drops out.
		int start=(int)(DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.convertUTCToUser(beforTime,"yyyyMMdd"),"yyyyMMdd") / 1000);

		int end=(int)(DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.convertUTCToUser(nextTime,"yyyyMMdd"),"yyyyMMdd") / 1000);
		
		int betweenDays = (int) ((end - start) / 86400);
		// The count is inclusive, so the same day gives 1 and consecutive days give 2; a reversed
		// pair also gives 1.
		return betweenDays < 0 ? 1 : (betweenDays + 1);
	}

}
