/*
 * Stores location points keyed by location time and reads them back, either all or within a date
 * range. Inserts run on the shared executor without a transaction and report through handler.post
 * straight to the listener passed with each call. Selects instead set the setListener field and
 * send a SELECT_LIST message, so the handler hands every pending select result to the last
 * listener set.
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
import com.huawei.aw600.db.info.PointInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置点数据
 */
public class PointInfoDB extends AwBaseDB {
	private static final String TAG = "PointInfoDB";
	private static PointInfoDB instance;

	protected PointInfoDB(Context context) {
		super(context);
		table = tableUtil.T_POINTINFO;
	}

	public synchronized static PointInfoDB getInstance(Context context) {
		if (instance == null) {
			instance = new PointInfoDB(context);
		}
		return instance;
	}
	public synchronized void insertPoint(PointInfo info,DBListener<String> listener) {
		List<PointInfo> infos = new ArrayList<PointInfo>();
		infos.add(info);
		
		insertPointSet(infos,listener);
	}

	/**
	 * Each call's result is posted to the listener passed with that call.
	 */
	public synchronized void insertPointSet(final List<PointInfo> infos, final DBListener<String> listener) {
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				long up = insertSet(infos);
				// The string reflects only the last point: a row id of 1 or more is reported as
				// "1" and a failed open or insert as "-1". After an exception, the last value set
				// before it remains.
				final String result = up+"";
				// Posting a Runnable that captures the result runs the listener on the handler's
				// thread without going through handleMessage.
				handler.post(new Runnable() {
					public void run() {
						listener.restult(result);
					}
				});
			}
		});
	}

	private long insertSet(final List<PointInfo> infos) {
		return insert(infos);
	}

	/**
	 * No transaction: each delete and insert commits by itself, so a throw partway leaves earlier
	 * points stored. An empty list returns -1.
	 */
	private synchronized long insert(List<PointInfo> infos) {
		long result = -1;
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(TAG, "insertPoint:数据库打开失败！！");
			return result;
		}

		try {
			for (PointInfo info : infos) {
				// 先删除相同的数
				db.delete(table,
						(tableUtil.POINT_LOCTIME + "=?"),
						new String[] { info.getLocTime() + "" });

				ContentValues values = new ContentValues();
				values.put(tableUtil.MAC, info.getBtMAC());
				// The (int) cast keeps only the low 32 bits of the location time.
				values.put(tableUtil.POINT_LOCTIME, (int) info.getLocTime());
				// Coordinates are stored as text and read back with getDouble in selectlist.
				values.put(tableUtil.POINT_LATITUDE, info.getLatitude() + "");
				values.put(tableUtil.POINT_LONGITUDE, info.getLongitude() + "");
				values.put(tableUtil.POINT_LOCADDR, info.getLocAddr());
				values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() == true ? 1 : 0);

				result = db.insert(table, null, values);
				// For example, a new row id of 42 becomes 1, and -1 from a failed insert stays -1.
				if (result > 1) {// android的插入成功时result>0;我判断==1
					result = 1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.closeDB();
		}
		return result;
	}



	public synchronized void selectPointList(DBListener<List<PointInfo>> listener) {
		setListener = listener;
		final String sql = "select * from " + table;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				List<PointInfo> infos = selectlist(sql);
				Message msg = new Message();
				msg.what = SELECT_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	public void selectdayList(long startDate, long endDate,DBListener<List<PointInfo>> listener) {
		setListener = listener;
		// Dates are in seconds, each put through a yyyyMMdd round trip of the date helpers (times
		// 1000 in, divided by 1000 out).
		long start = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils
						.convertUTCToUser(startDate * 1000, "yyyyMMdd"),
				"yyyyMMdd") / 1000;
		long endTime = DateConvertUtils.convertUserToUTCMill(
				DateConvertUtils.convertUTCToUser(endDate * 1000, "yyyyMMdd"),
				"yyyyMMdd") / 1000;

		StringBuffer buffer = new StringBuffer();

		// Compares the raw startDate with the normalized endTime. When they differ, the query is
		// an inclusive range; otherwise it is an exact match on start.
		if (startDate != endTime) {
			buffer
					.append("select * from " + table)
					.append(" where ")
					.append(tableUtil.POINT_LOCTIME)
					.append(" >= ")
					.append((int) start)
					.append(" and ")
					.append(tableUtil.POINT_LOCTIME)
					.append(" <= ")
					.append((int) endTime);
		} else {
			buffer.append("select * from " + table).append(" where ").append(tableUtil.POINT_LOCTIME).append(" = ").append((int) start);
		}
		
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				List<PointInfo> infos = selectlist(buffer.toString());
				Message msg = new Message();
				msg.what = SELECT_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Returns null when the database will not open or no row matches; otherwise returns every row
	 * as a point, in cursor order.
	 */
	private synchronized List<PointInfo> selectlist(final String sql) {
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(TAG, "selectlist:数据库打开失败！！");
			return null;
		}

		List<PointInfo> list = null;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c == null || c.getCount() <= 0) {
				LogUtils.e(TAG, "selectlist-rawQuery:查询失败！！");
				if (c != null) {
					c.close();
				}
				helper.closeDB();
				return null;
			}

			list = new ArrayList<PointInfo>();
			while (c.moveToNext()) { // 循环移到下一行
				PointInfo info = new PointInfo();

				info.setBtMAC(c.getString(c.getColumnIndex(tableUtil.MAC)));
				info.setLocTime(c.getLong(c
						.getColumnIndex(tableUtil.POINT_LOCTIME)));
				info.setLatitude(c.getDouble(c
						.getColumnIndex(tableUtil.POINT_LATITUDE)));
				info.setLongitude(c.getDouble(c
						.getColumnIndex(tableUtil.POINT_LONGITUDE)));
				info.setLocAddr(c.getString(c
						.getColumnIndex(tableUtil.POINT_LOCADDR)));
				info.setIsisUpload(((c.getInt(c
						.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 1) ? true
						: false));
				list.add(info);

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.closeDB();
			// the points read so far, if any
			return list;
		}
		helper.closeDB();
		return list;
	}
	/**
	 * Read at delivery time, not at call time.
	 */
	private DBListener<List<PointInfo>> setListener;

	private final int SELECT = 2;
	private final int SELECT_LIST = 3;

	/**
	 * Bound to the thread that first called getInstance. Only SELECT_LIST messages are
	 * dispatched.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SELECT_LIST:
				// Insert results never come here; they are posted as Runnables.
				setListener.restult((List<PointInfo>) msg.obj);
				break;
			}
		};
	};

	public void release() {
		// Drops only the static reference; this object's handler still delivers messages already
		// queued.
		instance = null;
	}
}
