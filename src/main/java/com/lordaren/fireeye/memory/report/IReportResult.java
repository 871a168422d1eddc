/*
 * Single-method callback receiving whether a log upload succeeded.
 */
package com.lordaren.fireeye.memory.report;

/**
 * 日志上报回调
 */
public interface IReportResult {
    void onResult(boolean isSuccess);
}
