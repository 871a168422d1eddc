package com.tencent.wecar.tts.log;

import android.util.Log;

/**
 * Log of the TTS library: goes to the log the host injected, else to logcat.
 */
public final class TtsLog {
    private static final String PREFIX = "WeCarTts-";
    private static volatile ILog log;

    private TtsLog() {
    }

    public static void setLog(ILog iLog) {
        log = iLog;
    }

    public static void d(String tag, String msg) {
        ILog current = log;
        if (current != null) {
            current.d(tag, msg);
        } else {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILog current = log;
        if (current != null) {
            current.i(tag, msg);
        } else {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        ILog current = log;
        if (current != null) {
            current.w(tag, msg);
        } else {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        ILog current = log;
        if (current != null) {
            current.e(tag, msg, throwable);
        } else {
            Log.e(PREFIX + tag, msg, throwable);
        }
    }
}
