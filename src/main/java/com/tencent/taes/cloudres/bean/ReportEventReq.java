/*
 * Carries a batch of client events to report: the client's identity, an API version and a list of
 * EventInfoBean entries. Unlike the upgrade requests, every top-level field starts non-null, so a
 * caller can fill clientInfo in place or append to eventInfos without setting them first.
 */
package com.tencent.taes.cloudres.bean;

import java.util.ArrayList;
import java.util.List;

public class ReportEventReq {
    private ClientInfoBean clientInfo = new ClientInfoBean();
    private List<EventInfoBean> eventInfos = new ArrayList<>();
    private String apiVer = "";

    public String getApiVer() {
        return apiVer;
    }

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public ClientInfoBean getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public List<EventInfoBean> getEventInfos() {
        return eventInfos;
    }

    public void setEventInfos(List<EventInfoBean> eventInfos) {
        this.eventInfos = eventInfos;
    }

    /**
     * Each event is an event code and a stat tag, both null until set.
     */
    public static class EventInfoBean {
        private String eventCode;
        private String statTag;

        public String getEventCode() {
            return eventCode;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        public String getStatTag() {
            return statTag;
        }

        public void setStatTag(String statTag) {
            this.statTag = statTag;
        }
    }
}
