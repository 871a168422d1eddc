package com.tencent.qqmusic.mediaplayer.util;

import android.util.Log;

/**
 * Log of the audio player, prefixed so its lines can be told apart in logcat.
 */
public final class Logger {
    private static final String PREFIX = "AudioPlayer:";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, msg, throwable);
    }
}
