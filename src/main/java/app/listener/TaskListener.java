package app.listener;

import xpm.FrameReport;

/**
 * 任务事件监听接口
 */

public interface TaskListener {

    /**
     * 事件通知
     *
     * @param report 事件消息
     */
    public void deliver(FrameReport report);
}
