package com.tencent.taes.account;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the Account component, written to the TaesLog engine under "TAES.Account".
 */
public class AccountLog {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Account");

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        LOG.e(tag, msg, tr);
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

    public static void warn(String tag, String msg) {
        LOG.w(tag, msg);
    }
}
