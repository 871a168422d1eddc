/*
 * Holds a zone's speed readings and flags, and gives value equality over all five fields, so two
 * instances with the same readings compare equal and hash alike.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarZoneSpeedInfo extends WeCarBaseBean {
    public int avgSpeed;
    public boolean isOverspeed;
    public boolean isShow;
    public int remainDist;
    public int speedLimit;

    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeCarZoneSpeedInfo)) {
            return false;
        }
        WeCarZoneSpeedInfo weCarZoneSpeedInfo = (WeCarZoneSpeedInfo) obj;
        // Any one of the five fields differing makes the result false; the order of checks only
        // decides which mismatch stops evaluation first.
        if (this.isShow != weCarZoneSpeedInfo.isShow || this.speedLimit != weCarZoneSpeedInfo.speedLimit || this.remainDist != weCarZoneSpeedInfo.remainDist || this.isOverspeed != weCarZoneSpeedInfo.isOverspeed || this.avgSpeed != weCarZoneSpeedInfo.avgSpeed) {
            z = false;
        }
        return z;
    }

    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping equal objects at equal hash
        // codes.
        return Objects.hash(new Object[]{Boolean.valueOf(this.isShow), Integer.valueOf(this.speedLimit), Integer.valueOf(this.remainDist), Boolean.valueOf(this.isOverspeed), Integer.valueOf(this.avgSpeed)});
    }

    public WeCarZoneSpeedInfo() {
    }
}
