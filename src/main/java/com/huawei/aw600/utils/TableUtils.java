/*
 * Holds the table and column names of an SQLite database and builds DDL from them: CreatTables
 * creates five tables, and DropAllTable and DropTable remove them. The names are public mutable
 * instance fields read through the one instance from getInstance, so changing a field changes
 * every later statement. The two getIsFalg overloads convert the upload flag between the strings
 * "0"/"1", booleans and ints.
 */
package com.huawei.aw600.utils;

import android.database.sqlite.SQLiteDatabase;

import com.gallavik.basecomm.util.LogUtils;

public class TableUtils {
	private static TableUtils tableUtil;

	/**
	 * Shared columns: every table built below starts with mac as VARCHAR(17) and carries flag,
	 * declared INT in the user table and BLOB in the others.
	 */
	public String UPLOAD_FLAG = "flag";
	public String MAC = "mac";
	public String TIME = "time";
	
	/* 个人信息 */
	public String TABLE_USER_INFO = "t_userInfo";
	public String USER_INFO_USERID = "userId";
	public String USER_INFO_USERNAME = "userName";
	public String USER_INFO_AGE = "age";
	public String USER_INFO_GENDER = "gender";
	public String USER_INFO_HEIGHT = "height";
	public String USER_INFO_WEIGHT = "weight";
	public String USER_INFO_HEAD_IMG = "headImg";
	public String USER_INFO_UPDATETIME = "updateTime";
	public String USER_INFO_MAC = "mac";
	
	
	/* 运动目标 */
	public String TABLE_GOAL_STEP_DATA = "t_goal_step";
	public String GOAL_SPORT_TIME = "goal_time";
	public String GOAL_SPORT_STEP = "goal_step";
	public String GOAL_SPORT_CALORIES = "goal_kcal";
	public String GOAL_SPORT_METERS = "goal_distance";

    /* 设备信息 */
    public String T_DEVICEINFO = "t_deviceInfo";
    public String DEVICE_INFO_VERSION_BT = "bt_version";
    public String DEVICE_INFO_VERSION_AW600 = "aw600_version";
    public String DEVICE_INFO_POWER = "power";

    /*设置信息 */
    public String TABLE_SETTING = "t_SettingInfo";
    public String SETTINGINFO_TEL_STARTTIME = "tel_startTime";
    public String SETTINGINFO_TEL_ENDTIME = "tel_endTime";
    public String SETTINGINFO_NOTE_STARTTIME = "note_startTime";
    public String SETTINGINFO_NOTE_ENDTIME = "note_endTime";
    public String SETTINGINFO_SWITCHTYPE = "switchType";

