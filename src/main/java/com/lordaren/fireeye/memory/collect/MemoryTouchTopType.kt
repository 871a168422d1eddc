package com.lordaren.fireeye.memory.collect

/**
 * Which memory reached its top: the Java heap or the 32-bit address space.
 */
enum class MemoryTouchTopType {
    DALVIK,
    VSS
}
