/*
 * Test screen for location points and map segments, with seven buttons sharing one click listener.
 * The listener calls the PointInfoDB and MapInfoDB singletons and shows each result in an
 * AlertDialog or a toast. Point data comes from the parallel arrays l, w and addr, all stamped
 * from the fixed base time, which never changes, so repeated presses write the same values again.
 * A segment insert first reads the points in a one-day window from time and takes its start and
 * end times from them, so points must be inserted before a segment can be.
 */
package com.huawei.aw600.test.dbactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.MapInfoDB;
import com.huawei.aw600.db.abs.PointInfoDB;
import com.zensatix.map.modle.MapSegmentInfo;
import com.huawei.aw600.db.info.PointInfo;
import com.gallavik.basecomm.util.CustomeToast;

import java.util.ArrayList;
import java.util.List;

public class MapPointActivtity extends Activity
{
    Button alone_inst_point, all_inst_point, select_pointlist, select_pointday, alone_inst_map, select_maplist,
            select_mapday;

    // 生成 地址
    String addr[] = new String[] { "上海市", "天津市", "香港", "广州", "珠海", "深圳", "杭州", "重庆市", "青岛" };

    /**
     * Read by index together with w and addr; its eight entries set how many points the bulk
     * insert writes, so the ninth entry of w and addr is never used.
     */
    double l[] = new double[] { 121.43333, 117.20000, 114.10000, 113.23333, 113.51667, 114.06667, 120.20000,
            120.33333 };

    double w[] = new double[] { 34.50000, 39.13333, 22.20000, 23.16667, 22.30000, 22.61667, 30.26667, 29.56667,
            36.06667 };

    /**
     * Base timestamp for every point and for the query windows, which run from time to time +
     * 86400, that is 1446085285 to 1446171685.
     */
    long time = 1446085285;

