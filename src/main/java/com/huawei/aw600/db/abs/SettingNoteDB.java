/*
 * Keeps one row of call and message notification settings in the setting table and reads it back.
 * The database work runs on a shared executor, and results come back as handler messages that call
 * a DBListener. udapterData inserts the row when the table is empty and otherwise overwrites every
 * row. quert reads all rows and reports the last one. Each public call stores its listener in a
 * field, so a second call made before the first result arrives replaces the listener that receives
 * it.
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.db.AwSingleDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.SettingNoteInfo;
import com.gallavik.basecomm.util.LogUtils;

public class SettingNoteDB extends AwSingleDB<SettingNoteInfo> {
	/**
	 * Created lazily by getIntance with the first context it is given; later contexts are ignored
	 * until release clears it.
	 */
	static SettingNoteDB intance;
	/**
	 * Message codes that tell the handler which listener field and result type a message carries.
	 */
	private final int INSET = 1;

	private final int SELECT = 2;

	private static final String tag = "SettingNoteDB";

	protected SettingNoteDB(Context context) {
		super(context);
		table = tableUtil.TABLE_SETTING;
	}

	public synchronized static SettingNoteDB getIntance(Context context) {
		if (intance == null) {
			intance = new SettingNoteDB(context);
		}
		return intance;
	}

	/**
	 * The listener receives 1 on success, or -1 when info is null, the database fails to open, or
	 * the write throws.
	 */
	public synchronized void udapterData(final SettingNoteInfo info,
			final DBListener<Long> listener) {

		this.listener = listener;

		MyScheduledExecutorService.getService().submit(new Runnable() {

			@Override
			public void run() {
				long isSucses = udapterInfo(info);

				Message msg = new Message();
				msg.obj = isSucses;
				msg.what = INSET;

				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Synchronized on the same instance as querts, so a write and a read never run at the same
	 * time on this object.
	 */
	private synchronized long udapterInfo(SettingNoteInfo info) {
		long reuslt = -1;

		if (info == null) {
			return reuslt;
		}
		db = helper.openDB();
		if (db == null) {
			LogUtils.e(tag, tag
					+ "——udapterData：数据库打开失败！！！！");
			return reuslt;
		}

		Cursor cuor = null;
		try {
			ContentValues values = new ContentValues();
			values.put(tableUtil.MAC, info.getBtMAC());
			values.put(tableUtil.SETTINGINFO_TEL_STARTTIME,
					info.getTelStartTime());
			values.put(tableUtil.SETTINGINFO_TEL_ENDTIME, info.getTelEndTime());

			values.put(tableUtil.SETTINGINFO_NOTE_STARTTIME,
					info.getNoteStartTime());
			values.put(tableUtil.SETTINGINFO_NOTE_ENDTIME, info.getNoteEndTime());

			// Switch flags are stored inverted, with true as 0 and false as 1, and querts maps 0
			// back to true; the upload flag is stored directly as 1 for true.
			values.put(tableUtil.SETTINGINFO_TEL_SWITCHTYPE,
					info.isTelSwitchType() ? 0 : 1);

			values.put(tableUtil.SETTINGINFO_NOTE_SWITCHTYPE,
					info.isNoteSwitchType() ? 0 : 1);
	
			values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() ? 1 : 0);

			db.beginTransaction();
			// The unfiltered query only tests whether any row exists. Insert is used for an empty
			// table; otherwise update with a null where clause rewrites all rows.
			cuor = db.query(table, null, null, null, null, null, null);

			if (cuor == null || cuor.getCount() == 0) {
				db.insert(table, null, values);
			} else {
				db.update(table, values, null, null);
			}

			db.setTransactionSuccessful();
			db.endTransaction();

			if (cuor != null) {
				cuor.close();
			}

			helper.closeDB();

			LogUtils.e(tag, tag
					+ "——udapterData：更新成功values:" + values);
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
			db.setTransactionSuccessful();
			db.endTransaction();

			if (cuor != null) {
				cuor.close();
			}

			helper.closeDB();

			LogUtils.e(tag, tag
					+ "——udapterData_Exception：更新失败");
			return reuslt;
		}

	}

	public synchronized void quert(DBListener<SettingNoteInfo> listener) {

		listenerSet = listener;

		MyScheduledExecutorService.getService().submit(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				msg.obj = querts();
				msg.what = SELECT;
				handler.sendMessage(msg);
			}
		});

	}

	private synchronized SettingNoteInfo querts() {
		SettingNoteInfo lastInfo = null;

		db = helper.openDB();
		if (db == null) {
			LogUtils.e(tag, tag
					+ "——udapterData：数据库打开失败！！！！");
			return lastInfo;
		}

		Cursor cuor = null;

		cuor = db.query(table, null, null, null, null, null, null);
		// An empty or missing cursor ends the query early, and the listener gets null.
		if (cuor == null || cuor.getCount() <= 0) {
			if (cuor != null) {
				cuor.close();
			}
			helper.closeDB();
			return lastInfo;
		}

		try {
			// Each pass replaces lastInfo, so only the last row survives; the MAC column is not
			// read back.
			while (cuor.moveToNext()) {
				lastInfo = new SettingNoteInfo();

				lastInfo.setTelStartTime(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_TEL_STARTTIME)));

				lastInfo.setTelEndTime(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_TEL_ENDTIME)));

				lastInfo.setNoteStartTime(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_NOTE_STARTTIME)));

				lastInfo.setNoteEndTime(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_NOTE_ENDTIME)));

				lastInfo.setTelSwitchType(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_TEL_SWITCHTYPE)) == 0);

				
				lastInfo.setNoteSwitchType(cuor
						.getInt(cuor
								.getColumnIndex(tableUtil.SETTINGINFO_NOTE_SWITCHTYPE)) == 0);

				lastInfo.setIsisUpload(cuor.getInt(cuor
						.getColumnIndex(tableUtil.UPLOAD_FLAG)) == 1);
			}

			cuor.close();
			helper.closeDB();

		} catch (Exception e) {
			e.printStackTrace();

			cuor.close();
			helper.closeDB();

			LogUtils.e(tag, tag + 
					"—quert()—Exception：查询失败！！！！");
		}

		return lastInfo;
	}

	private DBListener<Long> listener;
	private DBListener<SettingNoteInfo> listenerSet;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * instance, so callbacks run on that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INSET:
				if (listener != null) {
					long isSucses = (Long) msg.obj;
					listener.restult(isSucses);
				}
				break;
			case SELECT:
				if (listenerSet != null) {
					SettingNoteInfo lastInfo = (SettingNoteInfo) msg.obj;
					listenerSet.restult(lastInfo);
				}
			}
		}

	};

	/**
	 * Only the static reference is cleared; the next getIntance builds a new instance with its own
	 * handler and empty listeners.
	 */
	public void release() {
		intance = null;
	}
}
