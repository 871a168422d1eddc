/*
 * Danger callback taking the monitor and its MemoryLevel, without a MemoryStatus.
 */
package com.lordaren.fireeye.memory.monitor;

import com.lordaren.fireeye.memory.common.MemoryLevel;

public interface IInnerMonitorResult {
    void onDangerous(IMonitor monitor, MemoryLevel level);
}
