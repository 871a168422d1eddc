package cloudlog;

import app.log.LogManager;

/**
 * The log lines that also go into the uploaded log (the app log writes them to its log files).
 */
public final class CloudLogger {
    private CloudLogger() {
    }

    public static void log(String tag, String msg) {
        LogManager.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogManager.warn(tag, msg);
    }
}
