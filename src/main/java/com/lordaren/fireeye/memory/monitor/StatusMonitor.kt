/*
 * Gathers PSS, Java heap, native heap, fd, thread and VmSize figures into one reused MemoryStatus
 * and hands it to the callback with the time the sampling took. start stores the callback and arms
 * a delayed message on the monitor thread's handler. Each handled message samples and then
 * re-arms, so sampling repeats until stop clears the callback.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Debug
import android.os.Handler
import android.os.Message
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.MemoryUtil
import com.lordaren.fireeye.memory.util.getMonitorThread
import com.lordaren.fireeye.memory.util.postDelay

class StatusMonitor {

    companion object {
        private const val TAG = "StatusMonitor"

        private const val MSG_DETECT = 0x7E
    }

    var mCallback: ((MemoryStatus, Long) -> Unit)? = null

    /**
     * Created on first use. A message that arrives after stop finds no callback and neither
     * samples nor re-arms, which ends the cycle.
     */
    private val mHandler by lazy {
        object : Handler(getMonitorThread().looper) {
            override fun handleMessage(msg: Message) {
                val thiz = this@StatusMonitor
                if (thiz.mCallback == null) return

                thiz.detect()
                thiz.detectDelay()
            }
        }
    }

    private val mStatus: MemoryStatus by lazy {
        MemoryStatus()
    }

    private var mInterval    = 1 * 60 * 1000L

    fun start(interval: Long, callback: (MemoryStatus, Long) -> Unit) {
        MLog.i(TAG, "start $interval")

        // An interval of 1000 ms or less is ignored, and the previous interval (one minute by
        // default) is kept.
        if (interval > 1000L) {
            mInterval = interval
        }

        mCallback = callback

        detectDelay()
    }

    fun stop() {
        MLog.i(TAG, "stop")

        mCallback = null
    }

    fun onKeyPoint() {
        if (mCallback == null) return

        // Re-arming first restarts the periodic timer, so the next regular sample comes a full
        // interval after this one.
        postDelay({
            detectDelay()
            detect()
        }, 1000)
    }

    internal fun detect() {
        val startTime = System.currentTimeMillis()

        mStatus.totalPss = Debug.getPss()

        var temp = Runtime.getRuntime().totalMemory()
        // A non-positive reading leaves the prior value in place.
        mStatus.dalvikSize = if (temp <= 0) mStatus.dalvikSize else temp

        temp = Runtime.getRuntime().freeMemory()
        mStatus.dalvikFree = if (temp <= 0) mStatus.dalvikFree else temp

        if (MemoryManager.config.enableFdAnalysis) {
            mStatus.fdSize = MemoryUtil.getFileSize()
        }

        //native heap
        mStatus.nativeSize = Debug.getNativeHeapSize()
        mStatus.nativeAlloc = Debug.getNativeHeapAllocatedSize()
        mStatus.nativeFree = Debug.getNativeHeapFreeSize()

        mStatus.threadCount = MemoryUtil.getPidStatus("Threads")
        mStatus.vmSize = MemoryUtil.getPidStatus("VmSize")

        val usingTime = System.currentTimeMillis() - startTime
        mCallback?.invoke(mStatus, usingTime)
    }

    internal fun detectDelay() {
        if (mCallback == null) return

        // Removing any pending message keeps at most one sample scheduled, even when start or
        // onKeyPoint re-arms early.
        mHandler.removeMessages(MSG_DETECT)
        mHandler.sendEmptyMessageDelayed(MSG_DETECT, mInterval)
    }

}
