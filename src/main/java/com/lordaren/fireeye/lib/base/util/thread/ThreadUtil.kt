/*
 * Chooses where work runs: runOnUIThread executes immediately when already on the main looper and
 * otherwise posts to a lazily built main-thread Handler, while runInThread sends tasks to a
 * background executor.
 */
package com.lordaren.fireeye.lib.base.util.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtil {

    /**
     * Read on every runInThread call, so setting it redirects later tasks; while it is null, a
     * lazily created cached thread pool is used.
     */
    var executorServiceDelegate: ExecutorService? = null

    fun runOnUIThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
            return
        }
        handler.post(runnable)
    }

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val defaultExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()


    fun runInThread(runnable: () -> Unit) {
        (executorServiceDelegate ?: defaultExecutorService).execute {
            runnable.invoke()
        }
    }
}
