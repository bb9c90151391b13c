/*
 * Keeps a single device-information record (Bluetooth MAC, power, two version strings, upload
 * flag) in the device table. udapterData and quert each store a listener, submit a task to the
 * shared executor that runs a private synchronized worker, and post the worker's result to the
 * handler, which passes it to the stored listener. The write path inserts when the table is empty
 * and otherwise updates every row, so the table is treated as holding one device. getIntance
 * returns a shared instance until release clears it.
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
import com.huawei.aw600.db.info.DeviceInfo;
import com.gallavik.basecomm.util.LogUtils;

/**
 * 数据库设备信息
 *
 */
public class DeviceDB extends AwBaseDB {
   /**
    * Overwritten by each call, so a posted result goes to the listener stored when the handler
    * runs.
    */
   private DBListener<Long> inListener;
   private DBListener<DeviceInfo> selectListener;
   private final int INSET = 1;
   private final int SELECT = 2;
   private static final String tag = "DeviceDB";
   private static DeviceDB intance;

   /**
    * Calls the stored listener without a null check; the what code decides whether msg.obj is cast
    * to Long or DeviceInfo.
    */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case INSET:
               inListener.restult((Long) msg.obj);
               break;

            case SELECT:
               selectListener.restult((DeviceInfo) msg.obj);
               break;
         }
      }
   };

   /**
    * Synchronized on the class so the lazily created singleton is built once; later context
    * arguments are ignored.
    */
   public static synchronized DeviceDB getIntance(Context context) {
      if (intance == null) {
         intance = new DeviceDB(context);
      }
      return intance;
   }

   /**
    * Sets the inherited table field that the write path uses, while quert names the same table
    * constant directly.
    */
   public DeviceDB(Context context) {
      super(context);
      table = tableUtil.T_DEVICEINFO;
   }

   /**
    * 存储或者更新数据库
    * 
    * @param info
    */
   public synchronized void udapterData(final DeviceInfo info, DBListener<Long> listener) {
      inListener = listener;
      MyScheduledExecutorService.getService().submit(new Runnable() {
         @Override
         public void run() {
            // The worker's 1 or -1 is boxed into msg.obj and read back as Long in handleMessage.
            long up = udapterData(info);
            Message msg = new Message();
            msg.what = INSET;
            msg.obj = up;
            handler.sendMessage(msg);
         }

      });

   }

   /**
    * 存储或者更新数据库，成功返回1，失败返回-1
    * 
    * @param info
    */
   private synchronized long udapterData(final DeviceInfo info) {
      // The check is on the static singleton field, so after release, or before any getIntance,
      // this returns -1 without touching the database.
      if (intance == null || info == null) {
         LogUtils.e(tag, "DeviceInfo没有数据");
         return -1;
      }

      db = helper.openDB();
      if (db == null) {
         LogUtils.e(tag, "DeviceDB——udapterData：数据库打开失败！！！！");
         return -1;
      }
      try {
         ContentValues values = new ContentValues();
         values.put(tableUtil.MAC, info.getBtMAC());
         values.put(tableUtil.DEVICE_INFO_POWER, info.getPower());
         values.put(tableUtil.DEVICE_INFO_VERSION_AW600, info.getAW600Version());
         values.put(tableUtil.DEVICE_INFO_VERSION_BT, info.getBtVersion());
         // The boolean upload flag is stored as 1 or 0; quert turns only 1 back into true.
         values.put(tableUtil.UPLOAD_FLAG, info.isIsisUpload() == true ? 1 : 0);
         db.beginTransaction(); // 开始事务
         StringBuilder sb = new StringBuilder();
         sb.append("select * from ").append(table);
         Cursor cursor = db.rawQuery(sb.toString(), null);
         // An empty table gets an insert; otherwise the update with no WHERE clause overwrites
         // every existing row with the same values.
         if (cursor == null || cursor.getCount() == 0) {
            db.insert(table, null, values);
         } else {
            db.update(table, values, null, null);
         }
         if (cursor != null) {
            cursor.close();
         }
         db.setTransactionSuccessful();
         db.endTransaction();
         db.close();
         LogUtils.e(tag, "DeviceDB——udapterData_Exception：" + "更新成功:" + values);
         return 1l;
      } catch (Exception e) {
         e.printStackTrace();
         db.endTransaction();
         db.close();
         LogUtils.e(tag, "DeviceDB——udapterData_Exception：" + "更新失败！" + e.getLocalizedMessage());
         return -1;
      }
   }

   /**
    * Reads the stored device record off the calling thread; the listener receives it or null.
    */
   public synchronized void quert(DBListener<DeviceInfo> dbListener) {
      this.selectListener = dbListener;
      MyScheduledExecutorService.getService().submit(new Runnable() {

         @Override
         public void run() {
            DeviceInfo info = quert();
            Message msg = new Message();
            msg.what = SELECT;
            msg.obj = info;
            handler.sendMessage(msg);
         }

      });
   }

   /**
    * 查询设备的信息 DeviceInfo
    */
   private synchronized DeviceInfo quert() {
      // Stays null for a failed open, a null or empty cursor, or an exception.
      DeviceInfo info = null;
      db = helper.openDB();
      if (db == null) {
         LogUtils.e(tag, "DeviceDB——quert()：数据库打开失败！！！！");
         return info;
      }

      try {
         Cursor c = null;
         c = db.query(tableUtil.T_DEVICEINFO, null, null, null, null, null, null);
         if (c != null) {
            if (c.getCount() == 0) {
               LogUtils.e(tag, "DeviceDB——quert()：\tCursor=:" + "数据不存在");
               c.close();
               helper.closeDB();
               return info;
            }
         } else {
            LogUtils.e(tag, "DeviceDB——quert()：\tCursor=:" + "数据不存在");
            return info;
         }
         LogUtils.e(tag, "DeviceDB——quert()：\tdb.getPath()=:" + db.getPath());
         if (c != null) {
            // Each row replaces info, so if several rows exist the last one read is returned.
            while (c.moveToNext()) {
               info = new DeviceInfo();
               info.setBtMAC(c.getString(c.getColumnIndex(tableUtil.MAC)));
               info.setBtVersion(c.getString(c.getColumnIndex(tableUtil.DEVICE_INFO_VERSION_BT)));
               info.setPower(c.getInt(c.getColumnIndex(tableUtil.DEVICE_INFO_POWER)));
               info.setAW600Version(c.getString(c.getColumnIndex(tableUtil.DEVICE_INFO_VERSION_AW600)));
               int type = c.getInt(c.getColumnIndex(tableUtil.UPLOAD_FLAG));
               info.setIsisUpload(type == 1 ? true : false);
               LogUtils.e(tag, "DeviceDB——quert()：info=:" + info);
            }
            c.close();
         }

         helper.closeDB();
         return info;
      } catch (Exception e) {
         e.printStackTrace();
         helper.closeDB();
         LogUtils.e(tag, "DeviceDB——quert()：info=:" + "查询失败！！！");
         return info;
      }
   }

   /**
    * Clears the singleton; the next getIntance call builds a new instance with its own handler.
    */
   public void release() {
      intance = null;
   }

}
