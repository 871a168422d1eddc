/*
 * Samples the process VmSize status field on each timer check and stores it in the shared
 * MemoryStatus. It reports DANGEROUS or NORMAL by comparing the new value with the one it
 * replaced.
 */
package com.lordaren.fireeye.memory.monitor

import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.util.MemoryUtil

class VmSizeMonitor(private val data: MemoryStatus) :
    AbstractTimerMonitor() {
    companion object {
        fun analysisType() = 19
    }

    private fun isDangerous(prev: Int, current: Int): Boolean {
        // The absolute limit vmThreshold/1024 applies only when is64Bit is exactly false, so a
        // null flag also skips it. The growth rule uses vmIncrement undivided: with an increment
        // of 100 and prev 2000, a current of 2101 is dangerous.
        return if (Global.comInfo.is64Bit == false && current > MemoryManager.config.vmThreshold / 1024) {
            true
        } else {
            MemoryManager.config.vmIncrement > 0 &&
                    current - prev > MemoryManager.config.vmIncrement
        }
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val oldVmSize = data.vmSize
        data.vmSize = MemoryUtil.getPidStatus("VmSize")
        cb(
            if (isDangerous(oldVmSize, data.vmSize)) {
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
        return MemoryManager.config.vmInterval
    }

    override fun type(): MemoryType {
        return MemoryType.VIRTUAL_MEMORY
    }
}
