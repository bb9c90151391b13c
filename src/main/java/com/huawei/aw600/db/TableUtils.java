/*
 * Defines the SQLite schema for the wristband data: public string fields hold every table and
 * column name, and CreatTables joins them into CREATE TABLE IF NOT EXISTS statements that it runs
 * one by one on a database the caller passes in. Callers get the shared object through
 * getInstance, and CreatTables itself reads one column name through that static singleton, so
 * getInstance must run first. Every created table starts with a mac column, and every table except
 * the alarm table has an integer flag column. DropAllTable removes three of the tables and
 * DropTable removes one named table, after which CreatTables rebuilds them empty.
 */
package com.huawei.aw600.db;

import android.database.sqlite.SQLiteDatabase;

import com.sina.weibo.sdk.utils.LogUtil;
import com.gallavik.basecomm.util.LogUtils;

/**
 * Table and column names are instance fields that are neither static nor final, so the SQL that
 * CreatTables builds uses whatever values the instance holds at call time; reassigning one on the
 * shared instance changes the schema that every later caller creates.
 */
public class TableUtils {
	/**
	 * Added as an INT column to every table except the alarm table; no DEFAULT clause is given, so
	 * rows inserted without it hold NULL there.
	 */
	public String UPLOAD_FLAG = "flag";
	/**
	 * Shared first column of every table, declared VARCHAR(17); SQLite gives it TEXT affinity and
	 * does not enforce the 17-character length, so longer strings are still stored whole.
	 */
	public String MAC = "mac";
	/**
	 * Reused as an INT column in the UV, realtime sport, sleep, sleep-month, alarm and overall
	 * record tables, so a query joining any two of them must qualify it with the table name.
	 */
	public String TIME = "time";

	/*
	 * 用户个人信息表
	 */
	public String TABLE_USER_INFO = "t_userInfo";
	public String USER_INFO_USERID = "userId";
	public String USER_INFO_USERNAME = "userName";
	public String USER_INFO_AGE_DATE = "age_date";
	public String USER_INFO_AGE = "age";
	public String USER_INFO_GENDER = "gender";
	public String USER_INFO_HEIGHT = "height";
	public String USER_INFO_WEIGHT = "weight";
	public String USER_INFO_HEAD_IMG = "headImg";
	public String USER_INFO_UPDATETIME = "updateTime";
	/**
	 * Holds the same string as MAC; CreatTables builds the user table with MAC, so both names
	 * refer to the same column.
	 */
	public String USER_INFO_MAC = "mac";
	/***************************************************/

	/*
	 * 手环运动表，存储实时数据
	 */
	public String T_SPORTINFO = "t_sportinfo";
	public String SPORT_TYPE = "sport_type";
	public String SPORT_STEPS = "steps";
	public String SPORT_METERS = "meters";
	public String SPORT_KCALORIES = "kCalories";
	/***************************************************/

	/*
	 * 手环每日运动存储
	 */
	public String T_SPORT_DAY = "t_steps_day";
	public String SPORT_DAY_TIME = "day_time";
	public String SPORT_DAY_DAYSTEPS_STEP = "daySteps_Step";
	public String SPORT_DAY_STEP_KCAL = "step_kCal";
	public String SPORT_DAY_STEP_DISTANCE = "step_distance";
	public String SPORT_DAY_STEP_DURATION = "step_duration";
	public String SPORT_DAY_DAYSTEPS_RUN = "daySteps_run";
	public String SPORT_DAY_RUN_KCAL = "run_kCal";
	public String SPORT_DAY_RUN_DISTANCE = "run_distance";
	public String SPORT_DAY_RUN_DURATION = "run_duration";
	public String SPORT_DAY_BIKE_KCAL = "bike_kCal";
	public String SPORT_DAY_BIKE_DISTANCE = "bike_distance";
	public String SPORT_DAY_BIKE_DURATION = "bike_duration";
	public String SPORT_DAY_DAY_STEPS = "day_steps";
	public String SPORT_DAY_DAY_METERS = "day_meters";
	public String SPORT_DAY_DAY_KCALORIES = "day_kCalories";
	/**
	 * The day step and calorie lists are declared TEXT while the day totals are INT, so whatever
	 * callers write to the lists is kept as one string per row.
	 */
	public String SPORT_DAY_DAY_STEPLIST = "day_steplist";
	public String SPORT_DAY_DAY_KCALLIST = "day_kcallist";
	/***************************************************/

