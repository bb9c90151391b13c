/*
 * Stores alarm records in the alarm table and offers asynchronous insert, query, switch and delete
 * operations. Each listener-taking public method saves its listener in a field, submits a task to
 * the shared executor that calls a synchronized worker method, and posts the result to the handler
 * under a what code. The handler casts msg.obj and hands it to the saved listener. The workers
 * share the inherited db field, opening it through helper and closing it before they return, so
 * they are synchronized on this instance. getInstance hands out one instance until release clears
 * it.
 */
package com.huawei.aw600.db.abs;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.AwBaseDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.AlarmInfo;
import com.huawei.aw600.utils.SerializeUtil;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDB extends AwBaseDB {

    private static final String TAG = "AlarmDB";
    /**
     * Gates the debug logging in the worker methods; info logs outside these checks are written
     * regardless.
     */
    private boolean DEBUG = true;
    /**
     * Message what codes; each one selects in handleMessage which saved listener receives msg.obj,
     * so a code posted by a task must match the cast made there.
     */
    private final int INSET = 1;
    private final int SELECT = 2;
    private final int SELECT_list = 3;
    private final int INSET_INT = 4;
    private final int DELETE = 5;
    private final int DELETE_ALL = 6;
    /**
     * Each call that takes a listener overwrites the matching field, so a result is delivered to
     * whichever listener is stored when the message is handled, not necessarily the one passed
     * with that call.
     */
    private DBListener<Long> inListener;
    private DBListener<AlarmInfo> selectListener;
    private DBListener<List<AlarmInfo>> selectListenerSet;
    private DBListener<Integer> itListener;
    private DBListener<Integer> deleteListener;
    private DBListener<Integer> deleteAllListener;
    /**
     * Shared singleton; getInstance creates it lazily and release sets it back to null.
     */
    private static AlarmDB instance = null;
    List<AlarmInfo> mAlarmInfos;


    /**
     * Built with the no-argument Handler constructor, so it runs handleMessage on the looper of
     * the thread that creates this object; a null listener makes the result be dropped silently.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INSET:
                    if (inListener != null) {
                        inListener.restult((Long) msg.obj);
                    }
                    break;
                case SELECT:
                    if (selectListener != null) {
                        selectListener.restult((AlarmInfo) msg.obj);
                    }
                    break;
                case SELECT_list:
                    if (selectListenerSet != null) {
                        selectListenerSet.restult((List<AlarmInfo>) msg.obj);
                    }
                    break;
                case INSET_INT:
                    if (itListener != null) {
                        itListener.restult((Integer) msg.obj);
                    }
                    break;
                case DELETE:
                    if (deleteListener != null) {
                        deleteListener.restult((Integer) msg.obj);
                    }
                    break;
                case DELETE_ALL:
                    if (deleteAllListener != null) {
                        deleteAllListener.restult((Integer) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Synchronized on the class so two first callers cannot create two instances; later calls
     * ignore the context argument.
     */
    public static synchronized AlarmDB getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmDB(context);
        }
        return instance;
    }

    protected AlarmDB(Context context) {
        super(context);
        // Points every SQL statement built in this class at the alarm table.
        table = tableUtil.TABLE_ALARM;
    }


    /**
     * 插入闹钟，结果通过监听返回：成功为1，失败为-1
     *
     * @param alarmData
     */
    public void insertData(AlarmInfo alarmData, DBListener<Long> listener) {
        // Wraps the single alarm in a one-element list so it follows the same delete-then-insert
        // path as a batch.
        List<AlarmInfo> mAlarmInfos = new ArrayList<AlarmInfo>();
        mAlarmInfos.add(alarmData);
        insertDataSet(mAlarmInfos, listener);
    }

    /**
     * 插入闹钟集合，结果通过监听返回：成功为1，失败为-1
     *
     * @param alarmDatas
     */
    public void insertDataSet(List<AlarmInfo> alarmDatas, DBListener<Long> listener) {
        // The listener is stored before submission so the handler can find it when the INSET
        // message arrives.
        this.inListener = listener;
        this.mAlarmInfos = alarmDatas;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                // Calls the private synchronized overload; the boxed long (1 or -1) becomes
                // msg.obj and is cast back to Long in the handler.
                long up = insertDataSet(alarmDatas);
                Message msg = new Message();
                msg.what = INSET;
                msg.obj = up;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 插入闹钟集合，成功返回1，失败返回-1
     *
     * @param alarmDatas
     * @return long
     */
    private synchronized long insertDataSet(List<AlarmInfo> alarmDatas) {
        // Null helper, a null list or an empty list all return -1 before any database access.
        if (helper == null || alarmDatas == null || alarmDatas.size() == 0) {
            if (DEBUG) {
                LogUtils.e(TAG, "db handler is fail , maybe the instance or helper or alarmDatas is null");
            }
            return -1;
        }

        long l = -1;
        try {
            db = helper.openDB();
            if (db == null) {
                return -1;
            }
            // All deletes and inserts for the batch run in one transaction, committed only if
            // every statement completes without an exception.
            db.beginTransaction();
            for (AlarmInfo alarmData : alarmDatas) {
                // 先删除再插入
                StringBuilder sb = new StringBuilder();
                // Removes any row with the same alarm id, whatever its source, so each id appears
                // once after the insert; for id 3 this deletes every row whose alarm id column
                // equals 3.
                sb.append("delete from ").append(table).append(" where ").append(tableUtil.ALARM_ID).append("=").append(alarmData.getId());
                db.execSQL(sb.toString());
                ContentValues values = new ContentValues();
                // The inherited mac value is concatenated with an empty string, so a null mac is
                // stored as the text null.
                values.put(tableUtil.MAC, mac + "");
                values.put(tableUtil.ALARM_ID, alarmData.getId());
                values.put(tableUtil.TIME, alarmData.getUtcTime());
                values.put(tableUtil.ALARM_START_TIME_HOUR, alarmData.getHour());
                values.put(tableUtil.ALARM_START_TIME_MINUTE, alarmData.getMinute());
                values.put(tableUtil.ALARM_DAYS_OF_WEEK, alarmData.getDaysOfWeek());
                values.put(tableUtil.ALARM_SWITCH, alarmData.getAlarmSwitch());
                values.put(tableUtil.ALARM_INTELLIGENT_REMIND_SWITCH, alarmData.getIntelligentRemindSwitch());
                values.put(tableUtil.ALARM_INTERVAL_TIME, alarmData.getIntervalTime());
                values.put(tableUtil.ALARM_NOTIFICATION, alarmData.getNotification());
                values.put(tableUtil.ALARM_FROM_DEVICE, alarmData.getFromDevice());
                // The name is stored as a serialized blob; the query methods reverse this with
                // deserializeObject and a String cast.
                byte[] name = SerializeUtil.serializeObject(alarmData.getAlarmName());
                values.put(tableUtil.ALARM_NAME, name);
                // The row id returned by insert is only logged and does not change the overall
                // result.
                long uid = db.insert(table, null, values);
                if (DEBUG) {
                    LogUtils.i(TAG, "数据库插入闹钟时返回表时返回：" + uid);
                }
            }

            // Success closes the transaction and the database before reporting 1.
            db.setTransactionSuccessful();
            db.endTransaction();

            helper.closeDB();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            // Ends the transaction without marking it successful, so the work done so far is
            // rolled back.
            db.endTransaction();
            helper.closeDB();
        }
        return l;
    }

    /**
     * Looks up one alarm by id and source off the calling thread; the listener gets the AlarmInfo
     * or null.
     */
    public void queryData(final int id, final byte fromDevice, DBListener<AlarmInfo> listener) {
        this.selectListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                AlarmInfo up = queryData(id, fromDevice);
                Message msg = new Message();
                msg.what = SELECT;
                msg.obj = up;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns the first row matching both id and source, or null when none match, the database
     * cannot be opened or an exception occurs.
     */
    private synchronized AlarmInfo queryData(int id, byte fromDevice) {

        AlarmInfo alarmData = null;
        try {
            db = helper.openDB();
            if (db == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Both numbers are appended as decimal text; id 3 with source 1 yields a WHERE clause
            // requiring the id column to be 3 and the source column to be 1.
            sb.append("SELECT * FROM ").append(table).append(" WHERE ")
                    .append(tableUtil.ALARM_ID).append("=").append(id)
                    .append(" AND ").append(tableUtil.ALARM_FROM_DEVICE)
                    .append("=").append(fromDevice);
            Cursor c = db.rawQuery(sb.toString(), null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                alarmData = new AlarmInfo();
                alarmData.setUtcTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
                // Integer columns are narrowed to byte, so a stored value above 127 wraps, for
                // example 200 becomes -56.
                alarmData.setId((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_ID)));
                alarmData.setHour((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_START_TIME_HOUR)));
                alarmData.setMinute((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_START_TIME_MINUTE)));
                alarmData.setDaysOfWeek((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_DAYS_OF_WEEK)));
                alarmData.setIntervalTime(c.getInt(c.getColumnIndex(tableUtil.ALARM_INTERVAL_TIME)));
                alarmData.setNotification(c.getString(c.getColumnIndex(tableUtil.ALARM_NOTIFICATION)));
                alarmData.setFromDevice((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_FROM_DEVICE)));
                alarmData.setAlarmSwitch((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_SWITCH)));
                alarmData.setIntelligentRemindSwitch((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_INTELLIGENT_REMIND_SWITCH)));
                // A null blob or a null deserialized value leaves the alarm name as the AlarmInfo
                // default.
                byte[] name = c.getBlob(c.getColumnIndex(tableUtil.ALARM_NAME));
                if (name != null) {
                    String deserializeObjectName = (String) SerializeUtil.deserializeObject(name);
                    if (deserializeObjectName != null) {
                        alarmData.setAlarmName(deserializeObjectName);
                    }
                }
                if (DEBUG) {
                    LogUtils.i(TAG, "从数据库获取到指定的闹钟数据");
                }

                c.close();
                helper.closeDB();
                return alarmData;
            } else if (c != null) {
                c.close();
                LogUtils.i(TAG, "数据库木有闹钟数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.closeDB();
        return null;
    }

    /**
     * Loads every alarm row off the calling thread; the listener gets a list or null.
     */
    public void queryAllDatas(DBListener<List<AlarmInfo>> listener) {
        this.selectListenerSet = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                List<AlarmInfo> up = queryAllDatas();
                Message msg = new Message();
                msg.what = SELECT_list;
                msg.obj = up;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 查询所有闹钟数据
     */
    private synchronized List<AlarmInfo> queryAllDatas() {
        // Stays null when the table is empty, so callers receive null rather than an empty list.
        List<AlarmInfo> alarmDatas = null;
        try {
            db = helper.openDB();
            if (db == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append(table);
            Cursor c = db.rawQuery(sb.toString(), null);
            // The list is sized from the row count, and the loop reads each row with the same
            // column mapping as queryData.
            if (c != null && c.getCount() != 0) {
                alarmDatas = new ArrayList<AlarmInfo>(c.getCount());
                while (c.moveToNext()) {
                    AlarmInfo alarmData = new AlarmInfo();
                    alarmData.setUtcTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
                    alarmData.setId((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_ID)));
                    alarmData.setHour((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_START_TIME_HOUR)));
                    alarmData.setMinute((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_START_TIME_MINUTE)));
                    alarmData.setDaysOfWeek((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_DAYS_OF_WEEK)));
                    alarmData.setIntervalTime(c.getInt(c.getColumnIndex(tableUtil.ALARM_INTERVAL_TIME)));
                    alarmData.setNotification(c.getString(c.getColumnIndex(tableUtil.ALARM_NOTIFICATION)));
                    alarmData.setFromDevice((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_FROM_DEVICE)));
                    alarmData.setAlarmSwitch((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_SWITCH)));
                    alarmData.setIntelligentRemindSwitch((byte) c.getInt(c.getColumnIndex(tableUtil.ALARM_INTELLIGENT_REMIND_SWITCH)));
                    byte[] name = c.getBlob(c.getColumnIndex(tableUtil.ALARM_NAME));
                    if (name != null) {
                        String deserializeObjectName = (String) SerializeUtil.deserializeObject(name);
                        if (deserializeObjectName != null) {
                            alarmData.setAlarmName(deserializeObjectName);
                        }
                    }
                    alarmDatas.add(alarmData);
                }
                if (DEBUG) {
                    LogUtils.i(TAG, "从数据库获取到所有的闹钟数据");
                }
                c.close();
                helper.closeDB();
                return alarmDatas;
            } else if (c != null) {
                c.close();
                LogUtils.i(TAG, "数据库木有闹钟数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an empty table, a null cursor, or after an exception, so the database is
        // closed in all of those cases.
        helper.closeDB();
        return null;
    }

    /**
     * 修改指定id的闹钟的开关. alarmId = 对应的闹钟的id. 1=闹钟打开，0=闹钟关闭
     *
     * @param alarmId
     * @param switcher
     */
    public void setSwitch(final int alarmId, final int switcher, DBListener<Integer> listener) {
        // Unlike the other async methods, the worker called here is public and can also be used
        // synchronously.
        itListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                int up = setSwitch(alarmId, switcher);
                Message msg = new Message();
                msg.what = INSET_INT;
                msg.obj = up;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets the switch column for every row with alarmId; returns 1 on success, -1 with no helper,
     * -2 if the database cannot be opened, -3 if no row has the id, -4 on an exception.
     */
    public synchronized int setSwitch(final int alarmId, final int switcher) {
        if (helper == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "db handler is fail , helper is null");
            }
            return -1;
        }
        // Starts at 1 and is overwritten only on a failure path, so reaching the end unchanged
        // means the update ran.
        int errorCode = 1;
        Cursor cursor = null;
        boolean inTransaction = false;
        try {
            db = helper.openDB();
            if (db == null) {
                errorCode = -2;
                LogUtils.d(TAG, "setSwitch failed, errorCode:" + errorCode);
                return errorCode;
            }
            db.beginTransaction();// 开启事务
            inTransaction = true;
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(table).append(" where ").append(tableUtil.ALARM_ID).append("=").append(alarmId);
            cursor = db.rawQuery(sb.toString(), null);
            // A missing row still leads to the commit below; the transaction just contains no
            // update and -3 is returned.
            if (cursor == null || cursor.getCount() == 0) {
                errorCode = -3;
                if (cursor != null) {
                    cursor.close();
                }
                LogUtils.d(TAG, "setSwitch failed, errorCode:" + errorCode);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                StringBuilder sb2 = new StringBuilder();
                // For alarmId 2 and switcher 0 this sets the switch column to 0 where the alarm id
                // is 2, across all sources.
                sb2.append("update ").append(table).append(" set ").append(tableUtil.ALARM_SWITCH).append("=").append(switcher).append(" where ").append(tableUtil.ALARM_ID).append("=")
                        .append(alarmId);
                db.execSQL(sb2.toString());
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            inTransaction = false;
            helper.closeDB();
            return errorCode;
        } catch (Exception e) {
            LogUtils.d(TAG, "setSwitch failed");
            e.printStackTrace();
            errorCode = -4;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // inTransaction guards against calling endTransaction when the exception came before
            // beginTransaction, as in a failing openDB.
            if (inTransaction && db.inTransaction()) {
                db.endTransaction();
            }
            helper.closeDB();
            return errorCode;
        }
    }

    /**
     * 删除指定id和来源的闹钟数据，删除后通过监听返回该id
     */
    public synchronized void deleteAlarm(int id, byte fromDevice, DBListener<Integer> listener) {
        // Removes the alarm matching both id and source off the calling thread, then reports the
        // id.
        deleteListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                delete(id, fromDevice);
                Message msg = new Message();
                msg.what = DELETE;
                // The id is sent whether or not a row was deleted, since delete returns nothing
                // and catches its own exceptions.
                msg.obj = id;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除数据库表的所有数据
     */
    public synchronized void deleteAllAlarm(DBListener<Integer> listener) {
        // Empties the alarm table off the calling thread and then reports 0 to the listener in
        // every case.
        deleteAllListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {
                deleteAll();
                Message msg = new Message();
                msg.what = DELETE_ALL;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs one unconditional delete on the alarm table, leaving other tables untouched; exceptions
     * are logged and the database is closed.
     */
    @Override
    public synchronized void deleteAll() {
        try {
            db = helper.openDB();
            if (db != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("delete from ").append(table);
                db.execSQL(sb.toString());
                helper.closeDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.closeDB();
        }

    }

    public synchronized void delete(int id, byte fromDevice) {
        try {
            db = helper.openDB();
            if (db != null) {
                StringBuilder sb = new StringBuilder();
                // Requires both id and source to match, unlike the insert path, which deletes by
                // id alone.
                sb.append("delete from ").append(table).append(" where ").append(tableUtil.ALARM_ID).append("=").append(id).append(" AND ").append(tableUtil.ALARM_FROM_DEVICE).append("=").append(fromDevice);

                db.execSQL(sb.toString());
                helper.closeDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.closeDB();
        }

    }

    /**
     * Only clears the singleton field; the next getInstance builds a fresh object with its own
     * handler and listener fields.
     */
    public void release() {
        instance = null;
    }

}
