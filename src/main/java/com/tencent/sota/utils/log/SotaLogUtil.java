/*
 * Static logging facade that sends each message to an installed ISotaLog. When none is set, it
 * sends the message to android.util.Log at the matching level. setLog can swap or clear the sink
 * at any time, and passing null restores the platform fallback.
 */
package com.tencent.sota.utils.log;

import android.support.annotation.Keep;
import android.util.Log;

@Keep
public class SotaLogUtil {

    private static ISotaLog log;

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private SotaLogUtil() {
    }

    public static void d(String tag, String message) {
        if(log != null) {
            log.d(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if(log != null) {
            log.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if(log != null) {
            log.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void setLog(ISotaLog log) {
        SotaLogUtil.log = log;
    }

    public static void v(String tag, String message) {
        if(log != null) {
            log.v(tag, message);
        } else {
            Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if(log != null) {
            log.e(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    /**
     * Passes the throwable through to the installed sink, or to Log.e, which appends its stack
     * trace to the message.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if(log != null) {
            log.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }
}
