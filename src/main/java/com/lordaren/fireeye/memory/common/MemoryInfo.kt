package com.lordaren.fireeye.memory.common

/**
 * Memory of a process by kind, in KB, as the native memory library fills it in.
 */
class MemoryInfo {
    @JvmField
    var javaHeap = 0

    @JvmField
    var nativeHeap = 0

    @JvmField
    var code = 0

    @JvmField
    var stack = 0

    @JvmField
    var graphics = 0

    @JvmField
    var privateOther = 0

    @JvmField
    var system = 0

    @JvmField
    var totalPss = 0

    @JvmField
    var totalSwap = 0

    override fun toString(): String {
        return "javaHeap:$javaHeap, nativeHeap:$nativeHeap, code:$code, stack:$stack, " +
                "graphics:$graphics, privateOther:$privateOther, system:$system, " +
                "totalPss:$totalPss, totalSwap:$totalSwap"
    }
}
