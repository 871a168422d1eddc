/*
 * Timed monitor that every 10 seconds logs the shared MemoryStatus and passes it to
 * MemoryEvent.onMonitorStatus, giving a periodic view of what the other monitors wrote.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.common.MemoryEvent
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MLog

class PrintMonitor(private val data: MemoryStatus) : AbstractTimerMonitor() {

    companion object {
        private const val TAG = "PrintMonitor"
    }
    override fun check(cb: (MemoryLevel) -> Unit) {
        MLog.i(TAG, data.toString())
        MemoryEvent.onMonitorStatus(data)
        // It always reports NORMAL, so MonitorThread never raises an alert for this entry.
        cb(MemoryLevel.NORMAL)
    }

    override fun type(): MemoryType = MemoryType.NONE

    override fun analysisType(): Int = 0

    override fun interval(): Long = 10000
}
