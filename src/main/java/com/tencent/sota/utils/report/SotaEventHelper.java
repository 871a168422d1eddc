/*
 * Singleton that forwards user-event reports to one ISotaEventReport set through the static
 * setEventReport. With none set, every call does nothing.
 */
package com.tencent.sota.utils.report;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class SotaEventHelper {

    private static class InstanceHolder {

        private static final SotaEventHelper instance = new SotaEventHelper();
    }

    public static SotaEventHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Stores into the singleton's field, creating the instance first if needed; passing null
     * disables reporting.
     */
    public static void setEventReport(ISotaEventReport report) {
        getInstance().mEventReport = report;
    }

    private ISotaEventReport mEventReport;

    private SotaEventHelper() {
    }

    /**
     * Defaults to immediate reporting.
     */
    public synchronized void userAction(String eventId, Map<String, String> event) {
        userAction(eventId, event, true);
    }

    /**
     * Both userAction overloads synchronize on the singleton, so their reports reach the backend
     * one at a time; the begin and end methods below are not synchronized.
     */
    public synchronized void userAction(String eventId, Map<String, String> event, boolean reportImmediately) {
        if(mEventReport != null) {
            mEventReport.userAction(eventId, event, reportImmediately);
        }
    }

    public void userActionBegin(String eventId, Map<String, String> event) {
        if(mEventReport != null) {
            mEventReport.userActionBegin(eventId, event);
        }
    }

    public void userActionEnd(String eventId, Map<String, String> event) {
        if(mEventReport != null) {
            mEventReport.userActionEnd(eventId, event);
        }
    }
}
