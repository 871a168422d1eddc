/*
 * Wraps one NMEA text string for location data. equals is not overridden, so instances compare by
 * identity.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

public class WeCarDrLocationInfo extends WeCarBaseBean {

    /**
     * 请求rmc nmea
     */
    public String nemaData;

    public WeCarDrLocationInfo() {
    }

    @Override
    public String toString() {
        // String concatenation turns a null nemaData into the text null inside the single quotes,
        // so this never throws.
        return "WeCarDrLocationInfo{"
                + "nemaData='" + nemaData + '\''
                + '}';
    }

    public WeCarDrLocationInfo(String nemaData) {
        this.nemaData = nemaData;
    }

}
