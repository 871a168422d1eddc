/*
 * Holds the body of a statistics upload. init() sets the identity fields once, the package,
 * version and device fields are refreshed before each send, and a list holds the per-module
 * entries. Getters return an empty string instead of null. Gson serializes the fields directly,
 * not through these getters, so unset fields are left out of the JSON rather than sent as empty
 * strings.
 */
package com.tencent.taeslog;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求对象
 */
class WecarLogStatisticsReq {

    private String channel;
    private String deviceId;
    private String deviceModel;
    private List<LogStatisticsInfo> logStatisticsInfoList;
    private String packageName;
    private String userId;
    private String versionCode;
    private String versionName;
    private String wecarId;

    String getChannel() {
        return null == channel ? "" : channel;
    }

    String getDeviceId() {
        return null == deviceId ? "" : deviceId;
    }

    String getDeviceModel() {
        return null == deviceModel ? "" : deviceModel;
    }

    List<LogStatisticsInfo> getLogStatisticsInfoList() {
        // Unlike the other getters this one writes to the field, so later calls return the same
        // list instance.
        return null == logStatisticsInfoList ? (logStatisticsInfoList = new ArrayList<LogStatisticsInfo>()) : logStatisticsInfoList;
    }

    String getPackageName() {
        return null == packageName ? "" : packageName;
    }

    String getUserId() {
        return null == userId ? "" : userId;
    }

    String getVersionCode() {
        return null == versionCode ? "" : versionCode;
    }

    String getVersionName() {
        return null == versionName ? "" : versionName;
    }

    String getWecarId() {
        return null == wecarId ? "" : wecarId;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    void setLogStatisticsInfoList(List<LogStatisticsInfo> logStatisticsInfoList) {
        this.logStatisticsInfoList = logStatisticsInfoList;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
