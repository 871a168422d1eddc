// Stand-in for Mars xlog's Log (com.tencent.mars:mars-xlog is not served): hands each line to the
// appender set with setLogImp (Xlog, which writes log files) and, while the console is open or no
// appender is set, to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen;

    /** Where the lines go: an appender that keeps them. */
    public interface LogImp {
        void write(int level, String tag, String msg);

        void flush(boolean sync);

        void close();
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void v(String tag, String msg) {
        log(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LEVEL_ERROR, tag, msg);
    }

    public static void appenderFlush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.flush(false);
        }
    }

    public static void appenderFlushSync(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.flush(isSync);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.close();
        }
    }

    private static void log(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(level, tag, msg);
        }
        if (imp == null || consoleLogOpen) {
            String text = msg == null ? "null" : msg;
            switch (level) {
                case LEVEL_VERBOSE:
                    android.util.Log.v(tag, text);
                    break;
                case LEVEL_DEBUG:
                    android.util.Log.d(tag, text);
                    break;
                case LEVEL_INFO:
                    android.util.Log.i(tag, text);
                    break;
                case LEVEL_WARNING:
                    android.util.Log.w(tag, text);
                    break;
                default:
                    android.util.Log.e(tag, text);
                    break;
            }
        }
    }
}
