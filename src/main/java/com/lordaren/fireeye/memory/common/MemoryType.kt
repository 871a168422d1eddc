package com.lordaren.fireeye.memory.common

/**
 * What a monitor watches, or what triggered an analysis.
 */
enum class MemoryType {
    NONE,
    DALVIK,
    NATIVE,
    FD,
    THREAD_COUNT,
    VIRTUAL_MEMORY,
    PSS,
    PAGE,
    OOM
}
