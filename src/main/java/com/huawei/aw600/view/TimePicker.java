/*
 * Two-wheel hour/minute picker built from the view_time_picker layout. onFinishInflate finds
 * hourPicker and minutePicker, fills them from CalendarUtil for the current hour mode and
 * preselects 12:30. setHourType, setTime and the getters dereference the pickers, so they work
 * only after inflation. When either wheel ends a scroll, a REFRESH_VIEW message goes through
 * handler, which calls the registered OnSelectingListener. Reads build a Calendar from the wheels'
 * selected text.
 */
package com.huawei.aw600.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.aw600.R;
import com.huawei.aw600.utils.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends LinearLayout {

	private static final int REFRESH_VIEW = 0x001;

	public Calendar calendar;
	private ScrollerNumberPicker hourPicker;
	private ScrollerNumberPicker minutePicker;

	private CalendarUtil calendarUtil = CalendarUtil.getSingleton();

	private OnSelectingListener onSelectingListener; // 选中时的事件

	public static final int HOUR = 12;
	public static final int HOUR_OF_DAY = 24;

	private int hourType = HOUR_OF_DAY; // 默认24小时制

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.view_time_picker,
				this);

		// 默认当前时间
		calendar = Calendar.getInstance();
		calendarUtil = CalendarUtil.getSingleton();

		// 初始化UI
		hourPicker = (ScrollerNumberPicker) findViewById(R.id.hour);
		minutePicker = (ScrollerNumberPicker) findViewById(R.id.minute);
		hourPicker.setData(calendarUtil.getHours(hourType));
		minutePicker.setData(calendarUtil.getMinute());
		setTime(12, 30);

		hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {

				// Selection end is reported later, by a message queued to handler rather than by a
				// direct listener call.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {

			}
		});
		minutePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {

			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// The listener is optional and always receives true.
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param hourType
	 *            TimePicker.HOUR 12小时制<br/>
	 *            TimePicker.HOUR_OF_DAY 24小时制<br/>
	 */
	public void setHourType(int hourType) {
		this.hourType = hourType;
		// Resets the selection to 12:30 because an old index would mean another hour in the new
		// list.
		hourPicker.setData(calendarUtil.getHours(hourType));
		setTime(12, 30);
	}

	public void setTime(long time) {
		setDate(new Date(time));
	}

	public void setDate(Date date) {
		// Date.getHours and getMinutes read the time in the default time zone.
		setTime(date.getHours(), date.getMinutes());
	}

	public Date getDate() {
		return getCalendar().getTime();
	}

	public long getTime() {
		return getDate().getTime();
	}

	public Calendar getCalendar() {
		// Starts from the current moment, so the date, seconds and milliseconds come from now, and
		// an empty selected text leaves that field at its current value.
		Calendar calendarTime = Calendar.getInstance();
		if (hourType == HOUR) {
			if (!"".equals(hourPicker.getSelectedText())) {
				// "12" % 12 gives 0, and Calendar.HOUR keeps the current AM/PM, so the result
				// falls in the current half of the day.
				calendarTime.set(Calendar.HOUR,
						Integer.valueOf(hourPicker.getSelectedText()) % 12);
			}
		} else {
			if (!"".equals(hourPicker.getSelectedText())) {
				calendarTime.set(Calendar.HOUR_OF_DAY,
						Integer.valueOf(hourPicker.getSelectedText()));
			}
		}
		if (!"".equals(minutePicker.getSelectedText())) {
			calendarTime.set(Calendar.MINUTE,
					Integer.valueOf(minutePicker.getSelectedText()));
		}
		return calendarTime;
	}

	public int getHour() {
		return getCalendar().get(Calendar.HOUR);
	}

	public int getHourOfDay() {
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return getCalendar().get(Calendar.MINUTE);
	}

	public String getTimeToString() {
		// Joins the raw wheel texts with a colon, with no reformatting.
		StringBuilder timeBuilder = new StringBuilder();
		timeBuilder.append(hourPicker.getSelectedText()).append(":")
				.append(minutePicker.getSelectedText());
		return timeBuilder.toString();
	}

	public void setTime(int hour, int mintue) {
		if (hourType == HOUR) {
			// 12-hour index is hour - 1 for 1..12 and hour - 13 for 13..23, with 0 treated as 12:
			// 15 gives index 2, and 0 and 12 both give 11.
			if (hour == 0) {
				hour = 12;
			}

			if (hour > 12) { // 中午12点以后
				hourPicker.setDefault(hour - 12 - 1);
			} else if (hour <= 12) {
				hourPicker.setDefault(hour - 1); // 默认的索引值
			}
		} else {
			// In 24-hour mode the index equals the hour, and 24 wraps to 0.
			if (hour == 24) {
				hour = 0;
			}
			hourPicker.setDefault(hour);
		}
		// The minute index equals the minute, and 60 wraps to 0.
		if (mintue == 60) {
			mintue = 0;
		}
		minutePicker.setDefault(mintue);
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {
		void selected(boolean selected);
	}
}
