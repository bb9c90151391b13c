/*
 * Keeps a prebuilt SQLite number-location database in the app's databases directory and answers
 * lookups against it. initCallLocDB copies the bundled raw resource into place once.
 * queryCallLocation then opens that file through openDB, picks the fixed-line or mobile table from
 * the number's shape, and reads the location column for the prefix key. If the copy has not
 * happened, openDB creates an empty database, the query fails on the missing table, and the result
 * is null.
 */
package com.gallavik.message.telephone;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.messageplugin.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CallLocDBManager {
    private static final String TAG = "CallLocDBManager";
    private static final boolean D = true;

    private static final String DB_NAME = "call_location.db";
    private Context context;

    /**
     * Read chunk size in bytes for the copy loop, which writes only the count each read returns,
     * so a short final chunk is handled.
     */
    private final int BUFFER_SIZE = 400000;

    public CallLocDBManager(Context context) {
        this.context = context;
    }

    public void initCallLocDB() {
        StringBuilder dbFile = new StringBuilder();
        // With the usual data directory of /data this yields
        // /data/data/<package>/databases/call_location.db, the same path openDB rebuilds.
        dbFile.append("/data").append(Environment.getDataDirectory().getAbsolutePath()).append("/")
                .append(context.getPackageName()).append("/databases/").append(DB_NAME);
        String dbfile = dbFile.toString();
        if (!(new File(dbfile).exists())) {
            try {
                if (!(new File(dbfile).exists())) {
                    LogUtils.i(TAG, "插入来电归属地数据");
                    InputStream is = this.context.getResources().openRawResource(R.raw.call_location);
                    new File(dbfile).getParentFile().mkdirs();
                    // Writing to a .tmp name and renaming only after the full copy means the
                    // exists check never sees a half-written file under the final name, so an
                    // interrupted copy is redone on the next call.
                    FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();
                    new File(dbfile + ".tmp").renameTo(new File(dbfile));
                }
            } catch (FileNotFoundException e) {
                LogUtils.i("Database", "File not found", e);
            } catch (IOException e) {
                LogUtils.i("Database", "IO exception", e);
            }
        }
    }

    /**
     * 根据电话号码查询电话的归属地
     *
     * @param tel 手机号码
     * @return 手机号码的归属地
     */
    public synchronized String queryCallLocation(String tel) {
        // Synchronized so lookups on one instance run one at a time; each opens its own database,
        // and every return path closes it.
        if (tel == null)
            return null;

        SQLiteDatabase db = openDB();
        Cursor cursor = null;
        if (db == null) {
            LogUtils.i(TAG, "queryCallLocation db == null");
            return null;
        } else {
            try {
                // Spaces are removed so "010 1234 5678" becomes "01012345678" before the prefix
                // rules; an empty number throws on charAt and ends in the catch with null.
                tel = tel.replaceAll(" ", "").trim();
                String table = null;
                String id = null;
                // A second digit of 1 or 2 takes a two-digit area key, so "01012345678" gives
                // "10"; any other takes three, so "07551234567" gives "755".
                if (tel.charAt(0) == '0') {//固定电话
                    table = "tel_location";
                    if (tel.charAt(1) == '1' || tel.charAt(1) == '2') {
                        id = tel.substring(1, 3);
                    } else {
                        id = tel.substring(1, 4);
                    }
                } else {//手机号码
                    table = "mob_location";
                    // The key is seven digits from the first '1': "13812345678" gives "1381234".
                    // "+8613812345678" has its first '1' at index 3 but contains "86", so it gives
                    // "1381234" too. With no '1' the substring throws and the catch returns null.
                    int index = tel.indexOf("1");
                    if (index > 1 && tel.indexOf("86") < 0) {
                        db.close();
                        return null;
                    }
                    id = tel.substring(index, index + 7);
                }
                LogUtils.i(TAG, "id:" + id);
                StringBuilder builder = new StringBuilder();
                builder.append("select * from ").append(table).append(" where _id=?");
                cursor = db.rawQuery(builder.toString(), new String[]{id});
                if (cursor == null) {
                    LogUtils.i(TAG, "null == cursor");
                    db.close();
                    return null;
                } else if (cursor.getCount() <= 0) {
                    LogUtils.i(TAG, "cursor.getCount() <= 0");
                    cursor.close();
                    db.close();
                    return null;
                } else {
                    cursor.moveToFirst();
                    // Only the first matching row is read, and the three carrier words are
                    // stripped so the caller gets just the place.
                    String location = cursor.getString(cursor.getColumnIndex("location"));
                    location = location.replaceAll("移动", "");
                    location = location.replaceAll("联通", "");
                    location = location.replaceAll("电信", "");
                    cursor.close();
                    db.close();
                    return location;
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "【queryCallLocation】【" + tel + "】", e);
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                return null;
            }
        }
    }

    private SQLiteDatabase openDB() {
        StringBuilder builder = new StringBuilder();
        builder.append("/data").append(Environment.getDataDirectory().getAbsolutePath()).append("/")
                .append(context.getPackageName()).append("/databases/").append(DB_NAME);
        return SQLiteDatabase.openOrCreateDatabase(builder.toString(), null);
    }
}
