package com.tencent.taes.util;

import com.tencent.taeslog.TaesLog;

/**
 * Log facade of the TAES libraries: every line goes to the TaesLog engine under the module "TAES".
 */
public class Log {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Common");

    public static void v(String tag, String msg) {
        LOG.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LOG.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LOG.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }
}
