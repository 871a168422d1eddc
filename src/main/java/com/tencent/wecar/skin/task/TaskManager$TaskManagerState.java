/*
 * Two signals telling a task manager to continue or to pause execution.
 */
package com.tencent.wecar.skin.task;

public enum TaskManager$TaskManagerState {

    /**
     * 任务执行继续
     */
    CONTINUE,

    /**
     * 任务执行暂停
     */
    PAUSE
}
