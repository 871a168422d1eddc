package com.tencent.rfix.loader.log;

import android.util.Log;

/**
 * RFix's log: goes to the implementation the app set, or to logcat before one is set.
 */
public class RFixLog {

    private static volatile IRFixLog sLogImpl;

    public static void setLogImpl(IRFixLog logImpl) {
        sLogImpl = logImpl;
    }

    public static void v(String tag, String msg) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.v(tag, msg);
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        IRFixLog impl = sLogImpl;
        if (impl != null) {
            impl.e(tag, msg, t);
        } else {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
