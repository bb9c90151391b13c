/*
 * Shows a list of UV readings in a list view, one row per reading with its time and a text label
 * for its level. Callers pass a list to refresh, which adopts it, turning null into an empty list,
 * and redraws; clear empties it in place. getView reuses row views through a ViewHolder kept in
 * each view's tag. setColor maps a level to one of four text colors by thresholds.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.R;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.TextSpannableUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailUVAdapter extends BaseAdapter {
    boolean DEBUG = false;

    private String TAG = "DetailUVAdapter";

    private Context context;

    private LayoutInflater mLayoutInflater;

    private List<UVInfo> listuvinfos = new ArrayList<>();

    public DetailUVAdapter(Context context, LayoutInflater mInflater) {
        this.mLayoutInflater = mInflater;
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here on the next redraw.
     */
    public void refresh(List<UVInfo> listuvLines) {
        if (listuvLines == null) {
            listuvinfos = new ArrayList<UVInfo>();
        } else {
            listuvinfos = listuvLines;
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Empties the same list object that refresh stored, so a list the caller passed in is
        // emptied too.
        if (listuvinfos != null) {
            listuvinfos.clear();
        }
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return listuvinfos.size();
    }

    public Object getItem(int position) {
        return listuvinfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; the holder is stored in the
        // tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_item_detail_uv_item, null);
            holder = new ViewHolder();
            assert convertView != null;
            holder.mUVTime = (TextView)convertView.findViewById(R.id.detail_uv_time);
            holder.mUVLevel = (TextView)convertView.findViewById(R.id.detail_uv_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        if(listuvinfos != null && position < listuvinfos.size())
        {
            int time = listuvinfos.get(position).getTime();
            int level = listuvinfos.get(position).getLevel();
            // The reading's time is in seconds; it is widened to long before multiplying by 1000
            // so values above about 2.1 million seconds do not overflow int.
            String s = TextSpannableUtils.CreateDetailUVViewDateStringForm(context,(long)time*1000L);
            holder.mUVTime.setText(s);
            String ss= FoodAndSleepQualityNoteUtils.getUVLevelQuality(context ,level);
            holder.mUVLevel.setText(ss);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mUVTime;

        TextView mUVLevel;
    }

    /**
     * Levels below 3 get the first color, 3 to 5 the second, 6 to 9 the third, and 10 or more the
     * fourth; for example, level 7 fails the first two tests and passes the third. A null TextView
     * is ignored.
     */
    public void setColor(int level,TextView levelTv) {
        if(levelTv != null){
            if(level < 3){
                levelTv.setTextColor(UV_1_2_COLOR);
            }else if(level < 6){
                levelTv.setTextColor(UV_3_5_COLOR);
            }else if(level < 10){
                levelTv.setTextColor(UV_6_9_COLOR);
            }else {
                levelTv.setTextColor(UV_10_15_COLOR);
            }
        }
    }
    int UV_1_2_COLOR = 0xff0fd14e;
    int UV_3_5_COLOR = 0xffffff5e;
    int UV_6_9_COLOR = 0xffffa835;
    int UV_10_15_COLOR = 0xffff3434;
}
