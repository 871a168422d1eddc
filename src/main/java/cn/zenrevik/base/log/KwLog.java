package cn.zenrevik.base.log;

import app.log.LogListener;
import app.log.LogManager;

/**
 * Static log front used by the list, parser and play modules. It writes through the app's log
 * (LogManager): the log type is LogManager's level mask (1 info, 2 warn, 4 debug, 8 verbose,
 * 16 error; 31 all, 0 none) and the log target is its printer.
 */
public final class KwLog {

    private KwLog() {
    }

    /** Starts printing to the default target and follows the log type kept in the preferences. */
    public static void init() {
        if (getLogType() != 0) {
            setLogTarget(getDefaultLogTarget());
        }
        LogManager.registerShowTypeObserver();
    }

    public static void setLogType(int logType) {
        LogManager.setShowLogType(logType);
    }

    public static int getLogType() {
        return LogManager.getShowLogType();
    }

    public static void setLogTarget(LogListener target) {
        LogManager.setPrinter(target);
    }

    public static LogListener getDefaultLogTarget() {
        return LogManager.getDefaultPrinter();
    }

    public static void debug(String tag, String msg) {
        LogManager.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        LogManager.verbose(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        LogManager.verbose(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogManager.info(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    /** Lines that must show whatever the log type: written at warn level. */
    public static void important(String tag, String msg) {
        LogManager.warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogManager.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogManager.error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogManager.errorWithThrowable(tag, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logException(String tag, Throwable t) {
        LogManager.logThrowable(tag, t);
    }

    public static void exception(String tag, Throwable t) {
        logException(tag, t);
    }
}
