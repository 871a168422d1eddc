/*
 * Holds five string fields describing an app: appId, appName, channelId, version and wecarId. Each
 * getter maps an unset (null) field to an empty string, so callers can concatenate or compare
 * without null checks. Setters store values as given, including null.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

public class AppInfo {
    private String appId;
    private String appName;
    private String channelId;
    private String version;
    private String wecarId;

    public String getAppId() {
        // Only null is replaced, and an empty string that was set explicitly comes back unchanged,
        // so "" cannot tell unset apart from set-to-empty.
        if (appId == null)
            return "";
        else
            return appId;
    }

    public String getAppName() {
        if (appName == null)
            return "";
        else
            return appName;
    }

    public String getChannelId() {
        if (channelId == null)
            return "";
        else
            return channelId;
    }

    public String getVersion() {
        if (version == null)
            return "";
        else
            return version;
    }

    public String getWecarId() {
        if (wecarId == null)
            return "";
        else
            return wecarId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
