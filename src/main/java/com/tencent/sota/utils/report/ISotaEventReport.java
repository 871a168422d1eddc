/*
 * Backend contract for reporting user events by id with string attributes, either as single
 * actions or as begin and end calls.
 */
package com.tencent.sota.utils.report;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public interface ISotaEventReport {

    void userAction(String eventId, Map<String, String> event, boolean reportImmediately);

    void userActionBegin(String eventId, Map<String, String> event);

    void userActionEnd(String eventId, Map<String, String> event);

}
