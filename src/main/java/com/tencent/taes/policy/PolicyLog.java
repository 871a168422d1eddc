package com.tencent.taes.policy;

import com.tencent.taeslog.TaesLog;

/**
 * Log of the Policy component, written to the TaesLog engine under "TAES.Policy".
 */
public class PolicyLog {
    private static final TaesLog LOG = TaesLog.getLog("TAES", "Policy");

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LOG.w(tag, msg);
    }
}
