/*
 * Sends Runnables either to the Android main thread or to one dedicated background HandlerThread,
 * and runs them inline when the caller is already on that thread and asks for no delay. Both
 * handlers are created when the class loads, and nothing here stops the background thread.
 */
package com.tencent.taes.cloudres.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtils {
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread mBackThread = new HandlerThread("back");
    private static Handler mBackHandler;

    static {
        // The thread must be started before getLooper() is called: for an unstarted thread
        // getLooper() returns null, and mBackHandler would have no Looper.
        mBackThread.start();
        mBackHandler = new Handler(mBackThread.getLooper());
    }


    public static void assertUIThread(String methodName) {
        if (!isOnUIThread()) {
            throw new AssertionError(methodName + " should be called on UI thread");
        }
    }

    public static boolean isOnUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Always posts, even when called on the UI thread, so r runs after the current message;
     * runOnUIThread instead runs inline.
     */
    public static void post(Runnable r) {
        sUIHandler.post(r);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; one that already ran inline is
     * unaffected.
     */
    public static void removeBackThreadCallback(Runnable r) {
        mBackHandler.removeCallbacks(r);
    }

    public static void removeUIThreadCallback(Runnable r) {
        sUIHandler.removeCallbacks(r);
    }

    public static void runOnBackThread(Runnable r) {
        runOnBackThread(r, 0);
    }

    public static void runOnUIThread(Runnable r) {
        runOnUIThread(r, 0);
    }

    public static void runOnBackThread(Runnable r, long delayMs) {
        if (r != null) {
            // Runs inline only on the back thread itself with zero delay; any other delay,
            // including a negative one, goes through postDelayed.
            if (Thread.currentThread() == mBackThread && delayMs == 0) {
                r.run();
            } else {
                mBackHandler.postDelayed(r, delayMs);
            }
        }
    }

    public static void runOnUIThread(Runnable r, long delayMs) {
        if (r != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread() && delayMs == 0) {
                r.run();
            } else {
                sUIHandler.postDelayed(r, delayMs);
            }
        }
    }


}
