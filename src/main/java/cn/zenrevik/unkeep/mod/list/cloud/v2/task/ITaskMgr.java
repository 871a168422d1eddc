/*
 * Declares task submission, an idle check, init and release, and a reload that only runs while
 * idle.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

public interface ITaskMgr {

    public boolean isIdle();

    public boolean addTask(TaskBean task);

    public void init();

    public void release();

    public void reloadIfIdle();

}
