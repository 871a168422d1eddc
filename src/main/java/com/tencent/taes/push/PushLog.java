package com.tencent.taes.push;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the Push component, written to the TaesLog engine under "TAES.Push".
 */
public class PushLog {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Push");

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        LOG.d(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LOG.w(tag, msg);
    }
}
