/*
 * Opens the app's sensor database through SQLiteOpenHelper and shares one process-wide instance
 * from getInstance. getDatabase hands out one writable handle kept in a static field and reuses it
 * while it stays open. closeDatabase closes that handle and clears the field, so the next
 * getDatabase call reopens it. onCreate builds the single sensor table when the database file is
 * first created.
 */
package com.huawei.aw600.test.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

    private static final String TAG = "DBHelper".toString();

    /**
     * Read only once, when the constructor passes it to the superclass, so changing it after the
     * first getInstance call does not affect the open helper.
     */
    public static int VERSION = 1;

    private static String DB_NAME = "Sensor.db";

    /**
     * Shared by getDatabase and closeDatabase, which are both synchronized on the single instance,
     * so one thread at a time checks and updates this field.
     */
    static SQLiteDatabase db;

    private static Context mContext;

    public static String TABLE_SENSOR = "sensor";

    public static String SENSOR_DATE = "_date";

    public static String SENSOR_UTC = "_utc";

    public static String SENSOR_X = "_x";

    public static String SENSOR_Y = "_y";

    public static String SENSOR_Z = "_z";

    public static String SENSOR_INDEX = "_index";

    private static volatile DBHelper instance;

    /**
     * Lazy singleton with double-checked locking. Only the Context from the first call is kept,
     * and later calls ignore their argument. instance is volatile, so no thread sees it before it
     * is fully built.
     */
    public static DBHelper getInstance( Context context )
    {
        if (instance == null)
        {
            synchronized (DBHelper.class)
            {
                if (instance == null)
                {
                    mContext = context;
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    private DBHelper( Context context )
    {
        super(context, DB_NAME, null, VERSION);
    }

    public synchronized SQLiteDatabase getDatabase()
    {
        if (db != null && db.isOpen())
        {
            return db;
        }

        db = getWritableDatabase();
        return db;
    }

    public synchronized void closeDatabase()
    {
        if (db != null && db.isOpen())
        {
            // If this thread holds the handle's lock, as inside a transaction, the handle stays
            // open and the field is kept, so the work in progress is not cut off.
            if (!db.isDbLockedByCurrentThread())
            {
                db.close();
                db = null;
            }
            else
            {
                return;
            }
        }
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        final StringBuilder sb = new StringBuilder();
        // No primary key is declared, so rows get SQLite's implicit rowid, and SQLite does not
        // enforce the 17 in VARCHAR(17).
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SENSOR).append("(").append(SENSOR_X).append(" INT, ")
                .append(SENSOR_Y).append(" INT, ").append(SENSOR_Z).append(" INT, ").append(SENSOR_INDEX).append(" INT, ")
                .append(SENSOR_UTC).append(" LONG, ").append(SENSOR_DATE)
                .append(" VARCHAR(17)); ");
        String sql1 = sb.toString();
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {

    }

}
