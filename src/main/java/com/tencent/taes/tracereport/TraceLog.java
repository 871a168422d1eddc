package com.tencent.taes.tracereport;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the trace report component, written to the TaesLog engine under "TAES.TraceReport".
 */
public class TraceLog {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "TraceReport");

    public static void error(String tag, String msg) {
        LOG.e(tag, msg);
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
