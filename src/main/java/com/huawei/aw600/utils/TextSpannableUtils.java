/*
 * Turns raw numbers and timestamps into display text for sleep and sport durations, dates, UV
 * levels and value-plus-unit pairs. Durations are minute counts that are split into hours and
 * remaining minutes, using unit strings from resources. The SpannableString variants give each
 * segment its own TextAppearanceSpan, with boundaries taken from the running lengths of the
 * pieces, so the styling stays aligned whatever the localized unit strings' lengths are. The date
 * methods format through DateConvertUtils and rearrange the pieces through a format resource only
 * when CommonUtils.isChinaFont returns true. All members are static, and no state is shared apart
 * from the log tag.
 */
package com.huawei.aw600.utils;

import com.gallavik.basecomm.util.DateConvertUtils;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.huawei.aw600.R;
import com.gallavik.basecomm.util.LogUtils;

public class TextSpannableUtils {

	/**
	 * Log tag used when the two date formatters log each split piece.
	 */
	private static final String TAG = "TextSpannableUtils";

	/**
	 * Returns unstyled text: below 60 only the minute count and minute unit, otherwise whole hours
	 * plus the hour unit followed by the remaining minutes plus the minute unit, e.g. 135 gives
	 * "2", hour unit, "15", minute unit. Minutes are not zero-padded, so 125 gives "2", hour unit,
	 * "5", minute unit.
	 */
	public static String CreateSleepViewValueForm(Context context, int totalSleepTime){
		
		String sb = "";
		StringBuilder sBuilder = new StringBuilder();
		
		// Negative totals also land here; Java's % keeps the sign, so -5 becomes "-5" followed by
		// the minute unit.
		if(totalSleepTime < 60){
			
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			sBuilder.append(minute).append(context.getString(R.string.main_sleep_circle_sleep_minute_unit));
			sb = sBuilder.toString();
			
		}else {
			
			String hour = new StringBuilder(String.valueOf(totalSleepTime / 60)).toString();
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			sBuilder.append(hour).append(context.getString(R.string.main_sleep_circle_sleep_hour_unit)).append(minute).append(context.getString(R.string.main_sleep_circle_sleep_minute_unit));
			sb = sBuilder.toString();
		}
		
		return sb;
	}
	
	/**
	 * Formats the timestamp as yyyy-MM-dd through DateConvertUtils and returns that string as is
	 * unless isChinaFont is true.
	 */
	public static String CreateDetailViewDateStringForm(Context context, long recvTime){
		
		String mDate = null;
		
		boolean flag = com.gallavik.basecomm.util.CommonUtils.isChinaFont(context);
		
		mDate = DateConvertUtils.convertUTCToUser(recvTime, "yyyy-MM-dd");
		
		// When the converted string follows the requested pattern, splitting on "-" gives three
		// pieces: year, month, day.
		String[] temp = mDate.split("-");
		
		for(int i = 0 ; i < temp.length ; i++){
			
			LogUtils.e(TAG, "temp[] =" + temp[i]);
			
		}
		
		if(flag){
			
			// The detail_date_form resource receives year, month and day as three string
			// arguments; indexing temp[2] needs at least three pieces from the split.
			mDate = String.format(context.getString(R.string.detail_date_form), temp[0], temp[1], temp[2]);
			
		}
		
		return mDate;
		
	}
	
	/**
	 * Same idea as the date-only method, but also carries the time of day and has a separate
	 * non-isChinaFont output.
	 */
	public static String CreateDetailUVViewDateStringForm(Context context, long recvTime){
		
		String mDate = null;
		
		boolean flag = com.gallavik.basecomm.util.CommonUtils.isChinaFont(context);
		
		// The extra "-" before the spaces makes the split yield a fourth piece, "    HH:mm:ss"
		// with its leading spaces, so the time can be passed to the format resource as one
		// argument.
		mDate = DateConvertUtils.convertUTCToUser(recvTime, "yyyy-MM-dd-    HH:mm:ss");
		
		String[] temp = mDate.split("-");
		
		for(int i = 0 ; i < temp.length ; i++){
			
			LogUtils.e(TAG, "temp[] =" + temp[i]);
			
		}
		
		if(flag){
			
			// detail_uv_date_form receives year, month, day and the space-prefixed time as four
			// string arguments.
			mDate = String.format(context.getString(R.string.detail_uv_date_form), temp[0], temp[1], temp[2], temp[3]);
			
		}else{
			// This branch converts again with a pattern that has no dash between date and time, so
			// the split pieces go unused and the result reads yyyy-MM-dd, four spaces, HH:mm:ss.
			mDate = DateConvertUtils.convertUTCToUser(recvTime, "yyyy-MM-dd    HH:mm:ss");
		}
		
		return mDate;
		
	}
	
