/*
 * Monitor contract exposing its MemoryType and an int analysis type.
 */
package com.lordaren.fireeye.memory.monitor;

import com.lordaren.fireeye.memory.common.MemoryType;

/**
 * 监控模块抽象接口
 */
public interface IMonitor {
    MemoryType type();

    int analysisType();
}
