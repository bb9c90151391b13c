/*
 * Stores and reads monthly step and calorie summaries for a wearable in one SQLite table, as a
 * process-wide singleton built on AwSingleDB, which supplies the inherited helper, db and
 * tableUtil members. udapterMonth turns each SportMonthInfo into one row, joining its six per-day
 * int arrays into comma-separated text columns inside one transaction. The query methods build
 * SQL, walk the cursor and split those columns back into int arrays, so every writer and reader
 * must agree on the comma format. Each public method opens the database through helper and closes
 * it before returning, and all of them are synchronized so calls never overlap on the shared db
 * field.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every table access goes through the inherited helper and tableUtil, with table fixed to the
 * monthly steps table in the constructor.
 */
public class SportMonthDB extends AwSingleDB<SportMonthInfo> {

    /**
     * Shared singleton, created lazily by getInstance and cleared by release.
     */
    private static SportMonthDB instance;
    private String TAG = "SportMonthDB";

    /**
     * Protected so callers go through getInstance; the table name must be set here because every
     * SQL string below reads it.
     */
    protected SportMonthDB(Context context) {
        super(context);
        this.table = tableUtil.T_STEPS_MONTH;
    }

    /**
     * Synchronized on the class so two threads cannot both see null and build two instances; only
     * the first caller's Context is kept.
     */
    public static synchronized SportMonthDB getInstance(Context context) {
        if (SportMonthDB.instance == null) {
            SportMonthDB.instance = new SportMonthDB(context);
        }
        return SportMonthDB.instance;
    }

