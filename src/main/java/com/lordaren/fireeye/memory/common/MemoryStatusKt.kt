/*
 * Copies the mutable counters of a MemoryStatus into a new instance, so later writes to the source
 * leave the copy unchanged.
 */
@file:JvmName("MemoryStatusKt")

package com.lordaren.fireeye.memory.common

fun MemoryStatus.clone(): MemoryStatus {
    val memoryStatus = MemoryStatus()
    // fdLimit and dalvikMax are not copied; the copy computes its own lazily on first read.
    memoryStatus.fdSize = fdSize
    memoryStatus.dalvikSize = dalvikSize
    memoryStatus.dalvikFree = dalvikFree
    memoryStatus.nativeSize = nativeSize
    memoryStatus.nativeAlloc = nativeAlloc
    memoryStatus.nativeFree = nativeFree
    memoryStatus.threadCount = threadCount
    memoryStatus.vmSize = vmSize
    memoryStatus.totalPss = totalPss

    return memoryStatus
}