	/*
	 * 手环每月运动存储
	 */
	public String T_STEPS_MONTH = "t_steps_mouth";
	public String SPORT_MONTH_TIME = "month_time";
	public String SPORT_MONTH_TOTAL_STEP = "total_step";
	public String SPORT_MONTH_TOTAL_KCAL = "total_kcal";
	public String SPORT_MONTH_WALK_STEP = "walk_step";
	public String SPORT_MONTH_WALK_KCAL = "walk_kcal";
	public String SPORT_MONTH_RUN_STEP = "run_step";
	public String SPORT_MONTH_RUN_KCAL = "run_kcal";
	public String SPORT_MONTH_TOTAL_STEPS_AVE = "total_step_ave";
	public String SPORT_MONTH_TOTAL_KCALORIES_AVE = "total_kcal_ave";
	public String SPORT_MONTH_WALK_STEPS_AVE = "walk_step_ave";
	public String SPORT_MONTH_WALK_KCALORIES_AVE = "walk_kcal_ave";
	public String SPORT_MONTH_RUN_STEPS_AVE = "run_step_ave";
	public String SPORT_MONTH_RUN_KCALORIES_AVE = "run_kcal_ave";
	/***************************************************/

	/*
	 * 手环睡眠表
	 */
	public String T_SLEEPINFO = "t_sleepInfo";
	public String SLEEP_TYPE = "sleep_type";
	public String SLEEP_VALUE = "sleep_value";
	/***************************************************/

	/*
	 * 手环睡眠天表
	 */
	public String TABLE_SLEEP_DAY = "t_sleep_day";
	public String SLEEP_TIME = "sl_time";
	public String SLEEP_LIGHT_DURATION = "lightDuration";
	public String SLEEP_DEEP_DURATION = "deepDuration";
	public String SLEEP_AWAKE_DURATION = "awakeDuration";
	public String SLEEP_AWAKE_TIME = "awakeTime";
	public String SLEEP_GET_UP_TIME = "get_up_time";
	public String SLEEP_FALL_ASLEEP_TIME = "fall_asleep_time";
	public String SLEEP_DAY_SLEEPTIMES = "Day_sleepTimes";
	public String SLEEP_SLEEPS_SET = "Sleeps_set";
	public String SLEEP_UPDARE_FROM_BT_FLAG = "isFromBT";
	/***************************************************/

	/*
	 * 手环睡眠月表
	 */
	public String T_SLEEP_MONTH = "t_sleep_month";
	public String SLEEP_MONTH_DAY_SLEEP = "day_sleep";
	public String SLEEP_MONTH_AVE = "Sleep_ave";
	/***************************************************/

	/*
	 * 手环目标步数表
	 */
	public String TABLE_GOAL_STEP_DATA = "t_goal_step";
	public String GOAL_SPORT_TIME = "goal_time";
	public String GOAL_SPORT_STEP = "goal_step";
	public String GOAL_SPORT_CALORIES = "goal_kcal";
	public String GOAL_SPORT_METERS = "goal_distance";
	/***************************************************/

	/*
	 * 手环设备信息表
	 */
	public String T_DEVICEINFO = "t_deviceInfo";
	public String DEVICE_INFO_VERSION_BT = "bt_version";
	public String DEVICE_INFO_VERSION_AW600 = "aw600_version";
	public String DEVICE_INFO_POWER = "power";
	/***************************************************/

