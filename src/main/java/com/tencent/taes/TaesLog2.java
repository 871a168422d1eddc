package com.tencent.taes;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the TAES client libraries, written to the TaesLog engine under "TAES.Client". The long
 * names (debug, info, ...) and the short ones (d, i, ...) are the same levels.
 */
public class TaesLog2 {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Client");

    public static void verbose(String tag, String msg) {
        LOG.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LOG.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LOG.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }
}
