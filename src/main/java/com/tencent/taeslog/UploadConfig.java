/*
 * Carries the settings for one log upload and is passed to UploadLogUtil through TaesLog.upload.
 * It holds the identifiers given to the constructor, optional app and task details, a time window,
 * a key, extra file paths and a listener.
 */
package com.tencent.taeslog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadConfig {
    private String appVer;
    private String userId;
    private String taskId;
    private String wecarId;
    private String channel;
    private String deviceId;
    private String pkgName;
    /**
     * Stays "TaesLog" unless setAppName replaces it.
     */
    private String appName="TaesLog";
    private long startTime;
    /**
     * With startTime at 0 and this maximum, the window has no limits until setTime narrows it.
     */
    private long endTime=Long.MAX_VALUE;
    private String key;
    private List<String> paths;
    private SimpleDateFormat format;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private UploadListener listener;

    public UploadConfig(String wecarId,String channel,String deviceId) {
        this.wecarId=wecarId;
        this.channel=channel;
        this.deviceId=deviceId;
        paths=new ArrayList<>();
        // Uses the default locale and local time zone. The two *TimeStr getters turn the
        // epoch-millisecond times into 14-digit year-to-second strings with no separators.
        format=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    }

    public void addOtherPath(String path){
        paths.add(path);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWecarId() {
        return wecarId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public List<String> getPaths() {
        // Returns the list itself, so changes made by the caller change this config.
        return paths;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getUserId() {
        return userId;
    }

    public String getStartTimeStr(){
        return format.format(startTime);
    }

    public String getEndTimeStr(){
        return format.format(endTime);
    }

    public UploadListener getListener() {
        return listener;
    }
}
