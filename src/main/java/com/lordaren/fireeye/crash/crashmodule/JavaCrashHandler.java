package com.lordaren.fireeye.crash.crashmodule;

import android.util.Log;

/**
 * Catches uncaught Java exceptions, saves them, then hands them on to the handler that was in
 * place before.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private CrashHandlerHelper crashHandler;
    private Thread.UncaughtExceptionHandler previousHandler;
    private volatile boolean handling = false;

    public JavaCrashHandler(CrashHandlerHelper crashHandler) {
        this.crashHandler = crashHandler;
    }

    public synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!handling) {
            handling = true;
            try {
                Throwable cause = throwable;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                CrashDetailBean crash = CrashHandlerHelper.newCrash(CrashDetailBean.TYPE_JAVA, thread.getName(),
                        cause.getClass().getName(), String.valueOf(throwable.getMessage()),
                        Log.getStackTraceString(throwable));
                crashHandler.handleCrash(crash);
            } catch (Throwable t) {
                Log.e("FireEyeCrash", "handle java crash failed", t);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
