/*
 * Stores and summarises sleep records in one SQLite table through a single shared instance.
 * insertListData writes a batch inside one transaction: ordinary records replace any row with the
 * same time, awake records (type 3) are saved as light sleep (type 2) only where no row already
 * holds their time, and type 4 records erase stored rows in the 110 minutes up to their time. It
 * returns the day-start times the batch touched. The query methods read rows back as SleepInfo
 * objects, and the getSleepdayData overloads fold a time-sorted list into a SleepDayInfo of sleep
 * counts, wake gaps and first and last times.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every method that touches the table reassigns the inherited db field, so the synchronized
 * methods serialize on this one instance; deleteSleepDataByTime, the list overload of
 * getSleepdayData and release are not synchronized.
 */
public class SleepInfoDB extends AwSingleDB<SleepInfo> {

    private static final String tag = "SleepDB";
    int AWAKE_MAX_TIME = 20; // 睡眠中唤醒最大时间，分钟为单位
    /**
     * Seconds per minute; together with AWAKE_MAX_TIME it caps a wake gap at 20 × 60 = 1200
     * seconds.
     */
    int MINUTER_SECONDES = 60;
    private static SleepInfoDB instance;

    /**
     * Lazily creates the single instance on first call; later calls return it and ignore their
     * context until release clears it.
     */
    public static synchronized SleepInfoDB getInstance(Context context) {
        if (instance == null) {
            instance = new SleepInfoDB(context);
        }
        return instance;
    }

    protected SleepInfoDB(Context context) {
        super(context);
        // All deletes and inserts in this class target the sleep table through the inherited table
        // field.
        table = tableUtil.T_SLEEPINFO;
    }

