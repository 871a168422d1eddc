/*
 * Carries a cruise-monitoring task type, set through the only constructor or the public field.
 * Equality is by identity.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/**
 * 巡航监控事件类
 */
public class WeCarMapMonitorEvent extends WeCarBaseBean {
    /**
     * 任务类型(0-开始，1-停止)
     */
    public int taskType;

    public WeCarMapMonitorEvent(int taskType) {
        this.taskType = taskType;
    }

}
