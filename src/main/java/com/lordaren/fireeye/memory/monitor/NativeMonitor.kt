/*
 * Reads the native heap's size, allocated and free bytes from android.os.Debug into the shared
 * MemoryStatus. It flags DANGEROUS when allocated bytes are too large a share of dalvikMax, or
 * rose too much since the last sample. The status is cloned before the reads so the previous
 * allocation is kept for comparison.
 */
package com.lordaren.fireeye.memory.monitor

import android.os.Debug
import com.lordaren.fireeye.memory.MemoryManager
import com.lordaren.fireeye.memory.common.MemoryLevel
import com.lordaren.fireeye.memory.common.MemoryStatus
import com.lordaren.fireeye.memory.common.MemoryType
import com.lordaren.fireeye.memory.common.clone

class NativeMonitor(private val data: MemoryStatus): AbstractTimerMonitor() {

    companion object {
        fun analysisType(): Int = 3
    }

    private fun isDangerous(pre: MemoryStatus, cur: MemoryStatus): Boolean {
        // Without a positive dalvikMax and a positive allocation, the answer is always false.
        return if (cur.dalvikMax > 0 && cur.nativeAlloc > 0) {
            // The percent is taken against dalvikMax, not the native heap size: 300 allocated with
            // a max of 1000 gives 30. The growth test needs a positive earlier allocation and a
            // positive nativeIncrement.
            if ((cur.nativeAlloc * 100) / cur.dalvikMax > MemoryManager.config.nativeThreshold) {
                true
            } else {
                (MemoryManager.config.nativeIncrement > 0
                        && pre.nativeAlloc > 0
                        && cur.nativeAlloc - pre.nativeAlloc > MemoryManager.config.nativeIncrement)
            }
        } else {
            false
        }
    }

    override fun check(cb: (MemoryLevel) -> Unit) {
        val old = data.clone()
        data.nativeSize = Debug.getNativeHeapSize()
        data.nativeAlloc = Debug.getNativeHeapAllocatedSize()
        data.nativeFree = Debug.getNativeHeapFreeSize()
        cb(if (isDangerous(old, data)) MemoryLevel.DANGEROUS else MemoryLevel.NORMAL)
    }

    override fun type(): MemoryType = MemoryType.NATIVE

    override fun analysisType(): Int = Companion.analysisType()


    override fun interval(): Long = MemoryManager.config.nativeInterval
}
