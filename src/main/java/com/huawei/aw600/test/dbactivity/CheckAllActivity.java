/*
 * Test screen that writes and reads sport records through CheckAllDataDB and SportAllDB, with ten
 * buttons sharing one click listener. The listener compares the clicked view with each button
 * field in turn. Four buttons start a database call whose DBListener callback shows the returned
 * value in an AlertDialog, and the rest do nothing. The single and bulk sport inserts share the
 * time field, and the bulk insert advances it, so later presses write later times.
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
import com.huawei.aw600.db.abs.CheckAllDataDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.test.dialogView;

import java.util.ArrayList;
import java.util.List;

public class CheckAllActivity extends Activity
{
    private Button alone_inst, all_inst, btn_selectinfo_onday, btn_allinfo, btn_dayinfo, btn_daysport,
            btn_day_month, btn_dayAll, btn_month, btn_monthall;

    Context instance;

    /**
     * The (int) casts before setTime keep this value, since 1447261500 is below 2147483647; each
     * bulk press adds 10000, so the value stays in int range for about 70000 bulk presses.
     */
    long time = 1447261500;

    long time1 = 1446264918;

    dialogView<SportInfo> dialogView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.test_sport_all);
        instance = this;
        // init must run first, because setOclikListere calls setOnClickListener on button fields
        // that stay null until init looks them up.
        init();
        setOclikListere();
    }

    private void setOclikListere()
    {
        alone_inst.setOnClickListener(listener);
        all_inst.setOnClickListener(listener);
        btn_selectinfo_onday.setOnClickListener(listener);
        btn_allinfo.setOnClickListener(listener);
        btn_dayinfo.setOnClickListener(listener);
        btn_daysport.setOnClickListener(listener);
        btn_day_month.setOnClickListener(listener);
        btn_dayAll.setOnClickListener(listener);
        btn_month.setOnClickListener(listener);
        btn_monthall.setOnClickListener(listener);
    }

    private void init()
    {
        alone_inst = (Button) this.findViewById(R.id.alone_inst);
        all_inst = (Button) this.findViewById(R.id.all_inst);
        btn_selectinfo_onday = (Button) this.findViewById(R.id.btn_selectinfo_onday);
        btn_allinfo = (Button) this.findViewById(R.id.btn_allinfo);
        btn_dayinfo = (Button) this.findViewById(R.id.btn_dayinfo);
        btn_daysport = (Button) this.findViewById(R.id.btn_daysport);
        btn_day_month = (Button) this.findViewById(R.id.btn_day_month);
        btn_dayAll = (Button) this.findViewById(R.id.btn_dayAll);
        btn_month = (Button) this.findViewById(R.id.btn_month);
        btn_monthall = (Button) this.findViewById(R.id.btn_monthall);

        // These two labels replace whatever text the layout gives those buttons.
        all_inst.setText("线程单条插入");
        btn_selectinfo_onday.setText("线程多条插入");
    }

    View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick( View v )
        {
            // Every click resets this label, whichever button was pressed.
            all_inst.setText("线程单条插入");
            if (alone_inst == v)
            {
                // 测试单条插入数据
                CheckAllDataDB allDataDB = CheckAllDataDB.getInstance(instance);

                // Passes the activity as the context, and the callback below also uses it to build
                // the dialog.
                allDataDB.insertCheckAllSport(new DBListener<String>()
                {

                    @Override
                    public void restult( String t )
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                        builder.setTitle("单条插入");
                        // Appending t to a StringBuilder turns a null result into the text null
                        // instead of passing null to setMessage.
                        builder.setMessage(new StringBuilder().append(t).toString());
                        builder.setPositiveButton(instance.getString(R.string.btn_sure_text), null);
                        builder.show();
                    }
                });

            }
            else
            {
                if (all_inst == v)
                {
                    SportAllDB allDB = new SportAllDB(instance);
                    // Sends the same fixed record on every press; only its time changes, after a
                    // bulk insert has moved the time field, and one bulk press makes it
                    // 1447271500.
                    SportInfo info = new SportInfo(1,123, 123, 123);
                    info.setTime((int) time);
                    allDB.udpteSportAloneData(info,new DBListener<String>()
                    {
                        @Override
                        public void restult( String t )
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                            builder.setTitle("  " + t);
                            builder.setMessage(new StringBuilder().append(t).toString());
                            builder.setPositiveButton(instance.getString(R.string.btn_sure_text), null);
                            builder.show();
                        }
                    });
                }
                else if (btn_selectinfo_onday == v)
                {
                    SportAllDB allDB = new SportAllDB(instance);
                    List<SportInfo> list = new ArrayList<SportInfo>();
                     // Builds 500 records with time stepping by 20, so one press moves time
                     // forward by 10000. j is 1 for i 0–199, 2 for 200–349 (the first matching
                     // branch wins over the third), and 3 for 350–499.
                     for (int i = 0; i < 500; i++){
                        int j=0;
                        // time advances before each record, so on the first press the first record
                        // gets 1447261520 and the last gets 1447271500.
                        time+=20;
                        if (i< 200)
                        {
                            j=1;
                        }else if ((i>=200) && (i< 350))
                        {
                            j=2;
                        }else if((i>300) && (i<500)){
                            j=3;
                        }
                    // Across the loop, the last three constructor values run from 220 to 719.
                    SportInfo info = new SportInfo(j,i+220, i+220, i+220);
                    info.setTime((int) time);
                    list.add(info);
                    }
                    // All 500 records go in one call, and the dialog shows a single result for
                    // them.
                    allDB.udpteSportSet(list, new DBListener<String>()
                    {
                        @Override
                        public void restult( String t )
                        {
                            AlertDialog.Builder builders = new AlertDialog.Builder(instance);
                            builders.setTitle("  " + t);
                            builders.setMessage(new StringBuilder().append(t).toString());
                            builders.setPositiveButton(instance.getString(R.string.btn_sure_text), null);
                            builders.show();
                        }
                    });
                }
                else if (btn_allinfo == v)
                {

                }
                else if (btn_dayinfo == v)
                {
                    CheckAllDataDB allDataDB = CheckAllDataDB.getInstance(instance);
                    allDataDB.selectAllCheckInfo(new DBListener<List<CheckAllInfo>>()
                    {

                        @Override
                        public void restult( List<CheckAllInfo> t )
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                            builder.setTitle("查询所以数据");
                            // Concatenation gives the list's toString, or the text null when the
                            // callback passes null.
                            builder.setMessage(t + "");
                            builder.setPositiveButton(instance.getString(R.string.btn_sure_text), null);
                            builder.show();
                        }
                    });

                }
                else if ((btn_daysport == v) || (btn_day_month == v) || (btn_dayAll == v) || (btn_month == v)); {}
            }
        }

    };
}
