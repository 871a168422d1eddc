/*
 * Lazily created process-wide singleton that owns the shared threads: a logic looper thread, a
 * lowest-priority init looper thread, an urgent-audio TTS looper thread, a Geo SDK looper thread
 * that swallows errors, and the thread pool used by TNAsyncTask. Each getter creates its thread or
 * pool on first use, with double-checked locking on the class object. detory() quits every thread,
 * shuts down the pool and clears the singleton, so the next getInstance() builds a new manager.
 * Handlers and tasks created earlier keep the loopers and pool they already obtained.
 */
package com.tencent.taes.util.task;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

    private final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Sizes follow the CPU count; e.g. 4 processors give a core size of 5 and a maximum of 9.
     */
    private final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final int KEEP_ALIVE = 1;

    /**
     * The pool grows past its core size only when these 128 slots are full. With
     * DiscardOldestPolicy, once the queue is full and all maximum threads are busy, the oldest
     * queued task is dropped and never runs, so its callbacks never fire.
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    private final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Numbering starts at 1 for each manager instance.
            return new Thread(r, "TNAsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    private volatile HandlerThread mLogicHandlerThread;
    private volatile HandlerThread mInitThread;
    private volatile HandlerThread mTTSHandlerThread;
    private volatile GeoSdkThread mGeoSDKHandlerThread;
    private volatile ThreadPoolExecutor mExecutor;

    /**
     * volatile is required for the double-checked locking in getInstance() to publish a fully
     * built manager.
     */
    private static volatile TaskManager sInstance;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The whole teardown holds the class lock, the same lock the getters use, so it cannot
     * interleave with thread creation.
     */
    public void detory() {
        if (sInstance != null) {
            synchronized (TaskManager.class) {
                if (sInstance != null) {
                    if (mLogicHandlerThread != null) {
                        mLogicHandlerThread.quit();
                        mLogicHandlerThread = null;
                    }

                    if (mInitThread != null) {
                        mInitThread.quit();
                        mInitThread = null;
                    }

                    if (mTTSHandlerThread != null) {
                        mTTSHandlerThread.quit();
                        mTTSHandlerThread = null;
                    }
                    if (mGeoSDKHandlerThread != null) {
                        mGeoSDKHandlerThread.quit();
                        mGeoSDKHandlerThread = null;
                    }

                    if (mExecutor != null) {
                        // shutdown() lets queued work finish but accepts no new tasks.
                        mExecutor.shutdown();
                        mExecutor = null;
                    }
                    sInstance = null;
                }
            }
        }
    }


    public Looper getTTSLooper() {
        if (mTTSHandlerThread == null) {
            synchronized (TaskManager.class) {
                if (mTTSHandlerThread == null) {
                    mTTSHandlerThread = new HandlerThread("TTS Play thread", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    mTTSHandlerThread.start();
                }
            }
        }
        // HandlerThread.getLooper() waits until the looper is prepared.
        return mTTSHandlerThread.getLooper();
    }

    public Looper getGeoSdkLooper() {
        // getLooper() returns null once the thread is no longer alive, so a Geo thread that has
        // ended is replaced by a new one here.
        if (mGeoSDKHandlerThread == null || mGeoSDKHandlerThread.getLooper() == null) {
            synchronized (TaskManager.class) {
                if (mGeoSDKHandlerThread == null || mGeoSDKHandlerThread.getLooper() == null) {
                    mGeoSDKHandlerThread = new GeoSdkThread("Geo SDK thread");
                    mGeoSDKHandlerThread.start();
                }
            }
        }
        return mGeoSDKHandlerThread.getLooper();
    }
    public Looper getLogicLooper() {
        if (mLogicHandlerThread == null) {
            synchronized (TaskManager.class) {
                if (mLogicHandlerThread == null) {
                    mLogicHandlerThread = new HandlerThread("logicHandler thread");
                    mLogicHandlerThread.start();
                }
            }
        }
        return mLogicHandlerThread.getLooper();
    }

    public Executor getLogicExecutor() {
        if (mExecutor == null) {
            synchronized (TaskManager.class) {
                if (mExecutor == null) {
                    // Threads above the core size are kept for 1 second of idleness.
                    mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return mExecutor;
    }
    public Looper getInitLooper() {
        if (mInitThread == null) {
            synchronized (TaskManager.class) {
                if (mInitThread == null) {
                    // An AtomicBoolean makes the flag set on the new thread visible to the
                    // spinning caller.
                    final AtomicBoolean inited =  new AtomicBoolean(false);
                    mInitThread = new HandlerThread("Init thread") {
                        @Override
                        protected void onLooperPrepared() {
                            inited.compareAndSet(false, true);
                        }
                    };
                    // This is the Java-level thread priority, set before start. The Linux-level
                    // priority is applied after the looper is ready.
                    mInitThread.setPriority(1);
                    mInitThread.start();
                    // spin until the looper is prepared so the thread id is valid
                    while (!inited.get()) {
                        ;
                    }
                    Process.setThreadPriority(mInitThread.getThreadId(), Process.THREAD_PRIORITY_LOWEST);
                }
            }
        }
        return mInitThread.getLooper();
    }
    /**
     * Catches any Throwable from the looper loop, so a failing Geo message ends this thread
     * instead of reaching the default handler. getGeoSdkLooper() then starts a new thread.
     */
    static class GeoSdkThread extends HandlerThread {
        public GeoSdkThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e){
                 ;
            }
        }
    }
}
