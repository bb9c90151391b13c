/*
 * Keeps one row per month of sleep statistics in a SQLite table: the month key, a device MAC, the
 * average sleep time, an upload flag, and the per-day sleep array serialized into a blob.
 * getInsatance hands out one shared instance. The write method turns info objects into rows inside
 * a single transaction. The query methods build SQL strings and pass them to two private readers,
 * which open the helper's database, map cursor rows back to info objects, and close the cursor and
 * database before returning. The write and query methods are synchronized and share the inherited
 * db field.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.info.SleepMonthInfo;
import com.huawei.aw600.utils.SerializeUtil;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠月统计每天数据库
 */
public class SleepMonthDB extends AwSingleDB<SleepMonthInfo> {

	private static final String TAG = "SleepMonthDB";
	/**
	 * 数据库单例实例
	 */
	private static SleepMonthDB instance = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	protected SleepMonthDB(Context context) {
		super(context);
		// Every query and write below targets this table, so it must be set before any of them
		// runs.
		table = tableUtil.T_SLEEP_MONTH;
	}

	/**
	 * 获取数据库实例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static SleepMonthDB getInsatance(Context context) {
		// The context passed on the first call builds the instance, and later calls ignore their
		// argument until release clears it.
		if (instance == null) {
			instance = new SleepMonthDB(context);
		}
		return instance;
	}

	/**
	 * 插入或者更新月数据
	 * 
	 * @param infos
	 * @return
	 */
	public synchronized long udapterMonthData(List<SleepMonthInfo> infos) {
		// Returns -1 for a null list or a database that fails to open, and 1 once the transaction
		// is committed.
		if (infos == null) {
			return -1;
		}
		db = helper.openDB();
		if (db == null) {
			LogUtils.d(TAG, "数据库打开失败！");
			return -1;
		}
		try {
			db.beginTransaction();
			for (SleepMonthInfo info : infos) {
				db.delete(table, tableUtil.TIME + " =?",
						new String[] { " " + info.getTime() });
				// A month whose per-day array is null gets no new row inserted; otherwise the int
				// array is stored as a serialized blob.
				if (info.getSleepTime() != null) {
					ContentValues cValues = new ContentValues();
					cValues.put(tableUtil.MAC, info.getBtMAC());
					cValues.put(tableUtil.TIME, info.getTime());
					int[] dayinfos = info.getSleepTime();
					byte[] data = SerializeUtil.serializeObject(dayinfos);
					cValues.put(tableUtil.SLEEP_MONTH_DAY_SLEEP, data);
					cValues.put(tableUtil.SLEEP_MONTH_AVE,
							info.getAveSleepTime());
					// The flag is inverted on write: an uploaded month is stored as 0 and a
					// pending one as 1, which matches the == 0 check in both readers.
					cValues.put(tableUtil.UPLOAD_FLAG,
							info.isIsisUpload() ? 0 : 1);
					db.insert(table, null, cValues);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			helper.closeDB();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.d(TAG, "udapterData_IOException:写入数据失败！");
			helper.closeDB();
			return -1;
		}
	}

	/**
	 * 查询某月数据
	 * 
	 * @param monthTime
	 * @return
	 */
	public synchronized SleepMonthInfo selectSleepMonthData(int monthTime) {
		SleepMonthInfo sleepInfo = null;

		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + table).append(
				" where " + tableUtil.TIME + " = " + monthTime);
		sleepInfo = getSleepMonthInfo(sql.toString());
		return sleepInfo;
	}

	public synchronized SleepMonthInfo selectDataisUpload(boolean falg) {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + table).append(" where ")
				.append(tableUtil.UPLOAD_FLAG + " = " + (falg ? 0 : 1));
		SleepMonthInfo info = getSleepMonthInfo(sql.toString());
		return info;
	}

	/**
	 * 获取起止时间之间的统计数据
	 * 
	 * @param startTime
	 * @param endtime
	 * @return
	 */
	public synchronized List<SleepMonthInfo> selectMonthList(long startTime,
			long endtime) {

		StringBuffer sql = new StringBuffer();
		sql.append("select * from " + table).append(
				" where " + tableUtil.TIME + " >=" + startTime + " and "
						+ tableUtil.TIME + " <=" + endtime);

		List<SleepMonthInfo> infos = getMonthList(sql.toString());
		return infos;
	}

