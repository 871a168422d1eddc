/*
 * Carries the fields of one task-list request as a plain bean. String getters return "" in place
 * of null, so a caller can read an unset field without a null check, while the numeric fields read
 * 0 until set. Setters store values as given, null included; the substitution happens only on
 * read.
 */
package com.tencent.taes.cloudres.cloudtask;

public class TaskListReq {
    private String appName;     //应用名
    private String bizVer;      //业务版本
    private String channel;    //渠道
    /**
     * The unit is not fixed here; whatever the caller passes to setCurrTime is kept, and 0 means
     * it was never set.
     */
    private long currTime;      //当前时间
    private String deviceId;
    /**
     * Latitude and longitude default to 0.0, so an unset position reads the same as a real point
     * at 0,0.
     */
    private double latitude;    //纬度
    private double longitude;   //经度
    private String modelName;
    private String osVer;
    private String panguVer;
    private String pkgName;     //安装包名
    private String pkgVer;      //应用版本
    private String platform;    //目标系统
    private String seqId;       //消息id
    private String taaVer;
    private String txMapVer;
    private String userId;
    private String vinVer;      //VIN版本
    private String wecarId;

    /**
     * Static, so it is one class-wide value rather than per-request state, and no setter can
     * change it.
     */
    public static final String protocolVer = "2.0.0";

    public TaskListReq() {
    }

    /**
     * Like every String getter here, maps a stored null to "" but returns any other value,
     * whitespace included, unchanged.
     */
    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public String getBizVer() {
        return bizVer == null ? "" : bizVer;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModelName() {
        return modelName == null ? "" : modelName;
    }

    public String getOsVer() {
        return osVer == null ? "" : osVer;
    }

    public String getPanguVer() {
        return panguVer == null ? "" : panguVer;
    }

    public String getPkgName() {
        return pkgName == null ? "" : pkgName;
    }

    public String getPkgVer() {
        return pkgVer == null ? "" : pkgVer;
    }

    public String getPlatform() {
        return platform == null ? "" : platform;
    }

    public String getSeqId() {
        return seqId == null ? "" : seqId;
    }

    public String getTaaVer() {
        return taaVer == null ? "" : taaVer;
    }

    public String getTxMapVer() {
        return txMapVer == null ? "" : txMapVer;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getVinVer() {
        return vinVer == null ? "" : vinVer;
    }

    public String getWecarId() {
        return wecarId == null ? "" : wecarId;
    }

    /**
     * Setters do no validation or trimming; passing null clears the field, which then reads back
     * as "".
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBizVer(String bizVer) {
        this.bizVer = bizVer;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPanguVer(String panguVer) {
        this.panguVer = panguVer;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setTaaVer(String taaVer) {
        this.taaVer = taaVer;
    }

    public void setTxMapVer(String txMapVer) {
        this.txMapVer = txMapVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVinVer(String vinVer) {
        this.vinVer = vinVer;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
