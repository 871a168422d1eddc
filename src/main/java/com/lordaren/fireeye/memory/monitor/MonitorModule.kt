/*
 * Wires the memory monitors to one shared MemoryStatus and one MonitorThread, and turns their
 * alerts into events and listener calls. start binds the timed monitors once, then starts the
 * thread and the page monitor; each monitor writes its readings into the same status object.
 * Alerts from the thread reach the inner listener, which reposts them through postDelay.
 * onDetectResult then logs, fires MemoryEvent.onDangerous and calls mListener with the shared
 * status.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.util.MLog
import com.lordaren.fireeye.memory.util.postDelay

class MonitorModule constructor(private val mListener: IMonitorResult) {

    companion object {
        private const val TAG = "MonitorModule"
    }

    private val mMemoryStatus = MemoryStatus()

    private val mPageMonitor: PageMonitor by lazy {
        PageMonitor(mMemoryStatus, mInnerMonitorListener)
    }

    private val mThread: MonitorThread by lazy {
        MonitorThread(mInnerMonitorListener)
    }

    /**
     * Declared after the lazy properties that capture it; those are built only on first use in
     * start or stop, and by then this field is already set.
     */
    private val mInnerMonitorListener = object : IInnerMonitorResult {
        override fun onDangerous(monitor: IMonitor, level: MemoryLevel) {
            // Runs onDetectResult through postDelay with zero delay instead of inside the
            // monitor's check callback.
            postDelay({
                onDetectResult(monitor, level)
            }, 0L)
        }
    }

    private var mInit = false

    private fun initMonitors() {
        // Keeps a repeated start from binding a second set of monitors; the thread would also drop
        // duplicate types.
        if (mInit) {
            return
        }
        mInit = true

        if (MemoryManager.config.enableDalvikAnalysis) {
            JavaMonitor(mMemoryStatus).bindTrigger(mThread)
        }
        NativeMonitor(mMemoryStatus).bindTrigger(mThread)
        if (MemoryManager.config.enableFdAnalysis) {
            FdMonitor(mMemoryStatus).bindTrigger(mThread)
        }
        ThreadMonitor(mMemoryStatus).bindTrigger(mThread)
        VmSizeMonitor(mMemoryStatus).bindTrigger(mThread)
        PssMonitor(mMemoryStatus).bindTrigger(mThread)

        PrintMonitor(mMemoryStatus).bindTrigger(mThread)
    }

    private fun onDetectResult(monitor: IMonitor, level: MemoryLevel) {
        MLog.i(TAG, "onDetectResult type ${monitor.type()}, analysis ${monitor.analysisType()}, level $level, status $mMemoryStatus")
        MemoryEvent.onDangerous(monitor.type(), monitor.analysisType())
        mListener.onDangerous(monitor, level, mMemoryStatus)
    }

    fun start() {
        // Monitors must be bound before the thread starts: with none registered, nextTime returns
        // -1 and no detect message is ever scheduled.
        initMonitors()
        mThread.start()
        mPageMonitor.start()
    }

    fun stop() {
        mThread.stop()
        mPageMonitor.stop()
    }

    fun getStatus(): MemoryStatus = mMemoryStatus
}