	/*
	 * 手环设置表
	 */
	public String TABLE_SETTING = "t_SettingInfo";
	public String SETTINGINFO_TEL_STARTTIME = "tel_startTime";
	public String SETTINGINFO_TEL_ENDTIME = "tel_endTime";
	public String SETTINGINFO_NOTE_STARTTIME = "note_startTime";
	public String SETTINGINFO_NOTE_ENDTIME = "note_endTime";
	public String SETTINGINFO_TEL_SWITCHTYPE = "tel_switchType";
	public String SETTINGINFO_NOTE_SWITCHTYPE = "note_switchType";
	/***************************************************/

	/*
	 * 手环紫外线表
	 */
	public String TABLE_UVINFO = "t_uvinfo";
	public String UV_GRADE = "uv_grade";
	public String UV_GRADES = "uv_grades";
	/***************************************************/

	/*
	 * 手环闹钟表
	 */
	public String TABLE_ALARM = "t_alarm";
	/**
	 * Together with ALARM_FROM_DEVICE this forms the alarm table's composite primary key: id 1
	 * with from_device 0 and id 1 with from_device 1 can coexist, but a second plain insert of the
	 * pair (1, 0) fails the uniqueness constraint.
	 */
	public String ALARM_ID = "id";
	public String ALARM_NAME = "alarm_name";
	public String ALARM_START_TIME_HOUR = "startTimeHour";
	public String ALARM_START_TIME_MINUTE = "startTimeMinute";
	public String ALARM_DAYS_OF_WEEK = "days_of_week";
	public String ALARM_INTERVAL_TIME = "interval_time";
	public String ALARM_SWITCH = "switch";
	public String ALARM_NOTIFICATION = "notification";
	public String ALARM_FROM_DEVICE = "from_device";
	public String ALARM_INTELLIGENT_REMIND_SWITCH = "intelligentRemindSwitch";

	/***************************************************/

	/*
	 * 总体运动记录表
	 */
	public String TABLE_CHECKALL = "table_checkall";
	public String CHECKALL_VALUE_TIME = "value_time";
	public String CHECKALL_STATTIME = "stattime";
	public String CHECKALL_ENDTIME = "endtime";
	public String CHECKALL_VALUETYPE = "e_type";
	public String CHECKALL_STEP = "e_step";
	public String CHECKALL_KCAL = "e_kcal";
	public String CHECKALL_DISTANCE = "e_distance";
	public String CHECKALL_SPORTTYPE = "e_sport_type";

	/***************************************************/

	/*
	 * 当前时间运动记录表
	 */
	public String T_POINTINFO = "t_pointinfo";
	public String POINT_LOCTIME = "p_loctime";
	public String POINT_LATITUDE = "p_latitude";
	public String POINT_LONGITUDE = "p_longitude";
	public String POINT_LOCADDR = "p_locAddr";
	/***************************************************/

	/*
	 * 地图总体运动记录表
	 */
	public String T_MAPINFO = "t_mapinfo";
	public String MAP_STARTTIME = "start_time";
	public String MAP_ENDTIME = "end_time";
	public String MAP_MILEAGE = "map_mileage";
	public String MAP_CALORIE = "map_calorie";
	public String MAP_SPEED = "map_speed";
	public String MAP_LOCADDR = "map_locaddr";
	/***************************************************/
	private static TableUtils tableUtil;

	/**
	 * Lazily creates the shared instance on the first call; being synchronized, two concurrent
	 * first calls cannot each create an instance, and every later call returns that same object.
	 */
	public static synchronized TableUtils getInstance() {
		if (tableUtil == null) {
			tableUtil = new TableUtils();
		}
		return tableUtil;
	}

