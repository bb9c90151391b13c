/*
 * Keeps the user's profile as a single row with an optional PNG head image, and returns results
 * through listeners on the main thread. Public methods store their listener, run the work on the
 * shared executor, and post the outcome to a main-looper handler that routes it by what code.
 * Writes go through the private udapterData, which deletes every row and inserts one inside a
 * transaction. The image update reads the current profile first so its other fields survive. The
 * instance is built with double-checked locking on a volatile field and is dropped by release().
 */
package com.huawei.aw600.db.abs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.aw600.db.AwBaseDB;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.MyScheduledExecutorService;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.db.info.UserInfo;
import com.gallavik.basecomm.util.LogUtils;

import java.io.ByteArrayOutputStream;

public class UseInfoDB extends AwBaseDB {
	private String TAG = "com.huawei.aw600.modle.UseInfoDB";
	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
	 */
	private static volatile UseInfoDB instance;

	/**
	 * Only the latest listener per kind is held; a later request replaces it even before an
	 * earlier result arrives.
	 */
	private DBListener<Long> inListener;
	private DBListener<UseInfoData> selectListener;
	private DBListener<Long> myImgListener;
	private final int INSET = 1;
	private final int SELECT = 2;
	private final int INSET_HEAD_IMG = 3;
	/**
	 * Bound to the main looper, so every listener callback runs on the main thread, whatever
	 * thread created this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INSET:
				inListener.restult((Long) msg.obj);
				break;
			case SELECT:
				selectListener.restult((UseInfoData) msg.obj);
				break;
			case INSET_HEAD_IMG:
				myImgListener.restult((Long) msg.obj);
				break;
			}
		};
	};
	public static UseInfoDB getInstance(Context context) {
		if (instance == null) {
			synchronized (UseInfoDB.class) {
				if (instance == null) {
					instance = new UseInfoDB(context);
				}
			}
		}
		return instance;
	}

	protected UseInfoDB(Context context) {
		super(context);
		table = tableUtil.TABLE_USER_INFO;
	}

	// 数据与头像分开处理
	// 插入个人资料
	public synchronized void udapterData(final UserInfo userInfoData,
			DBListener<Long> listener) {
		inListener = listener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				// The 1 or -1 from the private overload is boxed to Long and delivered with the
				// INSET code.
				long up = udapterData(userInfoData);

				Message msg = new Message();
				msg.what = INSET;
				msg.obj = up;
				handler.sendMessage(msg);

			}
		});
	}

	// 更新头像
	public synchronized void udapterImage(final Bitmap headbBitmap,
			DBListener<Long> listener) {
		myImgListener = listener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				// Reads the stored profile first so the new image keeps the other fields; with no
				// row, a blank profile carries only the image.
				UseInfoData info =quert();
				if(info != null){
					info.setHeadImgBitmap(headbBitmap);
				}else{
					info = new UseInfoData();
					info.setHeadImgBitmap(headbBitmap);
				}
				// UseInfoData goes to the private UserInfo overload, so the image update rewrites
				// the whole row.
				long up = udapterData(info);
				Message msg = new Message();
				msg.what = INSET_HEAD_IMG;
				msg.obj = up;
				handler.sendMessage(msg);

			}
		});
	}

	// 更新个人信息
	private synchronized long udapterData(UserInfo userInfoData) {
		// ret becomes 1 whenever no exception is thrown, including when the database did not open,
		// and stays -1 on null input or an exception.
		long ret = -1;

		if (helper == null || userInfoData == null) {
			LogUtils.d(TAG,
					"UseInfoDB\u2014\u2014\u2014insertData\uff1ahelper\u201d " + helper + "UserInfo:"
							+ userInfoData);
			return ret;
		}

		try {
			db = helper.openDB();

			if (db != null) {
				// Delete and insert share one transaction, so once it commits the table holds only
				// this single row.
				db.beginTransaction();
				StringBuilder sqlBuilder = new StringBuilder();
				sqlBuilder.append("delete from ").append(table);
				db.execSQL(sqlBuilder.toString());
				ContentValues ve = new ContentValues();
				// mac is appended to an empty string, so a null value is stored as the text
				// "null".
				ve.put(tableUtil.MAC, mac + "");
				ve.put(tableUtil.USER_INFO_USERID, userInfoData.getUserId());
				ve.put(tableUtil.USER_INFO_USERNAME, userInfoData.getUserName());
				ve.put(tableUtil.USER_INFO_AGE_DATE,
						userInfoData.getUserAgeDate());
				ve.put(tableUtil.USER_INFO_AGE, userInfoData.getAge());
				ve.put(tableUtil.USER_INFO_GENDER, userInfoData.getGender());
				ve.put(tableUtil.USER_INFO_HEIGHT, userInfoData.getHeight());
				ve.put(tableUtil.USER_INFO_WEIGHT, userInfoData.getWeight());
				if (userInfoData.getHeadImgBitmap() != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The head image is stored as a lossless PNG blob; without a bitmap that
					// column is left unset.
					userInfoData.getHeadImgBitmap().compress(
							Bitmap.CompressFormat.PNG, 100, baos);
					ve.put(tableUtil.USER_INFO_HEAD_IMG, baos.toByteArray());
				}
				db.insert(table, null, ve);
				db.setTransactionSuccessful();
				db.endTransaction();
				helper.closeDB();

			} else {
				LogUtils.d(TAG, "UseInfoDB\u2014\u2014\u2014db=helper.openDB()=null");
			}
			ret = 1;
		} catch (Exception e) {
			if (helper != null) {
				helper.closeDB();
			}
			LogUtils.d(TAG, "UseInfoDB\u2014\u2014\u2014UserInfo\u2014\u2014Exception");
		}

		return ret;
	}

	public synchronized void quert(DBListener<UseInfoData> dbListener) {
		selectListener = dbListener;
		// 添加到线程池
		MyScheduledExecutorService.getService().submit(new Runnable() {
			public void run() {
				UseInfoData info =quert();
				Message msg = new Message();
				msg.what = SELECT;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		});
	}

	// 查询个人信息
	private synchronized UseInfoData quert()  {

		// Returns null when the database does not open or the table is empty; on an exception, the
		// object is returned with whatever fields were set before it.
		UseInfoData userInfoData = null;
		Cursor c = null;
		try {

			db = helper.openDB();
			if (db == null) {
				return null;
			}

			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("SELECT * FROM ").append(table);
			c = db.rawQuery(sqlBuilder.toString(), null);
			if (c == null || c.getCount() == 0) {
				return null;
			}
			userInfoData = new UseInfoData();
			c.moveToFirst();
			// The user id comes from the object's userId field, not from the stored column.
			userInfoData.setUserId(userId);
			userInfoData.setUserName(c.getString(c
					.getColumnIndex(tableUtil.USER_INFO_USERNAME)));
			userInfoData.setUserAgeDate(c.getString(c
					.getColumnIndex(tableUtil.USER_INFO_AGE_DATE)));
			// Age, gender and height are narrowed to byte, so stored values outside -128 to 127
			// wrap around.
			userInfoData.setAge((byte) c.getInt(c
					.getColumnIndex(tableUtil.USER_INFO_AGE)));
			userInfoData.setGender((byte) c.getInt(c
					.getColumnIndex(tableUtil.USER_INFO_GENDER)));
			userInfoData.setHeight((byte) c.getInt(c
					.getColumnIndex(tableUtil.USER_INFO_HEIGHT)));
			userInfoData.setWeight(c.getInt(c
					.getColumnIndex(tableUtil.USER_INFO_WEIGHT)));
			byte[] headImg = c.getBlob(c
					.getColumnIndex(tableUtil.USER_INFO_HEAD_IMG));
			// Decoding is skipped when the blob column is null, leaving the head image unset.
			if (headImg != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(headImg, 0,
						headImg.length);
				userInfoData.setHeadImgBitmap(bitmap);
			}
			return userInfoData;
		} catch (Exception e) {
			e.printStackTrace();
			return userInfoData;
		} finally {
			// Cursor and database are closed on every exit path, including the early null returns.
			if (c != null) {
				c.close();
			}
			if (helper != null) {
				helper.closeDB();
			}
		}
	}

	@Override
	public void release() {
		// Clears only the reference, so the next getInstance call builds a new instance.
		instance = null;

	}

}
