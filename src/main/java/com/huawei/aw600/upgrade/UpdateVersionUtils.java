/*
 * Downloads the update file through the system DownloadManager and reports progress, success or
 * failure to a DownloadListener. downloadFile registers a ContentObserver on the downloads
 * provider, deletes any stale copy, enqueues the request and polls once. Each change notification
 * then calls updateView, which queries bytes and status for downloadId and posts them to MyHandler
 * as message 0. The handler maps the status onto listener calls, and it shares download_success
 * with the observer so that success is reported once and observation then stops. The instance must
 * be constructed, then downloadFile called, before updateView or cancelDownLoad mean anything; the
 * static helpers format sizes and percentages independently.
 */
package com.huawei.aw600.upgrade;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.huawei.aw600.R;
import com.huawei.aw600.utils.FileUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UpdateVersionUtils {

    private final String TAG = "UpdateVersionUtils";
    private DownloadManager downloadManager;

    private MyHandler handler;
    private DownloadChangeObserver downloadObserver;
    private Context context;
    private String updateUrl;
    private String filename;
    /**
     * Progress state shared by the handler, the observer and cancelDownLoad: 0 before any status,
     * 1 while pending/running/paused, 2 after success (blocks further listener calls and makes the
     * observer unregister), -1 after failure or cancel.
     */
    private int download_success = 0;
    /**
     * Id returned by enqueue; stays 0 until downloadFile runs, and is used for every query and for
     * remove.
     */
    private long downloadId = 0l;
    public final static int KB_2_BYTE = 1024;
    public final static int MB_2_BYTE = 1024 * 1024;
    /**
     * Observed with descendants, so a change to any download row under this URI triggers onChange.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    public final static String KEY_NAME_DOWNLOAD_ID = "downloadId";

    DownloadListener listener;
    /**
     * At most two fraction digits, trailing zeros dropped, US symbols so the separator is always a
     * dot: 1.5 gives "1.5", 2.0 gives "2".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT =new DecimalFormat("0.##",new DecimalFormatSymbols(Locale.US));

    /**
     * handler is created before the observer because the observer passes it to ContentObserver, so
     * onChange runs on the handler's thread; new Handler() binds to the calling thread's Looper,
     * so this must run on a thread that has one.
     */
    public UpdateVersionUtils(Context context,String updateUrl,String filename) {
        this.context = context;
        this.updateUrl = updateUrl;
        this.filename = filename;
        handler = new MyHandler();
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadObserver = new DownloadChangeObserver();
        number = 1;
        index = 1;
        LogUtils.e(TAG,"updateUrl = " + updateUrl);
    }

    @SuppressLint("NewApi")
    public void downloadFile(DownloadListener listener) {
        this.listener = listener;
        // Registered before enqueue so the first status change of the new download is not missed.
        context.getContentResolver().registerContentObserver(CONTENT_URI, true,
                downloadObserver);

        // The success branch reports this same path built from FileUtils.getFolderPath(), so a
        // leftover file is deleted before the new download starts.
        File destFile = new File(FileUtils.getFolderPath() + "/AW600/" + filename);
        if (destFile.exists()) {
            destFile.delete();
        }

        Uri uri = Uri.parse(updateUrl);
        DownloadManager.Request req = new DownloadManager.Request(uri);
        // save the download file into the public AW600 directory on external storage
        req.setDestinationInExternalPublicDir("AW600", filename);
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        req.setTitle(context.getString(R.string.about_band_name));
        req.setDescription("正在下载");
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Hidden from the Downloads app while the notification stays visible.
        req.setVisibleInDownloadsUi(false);
        req.setMimeType("application/vnd.android.package-archive");
        downloadId = downloadManager.enqueue(req);
        LogUtils.e(TAG, "--------->>>>-------------"+"downloadFile");
        // Immediate poll so the listener gets a first status before any change notification
        // arrives.
        updateView();
    }

    /**
     * handle messages
     *
     */
    private class MyHandler extends Handler {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 carries arg1 = bytes so far, arg2 = total bytes, obj = status code from
            // getBytesAndStatus.
            switch (msg.what) {
                case 0 : {
                    if (msg.obj == null) {
                        return;
                    }
                    int status = (Integer) msg.obj;
                    // A status of 0 (no row found) matches none of the branches, so nothing is
                    // reported.
                    if (isDownloading(status) && download_success != 2) {
                        download_success = 1;
                        // Total is -1 while the size is unknown or no row was found, so progress
                        // is reported as 0 instead of dividing.
                        if (msg.arg2 < 0) {
                            if (null != listener) {
                                listener.downProgress(0);
                            }
                        } else {
                            if (null != listener) {
                                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25.
                                listener.downProgress((int) ((double) msg.arg1 / (double) msg.arg2 * 100f));
                            }
                        }
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL && download_success != 2) {
                        // Listener gets 100 and then the file path; setting 2 afterwards makes
                        // later messages skip all branches and the next onChange unregister the
                        // observer.
                        if (null != listener) {
                            listener.downProgress(100);
                            listener.downloadSuccess(FileUtils.getFolderPath() + "/AW600/" + filename);
                        }
                        download_success = 2;
                    } else if (status == DownloadManager.STATUS_FAILED && download_success != 2) {
                        // Failure stops observation and removes the entry from DownloadManager; an
                        // exception while unregistering is ignored.
                        download_success = -1;
                        if (null != listener) {
                            listener.downProgress(0);
                            listener.downloadFailed();
                        }
                        try {
                            context.getContentResolver().unregisterContentObserver(downloadObserver);
                        } catch (Exception e) {
                        }
                        downloadManager.remove(downloadId);
                    }
                }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Callbacks are invoked from MyHandler, on the thread whose Looper the handler was bound to.
     */
    public interface DownloadListener {
        public void downProgress(int progress);

        public void downloadFailed();

        public void downloadSuccess(String filePath);
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Polls only until success; after that the first notification unregisters this
            // observer.
            if(download_success != 2){
                updateView();
            }else{
                try {
                    context.getContentResolver().unregisterContentObserver(downloadObserver);
                } catch (Exception e) {
                }
            }
        }
    }

    int number;
    int index;

    /**
     * Queries synchronously on the caller's thread, then hands the result to the handler.
     */
    public void updateView() {
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
                bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Reported to the listener exactly like a failure; DownloadManager.remove also deletes any
     * partial or complete file.
     */
    public void cancelDownLoad() {
        download_success = -1;
        if (null != listener) {
            listener.downProgress(0);
            listener.downloadFailed();
        }
        try {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        } catch (Exception e) {
        }
        downloadManager.remove(downloadId);
    }

    /**
     * 按照1024来计算. 获取文件大小字符串,单位为B,K,M
     *
     * @param size 文件大小
     */
    public static CharSequence getAppSize(long size) {

        // Zero or negative sizes give "0M"; otherwise 1024-based, e.g. 500 gives "500B", 1536
        // gives "1.5K", 2.25 * 1048576 gives "2.25M".
        if (size <= 0) {
            return "0M";
        }

        if (size >= MB_2_BYTE) {
            StringBuilder sb = new StringBuilder(16);
            sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
            return sb;
        } else if (size >= KB_2_BYTE) {
            StringBuilder sb = new StringBuilder(16);
            sb.append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
            return sb;
        } else {
            return String.valueOf(size).concat("B");
        }
    }

    /**
     * Truncates toward zero and clamps at 100: 1 of 3 gives "33%", 5 of 4 gives "100%", any zero
     * or negative input gives "0%".
     */
    public static String getNotiPercent(long curr, long total) {
        int result = 0;
        if (curr > 0 && total > 0) {
            result = (curr > total) ? 100 : (int) (((double) curr / total) * 100);
        }
        return new StringBuilder(16).append(result).append("%").toString();
    }

    /**
     * 指定的下载状态码是否在下载中
     *
     * @param status
     *            下载状态码
     * @return 是否正在下载中
     */
    @SuppressLint("InlinedApi")
    public static boolean isDownloading(int status) {
        // Pending, running and paused all count as still in progress.
        return (status == DownloadManager.STATUS_RUNNING)
                || (status == DownloadManager.STATUS_PAUSED)
                || (status == DownloadManager.STATUS_PENDING);
    }

    /**
     * 查询下载状态. 0已下载字节大小,1总字节大小,2下载状态码(STATUS_PENDING, STATUS_RUNNING,
     * STATUS_PAUSED, STATUS_SUCCESSFUL, STATUS_FAILED其中之一), status对应的int值.
     *
     * @param downloadId
     *            唯一id
     */
    @SuppressLint("NewApi")
    public int[] getBytesAndStatus(long downloadId) {
        // Defaults of -1 bytes, -1 total and status 0 are returned unchanged when the query finds
        // no row.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

}
