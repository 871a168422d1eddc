package com.lordaren.fireeye.memory.collect

/**
 * Receives each memory level sample the collector takes.
 */
interface IMemoryInfoListener {
    fun onMemory(uin: Long, info: MemoryLevelInfo)
}