	/**
	 * Builds one CREATE TABLE IF NOT EXISTS statement per table and runs each with execSQL in
	 * turn; because of IF NOT EXISTS, calling it again leaves existing tables and their rows
	 * untouched and never changes the columns of a table that already exists. An SQL error in any
	 * statement is thrown out of execSQL and the statements after it are not run.
	 */
	public void CreatTables(SQLiteDatabase db) {
		// With no database it only logs and returns, so no table is created and the caller sees no
		// error.
		if (db == null) {
			LogUtil.d("TableUtil", "creat tables fail , the db is null");
			return;
		} else {
			// 创建用户表
			StringBuilder sb1 = new StringBuilder();
			// Column order in each statement fixes the table's column order, which differs from
			// the field declaration order; it matters only to code that reads columns by position.
			sb1.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USER_INFO).append("(").append(MAC).append(" VARCHAR(17), ").append(USER_INFO_USERID).append(" TEXT, ")
					.append(USER_INFO_USERNAME).append(" TEXT, ").append(USER_INFO_AGE_DATE).append(" TEXT, ").append(USER_INFO_AGE).append(" INT, ").append(USER_INFO_GENDER)
					.append(" INT, ").append(USER_INFO_HEIGHT).append(" INT, ").append(USER_INFO_WEIGHT).append(" INT, ").append(USER_INFO_UPDATETIME).append(" INT, ").append(UPLOAD_FLAG)
					.append(" INT, ").append(USER_INFO_HEAD_IMG).append(" BLOB);");
			db.execSQL(sb1.toString());

			// 创建目标步数表
			StringBuilder goal_sb = new StringBuilder();
			// FLOAT gives the calorie goal REAL affinity, so a whole number written there reads
			// back as floating point, for example 300 comes back as 300.0, while the INT columns
			// keep it as an integer.
			goal_sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_GOAL_STEP_DATA).append("(").append(MAC).append(" VARCHAR(17), ").append(GOAL_SPORT_CALORIES).append(" FLOAT, ")
					.append(GOAL_SPORT_METERS).append(" INT, ").append(GOAL_SPORT_STEP).append(" INT, ").append(GOAL_SPORT_TIME).append(" INT,").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(goal_sb.toString());

			// 创建设备信息表
			StringBuilder sb_device = new StringBuilder();
			// Both version columns are VARCHAR(8), which SQLite treats as TEXT without enforcing
			// the length.
			sb_device.append("CREATE TABLE IF NOT EXISTS ").append(T_DEVICEINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(DEVICE_INFO_POWER).append(" INT, ")
					.append(DEVICE_INFO_VERSION_BT).append(" VARCHAR(8), ").append(UPLOAD_FLAG).append(" INT, ").append(DEVICE_INFO_VERSION_AW600).append("  VARCHAR(8)); ");
			db.execSQL(sb_device.toString());

			// 创建设置表
			StringBuilder sb_Setting = new StringBuilder();
			sb_Setting.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SETTING).append("(").append(MAC).append(" VARCHAR(17), ").append(SETTINGINFO_TEL_STARTTIME).append(" INT, ")
					.append(SETTINGINFO_TEL_ENDTIME).append(" INT, ").append(SETTINGINFO_NOTE_STARTTIME).append(" INT, ").append(SETTINGINFO_NOTE_ENDTIME).append(" INT, ")
					.append(SETTINGINFO_TEL_SWITCHTYPE).append(" INT, ").append(SETTINGINFO_NOTE_SWITCHTYPE).append(" INT, ").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(sb_Setting.toString());

			// 创建紫外线数据表
			StringBuilder sb_UV = new StringBuilder();
			// uv_grades is declared BLOB, so values written to it are stored with no type
			// conversion, unlike the INT uv_grade beside it.
			sb_UV.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_UVINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(TIME).append(" INT, ").append(UV_GRADE)
					.append(" INT, ").append(UV_GRADES).append(" BLOB, ").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(sb_UV.toString());

