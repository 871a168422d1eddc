package com.tencent.wecar.skin.task;

/**
 * 任务执行线程类型
 */
public enum Task$RunningStatus {
    /**
     * Tasks with this value run off the main thread.
     */
    WORK_THREAD, // 工作线程
    UI_THREAD // UI线程
}
