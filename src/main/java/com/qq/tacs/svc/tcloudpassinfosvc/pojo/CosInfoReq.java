/*
 * Request holding an int action, an AppInfo, a cosName, a duration and a keyType, with the fields
 * declared after the accessors. getAppInfo creates and stores an empty AppInfo on first call if
 * none was set, so changes made through the returned object are kept.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

public class CosInfoReq {
    private int action;
    private AppInfo appInfo;

    public AppInfo getAppInfo() {
        if (appInfo == null)
            appInfo = new AppInfo();
        return appInfo;
    }

    public String getCosName() {
        if (cosName == null)
            return "";
        else
            return cosName;
    }

    public int getDuration() {
        return duration;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getAction() {
        return action;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setCosName(String cosName) {
        this.cosName = cosName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private String cosName;
    /**
     * Defaults to 1800 when the setter is never called; passing 0 to the setter replaces it with
     * 0.
     */
    private int duration = 1800;
    private int keyType;

}