	/**
	 * 获取所有的睡眠月日统计，最多返回到当前月
	 * 
	 * @return
	 */
	public synchronized List<SleepMonthInfo> selectAllMonthList() {
		StringBuffer sql = new StringBuffer();
		long currentTime = System.currentTimeMillis();
		// The yyyyMM string is appended unquoted, so the bound is compared against TIME as a
		// number.
		String today = DateConvertUtils.convertUTCToUser(currentTime,
				"yyyyMM");
		sql.append("select * from ").append(table).append(" where ")
				.append(tableUtil.TIME).append("<= " + today);

		List<SleepMonthInfo> infos = getMonthList(sql.toString());
		return infos;
	}

	private synchronized List<SleepMonthInfo> getMonthList(String sql) {
		List<SleepMonthInfo> infos = null;
		Cursor c = null;
		db = helper.openDB();
		if (db == null) {
			LogUtils.d(TAG, "数据库打开失败！");
			return null;
		}
		c = db.rawQuery(sql, null);
		// Returns null rather than an empty list when no row matches or when any blob fails to
		// deserialize, so callers must check for null.
		if (c != null && c.getCount() > 0) {
			try {
				infos = new ArrayList<SleepMonthInfo>();
				while (c.moveToNext()) {
					SleepMonthInfo info = new SleepMonthInfo();
					info.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
					info.setAveSleepTime(c.getInt(c
							.getColumnIndex(tableUtil.SLEEP_MONTH_AVE)));
					// 上传标志：0 表示已上传
					info.setIsisUpload(c.getInt(c
							.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 0);
					byte[] data = c.getBlob(c
							.getColumnIndex(tableUtil.SLEEP_MONTH_DAY_SLEEP));
					int[] list = null;
					if (data != null) {
						list = (int[]) SerializeUtil.deserializeObject(data);
					}
					info.setSleepTime(list);
					// Each mapped row is also written to the SD log.
					LogUtils.writeToSD("db", "0", null,
							"sleepMonth = " + info.toString(),
							10000);
					infos.add(info);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				helper.closeDB();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				helper.closeDB();
				return null;
			}
			c.close();
			helper.closeDB();
		} else {
			LogUtils.d(TAG, "selectSleepMonthData-c.getCount()：没有数据");
			if (c != null) {
				c.close();
			}
			helper.closeDB();
		}
		return infos;
	}

	private synchronized SleepMonthInfo getSleepMonthInfo(String sql) {
		SleepMonthInfo sleepInfo = null;
		Cursor c = null;
		db = helper.openDB();
		if (db == null) {
			LogUtils.d(TAG, "数据库打开失败！");
			return null;
		}
		c = db.rawQuery(sql, null);
		if (c != null && c.getCount() > 0) {
			try {
				// Each row replaces sleepInfo, so when several rows match, only the last one is
				// returned.
				while (c.moveToNext()) {
					sleepInfo = new SleepMonthInfo();
					sleepInfo
							.setTime(c.getInt(c.getColumnIndex(tableUtil.TIME)));
					sleepInfo.setAveSleepTime(c.getInt(c
							.getColumnIndex(tableUtil.SLEEP_MONTH_AVE)));

					// 上传标志：0 表示已上传
					sleepInfo.setIsisUpload(c.getInt(c
							.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 0);
					byte[] data = c.getBlob(c
							.getColumnIndex(tableUtil.SLEEP_MONTH_DAY_SLEEP));
					int[] list = null;
					if (data != null) {
						list = (int[]) SerializeUtil.deserializeObject(data);
					}

					// An empty or missing array leaves sleepTime unset on the returned info.
					if (list != null && list.length > 0) {
						sleepInfo.setSleepTime(list);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				c.close();
				helper.closeDB();
			}
		} else {
			LogUtils.d(TAG, "selectSleepMonthData-c.getCount()：没有数据");
			if (c != null) {
				c.close();
			}
			helper.closeDB();
		}
		return sleepInfo;
	}

	public void release() {
		// Only drops the reference, so the next getInsatance call creates a new instance with its
		// own context.
		instance = null;
	}
}
