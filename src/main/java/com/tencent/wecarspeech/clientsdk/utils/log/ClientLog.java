package com.tencent.wecarspeech.clientsdk.utils.log;

import android.util.Log;

/**
 * Log of the speech client SDK: to the logger the host set (an xlog-style ILogger), else to
 * logcat; debug lines only in debug mode, nothing while the log is closed.
 */
public final class ClientLog {
    private static final String PREFIX = "SpeechClient-";
    private static volatile ILogger logger;
    private static volatile boolean debug = false;
    private static volatile boolean open = true;

    private ClientLog() {
    }

    public static void init() {
        open = true;
    }

    public static void setLogger(ILogger iLogger) {
        logger = iLogger;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setOpenLog(boolean openLog) {
        open = openLog;
    }

    private static void write(int level, String tag, String msg) {
        if (!open) {
            return;
        }
        ILogger current = logger;
        if (current != null) {
            long tid = Thread.currentThread().getId();
            int pid = android.os.Process.myPid();
            switch (level) {
                case ILogger.LEVEL_DEBUG:
                    current.logD(tag, "", "", 0, 0, tid, pid, msg);
                    break;
                case ILogger.LEVEL_INFO:
                    current.logI(tag, "", "", 0, 0, tid, pid, msg);
                    break;
                case ILogger.LEVEL_WARNING:
                    current.logW(tag, "", "", 0, 0, tid, pid, msg);
                    break;
                default:
                    current.logE(tag, "", "", 0, 0, tid, pid, msg);
                    break;
            }
            return;
        }
        switch (level) {
            case ILogger.LEVEL_DEBUG:
                Log.d(PREFIX + tag, msg);
                break;
            case ILogger.LEVEL_INFO:
                Log.i(PREFIX + tag, msg);
                break;
            case ILogger.LEVEL_WARNING:
                Log.w(PREFIX + tag, msg);
                break;
            default:
                Log.e(PREFIX + tag, msg);
                break;
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            write(ILogger.LEVEL_DEBUG, tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        debug(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        write(ILogger.LEVEL_INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(ILogger.LEVEL_WARNING, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(ILogger.LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