    /**
     * 数据存储
     */
    public synchronized long udapterMonth(List<SportMonthInfo> infos) {
        // Returns 1 when the whole batch committed and -1 for a null or empty list, a failed open,
        // or any exception; the row id from insert is overwritten at the end of the loop, so it is
        // never returned.
        long isSucc = -1;
        if (infos == null || infos.size() == 0) {
            LogUtils.e(TAG, "SportMonthDB——udapterData infos.size == 0 ");
            return -1;
        }
        // The opened database is kept in the inherited db field, which is why every method here is
        // synchronized.
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SportMonthDB——udapterData——d open failed");
            isSucc = -1;
        } else {
            try {
                // All deletes and inserts for the batch share one transaction, so a failure on any
                // entry rolls back every entry in the list.
                db.beginTransaction();
                int len = 0;
                SportMonthInfo info = null;
                for (Iterator<SportMonthInfo> iter = infos.iterator(); iter.hasNext(); ) {
                    info = iter.next();
                    String sign = "";
                    if (info != null) {
                        sign = ">>> updateMonth and info is not null ";
                        LogUtils.e(TAG, sign);
                    } else {
                        sign = ">>> updateMonth and info is  null and infos size is =" + infos.size();
                        LogUtils.e(TAG, sign);
                    }
                    // Null entries are only logged and skipped; they do not make the batch fail.
                    if (info != null) {
                        // 每日数据按逗号拼接后存储
                        StringBuilder totalKcals = new StringBuilder();
                        StringBuilder totalSteps = new StringBuilder();
                        StringBuilder walkKcals = new StringBuilder();
                        StringBuilder walkSteps = new StringBuilder();
                        StringBuilder runKcals = new StringBuilder();
                        StringBuilder runSteps = new StringBuilder();
                        // The total-step array sets the day count, so every other list must have
                        // at least this many elements or indexing throws and the batch rolls back.
                        int length = info.getTotalStepList().length;
                        for (int i = 0; i < length; i++) {
                            // The delete is issued once per day index, before the new row for this
                            // month is inserted, so an existing row for the month is cleared
                            // before insertion rather than left beside the new one.
                            len = db.delete(table, tableUtil.SPORT_MONTH_TIME
                                    + " =?", new String[]{" " + info.getMonthTime()});
                            // Builder names are crossed with their contents, but each column still
                            // receives the list of its own name, for example
                            // SPORT_MONTH_TOTAL_STEP gets getTotalStepList by way of totalKcals;
                            // keep that pairing if these lines are edited.
                            totalKcals.append(info.getTotalStepList()[i]);
                            totalSteps.append(info.getTotalKcalList()[i]);
                            walkKcals.append(info.getWalkStepList()[i]);
                            walkSteps.append(info.getWalkKcalList()[i]);
                            runKcals.append(info.getRunStepList()[i]);
                            runSteps.append(info.getRunKcalList()[i]);
                            // A comma goes between values but not after the last, so a list of
                            // 120, 0 and 340 is stored as "120,0,340", which the readers split
                            // back into three ints.
                            if (i != (length - 1)) {
                                totalKcals.append(",");
                                totalSteps.append(",");
                                walkKcals.append(",");
                                walkSteps.append(",");
                                runKcals.append(",");
                                runSteps.append(",");
                            }
                        }
                        ContentValues values = new ContentValues();
                        values.put(tableUtil.MAC, info.getBtMAC());
                        values.put(tableUtil.SPORT_MONTH_TIME, info.getMonthTime());
                        values.put(tableUtil.SPORT_MONTH_TOTAL_KCALORIES_AVE, info.getAveTotalKCalory());
                        values.put(tableUtil.SPORT_MONTH_TOTAL_STEPS_AVE, info.getAveTotalSteps());
                        values.put(tableUtil.SPORT_MONTH_WALK_KCALORIES_AVE, info.getAveWalkKCalory());
                        values.put(tableUtil.SPORT_MONTH_WALK_STEPS_AVE, info.getAveWalkSteps());
                        values.put(tableUtil.SPORT_MONTH_RUN_KCALORIES_AVE, info.getAveRunKCalory());
                        values.put(tableUtil.SPORT_MONTH_RUN_STEPS_AVE, info.getAveRunSteps());
                        // Through the crossed builders, SPORT_MONTH_RUN_KCAL holds the run calorie
                        // list, SPORT_MONTH_RUN_STEP the run step list, and likewise for total and
                        // walk.
                        values.put(tableUtil.SPORT_MONTH_RUN_KCAL, runSteps.toString());
                        values.put(tableUtil.SPORT_MONTH_RUN_STEP, runKcals.toString());
                        values.put(tableUtil.SPORT_MONTH_TOTAL_KCAL, totalSteps.toString());
                        values.put(tableUtil.SPORT_MONTH_TOTAL_STEP, totalKcals.toString());
                        values.put(tableUtil.SPORT_MONTH_WALK_KCAL, walkSteps.toString());
                        values.put(tableUtil.SPORT_MONTH_WALK_STEP, walkKcals.toString());
                        // An uploaded record is stored with flag 0 and a pending one with 1;
                        // selectSleepDataIsUpdload uses the same mapping when filtering.
                        values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() ? 0 : 1);
                        LogUtils.writeToSD(TAG, "0", null, " udapterMonth = " + info
                                .getMonthTime() + " step = " + totalKcals.toString(), 10000);
                        isSucc = db.insert(table, null, values);
                    }
                }
                // Reached only when no exception was thrown, and it marks success for the finally
                // block.
                isSucc = 1;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "SportMonthDB——udapterData——Exception：运动计步月统计数据库插入失败！！！！");
                isSucc = -1;
            } finally {
                // Without setTransactionSuccessful, endTransaction rolls back, which is how an
                // exception discards every row written in this call.
                if (isSucc == 1) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
                helper.closeDB();
            }
        }
        return isSucc;
    }

    /**
     * 提供选择方式 统计数据库 数据
     *
     * @param falg 是否上传标志位
     */
    public synchronized List<SportMonthInfo> selectSleepDataIsUpdload(boolean falg) {
        // Passing true selects rows whose flag is 0, that is, records saved with isIsisUpload
        // true; false selects the pending ones.
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * from ").append(table).append(" where ").append(tableUtil
                .UPLOAD_FLAG).append(" = ").append(falg ? 0 : 1);

        LogUtils.e(TAG, "SportMonthDB——electSleepDataIsUpdload(boolean falg：数据库sql:" + buffer.toString());
        List<SportMonthInfo> list = selectSportMonthList(buffer.toString());
        return list;
    }

    /**
     * 提供选择方式 统计数据库 数据
     */
    public synchronized List<SportMonthInfo> selectSportMonthList() {
        // Formats the current time as a yyyyMM string and keeps every month up to and including
        // the current one, compared against the month time column.
        StringBuffer buffer = new StringBuffer();
        long today = System.currentTimeMillis();
        String todayString = DateConvertUtils.convertUTCToUser(today, "yyyyMM");
        buffer.append("select * from ").append(table).append(" where ").append(tableUtil
                .SPORT_MONTH_TIME).append("<= " + todayString);
        List<SportMonthInfo> listInfos = selectSportMonthList(buffer.toString());
        return listInfos;
    }

    /**
     * 提供选择方式 统计数据库 数据
     */
    private synchronized List<SportMonthInfo> selectSportMonthList(String sql) {

        // Shared cursor-to-list reader for the public list queries; it returns null when the open
        // fails or no row matches, and otherwise a list with one SportMonthInfo per row.
        Cursor c = null;
        // 获取数据库
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SportMonthDB——udapterData——db：运动计步月统计数据库打开失败！！！！");
            return null;
        }
        // Stays null unless the cursor has at least one row, and callers must handle a null
        // result.
        List<SportMonthInfo> listInfos = null;
        try {
            c = db.rawQuery(sql, null);
            // Each branch closes the cursor and the database itself before returning.
            if (c != null && c.getCount() > 0) {
                listInfos = new ArrayList<SportMonthInfo>();
                while (c.moveToNext()) {
                    int monthTime = c.getInt(c.getColumnIndex(tableUtil.SPORT_MONTH_TIME));
                    int aveRunKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_KCALORIES_AVE));
                    int aveRunSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_STEPS_AVE));
                    int aveTotalKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_KCALORIES_AVE));
                    int aveTotalSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_STEPS_AVE));
                    int aveWalkKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_KCALORIES_AVE));
                    int aveWalkSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_STEPS_AVE));
                    String runCal = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_RUN_KCAL));
                    String runStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_STEP));
                    String totalCal = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_KCAL));
                    String totalStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_STEP));
                    String walkCal = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_KCAL));
                    String walkStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_STEP));
                    // These splits undo the comma joining done in udapterMonth; a null column
                    // throws here and is handled by the catch below.
                    String[] TotalSteps = totalStep.split(",");
                    String[] TotalKcals = totalCal.split(",");
                    String[] WalkSteps = walkStep.split(",");
                    String[] WalkKcals = walkCal.split(",");
                    String[] RunSteps = runStep.split(",");
                    String[] RunKcals = runCal.split(",");
                    int[] totalList = new int[TotalSteps.length];
                    int[] totalKcalList = new int[TotalKcals.length];
                    int[] walkStepList = new int[WalkSteps.length];
                    int[] walkKcalList = new int[WalkKcals.length];
                    int[] runStepList = new int[RunSteps.length];
                    int[] runKcalList = new int[RunKcals.length];
                    // The loop is bounded by the total-step array, so a shorter array in any other
                    // column throws, and a non-numeric piece makes Integer.valueOf throw; both end
                    // in the catch.
                    for (int i = 0; i < TotalSteps.length; i++) {
                        totalList[i] = Integer.valueOf(TotalSteps[i]);
                        totalKcalList[i] = Integer.valueOf(TotalKcals[i]);
                        walkStepList[i] = Integer.valueOf(WalkSteps[i]);
                        walkKcalList[i] = Integer.valueOf(WalkKcals[i]);
                        runStepList[i] = Integer.valueOf(RunSteps[i]);
                        runKcalList[i] = Integer.valueOf(RunKcals[i]);
                    }
                    SportMonthInfo instance = new SportMonthInfo();
                    instance.setMonthTime(monthTime);
                    // The generic time field is set to the month time too, so code that reads
                    // getTime sees the month key.
                    instance.setTime(instance.getMonthTime());
                    instance.setAveRunKCalory(aveRunKCalory);
                    instance.setAveRunSteps(aveRunSteps);
                    instance.setAveTotalKCalory(aveTotalKCalory);
                    instance.setAveTotalSteps(aveTotalSteps);
                    instance.setAveWalkKCalory(aveWalkKCalory);
                    instance.setAveWalkSteps(aveWalkSteps);
                    instance.setTotalKcalList(totalKcalList);
                    instance.setTotalStepList(totalList);
                    instance.setWalkKcalList(walkKcalList);
                    instance.setWalkStepList(walkStepList);
                    instance.setRunKcalList(runKcalList);
                    instance.setRunStepList(runStepList);
                    LogUtils.writeToSD("db", "0", null, "sportMonth = " + instance.toString(),
                            10000);
                    listInfos.add(instance);
                }
                // 游标关闭
                c.close();
                // Once the loop has run, listInfos is never null, so the null check below does not
                // change the return.
                helper.closeDB();
                if (listInfos == null) {
                    return listInfos;
                }
                LogUtils.writeToSD(TAG, "0", "", "selectSportMonthList  listInfos.size = "
                        + listInfos.size(), 10000);
            } else {
                // An empty result and a failed cursor both give null here, not an empty list.
                LogUtils.writeToSD(TAG, "0", "", "selectSportMonthList  c == null || c.getCount() <= 0", 10000);
                if (c != null) {
                    c.close();
                }
                helper.closeDB();
                return null;
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            helper.closeDB();
            if (e != null) {
                e.printStackTrace();
                LogUtils.writeToSD(TAG, "0", "", "selectSportMonthList  Exception e" + e.toString(),
                        10000);
            }
        }
        return listInfos;
    }

    /**
     * 提供选择方式 统计数据库 数据
     */
    public synchronized SportMonthInfo selectSportMonthData(long time) {

        // Looks up one month by its time key; null means the open failed or nothing matched, and
        // when several rows share the key getSportMonthInfo keeps the last.
        SportMonthInfo instance = null;
        // 获取数据库
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SportMonthDB——selectSportMonthData——db：运动计步月统计数据库打开失败！！！！");
            return instance;
        }
        StringBuffer buffer = new StringBuffer();
        // The time value goes straight into the SQL text, so it must be in the same integer form
        // as the stored month time column.
        buffer.append("select * from ").append(table).append(" where ").append(tableUtil
                .SPORT_MONTH_TIME).append(" = ").append(time);
        Cursor c = db.rawQuery(buffer.toString(), null);
        if (c != null && c.getCount() > 0) {
            // This path has no try block, so a parse error inside getSportMonthInfo reaches the
            // caller before the cursor and database are closed.
            instance = getSportMonthInfo(c);
        } else {
            LogUtils.e(TAG, "SportMonthDB——selectSportMonthData—getCount：数据库没有数据！");
        }
        if (c != null) {
            c.close();
        }
        helper.closeDB();
        return instance;
    }

    /**
     * 提供选择方式 统计数据库 数据
     */
    public synchronized List<SportMonthInfo> selectSportModeMonth(long startTime, long endTime) {

        // Returns the months whose key lies between startTime and endTime inclusive, or null when
        // the open fails, nothing matches, or an exception occurs before the list is created.
        Cursor c = null;
        List<SportMonthInfo> listInfos = null;
        // 获取数据库
        db = helper.openDB();
        if (db == null) {
            LogUtils.e(TAG, "SportMonthDB——selectSportMonthData——db：运动计步月统计数据库打开失败！！！！");
            return listInfos;
        }
        StringBuffer buffer = new StringBuffer();
        // Both ends of the range use inclusive comparisons, so a month equal to startTime or
        // endTime is included.
        buffer.append("select * from ").append(table).append(" where ").append(tableUtil
                .SPORT_MONTH_TIME).append(" >= ").append(startTime + " and ");
        buffer.append(tableUtil.SPORT_MONTH_TIME).append(" <= ").append(endTime);

        try {
            // Row parsing mirrors selectSportMonthList but without the per-row SD log; a change to
            // the column format must be made in both places and in getSportMonthInfo.
            c = db.rawQuery(buffer.toString(), null);
            if (c != null && c.getCount() > 0) {
                listInfos = new ArrayList<SportMonthInfo>();
                while (c.moveToNext()) {
                    int monthTime = c.getInt(c.getColumnIndex(tableUtil.SPORT_MONTH_TIME));
                    int aveRunKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_KCALORIES_AVE));
                    int aveRunSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_STEPS_AVE));
                    int aveTotalKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_KCALORIES_AVE));
                    int aveTotalSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_STEPS_AVE));
                    int aveWalkKCalory = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_KCALORIES_AVE));
                    int aveWalkSteps = c.getInt(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_STEPS_AVE));
                    String runCal = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_RUN_KCAL));
                    String runStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_RUN_STEP));
                    String totalCal = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_KCAL));
                    String totalStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_TOTAL_STEP));
                    String walkCal = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_KCAL));
                    String walkStep = c.getString(c.getColumnIndex(tableUtil
                            .SPORT_MONTH_WALK_STEP));
                    String[] TotalSteps = totalStep.split(",");
                    String[] TotalKcals = totalCal.split(",");
                    String[] WalkSteps = walkStep.split(",");
                    String[] WalkKcals = walkCal.split(",");
                    String[] RunSteps = runStep.split(",");
                    String[] RunKcals = runCal.split(",");
                    int[] totalList = new int[TotalSteps.length];
                    int[] totalKcalList = new int[TotalKcals.length];
                    int[] walkStepList = new int[WalkSteps.length];
                    int[] walkKcalList = new int[WalkKcals.length];
                    int[] runStepList = new int[RunSteps.length];
                    int[] runKcalList = new int[RunKcals.length];
                    // As in the other readers, the total-step array length drives the loop and a
                    // shorter array in any other column throws into the catch.
                    for (int i = 0; i < TotalSteps.length; i++) {
                        totalList[i] = Integer.valueOf(TotalSteps[i]);
                        totalKcalList[i] = Integer.valueOf(TotalKcals[i]);
                        walkStepList[i] = Integer.valueOf(WalkSteps[i]);
                        walkKcalList[i] = Integer.valueOf(WalkKcals[i]);
                        runStepList[i] = Integer.valueOf(RunSteps[i]);
                        runKcalList[i] = Integer.valueOf(RunKcals[i]);
                    }
                    SportMonthInfo instance = new SportMonthInfo();
                    instance.setMonthTime(monthTime);
                    instance.setTime(instance.getMonthTime());
                    instance.setAveRunKCalory(aveRunKCalory);
                    instance.setAveRunSteps(aveRunSteps);
                    instance.setAveTotalKCalory(aveTotalKCalory);
                    instance.setAveTotalSteps(aveTotalSteps);
                    instance.setAveWalkKCalory(aveWalkKCalory);
                    instance.setAveWalkSteps(aveWalkSteps);
                    instance.setTotalKcalList(totalKcalList);
                    instance.setTotalStepList(totalList);
                    instance.setWalkKcalList(walkKcalList);
                    instance.setWalkStepList(walkStepList);
                    instance.setRunKcalList(runKcalList);
                    instance.setRunStepList(runStepList);
                    listInfos.add(instance);
                }
                if (c != null) {
                    c.close();
                }
                helper.closeDB();
            } else {
                LogUtils.e(TAG, "SportMonthDB——selectSportMonthData—getCount：数据库没有数据！");
                if (c != null) {
                    c.close();
                }
                helper.closeDB();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            helper.closeDB();
        }
        return listInfos;
    }

    /**
     * 从数据库得到数据运动汇总数据
     */
    private synchronized SportMonthInfo getSportMonthInfo(Cursor c) {
        SportMonthInfo instance = null;
        // Walks the cursor from before its first row; each pass replaces instance, so the result
        // is the last matching row, or null when the cursor has none.
        while (c.moveToNext()) {
            int monthTime = c.getInt(c.getColumnIndex(tableUtil.SPORT_MONTH_TIME));

            int aveRunKCalory = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_RUN_KCALORIES_AVE));
            int aveRunSteps = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_RUN_STEPS_AVE));
            int aveTotalKCalory = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_TOTAL_KCALORIES_AVE));
            int aveTotalSteps = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_TOTAL_STEPS_AVE));
            int aveWalkKCalory = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_WALK_KCALORIES_AVE));
            int aveWalkSteps = c.getInt(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_WALK_STEPS_AVE));

            String runCal = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_RUN_KCAL));
            String runStep = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_RUN_STEP));
            String totalCal = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_TOTAL_KCAL));
            String totalStep = c.getString(c.getColumnIndex(tableUtil
                    .SPORT_MONTH_TOTAL_STEP));
            String walkCal = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_WALK_KCAL));
            String walkStep = c.getString(c.getColumnIndex(tableUtil.SPORT_MONTH_WALK_STEP));
            // Same comma format and per-array length rule as the list readers.
            String[] TotalSteps = totalStep.split(",");
            String[] TotalKcals = totalCal.split(",");
            String[] WalkSteps = walkStep.split(",");
            String[] WalkKcals = walkCal.split(",");
            String[] RunSteps = runStep.split(",");
            String[] RunKcals = runCal.split(",");
            int[] totalList = new int[TotalSteps.length];
            int[] totalKcalList = new int[TotalKcals.length];
            int[] walkStepList = new int[WalkSteps.length];
            int[] walkKcalList = new int[WalkKcals.length];
            int[] runStepList = new int[RunSteps.length];
            int[] runKcalList = new int[RunKcals.length];
            for (int i = 0; i < TotalSteps.length; i++) {
                totalList[i] = Integer.valueOf(TotalSteps[i]);
                totalKcalList[i] = Integer.valueOf(TotalKcals[i]);
                walkStepList[i] = Integer.valueOf(WalkSteps[i]);
                walkKcalList[i] = Integer.valueOf(WalkKcals[i]);
                runStepList[i] = Integer.valueOf(RunSteps[i]);
                runKcalList[i] = Integer.valueOf(RunKcals[i]);
            }
            // Built fresh per row rather than updated, so fields from an earlier row never carry
            // over into the returned object.
            instance = new SportMonthInfo();
            instance.setMonthTime(monthTime);
            instance.setTime(instance.getMonthTime());
            instance.setAveRunKCalory(aveRunKCalory);
            instance.setAveRunSteps(aveRunSteps);
            instance.setAveTotalKCalory(aveTotalKCalory);
            instance.setAveTotalSteps(aveTotalSteps);
            instance.setAveWalkKCalory(aveWalkKCalory);
            instance.setAveWalkSteps(aveWalkSteps);
            instance.setTotalKcalList(totalKcalList);
            instance.setTotalStepList(totalList);
            instance.setWalkKcalList(walkKcalList);
            instance.setWalkStepList(walkStepList);
            instance.setRunKcalList(runKcalList);
            instance.setRunStepList(runStepList);
        }
        return instance;
    }

    /**
     * Drops the static reference so the next getInstance call builds a new instance; this object
     * can still be used through any references callers already hold.
     */
    public void release() {
        instance = null;
    }
}
