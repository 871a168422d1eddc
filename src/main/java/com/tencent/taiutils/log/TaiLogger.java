package com.tencent.taiutils.log;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the TAI utilities component, written to the TaesLog engine under "TAI.Common".
 */
public class TaiLogger {
    private static final TaesLog LOG = TaesLog.getLog("TAI", "Common");

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        LOG.i(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void log(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LOG.w(tag, msg);
    }
}
