/*
 * Holds a single show flag for the enlarged-map view. equals and hashCode both use that flag, so
 * equal objects hash the same.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarEnlargeMapInfo extends WeCarBaseBean {
    /**
     * 是否显示放大图
     */
    public boolean show;

    public WeCarEnlargeMapInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // This is an exact class check, not instanceof. A subclass instance therefore never equals
        // a plain WeCarEnlargeMapInfo, even with the same show value.
        if (o == null || WeCarEnlargeMapInfo.class != o.getClass()) return false;

        WeCarEnlargeMapInfo that = (WeCarEnlargeMapInfo) o;

        return this.show == that.show;
    }

    @Override
    public int hashCode() {
        return Objects.hash(show);
    }

    public WeCarEnlargeMapInfo(boolean show) {
        this.show = show;
    }
}
