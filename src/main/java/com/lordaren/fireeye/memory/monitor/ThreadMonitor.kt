/*
 * Samples the process thread count (the "Threads" status field) on each timer check and reports
 * DANGEROUS or NORMAL. The count is stored in the shared MemoryStatus, and the value it replaces
 * is the baseline for the growth test.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MemoryUtil

class ThreadMonitor(private val data: MemoryStatus) :
    AbstractTimerMonitor() {
    companion object {
        fun analysisType() = 8
    }

    /**
     * Dangerous above threadThreshold, or when threadIncrement is positive and the count rose by
     * more than it. For example, with an increment of 20 and prev 100, a current of 121 is
     * dangerous and 120 is not.
     */
    private fun isDangerous(prev: Int, current: Int): Boolean {
        return if (current > MemoryManager.config.threadThreshold) {
            true
        } else {
            MemoryManager.config.threadIncrement > 0 &&
                    current - prev > MemoryManager.config.threadIncrement
        }
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val oldThreadCount = data.threadCount
        data.threadCount = MemoryUtil.getPidStatus("Threads")
        cb(
            if (isDangerous(oldThreadCount, data.threadCount)) {
                MemoryLevel.DANGEROUS
            } else {
                MemoryLevel.NORMAL
            }
        )
    }

    override fun analysisType(): Int {
        return Companion.analysisType()
    }

    override fun interval(): Long {
        return MemoryManager.config.threadInterval
    }

    override fun type(): MemoryType {
        return MemoryType.THREAD_COUNT
    }
}
