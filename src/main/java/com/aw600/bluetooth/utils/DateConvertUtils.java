/*
 * Converts between epoch milliseconds, formatted date strings and yyyyMMdd integers, and doubles
 * as a week-range value whose mStartTime and mEndTime hold inclusive yyyyMMdd days.
 * convertTimeToString and convertStringToMill work in UTC, and convertUTCToUser and
 * convertUserToUTCMill use the device's default zone. convertUserToUTC and getTimeSectionOfWeek
 * shift by the zone's raw offset. getTimeSectionOfWeek and getTimeSectionOfMonth build week
 * ranges, and the month and day helpers do integer arithmetic on yyyyMMdd values. Formatters and
 * calendars are created per call, not shared.
 */
package com.aw600.bluetooth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateConvertUtils {
  /**
   * Inclusive first and last day of a week range as yyyyMMdd integers, set only by the two section
   * builders.
   */
  public int mStartTime;
  public int mEndTime;
  /**
   * Both products are evaluated in int arithmetic, and 604800000 still fits before widening to
   * long.
   */
  public static final long WEEK_OF_MILL = 24 * 60 * 60 * 1000 * 7;
  public static final long DAY_OF_MILL = 24 * 60 * 60 * 1000;
  
  /**
   * get current time.
   */
  public static long getCurrentTimeMillis () {
	  // Drops the sub-second part, e.g. 1234567 becomes 1234000.
	  return (System.currentTimeMillis() / 1000) * 1000;
  }

  /**
   * convert millisecond time to server yyyy-MM-dd HH:mm:ss format data .
   */
  public static String convertTimeToServiceType(long time) {
    return convertTimeToString(time, "yyyy-MM-dd HH:mm:ss");
  }

  public static String convertTimeToString(long time, String format) {
    SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    // Fixing UTC makes the text independent of the device zone, so time 0 formats as the epoch's
    // midnight everywhere.
    sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    String dateString = sDateFormat.format(new Date(time));
    return dateString;
  }

  public static long convertServiceTypeToMill (String date) {
    return convertStringToMill (date, "yyyy-MM-dd HH:mm:ss");
  }
  
  public static long convertStringToMill(String date, String format) {

    long ret = 0;
    SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Input that does not match the pattern leaves ret at 0 after the stack trace is printed.
    try {
      Date time = sDateFormat.parse(date);
      ret = time.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return ret;
  }
  
  public static String convertUserToUTC(String date, String format) {
    long offset = TimeZone.getDefault().getRawOffset();
    SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    long ret = 0;
    try {
      Date time = sDateFormat.parse(date);
      // Reads the wall-clock text as if it were UTC, then subtracts the raw offset, which leaves
      // out daylight saving; with a +8h zone, 10:00 becomes 02:00.
      ret = time.getTime() - offset;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // If parsing failed, this formats millisecond 0.
    return sDateFormat.format(ret);
  }
  
  public static String convertUTCToUser(long time, String format) {
    // No zone is set, so the text shows the device's default zone.
    SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    String dateString = sDateFormat.format(calendar.getTime());
    return dateString;
  }
  
  public static long convertUserToUTCMill(String date, String format) {
    // Parsed in the default zone, and unparseable input returns 0.
    SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
    long ret = 0;
    try {
      Date time = sDateFormat.parse(date);
      ret = time.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return ret;
  }
  
  /**
   * get day of week.
   * @param date -- date as a number written in the given format
   * @param form -- format of date
   * @return day of week
   */
  public static int getDayOfWeek(int date, String form) {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sDateFormat = new SimpleDateFormat(form);
    try {
      // The int is turned into text before parsing; if that fails, the calendar keeps the current
      // time, so today's weekday is returned.
      cal.setTimeInMillis(sDateFormat.parse("" + date).getTime());
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Sunday -> 0
    return cal.get(Calendar.DAY_OF_WEEK) - 1;
  }

  public static DateConvertUtils getTimeSectionOfWeek(long utc) {
    DateConvertUtils section = new DateConvertUtils();

    long offset = TimeZone.getDefault().getRawOffset();
    // Adding the raw offset and reading the calendar in UTC yields local wall-clock fields without
    // daylight saving.
    long userTime = utc + offset;
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    cal.setTimeInMillis(userTime);
    // Counts days since the locale's first weekday: with Sunday first, a Wednesday gives 4 - 1 =
    // 3, and with Monday first, a Sunday gives 1 - 2 = -1, which is wrapped to 6.
    int dayofweek = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();
    if (dayofweek < 0) {
      dayofweek += 7;
    }
    // start time of week
    cal.setTimeInMillis(userTime - dayofweek * DAY_OF_MILL);
    section.mStartTime = cal.get(Calendar.YEAR) * 10000
            + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    // end time of week
    long endTemptime = userTime + ((7 - dayofweek - 1) * DAY_OF_MILL);
    cal.setTimeInMillis(endTemptime);
    section.mEndTime = cal.get(Calendar.YEAR) * 10000
            + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);

    return section;
  }

  public static long getNextWeek(long utc) {
    return utc + WEEK_OF_MILL;
  }

  public static long getPreWeek(long utc) {
    return utc - WEEK_OF_MILL;
  }
  
  
  public static ArrayList<DateConvertUtils> getTimeSectionOfMonth(int time) {
	  ArrayList<DateConvertUtils> weekMonthArrayList = new ArrayList<DateConvertUtils>();
	  int weekOfMonth = 0;
	  Calendar cal = Calendar.getInstance();
	  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
	  try {
		// A parse failure leaves the calendar at the current time, so dayofmonth would then come
		// from the current month.
		cal.setTimeInMillis(sDateFormat.parse("" + time).getTime());
	} catch (ParseException e) {
		e.printStackTrace();
	}
	  int dayofmonth = cal.getActualMaximum(Calendar.DATE);
	  // Integer arithmetic on yyyyMMdd: dropping the day and adding 1 or the month length gives
	  // the month's first and last day.
	  int firstDay = (time / 100) * 100 + 1;
	  int endDay = (time / 100) * 100 +dayofmonth;
	  int curMonthMaxendDay = endDay;
	  // The month field is zero-based, hence the minus 1; set keeps the time-of-day fields.
	  cal.set(time / 10000, (time / 100) % 100 - 1, 1);
	  // Weekday of the 1st with Sunday as 0, so a positive value means the month starts mid-week.
	  int firstaddDay = (cal.get(Calendar.DAY_OF_WEEK) - 1);
	  SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyyMMdd");
	  // The leading week starts on the Sunday before the 1st and ends six days later on a
	  // Saturday, reaching into the previous month; a Tuesday 1st (value 2) starts two days back.
	  if (firstaddDay > 0) {
	        weekOfMonth++;
	        cal.add(Calendar.DATE, -firstaddDay);
	        try {
	            firstDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        cal.add(Calendar.DATE, 6);
	        try {
	            endDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        DateConvertUtils section = new DateConvertUtils();
	        section.mStartTime = firstDay;
	        section.mEndTime = endDay;
	        weekMonthArrayList.add(section);
	  }

      // Up to four full weeks follow, each starting the day after the last stored end; start + 6
      // is plain integer addition, valid only inside the month, so the loop stops once the end
      // passes the month's last day.
      for (int i = 0; i < 4; i++) {

    	DateConvertUtils section = new DateConvertUtils();
        // With no leading week, the 1st is a Sunday and the first full week begins there.
        if (weekOfMonth == 0) {
            section.mStartTime = firstDay;
        } else {
        	section.mStartTime = weekMonthArrayList.get(weekOfMonth - 1).mEndTime + 1;
        }
        section.mEndTime = section.mStartTime + 6;

        if (section.mEndTime > curMonthMaxendDay) {
            break;
        }
        weekMonthArrayList.add(section);

        weekOfMonth += 1;
      }
      cal.set(time / 10000, (time / 100) % 100 - 1, dayofmonth);
      // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Saturday last day needs no trailing
      // week, while a Monday adds 5 days from the next month.
      int endaddDay = 7 - (cal.get(Calendar.DAY_OF_WEEK));
      if(endaddDay > 0) {
    	weekOfMonth += 1;
        cal.add(Calendar.DATE, endaddDay);
        try {
            endDay = Integer.parseInt(sDateFormat1.format(cal.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DateConvertUtils section = new DateConvertUtils();
        // Every stored week ends on a Saturday, so the trailing week starts on the following
        // Sunday.
        section.mStartTime = weekMonthArrayList.get(weekMonthArrayList.size() - 1).mEndTime + 1;
        section.mEndTime = endDay;
        weekMonthArrayList.add(section);
      }

      return weekMonthArrayList;
  }

  /**
   * Returns the 1st of the month num months earlier as yyyyMMdd; month 3 with num 5 gives yearsub
   * 1 and month 12 - 2 = 10 of the previous year, and num equal to month lands on December of the
   * previous year.
   */
  public static int getPreMonth(int time,int num) {
	  int year = time / 10000;
	  int month = (time / 100) % 100;
	  int yearsub = (num - month) / 12 + 1;
	  if (month - num == 0) {
		  year = year -1;
		  month = 12;
	  } else if (month - num < 0) {
		  year = year -(yearsub);
		  month = 12 - (num - month)%12;
	  } else {
		  month = month - num;
	  }
	  int date = year * 10000 + month * 100 + 1;
	  return date;
  }

  /**
   * Returns the 1st of the month num months later; month 11 plus 3 gives yearadd 13 / 12 = 1 and
   * month 13 % 12 + 1 = 2.
   */
  public static int getNextMonth(int time, int num) {
	  int year = time / 10000;
	  int month = (time / 100) % 100;
	  int yearadd = (month+num-1)/12;
	  if (month+num > 12) {
		 year = year + (yearadd);
		 month = (month+num-1) % 12 + 1;
	  } else {
		  month = month + num;
	  }
	  int date = year * 10000 + month * 100 + 1;
	  return date;
  }
  
  /**
   * Calendar.add rolls over months and years, so day 31 plus 1 gives the 1st of the next month,
   * returned as yyyyMMdd text.
   */
  public static String getNextOrPreDay(int date, int num) {
	  int year = date / 10000;
	  int month = (date % 10000) / 100 -1;
	  int day = date % 100;
	  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
	  Calendar calendar = Calendar.getInstance(); 
	  calendar.set(year, month, day);
	  calendar.add(Calendar.DATE, num);
	  String dateString = sDateFormat.format(calendar.getTime());
	  return dateString;
  }
  
  //获取yyyyMMdd日期是星期几，周日为0
  public static int getWeekOfDay(long date) {
	  int year = (int) (date / 10000);
	  int month = (int) ((date % 10000) / 100 -1);
	  int day = (int) (date % 100);
	  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
	  Calendar calendar = Calendar.getInstance();
	  // set on the current instance changes only the date fields and keeps today's time of day.
	  calendar.set(year, month, day);
	  int dateString = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	  return dateString;
  }
  
	

}
