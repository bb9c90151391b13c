/*
 * Keeps one row of sleep totals per calendar day in the sleep-day table, behind a single shared
 * instance built on AwSingleDB. Writes replace each day's row inside one transaction, and reads
 * turn rows back into SleepDayInfo, deserializing the per-minute SleepInfo list from a blob
 * column. The list read up to today re-checks rows flagged as coming from Bluetooth: their minute
 * records are split into contiguous segments, short segments that are not night sleep are dropped,
 * and the day is rebuilt through SleepInfoDB. The month query places day totals into an array
 * indexed by day of month. Methods that touch the database open it through the helper, use the
 * inherited db field, and close it before returning.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.aw600.CrashExceptionHandler;
import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.SerializeUtil;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SleepDayDB extends AwSingleDB<SleepDayInfo> {

    /**
     * Shared instance created by getInstance and cleared by release.
     */
    private static SleepDayDB instance = null;
    private static final String TAG = "SleeepDayDB";

    /**
     * Points the inherited table name at the sleep-day table, so the base-class helpers and the
     * queries below work on it.
     */
    protected SleepDayDB(Context context) {
        super(context);
        table = tableUtil.TABLE_SLEEP_DAY;
    }

    /**
     * Creates the instance lazily under the class lock. Only the context from the first call is
     * kept, and later contexts are ignored until release() runs.
     */
    public static synchronized SleepDayDB getInstance(Context context) {
        if (null == instance) {
            instance = new SleepDayDB(context);
        }
        return instance;
    }

    /**
     * For each non-null day, deletes any rows with that day's time and inserts a fresh row only
     * when getDaySleeps() is nonzero, so a zero-sleep entry simply clears the day. Returns the set
     * of day times processed, including days that were only deleted. A null or empty list returns
     * an empty set without opening the database.
     */
    public synchronized Set<Integer> udapterDayInfoData(List<SleepDayInfo> temp, boolean isFromBT) {
        Set<Integer> set = new HashSet<Integer>();
        if (temp == null || temp.size() == 0)
            return set;

        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SleeepDayDB——udapterData:数据库打开失败！");
            return set;
        }
        try {
            db.beginTransaction();// 开始事务
            for (SleepDayInfo sleepDayInfo : temp) {
                if (sleepDayInfo != null) {
                    String whereClause = tableUtil.SLEEP_TIME + "=?";
                    // The day value (a yyyyMMdd int, as the reads below treat it) is passed as a
                    // string bind argument.
                    String[] whereArgs = { sleepDayInfo.getTime() + "" };
                    db.delete(table, whereClause, whereArgs);

                    /**
                     * 当天有数据就保存天数
                     */
                    int time = sleepDayInfo.getTime();
                    // The set removes duplicates. If the list holds the same day twice, the second
                    // delete removes the first insert, so the last entry for a day wins.
                    if (!set.contains(time)) {
                        set.add(time);
                    }

                    /**
                     * 把一天的的数据存储到数据库里
                     */
                    if (sleepDayInfo.getDaySleeps() != 0) {
                        ContentValues values = new ContentValues();
                        values.put(tableUtil.MAC, sleepDayInfo.getBtMAC());
                        values.put(tableUtil.SLEEP_TIME, sleepDayInfo.getTime());
                        values.put(tableUtil.SLEEP_AWAKE_TIME, sleepDayInfo.getAwakeTime());
                        values.put(tableUtil.SLEEP_AWAKE_DURATION, sleepDayInfo.getAwakeDuration());
                        values.put(tableUtil.SLEEP_LIGHT_DURATION, sleepDayInfo.getLightDuration());
                        values.put(tableUtil.SLEEP_DEEP_DURATION, sleepDayInfo.getDeepDuration());
                        values.put(tableUtil.SLEEP_GET_UP_TIME, sleepDayInfo.getGetUpTime());
                        values.put(tableUtil.SLEEP_FALL_ASLEEP_TIME, sleepDayInfo.getFallAsleepTime());
                        values.put(tableUtil.SLEEP_DAY_SLEEPTIMES, sleepDayInfo.getDaySleeps());
                        // Stored as 1 or 0 and read back as isUpdate. checkAndUpdateTheSleepData
                        // uses it to pick which rows get their minute records re-filtered.
                        values.put(tableUtil.SLEEP_UPDARE_FROM_BT_FLAG, isFromBT == true ? 1 : 0);
                        // The whole per-minute SleepInfo list is stored as one serialized blob.
                        // Readers must deserialize it back to List<SleepInfo>.
                        byte[] sportSetBytes = SerializeUtil.serializeObject(sleepDayInfo.getListInfos());
                        values.put(tableUtil.SLEEP_SLEEPS_SET, sportSetBytes);
                        // Inverted encoding: an uploaded day is stored as 0 and a pending day as
                        // 1. Every reader and selectSleepDayDataIsUpdload assume this mapping.
                        int uploadFlag = (sleepDayInfo.isIsisUpload() == true ? 0 : 1);
                        values.put(tableUtil.UPLOAD_FLAG, uploadFlag);
                        LogUtils.writeToSD("SleeepDayDB", "0", null, " SLEEP_DAY_SLEEPTIMES = " + sleepDayInfo.getDaySleeps() + " info.getTime() = " + sleepDayInfo.getTime(), 10000);
                        db.insert(table, null, values);
                    }
                }
            }
            db.setTransactionSuccessful();// 事务结束之前设置事务成功,否则会回滚
            return set;
        } catch (Exception e) {
            // An exception here skips setTransactionSuccessful, so endTransaction rolls back every
            // delete and insert in the batch. The returned set still lists the days reached before
            // the failure.
            e.printStackTrace();
            LogUtils.e(TAG, "SportDayDB——udapterData—IOException insert failed");
            return set;
        } finally {
            // Runs on both the success and the failure path, so the transaction is always ended
            // and the helper's database closed.
            db.endTransaction();// 事务结束
            helper.closeDB();
        }

    }

    /**
     * Uses the inverted upload encoding: true selects rows whose flag is 0 (uploaded), false
     * selects rows still pending. Rows are built by the private SQL-based reader.
     */
    public synchronized List<SleepDayInfo> selectSleepDayDataIsUpdload(boolean falg) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("select * from ");
        sqlBuffer.append(tableUtil.TABLE_SLEEP_DAY);
        sqlBuffer.append(" where ");
        sqlBuffer.append(tableUtil.UPLOAD_FLAG);
        sqlBuffer.append(" = ");
        sqlBuffer.append((falg == true) ? 0 : 1);
        return selectSleepDayList(sqlBuffer.toString());
    }

    /**
     * Returns the rows with start <= day < end, a half-open range, so the month query can pass the
     * first day of the next month as end. Unlike the other readers this method is not
     * synchronized.
     */
    public List<SleepDayInfo> selectSleepDayList(int start, int end) {
        List<SleepDayInfo> list = new ArrayList<SleepDayInfo>();
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SleeepDayDB——selectSleepDayList(int):数据库打开失败！");
            return list;
        }
        SleepDayInfo sleepDayInfo = null;
        // The bounds are plain ints concatenated into the SQL, so the comparison is numeric on the
        // yyyyMMdd values.
        String sql = "select * from " + tableUtil.TABLE_SLEEP_DAY + " where " + tableUtil.SLEEP_TIME + " >= " + start + " and " + tableUtil.SLEEP_TIME + " < " + end;
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                sleepDayInfo = new SleepDayInfo();
                sleepDayInfo.setAwakeTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_AWAKE_TIME)));
                sleepDayInfo.setAwakeDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_AWAKE_DURATION)));
                sleepDayInfo.setDeepDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_DEEP_DURATION)));
                sleepDayInfo.setFallAsleepTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_FALL_ASLEEP_TIME)));
                sleepDayInfo.setGetUpTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_GET_UP_TIME)));
                sleepDayInfo.setLightDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_LIGHT_DURATION)));

                List<SleepInfo> infos = null;
                byte[] sportBuffer = c.getBlob(c.getColumnIndex(tableUtil.SLEEP_SLEEPS_SET));
                if (sportBuffer != null) {
                    try {
                        infos = (List<SleepInfo>) SerializeUtil.deserializeObject(sportBuffer);
                    } catch (ClassNotFoundException e) {
                        LogUtils.writeToSD(TAG, "0", null, "ClassNotFoundException | IOException e" + e.toString(), 10000);
                        // A blob that fails to deserialize makes the loop skip the whole row, so
                        // that day is missing from the result rather than returned without
                        // minutes.
                        continue;
                    } catch (Exception e2) {
                        LogUtils.writeToSD(TAG, "0", null, "ClassNotFoundException | IOException e" + e2.toString(), 10000);
                        continue;
                    }
                    // An empty deserialized list leaves the SleepDayInfo's own default list in
                    // place.
                    if (infos != null && infos.size() > 0)
                        sleepDayInfo.setListInfos(infos);
                }
                sleepDayInfo.setTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_TIME)));
                sleepDayInfo.setIsUpdate(c.getInt(c.getColumnIndex(tableUtil.SLEEP_UPDARE_FROM_BT_FLAG)));
                sleepDayInfo.setDaySleeps(c.getInt(c.getColumnIndex(tableUtil.SLEEP_DAY_SLEEPTIMES)));
                int uploadFlag = c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG));
                // A stored 0 reads back as isIsisUpload true.
                boolean isUpload = (uploadFlag == 0 ? true : false);
                sleepDayInfo.setIsisUpload(isUpload);
                list.add(sleepDayInfo);
            }
            // The cursor and database are closed only after every row has been read. The catch
            // branch below closes them too and returns the rows gathered so far.
            c.close();
            helper.closeDB();// 关闭数据库操作
        } catch (Exception e) {
            e.printStackTrace();
            c.close();
            helper.closeDB();// 关闭数据库操作
            LogUtils.e(TAG, "SleeepDayDB—try—catch:读取数据失败！");
            return list;
        }
        return list;
    }

    /**
     * Reads every day up to and including today, then filters it through
     * checkAndUpdateTheSleepData. If that throws, the unfiltered rows are returned instead. It can
     * return null, because the filter returns null for an empty input or an empty result.
     */
    public List<SleepDayInfo> selectSleepDayList() {
        List<SleepDayInfo> sleepDayInfos = new ArrayList<SleepDayInfo>();
        StringBuffer sqlBuffer = new StringBuffer();
        // Today is formatted as yyyyMMdd, so the numeric <= below compares against stored day
        // values of the same form.
        String today = DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
        sqlBuffer.append("select * from ");
        sqlBuffer.append(tableUtil.TABLE_SLEEP_DAY);
        sqlBuffer.append(" where ");
        sqlBuffer.append(tableUtil.SLEEP_TIME);
        sqlBuffer.append("<= " + today);
        try {
            LogUtils.writeToSD(TAG, "0", null, "Config.isRemoveThreeMinuterSleep checkAndUpdateTheSleepData()", 10000);
            sleepDayInfos = checkAndUpdateTheSleepData(selectSleepDayList(sqlBuffer.toString()));
        } catch (Exception e) {
            LogUtils.writeToSD(TAG, "0", null, "Config.isRemoveThreeMinuterSleep Exception e()", 10000);
            sleepDayInfos = selectSleepDayList(sqlBuffer.toString());
        }
        return sleepDayInfos;
    }

    /**
     * Splits the rows by isUpdate. Rows without the flag pass through unchanged, and flagged rows
     * are rebuilt from their filtered minute records and appended after them, so the output order
     * differs from the input. Returns null for a null or empty input, or when nothing is left.
     */
    public List<SleepDayInfo> checkAndUpdateTheSleepData(List<SleepDayInfo> originalSleepDayInfos) {
        // startTime carries the start of the current segment. It is reset at j == 0 for each day,
        // so a value left from the previous day is never used.
        int startTime = 0;
        if (originalSleepDayInfos == null || originalSleepDayInfos.size() == 0)
            return null;
        List<SleepDayInfo> needToCheckSleepDayInfo = new ArrayList<SleepDayInfo>();
        List<SleepDayInfo> dsrSleepDayInfo = new ArrayList<SleepDayInfo>();
        for (int i = 0; i < originalSleepDayInfos.size(); i++) {
            if (originalSleepDayInfos.get(i).getIsUpdate() == 1) {
                needToCheckSleepDayInfo.add(originalSleepDayInfos.get(i));
            } else {
                dsrSleepDayInfo.add(originalSleepDayInfos.get(i));
            }
        }

        for (int i = 0; i < needToCheckSleepDayInfo.size(); i++) {
            List<SleepInfo> sleepMinuteInfos = needToCheckSleepDayInfo.get(i).getListInfos();
            List<SleepInfo> moonSleepMinuteInfos = new ArrayList<SleepInfo>();
            int sleepDayTime = needToCheckSleepDayInfo.get(i).getTime();
            // Minute records are one per 60-second step. A segment ends where the next record is
            // not exactly 60 later, and it is kept if its span exceeds 1140 seconds or isMoonSleep
            // accepts it. Example: records at 0, 60, … 1200 then a gap give a span of 1200, which
            // is kept; 0 … 1080 gives 1080, which is dropped unless isMoonSleep accepts it.
            if (sleepMinuteInfos != null && sleepMinuteInfos.size() > 0) {
                List<SleepInfo> tempSleepMinuteInfos = new ArrayList<SleepInfo>();
                for (int j = 0; j < sleepMinuteInfos.size(); j++) {
                    tempSleepMinuteInfos.add(sleepMinuteInfos.get(j));
                    if (j == 0) {
                        startTime = sleepMinuteInfos.get(j).getTime();
                    }
                    // A day with a single minute record stops here without reaching the kept list,
                    // so it is rebuilt from an empty list.
                    if (j == 0 && j == sleepMinuteInfos.size() - 1) {
                        break;
                    }
                    // At the last index nothing is evaluated, because each segment is closed one
                    // step early through the j + 1 look-ahead. A lone last record that follows a
                    // gap is therefore never kept.
                    if (j != sleepMinuteInfos.size() - 1) {
                        int time = 0;
                        // a gap other than one minute ends the current sleep segment;
                        // short segments that are not night sleep are dropped
                        if ((sleepMinuteInfos.get(j + 1).getTime() - sleepMinuteInfos.get(j).getTime()) != 60) {
                            time = sleepMinuteInfos.get(j).getTime();
                            if (time - startTime > 1140
                                    || HealthDatasManagerUtils.getInstance().isMoonSleep(startTime, time)) {
                                moonSleepMinuteInfos.addAll(tempSleepMinuteInfos);
                                tempSleepMinuteInfos = new ArrayList<SleepInfo>();
                                startTime = sleepMinuteInfos.get(j + 1).getTime();
                            } else {
                                tempSleepMinuteInfos.clear();
                                startTime = sleepMinuteInfos.get(j + 1).getTime();
                            }
                        } else {
                            // When the next record is the last one and contiguous, it is appended
                            // here and the final segment is judged now, since the last iteration
                            // does no check.
                            if (j + 1 == sleepMinuteInfos.size() - 1) {
                                time = sleepMinuteInfos.get(j + 1).getTime();
                                tempSleepMinuteInfos.add(sleepMinuteInfos.get(j + 1));
                                if (time - startTime > 1140
                                        || HealthDatasManagerUtils.getInstance().isMoonSleep(startTime, time)) {
                                    moonSleepMinuteInfos.addAll(tempSleepMinuteInfos);
                                } else {
                                    tempSleepMinuteInfos.clear();
                                    startTime = sleepMinuteInfos.get(j + 1).getTime();
                                }

                            }
                        }
                    }
                }
            }
            // The day summary is recomputed from only the kept minutes, and is called even when
            // none were kept. A null result drops the day from the output.
            SleepDayInfo sleepDayDsrInfo = SleepInfoDB.getInstance(mContext).getSleepdayData(moonSleepMinuteInfos, sleepDayTime);
            if (sleepDayDsrInfo != null) {
                dsrSleepDayInfo.add(sleepDayDsrInfo);
            }
        }
        // The list is never null here, so only emptiness decides between returning it and
        // returning null.
        if (dsrSleepDayInfo != null && dsrSleepDayInfo.size() != 0) {
            return dsrSleepDayInfo;
        }
        return null;
    }

    /**
     * 查询数据库 把该有的数据库读出来，不该返回的不返回
     */
    private synchronized List<SleepDayInfo> selectSleepDayList(String sql) {
        // Runs the given SQL and maps each row the same way as the range reader. Returns an empty
        // list when the database cannot be opened or the query finds no rows.
        List<SleepDayInfo> list = new ArrayList<SleepDayInfo>();
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SleeepDayDB——selectSleepDayList:数据库打开失败！");
            return list;
        }
        SleepDayInfo sleepDayInfo = null;
        Cursor c = db.rawQuery(sql, null);
        // A cursor with zero rows takes the else branch, which closes everything and logs a failed
        // query.
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    // The day value is read and discarded. It is read again into the object below.
                    c.getInt(c.getColumnIndex(tableUtil.SLEEP_TIME));
                    LogUtils.writeToSD(TAG, "0", null, "selectSleepDayList if(currentTime >= dbUTC)", 10000);
                    sleepDayInfo = new SleepDayInfo();
                    sleepDayInfo.setAwakeTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_AWAKE_TIME)));
                    sleepDayInfo.setAwakeDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_AWAKE_DURATION)));
                    sleepDayInfo.setDeepDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_DEEP_DURATION)));
                    sleepDayInfo.setFallAsleepTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_FALL_ASLEEP_TIME)));
                    sleepDayInfo.setGetUpTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_GET_UP_TIME)));
                    sleepDayInfo.setLightDuration(c.getInt(c.getColumnIndex(tableUtil.SLEEP_LIGHT_DURATION)));

                    List<SleepInfo> infos = null;
                    LogUtils.writeToSD(TAG, "0", null, "before c.getBlob(c.getColumnIndex(tableUtil.SLEEP_SLEEPS_SET)", 10000);
                    byte[] sportBuffer = c.getBlob(c.getColumnIndex(tableUtil.SLEEP_SLEEPS_SET));
                    LogUtils.writeToSD(TAG, "0", null, "after c.getBlob(c.getColumnIndex(tableUtil.SLEEP_SLEEPS_SET)", 10000);
                    if (sportBuffer != null) {
                        try {
                            infos = (List<SleepInfo>) SerializeUtil.deserializeObject(sportBuffer);
                        } catch (ClassNotFoundException e) {
                            LogUtils.writeToSD(TAG, "0", null, "ClassNotFoundException | IOException e" + e.toString(), 10000);
                            // As in the range reader, a row whose blob fails to deserialize is
                            // skipped entirely.
                            continue;
                        } catch (Exception e2) {
                            LogUtils.writeToSD(TAG, "0", null, "ClassNotFoundException | IOException e" + e2.toString(), 10000);
                            continue;
                        }
                        if (infos != null && infos.size() > 0) {
                            sleepDayInfo.setListInfos(infos);
                        }

                    }
                    LogUtils.writeToSD(TAG, "0", null, "after after c.getBlob(c.getColumnIndex(tableUtil.SLEEP_SLEEPS_SET)", 10000);
                    sleepDayInfo.setTime(c.getInt(c.getColumnIndex(tableUtil.SLEEP_TIME)));
                    sleepDayInfo.setDaySleeps(c.getInt(c.getColumnIndex(tableUtil.SLEEP_DAY_SLEEPTIMES)));
                    sleepDayInfo.setIsUpdate(c.getInt(c.getColumnIndex(tableUtil.SLEEP_UPDARE_FROM_BT_FLAG)));
                    int uploadFlag = c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG));
                    boolean isUpload = (uploadFlag == 0 ? true : false);
                    sleepDayInfo.setIsisUpload(isUpload);
                    LogUtils.writeToSD(TAG, "0", null, "SleepDayInfo = " + sleepDayInfo.toString(), 10000);
                    list.add(sleepDayInfo);
                }

                if (c != null) {
                    c.close();
                }
                helper.closeDB();// 关闭数据库操作
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                if (c != null) {
                    c.close();
                }
                helper.closeDB();// 关闭数据库操作
                CrashExceptionHandler.getInstance().saveCatchInfo2File(e.getCause());
                LogUtils.writeToSD(TAG, "0", null, "ClassNotFoundException | IOException e" + e.toString(), 10000);
            }
        } else {
            LogUtils.e(TAG, "SleeepDayDB——selectSleepDayList:查询数据失败！");
            if (c != null) {
                c.close();
            }
            helper.closeDB();// 关闭数据库操作
        }
        return list;
    }

    /**
     * Takes a yyyyMMdd day and reports its whole month. Example: 20240315 gives month 20240301,
     * the next month's first day as end, and dayCount = round((endSeconds − startSeconds) / 86400)
     * = 31. Rounding keeps the count right when a month boundary is not a whole number of
     * 86400-second days.
     */
    public synchronized SleepMonthInfo selecetSelcetMonth(int time) {
        int month = (time / 100) * 100 + 1;
        int startTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(month + "", "yyyyMMdd") / 1000);
        int endTime = com.gallavik.basecomm.util.DateConvertUtils.getNextMonth(month, 1);
        int endDayTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(endTime + "", "yyyyMMdd") / 1000);
        int dayCount = Math.round((endDayTime - startTime) / 86400f);
        // Any count outside 28 to 31 means the date conversion went wrong, and the method returns
        // null instead of building a wrongly sized array.
        if (dayCount != 28 && dayCount != 29 && dayCount != 30 && dayCount != 31) {
            LogUtils.e(TAG, "selecetSelcetMonth the dayscount is wrong for nature");
            return null;
        }
        SleepMonthInfo info = new SleepMonthInfo();
        Set<Integer> set = new HashSet<Integer>();
        int[] daySleeps = new int[dayCount];
        int currentTime;
        int sleepTime = 0;
        List<SleepDayInfo> infos = selectSleepDayList(month, endTime);
        if (infos != null && infos.size() > 0) {
            for (SleepDayInfo info2 : infos) {
                // Only the first row seen for each day is counted. Later duplicates are ignored
                // both in the array and in the total.
                if (!set.contains(info2.getTime())) {
                    set.add(info2.getTime());
                    currentTime = (int) (com.gallavik.basecomm.util.DateConvertUtils.convertUserToUTCMill(info2.getTime() + "", "yyyyMMdd") / 1000);

                    // The day's offset from the month's first day becomes the array index. For
                    // example, the 15th gives (14 × 86400) / 86400 = 14.
                    int index = Math.round((currentTime - startTime) / 86400f);
                    // An index past the last day of the month is ignored rather than overflowing
                    // the array.
                    if (index <= dayCount - 1) {
                        daySleeps[index] = info2.getDaySleeps();
                        sleepTime += daySleeps[index];
                    }
                }
            }

            int size = set.size();
            // The average divides by the number of distinct days returned, not by the length of
            // the month. For example, 420 and 480 on two days give 450. The set is non-empty here
            // because infos had at least one row.
            int aveSleep = sleepTime / size;
            info.setAveSleepTime(aveSleep);
            info.setSleepTime(daySleeps);
            // The month is stored as yyyyMM, for example 20240315 / 100 = 202403.
            info.setTime(time / 100);
            return info;
        } else {
            // With no rows, the month is returned with a null sleep array and the average left
            // unset.
            info.setTime(time / 100);
            info.setSleepTime(null);
            return info;
        }
    }

    /**
     * Only drops the shared reference, so the next getInstance builds a new instance. No database
     * handle is closed here.
     */
    public void release() {
        instance = null;
    }
}
