/*
 * Runs a lazily started background HandlerThread with a Handler for delayed, cancellable work,
 * plus a main-looper Handler for delayed UI work.
 */
package com.lordaren.fireeye.memory.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock

/**
 * The thread is started on first access, so its looper exists before any Handler is built on it.
 */
private val sMonitorThread by lazy {
    HandlerThread("MonitorThread").also {
        it.start()
    }
}

private val sThreadHandler by lazy {
    Handler(sMonitorThread.looper)
}

private val sUiThreadHandler = Handler(Looper.getMainLooper())

fun getMonitorThread(): HandlerThread {
    return sMonitorThread
}

fun postDelay(action: () -> Unit, delay: Long) {
    // 以 action 作为 token 投递，removePost 才能按 action 移除
    sThreadHandler.postAtTime({
        action.invoke()
    }, action, SystemClock.uptimeMillis() + delay)
}

/**
 * This removes only what postDelay queued with this same lambda instance as its token.
 */
fun removePost(action: () -> Unit) {
    sThreadHandler.removeCallbacksAndMessages(action)
}

fun runOnUiThreadDelay(action: () -> Unit, delay: Long) {
    sUiThreadHandler.postDelayed({
        action.invoke()
    }, delay)
}
