/*
 * Stores UV readings in one table keyed by a time in seconds and hands results back through
 * listeners. Each public async method saves its listener in a field, runs the database work on the
 * shared executor, then posts a Message whose what code the handler maps back to that field's
 * listener. Every read goes through selectUVinfos(String), which drops rows dated after the start
 * of the next local day. The day view sorts those rows and splits them into per-day buckets. One
 * shared instance is kept in a static field until release() clears it.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.db.AwBaseDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.UVDayInfo;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UVDB extends AwBaseDB {
	private String tag = "UVDB";
	/**
	 * Shared instance created lazily by getIntance and cleared by release; insertData also refuses
	 * to write while it is null.
	 */
	static UVDB intance;
	/**
	 * One listener is held per result kind; each new request replaces the previous one, so a
	 * result goes to whichever listener is set when the message is handled.
	 */
	private DBListener<Long> inListener;
	private DBListener<List<UVInfo>> selectListenerSet;
	private DBListener<UVInfo> selectListener;
	private DBListener<List<UVDayInfo>> selectUVDayListener;
	/**
	 * Message what codes that route a background result to the matching listener field in the
	 * handler.
	 */
	private final int INSET = 1;
	private final int SELECT = 2;
	private final int SELECT_LIST = 3;
	private final int SELECT_DAY_LIST = 4;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that constructs the
	 * instance, and listener callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSET:
				inListener.restult((Long) msg.obj);
				break;
			case SELECT:
				selectListener.restult((UVInfo) msg.obj);
				break;
			case SELECT_LIST:
				selectListenerSet.restult((List<UVInfo>) msg.obj);
				break;
			case SELECT_DAY_LIST:
				selectUVDayListener.restult((List<UVDayInfo>) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Synchronized on the class so concurrent first calls build only one instance; later calls
	 * ignore the context.
	 */
	public synchronized static UVDB getIntance(Context context) {

		if (intance == null) {
			intance = new UVDB(context);
		}
		return intance;
	}

	protected UVDB(Context context) {
		super(context);
		table = tableUtil.TABLE_UVINFO;

	}

	public synchronized void insertUVInfo(final UVInfo infos,
			DBListener<Long> listener) {
		inListener = listener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			// Runs off the calling thread; the 1 or -1 from insertData is boxed to Long and posted
			// to the handler.
			public void run() {
				long up = insertData(infos);

				Message msg = new Message();
				msg.what = INSET;
				msg.obj = up;
				handler.sendMessage(msg);

			}
		});
	}

	private synchronized long insertData(UVInfo info) {

		long ret = -1;
		// Also returns -1 after release() has cleared the shared instance.
		if (intance == null || info == null) {

			LogUtils.e(tag, ">> insertData()  intance == null || info == null");
			return ret;
		}
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(tag, ">> insertData() db = helper.openDB()) == null");
			return ret;
		}
		try {
			// Removes any row with the same time first, so a repeated timestamp replaces the old
			// reading instead of adding a second one.
			db.delete(table, tableUtil.TIME + " =? ",
					new String[] { info.getTime() + "" });
			ContentValues values = new ContentValues();
			values.put(tableUtil.TIME, info.getTime());
			values.put(tableUtil.UV_GRADE, info.getLevel());
			// The upload flag is stored as an integer, 1 for true and 0 for false.
			values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() ? 1 : 0);

			long id = db.insert(table, null, values);
			LogUtils.e("UVDB", "insert uv db id = " + id);

		} catch (Exception e) {
			e.printStackTrace();
			helper.closeDB();
			LogUtils.e(tag, "UVDB insert failed");
			return -1;
		}
		helper.closeDB();
		// Success is reported as 1, not as the row id returned by insert.
		return 1;
	}

	// 需要查询并分割
	public synchronized void quertUVDayInfo(DBListener<List<UVDayInfo>> dbListener) {
		// The result is null when no rows are read. Otherwise it holds one UVDayInfo per counted
		// day from the earliest reading's day, each holding that day's readings in time order.
		selectUVDayListener = dbListener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				List<UVInfo> infos = selectUVinfos();
				List<UVDayInfo> uvDayInfos = null;
				if (null != infos && infos.size()>0 ) {
					// Sorting ascending makes element 0 the earliest reading, which fixes the
					// start of the first bucket.
					Collections.sort(infos, new Comparator<UVInfo>() {

						@Override
						public int compare(UVInfo lhs, UVInfo rhs) {
							return lhs.getTime() > rhs.getTime() ? 1 : lhs
									.getTime() < rhs.getTime() ? -1 : 0;
						}
					});
					// Rounds the earliest time down to local midnight: seconds become
					// milliseconds, are formatted as a yyyyMMdd day string, parsed back, and
					// divided back to seconds.
					int startTime = (int) (DateConvertUtils.convertUserToUTCMill(
							DateConvertUtils.convertUTCToUser(infos.get(0)
									.getTime() * 1000l, "yyyyMMdd"),
							"yyyyMMdd") / 1000);
					int count = DateConvertUtils.countDay(startTime * 1000l, System.currentTimeMillis());
					// Pre-fills one empty bucket per counted day so readings can be placed by
					// index.
					uvDayInfos = new ArrayList<UVDayInfo>(count);
					
					for (int i = 0; i < count; i++) {
						UVDayInfo uvDayInfo = new UVDayInfo();
						uvDayInfos.add(uvDayInfo);
					}
					// 分天
					UVDayInfo temp ;
					for (int i = 0; i < infos.size(); i++) {
						// Bucket index is whole days since startTime: with startTime 1000000, a
						// reading at 1090000 gives 90000/86400 = 1, and that bucket's time becomes
						// 1086400.
						int time = (infos.get(i).getTime() - startTime) / 86400;
						temp = uvDayInfos.get(time);
						temp.getListInfos().add(infos.get(i));
						temp.setTime(startTime + 86400 * time);
					}
				}

				Message msg = new Message();
				msg.what = SELECT_DAY_LIST;
				msg.obj = uvDayInfos;
				handler.sendMessage(msg);

			}
		});
	}

	/**
	 * The result is delivered with the SELECT code and may be null.
	 */
	public synchronized void quert(DBListener<UVInfo> dbListener) {
		selectListener = dbListener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				UVInfo info = quert();
				Message msg = new Message();
				msg.what = SELECT;
				msg.obj = info;
				handler.sendMessage(msg);


				
			}
		});
	}

	/**
	 * Each row overwrites the same object, so the result carries the values of the last row the
	 * unordered query returns; it is null when the database fails to open or the table is empty.
	 */
	private synchronized UVInfo quert() {
		UVInfo info = new UVInfo();
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(tag, "UVDB——quert：数据库打开失败！！！！");
			info = null;
		} else {
		Cursor c = db.query(table, null, null, null, null, null, null);
		if (c == null || c.getCount() <= 0) {
			LogUtils.e(tag, "UVDB——quert-Cursor：没有数据！！！！");
			info = null;
		} else {
			try {
				while (c.moveToNext()) {
					info.setLevel(c.getInt(c.getColumnIndex(tableUtil.UV_GRADE)));
					info.setIsisUpload((c.getInt(c
							.getColumnIndex(tableUtil.UPLOAD_FLAG))) == 1 ? true
							: false);

					info.setTime(c.getInt((c.getColumnIndex(tableUtil.TIME))));

				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(tag, "UVDB——quert：str=catch (Exception e)++++");
			}
		}
		}
	
		return info;
	}

	/**
	 * Reads the whole table through the filtering overload below.
	 */
	public List<UVInfo> selectUVinfos() {
		String str = "select * from " + table;
		return selectUVinfos(str);

	}

	/**
	 * Never returns null: on a failed open, a missing cursor or an exception, the list comes back
	 * as filled so far, possibly empty.
	 */
	private synchronized List<UVInfo> selectUVinfos(String str) {

		List<UVInfo> list = new ArrayList<UVInfo>();

		db = helper.openDB();
		if (db == null) {
			LogUtils.e("UVDB", "selectUVinfos(): open db failed");
			return list;
		}
		try {
			Cursor c = db.rawQuery(str, null);
			if (c == null || c.getCount() < 0) {
				LogUtils.e(tag, "UVDB——udapterUVinfos() is no any datas");
				return list;
			}
			if (c.getCount() > 0) {

				while (c.moveToNext()) {
					int dbUTC = c.getInt(c.getColumnIndex(tableUtil.TIME));
					// Today's local midnight in seconds, recomputed for each row; adding 86400
					// gives the start of tomorrow.
					long localUTC = DateConvertUtils.convertUserToUTCMill(
							DateConvertUtils.convertUTCToUser(
									System.currentTimeMillis(), "yyyyMMdd"),
							"yyyyMMdd") / 1000;
					localUTC += 86400;
					// Rows later than the start of tomorrow are skipped: with midnight at 1000000
					// the cutoff is 1086400, so a row at 1086401 is left out and one at 1086400 is
					// kept.
					if (localUTC < dbUTC) {
						continue;
					}
					UVInfo info = new UVInfo();
					info.setLevel(c.getInt(c.getColumnIndex(tableUtil.UV_GRADE)));
					info.setIsisUpload((c.getInt(c
							.getColumnIndex(tableUtil.UPLOAD_FLAG))) == 1 ? true
							: false);

					info.setTime(c.getInt((c.getColumnIndex(tableUtil.TIME))));

					list.add(info);

				}

				c.close();
			}
			LogUtils.e(tag, "UVDB——udapterUVinfos()" + "list=" + list);
		} catch (Exception e) {
			e.printStackTrace();
			helper.closeDB();
			return list;
		}

		helper.closeDB();

		return list;
	}

	// 选择指定Day

	public synchronized void selectInfoday(final int statime, final int endTime,
			DBListener<List<UVInfo>> dbListener) {
		selectListenerSet = dbListener;
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				// The range result is posted with the SELECT_LIST code, after the same future-date
				// filtering that every read applies.
				List<UVInfo> infos = selectInfo(statime, endTime);
				Message msg = new Message();
				msg.what = SELECT_LIST;
				msg.obj = infos;
				handler.sendMessage(msg);
			}
		});
	}

	// 按起止时间查询
	public synchronized List<UVInfo> selectInfo(int statime, int endTime) {

		StringBuffer str = new StringBuffer();
		str.append("select * from ");
		str.append(table);
		str.append(" where ");
		// Both bounds are inclusive and are compared against the stored seconds values.
		str.append(tableUtil.TIME).append(" >= " + statime);
		str.append(" and ");
		str.append(tableUtil.TIME).append(" <= " + endTime);

		return selectUVinfos(str.toString());

	}

	@Override
	public void release() {
		// Only clears the shared reference; the next getIntance call builds a fresh instance.
		intance = null;

	}

}
