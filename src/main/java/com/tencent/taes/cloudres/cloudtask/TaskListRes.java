/*
 * Holds one task-list reply: an error code, an error message and the tasks, with the
 * reference-typed getters substituting defaults for null.
 */
package com.tencent.taes.cloudres.cloudtask;

import java.util.ArrayList;
import java.util.List;

public class TaskListRes {

    private int errCode;
    private String errMsg; //错误描述
    private List<Task> taskList; //下发的任务列表

    public TaskListRes(int errCode, String errMsg, List<Task> taskList) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.taskList = taskList;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg == null ? "" : errMsg;
    }

    /**
     * A null list yields a new empty ArrayList on each call, so items added to that returned list
     * are not kept; a non-null list is returned as the same shared reference.
     */
    public List<Task> getTaskList() {
        return taskList == null ? new ArrayList<>() : taskList;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }
}
