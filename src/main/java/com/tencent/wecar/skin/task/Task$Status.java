package com.tencent.wecar.skin.task;

/**
 * 任务的状态
 */
public enum Task$Status {
    /**
     * 还没开始执行
     */
    PENDING,
    /**
     * 正在执行
     */
    RUNNING,
    /**
     * 执行完成
     */
    FINISHED,
}
