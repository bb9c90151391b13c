/*
 * Rebuilds the per-day and per-month sport and sleep summary tables of the database opened for the
 * stored user id, using the raw timed records as input. The work runs on a background executor,
 * and the outcome reaches a DBListener through a Handler. startUpgradeHistoryDatas opens the
 * database and chooses a start point: the first of the current month from the 15th on, otherwise
 * the first of the previous month. It stores that start point in the static startTime, startDay
 * and startMonth fields, then runs the sport pass and then the sleep pass. Each pass reads raw
 * rows from startTime on, splits them into day buckets, sums each bucket into a day summary and
 * writes those. It then groups the day summaries by month and writes the monthly averages, with
 * each insert step first deleting its table's rows from the start point on. The read and insert
 * steps share the db, helper and tableUtils fields and the static start fields, so these must be
 * set before those steps run.
 */
package com.huawei.aw600.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.huawei.aw600.utils.SerializeUtil;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpgradeTheStaticTableUtil {


    private String TAG = "UpgradeTheStaticTableUtil";

    /**
     * helper, db and tableUtils are filled by checkDBInfo and startUpgradeHistoryDatas, and the
     * private read and write steps use them without setting them again.
     */
    protected DBHelper helper;
    protected String userId;
    protected SQLiteDatabase db;
    Context mContext;
    TableUtils tableUtils;

    /**
     * Message.what value that marks the end of a run; handleMessage ignores every other value.
     */
    private final int DB_UPGRADE_DONE = 101;

    /**
     * Replaced on each upgradeDayAndMonthDatas call, so a finished run reports to whichever
     * listener was set most recently.
     */
    private DBListener<String> mDbListener;


    /**
     * Start of the rebuild window, written by startUpgradeHistoryDatas. startTime is in UTC
     * seconds and bounds the raw queries, startDay is a yyyyMMdd number used to clear day rows,
     * and startMonth is a yyyyMM number used to clear month rows. These fields are static, so
     * every instance shares them; they keep the last run's values and are 0 before any run.
     */
    public static long startTime = 0;
    public static int startDay = 0;
    public static int startMonth = 0;




    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object, and that thread must have one. The listener callback runs on that
     * thread, not on the executor thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DB_UPGRADE_DONE:
                    // In this class only the worker in upgradeDayAndMonthDatas sends this message,
                    // and it always puts one of two strings in obj.
                    String upgrade = msg.obj.toString();
                    if (mDbListener != null) {
                        mDbListener.restult(upgrade + "");
                        LogUtils.d(TAG, " DB UPGRADE DONE");
                    }
                    break;
            }
        }
    };



    public UpgradeTheStaticTableUtil(Context context) {
        mContext = context;
    }

    /**
     * Returns immediately. The rebuild runs on the shared executor, and its outcome reaches the
     * listener later on the handler's thread as the string "upgrade done" or "upgrade failed".
     */
    public void upgradeDayAndMonthDatas(DBListener<String> dbListener) {
        mDbListener = dbListener;

        MyScheduledExecutorService.getService().submit(new Runnable() {
            @Override
            public void run() {

                boolean isUpgradeSuccess = startUpgradeHistoryDatas();
                Message msg = new Message();
                msg.what = DB_UPGRADE_DONE;
                msg.obj = isUpgradeSuccess ? "upgrade done" : "upgrade failed";
                // The worker posts the result instead of calling the listener directly, so the
                // callback leaves the executor thread.
                handler.sendMessage(msg);

            }

        });
    }

    /***
     * 获取当前用户ID，并打开该用户对应的数据库
     */
    private void checkDBInfo() {
        // tableUtils is set here because startUpgradeHistoryDatas checks it for null right after
        // this call, and every SQL string below is built from its names.
        tableUtils = TableUtils.getInstance();
        userId = SharedPreferencesUtils.getSharedStringData(mContext,
                SharedPreferencesUtils.USERID);
        // userID为空时，使用临时用户ID并保存
        if (userId == null || userId.equals("")) {
            // A missing or empty stored id is replaced by the temporary id and written back, so
            // later reads of USERID return that id as well.
            userId = SharedPreferencesUtils.TMEP_USERID;
            SharedPreferencesUtils.setSharedStringData(mContext,
                    SharedPreferencesUtils.USERID, userId);
        }
        // 每个用户对应一个数据库，用户ID不为空时打开对应的数据库
        if (userId != null && !userId.equals("")) {
            // The helper is looked up per user id; the database itself is opened later, by
            // helper.openDB() in startUpgradeHistoryDatas.
            helper = DBHelper.getInstant(mContext, userId);
        } else {
            LogUtils.e(TAG, "user db create fail,the user id is null");
        }
    }


    /***
     * 读取原始的运动和睡眠数据，重新拆分后插入日表和月表
     * 当月15日及以后从本月1日开始，否则从上月1日开始
     */
    private boolean startUpgradeHistoryDatas() {
        // Must come first, because it sets helper and tableUtils, and both the openDB call and the
        // null check below depend on them.
        checkDBInfo();
        boolean result = false;
        db = helper.openDB();
        if (db == null || tableUtils == null) {
            LogUtils.e(TAG, "UpgradeTheStaticTableUtil open db fail");
            return result;
        }
        long mCurrentUTCTime = System.currentTimeMillis();
        // day is the current local day of the month. currentMonth replaces the day with 01, which
        // gives the first of the current month as a yyyyMMdd string.
        int day = Integer.valueOf(DateConvertUtils.convertUTCToUser(mCurrentUTCTime, "dd"));
        String currentMonth = DateConvertUtils.convertUTCToUser(mCurrentUTCTime, "yyyyMM") + "01";

        int nowMonthBeforeInt = Integer.valueOf(currentMonth);
        // beforeMonth is the first of the previous month, also as yyyyMMdd. Both month starts are
        // converted back to UTC seconds so that either can bound the raw queries.
        int beforeMonth = DateConvertUtils.getNextMonth(nowMonthBeforeInt, -1);
        int currentSecond = (int) (DateConvertUtils.convertUserToUTCMill(currentMonth, "yyyyMMdd") /
                1000);
        int beforeSecond = (int) (DateConvertUtils.convertUserToUTCMill(beforeMonth + "", "yyyyMMdd") /
                1000);
        // On day 15 or later the window starts on the first of this month; on day 14 or earlier it
        // starts on the first of the previous month. Either way the rebuilt range covers at least
        // the last 14 days. In both branches startMonth is the yyyyMMdd value divided by 100,
        // which gives yyyyMM.
        if (day >= 15) {
            startTime = currentSecond;
            startDay = nowMonthBeforeInt;
            startMonth = nowMonthBeforeInt / 100;
            LogUtils.writeToSD(TAG, "0", null, "startUpgradeHistoryDatas day >= 15 startTime = "
                    + startTime + " startDay = " +
                    startDay + " startMonth = " + startMonth, 10000);
        } else {
            startTime = beforeSecond;
            startDay = beforeMonth;
            startMonth = beforeMonth / 100;
            LogUtils.writeToSD(TAG, "0", null, "startUpgradeHistoryDatas day < 15 startTime = "
                    + startTime + " startDay = " +
                    startDay + " startMonth = " + startMonth, 10000);
        }
        // Both passes use the same db handle, and each catches its own exceptions, so a failure in
        // the sport pass does not prevent the sleep pass.
        boolean upgradeSportData = startUpgradeSportDatas();
        boolean upgradeSleepData = startUpgradeSleepDatas();

        // The helper is closed here, so db is not used after this point; the next run opens it
        // again through checkDBInfo and openDB.
        if (helper != null && db != null) {
            helper.close();
        }
        // The result is true when at least one pass reached its end without an exception, and
        // false only when both failed.
        result = upgradeSportData | upgradeSleepData;
        return result;
    }

    /***
     * 会先拆分原始数据，然后统计每一天的日表数据
     * 然后再统计每天的数据叠加生成对应的月表数据
     * @return :true :算法执行了  ,false:表示算法执行抛出异常
     */


    private boolean startUpgradeSleepDatas() {

        // The pass still counts as a success when there are no raw records, or when a step returns
        // null. Each later step and insert accepts null and simply does nothing; only an exception
        // escaping a step makes the result false.
        boolean upgradeSuccess = false;
        LogUtils.writeToSD(TAG, "0", null, "startUpgradeSleepDatas ", 10000);
        try {
            List<SleepInfo> totalSleepInfo = getTotalSleepInfo(db);
            if (totalSleepInfo != null && totalSleepInfo.size() > 0) {
                LogUtils.writeToSD(TAG, "0", null, "totalSleepInfo size =" + totalSleepInfo.size(),
                        10000);
                // Splitting needs the list sorted by time, which the ORDER BY in getTotalSleepInfo
                // provides.
                List<List<SleepInfo>> splitSleepDatas = splitSleepPerDay(totalSleepInfo);
                if (splitSleepDatas != null) {
                    LogUtils.writeToSD(TAG, "0", null, "splitSleepDatas size =" + splitSleepDatas.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "splitSleepDatas == null", 10000);
                }
                List<SleepDayInfo> sleepDayInfos = convertToSleepDayInfo(splitSleepDatas);
                if (sleepDayInfos != null) {
                    LogUtils.writeToSD(TAG, "0", null, "sleepDayInfos size =" + sleepDayInfos.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "sleepDayInfos == null", 10000);
                }
                // The day table is written from the in-memory list, and the same list feeds the
                // month grouping below; the month step never reads the day table back.
                insertSleepDayDB(sleepDayInfos, db);

                List<List<SleepDayInfo>> splitSleepDayDatas = splitSleepDayPerMonth(sleepDayInfos);
                if (splitSleepDayDatas != null) {
                    LogUtils.writeToSD(TAG, "0", null, "splitSleepDayDatas size =" + splitSleepDayDatas.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "splitSleepDayDatas == null", 10000);
                }

                // Each month summary averages only the days that have data in that month, as done
                // in getSleepMonthInfo.
                List<SleepMonthInfo> sleepMonthInfos = convertSleepMonthInfoFrom(splitSleepDayDatas);
                if (sleepMonthInfos != null) {
                    LogUtils.writeToSD(TAG, "0", null, "sleepMonthInfos size =" + sleepMonthInfos.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "sleepMonthInfos == null", 10000);
                }
                // Month rows from startMonth on are replaced here, after the day rows have been
                // written.
                insertMonthSleep(sleepMonthInfos, db);

            } else {
                LogUtils.writeToSD(TAG, "0", null, "totalSleepInfo == null", 10000);
            }
            upgradeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "I am try but upgrade failed ");
        }
        return upgradeSuccess;


    }

    /**
     * Follows the same flow as the sleep pass, for sport rows: raw rows, day buckets, day
     * summaries, day table, month buckets, month averages, month table. It returns true unless an
     * exception escapes one of the steps.
     */
    private boolean startUpgradeSportDatas() {

        boolean upgradeSuccess = false;
        LogUtils.writeToSD(TAG, "0", null, "startUpgradeSportDatas ", 10000);
        try {

            List<SportInfo> totalSportInfo = getTotalSportInfo(db);
            // getTotalSportInfo returns an empty list when no row matches, and this size check
            // treats that case like null.
            if (totalSportInfo != null && totalSportInfo.size() > 0) {
                LogUtils.writeToSD(TAG, "0", null, "totalSportInfo size =" + totalSportInfo.size(),
                        10000);
                List<List<SportInfo>> splitSportDatas = splitSportPerDay(totalSportInfo);
                if (splitSportDatas != null) {
                    LogUtils.writeToSD(TAG, "0", null, "splitSportDatas size =" + splitSportDatas.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "splitSportDatas == null", 10000);
                }
                List<SportDayInfo> sportDayInfos = convertToSportDayInfo(splitSportDatas);
                if (sportDayInfos != null) {
                    LogUtils.writeToSD(TAG, "0", null, "sportDayInfos size =" + sportDayInfos.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "sportDayInfos == null", 10000);
                }
                // Day rows from startDay on are cleared and rewritten before the month grouping
                // runs on the same list.
                insertSportDayDB(sportDayInfos, db);

                List<List<SportDayInfo>> splitSportDayDatas = splitSportDayPerMonth(sportDayInfos);
                if (splitSportDayDatas != null) {
                    LogUtils.writeToSD(TAG, "0", null, "splitSportDayDatas size =" + splitSportDayDatas.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "splitSportDayDatas == null", 10000);
                }

                List<SportMonthInfo> sportMonthInfos = convertSportMonthInfoFrom(splitSportDayDatas);
                if (sportMonthInfos != null) {
                    LogUtils.writeToSD(TAG, "0", null, "sportMonthInfos size =" + sportMonthInfos.size(),
                            10000);
                } else {
                    LogUtils.writeToSD(TAG, "0", null, "sportMonthInfos == null", 10000);
                }
                insertMonthSport(sportMonthInfos, db);
            } else {
                LogUtils.writeToSD(TAG, "0", null, "totalSportInfo == null", 10000);
            }
            upgradeSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "I am try but upgrade failed ");
        }
        return upgradeSuccess;

    }



    /**
     * Rebuilds only the sleep day table, on a database handle supplied by the caller; it opens
     * nothing, closes nothing and skips the month step. It needs tableUtils to be set already, and
     * it reads the static startTime and startDay that only startUpgradeHistoryDatas writes. With
     * startTime still 0, the query takes every raw sleep record.
     */
    public void startUpgradeTheSleepInVersion13(SQLiteDatabase db){
        List<SleepInfo> totalSleepInfo = getTotalSleepInfo(db);
        if (totalSleepInfo != null && totalSleepInfo.size() > 0) {
            List<List<SleepInfo>> splitSleepDatas = splitSleepPerDay(totalSleepInfo);
            List<SleepDayInfo> sleepDayInfos = convertToSleepDayInfo(splitSleepDatas);
            insertSleepDayDB(sleepDayInfos, db);
        }
    }


    /**
     * Returns the raw sport rows from startTime on, each converted by getSportDate. Rows that fail
     * conversion are left out, a query with no matches returns an empty list, and any exception
     * during the query returns null.
     */
    private List<SportInfo> getTotalSportInfo(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        // Reads records from startTime onward, so a record stamped exactly on the start
        // second is included. The ORDER BY is required because the split step takes the first and
        // last elements as the time range.
        String sql = "select * from " + tableUtils.T_SPORTINFO + " where " +
                tableUtils.TIME +
                " >= " + startTime + " ORDER BY " + tableUtils.TIME;
        List<SportInfo> infos = null;
        Cursor c = null;
        try {
            // The list is created before the query, so the early return below hands back an empty
            // list rather than null.
            infos = new ArrayList<SportInfo>();
            c = db.rawQuery(sql, null);
            if (c == null || c.getCount() <= 0) {
                return infos;
            }
            while (c.moveToNext()) {
                SportInfo info = null;
                // 获取运动类型
                int sportType = c.getInt(c
                        .getColumnIndex(tableUtils.SPORT_TYPE));
                info = getSportDate(c, sportType);
                if (info != null) {
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return infos;
    }

    /**
     * Builds one SportInfo from the cursor's current row, without moving the cursor. If any column
     * lookup or read throws, the result is null, so getTotalSportInfo skips only that row.
     */
    private SportInfo getSportDate(Cursor c, int sportType) {
        SportInfo info = null;
        try {
            info = new SportInfo();
            info.setSportType(sportType);
            info.setTime(c.getInt(c.getColumnIndex(tableUtils.TIME)));
            info.setSteps(c.getInt(c.getColumnIndex(tableUtils.SPORT_STEPS)));
            info.setMeters(c.getInt(c.getColumnIndex(tableUtils.SPORT_METERS)));
            info.setkCalories(c.getInt(c
                    .getColumnIndex(tableUtils.SPORT_KCALORIES)));
            boolean isisUpload = false;
            // isisUpload is true when the stored UPLOAD_FLAG is 0 and false for any other value.
            isisUpload = c.getInt(c.getColumnIndex(tableUtils.UPLOAD_FLAG)) ==
                    0;
            info.setIsisUpload(isisUpload);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /***
     * 按天拆分运动数据，返回一个list数组，其中每一个元素都是一天的运动数据
     */
    private synchronized List<List<SportInfo>> splitSportPerDay(List<SportInfo> sportDatas) {
        // Returns null for empty input, or when the day count from countDay is not positive.
        if (sportDatas == null || sportDatas.size() == 0) {
            return null;
        }
        // The first and last elements give the time range, so the input must be sorted by time.
        int startTime = sportDatas.get(0).getTime();
        int size = sportDatas.size();
        int endTime = sportDatas.get(size - 1).getTime();
        // span sets how many day buckets exist, and records whose index would be past span - 1 are
        // dropped by the guard below.
        int span = DateConvertUtils.countDay(startTime * 1000L, endTime * 1000L);
        String startDayStr = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");
        String endDayStr = DateConvertUtils.convertUTCToUser((endTime * 1000L), "yyyyMMdd");
        LogUtils.e(TAG, " sport day count = " + span + " startday " + startDayStr + " endday = " +
                endDayStr);
        if (span > 0) {
            List<List<SportInfo>> list = new ArrayList<List<SportInfo>>();
            //初始化
            for (int i = 0; i < span; i++) {
                List<SportInfo> temp = new ArrayList<SportInfo>();
                list.add(temp);
            }
            String markStr = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");
            // markTime is local midnight of the first record's day, in UTC seconds, so buckets run
            // from midnight to midnight.
            int markTime = (int) (DateConvertUtils.convertUserToUTCMill(markStr, "yyyyMMdd") /
                    1000);
            for (int i = 0; i < size; i++) {
                // Example: a record 30 hours after markTime gives 108000 / 86400 = 1, so it goes
                // into the second bucket.
                int index = (sportDatas.get(i).getTime() - markTime) / 86400;
                // If list.get still throws for an index, the exception is caught and only that
                // record is lost; the remaining records are still bucketed.
                if (index <= span - 1) {
                    try {
                        list.get(index).add(sportDatas.get(i));
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Turns each non-empty day bucket into one SportDayInfo, in bucket order, so the result stays
     * chronological, which splitSportDayPerMonth relies on. Empty days produce no entry, and the
     * method returns null when no day has data.
     */
    private List<SportDayInfo> convertToSportDayInfo(List<List<SportInfo>> sportDatas) {
        if (sportDatas == null || sportDatas.size() == 0) {
            return null;
        }
        int size = sportDatas.size();
        List<SportDayInfo> sportDayInfos = new ArrayList<SportDayInfo>();
        for (int i = 0; i < size; i++) {
            List<SportInfo> datas = sportDatas.get(i);

            if (datas != null && datas.size() > 0) {
                String startDay = DateConvertUtils.convertUTCToUser((datas.get(0).getTime() *
                        1000L), "yyyyMMdd");
                LogUtils.writeToSD(TAG, "0", null, "convertToSportDayInfo startDay = " + startDay,
                        10000);
                // Works out the local midnight of this bucket's first record, so that
                // getSportDayInfo can index minutes from the start of that day.
                int markTime = (int) (DateConvertUtils.convertUserToUTCMill(startDay, "yyyyMMdd")
                        / 1000);
                SportDayInfo sportDayInfo = getSportDayInfo(markTime, sportDatas.get(i));
                if (sportDayInfo != null) {
                    sportDayInfos.add(sportDayInfo);
                }

            }
        }
        if (sportDayInfos == null || sportDayInfos.size() <= 0) {
            return null;
        }
        return sportDayInfos;
    }

    /**
     * Sums one day's records by sport type and fills two per-minute arrays. Returns null only for
     * a null or empty list.
     */
    private SportDayInfo getSportDayInfo(int startTime, List<SportInfo> sportInfos) {
        if (sportInfos == null || sportInfos.size() == 0) {
            return null;
        }
        SportDayInfo dayInfo = null;
        int steps_Step = 0, step_kCal = 0, step_distance = 0, step_duration = 0, daySteps_run =
                0,
                run_kCal = 0, run_distance = 0, run_duration = 0, bike_kCal = 0, bike_distance = 0,
                bike_duration = 0;
        // 96 * 15 = 1440 slots, one per minute of the day. A slot index is the number of seconds
        // since startTime divided by 60; for example, a record at startTime + 125 lands in slot 2.
        int[] step = new int[96 * 15];
        int[] kcal = new int[96 * 15];
        if (sportInfos != null && sportInfos.size() > 0) {
            dayInfo = new SportDayInfo();
            for (int i = 0; i < sportInfos.size(); i++) {
                int type = sportInfos.get(i).getSportType();
                // If two records fall in the same minute, the later one overwrites the earlier
                // one's steps and calories in the arrays, but both are still added to the totals
                // below.
                step[(sportInfos.get(i).getTime() - startTime) / 60] = sportInfos.get(i)
                        .getSteps();
                kcal[(sportInfos.get(i).getTime() - startTime) / 60] = sportInfos.get(i)
                        .getkCalories();
                // Type 1 adds to the step totals, type 2 to the run totals, and type 3 to the bike
                // totals, which count no steps. Each record adds one to its type's duration. A
                // record of any other type only reaches the minute arrays.
                if (type == 1) {
                    steps_Step = steps_Step + sportInfos.get(i).getSteps();
                    step_kCal = step_kCal + sportInfos.get(i).getkCalories();
                    step_duration++;
                    step_distance = step_distance + sportInfos.get(i).getMeters();
                } else if (type == 2) {
                    daySteps_run = daySteps_run + sportInfos.get(i).getSteps();
                    run_kCal = run_kCal + sportInfos.get(i).getkCalories();
                    run_duration++;
                    run_distance = run_distance + sportInfos.get(i).getMeters();
                } else if (type == 3) {
                    bike_kCal = bike_kCal + sportInfos.get(i).getkCalories();
                    bike_duration++;
                    bike_distance = bike_distance + sportInfos.get(i).getMeters();
                }
            }
            dayInfo.setStep_kCal(step_kCal);
            dayInfo.setDaySteps_Step(steps_Step);
            dayInfo.setStep_distance(step_distance);
            dayInfo.setStep_duration(step_duration);
            dayInfo.setDaySteps_run(daySteps_run);
            dayInfo.setRun_kCal(run_kCal);
            dayInfo.setRun_distance(run_distance);
            dayInfo.setRun_duration(run_duration);
            dayInfo.setBike_distance(bike_distance);
            dayInfo.setBike_duration(bike_duration);
            dayInfo.setBike_kCal(bike_kCal);

            // Day steps add only types 1 and 2, while calories and meters add all three types.
            // Example: 4000 type-1 steps plus 1000 type-2 steps gives 5000.
            int day_steps = steps_Step + daySteps_run;
            int day_kCalories = step_kCal + run_kCal + bike_kCal;
            int day_meters = step_distance + run_distance + bike_distance;
            dayInfo.setDay_kCalories(day_kCalories);
            dayInfo.setDay_meters(day_meters);
            dayInfo.setDay_steps(day_steps);

            dayInfo.setStepList(step);
            dayInfo.setkCalList(kcal);
            // The day key is the local yyyyMMdd of startTime, stored as an int, and every new day
            // summary starts with isisUpload set to false.
            String date = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");
            int time = Integer.valueOf(date);
            dayInfo.setTime(time);
            dayInfo.setIsisUpload(false);
        }
        return dayInfo;
    }

    /**
     * Does nothing for a null or empty list or a null db. Otherwise it first deletes every day row
     * at or after startDay. Then, inside one transaction, it deletes each summary's own day and
     * inserts the new row.
     */
    private void insertSportDayDB(List<SportDayInfo> sportDays, SQLiteDatabase db) {
        if (sportDays == null || sportDays.size() == 0 || db == null) {
            return;
        }
        // Both startDay and SPORT_DAY_TIME are yyyyMMdd numbers, so the numeric >= comparison
        // follows calendar order.
        String deleteSql = "delete from " + tableUtils.T_SPORT_DAY + " where " + tableUtils
                .SPORT_DAY_TIME + " >= " + startDay;
        db.execSQL(deleteSql);
        try {
            db.beginTransaction();
            for (SportDayInfo info : sportDays) {
                if (info != null) {
                    //updateDatas
                    db.delete(tableUtils.T_SPORT_DAY, tableUtils.SPORT_DAY_TIME + "=?", new
                            String[]{info.getTime() + ""});
                    ContentValues values = new ContentValues();

                    values.put(tableUtils.MAC, info.getBtMAC());
                    values.put(tableUtils.SPORT_DAY_TIME, info.getTime());
                    values.put(tableUtils.SPORT_DAY_DAYSTEPS_STEP, info.getDaySteps_Step());
                    values.put(tableUtils.SPORT_DAY_STEP_KCAL, info.getStep_kCal());
                    values.put(tableUtils.SPORT_DAY_STEP_DISTANCE, info.getStep_distance());
                    values.put(tableUtils.SPORT_DAY_STEP_DURATION, info.getStep_duration());
                    values.put(tableUtils.SPORT_DAY_DAYSTEPS_RUN, info.getDaySteps_run());
                    values.put(tableUtils.SPORT_DAY_RUN_KCAL, info.getRun_kCal());
                    values.put(tableUtils.SPORT_DAY_RUN_DISTANCE, info.getRun_distance());
                    values.put(tableUtils.SPORT_DAY_RUN_DURATION, info.getRun_duration());
                    values.put(tableUtils.SPORT_DAY_BIKE_KCAL, info.getBike_kCal());
                    values.put(tableUtils.SPORT_DAY_BIKE_DURATION, info.getBike_duration());
                    values.put(tableUtils.SPORT_DAY_BIKE_DISTANCE, info.getBike_distance());
                    values.put(tableUtils.SPORT_DAY_DAY_STEPS, info.getDay_steps());
                    values.put(tableUtils.SPORT_DAY_DAY_METERS, info.getDay_meters());
                    values.put(tableUtils.SPORT_DAY_DAY_KCALORIES, info.getDay_kCalories());

                    // The per-minute arrays are stored as comma-separated text with no trailing
                    // comma; for example, [0, 12, 5] becomes "0,12,5". The length comes from the
                    // step list, and the calorie list is read at the same index, so both arrays
                    // must be the same length, as getSportDayInfo makes them.
                    StringBuilder stepStringbBuilder = new StringBuilder();
                    StringBuilder kcalStringbBuilder = new StringBuilder();
                    int len = info.getStepList().length;
                    for (int i = 0; i < len; i++) {
                        stepStringbBuilder.append(info.getStepList()[i]);
                        kcalStringbBuilder.append(info.getkCalList()[i]);
                        if (i != len - 1) {
                            stepStringbBuilder.append(",");
                            kcalStringbBuilder.append(",");
                        }
                    }
                    String steps = stepStringbBuilder.toString();
                    values.put(tableUtils.SPORT_DAY_DAY_STEPLIST, steps);
                    String kcal = kcalStringbBuilder.toString();
                    values.put(tableUtils.SPORT_DAY_DAY_KCALLIST, kcal);
                    int uploadState = info.isIsisUpload() ? 1 : 0;
                    values.put(tableUtils.UPLOAD_FLAG, uploadState);

                    LogUtils.writeToSD(TAG, "0", null, " insertSportDayDB = " + info.getTime() + " " +
                            "step = " + info.getDay_steps(), 10000);

                    db.insert(tableUtils.T_SPORT_DAY, null, values);

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

    }

    /**
     * Groups the chronological day summaries into month buckets. Returns null for empty input, or
     * when the month count is not positive; that includes the case where the first countMonths
     * call throws and span stays 0.
     */
    private List<List<SportDayInfo>> splitSportDayPerMonth(List<SportDayInfo> dayInfos) {
        List<List<SportDayInfo>> splitDatas = null;
        if (dayInfos == null || dayInfos.size() <= 0) {
            return splitDatas;
        }
        int startTime = dayInfos.get(0).getTime();
        int size = dayInfos.size();
        int endTime = dayInfos.get(size - 1).getTime();
        int span = 0;
        try {
            // span comes from DateConvertUtils.countMonths between the first and last day values.
            // Those values are yyyyMMdd ints, turned into strings to match the pattern.
            span = DateConvertUtils.countMonths(startTime + "", endTime + "", "yyyyMMdd");
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception span = DateConvertUtils.countMonths(startDayStr , endDayStr " +
                    ") ");
            e.printStackTrace();
        }
        LogUtils.e(TAG, " SportDayInfo countMonths = " + span + " startday " + startTime + " " +
                "endday =" +
                " " + endTime);
        if (span > 0) {
            splitDatas = new ArrayList<List<SportDayInfo>>();
            for (int i = 0; i < span; i++) {
                List<SportDayInfo> temp = new ArrayList<SportDayInfo>();
                splitDatas.add(temp);
            }
            int index = 0;
            for (int i = 0; i < size; i++) {
                try {
                    // A day's bucket is countMonths from the first day minus one, so a count of 1
                    // puts the day in bucket 0, the first month. If the call throws, index keeps
                    // the previous day's value.
                    index = DateConvertUtils.countMonths(startTime + "", dayInfos.get(i).getTime()
                            + "", "yyyyMMdd") - 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An index past the last bucket is not added, and an exception from get is caught,
                // so only that day is lost.
                if (index <= span - 1) {
                    try {
                        splitDatas.get(index).add(dayInfos.get(i));
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return splitDatas;

    }

    /**
     * For each non-empty month bucket, works out the first day of that month and the first day of
     * the next month, both in UTC seconds, and passes them to getSportMonthInfo. Months that yield
     * null are left out, and the method returns null if no month remains.
     */
    private List<SportMonthInfo> convertSportMonthInfoFrom(List<List<SportDayInfo>> splitDatas) {
        if (splitDatas == null || splitDatas.size() == 0) {
            return null;
        }
        int size = splitDatas.size();
        List<SportMonthInfo> sportMonthInfos = new ArrayList<SportMonthInfo>();
        for (int i = 0; i < size; i++) {
            List<SportDayInfo> datas = splitDatas.get(i);
            if (datas != null && datas.size() > 0) {
                // Example: a first day value ending in 17, divided by 100, multiplied by 100 and
                // plus 1, gives the same year and month ending in 01.
                int startMonth = (datas.get(0).getTime() / 100) * 100 + 1;
                LogUtils.writeToSD(TAG, "0", null, "convertSportMonthInfoFrom startMonth = " +
                        startMonth, 10000);
                int markTime = (int) (DateConvertUtils.convertUserToUTCMill(startMonth + "",
                        "yyyyMMdd") / 1000);
                //下个月第一天作为本月的结束时间

                int monthEndTime = (int) (DateConvertUtils.convertUserToUTCMill(DateConvertUtils
                        .getNextMonth
                                (startMonth, 1) + "", "yyyyMMdd") / 1000);
                SportMonthInfo sportMonthInfo = getSportMonthInfo(datas, startMonth, markTime,
                        monthEndTime);
                if (sportMonthInfo != null) {
                    sportMonthInfos.add(sportMonthInfo);
                }
            }
        }
        if (sportMonthInfos == null || sportMonthInfos.size() <= 0) {
            return null;
        }
        return sportMonthInfos;
    }

    /**
     * Builds per-day lists with one slot per calendar day of the month, and averages over the days
     * that have data. Returns null for an empty list, a month length outside 28 to 31, an
     * exception, or an implausible count of days used.
     */
    private SportMonthInfo getSportMonthInfo(List<SportDayInfo> datas, int monthNumber, int
            monthStartTime, int monthEndTime) {
        SportMonthInfo info = null;
        if (datas == null || datas.size() == 0) {
            return null;
        }
        Set<Integer> dayset = new HashSet<Integer>();
        // daysCount is the month length, taken from the two boundaries in whole days. Example:
        // boundaries 30 days apart give 2592000 / 86400 = 30.
        int daysCount = (monthEndTime - monthStartTime) / (60 * 60 * 24);
        if (!(daysCount == 28 || daysCount == 29 || daysCount == 30 || daysCount == 31)) {
            LogUtils.writeToSD(TAG, "0", null, "the dayscount is wrong for natur", 10000);
        } else {
            LogUtils.writeToSD(TAG, "0", null, " daysCount= " + daysCount, 10000);

            int[] totalStepList = new int[daysCount];
            int[] totalKcalList = new int[daysCount];
            int[] walkStepList = new int[daysCount];
            int[] walkKcalList = new int[daysCount];
            int[] runStepList = new int[daysCount];
            int[] runKcalList = new int[daysCount];
            int[] cylingTimeList = new int[daysCount];
            // The running sums get each day's values as they are placed into its slot.
            int totalSteps = 0, totalKcals = 0, walkSteps = 0, walkKcals = 0, runSteps = 0, runKCals = 0, useTime = 0;

            try {
                for (int i = 0; i < datas.size(); i++) {
                    int indexTime = (int) (DateConvertUtils.convertUserToUTCMill(datas.get(i)
                            .getTime() + "", "yyyyMMdd") / 1000);
                    // dayset collects the distinct day starts seen, and its size becomes the
                    // divisor for the averages.
                    if (!dayset.contains(indexTime)) {
                        dayset.add(indexTime);
                    }
                    // Example: a day five days after monthStartTime gives index 5, the sixth slot.
                    int index = (int) ((indexTime - monthStartTime) / (60 * 60 * 24));
                    // 按天填入数据，并累计总值
                    if (index <= daysCount - 1) {
                        totalStepList[index] = datas.get(i).getDay_steps();
                        totalKcalList[index] = datas.get(i).getDay_kCalories();
                        walkStepList[index] = datas.get(i).getDaySteps_Step();
                        walkKcalList[index] = datas.get(i).getStep_kCal();
                        runStepList[index] = datas.get(i).getDaySteps_run();
                        runKcalList[index] = datas.get(i).getRun_kCal();
                        cylingTimeList[index] = datas.get(i).getBike_duration();

                        totalSteps = totalSteps + totalStepList[index];
                        totalKcals = totalKcals + totalKcalList[index];
                        walkSteps = walkSteps + walkStepList[index];
                        walkKcals = walkKcals + walkKcalList[index];
                        runSteps = runSteps + runStepList[index];
                        runKCals = runKCals + runKcalList[index];
                    } else {
                        LogUtils.e(TAG, "there has something wrong , the index is large than the " +
                                "daysCount ");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            //使用天数
            useTime = dayset.size();
            LogUtils.d("useTime", "useTime=" + useTime + ",dayset=" + dayset);
            // This guard returns null before any division by zero; a month can hold at most 31
            // days, so 32 or more distinct days is also rejected.
            if (useTime == 0 || useTime >= 32) {
                LogUtils.e(TAG, "useTime == 0 || useTime >=32");
                return null;
            }

            info = new SportMonthInfo();
            info.setAveRunKCalory(runKCals / useTime);
            info.setAveRunSteps(runSteps / useTime);
            info.setAveTotalKCalory(totalKcals / useTime);
            info.setAveTotalSteps(totalSteps / useTime);

            info.setAveWalkKCalory(walkKcals / useTime);
            info.setAveWalkSteps(walkSteps / useTime);

            info.setBtMAC("");
            info.setCylingTimeList(cylingTimeList);
            // monthNumber is yyyyMM01, so dividing by 100 gives yyyyMM. That value is stored as
            // both month time and time, and insertMonthSport compares it with startMonth.
            info.setMonthTime(monthNumber / 100);
            info.setRunKcalList(runKcalList);
            info.setRunStepList(runStepList);
            info.setTime(monthNumber / 100);
            info.setTotalKcalList(totalKcalList);
            info.setTotalStepList(totalStepList);
            info.setWalkKcalList(walkKcalList);
            info.setWalkStepList(walkStepList);
            LogUtils.writeToSD(TAG, "0", null, "month = " + monthNumber / 100 + " " + "totalSteps= "
                    + totalSteps, 10000);
        }
        return info;
    }

    /**
     * Deletes month rows from startMonth on. Then, inside one transaction, it writes each non-null
     * month at or after startMonth: six of the per-day lists as comma-separated text, plus the six
     * averages as plain columns.
     */
    private void insertMonthSport(List<SportMonthInfo> sportMonths, SQLiteDatabase db) {
        if (sportMonths == null || sportMonths.size() == 0 || db == null) {
            LogUtils.e(TAG, "insertMonthSport but datas is null");
            return;
        }
        // startMonth and SPORT_MONTH_TIME are both yyyyMM numbers, so the numeric comparison
        // follows calendar order.
        String deleteSql = "delete from " + tableUtils.T_STEPS_MONTH + " where " + tableUtils
                .SPORT_MONTH_TIME + " >= " + startMonth;
        db.execSQL(deleteSql);
        try {
            db.beginTransaction();

            for (SportMonthInfo info : sportMonths) {
                if (info != null) {
                    LogUtils.e(TAG, ">>> updateMonth and info is not null ");
                } else {
                    LogUtils.e(TAG, ">>> updateMonth and info is  null and infos size is =" +
                            sportMonths.size());
                }
                if (info == null) {
                    continue;
                }
                // Months earlier than startMonth fall outside the range cleared above, and they
                // are not written.
                if (info.getMonthTime() < startMonth) {
                    LogUtils.writeToSD(TAG, "0", null, " insertMonthSport but time is less than " +
                            "startmonth " + "time it is unormal "+info.getMonthTime()+" step = ", 10000);
                    continue;
                }
                StringBuilder totalStepBuilder = new StringBuilder();
                StringBuilder totalKcalBuilder = new StringBuilder();
                StringBuilder walkStepBuilder = new StringBuilder();
                StringBuilder walkKcalBuilder = new StringBuilder();
                StringBuilder runStepBuilder = new StringBuilder();
                StringBuilder runKcalBuilder = new StringBuilder();
                // All six lists come from getSportMonthInfo with daysCount entries, so the length
                // of the total step list fits every one of them.
                int len = info.getTotalStepList().length;
                for (int i = 0; i < len; i++) {
                    db.delete(tableUtils.T_STEPS_MONTH, tableUtils.SPORT_MONTH_TIME + " =?", new
                            String[]{" " + info.getMonthTime()});
                    totalStepBuilder.append(info.getTotalStepList()[i]);
                    totalKcalBuilder.append(info.getTotalKcalList()[i]);
                    walkStepBuilder.append(info.getWalkStepList()[i]);
                    walkKcalBuilder.append(info.getWalkKcalList()[i]);
                    runStepBuilder.append(info.getRunStepList()[i]);
                    runKcalBuilder.append(info.getRunKcalList()[i]);
                    if (i != len - 1) {
                        totalStepBuilder.append(",");
                        totalKcalBuilder.append(",");
                        walkStepBuilder.append(",");
                        walkKcalBuilder.append(",");
                        runStepBuilder.append(",");
                        runKcalBuilder.append(",");
                    }

                }

                ContentValues values = new ContentValues();

                values.put(tableUtils.MAC, info.getBtMAC());
                values.put(tableUtils.SPORT_MONTH_TIME, info.getMonthTime());
                values.put(tableUtils.SPORT_MONTH_TOTAL_KCALORIES_AVE, info.getAveTotalKCalory());
                values.put(tableUtils.SPORT_MONTH_TOTAL_STEPS_AVE, info.getAveTotalSteps());
                values.put(tableUtils.SPORT_MONTH_WALK_KCALORIES_AVE, info.getAveWalkKCalory());
                values.put(tableUtils.SPORT_MONTH_WALK_STEPS_AVE, info.getAveWalkSteps());
                values.put(tableUtils.SPORT_MONTH_RUN_KCALORIES_AVE, info.getAveRunKCalory());
                values.put(tableUtils.SPORT_MONTH_RUN_STEPS_AVE, info.getAveRunSteps());
                values.put(tableUtils.SPORT_MONTH_RUN_KCAL, runKcalBuilder.toString());
                values.put(tableUtils.SPORT_MONTH_RUN_STEP, runStepBuilder.toString());
                values.put(tableUtils.SPORT_MONTH_TOTAL_KCAL, totalKcalBuilder.toString());
                values.put(tableUtils.SPORT_MONTH_TOTAL_STEP, totalStepBuilder.toString());
                values.put(tableUtils.SPORT_MONTH_WALK_KCAL, walkKcalBuilder.toString());
                values.put(tableUtils.SPORT_MONTH_WALK_STEP, walkStepBuilder.toString());
                // UPLOAD_FLAG is written as 0 when isIsisUpload is true and as 1 otherwise.
                values.put(tableUtils.UPLOAD_FLAG, info.isIsisUpload() ? 0 : 1);

                LogUtils.writeToSD(TAG, "0", null, " insertMonthSport = " + info.getMonthTime() + " " +
                        "step = " + totalStepBuilder.toString(), 10000);

                db.insert(tableUtils.T_STEPS_MONTH, null, values);

            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SportMonthDB——udapterData——Exception");
        } finally {

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Same query shape as getTotalSportInfo, for sleep rows, ordered by time because
     * splitSleepPerDay uses the first and last records as its range.
     */
    private List<SleepInfo> getTotalSleepInfo(SQLiteDatabase db) {
        if (db == null) {
            return null;
        }
        String sql = "select * from " + tableUtils.T_SLEEPINFO + " where " + tableUtils
                .TIME + " >= " + startTime + " ORDER BY " + tableUtils.TIME;
        List<SleepInfo> infos = null;
        Cursor c = null;
        try {
            infos = new ArrayList<SleepInfo>();
            c = db.rawQuery(sql, null);
            // Unlike the sport reader, this one returns null when nothing matches; the sleep pass
            // treats null and an empty list the same way.
            if (c == null || c.getCount() <= 0) {
                return null;
            }
            while (c.moveToNext()) {
                SleepInfo info = null;
                info = getSleepDate(c);
                // Rows whose time is 0 are dropped along with rows that failed conversion, so no
                // summary is built from a zero timestamp.
                if (info != null && info.getTime() != 0) {
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return infos;
    }

    /**
     * Reads the sleep type, time and upload flag from the current row; isisUpload is true when the
     * flag is 0. If any read throws, the result is null, so only that row is skipped.
     */
    private SleepInfo getSleepDate(Cursor c) {
        SleepInfo info = null;
        try {
            info = new SleepInfo();
            info.setSleepType(c.getInt(c.getColumnIndex(tableUtils.SLEEP_TYPE)));
            info.setTime(c.getInt(c.getColumnIndex(tableUtils.TIME)));

            boolean isisUpload = false;
            isisUpload = c.getInt(c.getColumnIndex(tableUtils.UPLOAD_FLAG)) == 0;
            info.setIsisUpload(isisUpload);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /***
     * 按天拆分睡眠数据，返回一个list数组，其中每一个元素都是一天的睡眠数据
     * 每天从前一天20点开始计算
     */
    private List<List<SleepInfo>> splitSleepPerDay(List<SleepInfo> sleepDatas) {
        // Returns null for empty input, a non-positive day count, or a failed bucket insert.
        if (sleepDatas == null || sleepDatas.size() == 0) {
            return null;
        }
        // Holds four hours in milliseconds. Adding it to both ends before countDay moves a 20:00
        // local time forward to midnight, so the count follows the same 20:00-to-20:00 days as the
        // buckets.
        int MILLION_SECONDS_EIGHT_INT = 4 * 60 * 60 * 1000;
        int startTime = sleepDatas.get(0).getTime();
        int size = sleepDatas.size();
        int endTime = sleepDatas.get(size - 1).getTime();
        int span = DateConvertUtils.countDay((startTime * 1000L + MILLION_SECONDS_EIGHT_INT),
                endTime * 1000L + MILLION_SECONDS_EIGHT_INT);
        String startDayStr = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");
        String endDayStr = DateConvertUtils.convertUTCToUser((endTime * 1000L), "yyyyMMdd");
        LogUtils.e(TAG, " sleep day count = " + span + " startday " + startDayStr + " endday = " +
                endDayStr);
        if (span > 0) {
            List<List<SleepInfo>> list = new ArrayList<List<SleepInfo>>();
            //初始化
            for (int i = 0; i < span; i++) {
                List<SleepInfo> temp = new ArrayList<SleepInfo>();
                list.add(temp);
            }
            String startDay = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");

            int startDayZeroHour = (int) (DateConvertUtils.convertUserToUTCMill(startDay +
                    "0000", "yyyyMMddHHmm") / 1000);
            int startDayNightEighHour = (int) (DateConvertUtils.convertUserToUTCMill(startDay +
                    "2000", "yyyyMMddHHmm") / 1000);
            int markTime = 0;
            // markTime is the 20:00 that opens the first record's sleep day. That is the same
            // day's 20:00 when the record is at or after it; otherwise it is the previous day's
            // 20:00, computed as local midnight minus four hours. Example: a first record at 23:00
            // gives markTime 20:00 that day. A record at 10:00 the next day is then 14 hours
            // later, index 0, and one at 21:00 the next day is 25 hours later, index 1.
            if (startTime >= startDayNightEighHour) {
                markTime = startDayNightEighHour;
            } else {
                markTime = startDayZeroHour - ((MILLION_SECONDS_EIGHT_INT / 1000));
            }
            for (int i = 0; i < size; i++) {
                int index = (sleepDatas.get(i).getTime() - markTime) / 86400;

                // Unlike the sport split, an exception here makes the whole method return null, so
                // the sleep pass then writes no day or month rows.
                if (index <= span - 1) {
                    try {
                        list.get(index).add(sleepDatas.get(i));
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
            }
            if (list == null || list.size() <= 0) {
                return null;
            }
            return list;
        }
        return null;
    }

    /**
     * Converts each non-empty bucket into a SleepDayInfo, in bucket order, and skips results that
     * are null or have a day value of 0. Returns null if none remain.
     */
    private List<SleepDayInfo> convertToSleepDayInfo(List<List<SleepInfo>> sleepDatas) {
        if (sleepDatas == null || sleepDatas.size() == 0) {
            return null;
        }
        int size = sleepDatas.size();
        List<SleepDayInfo> sleepDayInfos = new ArrayList<SleepDayInfo>();
        for (int i = 0; i < size; i++) {
            List<SleepInfo> datas = sleepDatas.get(i);

            if (datas != null && datas.size() > 0) {
                SleepDayInfo sleepDayInfo = getSleepDayInfo(sleepDatas.get(i));
                if (sleepDayInfo != null && sleepDayInfo.getTime() != 0) {
                    sleepDayInfos.add(sleepDayInfo);
                }
            }
        }
        if (sleepDayInfos == null || sleepDayInfos.size() <= 0) {
            return null;
        }
        return sleepDayInfos;
    }

    /**
     * Each record of type 1 adds one to deepDuration and each of type 2 adds one to lightDuration;
     * other types only affect the gap checks. The list is sorted by time first, because awakenings
     * are found by comparing neighbouring records.
     */
    private synchronized SleepDayInfo getSleepDayInfo(List<SleepInfo> sleepInfos) {
        if (sleepInfos == null || sleepInfos.size() == 0) {
            return null;
        }
        int deepDuration = 0, lightDuration = 0, awakeDuration = 0, awakeTime = 0;
        SleepDayInfo dayInfo = null;
        if (sleepInfos == null || sleepInfos.size() <= 0) {
            return null;
        }
        // The sort reorders the caller's bucket list in place, and that same list is later stored
        // as listInfos.
        if (sleepInfos.size() > 1) {
            Collections.sort(sleepInfos, new Comparator<SleepInfo>() {
                @Override
                public int compare(SleepInfo lhs, SleepInfo rhs) {
                    return lhs.getTime() > rhs.getTime() ? 1 : lhs.getTime() < rhs.getTime() ? -1 :
                            0;
                }
            });
        }
        if (sleepInfos == null || sleepInfos.size() <= 0) {
            return null;
        }

        int dataSize = sleepInfos.size();
        for (int i = 0; i < dataSize; i++) {
            int sleepType = sleepInfos.get(i).getSleepType();
            if (sleepType == 1) {
                deepDuration++;
            } else if (sleepType == 2) {
                lightDuration++;
            }
            if (i < dataSize - 1) {
                int rightTime = sleepInfos.get(i + 1).getTime();
                int leftTime = sleepInfos.get(i).getTime();
                // A gap between neighbours longer than MINUTER_SECONDES (60 s), and at most
                // AWAKE_MAX_TIME minutes (1200 s), counts as one awakening and adds the gap in
                // minutes minus one to awakeTime. Example: records 300 s apart add one awakening
                // and 300 / 60 - 1 = 4 minutes. Gaps of exactly 60 s, or of 1500 s, add nothing.
                if ((rightTime - leftTime) > MINUTER_SECONDES && ((rightTime - leftTime) <=
                        AWAKE_MAX_TIME * MINUTER_SECONDES)) {
                    //当发现醒来时，awakeDuration表示醒来次数，awakeTime表示醒来持续时间
                    awakeDuration++;
                    awakeTime = awakeTime + (rightTime - leftTime) / 60 - 1;
                }
            }
        }

        // Total sleep is the deep count plus the light count, and the first and last records after
        // sorting give the fall-asleep and get-up times.
        int daySleeps = deepDuration + lightDuration;
        int fallAsleepTime = sleepInfos.get(0).getTime();
        int getUpTime = sleepInfos.get(sleepInfos.size() - 1).getTime();
        dayInfo = new SleepDayInfo();
        dayInfo.setLightDuration(lightDuration);

        dayInfo.setAwakeDuration(awakeDuration);
        dayInfo.setAwakeTime(awakeTime);
        dayInfo.setDeepDuration(deepDuration);

        dayInfo.setFallAsleepTime(fallAsleepTime);
        dayInfo.setDaySleeps(daySleeps);
        dayInfo.setListInfos(sleepInfos);
        dayInfo.setGetUpTime(getUpTime);
        //根据入睡时间判断这一次睡眠属于哪一天，20点及以后算作下一天
        int startTime = sleepInfos.get(0).getTime();
        long startMillis = (long) (startTime * 1000L);
        int HourInt = 0;
        try {
            HourInt = Integer.valueOf(DateConvertUtils.convertUTCToUser(startMillis, "HH"));
            String date = DateConvertUtils.convertUTCToUser((startTime * 1000L), "yyyyMMdd");
            int time = 0;
            // Example: falling asleep at 22:30 gives the next day's yyyyMMdd, via
            // getNextOrPreDay(date, 1), while 02:00 keeps the same day. If parsing fails, the
            // method returns null and the caller drops this night.
            if (HourInt >= 20) {
                time = Integer.valueOf(date);
                time = Integer.valueOf(DateConvertUtils.getNextOrPreDay(time, 1));
                dayInfo.setTime(time);
            } else {
                time = Integer.valueOf(date);
                dayInfo.setTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dayInfo;
    }
    /**
     * Uses the same replace pattern as insertSportDayDB, for the sleep day table: delete rows from
     * startDay on, then, inside one transaction, delete each day's key and insert its new row.
     */
    private void insertSleepDayDB(List<SleepDayInfo> sleepDays, SQLiteDatabase db) {
        if (sleepDays == null || sleepDays.size() == 0 || db == null) {
            return;
        }
        // SLEEP_TIME holds the yyyyMMdd day key from getSleepDayInfo, so it compares numerically
        // with startDay.
        String deleteSql = "delete from " + tableUtils.TABLE_SLEEP_DAY + " where " + tableUtils
                .SLEEP_TIME + " >= " + startDay;
        db.execSQL(deleteSql);
        try {
            db.beginTransaction();
            for (SleepDayInfo info : sleepDays) {
                if (info != null) {
                    //updateDatas
                    db.delete(tableUtils.TABLE_SLEEP_DAY, tableUtils.SLEEP_TIME + "=?", new
                            String[]{info.getTime() + ""});

                    ContentValues values = new ContentValues();
                    values.put(tableUtils.MAC, info.getBtMAC());
                    values.put(tableUtils.SLEEP_TIME, info.getTime());
                    values.put(tableUtils.SLEEP_AWAKE_TIME, info.getAwakeTime());
                    values.put(tableUtils.SLEEP_AWAKE_DURATION, info.getAwakeDuration());
                    values.put(tableUtils.SLEEP_LIGHT_DURATION, info.getLightDuration());
                    values.put(tableUtils.SLEEP_DEEP_DURATION, info.getDeepDuration());
                    values.put(tableUtils.SLEEP_GET_UP_TIME, info.getGetUpTime());
                    values.put(tableUtils.SLEEP_FALL_ASLEEP_TIME, info.getFallAsleepTime());
                    values.put(tableUtils.SLEEP_DAY_SLEEPTIMES, info.getDaySleeps());
                    values.put(tableUtils.SLEEP_UPDARE_FROM_BT_FLAG, 1);
                    // The night's raw records are stored as a serialized blob through
                    // SerializeUtil. An IOException from it ends the loop, and the rows inserted
                    // before that point remain, because the finally block still marks the
                    // transaction successful.
                    byte[] sleepSet = SerializeUtil.serializeObject(info.getListInfos());
                    values.put(tableUtils.SLEEP_SLEEPS_SET, sleepSet);
                    // UPLOAD_FLAG is 0 when isIsisUpload is true and 1 otherwise.
                    int i = info.isIsisUpload() ? 0 : 1;
                    values.put(tableUtils.UPLOAD_FLAG, i);
                    db.insert(tableUtils.TABLE_SLEEP_DAY, null, values);
                    LogUtils.writeToSD(TAG, "0", null, " insertSleepDayDB = " + info.getTime() + " " +
                            "sleep = " + info.getDaySleeps(), 10000);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "SportDayDB——udapterData—IOException insert failed");
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

    }

    private List<List<SleepDayInfo>> splitSleepDayPerMonth(List<SleepDayInfo> dayInfos) {
        List<List<SleepDayInfo>> splitDatas = null;
        // Same month grouping as splitSportDayPerMonth, applied to sleep day summaries, which must
        // be in chronological order because the first and last entries set the month count.
        if (dayInfos == null || dayInfos.size() <= 0) {
            return splitDatas;
        }
        int startTime = dayInfos.get(0).getTime();
        int size = dayInfos.size();
        int endTime = dayInfos.get(size - 1).getTime();
        int span = 0;
        try {
            span = DateConvertUtils.countMonths(startTime + "", endTime + "", "yyyyMMdd");
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception span = DateConvertUtils.countMonths(startDayStr , endDayStr " +
                    ") ");
            e.printStackTrace();
        }
        LogUtils.e(TAG, " SleepDayInfo countMonths = " + span + " startday " + startTime + " " +
                "endday =" +
                " " + endTime);
        if (span > 0) {
            splitDatas = new ArrayList<List<SleepDayInfo>>();
            for (int i = 0; i < span; i++) {
                List<SleepDayInfo> temp = new ArrayList<SleepDayInfo>();
                splitDatas.add(temp);
            }
            int index = 0;
            for (int i = 0; i < size; i++) {
                try {
                    // Bucket index is countMonths from the first day minus one; if the call
                    // throws, index keeps the previous day's value.
                    index = DateConvertUtils.countMonths(startTime + "", dayInfos.get(i).getTime()
                            + "", "yyyyMMdd") - 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (index <= span - 1) {
                    try {
                        splitDatas.get(index).add(dayInfos.get(i));
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return splitDatas;

    }

    private List<SleepMonthInfo> convertSleepMonthInfoFrom(List<List<SleepDayInfo>>
                                                                   splitSleepDayInfos) {
        // Mirrors convertSportMonthInfoFrom for sleep: the month start and the next month's start,
        // in UTC seconds, bound each month passed to getSleepMonthInfo.
        if (splitSleepDayInfos == null || splitSleepDayInfos.size() == 0) {
            return null;
        }
        int size = splitSleepDayInfos.size();
        List<SleepMonthInfo> sleepMonthInfos = new ArrayList<SleepMonthInfo>();
        for (int i = 0; i < size; i++) {
            List<SleepDayInfo> datas = splitSleepDayInfos.get(i);
            if (datas != null && datas.size() > 0) {
                // Example: a day value ending in 05 becomes the same year and month ending in 01,
                // the month's first day.
                int startMonth = (datas.get(0).getTime() / 100) * 100 + 1;
                LogUtils.writeToSD(TAG, "0", null, "convertSleepMonthInfoFrom startMonth = " +
                        startMonth, 10000);
                int markTime = (int) (DateConvertUtils.convertUserToUTCMill(startMonth + "",
                        "yyyyMMdd") / 1000);
                //下个月第一天作为本月的结束时间
                int monthEndTime = (int) (DateConvertUtils.convertUserToUTCMill(DateConvertUtils
                        .getNextMonth
                                (startMonth, 1) + "", "yyyyMMdd") / 1000);
                SleepMonthInfo sleepMonthInfo = getSleepMonthInfo(datas, startMonth, markTime,
                        monthEndTime);
                if (sleepMonthInfo != null) {
                    sleepMonthInfos.add(sleepMonthInfo);
                }
            }
        }
        if (sleepMonthInfos == null || sleepMonthInfos.size() <= 0) {
            return null;
        }
        return sleepMonthInfos;
    }

    /**
     * 按月平均睡眠数据
     */
    private SleepMonthInfo getSleepMonthInfo(List<SleepDayInfo> sleepDaydatas, int monthNumber,
                                             int monthStartTime,
                                             int monthEndTime) {
        SleepMonthInfo sleepMonth = null;
        if (sleepDaydatas == null || sleepDaydatas.size() == 0) {
            return null;
        }
        // Unlike the sport version, only the first summary for a given day value is used; later
        // duplicates are neither placed nor added to totalSleep.
        Set<Integer> dayset = new HashSet<Integer>();
        // A month length outside 28 to 31 leaves sleepMonth null, so the caller drops the month.
        int daysCount = (monthEndTime - monthStartTime) / (60 * 60 * 24);
        if (!(daysCount == 28 || daysCount == 29 || daysCount == 30 || daysCount == 31)) {
            LogUtils.writeToSD(TAG, "0", null, "the dayscount is wrong for natur", 10000);
        } else {
            LogUtils.writeToSD(TAG, "0", null, " daysCount= " + daysCount, 10000);
            sleepMonth = new SleepMonthInfo();
            int[] daySleep = new int[daysCount];
            int totalSleep = 0;
            if (sleepDaydatas != null) {
                try {
                    if (sleepDaydatas.size() > 0) {
                        for (SleepDayInfo dayData : sleepDaydatas) {
                            if (!dayset.contains(dayData.getTime())) {
                                dayset.add(dayData.getTime());
                                int indexTime = (int) (DateConvertUtils.convertUserToUTCMill
                                        (dayData.getTime() + "", "yyyyMMdd") / 1000);
                                // Example: a day three days after monthStartTime gives index 3;
                                // days past the last slot are counted in dayset but not in
                                // totalSleep.
                                int index = (int) ((indexTime - monthStartTime) / (60 * 60 * 24));
                                if (index <= daysCount - 1) {
                                    daySleep[index] = dayData.getDaySleeps();
                                    totalSleep = totalSleep + daySleep[index];
                                }

                            }
                        }
                        int day = dayset.size();
                        // The list is non-empty here, so dayset holds at least one day and the
                        // division is defined. Example: nights of 420 and 480 give 900 / 2 = 450.
                        int aveSleepTime = totalSleep / day;

                        sleepMonth.setAveSleepTime(aveSleepTime);
                        sleepMonth.setSleepTime(daySleep);
                        sleepMonth.setTime(monthNumber / 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A month whose time stayed 0, for instance because an exception stopped it before
            // setTime, is returned as null.
            if (sleepMonth == null || sleepMonth.getTime() == 0) {
                sleepMonth = null;
            }
        }
        return sleepMonth;
    }

    /**
     * Deletes month sleep rows from startMonth on. Then, inside one transaction, it inserts each
     * month at or after startMonth, storing the per-day totals as a serialized int array and as
     * comma-separated text for the log only.
     */
    private void insertMonthSleep(List<SleepMonthInfo> sleepMonths, SQLiteDatabase db) {
        if (sleepMonths == null || sleepMonths.size() == 0 || db == null) {
            LogUtils.e(TAG, "insertMonthSport but datas is null");
            return;
        }
        String deleteSql = "delete from " + tableUtils.T_SLEEP_MONTH + " where " + tableUtils.TIME +
                " >= " + startMonth;
        db.execSQL(deleteSql);
        try {
            db.beginTransaction();
            for (SleepMonthInfo info : sleepMonths) {
                if (info != null) {
                    // Months before startMonth were not cleared above, and they are skipped.
                    if(info.getTime() < startMonth){
                        LogUtils.writeToSD(TAG, "0", null, " insertMonthSleep and info.getTime() < startMonth = "
                                + "this is unnormal "+ info.getTime()
                                +" sleepTime = ", 10000);
                        continue;
                    }
                    // Deletes any remaining row for this month before the insert, keyed by the
                    // same TIME column used in the bulk delete.
                    db.delete(tableUtils.T_SLEEP_MONTH, tableUtils.TIME+" =?",new String[]{" " + info.getTime()});
                    ContentValues values = new ContentValues();
                    values.put(tableUtils.MAC, info.getBtMAC());
                    values.put(tableUtils.TIME, info.getTime());
                    int[] dayinfos = info.getSleepTime();
                    byte[] by = null;
                    by = SerializeUtil.serializeObject(dayinfos);
                    values.put(tableUtils.SLEEP_MONTH_DAY_SLEEP, by);
                    values.put(tableUtils.SLEEP_MONTH_AVE, info.getAveSleepTime());
                    // UPLOAD_FLAG is 0 when isIsisUpload is true and 1 otherwise.
                    values.put(tableUtils.UPLOAD_FLAG, info.isIsisUpload() ? 0 : 1);
                    db.insert(tableUtils.T_SLEEP_MONTH, null, values);
                    StringBuilder stringBuilder = new StringBuilder();
                    for(int i = 0;dayinfos != null && i<dayinfos.length;i++){
                        stringBuilder.append(dayinfos[i]);
                        if(i !=dayinfos.length-1){
                            stringBuilder.append(",");
                        }
                    }
                    LogUtils.writeToSD(TAG, "0", null, " insertMonthSleep = " + info.getTime() + " " +
                            "sleepTime = " + stringBuilder.toString(), 10000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "udapterData_IOException:insert sleepMonth Failed");
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Gap limits used by getSleepDayInfo: AWAKE_MAX_TIME is in minutes and MINUTER_SECONDES is
     * seconds per minute, so together they allow gaps of up to 1200 seconds.
     */
    int AWAKE_MAX_TIME = 20;
    int MINUTER_SECONDES = 60;


}
