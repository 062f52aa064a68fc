/*
 * Provides one shared logger that puts a caller's class name before console messages, and static
 * helpers that append timestamped entries to a log file under PreferenceManager.logFile. Console
 * output is gated by comparing LEVEL against a fixed number in each method: info needs LEVEL above
 * 2, debug above 1 and error above 4, so with LEVEL at 0 nothing reaches Log. File writing does
 * not depend on LEVEL.
 */
package com.weldevia.android.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.weldevia.android.utils.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private static final String LOG_FILE_PATH = PreferenceManager.logFile.getAbsolutePath();
    private static final Logger INSTANCE = new Logger(null);
    // Console log threshold; 0 keeps every level switched off
    private static final int LEVEL;

    static {
        LEVEL = 0;
    }

    private String prefix;

    private Logger(String prefix) {
        this.prefix = prefix;
    }

    public static Logger get() {
        return forObject(null);
    }

    /**
     * Overwrites the prefix on the single shared instance and returns it, so the prefix holds
     * until the next get or forObject call. Because the simple class name is used,
     * forObject("TEST") gives the prefix "String: ".
     */
    public static Logger forObject(Object object) {
        INSTANCE.setPrefix(object != null ? object.getClass().getSimpleName() + ": " : null);
        return INSTANCE;
    }

    private static String stackTraceToString(Throwable ex) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        ex.printStackTrace(pw);
        pw.close();
        return errors.toString();
    }

    /**
     * 将日志写入文件
     *
     */
    public static void writeToFile(String bizName, String message) {
        // A null or empty path from getFilePath skips the write. Each entry is the formatted time,
        // bizName, an arrow marker, the message and a separator line.
        String fileUrl = FileSizeUtils.getFilePath(LOG_FILE_PATH, "weldevia_log.txt");
        if (!TextUtils.isEmpty(fileUrl)) {
            CharSequence sequence = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
            FileSizeUtils.writeFile(fileUrl, sequence + bizName + "========>>" + message + "\n=================================分割线=================================", true);
        }
    }

    public static void writeThrowableToFile(String bizName, Throwable throwable) {
        writeToFile(bizName, stackTraceToString(throwable));
    }

    private void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private String withPrefix(String message) {
        return TextUtils.isEmpty(prefix) ? message : prefix + message;
    }

    public void info(String message) {
        if (2 < LEVEL) {
            Log.i("WeldeviaLog", withPrefix(message));
        }
    }

    public void debug(String message) {
        if (1 < LEVEL) {
            Log.d("WeldeviaLog", withPrefix(message));
        }
    }

    public void error(String message) {
        if (4 < LEVEL) {
            Log.e("WeldeviaLog", withPrefix(message));
        }
    }
}
