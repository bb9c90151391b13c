/*
 * Base for table-access classes: each instance reads the current user id from shared preferences
 * and obtains the per-user DBHelper, so subclasses for one user work on the same database file.
 * Subclasses set the table name and share the static TableUtils and mac fields.
 */
package com.huawei.aw600.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

public class AwBaseDB
{
    private static final String TAG = "AbsBaseDB";

    protected String table;

    protected Context mContext;

    protected DBHelper helper;

    protected SQLiteDatabase db;

    protected String userId;

    protected int listSize = 480;

    protected static TableUtils tableUtil;

    protected static String mac = null;

    protected AwBaseDB(Context mContext)
    {
        this.mContext = mContext;
        tableUtil = TableUtils.getInstance();
        userId = SharedPreferencesUtils.getSharedStringData(mContext,
                SharedPreferencesUtils.USERID);
        // With no stored user id a temporary id is used and saved, so later instances open the
        // same temporary database.
        if (userId == null || userId.equals(""))
        {
            userId = SharedPreferencesUtils.TMEP_USERID;
            SharedPreferencesUtils.setSharedStringData(mContext, SharedPreferencesUtils.USERID,
                    userId);

        }
        // Static, so constructing any subclass clears the value for all of them.
        mac = "";

        if (userId != null && !userId.equals(""))
        {
            helper = DBHelper.getInstant(mContext, userId);

        }
        else
        {
            LogUtils.e(TAG,
                    "user db create fail,the user id is null");
        }

    }

    public static String getMac()
    {
        return mac;
    }

    /**
     * Drops a subclass's shared instance; subclasses that keep one override this.
     */
    public void release()
    {
    }

    /**
     * Deletes every row but keeps the table; table must be set by the subclass because it goes
     * straight into the SQL. The connection is closed afterwards on success and on error, which
     * also closes any handle obtained earlier from openDB.
     */
    public synchronized void deleteAll()
    {
        try
        {
            db = helper.openDB();
            if (db != null)
            {

                StringBuilder where = new StringBuilder();
                where.append("delete from ").append(table);

                db.execSQL(where.toString());
                helper.closeDB();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            helper.closeDB();
        }

    }
}
