/*
 * Formats values for detail screens: a value and unit styled differently in one spannable, a
 * seconds count as HH:MM:SS, and a timestamp as a date rewritten through a resource template for
 * Chinese settings.
 */
package com.zensatix.map.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.zensatix.map.R;
import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextSpannableUtils{
	
	private static final String TAG = "TextSpannableUtils";
	
	/**
	 * 创造风格不一样的spannablestring文本
	 * @param context
	 * @param value
	 * @param unit
	 * @return
	 */
	public static SpannableString createDetailValueForm(Context context , String value , String unit){
		// Returns null if either part is null; otherwise value and unit get separate styles, e.g.
		// "12.5" plus "km" spans 0-4 and 4-6.
		if (null != value && null != unit){
            StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(value).append(unit);
			String textString = sBuilder.toString();
			
			SpannableString  spannableString = new SpannableString(textString);
			spannableString.setSpan(new TextAppearanceSpan(context,R.style.detail_main_value), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TextAppearanceSpan(context, R.style.detail_main_value_unit), value.length(), value.length() + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return  spannableString;
		}
		return null;
	}
	
	/**
	 * Hours are not capped at 24: 3725 s gives 01:02:05 and 90000 s gives 25:00:00.
	 */
	public static String CreateMainSleepDetailValueForm(Context context , int totalSleepsecond){
		DecimalFormat dfDecimalFormat = new DecimalFormat("00" , new DecimalFormatSymbols(Locale.US));
        String hourStr = dfDecimalFormat.format((totalSleepsecond/3600));
        String mimuteStr = dfDecimalFormat.format(((totalSleepsecond%3600)/60));
        String secondStr = dfDecimalFormat.format((totalSleepsecond%60));

		return new StringBuilder(String.valueOf(hourStr)).append(":").append(mimuteStr).append(":").append(secondStr).toString();
	}

	/**
	 * 根据时间戳获取显示年月日格式
	 * yyyy-MM-dd
	 *
	 * */
	public static String CreateDetailViewDateStringForm(Context context , long utcTime){
		boolean isZhSetting = CommonUtils.isChinaFont(context);
		String dateString = DateConvertUtils.convertUTCToUser(utcTime, "yyyy-MM-dd");
		// Splitting yyyy-MM-dd yields year, month and day, which the template below takes in that
		// order.
		String[] temp= dateString.split("-");
		for(int i = 0;i<temp.length;i++) {
			LogUtils.e(TAG, "temp[] =" + temp[i]);
		}
		// Other settings keep the plain yyyy-MM-dd string.
		if(isZhSetting) {
			dateString = String.format(context.getString(R.string.track_detail_date_form),temp[0],temp[1],temp[2]);
		}
		return dateString ;
	}

}
