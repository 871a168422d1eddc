/*
 * Lazily starts and caches two process-wide HandlerThreads and hands out their loopers: a default
 * one, also wrapped in a Handler, and a reporter one. Each getter uses double-checked locking on
 * the class object over volatile fields, so each thread is started at most once and later calls
 * skip the lock. getDefaultHandler goes through getDefaultThreadLooper, so either call may come
 * first.
 */
package com.lordaren.fireeye.lib.base.util.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class ThreadManager {

    companion object {

        @Volatile
        private var DEFAULT_HANDLER: Handler? = null

        @Volatile
        private var DEFAULT_HANDLER_THREAD: HandlerThread? = null

        @Volatile
        private var STACK_LOOPER: Looper? = null

        @Volatile
        private var REPORTER_LOOPER: Looper? = null

        @JvmStatic
        fun getDefaultHandler(): Handler? {
            if (DEFAULT_HANDLER == null) {
                getDefaultThreadLooper()
            }
            return DEFAULT_HANDLER
        }

        @JvmStatic
        fun getDefaultThreadLooper(): Looper {
            if (STACK_LOOPER == null) {
                synchronized(ThreadManager::class.java) {
                    if (STACK_LOOPER == null) {
                        DEFAULT_HANDLER_THREAD =
                            HandlerThread("RMonitor_Default_thread").apply {
                                start()
                            }
                        // Reading looper waits until the new thread has prepared its Looper, so
                        // both it and the Handler built from it are ready here.
                        STACK_LOOPER = DEFAULT_HANDLER_THREAD!!.looper
                        DEFAULT_HANDLER = Handler(STACK_LOOPER!!)
                    }
                }
            }
            return STACK_LOOPER!!
        }

        @JvmStatic
        fun getReporterThreadLooper(): Looper {
            if (REPORTER_LOOPER == null) {
                synchronized(ThreadManager::class.java) {
                    if (REPORTER_LOOPER == null) {
                        REPORTER_LOOPER = HandlerThread("RMonitor_Reporter").apply {
                            start()
                        }.looper
                    }
                }
            }
            return REPORTER_LOOPER!!
        }

    }
}
