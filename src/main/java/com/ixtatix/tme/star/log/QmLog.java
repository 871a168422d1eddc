/*
 * Writes "Qm-Core-Error:" or "Qm-Core-Info:" lines under "qm_tag" while Logger2 is enabled,
 * joining target and msg into the format string passed with varargs to Logger2.format.
 */
package com.ixtatix.tme.star.log;

import android.util.Log;

public abstract class QmLog {
    private static final String TAG = "qm_tag";

    public static void error(String target, String msg, Object... varargs) {
        if (Logger2.isEnabled()) {
            String format = "Qm-Core-Error: " + target + " " + msg;
            String log = Logger2.format(format, varargs);
            Log.e(TAG, log);
        }
    }

    public static void info(String target, String msg, Object... varargs) {
        if (Logger2.isEnabled()) {
            String format = "Qm-Core-Info: " + target + " " + msg;
            String log = Logger2.format(format, varargs);
            Log.i(TAG, log);
        }
    }

    /**
     * Prints the stack trace only while logging is enabled; otherwise nothing is output.
     */
    public static void printThrowable(Throwable e) {
        if (Logger2.isEnabled()) {
            e.printStackTrace();
        } else {
            e.getMessage();
        }
    }
}
