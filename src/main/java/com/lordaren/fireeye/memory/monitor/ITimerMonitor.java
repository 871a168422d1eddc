/*
 * Timed monitor: check hands a MemoryLevel to a Kotlin callback, and interval returns its period
 * as a long.
 */
package com.lordaren.fireeye.memory.monitor;

import com.lordaren.fireeye.memory.common.MemoryLevel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * 时间监控模块抽象接口
 */
public interface ITimerMonitor extends IMonitor {
    void check(Function1<? super MemoryLevel, Unit> listener);

    long interval();
}
