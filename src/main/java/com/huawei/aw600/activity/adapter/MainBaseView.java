/*
 * Base for the main-screen header cards, marked by a type string (step, UV or sleep). It holds the
 * inflated card view, the Context, a click listener and a ViewHolder that subclasses fill in;
 * subclasses override initView and refreshHeadDate. getStartAndEndTime turns a day string into the
 * epoch seconds at the start and end of that day and stores them in the public startTime and
 * endTime fields.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.aw600.view.CircleProgressBar;
import com.gallavik.basecomm.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainBaseView<T> {
    View view;

    public int startTime;

    public int endTime;

    public static final String STEP_TYPE = "stepType";

    public static final String UV_TYPE = "uvType";

    public static final String SLEEP_TYPE = "sleepType";

    private String viewType;

    public boolean isChange = false;

    public int changeCount = 0;

    Context context;

    MainBaseView<T>.ViewHolder viewHolder;

    public interface OnMainViewClickListener {
        public void onWheelClick();
    }

    OnMainViewClickListener listener;

    public MainBaseView(Context context, OnMainViewClickListener l, String viewType) {
        this.listener = l;
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Each subclass supplies its own holder and binds its extra views inside initView(View).
     */
    abstract class ViewHolder {

        View mainBgLayout;

        RelativeLayout circleProgressLayout;

        CircleProgressBar circleProgressBar;

        abstract void initView(View view);
    }

    protected void initView() {

    }

    /**
     * Every true call adds to changeCount, but isChange is set only on the first one. Calls with
     * false do nothing, and nothing here resets either field.
     */
    protected void setChange(boolean isChange) {
        if (isChange) {
            this.changeCount++;
            if (changeCount == 1) {
                this.isChange = isChange;
            }
        }
    }

    protected String getViewType() {
        return viewType;
    }

    protected View getHeadView() {
        return view;
    }

    public void refreshHeadDate(boolean isAnim, T t) {

    }

    public void getStartAndEndTime(String currentTime) {
        // currentTime is expected as yyyy-MM-dd. The appended clock times give the first and last
        // second of that day, so on a day with no clock change endTime is 86399 above startTime.
        // The trailing space is harmless because parse stops once the pattern is matched.
        String startTimeString = currentTime + " 00:00:00 ";
        String endTimeString = currentTime + " 23:59:59 ";
        LogUtils.d("TAG", "startTimeString" + startTimeString);
        startTime = DataFormat(startTimeString);
        endTime = DataFormat(endTimeString);
    }

    //将时间转为时间戳
    public int DataFormat(String time) {
        // Parses in the default time zone and truncates milliseconds to whole seconds. On a parse
        // failure the trace is printed and 0 is returned.
        int timeStamp = 0;
        String tim = time;
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sDateFormat.parse(tim);
            long temp = date.getTime();
            timeStamp = (int)(temp / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
}
