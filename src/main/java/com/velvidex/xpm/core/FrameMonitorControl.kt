/*
 * Receives per-frame durations from FpsMeter and fans each one out to frame-time listeners and the
 * monitor handler. It also sums them into one-second windows, whose frame count goes to frame-rate
 * listeners. The meter restarts when the first listener of either kind arrives and stops once both
 * lists are empty.
 */
package com.velvidex.xpm.core

import app.fps.FpsMeter
import callback.IntCallback
import callback.LongCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * 说明: 分发帧时间回调，并按秒统计帧数回调给帧率监听
 */
internal class FrameMonitorControl(private val frameTimeMonitor: LongCallback) :
    LongCallback {

    /**
     * Copy-on-write lists, so listeners can be added or removed from other threads while onResult
     * iterates.
     */
    private val frameRateListeners: MutableList<IntCallback> = CopyOnWriteArrayList()
    private val frameTimeListeners: MutableList<LongCallback> = CopyOnWriteArrayList()
    private val frameTimestamps = arrayListOf<Long>()

    private val frameMonitor = FpsMeter(this)


    private fun hasSingleListener(): Boolean =
        frameRateListeners.size + frameTimeListeners.size == 1

    private fun hasNoListeners(): Boolean = frameRateListeners.isEmpty() && frameTimeListeners.isEmpty()

    //一秒的时间戳数量就是当前的FPS
    override fun onResult(duration: Long) {
        frameTimeListeners.forEach { listener ->
            listener?.onResult(duration)
        }
        // Durations reach the handler only while some frame-time listener exists.
        if (frameTimeListeners.isNotEmpty()) {
            frameTimeMonitor.onResult(duration)
        }
        frameTimestamps.add(duration)
        // The recorded durations are summed; once they reach 1 s the frame count is sent as the
        // rate.
        if (frameTimestamps.sum() >= TimeUnit.SECONDS.toNanos(1)) {
            // At a steady 16,666,667 ns per frame, the 59th frame leaves the sum at 983,333,353.
            // The 60th brings it to 1,000,000,020, so 60 is reported.
            frameRateListeners.forEach { listener ->
                listener.onResult(frameTimestamps.size)
            }
            //清空时间戳记录
            frameTimestamps.clear()
        }

    }

    fun addFrameRateListener(listener: IntCallback) {
        if (!frameRateListeners.contains(listener)) {
            frameRateListeners.add(listener)
        }
        // The count covers both lists, so the meter restarts only when this is the first listener
        // overall. This check runs even when the listener was already present.
        if (hasSingleListener()) {
            frameMonitor.restart()
        }
    }

    fun addFrameTimeListener(listener: LongCallback) {
        if (!frameTimeListeners.contains(listener)) {
            frameTimeListeners.add(listener)
            if (hasSingleListener()) {
                frameMonitor.restart()
            }
        }
    }

    fun removeFrameRateListener(listener: IntCallback) {
        frameRateListeners.remove(listener)
        if (hasNoListeners()) {
            frameMonitor.stop()
        }
    }

    fun removeFrameTimeListener(listener: LongCallback) {
        frameTimeListeners.remove(listener)
        if (hasNoListeners()) {
            frameMonitor.stop()
        }
    }

}
