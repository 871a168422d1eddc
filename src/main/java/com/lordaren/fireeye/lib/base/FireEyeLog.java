package com.lordaren.fireeye.lib.base;

import android.util.Log;

import com.lordaren.fireeye.lib.base.api.IFireEyeLog;

/**
 * Log of the FireEye SDK: goes to the delegate the host set, else to logcat. Debug lines are only
 * written while FireEye runs in debug mode.
 */
public final class FireEyeLog {
    private static volatile IFireEyeLog fireEyeLog = null;

    private FireEyeLog() {
    }

    public static void setFireEyeLog(IFireEyeLog log) {
        fireEyeLog = log;
    }

    public static void d(String tag, String msg) {
        IFireEyeLog log = fireEyeLog;
        if (log != null) {
            log.d(tag, msg);
        } else if (Global.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        IFireEyeLog log = fireEyeLog;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        IFireEyeLog log = fireEyeLog;
        if (log != null) {
            log.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public static void printErrStackTrace(String tag, Throwable throwable, String msg) {
        e(tag, msg, throwable);
    }
}
