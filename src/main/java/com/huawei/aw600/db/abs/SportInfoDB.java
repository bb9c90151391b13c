/*
 * Stores per-minute sport records (type, steps, meters, kilocalories, upload flag) in one SQLite
 * table through the inherited helper, and returns them as SportInfo lists or as one SportDayInfo
 * day summary. insertSportData replaces rows keyed by record time and reports which days it
 * touched. Uploading uses two calls in order: selectInfoListNeverUpload reads rows still flagged
 * 1, then UloadSportDataIsUpdload flags rows up to a time as 0. The db field is shared between
 * calls, and most methods are synchronized on the one instance returned by getInstance.
 * getSportDayInfo builds on selecetInfoList, which maps rows through modeSecletSport and
 * getSportDate.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SportInfoDB extends AwSingleDB<SportInfo>{
	protected SportInfoDB(Context context) {
		super(context);
		// Both queries that name tableUtil.T_SPORTINFO directly read the same table as the queries
		// that use this field.
		table = tableUtil.T_SPORTINFO;
	}
	
	private static final String tag = "SportDB";
	private DBListener<List<SportInfo>> mDbListener;
	
	public static SportInfoDB instance;
	/**
	 * The instance is built lazily from the first caller's context; after release() the next call
	 * builds a new one.
	 */
	public synchronized static SportInfoDB getInstance(Context context){
		if(instance == null){
			instance = new SportInfoDB(context);
		}
		return instance;
	}
	
	
	/**
	 * Returns null when the list is null or the database cannot be opened, otherwise the
	 * start-of-day seconds of each stored record's day. On an exception it returns the days
	 * gathered so far, but the transaction is ended without being marked successful, so no rows
	 * are kept.
	 */
	public synchronized Set<Long> insertSportData(List<SportInfo> listInfos, boolean isFromServer){ 
		Set<Long> set = null;
		if(listInfos == null){		
			LogUtils.e(tag, "SportInfoDB——insertData_SportInfo：m没有数据！");
			return set;
		}else{
			db = helper.openDB();
			if(db == null){
				LogUtils.e(tag, "SportInfoDB——insertData——db：数据库打开失败！！！！");
				return set;
			}
			
			try {
				db.beginTransaction();
				set = new HashSet<Long>();
				for( SportInfo sportInfo : listInfos){
					
					// A record is kept when it has at most 30 steps or non-zero kilocalories, e.g.
					// 20 steps with 0 kcal is stored but 40 steps with 0 kcal is skipped.
					if(sportInfo != null && (sportInfo.getSteps() <= 30 || sportInfo.getkCalories() != 0)){
						// Seconds become milliseconds, are formatted as the user's local yyyyMMdd,
						// and are parsed back to the start of that local day, so records at 09:00
						// and 14:30 on the same day give one key.
						long date = DateConvertUtils.convertUserToUTCMill(DateConvertUtils.convertUTCToUser(((long)sportInfo.getTime())*1000, "yyyyMMdd"), "yyyyMMdd") / 1000L;
						if (!set.contains(date)) {
							set.add(date);
						}
						// The time column acts as the key: any row with this time is removed
						// first, so a repeated record replaces the old one instead of adding a
						// duplicate.
						db.execSQL("delete from " + table + " where " + tableUtil.TIME +  " = " + sportInfo.getTime());
						ContentValues values = new ContentValues();
						values.put(tableUtil.MAC, sportInfo.getBtMAC());
						values.put(tableUtil.TIME, sportInfo.getTime());
						values.put(tableUtil.SPORT_TYPE, sportInfo.getSportType());
						values.put(tableUtil.SPORT_STEPS, sportInfo.getSteps());
						values.put(tableUtil.SPORT_METERS, sportInfo.getMeters());
						values.put(tableUtil.SPORT_KCALORIES, sportInfo.getkCalories());
						// 如果从服务器同步来的数据，则不用上传
						values.put(tableUtil.UPLOAD_FLAG, isFromServer ? 0 : 1);
						db.insert(table, null, values);
					}
				}
				// Must run before endTransaction in the finally block, or all inserts of this call
				// are rolled back.
				db.setTransactionSuccessful();
				LogUtils.writeToSD(tag, "0", null, " end save sportdata " + System.currentTimeMillis(),10*1000);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(tag, "SportInfoDB——insertData——Exception：数据插入失败！！");
				return set;
			}finally{
				db.endTransaction();
				helper.closeDB();
			}
				

		}
		return set;
	}
	
	/**
	 * Returns the rows flagged 1 in ascending time order, null if the database cannot be opened,
	 * and the rows read so far if reading fails.
	 */
	public synchronized List<SportInfo> selectInfoListNeverUpload(){
		//查询未上传的运动数据
		String sql = "select * from " + tableUtil.T_SPORTINFO + " where " + tableUtil.UPLOAD_FLAG + " = 1 ORDER BY " + tableUtil.TIME;
		List<SportInfo> list = new ArrayList<SportInfo>();
		
		db = helper.openDB();
		if(db == null){
			LogUtils.e(tag, "DeviceDB——insertData——db：数据库打开失败！！！！");
			return null;
		}
		
		Cursor c=null;
		try {
			c = db.rawQuery(sql, null);
			if(c == null || c.getCount() < 0){
				LogUtils.e(tag, "DeviceDB——quertData—Cursor ：查询不到数据");
				if(c != null){
					c.close();
				}
			
				return list;
			}
			// Every row is mapped the same way whatever its sport type.
			while(c.moveToNext()){
				int sportType = c.getInt(c.getColumnIndex(tableUtil.SPORT_TYPE));
				SportInfo sinfo = getSportDate(c, sportType);
				list.add(sinfo);			
			}
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		} finally {
			if(c != null){
				c.close();
			}
			helper.closeDB();
		}
		if(c != null){				
			c.close();
		}	
		
		LogUtils.e(tag, "DeviceDB——selectSportDataIsUpdload——db：sql:" + sql);
		return list;
	}
	
	/**
	 * Flags rows that are still 1 and have time at or before the given seconds as 0, so passing
	 * the time of the last uploaded record also marks all earlier ones. Returns the number of
	 * updated rows, or -1 if the database cannot be opened or the update throws.
	 */
	public synchronized long UloadSportDataIsUpdload(long time){
		long result = -1;
		db = helper.openDB();
		if(db == null){
			
			LogUtils.e(tag, "DeviceDB——insertData——db：数据库打开失败！！！！");
			return result;
		}
		ContentValues cv = new ContentValues();
		boolean isUpdate = true;
		//将未上传的改为已上传
		cv.put(tableUtil.UPLOAD_FLAG, isUpdate ? 0:1);
		try {
			result = db.update(table, cv, tableUtil.UPLOAD_FLAG +"=? and " + tableUtil.TIME + "<=?", new String[]{isUpdate ? "1":"0",  String.valueOf(time)});
		} catch (Exception e) {
			e.printStackTrace();
		
			LogUtils.e(tag, "UloadSportDataIsUpdload—try {}catch (Exception e) {}：\n" + e.toString());
		}
		helper.closeDB();
		return result;
	}
	
	
	/**
	 * Returns every stored row, or null if the database cannot be opened.
	 */
	public synchronized List<SportInfo> quertSportData(){
		String sql = "select * from " + tableUtil.T_SPORTINFO ;
		return quertSportData(sql);
	}
	
	private synchronized List<SportInfo> quertSportData(String sql){
		List<SportInfo> list = null;
		db = helper.openDB();
		if(db == null){
			LogUtils.e(tag, "DeviceDB——insertData——db：数据库打开失败！！！！");
			return list;
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if(c == null || c.getCount() < 0){
				LogUtils.e(tag, "DeviceDB——quertData—Cursor ：查询不到数据");
				return list;
			}			
			
			// modeSecletSport closes both the cursor and the database, so nothing here closes
			// them.
			list = modeSecletSport(c );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Reads the cursor's current row; a column read that throws leaves the later fields unset but
	 * still returns the object. The MAC column is not read back.
	 */
	private synchronized SportInfo getSportDate(Cursor c, int sportType) {
		SportInfo sinfo = new SportInfo();
		try {
			sinfo.setSportType(sportType);
			sinfo.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
			sinfo.setSteps(c.getInt(c.getColumnIndex(tableUtil.SPORT_STEPS)));
			sinfo.setMeters(c.getInt(c.getColumnIndex(tableUtil.SPORT_METERS)));
			sinfo.setkCalories(c.getInt(c.getColumnIndex(tableUtil.SPORT_KCALORIES)));
			// A flag of 0 means the row is already uploaded or came from the server.
			sinfo.setIsisUpload(c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG))==0 ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sinfo;
	}
	
	/**
	 * Consumes the cursor from its current position to the end and always closes it and the
	 * database in finally, so callers must not use the cursor afterwards.
	 */
	private synchronized List<SportInfo> modeSecletSport(Cursor c ){
		List<SportInfo> list = null;

		try {
			list = new ArrayList<SportInfo>();
			while (c.moveToNext()){				
				int type = c.getInt(c.getColumnIndex(tableUtil.SPORT_TYPE));  
				
				if(type == 1){
					SportInfo stepInfo = getSportDate(c,type);
					list.add(stepInfo);
				}else if(type == 2){
					SportInfo runInfo = getSportDate(c,type);
					list.add(runInfo);
				}else if(type == 3){
					SportInfo bikeInfo = getSportDate(c,type);
					list.add(bikeInfo);
				}else{
					SportInfo infos = getSportDate(c,type);
					list.add(infos);
				}				
			}
		} catch (Exception e) {
			// the rows read so far are returned
		}finally{
			if(c != null){
				c.close();
			}
			helper.closeDB();
		}
		return list;
	}

	/**
	 * Selects the half-open range minInSecond <= time < nextDayMinInSecond, both in UTC seconds.
	 */
	public synchronized List<SportInfo> selecetInfoList(int minInSecond, int nextDayMinInSecond, boolean printed){
	
		List<SportInfo> list = null;
		LogUtils.d(tag, "selecetInfoList ++++++");
		db = helper.openDB();
		if(db == null){
			LogUtils.e(tag, "DeviceDB——insertData——db");
			return list;
		}
		
		Cursor c = null;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("select * from ").append(table).append(" where ")
						.append(tableUtil.TIME).append(" >= ").append(minInSecond).append(" and ")
						.append(tableUtil.TIME).append(" < ").append(nextDayMinInSecond);
		c = db.rawQuery(stringBuffer.toString(), null);
		if(c == null || c.getCount() < 0){
			LogUtils.e(tag, "DeviceDB——quertData—Cursor ：查询不到数据");
			
			return list;
		}		
	
		list = modeSecletSport(c);
		// Rows are written to the SD log only when printed is set and the range starts at the
		// start of the one hard-coded day.
		if (printed) {
			int dateToTime = (int) (DateConvertUtils.convertUserToUTCMill("20160522", "yyyyMMdd") / 1000L);
			if (dateToTime == minInSecond) {
				LogUtils.writeToSD("DB", "0", null, " mark >>> ", 10000);
				for (int i=0; list != null && i<list.size(); i++) { 
					LogUtils.writeToSD("DB", "0", null, list.get(i).toString(), 10000);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Returns null when the range holds no rows. The range must span at most 24 hours, since
	 * minute slots are indexed from minInSecond.
	 */
	public synchronized SportDayInfo getSportDayInfo(int minInSecond, int nextDayMinInSecond){
		
		//获取数据库该天的数据
		SportDayInfo sportDayInfo = null;
		List<SportInfo> listInfos = selecetInfoList(minInSecond, nextDayMinInSecond, false);
		if(listInfos == null || listInfos.size() <= 0){
			return null;
		}else{
			
			sportDayInfo = new SportDayInfo();
			int day_steps = 0;
			int daySteps_Step = 0;
			int step_kCal = 0;
			int step_distance = 0;
			int step_duration = 0;
			
			int daySteps_run = 0;
			int run_kCal = 0;
			int run_distance = 0;
			int run_duration = 0;
			
			int bike_kCal = 0;
			int bike_distance = 0;
			int bike_duration = 0;
			
			// One slot per minute of the day: a record at minInSecond + 3690 lands in slot 61; a
			// later record in the same minute overwrites the earlier one.
			int[] stepList = new int[24 * 60] ;
			int[] kCalList = new int[24 * 60] ;
			
			for(int i=0; i < listInfos.size() ; i++){
				int sportType = listInfos.get(i).getSportType();
				stepList[(listInfos.get(i).getTime() -minInSecond)/60] = 
						listInfos.get(i).getSteps();
				kCalList[(listInfos.get(i).getTime() -minInSecond)/60] = 
						listInfos.get(i).getkCalories();
				if(sportType == 1){//步行
					daySteps_Step +=listInfos.get(i).getSteps();
					step_kCal += listInfos.get(i).getkCalories();
					// Duration counts records, so each counted record adds one minute.
					step_duration += 1;
					step_distance += listInfos.get(i).getMeters();
				}else if(sportType == 2){//跑步
					daySteps_run += listInfos.get(i).getSteps();
					run_kCal += listInfos.get(i).getkCalories();
					run_duration += 1;
					run_distance += listInfos.get(i).getMeters();
				}else if(sportType == 3){//骑行
					bike_kCal += listInfos.get(i).getkCalories();
					bike_duration += 1;
					bike_distance += listInfos.get(i).getMeters();
				}
				
			}
			sportDayInfo.setStep_kCal(step_kCal);
			sportDayInfo.setDaySteps_Step(daySteps_Step);
			sportDayInfo.setStep_distance(step_distance);
			sportDayInfo.setStep_duration(step_duration);
			
			sportDayInfo.setDaySteps_run(daySteps_run);
			sportDayInfo.setRun_kCal(run_kCal);
			sportDayInfo.setRun_distance(run_distance);
			sportDayInfo.setRun_duration(run_duration);
			
			sportDayInfo.setBike_distance(bike_distance);
			sportDayInfo.setBike_duration(bike_duration);
			sportDayInfo.setBike_kCal(bike_kCal);
			
			// Bike records add kilocalories and meters to the day totals but no steps.
			day_steps = daySteps_Step + daySteps_run ;
			int day_kCalories =step_kCal + run_kCal + bike_kCal; 
			int day_meters =step_distance + run_distance + bike_distance; 
			sportDayInfo.setDay_kCalories(day_kCalories);
			sportDayInfo.setDay_meters(day_meters);
			sportDayInfo.setDay_steps(day_steps);
			sportDayInfo.setStepList(stepList);
			sportDayInfo.setkCalList(kCalList);
			String time = DateConvertUtils.convertUTCToUser(( (long)minInSecond) * 1000, 
					"yyyyMMdd");
			// The user-local yyyyMMdd text of the day start is stored as an integer.
			sportDayInfo.setTime(Integer.valueOf(time));
			sportDayInfo.setIsisUpload(false);
		}
		
		return sportDayInfo;
	}
	
	
	/**
	 * Only clears the static reference; it is not synchronized with getInstance.
	 */
	public void release() {
		 instance = null;
	}

}
