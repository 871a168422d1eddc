/*
 * Payload that groups a fixed API version, a list of SotaEventBean entries and the client identity
 * fields into one object.
 */
package com.tencent.sota.eventupload;

import android.support.annotation.Keep;

import com.tencent.sota.utils.LinkedQueue;

import java.util.List;

@Keep
class SotaEventRequestBean {

    public final String apiVer = "v2";
    public final List<SotaEventBean> eventList;
    public final ClientInfoBean clientInfo;

    SotaEventRequestBean() {
        // The list is a LinkedQueue built with 100 as its argument, so its bound comes from that
        // class rather than from ArrayList.
        eventList = new LinkedQueue<>(100);
        clientInfo = new ClientInfoBean();
    }

    @Keep
    public static class ClientInfoBean {
        public String wecarId;
        public String userId;
        public String deviceId;
        public String channel;
        public String pkgName;
        public String pkgVer;
        public int pkgVerCode;
    }
}
