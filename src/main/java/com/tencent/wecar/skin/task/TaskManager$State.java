package com.tencent.wecar.skin.task;

/**
 * 任务管理器，当前的运行状态
 */
public enum TaskManager$State {

    /**
     * 新创建状态
     */
    NEW,

    /**
     * 运行状态
     */
    RUNNING,

    /**
     * 暂停状态，和异常一样
     */
    PAUSED,

    /**
     * 任务执行完成状态
     */
    FINISHED,

    /**
     * 启动暂停状态，在 PAUSED 状态才生效 {@link #PAUSED}
     */
    READY;
}