			// 创建运动步数表
			StringBuilder sb_Sport_step = new StringBuilder();
			// Realtime sport rows have no key or uniqueness constraint, so writing the same mac
			// and time twice stores two rows; the same holds for every table here except the alarm
			// table.
			sb_Sport_step.append("CREATE TABLE IF NOT EXISTS ").append(T_SPORTINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(TIME).append(" INT , ").append(SPORT_TYPE)
					.append(" INT, ").append(SPORT_STEPS).append(" INT, ").append(SPORT_KCALORIES).append(" FLOAT, ").append(SPORT_METERS).append(" INT, ").append(UPLOAD_FLAG)
					.append(" INT); ");
			db.execSQL(sb_Sport_step.toString());

			// 创建运动天表
			StringBuilder sb_Sport_day = new StringBuilder();
			// The per-day columns mix types: step_distance is FLOAT but run_distance is INT, and
			// step_kCal is INT while run_kCal and bike_kCal are FLOAT, so whole numbers in the
			// FLOAT columns come back as REAL and those in the INT columns as INTEGER.
			sb_Sport_day.append("CREATE TABLE IF NOT EXISTS ").append(T_SPORT_DAY).append("(").append(MAC).append(" VARCHAR(17), ").append(SPORT_DAY_TIME).append(" INT, ")
					.append(SPORT_DAY_STEP_KCAL).append(" INT, ").append(SPORT_DAY_DAYSTEPS_STEP).append(" INT, ").append(SPORT_DAY_STEP_DURATION).append(" INT, ")
					.append(SPORT_DAY_STEP_DISTANCE).append(" FLOAT, ").append(SPORT_DAY_RUN_KCAL).append(" FLOAT, ").append(SPORT_DAY_RUN_DURATION).append(" INT, ")
					.append(SPORT_DAY_DAYSTEPS_RUN).append(" INT, ").append(SPORT_DAY_RUN_DISTANCE).append(" INT, ").append(SPORT_DAY_BIKE_KCAL).append(" FLOAT, ")
					.append(SPORT_DAY_BIKE_DISTANCE).append(" INT, ").append(SPORT_DAY_BIKE_DURATION).append(" INT, ").append(SPORT_DAY_DAY_STEPS).append(" INT, ")
					.append(SPORT_DAY_DAY_METERS).append(" INT, ").append(SPORT_DAY_DAY_KCALORIES).append(" INT, ").append(SPORT_DAY_DAY_STEPLIST).append(" TEXT, ")
					.append(SPORT_DAY_DAY_KCALLIST).append(" TEXT, ").append(UPLOAD_FLAG).append(" INT); ");
			// Logs the full statement before running it, so the SQL shows in the log even when
			// execSQL then fails.
			LogUtils.d("DBHelper", "sb_Sport_day.toString()=" + sb_Sport_day.toString());
			db.execSQL(sb_Sport_day.toString());

			// 创建运动月表
			StringBuilder sb_Sport_month = new StringBuilder();
			// Monthly averages are INT columns while the monthly totals are TEXT, so the totals
			// are kept as strings exactly as callers write them.
			sb_Sport_month.append("CREATE TABLE IF NOT EXISTS ").append(T_STEPS_MONTH).append("(").append(MAC).append(" VARCHAR(17), ").append(SPORT_MONTH_TIME).append(" INT, ")
					.append(SPORT_MONTH_TOTAL_STEPS_AVE).append(" INT, ").append(SPORT_MONTH_TOTAL_KCALORIES_AVE).append(" INT, ").append(SPORT_MONTH_WALK_KCALORIES_AVE)
					.append(" INT, ").append(SPORT_MONTH_WALK_STEPS_AVE).append(" INT, ").append(SPORT_MONTH_RUN_KCALORIES_AVE).append(" INT, ").append(SPORT_MONTH_RUN_STEPS_AVE)
					.append(" INT, ").append(SPORT_MONTH_RUN_KCAL).append(" TEXT, ").append(SPORT_MONTH_RUN_STEP).append(" TEXT, ").append(SPORT_MONTH_TOTAL_KCAL).append(" TEXT, ")
					.append(SPORT_MONTH_TOTAL_STEP).append(" TEXT, ").append(SPORT_MONTH_WALK_KCAL).append(" TEXT, ").append(SPORT_MONTH_WALK_STEP).append(" TEXT, ").append(UPLOAD_FLAG)
					.append(" INT); ");
			db.execSQL(sb_Sport_month.toString());

			// 创建睡眠时间表
			StringBuilder sb_sleep = new StringBuilder();
			sb_sleep.append("CREATE TABLE IF NOT EXISTS ").append(T_SLEEPINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(TIME).append(" INT , ").append(SLEEP_TYPE)
					.append(" INT,").append(SLEEP_VALUE).append(" INT,").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(sb_sleep.toString());

			// 创建一天睡眠表
			StringBuilder sb_sleepDay = new StringBuilder();
			// The closing flag column of this statement is read through the static tableUtil,
			// which only getInstance sets, so getInstance must have been called before
			// CreatTables; the name is the same "flag" string as UPLOAD_FLAG unless one instance's
			// field was reassigned.
			sb_sleepDay.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SLEEP_DAY).append("(").append(MAC).append(" VARCHAR(17), ").append(SLEEP_TIME).append(" INT, ")
					.append(SLEEP_DEEP_DURATION).append(" INT, ").append(SLEEP_LIGHT_DURATION).append(" INT, ").append(SLEEP_AWAKE_DURATION).append(" INT, ").append(SLEEP_AWAKE_TIME)
					.append(" INT, ").append(SLEEP_FALL_ASLEEP_TIME).append(" INT, ").append(SLEEP_GET_UP_TIME).append(" INT, ").append(SLEEP_DAY_SLEEPTIMES).append(" INT, ")
					.append(SLEEP_SLEEPS_SET).append(" BLOB, ").append(SLEEP_UPDARE_FROM_BT_FLAG).append(" INT,").append(tableUtil.UPLOAD_FLAG).append(" INT);");
			db.execSQL(sb_sleepDay.toString());

			// 创建睡眠月表
			StringBuilder sb_sleepmonth = new StringBuilder();
			// Keeps each month's day_sleep as a BLOB and its average as INT, keyed by nothing more
			// than mac and the shared time column.
			sb_sleepmonth.append("CREATE TABLE IF NOT EXISTS ").append(T_SLEEP_MONTH).append("(").append(MAC).append(" VARCHAR(17), ").append(TIME).append(" INT, ")
					.append(SLEEP_MONTH_DAY_SLEEP).append(" BLOB, ").append(SLEEP_MONTH_AVE).append(" INT, ").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(sb_sleepmonth.toString());

			// 创建闹钟表
			StringBuilder sbaml = new StringBuilder();
			// The only statement with a primary key and the only table without the flag column;
			// the alarm start time is split into separate hour and minute INT columns, and the
			// name is stored as BLOB.
			sbaml.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ALARM).append("(").append(MAC).append(" VARCHAR(17), ").append(ALARM_ID).append(" INT, ").append(ALARM_NAME)
					.append(" BLOB, ").append(ALARM_START_TIME_HOUR).append(" INT, ").append(ALARM_START_TIME_MINUTE).append(" INT, ").append(TIME).append(" INT, ").append(ALARM_SWITCH)
					.append(" INT, ").append(ALARM_INTELLIGENT_REMIND_SWITCH).append(" INT, ").append(ALARM_DAYS_OF_WEEK).append(" INT, ").append(ALARM_INTERVAL_TIME).append(" INT, ")
					.append(ALARM_FROM_DEVICE).append(" INT, ").append(ALARM_NOTIFICATION).append(" TEXT, ").append("PRIMARY KEY(").append(ALARM_ID).append(",").append(ALARM_FROM_DEVICE)
					.append("));");
			db.execSQL(sbaml.toString());

