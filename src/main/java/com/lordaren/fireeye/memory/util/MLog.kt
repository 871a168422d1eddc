package com.lordaren.fireeye.memory.util

import android.util.Log

/**
 * Log of the memory module: goes to the proxy the plugin set (FireEye's log), else to logcat.
 */
class MLog {
    companion object {
        @Volatile
        private var proxy: LogProxy? = null

        fun setProxy(logProxy: LogProxy?) {
            proxy = logProxy
        }

        fun i(tag: String, msg: String) {
            proxy?.i(tag, msg) ?: Log.i(tag, msg)
        }

        fun d(tag: String, msg: String) {
            proxy?.d(tag, msg) ?: Log.d(tag, msg)
        }

        fun e(tag: String, msg: String, throwable: Throwable? = null) {
            val text = if (throwable == null) msg else "$msg\n${Log.getStackTraceString(throwable)}"
            proxy?.e(tag, text) ?: Log.e(tag, text)
        }
    }
}