    /**
     * Runs in three passes inside one transaction: ordinary records are written at once, awake
     * records are written after them, and the type 4 deletions run last so they also remove rows
     * written earlier in the same batch. The returned set holds the start-of-day times (seconds)
     * of every date a record fell on, plus the day before each.
     */
    public synchronized Set<Long> insertListData(List<SleepInfo> infos, boolean isFromServer) {
        Set<Long> hasDataSet = new HashSet<Long>();
        List<Integer> yTimes = new ArrayList<Integer>();// 获取y型睡眠的时间
        db = helper.openDB();
        if (db != null && infos != null) {
            try {
                db.beginTransaction();
                // Awake records are held back until all ordinary records are stored, so the later
                // time lookup sees this batch's rows too.
                List<SleepInfo> awakeList = new ArrayList<SleepInfo>();// 唤醒数据
                for (SleepInfo info : infos) {
                    if (info != null) {
                        // A type 4 record is never stored; only its time is kept for the deletion
                        // pass.
                        if (info.getSleepType() == 4) { // 4为y型睡眠值需要删除
                            yTimes.add(info.getTime());
                            continue;
                        }
                        // 唤醒数据最后处理
                        if (info.getSleepType() == 3) {
                            // 获取某一条睡眠信息的日期
                            String date = DateConvertUtils.convertUTCToUser(info.getTime() * 1000L + 4 * 3600 * 1000,
                                    "yyyyMMdd");
                            // The date key is the record time shifted forward four hours,
                            // formatted as yyyyMMdd and converted back to seconds. When the
                            // conversion reads that shifted instant as a local calendar date, a
                            // record from 20:00 onward is counted on the following date.
                            long tempTime = DateConvertUtils.convertUserToUTCMill(date, "yyyyMMdd") / 1000;
                            // Both the record's date and the previous date are marked, since a
                            // night's data spans two calendar days.
                            if (!hasDataSet.contains(tempTime))
                                hasDataSet.add(tempTime);
                            if (!hasDataSet.contains(tempTime - (24 * 3600)))
                                hasDataSet.add(tempTime - (24 * 3600));
                            awakeList.add(info);
                        } else {
                            // Deleting any row with the same time before inserting makes a
                            // repeated time overwrite rather than duplicate.
                            db.delete(table, tableUtil.TIME + " =? ",
                                    new String[] {info.getTime() + ""});
                            // 获取某一条睡眠信息的日期
                            String date = DateConvertUtils.convertUTCToUser(info.getTime() * 1000L + 4 * 3600 * 1000,
                                    "yyyyMMdd");
                            long tempTime = DateConvertUtils.convertUserToUTCMill(date, "yyyyMMdd") / 1000;
                            if (!hasDataSet.contains(tempTime))
                                hasDataSet.add(tempTime);
                            if (!hasDataSet.contains(tempTime - (24 * 3600)))
                                hasDataSet.add(tempTime - (24 * 3600));
                            // MAC, time, type and value are stored; records from the server are
                            // marked uploaded (0), local ones pending upload (1).
                            ContentValues values = new ContentValues();
                            values.put(tableUtil.MAC, info.getBtMAC());
                            values.put(tableUtil.TIME, info.getTime());
                            values.put(tableUtil.SLEEP_TYPE, info.getSleepType());
                            values.put(tableUtil.SLEEP_VALUE, info.getSleepValue());
                            // 1表示没有上传
                            values.put(tableUtil.UPLOAD_FLAG, isFromServer ? 0 : 1);
                            db.insert(table, null, values);
                        }
                    }
                }
                if (awakeList != null && awakeList.size() > 0) {
                    // Looks up every stored time within the marked date range, using this same
                    // open transaction. A null result means no stored times, so every awake record
                    // is then written.
                    List<Integer> mClocks = rawQueryStepAllTime(db, hasDataSet);
                    for (SleepInfo awakeInfo : awakeList) {
                        int time = awakeInfo.getTime();
                        // 该时刻没有已存的数据时，唤醒数据按浅睡存入
                        if (mClocks == null && awakeInfo.getSleepType() == 3
                                || (mClocks != null && !mClocks.contains(time) && (awakeInfo.getSleepType() == 3))) {

                            // An awake record reaches this point only when no stored row has its
                            // time; it is then stored with type 2 in place of 3.
                            db.delete(table, tableUtil.TIME + " =? ",
                                    new String[] {awakeInfo.getTime() + ""});
                            String date = DateConvertUtils.convertUTCToUser(awakeInfo.getTime() * 1000L + 4 * 3600 * 1000,
                                    "yyyyMMdd");
                            long tempTime = DateConvertUtils.convertUserToUTCMill(date, "yyyyMMdd") / 1000;
                            // Unlike the other passes, only the record's own date is added here,
                            // not the day before.
                            if (!hasDataSet.contains(tempTime))
                                hasDataSet.add(tempTime);
                            ContentValues values = new ContentValues();
                            values.put(tableUtil.MAC, awakeInfo.getBtMAC());
                            values.put(tableUtil.TIME, awakeInfo.getTime());
                            values.put(tableUtil.SLEEP_TYPE, 2);
                            values.put(tableUtil.SLEEP_VALUE, awakeInfo.getSleepValue());
                            // 1表示没有上传
                            values.put(tableUtil.UPLOAD_FLAG, isFromServer ? 0 : 1);
                            db.insert(table, null, values);

                        }
                    }
                }

                /**
                 * 删除y型睡眠之前一段时间内的睡眠数据
                 * **/
                if (yTimes != null && yTimes.size() > 0) {
                    for (int j = 0; j < yTimes.size(); j++) {
                        int endTime = yTimes.get(j);
                        // The window is 5400 + 1200 = 6600 seconds, 110 minutes, inclusive at both
                        // ends. For a type 4 record at 36000, rows timed 29400 through 36000 are
                        // deleted.
                        int startTime = yTimes.get(j) - (5400 + 20 * 60);// 删除y型睡眠前(5400 + 20 * 60)秒内的数据
                        int upCount = db.delete(table, tableUtil.TIME + ">=? and " + tableUtil.TIME + "<=?",
                                new String[] {startTime + "", endTime + ""});
                        LogUtils.writeToSD("db_sleep", "0", null, " sleep y up id = " + upCount + " startTime = " + startTime + " endTime = "
                                + endTime, 10000);
                        // 把修改过的日期放入集合中
                        String date = DateConvertUtils.convertUTCToUser(endTime * 1000L + 4 * 3600 * 1000, "yyyyMMdd");
                        long tempTime = DateConvertUtils.convertUserToUTCMill(date, "yyyyMMdd") / 1000;
                        if (!hasDataSet.contains(tempTime))
                            hasDataSet.add(tempTime);
                        if (!hasDataSet.contains(tempTime - (24 * 3600)))
                            hasDataSet.add(tempTime - (24 * 3600));
                    }
                }
                // Only reached when no step threw; without it endTransaction rolls back every
                // insert and delete of the batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // After a failure the transaction is rolled back, yet the dates gathered so far
                // are still returned to the caller.
                e.printStackTrace();
                LogUtils.e(tag, "SportDayDB——insertData" + "-Exception: insert failed");
            } finally {
                db.endTransaction();
                helper.closeDB();
            }
        } else {
            LogUtils.e(tag, "SportDayDB——insertData" + ":数据库打开失败！");
        }
        // Empty when the database could not be opened or infos is null.
        return hasDataSet;
    }

