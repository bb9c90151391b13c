/*
 * Saves map workout segments keyed by start time and reads them back as all rows, a date range or
 * one day. Inserts run on the shared executor in one transaction that replaces any row with the
 * same start time. The handler then calls CheckAllDataDB.insertMapPoint and passes that call's
 * result to the caller's listener. The two async selects return through the handler to a single
 * listener field, so overlapping selects report to the last listener set.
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
import com.zensatix.map.modle.MapSegmentInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图相关的数据
 */
public class MapInfoDB extends AwBaseDB {
	private static final String TAG = "MapInfoDB";
	private static MapInfoDB instance;
	/**
	 * Overwritten by every getInstance call, so the handler reaches CheckAllDataDB with the most
	 * recent context, not the one the instance was built with.
	 */
	private static Context mContext;

	protected MapInfoDB(Context context) {
		super(context);
		table = tableUtil.T_MAPINFO;
	}

	public static synchronized MapInfoDB getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new MapInfoDB(context);
		}
		return instance;
	}

	// / MapInfo操作

	private final int INSET = 1;
	private final int SELECT = 2;

	public synchronized void insertAlone(MapSegmentInfo info, DBListener<String> listener) {
		List<MapSegmentInfo> infos = new ArrayList<MapSegmentInfo>();
		infos.add(info);

		insertList(infos,listener);

	}

	/**
	 * Each call's result is posted to the listener passed with that call.
	 */
	public synchronized void insertList(final List<MapSegmentInfo> infos, DBListener<String> listener) {
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				// The row id returned here is dropped; the handler receives only the listener.
				insertInfo(infos);
				Message msg = new Message();
				msg.what = INSET;
				msg.obj = listener;
				handler.sendMessage(msg);

			}
		});

	}

	/**
	 * Returns the row id of the last insert, or -1 when the database will not open, the list is
	 * empty or an insert throws. One transaction covers the whole list, so a throw rolls back
	 * every segment.
	 */
	private synchronized long insertInfo(List<MapSegmentInfo> infos) {
		long result = -1;
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(TAG, "insertMapInfo:数据库打开失败！！");
			return result;
		}
		try {
			db.beginTransaction();
			for (MapSegmentInfo info : infos) {
				// Deleting by start time first keeps one row per start time: a list with two
				// segments sharing a start time leaves only the second.
				db.delete(table,
						(tableUtil.MAP_STARTTIME + " =?"),
						new String[] { info.getStartTime() + "" });

				ContentValues values = new ContentValues();
				values.put(tableUtil.MAC, "");
				values.put(tableUtil.MAP_STARTTIME, info.getStartTime());
				values.put(tableUtil.MAP_ENDTIME, info.getEndTime());
				// Mileage and speed are stored as text; selectList reads them back with getFloat.
				values.put(tableUtil.MAP_MILEAGE, info.getMileage() + "");
				values.put(tableUtil.MAP_CALORIE, info.getCalorie());
				values.put(tableUtil.MAP_SPEED, info.getSpeed() + "");
				values.put(tableUtil.MAP_LOCADDR, info.getLocAddr());
				values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() == true ? 1
						: 0);
				result = db.insert(table, null, values);

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, "insertInfo(List<MapSegmentInfo> infos)-Exception:" + e.toString());
			result = -1;
		} finally {
			// Runs on both paths; after an exception setTransactionSuccessful was skipped, so this
			// rolls the batch back.
			db.endTransaction();
			helper.closeDB();
		}
		return result;

	}

	public synchronized void selectMapList(DBListener<List<MapSegmentInfo>> listener) {
		selectListener = listener;
		final String sql = "select * from " + table;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				List<MapSegmentInfo> infos = selectList(sql);
				Message msg = new Message();
				msg.what = SELECT;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}

	private DBListener<List<MapSegmentInfo>> selectListener;
	
	public synchronized void selectDayMapInfoList(long startDate, long endDate,DBListener<List<MapSegmentInfo>> listener) {
		selectListener = listener;
		// startDate and endDate are in seconds; each goes through a yyyyMMdd round trip of the
		// date helpers, multiplied by 1000 going in and divided by 1000 coming out.
		long start = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils
						.convertUTCToUser(startDate * 1000, "yyyyMMdd"),
				"yyyyMMdd") / 1000;
		long endTime = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.convertUTCToUser(endDate * 1000,
						"yyyyMMdd"), "yyyyMMdd") / 1000;

		final String sql;
		// The branch tests the raw inputs, not the normalized values. Different inputs give an
		// inclusive range on start time, and equal inputs give an exact match on the normalized
		// start; the (int) casts keep 32 bits.
		if (startDate != endDate) {
			sql = "select * from " + table + " where "
					+ tableUtil.MAP_STARTTIME + ">=" + (int) start + " and "
					+ tableUtil.MAP_STARTTIME + "<=" + (int) endTime;
		} else {
			sql = "select * from " + table + " where "
					+ tableUtil.MAP_STARTTIME + "=" + (int) start;
		}

		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				List<MapSegmentInfo> infos = selectList(sql);
				Message msg = new Message();
				msg.what = SELECT;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}


	/**
	 * Synchronous one-day lookup on the caller's thread; returns the first matching segment or
	 * null.
	 */
	public synchronized MapSegmentInfo selectDayMapInfoList(long dayTime) {

		long start = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils
						.convertUTCToUser(dayTime * 1000, "yyyyMMdd"),
				"yyyyMMdd") / 1000;

		final String sql = "select * from " + table + " where "
				+ tableUtil.MAP_STARTTIME + "=" + (int) start;

		List<MapSegmentInfo> infos = selectList(sql);
		if (infos == null || infos.isEmpty()) {
			return null;
		}

		return infos.get(0);
	}

	/**
	 * Returns null when the database will not open, no row matches or an exception is thrown;
	 * otherwise returns a non-empty list in cursor order.
	 */
	private synchronized List<MapSegmentInfo> selectList(String sql) {
		List<MapSegmentInfo> list = null;
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(TAG, "selectMapList(): open db failed");
			return null;
		}

		try {
			Cursor c = db.rawQuery(sql, null);
			if (c == null || c.getCount() <= 0) {
				LogUtils.e(TAG, "selectMapList()-c.getCount():select failed！！");
				if (c != null) {
					c.close();
				}
				helper.closeDB();
				return null;
			}
			list = new ArrayList<MapSegmentInfo>();
			while (c.moveToNext()) { // 循环移到下一行
				MapSegmentInfo info = new MapSegmentInfo();
				
				info.setBtMAC(info.getBtMAC());
				info.setStartTime(c.getInt(c
						.getColumnIndex(tableUtil.MAP_STARTTIME)));
				info.setEndTime(c.getInt(c
						.getColumnIndex(tableUtil.MAP_ENDTIME)));
				info.setCalorie(c.getInt(c
						.getColumnIndex(tableUtil.MAP_CALORIE)));
				info.setMileage(c.getFloat(c
						.getColumnIndex(tableUtil.MAP_MILEAGE)));
				info.setSpeed(c.getFloat(c.getColumnIndex(tableUtil.MAP_SPEED)));
				info.setLocAddr(c.getString(c
						.getColumnIndex(tableUtil.MAP_LOCADDR)));
				info.setIsisUpload((c.getInt(c
						.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 1 ? true
						: false));
				list.add(info);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.closeDB();
			return null;
		}
		helper.closeDB();
		return list;

	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INSET:
				final DBListener<String> inListener = (DBListener<String>) msg.obj;
				CheckAllDataDB	allDataDB = CheckAllDataDB.getInstance(mContext);
				// Chains to CheckAllDataDB.insertMapPoint and forwards its string result, so the
				// caller is answered only when insertMapPoint calls back.
				allDataDB.insertMapPoint(new DBListener<String>() {

					@Override
					public void restult(String t) {
						inListener.restult(t+"");
						LogUtils.d(TAG, "mapPoint insert ："+"result"+t);
					}
				});
				break;
			case SELECT:
				// Delivers to the selectListener field as it stands now, as set by the latest
				// selectMapList or selectDayMapInfoList call.
				selectListener.restult((List<MapSegmentInfo>) msg.obj);// 返回查询结果

				break;
			}
		};
	};

	public void release() {
		// Drops only the static instance; mContext keeps its value, and this object's handler
		// still delivers messages already queued.
		instance = null;
	}
}
