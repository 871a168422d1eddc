/*
 * Samples the process's file-descriptor count into the shared MemoryStatus on each timer tick and
 * reports DANGEROUS when the count exceeds a configured ceiling or jumps too far since the
 * previous sample. check snapshots the status before overwriting fdSize, so isDangerous can
 * compare the old and new readings.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.common.clone
import com.lordaren.fireeye.memory.util.MemoryUtil

class FdMonitor(private val data: MemoryStatus): AbstractTimerMonitor() {

    companion object {
        fun analysisType(): Int = 4
    }

    private fun isDangerous(pre: MemoryStatus, cur: MemoryStatus): Boolean {
        // data is the same object as cur here, so the ceiling is tested against the new size. The
        // jump test is off when fdIncrement is 0 or less; with increment 50, going from 200 to 260
        // fires.
        return data.fdSize > MemoryManager.config.fdThreshold || (MemoryManager.config.fdIncrement > 0 && cur.fdSize - pre.fdSize > MemoryManager.config.fdIncrement)
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val old = data.clone()
        data.fdSize = MemoryUtil.getFileSize()
        cb(if (isDangerous(old, data)) MemoryLevel.DANGEROUS else MemoryLevel.NORMAL)
    }

    override fun type(): MemoryType = MemoryType.FD

    override fun analysisType(): Int = Companion.analysisType()

    override fun interval(): Long = MemoryManager.config.fdInterval
}
