/*
 * Builds a year-month-day birthday selector whose day count follows the month and leap year, and
 * which never stays on a date after today. The constructor captures today's date once.
 * initDateTimePicker parses the starting date, fills the wheels and attaches listeners that resize
 * the day wheel and, through TimePair, snap the selection back to today when it passes it. getTime
 * formats the selection. START_YEAR and END_YEAR are static, so their setters and every
 * initDateTimePicker call affect all instances.
 */
package com.huawei.aw600.view.wheel;

import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelBirthdayPicker {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Shared by every instance; END_YEAR is overwritten with the current year plus one on each
	 * initDateTimePicker call.
	 */
	private static int START_YEAR = 1915, END_YEAR = 2020;
	int Year;
	int Month;
	int Day;
	/**
	 * Today's year, zero-based month and day of month, taken once when the picker is constructed.
	 */
	private int YEAR;
	private int MONTH;
	private int DAY;
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public WheelBirthdayPicker(WheelView year, WheelView tenView,
			WheelView units) {
		super();
		this.wv_year = year;
		this.wv_month = tenView;
		this.wv_day = units;
		wv_year.isYear(true);
		
		Calendar calendar = Calendar.getInstance();
		YEAR = calendar.get(Calendar.YEAR);		
		MONTH = calendar.get(Calendar.MONTH);
		DAY = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 选中的年月日是否不晚于今天
	 * @return true if the selected date is not after today
	 */
	public boolean TimePair(){
		// True when the selected year is earlier than today's, or the same year with an earlier
		// month, or the same month with day index + 1 at most today's day. Example: with today at
		// month index 5, day 10, the same year and month index 5 pass at day index 9 and fail at
		// day index 10.
		if(wv_year.getCurrentItem() +START_YEAR <= YEAR  
				&& (!(wv_year.getCurrentItem() +START_YEAR == YEAR) || ((wv_month.getCurrentItem() <= MONTH) 
						&& (!(wv_month.getCurrentItem() == MONTH) || (wv_day.getCurrentItem()+1<=DAY))))){
			return true;
		}else {
			return false;
		}
	}
	
	public void initDateTimePicker(String birth_year,String birth_month,String birth_day) {
		Calendar calendar = Calendar.getInstance(); 
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// The year list then runs from START_YEAR through the current year: END_YEAR - START_YEAR
		// entries, the last being END_YEAR - 1.
		END_YEAR = calendar.get(Calendar.YEAR)+1;
		
		Year = Integer.parseInt(birth_year.trim());
		
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	    final String[] months_little = { "4", "6", "9", "11" };
	    
	    final List<String> list_big = Arrays.asList(months_big);
	    final List<String> list_little = Arrays.asList(months_little);
	    
	    // A leading zero is dropped and one is subtracted, so the month is zero-based like
	    // Calendar.MONTH: "07" gives 6. An empty or blank string makes substring throw, and a
	    // non-number makes parseInt throw.
	    if(birth_month.trim().substring(0, 1).equals("0")){
	    	Month = Integer.parseInt(birth_month.trim().substring(1)) -1;
	    }else{
	    	Month = Integer.parseInt(birth_month.trim()) -1;	    	
	    }
	    
	    // The day stays one-based here; "05" gives 5, and the wheel is later set to index 4.
	    if(birth_day.trim().substring(0, 1).equals("0")){
	    	Day = Integer.parseInt(birth_day.trim().substring(1));
	    }else{
	    	Day = Integer.parseInt(birth_day.trim());	    	
	    }

		String[] ap = new String[END_YEAR- START_YEAR];
		for (int i = 0; i < END_YEAR- START_YEAR; i++) {
			ap[i] = START_YEAR + i + "";
		}
		wv_year.setAdapter(new ArrayWheelAdapter<String>(ap));
		wv_year.setCyclic(true);
		// A birth year outside START_YEAR to END_YEAR - 1 gives an index outside 0 to length - 1.
		wv_year.setCurrentItem(Year-START_YEAR);
		wv_year.setHanziFontFlag(false);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(Month);

		wv_day.setCyclic(true);
		
		// Months in list_big get 31 days and list_little 30. The remaining month, February, gets
		// 29 or 28 by the Gregorian leap rule: 2000 is leap, 1900 is not.
		if (list_big.contains(String.valueOf(Month+1))) {			
			wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		} else if (list_little.contains(String.valueOf(Month+1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			// 闰年
			if ((Year % 4 == 0 && Year % 100 != 0) || Year % 400 == 0){
				wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			}
			else{
				wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
		wv_day.setCurrentItem(Day-1);
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue +START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
					
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
					
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0){
						
					    // With the month unchanged, a year change only alters February's length,
					    // so a day index of 29 or 30 (days 30, 31) is pulled to 28 (day 29) before
					    // the 29-day adapter is set.
					    if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29){
					    	wv_day.setCurrentItem(28);
					    }
						wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
						
					}
					else{
						if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29 || wv_day.getCurrentItem() == 28  ){
							wv_day.setCurrentItem(27);
					    }
						wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					}
				}
				// A year change that puts the selection after today resets all three wheels to
				// today's date.
				if(!TimePair()){
					wv_year.setCurrentItem(YEAR-START_YEAR);
					wv_month.setCurrentItem(MONTH);
					wv_day.setCurrentItem(DAY-1);
				}
			}
		};
		wv_month.setColor(true);
		wv_day.setColor(true);
		wv_year.setColor(true);
		
		wv_year.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		wv_month.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		wv_day.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
					
				} else if (list_little.contains(String.valueOf(month_num))) {
					// Moving to a 30-day month pulls day index 30 (day 31) back to 29 (day 30).
					if(wv_day.getCurrentItem() == 30){
						wv_day.setCurrentItem(29);						
					}
					wv_day.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
					
				} else {
					if (((wv_year.getCurrentItem()+START_YEAR) % 4 == 0 
							&& (wv_year.getCurrentItem()+START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem()+START_YEAR) % 400 == 0){
						if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29){
							wv_day.setCurrentItem(28);
						}
						
						wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					}else {
						if(wv_day.getCurrentItem() == 30 || wv_day.getCurrentItem() == 29 || wv_day.getCurrentItem() == 28){
							wv_day.setCurrentItem(27);
						}
						wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					}

				}
				// Only month and day are reset here, since the year wheel did not change.
				if(!TimePair()){
					wv_month.setCurrentItem(MONTH);
					wv_day.setCurrentItem(DAY-1);
				}

			}
		};
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A day past today snaps back to today's day; year and month are left as they are.
				if(!TimePair()){
					wv_day.setCurrentItem(DAY-1);
				}		
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);

		wv_day.TEXT_SIZE = 30;
		wv_month.TEXT_SIZE = 30;
		wv_year.TEXT_SIZE = 30;
	}

	/**
	 * Formats as year/MM/dd with the month and day zero-padded: with START_YEAR 1915, year index
	 * 85, month index 2 and day index 4 give 2000/03/05.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("/");
		if ((wv_month.getCurrentItem() + 1) < 10) {
			sb.append(0).append((wv_month.getCurrentItem() + 1));
			sb.append("/");
		} else {
			sb.append((wv_month.getCurrentItem() + 1)).append("/");
		}
		if ((wv_day.getCurrentItem() + 1) < 10) {
			sb.append(0).append((wv_day.getCurrentItem() + 1));
		} else {
			sb.append((wv_day.getCurrentItem() + 1));
		}
		return sb.toString();
	}
}
