package com.ixtatix.tme.star.state;

public final class AppConfig {

    public final String appKey;
    /**
     * In collectInfo, if the model is empty and this is false, an empty model is reported instead
     * of querying IdCache.
     */
    public boolean autoReport = true;
    public boolean debugMode = false;
    public String channelId = "";
    public String userId = "";
    public String model = "";
    public String[] extraKeys = null;
    public String buildModel = "";
    public String oaid = "";
    public String androidId = "";
    public boolean userAgreePrivacy = false;
    public String[] subProcessNames = null;

    // 构造函数
    public AppConfig(String appKey) {
        this.appKey = appKey;
    }
}
