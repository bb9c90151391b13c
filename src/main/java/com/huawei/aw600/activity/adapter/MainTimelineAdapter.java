/*
 * Turns a list of CheckAllInfo records into the rows of the main screen's activity timeline.
 * refresh swaps in a new list and clear empties the current one. Each is followed by
 * notifyDataSetChanged, so the list view calls getCount and getView again. getView reuses rows
 * through a ViewHolder kept in the row tag, resets every optional part of the row, then shows the
 * duration, time range and details that fit the record's data type. minuterConvertHour turns a
 * span in minutes into the text of the time field.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.gallavik.basecomm.util.DateConvertUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
* @Description: 主页面，时间生命线的适配器
 */
public class MainTimelineAdapter extends BaseAdapter {
    boolean DEBUG = false;
    private final String TAG = "MainListViewAdapter";
    /**
     * Backing list for getCount, getItem and getView. refresh keeps a reference to the caller's
     * list, so clear empties that same list object.
     */
    private List<CheckAllInfo> listTimeLines = new ArrayList<CheckAllInfo>();
    private LayoutInflater mLayoutInflater;
    private Context context;

    /**
     * Caches the row's views in the row tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView timelineImageView;
        TextView timelineStyle;
        TextView timelineTime;
        TextView timelineDetail;
        ImageView timelineArrowView;
        TextView timelineSegmentCenter;
        TextView timelineSegmentBottom;
        View timelinevertical;
        View timelineverticalTop;
    }

    public MainTimelineAdapter(Context context, LayoutInflater inflater) {
        this.mLayoutInflater = inflater;
        this.context = context;
    }

    /**
     * Stores a non-null list by reference without copying it, then redraws the list.
     */
    public void refresh(List<CheckAllInfo> list) {
        if (list == null) {
            list = new ArrayList<CheckAllInfo>();
        }else{
        	listTimeLines = list;
        }
        notifyDataSetChanged();
    }

