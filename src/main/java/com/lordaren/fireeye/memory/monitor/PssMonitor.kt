/*
 * Samples the process PSS each time the inherited timer runs check and reports DANGEROUS or
 * NORMAL. The reading is written into the shared MemoryStatus, so the value already stored there
 * becomes the baseline for the next growth test.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Debug
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType

class PssMonitor(private val data: MemoryStatus) :
    AbstractTimerMonitor() {
    companion object {
        fun analysisType() = 3
    }

    /**
     * Dangerous when current exceeds pssThreshold/1024, or when pssIncrement is positive and the
     * rise since prev exceeds pssIncrement/1024; for example, a threshold of 524288 gives a limit
     * of 512.
     */
    private fun isDangerous(prev: Long, current: Long): Boolean {
        return if (current > (MemoryManager.config.pssThreshold / 1024)) {
            true
        } else {
            MemoryManager.config.pssIncrement > 0 &&
                    current - prev > (MemoryManager.config.pssIncrement / 1024)
        }
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val oldPss = data.totalPss
        data.totalPss = Debug.getPss()
        cb(
            if (isDangerous(oldPss, data.totalPss)) {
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
        return MemoryManager.config.pssInterval
    }

    override fun type(): MemoryType {
        return MemoryType.PSS
    }
}
