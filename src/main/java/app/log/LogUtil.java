/*
 * Sends music and realtime logs through a base-library LogManager, returning false when no network
 * is available. It also keeps deprecated level helpers that forward to app.log.LogManager. The
 * logger is created at class load, and init prepares it once.
 */
package app.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkUtils;

public final class LogUtil {
    private static cn.zenrevik.base.log.LogManager logger = new cn.zenrevik.base.log.LogManager();
    private static boolean initialized = false;


    /**
     * Calls after the first do nothing once initialized is set; the send methods do not call init
     * themselves.
     */
    public static void init() {
        if (!initialized) {
            logger.prepare();
            initialized = true;
        }
    }

    public static boolean sendMusicLog(String json, HttpResult resp, Music music) {
        // With no network available it returns false without touching the logger; otherwise the
        // logger's result is returned.
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        return getLogger().logHttpResult(json, resp, music);
    }

    public static boolean sendRealtimeLog(String json, String type, int priority) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        return getLogger().logMessage(json, type, priority);
    }

    @Deprecated
    public static void logInfo(String tag, String message) {
        LogManager.info(tag, message);
    }

    @Deprecated
    public static void logError(String tag, String message) {
        LogManager.error(tag, message);
    }

    @Deprecated
    public static void logThrowable(String tag, Throwable throwable) {
        LogManager.logThrowable(tag, throwable);
    }

    /**
     * The synchronized method and the inner block lock the same LogUtil.class monitor, and both
     * just return the static logger.
     */
    private static synchronized cn.zenrevik.base.log.LogManager getLogger() {
        cn.zenrevik.base.log.LogManager current;
        synchronized (LogUtil.class) {
            current = logger;
        }
        return current;
    }

    @Deprecated
    public static void logInfoMessage(String tag, String message) {
        LogManager.info(tag, message);
    }


    public static boolean isLoggerEnabled() {
        // Returns whatever the logger's sendClientLog call returns.
        return getLogger().sendClientLog();
    }

    public static synchronized void reportException(Exception ex) {

    }

    @Deprecated
    public static void logVerbose(String tag, String message) {
        LogManager.verbose(tag, message);
    }

    @Deprecated
    public static void logWarn(String tag, String message) {
        LogManager.warn(tag, message);
    }
}
