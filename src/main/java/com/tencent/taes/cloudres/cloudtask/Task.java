/*
 * Pairs a task id and raw task JSON text with its CmdInfo command pair, and its getters replace
 * null with empty values.
 */
package com.tencent.taes.cloudres.cloudtask;

// 任务对象
public class Task {

    private String taskId;
    private String taskJson;
    private CmdInfo cmdInfo;

    public Task() {
    }

    public CmdInfo getCmdInfo() {
        // When unset, returns a fresh CmdInfo on each call, so setting fields on that object
        // changes nothing stored in this task.
        return cmdInfo == null ? new CmdInfo() : cmdInfo;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public String getTaskJson() {
        return taskJson == null ? "" : taskJson;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskJson(String taskJson) {
        this.taskJson = taskJson;
    }
}
