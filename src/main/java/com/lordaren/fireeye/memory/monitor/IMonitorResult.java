/*
 * Danger callback passing the monitor together with a MemoryLevel and a MemoryStatus.
 */
package com.lordaren.fireeye.memory.monitor;

import com.lordaren.fireeye.memory.common.MemoryLevel;
import com.lordaren.fireeye.memory.common.MemoryStatus;

/**
 * 监控模块结果回调
 */
public interface IMonitorResult {
    void onDangerous(IMonitor monitor, MemoryLevel level, MemoryStatus status);
}
