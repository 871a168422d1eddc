/*
 * Data holder pairing a stat tag with an event code, one entry of SotaEventRequestBean's
 * eventList.
 */
package com.tencent.sota.eventupload;

import android.support.annotation.Keep;

@Keep
public class SotaEventBean {
    public String statTag;
    public String eventCode;

    public SotaEventBean() {
    }

    public SotaEventBean(String statTag, String eventCode) {
        this.statTag = statTag;
        this.eventCode = eventCode;
    }
}
