/*
 * Stores SensorData rows in the sensor table and reads or clears them through the shared handle
 * from DBHelper. Every public method is synchronized and takes the same path: isDbNull fetches the
 * handle into db, the work runs, then closer closes the shared handle and empties db, so each call
 * opens the database afresh. The column names here are copies of DBHelper's and must match the
 * ones its onCreate uses.
 */
package com.huawei.aw600.test.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBSensor
{
    private static final String TAG = "DBSensor";

    /**
     * insert and query use these copies, not DBHelper's fields.
     */
    public static String TABLE_SENSOR = "sensor";

    public static String SENSOR_DATE = "_date";

    public static String SENSOR_UTC = "_utc";

    public static String SENSOR_X = "_x";

    public static String SENSOR_Y = "_y";

    public static String SENSOR_Z = "_z";

    public static String SENSOR_INDEX = "_index";

    private DBHelper helper;

    private SQLiteDatabase db = null;

    public DBSensor( Context context )
    {
        helper = DBHelper.getInstance(context);
    }

    /**
     * db is cleared even when closeDatabase leaves the handle open because this thread holds its
     * lock, and the next isDbNull call simply fetches it again.
     */
    private synchronized void closer()
    {
        helper.closeDatabase();
        db = null;
    }

    /**
     * 插入sensor数据
     */
    public synchronized void insert( SensorData data )
    {
        // Any exception is logged and ends the call, and the caller gets no result either way.
        try
        {
            if (!isDbNull())
            {
                ContentValues values;
                long uid;

                values = new ContentValues();

                values.put(SENSOR_DATE, data.getDateString());
                values.put(SENSOR_UTC, data.getUtc());

                values.put(SENSOR_X, data.getG_x());
                values.put(SENSOR_Y, data.getG_y());
                values.put(SENSOR_Z, data.getG_z());

                values.put(SENSOR_INDEX, data.getIndex());
                // Returns the new row id, or -1 when the insert fails without throwing, and either
                // value is only logged.
                uid = db.insert(TABLE_SENSOR, null, values);
                LogUtils.i(TAG, "insert alarm：" + uid);

                closer();
            }
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "insert sensor data failed: " + e);
            // db is non-null once isDbNull has succeeded, so a failure after that point still
            // closes the handle.
            if (db != null)
            {
                closer();
            }
        }
    }

    /**
     * 查询
     */
    public synchronized List<SensorData> query()
    {
        List<SensorData> datas = null;
        Cursor c = null;
        try
        {
            if (isDbNull())
            {
                return null;
            }
            datas = new ArrayList<SensorData>();
            c = db.rawQuery("SELECT * FROM " + TABLE_SENSOR, null);
            // An empty table yields null rather than an empty list, so callers must handle null as
            // well as data.
            if (c.getCount() == 0)
            {
                LogUtils.e(TAG, "the alarms in the database is null");
                c.close();
                closer();
                return null;

            }
            // Rows come back in whatever order SQLite returns them, because the query has no ORDER
            // BY.
            while (c.moveToNext())
            {
                final SensorData data = new SensorData();
                data.setDateString(c.getString(c.getColumnIndex(SENSOR_DATE)));
                data.setG_x(c.getInt(c.getColumnIndex(SENSOR_X)));
                data.setG_y(c.getInt(c.getColumnIndex(SENSOR_Y)));
                data.setG_z(c.getInt(c.getColumnIndex(SENSOR_Z)));
                data.setIndex(c.getLong(c.getColumnIndex(SENSOR_INDEX)));
                data.setUtc(c.getLong(c.getColumnIndex(SENSOR_UTC)));
                datas.add(data);
            }
            LogUtils.d(TAG, "query the sensor datas size = " + datas.size());

            c.close();
            closer();
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "query sensor datas failed: " + e);
            // Only the cursor is closed here, and db keeps its handle, so the next call reuses it
            // without reopening.
            if (c != null)
            {
                c.close();
            }
            datas = null;
        }
        return datas;
    }

    /**
     * 删除数据
     */
    public synchronized void delet()
    {
        try
        {
            if (!isDbNull())
            {
                // Removes every row but keeps the table, and any exception is dropped without a
                // log.
                String sqlDelString = "delete from " + TABLE_SENSOR;
                db.execSQL(sqlDelString);
                closer();
            }
        }
        catch (Exception e)
        {
        }
    }

    // 判断数据库连接
    private synchronized boolean isDbNull()
    {
        // Returns true only when the helper yields no handle; once db is set, it returns false
        // without checking whether that handle is still open.
        if (db == null)
        {
            db = helper.getDatabase();
            if (db == null)
            {
                return true;
            }
        }
        return false;
    }

}
