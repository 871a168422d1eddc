package com.lordaren.fireeye.memory.common

/**
 * Result of a monitor check; the order counts: a rise in level is reported as dangerous.
 */
enum class MemoryLevel {
    NORMAL,
    DANGEROUS
}
