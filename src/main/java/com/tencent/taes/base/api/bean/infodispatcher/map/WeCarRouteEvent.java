/*
 * Reports a route-planning event through four public fields. equals and hashCode both cover all
 * four, so they stay consistent.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarRouteEvent extends WeCarBaseBean {
    /**
     * 路线类型
     */
    public int routeType;

    /**
     * 事件类型
     */
    public int eventType;

    /**
     * 结果码
     */
    public int resultCode;

    /**
     * 是否规划成功
     */
    public boolean isRouteSucc;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof WeCarRouteEvent)) return false;

        WeCarRouteEvent that = (WeCarRouteEvent) o;

        // For example, two events with routeType 1, eventType 2, resultCode 0 and isRouteSucc true
        // are equal. Changing any one field, such as resultCode to 5, makes them unequal.
        return this.routeType == that.routeType
                && this.eventType == that.eventType
                && this.resultCode == that.resultCode
                && this.isRouteSucc == that.isRouteSucc;
    }

    @Override
    public int hashCode() {
        return Objects.hash(routeType, eventType, resultCode, isRouteSucc);
    }
}
