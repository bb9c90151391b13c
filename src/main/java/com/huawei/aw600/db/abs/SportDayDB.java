/*
 * Persists one row of sport totals per day key (an int in yyyyMMdd form) and reads it back,
 * through a single shared instance created by getInstance. Writes go through udapterSportDay,
 * which replaces any existing row for each incoming day inside one transaction and stores the
 * per-interval step and calorie arrays as comma-joined text. The list reads build a SQL string and
 * hand it to the private selectSportDayData(String), which turns each cursor row into a
 * SportDayInfo via getSportDayData. selecetMonthSportDay reads one calendar month and folds it
 * into a SportMonthInfo of per-day arrays and per-day averages. Every method assigns the inherited
 * db field from helper.openDB() and closes it through helper.closeDB() before returning, and the
 * synchronized instance methods keep those open/close pairs from interleaving.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportMonthInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SportDayDB extends AwSingleDB<SportDayInfo>{

	private static final String TAG = "SportDayDB";
	/**
	 * Lazily created shared instance; release() clears it so that the next getInstance call builds
	 * a new one.
	 */
	private static SportDayDB instance;
	
	/**
	 * 构造方法
	 */
	protected SportDayDB(Context context) {
		super(context);
	    // Every query and write in this class targets this table, so it must be set before any
	    // method runs.
	    table=tableUtil.T_SPORT_DAY;
	}
	
	/**
	 * 获取SportDayDB的实例
	 * @param context
	 * @return
	 */
	public synchronized static SportDayDB getInstance(Context context){
		// The method is static synchronized, so concurrent first calls lock on the class and only
		// one instance is created.
		if (instance == null) {
			instance = new SportDayDB(context);
		}
		return instance;
	}
	/**
	 * 统一处理天粒度运动数据
	 * @param sportInfo 源数据
	 * @return 有更新的日期的集合，出错时为null
	 */
	public synchronized Set<Integer> udapterSportDay(List<SportDayInfo> sportInfo) {
		// Collects the day keys of the records written; it is returned as null if any write
		// throws.
		Set<Integer> monthSet = new HashSet<Integer>();
		if (sportInfo == null) {
			LogUtils.e(TAG, "SportDayDB——udapterData_SportInfos infos is null");
		}else{
			if ((db = helper.openDB()) == null) {
				LogUtils.e(TAG, "SportDayDB——udapterData——db：open db failed");
			}else{
				try {
					db.beginTransaction();	
						for(SportDayInfo sportDayData: sportInfo){
							if (sportDayData!=null) {
								int markTime = sportDayData.getTime();
								if (!monthSet.contains(markTime)) {
									monthSet.add(markTime);
								}
								// Delete-then-insert acts as an upsert keyed only on the day
								// value, whatever the MAC, so if a batch holds the same day twice,
								// the later record is the one left.
								db.delete(table, tableUtil.SPORT_DAY_TIME + "=?", new String[]{sportDayData.getTime()+""});
								ContentValues vlues=new ContentValues();
								vlues.put(tableUtil.MAC, sportDayData.getBtMAC());
								vlues.put(tableUtil.SPORT_DAY_TIME, sportDayData.getTime());						
								vlues.put(tableUtil.SPORT_DAY_DAYSTEPS_STEP, sportDayData.getDaySteps_Step());
								vlues.put(tableUtil.SPORT_DAY_STEP_KCAL, sportDayData.getStep_kCal());
								vlues.put(tableUtil.SPORT_DAY_STEP_DISTANCE, sportDayData.getStep_distance());
								vlues.put(tableUtil.SPORT_DAY_STEP_DURATION, sportDayData.getStep_duration());
								vlues.put(tableUtil.SPORT_DAY_DAYSTEPS_RUN, sportDayData.getDaySteps_run());
								vlues.put(tableUtil.SPORT_DAY_RUN_KCAL, sportDayData.getRun_kCal());
								vlues.put(tableUtil.SPORT_DAY_RUN_DISTANCE, sportDayData.getRun_distance());
								vlues.put(tableUtil.SPORT_DAY_RUN_DURATION, sportDayData.getRun_duration());
								vlues.put(tableUtil.SPORT_DAY_BIKE_KCAL, sportDayData.getBike_kCal());
								vlues.put(tableUtil.SPORT_DAY_BIKE_DURATION, sportDayData.getBike_duration());
								vlues.put(tableUtil.SPORT_DAY_BIKE_DISTANCE, sportDayData.getBike_distance());
								vlues.put(tableUtil.SPORT_DAY_DAY_STEPS, sportDayData.getDay_steps());
								vlues.put(tableUtil.SPORT_DAY_DAY_METERS, sportDayData.getDay_meters());
								vlues.put(tableUtil.SPORT_DAY_DAY_KCALORIES, sportDayData.getDay_kCalories());
								StringBuilder stepStringbBuilder = new StringBuilder();
								StringBuilder kcalStringbBuilder = new StringBuilder();
								// The loop length comes from the step list, and the calorie list
								// is read at the same positions, so it must be at least as long.
								// For example, steps {10,20,30} are stored as "10,20,30", and an
								// empty array is stored as "".
								int len = sportDayData.getStepList().length;
								for (int i = 0; i < len; i++) {
									stepStringbBuilder.append(sportDayData.getStepList()[i]);
									kcalStringbBuilder.append(sportDayData.getkCalList()[i]);
									if (i != len - 1) {
										stepStringbBuilder.append(",");
										kcalStringbBuilder.append(",");
									}
								}
								String steps = stepStringbBuilder.toString();
								vlues.put(tableUtil.SPORT_DAY_DAY_STEPLIST, steps);
								String kcal = kcalStringbBuilder.toString();
								vlues.put(tableUtil.SPORT_DAY_DAY_KCALLIST, kcal);
								LogUtils.writeToSD(TAG, "0", null, " udapterSportDay = "+ sportDayData.getTime() + " step = " + sportDayData.getDay_steps(), 10000);
								// The boolean is stored as 1 or 0; getSportDayData and
								// selectSoprtDataIsUpdload read it back with the same mapping.
								vlues.put(tableUtil.UPLOAD_FLAG, sportDayData.isIsisUpload()?1:0);					 						
								db.insert(table, null, vlues);
							}
						}
					db.setTransactionSuccessful();// 事物成功
				} catch (Exception e) {
					// A null result tells the caller that nothing was committed, because
					// setTransactionSuccessful was never reached.
					monthSet=null;
					e.printStackTrace();
				}finally{
					// The transaction is marked successful only when every record was written, so
					// a failure rolls back all rows of the batch.
					db.endTransaction();// 每次插入数据需要关闭事物
					// Closing happens after endTransaction, so the commit or rollback finishes on
					// an open database.
					helper.closeDB();
				}
			}
		}
		return monthSet;
	}
	
	/**
	 * 查询某一天的天粒度数据
	 * @param time 日期，格式yyyyMMdd
	 * @return 该天的数据，没有时为null
	 */
	public synchronized SportDayInfo selectSportDayData(int time) {
		Cursor c = null;
		try {
			SportDayInfo sportDayData= null;
			if ((db = helper.openDB()) == null) {
				LogUtils.e(TAG, "SportDayDB——insertData——db：数据库打开失败！！！！");
			}else{
				StringBuffer buffer=new StringBuffer();
				buffer.append("select * from ").append(table).append(" where ")
				.append(tableUtil.SPORT_DAY_TIME + " = ").append(time);
				// The day key is appended as a literal number, so it matches the integer column
				// directly.
				c=db.rawQuery(buffer.toString(),null);
				if (c != null && c.getCount() > 0) {
					// If several rows share the day, each overwrites the previous result and the
					// last row read is returned.
					while(c.moveToNext()){
						sportDayData=getSportDayData(c);
					}
					c.close();
					helper.closeDB();
					return sportDayData;
				}else {
					LogUtils.e(TAG, "SportDayDB——selectSportDayData——getCount：数据库没有数据！");
					if(c!=null){
						c.close();
					}
					helper.closeDB();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(c!=null){
				c.close();
			}
			helper.closeDB();		
		}
		// Reached when the database fails to open, when no row matches, or after an exception; all
		// three give null.
		return null;
	}
	
	
	/**
	 * 计算一个月的统计信息
	 * @param monthStartTime ：这个月内的日期，格式yyyyMMdd
	 * @return
	 */
	public synchronized SportMonthInfo selecetMonthSportDay(int monthStartTime) {

		Set<Integer> dayset = new HashSet<Integer>();
		// 这个月1日，00:00 的时间戳
		long monthStartStamp;
		long monthEndStamp;
		// 本自然月的总天数，28,29,30,31
		int daysCount;

		SportMonthInfo sportMonData = null;
		// indexDay:本月的1日
		int indexDay = monthStartTime / 100 * 100 + 1;
		// 转为时间戳
		monthStartStamp = DateConvertUtils.convertUserToUTCMill(indexDay + "", "yyyyMMdd") / 1000;
		// 下个月1日
		int nextMonthStarttime = DateConvertUtils.getNextMonth(indexDay, 1);
		// 下个月月初的时间戳
		monthEndStamp = DateConvertUtils.convertUserToUTCMill(nextMonthStarttime + "", "yyyyMMdd") / 1000;

		// 计算本自然月总天数
		daysCount = (int) Math.round((monthEndStamp - monthStartStamp) / 86400.0);

		// Any other count means a date conversion went wrong, and without this guard the arrays
		// below would be sized wrongly.
		if (daysCount != 28 && daysCount != 29 && daysCount != 30 && daysCount != 31) {
			LogUtils.e(TAG, "the dayscount is wrong for nature");
			return sportMonData;
		}
		// 初始化数据 源数据日步数
		int[] totalStepList = new int[daysCount];
		// 原数据日热量
		int[] totalKcalList = new int[daysCount];
		// 原数据走路步数
		int[] walkStepList = new int[daysCount];
		// 原数据走路热量
		int[] walkKcalList = new int[daysCount];
		// 原数据跑步步数
		int[] runStepList = new int[daysCount];
		// 原数据跑步热量
		int[] runKcalList = new int[daysCount];
		// 原数据骑行时间
		int[] cylingTimeList = new int[daysCount];
		// 总计步数
		int totalSteps = 0;
		int indexTime;
		// 总计热量
		int totalKcals = 0;
		// 走步总步数和
		int walkSteps = 0;
		// 走步总热量
		int walkKcals = 0;
		// 跑步总步数
		int runSteps = 0;
		// 跑步总热量
		int runKCals = 0;

		if ((db = helper.openDB()) == null) {
			LogUtils.e(TAG, "SportDayDB——insertData——db：open db failed");
			return sportMonData;
		} else {
			Cursor c = null;
			try {
				StringBuffer buffer = new StringBuffer();
				
				// Half-open range [first of month, first of next month) on the integer day keys
				// covers exactly this month.
				buffer.append("select * from ").append(table).append(" where ")
				.append(tableUtil.SPORT_DAY_TIME + " >= ").append(indexDay).append(" and ")
				.append(tableUtil.SPORT_DAY_TIME + " < ").append(nextMonthStarttime);

				c = db.rawQuery(buffer.toString(), null);

				if (c != null && c.getCount() > 0) {
					while (c.moveToNext()) {
						int dayTime = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_TIME));
						// Only the first row seen for a day is counted; later duplicates are
						// skipped so they are not summed twice.
						if (!dayset.contains(dayTime)) {
							dayset.add(dayTime);
						} else {
							continue;
						}

						indexTime = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_TIME));
						// The index is the day's offset from the month start in whole days, so the
						// 1st maps to 0 and the last day maps to daysCount - 1.
						int index = (int) Math.round((DateConvertUtils.convertUserToUTCMill(indexTime + "", "yyyyMMdd") / 1000 - monthStartStamp)
								/ 86400.0);

						// Only the upper bound is checked; the range query already keeps keys at
						// or above the first of the month.
						if (index > daysCount - 1) {
							LogUtils.e(TAG, "there has something wrong , the index is large than the daysCount ");
							continue;
						}

						totalStepList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_STEPS));
						totalKcalList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_KCALORIES));
						walkStepList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAYSTEPS_STEP));
						walkKcalList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_STEP_KCAL));
						runStepList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAYSTEPS_RUN));
						runKcalList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_RUN_KCAL));
						cylingTimeList[index] = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_BIKE_DURATION));
						// The sums run over the same deduplicated days that fill the arrays, so
						// totals and arrays agree.
						totalSteps += totalStepList[index];
						totalKcals += totalKcalList[index];
						walkSteps += walkStepList[index];
						walkKcals += walkKcalList[index];
						runSteps += runStepList[index];
						runKCals += runKcalList[index];
					}
				} else {
					LogUtils.e(TAG, "SportDayDB——selecetMonthSportDay——getCount：db is empy");
					if(c!=null){
						c.close();
					}
					helper.closeDB();
					return sportMonData;
				}
				if(c!=null){
					c.close();
				}
				
				helper.closeDB();
			} catch (Exception e) {
				e.printStackTrace();
				if(c!=null){
					c.close();
				}
				helper.closeDB();

				// A read failure yields null, the same as having no data.
				return null;
			}

			// 有效天数;
			int useTime = dayset.size(); 
			LogUtils.d("useTime", "useTime=" + useTime+",dayset="+dayset);
			if (useTime != 0 && useTime < 32) {
				sportMonData = new SportMonthInfo();
				// 总计跑步平均热量
				sportMonData.setAveRunKCalory(runKCals / useTime);
				// 总计跑步平均步数
				sportMonData.setAveRunSteps(runSteps / useTime);
				// 总计平均热量
				sportMonData.setAveTotalKCalory(totalKcals / useTime);
				// 总计平均步数
				sportMonData.setAveTotalSteps(totalSteps / useTime);
				// 总计走步平均热量
				sportMonData.setAveWalkKCalory(walkKcals / useTime);
				// 总计走步平均步数
				sportMonData.setAveWalkSteps(walkSteps / useTime);
				// Month summaries carry no device address; it is set to an empty string.
				sportMonData.setBtMAC("");
				// 每天骑行时间
				sportMonData.setCylingTimeList(cylingTimeList);
				LogUtils.d("mouthSteps", "date:" + monthStartTime / 100 + " verday = " + useTime + " totalSteps = " + totalSteps);

				// Dividing by 100 drops the day digits and leaves the yyyyMM key used for both the
				// month and the time fields.
				sportMonData.setMonthTime(monthStartTime / 100);
				sportMonData.setRunKcalList(runKcalList);
				sportMonData.setRunStepList(runStepList);
				sportMonData.setTime(monthStartTime / 100);
				sportMonData.setTotalKcalList(totalKcalList);
				sportMonData.setTotalStepList(totalStepList);
				sportMonData.setWalkKcalList(walkKcalList);
				sportMonData.setWalkStepList(walkStepList);
			} else {
				LogUtils.e(TAG, "useTime == 0 || useTime >=32");
				sportMonData = null;
			}

			return sportMonData;// 返回运动数据
		}
	}
	
	
	/**
	 * 根据是否上传获取数据
	 */
	public synchronized List<SportDayInfo> selectSoprtDataIsUpdload(boolean falg) {
		// true selects rows whose flag is 0, which udapterSportDay writes for records not marked
		// uploaded, and false selects flag 1.
		String sql = "select * from "+table+" where "+tableUtil.UPLOAD_FLAG+" = "+(falg ? 0 : 1);
		LogUtils.e(TAG, "SportDayDB——electSleepDataIsUpdload(boolean falg：数据库sql:"+sql);
		return selectSportDayData(sql);
	}
	
	
	/**
	 * 查询截至今天的所有数据
	 * @return
	 */
	public synchronized List<SportDayInfo> selectSportDayData() {
		StringBuffer buffer=new StringBuffer();
		// Today is formatted in the user's local time, and the comparison is inclusive, so today's
		// row is included.
		String today = com.gallavik.basecomm.util.DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
		buffer.append("select * from ").append(table).append(" where ").append(tableUtil.SPORT_DAY_TIME + "<= "+today);
		return selectSportDayData(buffer.toString());
	}
	
	/**
	 * 根据起止时间查询运动健康数据
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public synchronized List<SportDayInfo> selectSportDayAll(long  startTime, long endTime) {
		StringBuffer buffer=new StringBuffer();
		
		// Both times (UTC seconds) become local yyyyMMdd day keys; endTime's day is an exclusive
		// upper bound.
		startTime = Long.parseLong(DateConvertUtils.convertUTCToUser(startTime*1000, "yyyyMMdd"));
		endTime = Long.parseLong(DateConvertUtils.convertUTCToUser(endTime*1000, "yyyyMMdd"));
		// The day keys fit in an int, so the casts only drop the long type before being appended
		// to the SQL.
		buffer.append("select * from ").append(table).append(" where ")
		.append(tableUtil.SPORT_DAY_TIME + ">= "+(int)startTime).append(" and ")
		.append(tableUtil.SPORT_DAY_TIME + "<"+(int)endTime);
		return selectSportDayData(buffer.toString());
	}
	
	/**
	 * Returns null when the database fails to open or the query returns no rows. If reading a row
	 * throws, the rows already collected are returned.
	 */
	private synchronized List<SportDayInfo> selectSportDayData(String sql) {
		if ((db = helper.openDB()) == null) {
			LogUtils.e(TAG, "SportDayDB——insertData——db：数据库打开失败！！！！");
			return null;
		}else{
			Cursor c=db.rawQuery(sql,null);
			if (c != null && c.getCount() > 0) {
				List<SportDayInfo> listInfos=new ArrayList<SportDayInfo>();
				try {
					SportDayInfo tempSportDayInfo = null;
					while(c.moveToNext()){
						tempSportDayInfo=getSportDayData(c);
						if(tempSportDayInfo!=null){
							// Each row returned is also written to the SD log.
							LogUtils.writeToSD(TAG, "0", null, tempSportDayInfo.toString(), 2000);
							listInfos.add(tempSportDayInfo);
						}					
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(c!=null){
						c.close();
					}
					helper.closeDB();
					return listInfos;
				}
				if(c!=null){
					c.close();
				}
			    helper.closeDB();
				return listInfos;
			}else {
				LogUtils.e(TAG, "SportDayDB——selectSportDayData——getCount：数据库没有数据！");
				if(c!=null){
					c.close();
				}
				helper.closeDB();
				return null;
			}
		}
	}
	
	/**
	 * 从游标当前行读取日粒度数据
	 * @param c
	 * @return
	 */
	private synchronized SportDayInfo getSportDayData(Cursor c) {
		// Maps the current cursor row, without moving the cursor; callers drive moveToNext.
		SportDayInfo sportDayData=new SportDayInfo();
		int utc = c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_TIME));
		sportDayData.setTime(utc);
		sportDayData.setDaySteps_Step((c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAYSTEPS_STEP))));
		sportDayData.setStep_kCal(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_STEP_KCAL)));
		sportDayData.setStep_distance(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_STEP_DISTANCE)));
		sportDayData.setStep_duration(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_STEP_DURATION)));
		sportDayData.setDaySteps_run(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAYSTEPS_RUN)));
		sportDayData.setRun_kCal(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_RUN_KCAL)));
		sportDayData.setRun_distance(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_RUN_DISTANCE)));
		sportDayData.setRun_duration(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_RUN_DURATION)));
		sportDayData.setBike_kCal(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_BIKE_KCAL)));
		sportDayData.setBike_distance(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_BIKE_DISTANCE)));
		sportDayData.setBike_duration(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_BIKE_DURATION)));
		sportDayData.setDay_kCalories(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_KCALORIES)));
		sportDayData.setDay_meters(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_METERS)));
		sportDayData.setDay_steps(c.getInt(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_STEPS)));
		// By the columns read, stepString holds the calorie list and stepString1 holds the step
		// list.
		String stepString = c.getString(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_KCALLIST));
		String stepString1 = c.getString(c.getColumnIndex(tableUtil.SPORT_DAY_DAY_STEPLIST));
		// An empty stored list becomes an empty array, because "".split(",") gives one empty
		// element that Integer.valueOf would reject.
		String[] stepStringArr = stepString1.length() == 0 ? new String[0] : stepString1.split(",");
		String[] kcalStringArr = stepString.length() == 0 ? new String[0] : stepString.split(",");
		int[] stepIntArr = new int[stepStringArr.length];
		int[] kcalIntArr = new int[kcalStringArr.length];
		// The step count bounds the loop, and the calorie array is filled at the same positions,
		// mirroring how udapterSportDay joined them.
		for (int i = 0; i < stepStringArr.length; i++) {
			stepIntArr[i] = Integer.valueOf(stepStringArr[i]);
			kcalIntArr[i] = Integer.valueOf(kcalStringArr[i]);
		}
		sportDayData.setkCalList(kcalIntArr);
		sportDayData.setStepList(stepIntArr);
		int flag = c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG));
		// Only a stored 1 reads back as uploaded; any other value is false.
		sportDayData.setIsisUpload(flag==1?true:false);
		return sportDayData;
	}

	/**
	 * Only the static reference is cleared; an existing instance stays usable, and the next
	 * getInstance creates a fresh one.
	 */
	public void release() {
		instance=null;
	}
}
