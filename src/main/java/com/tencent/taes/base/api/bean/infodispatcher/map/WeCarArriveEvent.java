/*
 * Holds the arrival stage as an int. Two events with the same eventType compare equal and hash
 * equal.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarArriveEvent extends WeCarBaseBean {

    /**
     * 到达事件类型（0-准备中  1-抵达中  2-到达目的地，触发这个代表结束了）
     */
    public int eventType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // instanceof rejects null and accepts subclasses. Only eventType is compared after that.
        if (!(o instanceof WeCarArriveEvent)) return false;

        WeCarArriveEvent that = (WeCarArriveEvent) o;
        return this.eventType == that.eventType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventType);
    }
}
