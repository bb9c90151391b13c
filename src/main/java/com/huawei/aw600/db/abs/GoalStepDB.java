/*
 * Keeps one goal record (calories, distance, steps, total time) in its table and reads it back.
 * Each async method stores its listener in a field, runs the synchronous work on the shared
 * executor, and sends the result to the handler. The handler passes it to whatever listener that
 * field holds when the message arrives, so if two calls of the same kind overlap, both results go
 * to the later listener.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.AwBaseDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.gallavik.basecomm.util.LogUtils;

/**
 * 目标步数
 */
public class GoalStepDB extends AwBaseDB {
	private static final String TAG = "GoalStepDB";
	static GoalStepDB intance;
	protected GoalStepDB(Context context) {
		super(context);
		table = tableUtil.TABLE_GOAL_STEP_DATA;
	}

	/**
	 * Synchronized on the class so concurrent first calls still build one instance; only the
	 * creating call's context is used.
	 */
	public synchronized static GoalStepDB getIntance(Context context) {
		if (intance == null) {
			intance = new GoalStepDB(context);
		}
		return intance;
	}

	private DBListener<Long> inListener;

	public synchronized void insertData(final SetGoalInfo info,
			DBListener<Long> listener) {
		inListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				long in = insertData(info);
				Message msg = new Message();
				msg.obj = in;
				msg.what = INSET;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Replaces the stored goal by deleting every row and then inserting one inside a transaction,
	 * so the table ends with a single goal. Returns -1 when helper or info is null, the database
	 * will not open or an exception is thrown, and 1 once the transaction ends.
	 */
	public synchronized long insertData(SetGoalInfo Info) {
		long l= -1;
		if(helper == null || Info==null){
			return l;
		}
		// True only while a transaction is open and not yet ended, so the catch block ends it just
		// once; it is cleared before endTransaction so a throw from there is not ended again.
		boolean inTx = false;
		try {
			db = helper.openDB();
			if (db != null) {
				// 1.删除所有数据
				db.beginTransaction();
				inTx = true;
				StringBuilder sb1 = new StringBuilder();
				sb1.append("delete from ").append(table);
				db.execSQL(sb1.toString());
				// 2.插入数据
				ContentValues values = new ContentValues();
				values.put(tableUtil.MAC, mac + "");
				values.put(tableUtil.GOAL_SPORT_CALORIES,
						Info.getGoalCalorie());
				values.put(tableUtil.GOAL_SPORT_METERS, Info.getGoalDistance());
				values.put(tableUtil.GOAL_SPORT_STEP, Info.getGoalSteps());
				values.put(tableUtil.GOAL_SPORT_TIME, Info.getGoalTotalTime());
				db.insert(table, null, values);
				// Marking success before endTransaction commits the delete and the insert
				// together; if an exception skips this, endTransaction in the catch rolls both
				// back and the old goal stays.
				db.setTransactionSuccessful();
				inTx = false;
				db.endTransaction();
				helper.closeDB();
				return l = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (inTx && db != null) {
				db.endTransaction();
			}
			helper.closeDB();
		}
		return l;
	}

	private DBListener<SetGoalInfo> selectListener;

	public synchronized void quert(DBListener<SetGoalInfo> listener) {
		selectListener = listener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			@Override
			public void run() {
				SetGoalInfo info = quert();
				Message msg = new Message();
				msg.what = SELECT;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		});

	}

	private final int INSET = 1;
	private final int SELECT = 2;

	/**
	 * Reads every row, and each one overwrites info, so the result is the last row read; that is
	 * normally the only row, since insertData empties the table first. Returns null when the
	 * database will not open or the table is empty.
	 */
	private synchronized SetGoalInfo quert() {
		SetGoalInfo info = null;
		try {
			db = helper.openDB();
			if (db == null) {
				return null;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ").append(table);

			Cursor c = db.rawQuery(sb.toString(), null);
			if (c == null || c.getCount() == 0) {
				LogUtils.e("", TAG+"没有数据！");
				if (c != null) {
					c.close();
				}
				helper.closeDB();
				return null;
			}

			while (c.moveToNext()) {
				info = new SetGoalInfo();
				info.setGoalDistance(c.getInt(c
						.getColumnIndex(tableUtil.GOAL_SPORT_METERS)));
				info.setGoalCalorie(c.getInt(c
						.getColumnIndex(tableUtil.GOAL_SPORT_CALORIES)));
				info.setGoalSteps(c.getInt(c
						.getColumnIndex(tableUtil.GOAL_SPORT_STEP)));
				info.setGoalTotalTime(c.getInt(c
						.getColumnIndex(tableUtil.GOAL_SPORT_TIME)));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.closeDB();
			// the row read so far, if any
			return info;
		}
		helper.closeDB();
		return info;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSET:
				inListener.restult((Long) msg.obj);
				break;
			case SELECT:
				selectListener.restult((SetGoalInfo) msg.obj);
				break;
			}
		};
	};

	public void release() {
		intance = null;
	}

}
