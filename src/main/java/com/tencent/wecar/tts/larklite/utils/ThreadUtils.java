/*
 * Posts work to the main thread or to one shared background HandlerThread, running it immediately
 * when the caller is already on the target thread. Each handler lives in a holder class, so it is
 * created only when first used.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ThreadUtils {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadHandlerLazyHolder.sMainThreadHandler.post(runnable);
        }
    }

    public static void runOnWorkerThread(Runnable runnable) {
        runOnWorkerThreadDelayed(runnable, 0);
    }

    /**
     * Removing earlier pending posts of the same runnable first means calling again reschedules it
     * instead of queuing a second run. With no delay it runs synchronously if the caller is
     * already on the worker thread.
     */
    public static void runOnWorkerThreadDelayed(Runnable runnable, long delayInMillis) {
        WorkerThreadHandlerLazyHolder.sWorkerThreadHandler.removeCallbacks(runnable);
        if (delayInMillis <= 0) {
            if (Looper.myLooper() == WorkerThreadHandlerLazyHolder.sWorkerThreadHandler.getLooper()) {
                runnable.run();
            } else {
                WorkerThreadHandlerLazyHolder.sWorkerThreadHandler.post(runnable);
            }
        } else {
            WorkerThreadHandlerLazyHolder.sWorkerThreadHandler.postDelayed(runnable, delayInMillis);
        }
    }

    /**
     * 主线程Handler静态内部类的静态对象
     */
    private static final class MainThreadHandlerLazyHolder {
        private static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder's static block starts the worker thread the first time this class is initialized,
     * so the thread exists only after a worker method is first called.
     */
    private static final class WorkerThreadHandlerLazyHolder {
        private static Handler sWorkerThreadHandler;

        static {
            HandlerThread handlerThread = new HandlerThread("TTS_WORKER_THREAD");
            handlerThread.start();
            sWorkerThreadHandler = new Handler(handlerThread.getLooper());
        }
    }
}
