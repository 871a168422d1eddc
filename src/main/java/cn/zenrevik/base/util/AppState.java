package cn.zenrevik.base.util;

import app.log.LogManager;

/**
 * The app's handler of uncaught exceptions: the crash is written to the log, then handed to the
 * handler that was in place before (the platform's, which ends the process).
 */
public class AppState implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppState";
    private static Thread.UncaughtExceptionHandler previousHandler;

    /** Keeps the handler in place now, so that a crash still reaches it after this one logged. */
    public static void installCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof AppState)) {
            previousHandler = current;
        }
    }

    /** Writes a failed check or error text to the log. */
    public static void logError(String msg) {
        LogManager.error(TAG, msg);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogManager.errorWithThrowable(TAG, "crash in thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
