/*
 * Accepts ITimerMonitor instances through addMonitor for timed checking.
 */
package com.lordaren.fireeye.memory.monitor;

public interface ITimerTrigger {
    void addMonitor(ITimerMonitor m);
}
