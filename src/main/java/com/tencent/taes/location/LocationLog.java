package com.tencent.taes.location;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the Location component, written to the TaesLog engine under "TAES.Location".
 */
public class LocationLog {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Location");

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        LOG.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        LOG.i(tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void logException(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }
}