    /**
     * The null check guards clear before any list has been set; the redraw happens either way.
     */
    public void clear() {
        if (listTimeLines != null){
            listTimeLines.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listTimeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return listTimeLines.get(position);
    }

    /**
     * Row ids are positions, so an id does not follow its record after refresh reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Starts with one decimal for calories and is replaced by a two-decimal format when a
        // distance is shown in km.
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        // A row is inflated only when no recycled view is offered; otherwise the holder comes back
        // from the tag set here.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_item_main, null);
            viewHolder = new ViewHolder();
            assert convertView != null;
            viewHolder.timelineImageView = (ImageView) convertView
                    .findViewById(R.id.time_line_image);
            viewHolder.timelineStyle = (TextView) convertView
                    .findViewById(R.id.time_line_style);
            viewHolder.timelineTime = (TextView) convertView
                    .findViewById(R.id.time_line_time);
            viewHolder.timelineSegmentCenter = (TextView) convertView
                    .findViewById(R.id.time_line_time_segment_center);
            viewHolder.timelineSegmentBottom = (TextView) convertView
                    .findViewById(R.id.time_line_time_segment_bottom);
            viewHolder.timelineArrowView = (ImageView) convertView
                    .findViewById(R.id.time_line_right_arrow);
            viewHolder.timelineDetail = (TextView) convertView
                    .findViewById(R.id.time_line_detail);
            viewHolder.timelinevertical = (View) convertView
                    .findViewById(R.id.time_line_vertical);
            viewHolder.timelineverticalTop = (View) convertView
                    .findViewById(R.id.time_line_vertical_in_top);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bounds check keeps a position past the end from reading the list; such a row is
        // returned without being filled.
        if (listTimeLines != null && position < listTimeLines.size()) {
            int startTime = listTimeLines.get(position).getStatTime();
            int endTime = listTimeLines.get(position).getEndTime();
            // Times are in seconds. The span counts whole minutes plus one, so 0 to 3540 seconds
            // gives 60 minutes, shown as 1 hour and 0 minutes.
            String castTime = minuterConvertHour(((endTime - startTime) / 60 + 1));
            viewHolder.timelineTime.setText(castTime);
            // The cast to long happens before multiplying by 1000, so large second counts do not
            // overflow int on the way to milliseconds.
            String startString = DateConvertUtils.convertUTCToUser(
                    (long) startTime * 1000, "HH:mm");
            String endString = DateConvertUtils.convertUTCToUser(
                    (long) endTime * 1000, "HH:mm");

            viewHolder.timelineSegmentCenter.setText(new StringBuilder(String
                    .valueOf(startString)).append("~").append(endString)
                    .toString());

            viewHolder.timelineSegmentBottom.setText(new StringBuilder(String
                    .valueOf(startString)).append("~").append(endString)
                    .toString());

            // Every optional part is reset first because a recycled row can still carry the
            // visibility of another data type; each case below turns on only what it needs.
            viewHolder.timelineSegmentCenter.setVisibility(View.GONE);
            viewHolder.timelineSegmentBottom.setVisibility(View.GONE);

            viewHolder.timelineArrowView.setVisibility(View.INVISIBLE);
            viewHolder.timelineDetail.setVisibility(View.GONE);
            viewHolder.timelineverticalTop.setVisibility(View.GONE);
            viewHolder.timelinevertical.setVisibility(View.VISIBLE);
            // The detail text is built for every row, but only STEP and RUN show it. For example,
            // 3000 steps, a kcal value of 1500 and 2100 m give 3000, 150.0 and 2.10, each followed
            // by its unit string and joined by " , ".
            StringBuilder layerTextValueBuilder = new StringBuilder();
            layerTextValueBuilder.append(listTimeLines.get(position).getStepValue())
                    .append(context.getString(R.string.unit_step)).append(" , ")
                    .append(df.format(listTimeLines.get(position).getKcalValue() / 10f))
                    .append(context.getString(R.string.unit_cal)).append(" , ");
            // Only distances strictly above 1000 switch to km. Exactly 1000 shows as 1000 with the
            // m unit here, while the sport header shows 1.00 km for the same distance.
            if (listTimeLines.get(position).getDistanceValue() > 1000) {
                df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                layerTextValueBuilder.append(
                        df.format(listTimeLines.get(position).getDistanceValue() / 1000f))
                        .append(context.getString(R.string.unit_km));
            } else {
                layerTextValueBuilder.append(listTimeLines.get(position)
                        .getDistanceValue())
                        .append(context.getString(R.string.unit_m));
            }

            // STEP and RUN show the full detail. BIKE shows only calories. SLEEP, UV and MAP show
            // the centered time range instead of detail, and only MAP shows the arrow.
            switch (listTimeLines.get(position).getDataType()) {
                case STEP:
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_walk);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_walk));
                    viewHolder.timelineDetail.setText(layerTextValueBuilder
                            .toString());
                    viewHolder.timelineDetail.setVisibility(View.VISIBLE);
                    viewHolder.timelineSegmentBottom.setVisibility(View.VISIBLE);
                    break;
                case RUN:
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_run);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_run));
                    viewHolder.timelineDetail.setText(layerTextValueBuilder
                            .toString());
                    viewHolder.timelineDetail.setVisibility(View.VISIBLE);
                    viewHolder.timelineSegmentBottom.setVisibility(View.VISIBLE);
                    break;
                case BIKE:
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_cyling);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_cyling));
                    viewHolder.timelineDetail.setText(new StringBuilder(new DecimalFormat(
                            "0.0", new DecimalFormatSymbols(Locale.US))
                            .format(listTimeLines.get(position).getKcalValue
                                    () / 10f)).append(
                            context.getString(R.string.unit_cal)).toString());
                    viewHolder.timelineDetail.setVisibility(View.VISIBLE);
                    viewHolder.timelineSegmentBottom.setVisibility(View.VISIBLE);
                    break;
                case SLEEP:
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_sleep);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_sleep));
                    viewHolder.timelineSegmentCenter.setVisibility(View.VISIBLE);
                    break;
                case UV:
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_uv);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_uv));
                    viewHolder.timelineSegmentCenter.setVisibility(View.VISIBLE);
                    break;
                case MAP:
                    viewHolder.timelineArrowView.setVisibility(View.VISIBLE);
                    viewHolder.timelineImageView
                            .setImageResource(R.drawable.time_line_map);
                    viewHolder.timelineStyle.setText(context
                            .getString(R.string.time_line_map));
                    viewHolder.timelineSegmentCenter.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The last row hides the line below it and the first row shows the line above it, so
            // the timeline starts and ends at its outer items. A single row does both.
            if (position == listTimeLines.size() - 1) {
                viewHolder.timelinevertical.setVisibility(View.GONE);
            }
            if (position == 0) {
                viewHolder.timelineverticalTop.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Under 60 the text is minutes only. Otherwise it is whole hours followed by the leftover
     * minutes, so 45 gives 45 with the minute unit, and 125 gives 2, the hour unit, 5 and the
     * minute unit.
     */
    private String minuterConvertHour(int mimuters) {
        String timeString = null;
        if (mimuters < 60) {
            timeString = new StringBuilder(String.valueOf(mimuters))
                    .append(context.getString(R.string.unit_mimuter)).toString();
        } else {
            int hour = mimuters / 60;
            int mimuter = mimuters % 60;
            timeString = new StringBuilder(String.valueOf(hour))
                    .append(context.getString(R.string.unit_hour))
                    .append(mimuter)
                    .append(context.getString(R.string.unit_mimuter)).toString();
        }
        return timeString;
    }
}
