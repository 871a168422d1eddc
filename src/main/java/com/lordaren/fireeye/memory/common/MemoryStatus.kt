/*
 * Holds one snapshot of process memory, file-descriptor and thread figures as mutable fields that
 * callers fill in, and toString prints them all on one line for logging.
 */
package com.lordaren.fireeye.memory.common

import com.lordaren.fireeye.memory.util.MemoryUtil

class MemoryStatus {
        var fdSize = 0
        /**
         * Computed on first read only and then cached for the object's lifetime.
         */
        val fdLimit: Int by lazy {
            MemoryUtil.fileLimits
        }
        var dalvikSize: Long = 0
        var dalvikFree: Long = 0
        val dalvikMax: Long by lazy {
            Runtime.getRuntime().maxMemory()
        }
        var nativeSize: Long = 0
        var nativeAlloc: Long = 0
        var nativeFree: Long = 0
        var threadCount = 0
        var vmSize = 0
        var totalPss: Long = 0

        override fun toString(): String {
            return "fd: size $fdSize limit $fdLimit, dalvik: size $dalvikSize free $dalvikFree max $dalvikMax, native: size $nativeSize alloc $nativeAlloc free $nativeFree, thread: count $threadCount, vm: size $vmSize, pss $totalPss"
        }
    }
