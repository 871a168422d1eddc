package cn.zenrevik.base.log;

import app.log.LogManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;

/**
 * Static log front of the older modules. The level calls go to the app's log (LogManager); the
 * service-level records go to LogMgrImpl, which builds them and hands them to its sender.
 */
public final class LogMgr {
    private static final LogMgrImpl impl = new LogMgrImpl();
    /** Switched by setEnabled(boolean); while false the level calls print nothing. */
    private static volatile boolean enabled = true;

    private LogMgr() {
    }

    public static void initialize() {
        impl.init();
    }

    public static boolean logServiceResult(String actionName, HttpResult result, Music music) {
        return impl.logHttpResult(actionName, result, music);
    }

    public static boolean logServiceLevel(String actionName, String extraContent, int status) {
        return impl.logMessage(actionName, extraContent, status);
    }

    public static boolean sendClientLog() {
        return impl.sendClientLog();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            LogManager.debug(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            LogManager.verbose(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            LogManager.info(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            LogManager.warn(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            LogManager.error(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        if (enabled) {
            LogManager.errorWithThrowable(tag, String.valueOf(t), t);
        }
    }

    public static void e(String tag, Throwable t) {
        logException(tag, t);
    }

    public static void printException(String tag, Throwable t) {
        logException(tag, t);
    }

    public static void printStackTrace(Throwable t) {
        logException("LogMgr", t);
    }

    public static void i(Throwable t) {
        logException("LogMgr", t);
    }
}
