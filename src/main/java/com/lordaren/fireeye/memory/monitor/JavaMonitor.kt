/*
 * Samples the Java heap's total and free bytes from Runtime into the shared MemoryStatus. It flags
 * DANGEROUS when used heap is too large a share of dalvikMax, or grew too much since the last
 * sample. check clones the status first so the previous reading survives the overwrite.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.common.clone

class JavaMonitor(private val data: MemoryStatus) : AbstractTimerMonitor() {

    companion object {
        fun analysisType(): Int = 3
    }

    private fun isDangerous(pre: MemoryStatus, cur: MemoryStatus): Boolean {
        // dalvikMax is not set by this monitor; while it or the new total is not positive the
        // answer is always false.
        return if (cur.dalvikMax > 0 && cur.dalvikSize > 0) {
            // Integer percent of used heap over the max: total 200, free 50 and max 256 give 15000
            // / 256 = 58.
            val percent = ((cur.dalvikSize - cur.dalvikFree) * 100) / cur.dalvikMax
            if (percent > MemoryManager.config.dalvikThreshold) {
                true
            } else if (pre.dalvikSize <= 0) {
                false
            } else {
                (MemoryManager.config.dalvikIncrement > 0
                        && (cur.dalvikSize - cur.dalvikFree) - (pre.dalvikSize - pre.dalvikFree) > MemoryManager.config.dalvikIncrement)
            }
        } else {
            false
        }
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val old = data.clone()
        data.dalvikSize = Runtime.getRuntime().totalMemory()
        data.dalvikFree = Runtime.getRuntime().freeMemory()
        cb(if (isDangerous(old, data)) MemoryLevel.DANGEROUS else MemoryLevel.NORMAL)
    }

    override fun type(): MemoryType = MemoryType.DALVIK

    override fun analysisType(): Int = Companion.analysisType()

    override fun interval(): Long = MemoryManager.config.dalvikInterval
}
