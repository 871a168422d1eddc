package com.lordaren.fireeye.crash.comm;

import android.util.Log;

/**
 * Log of the crash SDK; quiet unless the host switched it on (CrashReport.setLogAble).
 */
public final class CrashLog {
    private static final String TAG = "FireEyeCrash";
    private static volatile boolean logAble = false;
    private static volatile boolean verbose = false;

    private CrashLog() {
    }

    public static void setLogAble(boolean able, boolean verboseLog) {
        logAble = able;
        verbose = verboseLog;
    }

    public static void d(String msg) {
        if (logAble && verbose) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (logAble) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
