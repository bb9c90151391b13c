/*
 * Wraps android.util.Log and also appends timestamped lines to named log files. The plain level
 * methods go only to logcat. The write variants also log at debug level (warn for w_write) and
 * hand a "time tag message" line to FileUtils.writeTOfileAndActiveClear, choosing the file by
 * purpose. Structured entries are built by line from a type, an optional hex dump, a message and a
 * code.
 */
package com.gallavik.basecomm.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描    述：日志工具类，logcat 与 SD 卡日志文件（FileUtils.getFolderPath()/AW600/LogData/）
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because the Log methods throw
        // on a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** 异常堆栈转字符串 */
    public static String exToString(Throwable tr) {
        // Returns an empty string for null, so callers can concatenate the result without a check.
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the full trace, causes included, into the string writer.
        tr.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** 警告日志，同时写入 SD 卡 */
    public static void w_write(String tag, String msg) {
        w(tag, msg);
        write("Log.txt", tag, msg);
    }

    public static void writeToSD(String tag, String msg) {
        d(tag, msg);
        write("Log.txt", tag, msg);
    }

    /**
     * @param type 0 状态，1 收到的数据，2 发送的数据
     * @param hex  数据的十六进制串，可为 null
     */
    public static void writeToSD(String tag, String type, String hex, String msg) {
        writeToSD(tag, type, hex, msg, 0);
    }

    public static void writeToSD(String tag, String type, String hex, String msg, int code) {
        String line = line(type, hex, msg, code);
        d(tag, line);
        write("Log.txt", tag, line);
    }

    /**
     * Builds the same line as the five-argument form; passing toFile as false keeps the entry in
     * logcat only.
     */
    public static void writeToSD(String tag, String type, String hex, String msg, int code, boolean toFile) {
        String line = line(type, hex, msg, code);
        d(tag, line);
        if (toFile) {
            write("Log.txt", tag, line);
        }
    }

    public static void writeToSDForHwCloud(String tag, String type, String hex, String msg, int code) {
        String line = line(type, hex, msg, code);
        d(tag, line);
        write("HwCloud.txt", tag, line);
    }

    public static void writeToSDForOTA(String tag, String type, String hex, String msg) {
        writeToSDForOTA(tag, type, hex, msg, 0);
    }

    public static void writeToSDForOTA(String tag, String type, String hex, String msg, int code) {
        String line = line(type, hex, msg, code);
        d(tag, line);
        write("OTA.txt", tag, line);
    }

    public static void writeToSDUpdata(String tag, String msg) {
        d(tag, msg);
        write("Updata.txt", tag, msg);
    }

    public static void writeToSDForDisconnectNote(String tag, String msg) {
        d(tag, msg);
        write("disconnectProfile.txt", tag, msg);
    }

    public static void writeToSDForPower(String tag, String msg) {
        d(tag, msg);
        write("Power.txt", tag, msg);
    }

    public static void writeToSDForWare(String tag, String msg) {
        d(tag, msg);
        write("Ware.txt", tag, msg);
    }

    public static void writePremissLog(String tag, String msg) {
        d(tag, msg);
        write("Premiss.txt", tag, msg);
    }

    /**
     * A null hex becomes empty text but keeps both spaces; e.g. type "1", hex "0A1B", msg "ok" and
     * code 0 give "1 0A1B ok 0".
     */
    private static String line(String type, String hex, String msg, int code) {
        return type + " " + (hex == null ? "" : hex) + " " + msg + " " + code;
    }

    private static void write(String fileName, String tag, String msg) {
        // SimpleDateFormat holds mutable state, so a new one per call means threads logging at the
        // same time never share an instance. Locale.US keeps the digits ASCII whatever the device
        // locale is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileUtils.writeTOfileAndActiveClear(fileName, time + " " + tag + " " + msg);
    }
}
