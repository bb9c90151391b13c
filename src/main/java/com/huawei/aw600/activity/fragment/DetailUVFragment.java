/*
 * Shows one UV reading at a time from a list taken from the health-data manager, with a list of
 * all readings beside it. Once the activity exists, onActivityCreated loads the list. initView
 * then looks up views in the host activity, fills the adapter and wires the share button and row
 * taps. Finally refreshData(0) shows the first entry. Tapping a row stores its position in
 * currentPage and redraws the detail views from that entry, and the share button passes
 * currentPage to the sharing screen. With no readings, the level, rate and advice views are hidden
 * and a note with today's date is shown instead.
 */
package com.huawei.aw600.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.ShareUVActivity;
import com.huawei.aw600.activity.adapter.DetailUVAdapter;
import com.huawei.aw600.db.info.UVDayInfo;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.List;

public class DetailUVFragment extends Fragment
{

    Activity act;

    List<UVDayInfo> uvDayList;

    List<UVInfo> uvInfoList;

    DetailUVAdapter mUVAdapter;

    ListView mUVListView;

    TextView uvLevel;

    TextView uvRateTv;

    TextView uvAdviceTv;

    TextView dateStringTv;

    TextView uvZeroNoteTv;

    TextView uvShare;

    private static final String TAG = "DetailUVFragment";

    int currentPage = 0;

    public UVInfo uvInfo;

    /**
     * ARGB text colors with full alpha for the level label; setColor picks one by level band.
     */
    int UV_1_2_COLOR = 0xff1ce57e; // 1-2 green
    int UV_3_5_COLOR = 0xffe5dc17; // 3-5 yellow
    int UV_6_9_COLOR = 0xffe9a615; // 6-9 orange
    int UV_10_15_COLOR = 0xffe2221a; // 10-15 red

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater
                .inflate(R.layout.fragment_detail_uv, container, false);
    }

    /**
     * Colors levelTv by the bands below 3, 3–5, 6–9 and 10 or more; e.g. level 7 fails both < 3
     * and < 6 but passes < 10, so it gets the orange value. Negative levels fall in the first
     * band, and a null view is left untouched.
     */
    public void setColor(int level, TextView levelTv)
    {
        if (levelTv != null)
        {
            if (level < 3)
            {
                levelTv.setTextColor(UV_1_2_COLOR);
            }
            else if (level < 6)
            {
                levelTv.setTextColor(UV_3_5_COLOR);
            }
            else if (level < 10)
            {
                levelTv.setTextColor(UV_6_9_COLOR);
            }
            else
            {
                levelTv.setTextColor(UV_10_15_COLOR);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached because initView and refreshData look views up on it rather than
        // on the fragment's own view, which works only once the activity content, including this
        // fragment's layout, exists.
        act = getActivity();

        // Read once here, so later changes in the data source are not seen until the fragment is
        // created again.
        uvInfoList = HealthDatasManagerUtils.getInstance().getUVListInfos();

        initView();
        // Starts at position 0, matching the initial value of currentPage.
        refreshData(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtils.e(TAG, "detailuvfragment  onResume( )");
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void initView()
    {
        uvAdviceTv = (TextView) act.findViewById(R.id.detail_uv_advice);

        mUVAdapter = new DetailUVAdapter(act,
                (LayoutInflater) act
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mUVListView = (ListView) act.findViewById(R.id.detail_uv_listview);
        mUVListView.setAdapter(mUVAdapter);

        // The adapter and refreshData use the same list, so a tapped row position indexes the
        // matching entry in uvInfoList.
        mUVAdapter.refresh(uvInfoList);

        uvLevel = (TextView) act.findViewById(R.id.detail_uv_level);
        uvRateTv = (TextView) act.findViewById(R.id.detail_uv_level_rate);
        uvZeroNoteTv = (TextView) act
                .findViewById(R.id.detail_uv_zero_sleep_note);
        dateStringTv = (TextView) act.findViewById(R.id.detail_uv_date);

        uvShare = (TextView) act.findViewById(R.id.uv_share);

        uvShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (act != null)
                {
                    // The sharing screen receives only the selected position, under the key
                    // "uvCurrentPage".
                    Intent intent = new Intent(act, ShareUVActivity.class);
                    intent.putExtra("uvCurrentPage",
                            currentPage);
                    // Before the screen starts, the public uvInfo field is set to the last entry
                    // of the list, or to null when the list is null or empty.
                    if (uvInfoList != null && uvInfoList.size() > 0)
                    {
                        uvInfo = uvInfoList.get(uvInfoList.size() - 1);
                    }
                    else
                    {
                        uvInfo = null;
                    }

                    startActivity(intent);
                }
            }
        });
        mUVListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // The tapped row becomes currentPage, which the share button later sends.
                currentPage = position;
                refreshData(currentPage);
            }
        });
    }

    /**
     * Fills the detail views from uvInfoList at position; when the list is non-empty, position
     * must be a valid index into it.
     */
    private void refreshData(int position)
    {
        if (uvInfoList != null && uvInfoList.size() > 0)
        {
            // getTime is multiplied by 1000L, so it is treated as seconds and the formatter
            // receives milliseconds, e.g. 1000 becomes 1,000,000; the L suffix makes the product a
            // long.
            String tempDate = TextSpannableUtils.CreateDetailUVViewDateStringForm(
                    act, uvInfoList.get(position).getTime() * 1000L);
            LogUtils.e(TAG, "size = " + uvInfoList.size()
                    + " position = "
                    + position
                    + " tempDate = "
                    + tempDate);
            // Appending "" gives a String even when tempDate is null, which would show as "null".
            dateStringTv.setText(tempDate + "");

            // Visibility is reset on every call because an earlier empty-state call may have
            // hidden these views.
            uvZeroNoteTv.setVisibility(View.GONE);
            uvAdviceTv.setVisibility(View.VISIBLE);
            uvLevel.setVisibility(View.VISIBLE);
            uvRateTv.setVisibility(View.VISIBLE);
            
            // This single level value drives the label text, the rate text, the advice text and
            // the label color.
            int level = uvInfoList.get(position).getLevel();
            uvLevel.setText(FoodAndSleepQualityNoteUtils.getUVLevelQuality(act,
                    level));
            uvRateTv.setText(FoodAndSleepQualityNoteUtils.getUVLevelRate(act,
                    level));
            uvAdviceTv.setText(FoodAndSleepQualityNoteUtils
                    .getUVLevelProtectNote(act, level));
            setColor(level, uvLevel);
        }

        else
        {
            // Empty state: only the note and the date stay visible.
            uvLevel.setVisibility(View.GONE);
            uvRateTv.setVisibility(View.GONE);
            uvAdviceTv.setVisibility(View.GONE);
            uvZeroNoteTv.setVisibility(View.VISIBLE);

            // Uses the general detail date format with the current time rather than the UV one,
            // since there is no reading to date.
            String tempDate = TextSpannableUtils.CreateDetailViewDateStringForm(
                    act, System.currentTimeMillis());
            dateStringTv.setText(tempDate + "");
        }
    }

}