    Context instance;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test_mappoint);
        instance = this;
        // init looks up each button and attaches the shared listener in the same pass.
        init();
    }

    private void init()
    {
        alone_inst_point = (Button) this.findViewById(R.id.alone_inst_point);

        all_inst_point = (Button) this.findViewById(R.id.all_inst_point);

        select_pointlist = (Button) this.findViewById(R.id.select_pointlist);

        select_pointday = (Button) this.findViewById(R.id.select_pointday);

        alone_inst_map = (Button) this.findViewById(R.id.alone_inst_map);

        select_maplist = (Button) this.findViewById(R.id.select_maplist);

        select_mapday = (Button) this.findViewById(R.id.select_mapday);

        alone_inst_point.setOnClickListener(listener);

        all_inst_point.setOnClickListener(listener);

        select_pointlist.setOnClickListener(listener);

        select_pointday.setOnClickListener(listener);

        alone_inst_map.setOnClickListener(listener);

        select_maplist.setOnClickListener(listener);

        select_mapday.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick( View v )
        {
            if (alone_inst_point == v)
            {

                // Uses the first entry of each array at the base time, so every press stores an
                // identical point.
                PointInfo info = new PointInfo(l[0], w[0], time, addr[0]);
                PointInfoDB pdb = PointInfoDB.getInstance(instance);
                pdb.insertPoint(info,new DBListener<String>()
                {

                    @Override
                    public void restult( String t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setTitle("单条插入");
                        builder.setMessage(new StringBuilder().append(t).toString());
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                    });
            }
            else if (all_inst_point == v)
            {
                List<PointInfo> infos = new ArrayList<PointInfo>();
                // Builds eight points, one per l entry, with times from time through time + 7.
                for (int i = 0; i < l.length; i++ )
                {
                    PointInfo info = new PointInfo(l[i], w[i], time + i, addr[i]);
                    infos.add(info);
                }

                PointInfoDB pdb = PointInfoDB.getInstance(instance);
                // The whole list goes in one call, and a single result string comes back.
                pdb.insertPointSet(infos,new DBListener<String>()
                {
                    @Override
                    public void restult( String t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setTitle("多条插入");
                        builder.setMessage(new StringBuilder().append(t).toString());
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                });

            }
            else if (select_pointlist == v)
            {
                PointInfoDB pdb = PointInfoDB.getInstance(instance);
                pdb.selectPointList(new DBListener<List<PointInfo>>()
                {
                    @Override
                    public void restult( List<PointInfo> t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        // setItems gets the same array on every pass, so the last call lists every
                        // filled row; for a null or empty list, the dialog shows only its title
                        // and button.
                        if (t != null && t.size()>0){
                            String str[] = new String[t.size()];
                            for (int i = 0; i < t.size(); i++ ){
                                str[i] = t.get(i).toString();
                                builder.setItems(str, null);
                            }
                        }
                        builder.setTitle("所有数据");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                });
            }
            else if (select_pointday == v)
            {
                PointInfoDB pdb = PointInfoDB.getInstance(instance);
                // Uses the one-day window after time, the same window the segment insert reads.
                pdb.selectdayList(time, time + 24 * 3600,new DBListener<List<PointInfo>>()
                {
                    @Override
                    public void restult( List<PointInfo> t )
                    {
                        AlertDialog.Builder buil = new AlertDialog.Builder(instance);
                        if (t != null && t.size()>0){
                            String str[] = new String[t.size()];
                            for (int i = 0; i < t.size(); i++ ){
                                str[i] = t.get(i).toString();
                                buil.setItems(str, null);
                            }
                        }
                        buil.setTitle("查询一天或多天的数据pointday");
                        buil.setPositiveButton("确定", null);
                        buil.show();
                    }
                });
            }
            else if (alone_inst_map == v)
            {
                // Declared final because the callback below fills it after the point query
                // returns.
                final MapSegmentInfo info = new MapSegmentInfo();
                PointInfoDB pdb = PointInfoDB.getInstance(instance);
                pdb.selectdayList(time, time + 24 * 3600,new DBListener<List<PointInfo>>()
                {
                    @Override
                    public void restult( List<PointInfo> t )
                    {
                        // Start and end come from whichever points are first and last in the
                        // returned list, so a single point gives a segment whose start and end are
                        // equal.
                        if (t != null && t.size()>0){
                            info.setStartTime(t.get(0).getLocTime());
                            info.setEndTime(t.get(t.size()-1).getLocTime());
                            // The remaining segment fields are fixed test values, the same on
                            // every press.
                            info.setCalorie(25131);
                            info.setLocAddr("深圳宝安石岩");
                            info.setMileage(23f);
                            info.setSpeed(10f);
                            // The insert starts only inside the point-query callback, so it always
                            // runs after the query's result is known.
                            MapInfoDB.getInstance(instance).insertAlone(info,new DBListener<String>()
                            {
                                @Override
                                public void restult( String t )
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                                    builder.setTitle("单条插入");
                                    builder.setMessage(new StringBuilder().append(t).toString());
                                    builder.setPositiveButton("确定", null);
                                    builder.show();
                                }
                            });
                        }else{
                            // With no points in the window, no segment is written and a toast
                            // reports that the source table has no data.
                            CustomeToast.createToastConfig().showToast(instance, "原始表没有数据");
                        }
                    }
                });
            }
            else if (select_maplist == v)
            {
                // Lists every stored segment, using the same one-item-per-row dialog as the point
                // lists.
                MapInfoDB.getInstance(instance).selectMapList(new DBListener<List<MapSegmentInfo>>()
                {
                    @Override
                    public void restult( List<MapSegmentInfo> t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        if (t != null && t.size()>0){
                            String str[] = new String[t.size()];
                            for (int i = 0; i < t.size(); i++ ){
                                str[i] = t.get(i).toString();
                                builder.setItems(str, null);
                            }
                        }
                        builder.setTitle("查询一天或多天的数据");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                });
            }
            else if (select_mapday == v)
            {
               // Reads the segments for the same one-day window as the point queries and shows
               // them the same way.
               MapInfoDB.getInstance(instance).selectDayMapInfoList(time, time + 24 * 3600, new DBListener<List<MapSegmentInfo>>()
               {
                    @Override
                    public void restult( List<MapSegmentInfo> t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        if (t != null && t.size()>0){
                            String str[] = new String[t.size()];
                            for (int i = 0; i < t.size(); i++ ){
                                str[i] = t.get(i).toString();
                                builder.setItems(str, null);
                            }
                        }
                        builder.setTitle("查询一天或多天的数据");
                        builder.setPositiveButton("确定", null);
                        builder.show();
                    }
                });
            }
        }
    };
}
