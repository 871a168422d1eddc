/*
 * Static front for android.util.Log that filters by one process-wide level. A message is passed on
 * only when logLevel is at or below its priority. Otherwise the method returns 0 without logging.
 * The default of DEBUG suppresses only verbose output.
 */
package com.tencent.btts.util;

import android.util.Log;

/**
 * 日志打印类
 */
public class Logger {
    private static int logLevel = Log.DEBUG;

    public static int d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            return Log.d(tag, msg);
        }

        return 0;
    }

    public static int e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            return Log.e(tag, msg);
        }

        return 0;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static int i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            return Log.i(tag, msg);
        }

        return 0;
    }

    public static int setLogLevel(int level) {
        logLevel = level;
        return logLevel;
    }

    /**
     * Debug lines on (level DEBUG) or off (level INFO).
     */
    public static void setDebugEnabled(boolean enabled) {
        // Switching to INFO suppresses both d and v output, while i, w and e still print.
        logLevel = enabled ? Log.DEBUG : Log.INFO;
    }

    public static int v(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            return Log.v(tag, msg);
        }

        return 0;
    }

    public static int w(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            return Log.w(tag, msg);
        }

        return 0;
    }
}