			// 创建总体运动记录表
			StringBuffer allbf = new StringBuffer();
			// StringBuffer and StringBuilder build the same string here, so the choice does not
			// change the SQL; e_type is declared BLOB, so it stores values without conversion.
			allbf.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CHECKALL).append("(").append(MAC).append(" VARCHAR(17), ").append(TIME).append(" INT, ")
					.append(CHECKALL_VALUE_TIME).append(" INT, ").append(CHECKALL_VALUETYPE).append(" BLOB, ").append(CHECKALL_STATTIME).append(" INT, ").append(CHECKALL_STEP)
					.append(" INT, ").append(CHECKALL_KCAL).append(" INT, ").append(CHECKALL_SPORTTYPE).append(" INT, ").append(CHECKALL_DISTANCE).append(" INT, ")
					.append(CHECKALL_ENDTIME).append(" INT, ").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(allbf.toString());

			// 创建地图总体运动记录表
			StringBuffer mapsf = new StringBuffer();
			// Mileage and speed are TEXT while calorie is INT, so the first two keep the caller's
			// string form instead of being converted to numbers.
			mapsf.append("CREATE TABLE IF NOT EXISTS ").append(T_MAPINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(MAP_STARTTIME).append(" INT, ").append(MAP_ENDTIME)
					.append(" INT, ").append(MAP_MILEAGE).append(" TEXT, ").append(MAP_CALORIE).append(" INT, ").append(MAP_SPEED).append(" TEXT, ").append(MAP_LOCADDR).append(" TEXT, ")
					.append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(mapsf.toString());

			// 创建地图当前时间运动记录表
			StringBuffer pointsf = new StringBuffer();
			// Latitude and longitude are TEXT, so coordinates keep the caller's string formatting,
			// and ordering by them compares text, for example "10.5" sorts before "9.1".
			pointsf.append("CREATE TABLE IF NOT EXISTS ").append(T_POINTINFO).append("(").append(MAC).append(" VARCHAR(17), ").append(POINT_LOCTIME).append(" INT, ")
					.append(POINT_LATITUDE).append(" TEXT, ").append(POINT_LONGITUDE).append(" TEXT, ").append(POINT_LOCADDR).append(" TEXT, ").append(UPLOAD_FLAG).append(" INT); ");
			db.execSQL(pointsf.toString());
			// Both map statements are logged only after they run, so a statement that fails is
			// never logged because execSQL throws first.
			LogUtil.d("TableUtil", "mapsf.toString()：" + mapsf.toString());
			LogUtil.d("TableUtil", "pointsf.toString()：" + pointsf.toString());

		}

	}

	/**
	 * Drops only the device info, goal step and user tables, and all other tables keep their data.
	 * IF EXISTS makes each drop do nothing when the table is absent, so a second call is harmless,
	 * and a later CreatTables recreates these three empty while leaving the rest as they were.
	 */
	public void DropAllTable(SQLiteDatabase db) {
		if (db == null) {
			LogUtil.d("TableUtil", "drop tables fail , the db is null");
			return;
		} else {
			// drop手环设备信息表
			db.execSQL("DROP TABLE IF EXISTS " + T_DEVICEINFO);

			// drop目标步数表
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_GOAL_STEP_DATA);

			// drop用户表
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFO);

		}

	}

	/**
	 * Unlike DropAllTable this uses plain DROP TABLE, so passing the name of a table that does not
	 * exist makes execSQL throw an SQLException. The name is put into the statement unchanged, so
	 * it must be an exact table name such as TABLE_ALARM; a null db or name only logs and returns.
	 */
	public void DropTable(SQLiteDatabase db, String tableName) {
		if (db == null || tableName == null) {
			LogUtil.d("TableUtil", "drop tables fail , the db or table name is null");
			return;
		} else {
			// drop表
			db.execSQL("DROP TABLE " + tableName);
		}

	}
}
