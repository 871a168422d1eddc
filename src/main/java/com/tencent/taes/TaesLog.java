package com.tencent.taes;

/**
 * Log of the TAES framework service side, written to the TaesLog engine under "TAES.Framework".
 */
public class TaesLog {
    private static final com.tencent.taeslog.TaesLog LOG = com.tencent.taeslog.TaesLog.getLog("TAES", "Framework");

    public static void d(String tag, String msg) {
        LOG.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LOG.i(tag, msg);
    }
}