    /* UV信息 */
    public String TABLE_UVINFO = "t_uvinfo";
    public String UV_GRADE = "uv_grade";
    public String UV_GRADES = "uv_grades";
	private TableUtils() {

	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized TableUtils getInstance() {
		if (tableUtil == null) {
			tableUtil = new TableUtils();
		}
		return tableUtil;
	}

	/**
	 * "0" maps to true and "1" to false; any other string also gives false, and a null argument
	 * throws NullPointerException.
	 */
	public boolean getIsFalg(String FalgInfo) {
		boolean Flag = false;
		if (FalgInfo.equals("1")) {
			Flag = false;
		} else if (FalgInfo.equals("0")) {
			Flag = true;
		}
		return Flag;
	}

	/**
	 * Inverse of the string overload: true gives 0 and false gives 1.
	 */
	public int getIsFalg(boolean FalgInfo) {
		int Flag = 0;
		if (FalgInfo) {
			Flag = 0;
		} else {
			Flag = 1;
		}
		return Flag;
	}

	/**
	 * Each statement uses CREATE TABLE IF NOT EXISTS, so calling this on an existing database
	 * keeps its tables and rows. A null database is logged and ignored. The statements run one by
	 * one, so if one fails, the tables created before it remain.
	 */
	public void CreatTables(SQLiteDatabase mSQLiteDatabase){
		StringBuilder sb;
		if(mSQLiteDatabase == null){
			LogUtils.d("TableUtil", "creat tables fail , the db is null");
			return;
		}else{
			/* 用户信息 */
			sb = new StringBuilder();
			// Produces "CREATE TABLE IF NOT EXISTS t_userInfo(mac VARCHAR(17), userId TEXT, ...
			// headImg BLOB);" with the columns in the order appended.
			sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USER_INFO).append("(")
				.append(MAC).append(" VARCHAR(17), ")
				.append(USER_INFO_USERID).append(" TEXT, ")
				.append(USER_INFO_USERNAME).append(" TEXT, ")
				.append(USER_INFO_AGE).append(" INT, ")
				.append(USER_INFO_GENDER).append(" INT, ")
				.append(USER_INFO_HEIGHT).append(" INT, ")
				.append(USER_INFO_WEIGHT).append(" INT, ")
				.append(USER_INFO_UPDATETIME).append(" INT, ")
				.append(UPLOAD_FLAG).append(" INT, ")
				.append(USER_INFO_HEAD_IMG).append(" BLOB);");
			
			mSQLiteDatabase.execSQL(sb.toString());

			/* 运动目标表格 */
			StringBuilder goal_sb = new StringBuilder();
			goal_sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_GOAL_STEP_DATA).append("(")
				.append(MAC).append(" VARCHAR(17), ")
				.append(GOAL_SPORT_CALORIES).append(" FLOAT, ")
				.append(GOAL_SPORT_METERS).append(" INT, ")
				.append(GOAL_SPORT_STEP).append(" INT, ")
				.append(GOAL_SPORT_TIME).append(" INT,")
				.append(UPLOAD_FLAG).append(" BLOB); ");
			mSQLiteDatabase.execSQL(goal_sb.toString());

            /* Device table */
            StringBuilder sb_device = new StringBuilder();
            sb_device.append("CREATE TABLE IF NOT EXISTS ").append(T_DEVICEINFO)
                    .append("(").append(MAC).append(" VARCHAR(17), ")
                    .append(DEVICE_INFO_POWER).append(" INT, ")
                    .append(DEVICE_INFO_VERSION_BT).append(" VARCHAR(8), ")
                    .append(UPLOAD_FLAG).append(" BLOB, ")
                    .append(DEVICE_INFO_VERSION_AW600).append("  VARCHAR(8)); ");
            mSQLiteDatabase.execSQL(sb_device.toString());
			
			/* Setting table */
            StringBuilder sb_Setting = new StringBuilder();
            sb_Setting.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SETTING)
                    .append("(").append(MAC).append(" VARCHAR(17), ")
				.append(SETTINGINFO_TEL_STARTTIME).append(" INT, ")
				.append(SETTINGINFO_TEL_ENDTIME).append(" INT, ")
                    .append(SETTINGINFO_NOTE_STARTTIME).append(" INT, ")
				.append(SETTINGINFO_NOTE_ENDTIME).append(" INT, ")
				.append(SETTINGINFO_SWITCHTYPE).append(" INT, ")
				.append(UPLOAD_FLAG).append(" BLOB); ");
            mSQLiteDatabase.execSQL(sb_Setting.toString());
            
            /* UV table */
            StringBuilder sb_UV = new StringBuilder();
            sb_UV.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_UVINFO)
                    .append("(").append(MAC).append(" VARCHAR(17), ")
                    .append(UV_GRADE).append(" INT, ")
                    .append(UV_GRADES).append(" TEXT, ")
                    .append(UPLOAD_FLAG).append(" BLOB); ");
            mSQLiteDatabase.execSQL(sb_UV.toString());
			
			
		}
	}
	
	/**
	 * Drops only the device, goal and user tables, in that order; the setting and UV tables
	 * remain. A plain "drop table" throws SQLException if the table is absent, which stops the
	 * remaining drops.
	 */
	public void DropAllTable(SQLiteDatabase mSQLiteDatabase){
		if(mSQLiteDatabase == null){
			LogUtils.d("TableUtil", "drop tables fail , the db is null");
			return;
		}else{
			StringBuilder dsb;
            dsb = new StringBuilder();
            dsb.append("drop table " + T_DEVICEINFO);
            mSQLiteDatabase.execSQL(dsb.toString());
			dsb = new StringBuilder();
			dsb.append("drop table " + TABLE_GOAL_STEP_DATA );
			mSQLiteDatabase.execSQL(dsb.toString());
			dsb = new StringBuilder();
			dsb.append("drop table " + TABLE_USER_INFO);
			mSQLiteDatabase.execSQL(dsb.toString());
		}
	}

	/**
	 * Builds "drop table <tableName>". A null database or name is logged and ignored, and a
	 * missing table makes execSQL throw SQLException.
	 */
	public void DropTable(SQLiteDatabase mSQLiteDatabase,String tableName){
		if((mSQLiteDatabase == null) || (tableName == null)){
			LogUtils.d("TableUtil", "drop tables fail , the db or table name is null");
			return;
		}else{
			StringBuilder dsb;
			dsb = new StringBuilder();
			dsb.append("drop table " + tableName);
			mSQLiteDatabase.execSQL(dsb.toString());
		}
	}
}
