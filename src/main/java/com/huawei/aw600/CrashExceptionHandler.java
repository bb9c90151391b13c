/*
 * Records uncaught exceptions before the process ends. init installs the shared instance as the
 * default handler and keeps the handler it replaces. On a crash, the report is written to the log
 * and to Crash.txt, and then the same thread and exception go on to that earlier handler.
 */
package com.huawei.aw600;

import android.content.Context;

import com.gallavik.basecomm.util.CommonUtils;
import com.gallavik.basecomm.util.FileUtils;
import com.gallavik.basecomm.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常信息写入日志目录的 Crash.txt，再交给系统默认处理
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashExceptionHandler";

    private static CrashExceptionHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashExceptionHandler() {
    }

    public static synchronized CrashExceptionHandler getInstance() {
        if (instance == null) {
            instance = new CrashExceptionHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Re-registering itself would make defaultHandler point to this object, and
        // uncaughtException would then call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first because the handler it delegates to normally ends the process.
        saveCatchInfo2File(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存异常信息（时间、应用版本、堆栈）
     */
    public void saveCatchInfo2File(Throwable ex) {
        if (ex == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // If init was never called, context is null and the version part is left empty.
        String version = context == null ? "" : CommonUtils.getAPPVersion(context);
        String info = time + " " + version + "\n" + LogUtils.exToString(ex);
        LogUtils.e(TAG, info);
        FileUtils.writeTOfileAndActiveClear("Crash.txt", info);
    }
}
