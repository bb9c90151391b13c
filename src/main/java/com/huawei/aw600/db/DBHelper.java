/*
 * Opens one SQLite database per user, in a file named after the user id, and keeps one shared
 * helper that is rebuilt when the user id changes. Table classes get the helper through getInstant
 * and bracket their work with openDB and closeDB, which share one cached connection. onCreate
 * builds every table through TableUtils and onUpgrade adds columns for older schema versions.
 * release releases each table class's instance and then drops the shared helper.
 */
package com.huawei.aw600.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.aw600.db.abs.AlarmDB;
import com.huawei.aw600.db.abs.CheckAllDataDB;
import com.huawei.aw600.db.abs.DeviceDB;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.abs.MapInfoDB;
import com.huawei.aw600.db.abs.PointInfoDB;
import com.huawei.aw600.db.abs.SettingNoteDB;
import com.huawei.aw600.db.abs.SleepDayDB;
import com.huawei.aw600.db.abs.SleepInfoDB;
import com.huawei.aw600.db.abs.SleepMonthDB;
import com.huawei.aw600.db.abs.SportDayDB;
import com.huawei.aw600.db.abs.SportInfoDB;
import com.huawei.aw600.db.abs.SportMonthDB;
import com.huawei.aw600.db.abs.UVDB;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.gallavik.basecomm.util.LogUtils;

public class DBHelper extends SQLiteOpenHelper
{
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing files the next time a database
     * is opened.
     */
    public static int VERSION = 12;

    private static DBHelper instant = null;

    private SQLiteDatabase db;

    Context context;

    /**
     * Static, so it holds the id of the most recently built helper, which getInstant compares
     * against.
     */
    private static String userId;

    private DBHelper(Context context, String userId)
    {
        super(context, userId + ".db", null, VERSION);
        this.context = context;
        DBHelper.userId = userId;
    }

    /**
     * Replaces the shared instance whenever userid is not equal to the one stored.
     */
    public static synchronized DBHelper getInstant(Context context, String userid)
    {
        if (instant == null || !TextUtils.equals(userid, DBHelper.userId))
        {
            instant = new DBHelper(context, userid);
            LogUtils.e("DBHelper", "DBHelper——getInstant_context:" + context);
            LogUtils.e("DBHelper", "DBHelper——instant:" + instant);
        }

        return instant;
    }

    /**
     * Reopens on every call: an already open connection is closed first, so any SQLiteDatabase
     * returned earlier becomes unusable. The connection comes from the shared instance, which
     * after a user switch is the new user's helper. If opening throws, the cause is logged and
     * null is returned.
     */
    public synchronized SQLiteDatabase openDB()
    {
        try
        {
            if (instant != null)
            {
                if (db == null)
                {

                    db = instant.getWritableDatabase();
                }
                else
                {

                    db.close();
                    db = null;
                    db = instant.getWritableDatabase();
                }
            }
        }
        catch (Exception e)
        {
            Throwable t  = e.getCause();
            LogUtils.writeToSD("DBHelper", "0", null, "exception = " + t, 10000);
        }

        return db;
    }

    public synchronized void closeDB()
    {
        if (db != null)
        {
            // Cleared so the next openDB opens afresh instead of closing again.
            db.close();
            db = null;
        }
    }

    /**
     * Moves table aside as table_A so a table with the original name can be created again.
     */
    public void renameTable(SQLiteDatabase db, String table)
    {
        String TEMP_SQL_CREATE_TABLE_SUBSCRIBE = "alter table " + table + " rename to " + table
                + "_A";
        LogUtils.e("DBHelper", "renameTable:" + table + "_A");
        db.execSQL(TEMP_SQL_CREATE_TABLE_SUBSCRIBE);
        LogUtils.e("DBHelper", "renameTable:" + TEMP_SQL_CREATE_TABLE_SUBSCRIBE);
    }

    /**
     * Copies every row from table_A and appends '' as an extra last column, so table must have
     * exactly one column more than table_A, in the same order.
     */
    public void installnew(SQLiteDatabase db, String table)
    {
        String TEMP_SQL_CREATE_TABLE_SUBSCRIBE = "insert into  " + table + " select * ,'' from "
                + table + "_A";
        db.execSQL(TEMP_SQL_CREATE_TABLE_SUBSCRIBE);

    }

    /**
     * Drops the table_A copy; call only after its rows have been copied.
     */
    public void delteOldTable(SQLiteDatabase db, String table)
    {
        String TEMP_SQL_CREATE_TABLE_SUBSCRIBE = "delete table " + table + "_A";
        TEMP_SQL_CREATE_TABLE_SUBSCRIBE = "drop table " + table + "_A";
        db.execSQL(TEMP_SQL_CREATE_TABLE_SUBSCRIBE);
        LogUtils.e("DBHelper", "drop table:" + table + "_A");
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only for a new database file and builds the current schema directly, so the
        // onUpgrade steps are not applied to it.
        TableUtils.getInstance().CreatTables(db);
        LogUtils.e("DBHelper", "onCreate :" + VERSION);

    }

    // oldVersion 当前版本号 newVersion修改后版本号
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Steps are keyed on versions: a file at version 10 or lower gets the two sleep-day
        // columns, and any upgrade to 12 adds the checkall sport-type column; e.g. 10 to 12 runs
        // both, 11 to 12 only the second. ALTER TABLE ADD COLUMN fails if the column already
        // exists.
        LogUtils.writeToSD("DBHelper", "0", null, "oldVersion  =" + oldVersion
                + "  newVersion = " + newVersion, 10000);


        TableUtils tableUtils = TableUtils.getInstance();
        if (oldVersion <= 10)
        {
            if (true)
            {
                db.execSQL("ALTER TABLE " + tableUtils.TABLE_SLEEP_DAY + " ADD COLUMN "
                        + tableUtils.SLEEP_UPDARE_FROM_BT_FLAG + "  INT default 1;");

                db.execSQL("ALTER TABLE " + tableUtils.TABLE_SLEEP_DAY + " ADD COLUMN "
                        + tableUtils.SLEEP_AWAKE_TIME + "  INT ;");
            }

        }

        if (newVersion == 12)
        {

            if(true){

                db.execSQL("ALTER TABLE " + tableUtils.TABLE_CHECKALL + " ADD COLUMN "
                        + tableUtils.CHECKALL_SPORTTYPE + "  INT ;");

            }

        }

    }

    public void updateAllStaticTable(SQLiteDatabase db){
    }

    /**
     * Returns the shared helper without creating one, so it is null before the first getInstant
     * and after release.
     */
    public static DBHelper getReference()
    {
        return instant;
    }

    /**
     * Releases every table class's singleton, then clears the shared helper so the next getInstant
     * builds a new one even for the same user. An exception from any release is swallowed and the
     * remaining ones are skipped.
     */
    public void release(){
        try
        {
            AlarmDB.getInstance(context).release();
            CheckAllDataDB.getInstance(context).release();
            DeviceDB.getIntance(context).release();
            GoalStepDB.getIntance(context).release();
            MapInfoDB.getInstance(context).release();
            PointInfoDB.getInstance(context).release();
            SettingNoteDB.getIntance(context).release();
            SleepDayDB.getInstance(context).release();
            SleepInfoDB.getInstance(context).release();
            SleepMonthDB.getInsatance(context).release();
            SportDayDB.getInstance(context).release();
            SportInfoDB.getInstance(context).release();
            SportMonthDB.getInstance(context).release();
            UseInfoDB.getInstance(context).release();
            UVDB.getIntance(context).release();
        }
        catch (Exception e)
        {
        }

        instant = null;

    }


}
