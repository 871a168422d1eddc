package com.lordaren.fireeye.crash.crashmodule;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordaren.fireeye.crash.comm.CrashLog;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;

import java.util.Map;

/**
 * Watches the main thread: when a message posted to it is not run within the foreground message
 * threshold, the main thread counts as blocked and an ANR is saved with its stack (and all thread
 * stacks when the strategy asks for them). At most one ANR per check interval.
 */
public class AnrHandler implements Runnable {
    private CrashHandlerHelper crashHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long tick = 0L;
    private volatile boolean running = false;
    private CrashStrategyBean strategy;
    private long lastAnrTime = 0L;

    public AnrHandler(CrashHandlerHelper crashHandler) {
        this.crashHandler = crashHandler;
    }

    public synchronized void start(CrashStrategyBean strategy) {
        if (running) {
            return;
        }
        this.strategy = strategy;
        running = true;
        Thread thread = new Thread(this, "FireEye-AnrWatchDog");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        long threshold = Math.max(1000L, strategy.getForegroundMsgThreshold());
        while (running) {
            final long posted = SystemClock.uptimeMillis();
            tick = 0L;
            mainHandler.post(() -> tick = posted);
            try {
                Thread.sleep(threshold);
            } catch (InterruptedException e) {
                return;
            }
            if (tick != posted && !android.os.Debug.isDebuggerConnected()) {
                long now = System.currentTimeMillis();
                if (now - lastAnrTime >= strategy.getCheckAnrInterval()) {
                    lastAnrTime = now;
                    onAnr(threshold);
                }
                while (running && tick != posted) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private void onAnr(long threshold) {
        Thread main = Looper.getMainLooper().getThread();
        CrashDetailBean crash = CrashHandlerHelper.newCrash(CrashDetailBean.TYPE_ANR, main.getName(),
                "ANR", "main thread blocked for more than " + threshold + " ms", stackOf(main.getStackTrace()));
        if (strategy.isEnableCatchAnrTrace()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                sb.append('"').append(entry.getKey().getName()).append("\" ").append(entry.getKey().getState())
                        .append('\n').append(stackOf(entry.getValue())).append('\n');
            }
            crash.sysLog = sb.toString();
        }
        CrashLog.i("anr caught: " + crash);
        crashHandler.handleCrash(crash);
    }

    private static String stackOf(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : elements) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }
}
