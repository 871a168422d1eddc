package com.tencent.taes.cloudres.log;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the cloud resource SDK, written to the TaesLog engine under "TAES.CloudRes".
 */
public class LogUtils {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "CloudRes");

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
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