	/**
	 * Values above 15 are clamped; values at or below it, including negatives, pass through
	 * unchanged into the detail_uv_level format resource.
	 */
	public static SpannableString CreateDetailUVCircleValueForm(Context context, int uvLevel){
		
		int mUVLevel = 0;
		
		// the displayed UV level is capped at 15
		if (uvLevel > 15)
			uvLevel = 15;
		mUVLevel = uvLevel;
		
		String mUv = String.format(context.getString(R.string.detail_uv_level),  new StringBuilder(String.valueOf(mUVLevel)).toString());
		// Trimming happens before the span is set, so the span's end uses the trimmed length and
		// covers exactly the visible text.
		SpannableString mUvValue = new SpannableString(mUv.trim());
		mUvValue.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value), 0, mUvValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return mUvValue;
	}
	
	/**
	 * Same text layout as CreateSleepViewValueForm, but numbers get main_sleep_value and units get
	 * main_sleep_value_unit as separate spans.
	 */
	public static SpannableString CreateMainSleepCircleValueForm(Context context, int totalSleepTime){
		
		StringBuilder sBuilder = new StringBuilder();
		
		SpannableString mSleepTime = null;
		
		if(totalSleepTime < 60){
			
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			sBuilder.append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			// Under 60 there are only two segments: [0, minute length) for the number and the
			// following sMinute length for the unit.
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value), 0, minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_unit), minute.length(), minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}else {
			
			String hour = new StringBuilder(String.valueOf(totalSleepTime / 60)).toString();
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			
			String sHour = context.getString(R.string.main_sleep_circle_sleep_hour_unit);
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			
			sBuilder.append(hour).append(sHour).append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			// The four spans sit end to end on running offsets; for 135 with an hour unit of
			// length h and a minute unit of length m: number [0,1), unit [1,1+h), number
			// [1+h,3+h), unit [3+h,3+h+m).
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_unit), hour.length(), hour.length() + sHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value), hour.length() + sHour.length(), hour.length() + sHour.length() + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_unit), hour.length() + sHour.length() + minute.length(), hour.length() + sHour.length() + minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		
		return mSleepTime;
	}
	
	/**
	 * Identical segmenting to CreateMainSleepCircleValueForm; only the styles differ
	 * (detail_sleep_value and detail_sleep_value_unit).
	 */
	public static SpannableString CreateDetailSleepCircleValueForm(Context context, int totalSleepTime){
		
		StringBuilder sBuilder = new StringBuilder();
		
		SpannableString mSleepTime = null;
		
		if(totalSleepTime < 60){
			
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			sBuilder.append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value), 0, minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value_unit), minute.length(), minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}else {
			
			String hour = new StringBuilder(String.valueOf(totalSleepTime / 60)).toString();
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			
			String sHour = context.getString(R.string.main_sleep_circle_sleep_hour_unit);
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			
			sBuilder.append(hour).append(sHour).append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value_unit), hour.length(), hour.length() + sHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value), hour.length() + sHour.length(), hour.length() + sHour.length() + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.detail_sleep_value_unit), hour.length() + sHour.length() + minute.length(), hour.length() + sHour.length() + minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		
		return mSleepTime;
	}
	
	/**
	 * Identical segmenting to CreateMainSleepCircleValueForm, styled with main_sleep_detail_value
	 * for numbers and main_sleep_value_detail_unit for units.
	 */
	public static SpannableString CreateMainSleepDetailValueForm(Context context, int totalSleepTime){
		
		StringBuilder sBuilder = new StringBuilder();
		
		SpannableString mSleepTime = null;
		
		if(totalSleepTime < 60){
			
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			sBuilder.append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_detail_value), 0, minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_detail_unit), minute.length(), minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}else {
			
			String hour = new StringBuilder(String.valueOf(totalSleepTime / 60)).toString();
			String minute = new StringBuilder(String.valueOf(totalSleepTime % 60)).toString();
			
			String sHour = context.getString(R.string.main_sleep_circle_sleep_hour_unit);
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			
			sBuilder.append(hour).append(sHour).append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSleepTime = new SpannableString(sb);
			
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_detail_value), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_detail_unit), hour.length(), hour.length() + sHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_detail_value), hour.length() + sHour.length(), hour.length() + sHour.length() + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSleepTime.setSpan(new TextAppearanceSpan(context, R.style.main_sleep_value_detail_unit), hour.length() + sHour.length() + minute.length(), hour.length() + sHour.length() + minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		
		return mSleepTime;
	}
	
	/**
	 * Joins value and unit into one styled string; if either argument is null it returns null
	 * rather than throwing, so callers must handle a null result.
	 */
	public static SpannableString createDetailValueForm(Context context, String valueString, String unitString){
		
		SpannableString mValue = null;
		
		if((valueString == null) || (unitString == null)){
			
			return mValue;
			
		}
		
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append(valueString).append(unitString);
		
		String sb = sBuilder.toString();
		mValue = new SpannableString(sb);
		
		// The split point is valueString's length, e.g. "72" plus "bpm" gives a value span [0,2)
		// and a unit span [2,5).
		mValue.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value), 0, valueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mValue.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value_unit), valueString.length(), valueString.length() + unitString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return mValue;
	}
	
	/**
	 * Same hour and minute split and span layout as the sleep formatters, reusing the sleep unit
	 * strings but styled with detail_main_value and detail_main_value_unit.
	 */
	public static SpannableString CreateDetailSportTimeValueForm(Context context, int totalSportTime){
		
		StringBuilder sBuilder = new StringBuilder();
		
		SpannableString mSportTime = null;
		
		if(totalSportTime < 60){
			
			String minute = new StringBuilder(String.valueOf(totalSportTime % 60)).toString();
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			sBuilder.append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSportTime = new SpannableString(sb);
			
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value), 0, minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value_unit), minute.length(), minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}else {
			
			String hour = new StringBuilder(String.valueOf(totalSportTime / 60)).toString();
			String minute = new StringBuilder(String.valueOf(totalSportTime % 60)).toString();
			
			String sHour = context.getString(R.string.main_sleep_circle_sleep_hour_unit);
			String sMinute = context.getString(R.string.main_sleep_circle_sleep_minute_unit);
			
			sBuilder.append(hour).append(sHour).append(minute).append(sMinute);
			
			String sb = sBuilder.toString();
			mSportTime = new SpannableString(sb);
			
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value), 0, hour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value_unit), hour.length(), hour.length() + sHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value), hour.length() + sHour.length(), hour.length() + sHour.length() + minute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSportTime.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value_unit), hour.length() + sHour.length() + minute.length(), hour.length() + sHour.length() + minute.length() + sMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		
		return mSportTime;
	}
	
	/**
	 * Same null handling and two-span split as createDetailValueForm, with the map_speed_value
	 * styles.
	 */
	public static SpannableString createTrackSpeedValueForm(Context context, String valueString, String unitString){
		
		SpannableString mValue = null;
		
		if((valueString == null) || (unitString == null)){
			
			return mValue;
			
		}
		
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append(valueString).append(unitString);
		
		String sb = sBuilder.toString();
		mValue = new SpannableString(sb);
		
		mValue.setSpan(new TextAppearanceSpan(context, R.style.map_speed_value), 0, valueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mValue.setSpan(new TextAppearanceSpan(context, R.style.map_speed_value_unit), valueString.length(), valueString.length() + unitString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return mValue;
	}

}