    /***
     * 获取指定日期范围内已存的所有睡眠数据时刻
     */
    private List<Integer> rawQueryStepAllTime(SQLiteDatabase db, Set<Long> hasDataSet) {
        // Returns null for an empty set; the caller reads null as no stored times.
        if (hasDataSet == null || hasDataSet.size() == 0) {
            return null;
        }
        List<Integer> timeList = new ArrayList<Integer>();
        long minTime = 0;
        long maxTime = 0;
        // Finds the smallest and largest day-start in the set; the first element seeds both
        // values.
        for (long mTime : hasDataSet) {
            if (minTime == 0 && maxTime == 0) {
                minTime = mTime;
                maxTime = mTime;
            } else {
                if (minTime > mTime) {
                    minTime = mTime;
                }
                if (maxTime < mTime) {
                    maxTime = mTime;
                }
            }
        }

        // The range is half-open, from the earliest day-start up to the end of the latest day. For
        // a set of {D − 86400, D} it reads times from D − 86400 up to but excluding D + 86400.
        if (minTime != 0 && maxTime != 0) {
            // 0点的情况应该为0时刻，到第二天的0时刻，左闭右开
            StringBuffer bf = new StringBuffer();
            bf.append("select * from ").append(tableUtil.T_SLEEPINFO).append(" where ").append(tableUtil.TIME).append(" >= "
                    + minTime + " and ").append(tableUtil.TIME).append(" < " + (maxTime + 24 * 3600));
            Cursor c = null;
            try {
                c = db.rawQuery(bf.toString(), null);
                // Null is returned alike for no rows, a query failure and an empty result, so none
                // of them can be told apart by the caller.
                if (c == null || c.getCount() <= 0) {
                    LogUtils.d(tag, "rawQueryStepAllTime: the db getCount is null");
                    return null;
                } else {
                    while (c.moveToNext()) {
                        int mClock = c.getInt(c.getColumnIndex(tableUtil.TIME));
                        timeList.add(mClock);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (timeList == null || timeList.size() == 0) {
            return null;
        }
        return timeList;
    }

    /**
     * 查询未上传的睡眠的信息
     * 
     * @return 未上传的睡眠数据
     */
    public synchronized List<SleepInfo> selectSleepDataIsUpdload() {

        // Upload flag 1 marks rows not yet uploaded; the result is ordered by time, oldest first.
        String sql = "select * from " + tableUtil.T_SLEEPINFO +
                " where " + tableUtil.UPLOAD_FLAG + " = 1 ORDER BY " + tableUtil.TIME;
        return selecetSleepList(sql);
    }
    /**
     * 查询睡眠的信息
     * 
     * @return 所有睡眠数据
     */
    public synchronized List<SleepInfo> selecetSleepList() {

        // Reads every row without an order clause.
        String sql = "select * from " + tableUtil.T_SLEEPINFO;
        return selecetSleepList(sql);
    }
      /**
       * Shared reader for both public list queries. Only type, time and upload flag are copied
       * into each SleepInfo; MAC and sleep value are not read. It never returns null: an unopened
       * database, no rows or an exception all give an empty list.
       */
      private synchronized List<SleepInfo> selecetSleepList(String sql) {
        List<SleepInfo> list = new ArrayList<SleepInfo>();
        Cursor c = null;
        db = helper.openDB();
        if (db == null) {

            LogUtils.d(tag, "selecetSleepList:数据库打开失败！");
        } else {
            try {
              
                c = db.rawQuery(sql, null);
                // The database is closed in each branch here and in the catch, not in finally, so
                // every exit closes it once.
                if (c == null || c.getCount() <= 0) {
                    LogUtils.d(tag, "selecetSleepList-db.rawQuery:查询失败！c：" + c);
                    helper.closeDB();
                } else {
                    while (c.moveToNext()) {
                        SleepInfo info = new SleepInfo();
                        info.setSleepType(c.getInt(c.getColumnIndex(tableUtil.SLEEP_TYPE)));
                        info.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
                        // A stored 0 (uploaded) is read as true.
                        info.setIsisUpload(c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 0 ? true
                                : false);

                        list.add(info);

                    }
                    helper.closeDB();
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.closeDB();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }

    /**
     * 计算睡眠总的信息
     * 先将数据按时间先后排序，再做处理
     * 
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @return SleepDayInfo
     */
    public synchronized SleepDayInfo getSleepdayData(int startTime, int endTime) {
        // Loads rows with times in [startTime, endTime), sorts them, and summarises them. Each
        // type 1 row adds one to the deep count and each type 2 row one to the light count; other
        // types add to neither.
        int deepDuration = 0;// 深睡时间
        int lightDuration = 0;// 浅睡时间
        int awakeDuration = 0;// 唤醒次数
        int awakeTime = 0;// 唤醒时间
        SleepDayInfo sleepDayInfo = null;
        List<SleepInfo> listInfos = selectSleepday(startTime, endTime);

        if (listInfos != null && listInfos.size() > 0) {
            if (listInfos.size() > 1) {
                // Sorting by time is needed because wake gaps compare neighbouring rows and the
                // first and last rows give the fall-asleep and get-up times.
                Collections.sort(listInfos, new Comparator<SleepInfo>() {

                    @Override
                    public int compare(SleepInfo lhs, SleepInfo rhs) {
                        return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ? -1 : 0);
                    }
                });
            }
            if (listInfos != null && listInfos.size() > 0) {

                int dataSize = listInfos.size();
                for (int i = 0; i < dataSize; i++) {
                    int dataType = listInfos.get(i).getSleepType();
                    if (dataType == 1) { // 深睡
                        deepDuration++;
                    } else if (dataType == 2) {// 浅睡
                        lightDuration++;
                    }
                    // A gap between neighbours counts as a wake only when it is above 60 and at
                    // most 1200 seconds. Rows at 1000 and 1300 give a gap of 300, so the wake
                    // count rises by one and the wake time by 300 / 60 − 1 = 4 minutes. A gap of
                    // exactly 60 or of 1260 adds nothing.
                    if (i < dataSize - 1) {
                        int right = listInfos.get(i + 1).getTime();
                        int left = listInfos.get(i).getTime();
                        // 两条数据间隔大于1分钟且不超过AWAKE_MAX_TIME分钟，视为一次唤醒
                        if (right - left > MINUTER_SECONDES && right - left <= (AWAKE_MAX_TIME * MINUTER_SECONDES)) {
                            awakeDuration++;
                            // 唤醒时间，以分钟计
                            awakeTime = awakeTime + (right - left) / 60 - 1;
                        }
                    }
                }
                // The sleep total is the count of deep plus light rows, not a span of time.
                int daySleeps = deepDuration + lightDuration;
                int fallAsleepTime = listInfos.get(0).getTime();
                int getUpTime = listInfos.get(listInfos.size() - 1).getTime();
                sleepDayInfo = new SleepDayInfo();
                sleepDayInfo.setLightDuration(lightDuration);
                sleepDayInfo.setAwakeDuration(awakeDuration);// 醒来次数
                sleepDayInfo.setAwakeTime(awakeTime);// 醒来时间
                sleepDayInfo.setDeepDuration(deepDuration);
                sleepDayInfo.setFallAsleepTime(fallAsleepTime);// 入睡时间
                sleepDayInfo.setDaySleeps(daySleeps);// 睡眠时间：深睡时间+浅睡时间
                sleepDayInfo.setListInfos(listInfos);
                sleepDayInfo.setGetUpTime(getUpTime);// 实际起床时间
                
                // 设置日期：yyyyMMdd
                sleepDayInfo.setTime(Integer.valueOf(DateConvertUtils.convertUTCToUser(endTime * 1000L, "yyyyMMdd")));

            }
        }else{
            // With no rows an empty summary is still returned, carrying only the date taken from
            // endTime and a sleep total of 0.
            sleepDayInfo = new SleepDayInfo();
            
            // 设置日期：yyyyMMdd
            sleepDayInfo.setTime(Integer.valueOf(DateConvertUtils.convertUTCToUser(endTime * 1000L, "yyyyMMdd")));
            sleepDayInfo.setDaySleeps(0);
            
        }
        return sleepDayInfo;
    }

    /**
     * Summarises a list supplied by the caller with the same rules as the range overload, but sets
     * the given time as the date field. Unlike that overload it returns null for a null or empty
     * list.
     */
    public SleepDayInfo getSleepdayData(List<SleepInfo> listInfos, int time) {
        int deepDuration = 0;// 深睡时间
        int lightDuration = 0;// 浅睡时间
        int awakeDuration = 0;// 唤醒次数
        int awakeTime = 0;// 唤醒时间
        SleepDayInfo sleepDayInfo = null;
        if (listInfos != null && listInfos.size() > 0) {
            if (listInfos.size() > 1) {
                // Sorts the caller's list in place, so the caller sees its order changed and the
                // summary keeps a reference to that same list.
                Collections.sort(listInfos, new Comparator<SleepInfo>() {

                    @Override
                    public int compare(SleepInfo lhs, SleepInfo rhs) {
                        return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ? -1 : 0);
                    }
                });
            }
            if (listInfos != null && listInfos.size() > 0) {

                int dataSize = listInfos.size();
                for (int i = 0; i < dataSize; i++) {
                    int dataType = listInfos.get(i).getSleepType();
                    if (dataType == 1) { // 深睡
                        deepDuration++;
                    } else if (dataType == 2) {// 浅睡
                        lightDuration++;
                    }
                    if (i < dataSize - 1) {
                        int right = listInfos.get(i + 1).getTime();
                        int left = listInfos.get(i).getTime();
                        // 两条数据间隔大于1分钟且不超过AWAKE_MAX_TIME分钟，视为一次唤醒
                        if (right - left > MINUTER_SECONDES && right - left <= (AWAKE_MAX_TIME * MINUTER_SECONDES)) {
                            awakeDuration++;
                            // 唤醒时间，以分钟计
                            awakeTime = awakeTime + (right - left) / 60 - 1;
                        }
                    }
                }
                int daySleeps = deepDuration + lightDuration;
                int fallAsleepTime = listInfos.get(0).getTime();
                int getUpTime = listInfos.get(listInfos.size() - 1).getTime();
                sleepDayInfo = new SleepDayInfo();
                sleepDayInfo.setLightDuration(lightDuration);
                sleepDayInfo.setAwakeDuration(awakeDuration);// 醒来次数
                sleepDayInfo.setAwakeTime(awakeTime);// 醒来时间
                sleepDayInfo.setDeepDuration(deepDuration);
                sleepDayInfo.setFallAsleepTime(fallAsleepTime);// 入睡时间
                sleepDayInfo.setDaySleeps(daySleeps);// 睡眠时间：深睡时间+浅睡时间
                sleepDayInfo.setListInfos(listInfos);
                sleepDayInfo.setGetUpTime(getUpTime);// 实际起床时间
                sleepDayInfo.setTime(time);
            }
        }
        return sleepDayInfo;
    }

    /**
     * 根据时间删除睡眠数据
     * 
     */
    public void deleteSleepDataByTime(int time) {
        // Removes every row whose time equals the given value; nothing happens if the database
        // cannot be opened.
        db = helper.openDB();
        if (db != null) {
            db.delete(table, tableUtil.TIME + " =? ", new String[] {time + ""});
            helper.closeDB();
        }
    }

    /**
     * 查询时间段内睡眠的信息
     * 
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @return List<SleepInfo>
     */

    public synchronized List<SleepInfo> selectSleepday(int startTime, int endTime) {
        // Returns rows timed from startTime up to but excluding endTime. Unlike selecetSleepList,
        // it returns null, not an empty list, when there are no rows, the database cannot be
        // opened or the query fails.
        List<SleepInfo> list = null;
        db = helper.openDB();
        if (db == null) {
            LogUtils.d(tag, "selectSleepday:数据库打开失败！！");
        } else {
            StringBuffer bf = new StringBuffer();
            // The bounds are appended straight into the SQL text as integers, with no bound
            // arguments.
            bf.append("select * from ").append(tableUtil.T_SLEEPINFO).append(" where ").append(tableUtil.TIME).append(" >= "
                    + startTime + " and ").append(tableUtil.TIME).append(" < " + endTime);
            Cursor c = null;
            try {
                c = db.rawQuery(bf.toString(), null);
                // As in the shared reader, the database is closed in each branch and in the catch
                // rather than in finally.
                if (c == null || c.getCount() <= 0) {
                    LogUtils.d(tag, "selectSleepday:数据库没有数据！！");
                    helper.closeDB();
                } else {
                    list = new ArrayList<SleepInfo>();
                    while (c.moveToNext()) {
                        SleepInfo info = new SleepInfo();
                        info.setSleepType(c.getInt(c.getColumnIndex(tableUtil.SLEEP_TYPE)));
                        info.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
                        info.setIsisUpload(c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 0 ? true
                                : false);
                        list.add(info);

                    }
                    helper.closeDB();
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
                helper.closeDB();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return list;
    }

    /**
     * Only drops the stored instance so the next getInstance builds a new one; nothing is closed
     * here.
     */
    public void release() {
        instance = null;
    }

}
