/*
 * Identifies the calling client by userId, wecarId, deviceId, channel, package name and package
 * version, all strings, and is nested in CheckConfigUpgradeReq, CheckResUpgradeReq and
 * ReportEventReq. No field has a default, so each stays null until set, and the class does no
 * validation of its own.
 */
package com.tencent.taes.cloudres.bean;

/**
 * 客户端信息
 */
public class ClientInfoBean {

    private String userId;
    private String wecarId;
    private String deviceId;
    private String channel;
    private String pkgName;
    private String pkgVer;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWecarId() {
        return wecarId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVer() {
        return pkgVer;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }
}
