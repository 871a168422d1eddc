/*
 * Writes messages under the "oaid_tag" tag at error, info or debug level, only while Logger2 is
 * enabled. Each message passes through Logger2.format with no arguments, so '%' stays literal.
 */
package com.ixtatix.tme.star.log;

import android.util.Log;

public abstract class OaidLog {
    private static final String TAG = "oaid_tag";

    public static void logError(String msg) {
        if (Logger2.isEnabled()) {
            String log = Logger2.format(msg);
            Log.e(TAG, log);
        }
    }

    public static void logInfo(String msg) {
        if (Logger2.isEnabled()) {
            String log = Logger2.format(msg);
            Log.i(TAG, log);
        }
    }

    public static void logDebug(String msg) {
        if (Logger2.isEnabled()) {
            String log = Logger2.format(msg);
            Log.d(TAG, log);
        }
    }
}
