/*
 * Keeps a per-day summary table of timeline entries (sport, sleep, UV and map spans) that it
 * builds from the sport, sleep, UV and map databases, and hands results back on the handler's
 * thread. Each public insert method stores a listener and submits a task to
 * MyScheduledExecutorService. That task builds entries for the day held in the static time field,
 * stores them through insertCheckData and posts a short text result through handler; the select
 * methods work the same way but post entry lists. Sport entries come from per-minute slots and
 * sleep entries from time-sorted records, each kept only when it lasts at least four minutes; UV
 * and map give at most one entry per day. The listener fields are shared, so each request replaces
 * the listener set by the one before it.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.CheckAllInfo;
import com.zensatix.map.modle.MapSegmentInfo;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.SerializeUtil;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckAllDataDB extends AwSingleDB<CheckAllInfo> {
    private static final String TAG = "CheckAllDataDB";
    private Context mContext;
    /**
     * 数据库实例
     */
    private static CheckAllDataDB instance = null;
    /**
     * Message codes for handler: INSERT and INSERT_SINGLE carry the text returned by an insert
     * builder, and SELECT carries a List<CheckAllInfo>.
     */
    private final int INSERT = 1;
    private final int SELECT = 2;
    private final int INSERT_SINGLE = 3;
    /**
     * Each listener field holds only the latest caller's listener and is read when the message is
     * handled, so if a second request starts before the first result arrives, both results go to
     * the second listener.
     */
    private DBListener<String> singlestrListener;
    private DBListener<String> strListener;
    private DBListener<List<CheckAllInfo>> listenerSet;
    
    /**
     * Day used by every insert builder, in epoch seconds. It starts as the class-load second, and
     * getInstance resets it to the current second on each call, so a day chosen through setTime
     * lasts only until the next getInstance call.
     */
    static long time = System.currentTimeMillis()/1000;
    
    public long getTime() {
        return time;
    }

    /**
     * Writes the shared static field, so it changes the day for every instance; the insert tasks
     * read it when they run, not when they are submitted.
     */
    public void setTime(long time) {
        CheckAllDataDB.time = time;
    }
    
    /**
     * Built with the no-argument constructor, so it delivers on the Looper of the thread that
     * first calls getInstance, and that thread must have one; listeners therefore run on that
     * thread, not on the executor.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INSERT:
                    LogUtils.e("SportAllDB", ">>handler INSERT()");
                    // This case and SELECT call their listener without a null check, so the
                    // matching insert or select method must have been given a non-null listener.
                    strListener.restult(msg.obj.toString());
                    break;
                case SELECT:
                    
                    // msg.obj is null when selectAll could not open the database or got no cursor;
                    // selectTodayTimeLine always returns a list.
                    listenerSet.restult((List<CheckAllInfo>) msg.obj);
                    break;
                case INSERT_SINGLE:
                    LogUtils.e("SportAllDB", ">>handler INSERT()");
                    if (singlestrListener != null){
                        singlestrListener.restult(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }

        }
    
    };

    protected CheckAllDataDB(Context context) {
        super(context);
        // mContext is kept to reach the sport, sleep, UV and map database singletons, and table
        // points every query in this class at the check-all table.
        mContext = context;
        table = tableUtil.TABLE_CHECKALL;
    }

    /**
     * 得到本类实例
     */
    public synchronized static CheckAllDataDB getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored until release clears
        // the instance.
        if (instance == null) {
            instance = new CheckAllDataDB(context);
        }
        // Resets the shared day on every call, even when the instance already exists.
        time = System.currentTimeMillis()/1000;
        return instance;
    }

    /**
     * 插入多条数据
     */
    private synchronized long insertCheckData(List<CheckAllInfo> p){
        // Opening stores the connection in the shared db field that the rest of this method uses;
        // -1 means nothing was written.
        if ((db = helper.openDB()) == null) {
            LogUtils.e(TAG, "CheckAllDataDB-helper.openDB()：数据库打开失败！");
            return -1;
        }
        // Today's local midnight in seconds: the current time is formatted as yyyyMMdd in the
        // user's zone and parsed back, so any moment of a day maps to 00:00 of that day.
        long temp = DateConvertUtils.convertUserToUTCMill(
                DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"),
                "yyyyMMdd") / 1000;    //删除今天之前的数据
        int currentTime = (int) temp;
        Cursor c;
        try {
            db.beginTransaction();
            // Rows from earlier days are dropped first, inside the same transaction as the
            // inserts. The count query only decides whether the delete runs and what gets logged.
            if(currentTime > 0){
                String sql = "select * from " + table + " where " +tableUtil.TIME + " < '" + currentTime + "'";
                c = db.rawQuery(sql, null);
                if(c != null && c.getCount() > 0){
                    int i = db.delete(table, tableUtil.TIME + "<?", new String[]{currentTime + ""});
                    LogUtils.e(TAG, "time line count = " + c.getCount() + "  delete id = " + i);
                    c.close();
                }else if(c != null && c.getCount() == 0){
                    c.close();
                    c = null;
                }
            }
            
            // All rows of each type found in p are removed before any insert, so a call replaces
            // that type completely; when p holds several entries of one type, the repeated delete
            // finds nothing more to remove.
            for (CheckAllInfo checkInfo : p) {
                int checktype = checkInfo.getDataType().getByte();
                int secode = db.delete(table, tableUtil.CHECKALL_SPORTTYPE + "==?", 
                        new String[]{checktype+""});
                LogUtils.e(TAG,  " secode = " +secode+" sportType = "+checktype);
            }
            for (CheckAllInfo checkInfo : p) {
                int sportValueType = checkInfo.getDataType().getByte();
                // This range delete is not limited to one type. It removes any row whose span lies
                // inside the new entry's start and end, including rows inserted earlier in this
                // loop; for example, an inserted 10:00–10:30 row goes if a later entry spans
                // 09:00–11:00.
                int first = db.delete(table, tableUtil.CHECKALL_STATTIME + ">=? and " + tableUtil.CHECKALL_ENDTIME + "<=?",
                        new String[] { checkInfo.getStatTime() + "" ,  checkInfo.getEndTime() + ""});

                LogUtils.e(TAG,  " first = " + first+" sportType = "+sportValueType);
                // The ValueType is stored twice: as its byte in CHECKALL_SPORTTYPE, which the
                // deletes above match on, and as a serialized blob, which selectAll deserializes.
                byte[] by= SerializeUtil.serializeObject(checkInfo.getDataType());
                ContentValues values = new ContentValues();
                values.put(tableUtil.CHECKALL_SPORTTYPE, sportValueType);
                // TIME and CHECKALL_VALUE_TIME both get the entry's day value, which every builder
                // here sets to the local midnight of its day; selectAll matches rows on TIME.
                values.put(tableUtil.TIME, checkInfo.getTime());
                values.put(tableUtil.CHECKALL_VALUE_TIME, checkInfo.getTime());
                values.put(tableUtil.CHECKALL_VALUETYPE, by);
                values.put(tableUtil.CHECKALL_STATTIME, checkInfo.getStatTime());
                values.put(tableUtil.CHECKALL_ENDTIME, checkInfo.getEndTime());
                values.put(tableUtil.CHECKALL_STEP, checkInfo.getStepValue());
                values.put(tableUtil.CHECKALL_KCAL, checkInfo.getKcalValue());
                values.put(tableUtil.CHECKALL_DISTANCE, checkInfo.getDistanceValue());
                values.put(tableUtil.UPLOAD_FLAG, checkInfo.isIsisUpload() ? 1 : 0);
                db.insert(table, null, values);
            }

            db.setTransactionSuccessful();// 设置事务标志为成功，当结束事务时就会提交事务

            // Returning inside try still runs finally, so the commit in endTransaction happens
            // before the value reaches the caller.
            return 1;
        } catch (Exception e) {
            // 错误信息打印
            e.printStackTrace();

        } finally {

            // Ending without the success flag rolls the transaction back, so an exception leaves
            // the table as it was before the call, old days included.
            db.endTransaction(); // 结束事务
            
            helper.closeDB();

        }
        return -1;
    }

    /**
     * 查询今天的时间线数据，结果通过listener返回
     */
    public synchronized void selectTimeLineInfo(DBListener<List<CheckAllInfo>> listener) {
        // The task rebuilds today's entries from the source databases instead of reading this
        // table.
        this.listenerSet = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {

                List<CheckAllInfo> allInfos = selectTodayTimeLine();
                Message msg = new Message();
                msg.what = SELECT;
                msg.obj = allInfos;
                handler.sendMessage(msg);

            }
        });
    }
    
    /**
     * Builds today's entries without storing them. Sport entries cover local midnight to the next
     * midnight, and sleep entries cover a window moved four hours earlier. Sport entries come
     * first in the result, which may be empty but is never null.
     */
    private synchronized List<CheckAllInfo> selectTodayTimeLine(){
        List<CheckAllInfo> alls = new ArrayList<CheckAllInfo>();
        String startDate =   DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
        int startUTC = (int) (DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMdd") / 1000);

        String endDate = DateConvertUtils.getNextOrPreDay(Integer.parseInt(startDate), 1);
        int endUTC  =(int) (DateConvertUtils.convertUserToUTCMill(endDate, "yyyyMMdd") / 1000);
        List<CheckAllInfo> sportInfos = selectSport(startUTC, endUTC);
        // For example, with midnight at S on a 24-hour day, sport uses [S, S+86400) and sleep uses
        // [S-14400, S+72000), from 20:00 the evening before until 20:00 today.
        startUTC = startUTC - 4 * 3600;
        endUTC = endUTC - 4 * 3600;
        List<CheckAllInfo> sleepInfos = selectsleep(startUTC, endUTC);
        if (sportInfos != null && sportInfos.size() > 0){
            alls.addAll(sportInfos);
        }
        if (sleepInfos != null && sleepInfos.size () > 0){
            alls.addAll(sleepInfos);
        }
        return alls;
    }
    
    /**
     * Unlike selectTimeLineInfo, this reads the stored rows for today from the check-all table.
     */
    public synchronized void selectAllCheckInfo(DBListener<List<CheckAllInfo>> listener) {
        this.listenerSet = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {

                List<CheckAllInfo> allInfos = selectAll();
                Message msg = new Message();
                msg.what = SELECT;
                msg.obj = allInfos;
                handler.sendMessage(msg);

            }
        });
    }
    
    /**
     * Returns null when the database cannot be opened or the query yields no cursor. Otherwise it
     * returns a list, possibly empty, of rows whose TIME equals today's local midnight; an
     * exception is logged and the rows read so far are returned.
     */
    private synchronized List<CheckAllInfo> selectAll() {
        List<CheckAllInfo> alls = null;
        if ((db = helper.openDB()) == null) {
            LogUtils.e(TAG, "CheckAllDataDB-quert()：数据库打开失败！");
            return alls;
        }
        try {
            
            String startDate =  DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
            long t = DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMdd") / 1000;
            int currentTime = (int) t;
            String sql = "select * from " + table + " where " +tableUtil.TIME + " = '" + currentTime + "'";
            Cursor c = db.rawQuery(sql, null);
            if (c == null) {
                LogUtils.e(TAG, "db.query+查不到数据");
                return alls;
            }
            alls = new ArrayList<CheckAllInfo>();
            while (c.moveToNext()) {
                int dbTime = c.getInt(c.getColumnIndex(tableUtil.TIME));
                long second = DateConvertUtils.convertUserToUTCMill(
                        DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"),
                        "yyyyMMdd") / 1000;
                // The query already required TIME to equal today's midnight, so this check passes
                // unless the date changes while rows are being read.
                if (second >= dbTime) {
                    CheckAllInfo info = new CheckAllInfo();
                    byte[] b = c.getBlob(c.getColumnIndex(tableUtil.CHECKALL_VALUETYPE));
                    // The blob holds the serialized ValueType written by insertCheckData; the
                    // integer type column is not read back.
                    CheckAllInfo.ValueType valueType = (CheckAllInfo.ValueType) SerializeUtil.deserializeObject(b);
                    info.setDataType(valueType);
                    info.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
                    info.setStatTime(c.getInt(c.getColumnIndex(tableUtil.CHECKALL_STATTIME)));
                    info.setEndTime(c.getInt(c.getColumnIndex(tableUtil.CHECKALL_ENDTIME)));
                    info.setKcalValue(c.getInt(c.getColumnIndex(tableUtil.CHECKALL_KCAL)));
                    info.setStepValue(c.getInt(c.getColumnIndex(tableUtil.CHECKALL_STEP)));
                    info.setDistanceValue(c.getInt(c.getColumnIndex(tableUtil.CHECKALL_DISTANCE)));
                    info.setIsisUpload( c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 1 ? true : false);
                    alls.add(info);
                }
            }
            c.close();

        } catch (Exception e) {
            // 错误信息打印
            e.printStackTrace();
            
        }
        helper.closeDB();
        return alls;
    }
    
   
    /**
     * Builds and stores sport entries for the day in time, then posts the resulting text as INSERT
     * to the listener given here.
     */
    public  void insertCheckAllSport(DBListener<String> listener) {
        this.strListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertSport(time);
                Message msg = new Message();
                msg.what = INSERT;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }
    
    /**
     * Does the same work as insertCheckAllSport, but the result goes out as INSERT_SINGLE to
     * singlestrListener, which the handler allows to be null.
     */
    public  void insertCheckAllSportWithSingleData(DBListener<String> listener) {
        this.singlestrListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertSport(time);
                Message msg = new Message();
                msg.what = INSERT_SINGLE;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }
    
    /**
     * Sleep counterpart of insertCheckAllSport; it shares strListener with the sport, UV and map
     * inserts.
     */
    public  void insertCheckAllSleep(DBListener<String> listener) {
        this.strListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertSleep(time);
                Message msg = new Message();
                msg.what = INSERT;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }
    
    /**
     * Sleep counterpart of insertCheckAllSportWithSingleData, reporting through singlestrListener.
     */
    public  void insertCheckAllSleeptWithSingleData(DBListener<String> listener) {
        this.singlestrListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertSleep(time);
                Message msg = new Message();
                msg.what = INSERT_SINGLE;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }
    
    /**
     * Stores at most one UV entry for the day in time.
     */
    public  void insertCheckAllUV(DBListener<String> listener) {
        this.strListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertUV(time);
                Message msg = new Message();
                msg.what = INSERT;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * Stores at most one map entry for the day in time; the map builder takes the raw second
     * rather than a day window.
     */
    public  void insertMapPoint(DBListener<String> listener) {
        this.strListener = listener;
        MyScheduledExecutorService.getService().submit(new Runnable() {

            @Override
            public void run() {
                String resultlists = insertselectMapPoint(time);
                Message msg = new Message();
                msg.what = INSERT;
                msg.obj = resultlists;
                handler.sendMessage(msg);
            }

        });
    }
    
    /**
     * Turns dayTime into that day's local midnight and the following one, builds sport entries for
     * that span and stores them only when the list is non-empty. The text reads
     * "List<CheckAllInfo>=null" when there were no sport records, and "List<CheckAllInfo>=[]" when
     * records formed no segment of four minutes or more.
     */
    private synchronized String insertSport(long dayTime){
        String startDate =  DateConvertUtils.convertUTCToUser(dayTime * 1000, "yyyyMMdd");
        int startUTC = (int) (DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMdd") / 1000);
        
        String endDate =  DateConvertUtils.getNextOrPreDay(Integer.parseInt(startDate), 1);
        int endUTC  = (int) (DateConvertUtils.convertUserToUTCMill(endDate, "yyyyMMdd") / 1000);
        List<CheckAllInfo> list = selectSport(startUTC, endUTC);
        String tag;
        if (list != null && list.size() > 0){
            insertCheckData(list);
            tag = "List<CheckAllInfo>="+list;
        }else {
            tag = "List<CheckAllInfo>="+list;
        }
        return tag;
    }
    
    /**
     * Uses the same day as insertSport, but starts and ends four hours earlier, before each
     * midnight. It returns the text "null" when nothing is stored.
     */
    private String insertSleep(long sleepTime){
        String startDate =  DateConvertUtils.convertUTCToUser(sleepTime * 1000, "yyyyMMdd");
        int startUTC = (int) (DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMdd") / 1000) - 4 * 3600;
        
        String endDate =  DateConvertUtils.getNextOrPreDay(Integer.parseInt(startDate), 1);
        int endUTC  = (int) (DateConvertUtils.convertUserToUTCMill(endDate, "yyyyMMdd") / 1000) - 4 * 3600;
        List<CheckAllInfo> list = selectsleep(startUTC, endUTC);
        String s = "null";
        if (list != null && list.size() > 0){
            insertCheckData(list);
            s = "List<CheckAllInfo>="+list;
        }
        return s;
    }
    
    /**
     * Wraps the single map entry, if any, in a list so that it goes through the same
     * insertCheckData path. The list is never null here, so an empty result gives
     * "List<CheckAllInfo>=[]".
     */
    private String insertselectMapPoint(long dayTime){
        List<CheckAllInfo> list = new ArrayList<CheckAllInfo>();
        CheckAllInfo info = selectMapPoint(dayTime);
        if (info != null)
            list.add(info);
        String tag;
        if (list != null && list.size() > 0){
            insertCheckData(list);
            tag = "List<CheckAllInfo>="+list;
        }else {
            tag = "List<CheckAllInfo>="+list;
        }
        return tag;
    }
    
    /**
     * The day bounds stay long here, and selectUVInfo casts them to int for UVDB.
     */
    private String insertUV(long uvTime){
        String startDate =  DateConvertUtils.convertUTCToUser(uvTime * 1000, "yyyyMMdd");
        long startUTC = DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMdd") / 1000;
        
        String endDate =  DateConvertUtils.getNextOrPreDay(Integer.parseInt(startDate), 1);
        long endUTC  = DateConvertUtils.convertUserToUTCMill(endDate, "yyyyMMdd") / 1000;
        List<CheckAllInfo> list = new ArrayList<CheckAllInfo>();
        CheckAllInfo info = selectUVInfo(startUTC, endUTC);
        if (info != null)
            list.add(info);
        String tag;
        if (list != null && list.size() > 0){
            insertCheckData(list);
            tag = "List<CheckAllInfo>="+list;
        }else {
            tag = "List<CheckAllInfo>="+list;
        }
        return tag;
    }
    
    /**
     * Builds sport segments from one day of per-minute records, using one slot per minute from
     * startUTC to endUTC. Only types 1,
     * 2 and 3 can start a segment. Returns null when there are no records.
     */
    private synchronized List<CheckAllInfo> selectSport(int startUTC, int endUTC){
        // The slot arrays cover the whole span, 1440 minutes for a 24-hour day, and start at 0. A
        // slot left at type 0 had no record, and it can neither start nor continue a segment.
        List<CheckAllInfo> checkInfoList = null;
        SportInfoDB spdb = SportInfoDB.getInstance(mContext);
        List<SportInfo> list = spdb.selecetInfoList(startUTC, endUTC, false);
        int minutes = (endUTC - startUTC) / 60;
        int[] sportType = new int[minutes];
        int[] sportTime = new int[minutes];
        int[] sportStep = new int[minutes];
        int[] sportKal = new int[minutes];
        int[] sportDistance = new int[minutes];
        int position;
        if (list != null && list.size() > 0) {
            checkInfoList = new ArrayList<CheckAllInfo>();
            for (int i = 0; i < list.size(); i++) {
                position = list.get(i).getTime();
                // Each record goes into its minute slot, (time - startUTC) / 60, so every record
                // time must lie in [startUTC, endUTC). A later record in the same minute
                // overwrites the earlier one.
                sportType[(position - startUTC) / 60] = list.get(i).getSportType();
                sportTime[(position - startUTC) / 60] = list.get(i).getTime();
                sportStep[(position - startUTC) / 60] = list.get(i).getSteps();
                sportKal[(position - startUTC) / 60] = list.get(i).getkCalories();
                sportDistance[(position - startUTC) / 60] = list.get(i).getMeters();
            }
            int startTime = 0;
            CheckAllInfo timelineInfo;
            int currentType = 0;
            boolean firstEnable = false;
            timelineInfo = new CheckAllInfo();
            int totalDistance = 0;
            int totalStep = 0;
            int totalkcal = 0;
            
           
            for (int i = 0; i < sportType.length; i++) {
                // Totals are added before the start check, so steps, kcal and distance from the
                // minutes between the previous segment's end and this segment's start are carried
                // into the next segment's totals.
                totalStep = totalStep + sportStep[i];
                totalDistance = totalDistance + sportDistance[i];
                totalkcal = totalkcal + sportKal[i];
                
                
                // A segment opens at the first slot of type 1, 2 or 3 after the previous one
                // closed. Slots of other nonzero types never open one, but they do end a running
                // segment because the type changes.
                if (!firstEnable && (sportType[i] == 1 || sportType[i] == 2 || sportType[i] == 3)) {
                    firstEnable = true;
                    currentType = sportType[i];
                    startTime = sportTime[i];
                    
                } else if (!firstEnable) {
                    continue;
                }
               
                
                if (firstEnable && i < (sportType.length - 1)) {
                    // The segment closes at the last slot before the type changes, and its end is
                    // that slot's record time. For example, type 2 in minutes 10 to 20 after
                    // midnight S, each record on the minute, gives start S+600 and end S+1200,
                    // which is 600 s and is kept as RUN; type 1 in minutes 10 to 13 only gives 180
                    // s and is dropped.
                    if (currentType != sportType[i + 1]) {
                        switch (currentType) {
                        case 1:
                            timelineInfo.setDataType(CheckAllInfo.ValueType.STEP);
                            break;
                        case 2:
                            timelineInfo.setDataType(CheckAllInfo.ValueType.RUN);
                            break;
                        case 3:
                            timelineInfo.setDataType(CheckAllInfo.ValueType.BIKE);
                            break;
                            default:
                                break;
                        }
                        
                        timelineInfo.setStatTime(startTime);
                        // TIME is the span's start, the day's midnight, which selectAll later
                        // matches.
                        timelineInfo.setTime(startUTC);
                        timelineInfo.setEndTime(sportTime[i]);
                        timelineInfo.setStepValue(totalStep);
                        timelineInfo.setKcalValue(totalkcal);
                        timelineInfo.setDistanceValue(totalDistance);
                        if ((int)timelineInfo.getEndTime() - (int)timelineInfo.getStatTime() >= 4 * 60)//把那些时间小长度少于4分钟的直接忽略掉
                            checkInfoList.add(timelineInfo);
                        // Totals and the open flag reset even when the entry was too short to
                        // keep, so a dropped segment's values are not passed on.
                        timelineInfo = new CheckAllInfo();
                        totalDistance = 0;
                        totalStep = 0;
                        totalkcal = 0;
                        firstEnable = false;
                    }
                } else {
                    // Only the final slot reaches this branch, since earlier slots either continue
                    // above or take the first branch. It closes a segment still open at the end of
                    // the span, mapping type 1 to STEP, 2 to RUN and any other nonzero type to
                    // BIKE.
                    if (i == sportType.length - 1 ) {
                        if (sportType[i] != 0 && firstEnable) {
                            timelineInfo.setDataType(sportType[i]==1 ? CheckAllInfo.ValueType.STEP:
                               ( sportType[i]==2 ? CheckAllInfo.ValueType.RUN : CheckAllInfo.ValueType.BIKE));
                            timelineInfo.setStatTime(startTime);
                            timelineInfo.setEndTime(sportTime[i]);
                            timelineInfo.setTime(startUTC);
                            timelineInfo.setStepValue(totalStep);
                            timelineInfo.setKcalValue(totalkcal);
                            timelineInfo.setDistanceValue(totalDistance);
                            if ((int)timelineInfo.getEndTime() - (int)timelineInfo.getStatTime() >= 4 * 60)//把那些时间小长度少于4分钟的直接忽略掉
                                checkInfoList.add(timelineInfo);
                        }
                    }
                }

            }

        }

        return checkInfoList;
    }
    
    /**
     * Sorts the sleep records of the shifted window by time, then groups them into runs whose
     * neighbouring records are at most 60 s apart. A run must start at a record of sleep type 1 or
     * 2 and is kept as one SLEEP entry when it lasts at least four minutes. Returns null when no
     * records are found.
     */
    private synchronized List<CheckAllInfo> selectsleep(int startUTC, int endUTC){
        
        List<CheckAllInfo> checkInfoList = null;

        SleepInfoDB infoDB = SleepInfoDB.getInstance(mContext);
        List<SleepInfo> list = infoDB.selectSleepday(startUTC, endUTC);
        
        // 睡眠查询区间提前了4小时，记录的日期取回当天零点
        startUTC = startUTC + 4 * 3600;
        
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<SleepInfo>() {
                @Override
                public int compare(SleepInfo arg0, SleepInfo arg1) {
                    // Sorts in ascending record time, because the grouping below compares each
                    // record with the next one.
                    return arg0.getTime() > arg1.getTime() ? 1 : (arg0.getTime() < arg1.getTime() ? -1 : 0);
                }

            });

            checkInfoList = new ArrayList<CheckAllInfo>();
            
            int startTime = 0;
            CheckAllInfo timelineInfo;
            
            boolean firstEnable = false;
            timelineInfo = new CheckAllInfo();

            for (int i = 0; i < list.size(); i++) {
                // Once a run is open, records of any sleep type, 0 included, extend it as long as
                // the gap stays within 60 s; only the first record needs type 1 or 2.
                if (!firstEnable && (list.get(i).getSleepType() == 1 || list.get(i).getSleepType() == 2)) {
                    firstEnable = true;
                    startTime = list.get(i).getTime();
                    
                } else if (!firstEnable) {
                    continue;
                }

                if (firstEnable && i < list.size() - 1) {
                    // For example, records every 60 s from 23:00 to 06:30 followed by one at 07:10
                    // close the run at 06:30, giving 27000 s of sleep. The 07:10 record can open a
                    // new run only if its type is 1 or 2.
                    if ((list.get(i + 1).getTime() - list.get(i).getTime()) > 60) {
                        timelineInfo.setDataType(CheckAllInfo.ValueType.SLEEP);
                        timelineInfo.setStatTime(startTime);
                        timelineInfo.setTime(startUTC);
                        timelineInfo.setEndTime(list.get(i).getTime());
                        if ((int)timelineInfo.getEndTime() - (int)timelineInfo.getStatTime() >= 4 * 60)
                            checkInfoList.add(timelineInfo);
                        timelineInfo = new CheckAllInfo();
                        firstEnable = false;
                    }
                } else {
                    if (i == list.size() - 1) {
                        // The last record closes an open run only when its type is nonzero, so a
                        // run that ends on a type 0 record at the end of the window is not stored.
                        if (list.get(i).getSleepType() != 0 && firstEnable) {
                            timelineInfo.setDataType(CheckAllInfo.ValueType.SLEEP);
                            timelineInfo.setStatTime(startTime);
                            timelineInfo.setEndTime(list.get(i).getTime());
                            timelineInfo.setTime(startUTC);
                            if ((int)timelineInfo.getEndTime() - (int)timelineInfo.getStatTime() >= 4 * 60)
                                checkInfoList.add(timelineInfo);
                        }
                    }
                }

            }
        }else {
            LogUtils.e(TAG, "#selectsleep-List<SleepInfo> infos=null>>>>>allInfos=null");
        }

        return checkInfoList;
    }
    
    /**
     * Returns one UV entry spanning the first to the last record in the order UVDB returns them,
     * with no sort here, or null when there are none. TIME is the window start.
     */
    private synchronized CheckAllInfo selectUVInfo(long uvTime, long endTime){
        CheckAllInfo checkInfo = null;
        
        UVDB uvdb = UVDB.getIntance(mContext);
        List<UVInfo> list = uvdb.selectInfo( (int) uvTime, (int) endTime);
        if (list != null && list.size() > 0) {
            checkInfo = new CheckAllInfo();
            checkInfo.setDataType(CheckAllInfo.ValueType.UV);
            checkInfo.setTime((int) uvTime);
            checkInfo.setStatTime((int) list.get(0).getTime());
            checkInfo.setEndTime((int) list.get(list.size() - 1).getTime());
        }
        
        return checkInfo;
    }
    
    /**
     * TIME is set to the local midnight of the given dayTime.
     */
    private synchronized CheckAllInfo selectMapPoint(long dayTime){
        // Returns null when MapInfoDB has no segment for that day; otherwise the entry spans the
        // segment's start and end times, cast to int.
        CheckAllInfo checkInfo = null;
        
        MapInfoDB infoDB = MapInfoDB.getInstance(mContext);
        MapSegmentInfo info = infoDB.selectDayMapInfoList(dayTime);
        if (info != null) {
            checkInfo = new CheckAllInfo();
            checkInfo.setDataType(CheckAllInfo.ValueType.MAP);
            checkInfo.setTime((int) (DateConvertUtils.convertUserToUTCMill(
                    DateConvertUtils.convertUTCToUser(dayTime * 1000, "yyyyMMdd"), "yyyyMMdd") / 1000));
            checkInfo.setStatTime((int) info.getStartTime());
            checkInfo.setEndTime((int) info.getEndTime());
        }
        
        return checkInfo;
    }

    /**
     * Only drops the static reference. The next getInstance builds a new instance with its own
     * handler and empty listener fields, while tasks already submitted still post to the old
     * handler.
     */
    public void release() {
        instance = null;
        
    }
    
    
}
