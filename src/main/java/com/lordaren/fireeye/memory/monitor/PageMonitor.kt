/*
 * Page monitor that MonitorModule starts and stops directly instead of binding it to the timer
 * thread. It reports MemoryType.PAGE with analysis type 3.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType

class PageMonitor constructor(
    private val data: MemoryStatus,
    private val mListener: IInnerMonitorResult
) : IMonitor {

    companion object {
        fun analysisType(): Int = 3
    }

    fun start() {
    }

    fun stop() {
    }

    override fun type(): MemoryType = MemoryType.PAGE

    override fun analysisType(): Int = Companion.analysisType()
}
