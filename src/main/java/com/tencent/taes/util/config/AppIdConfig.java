/*
 * Names appid.cfg as the JsonConfig source and offers a String lookup keyed by the verify value,
 * passing bussinessId through to getConfig.
 */
package com.tencent.taes.util.config;

public class AppIdConfig extends JsonConfig {
    @Override
    protected String getFileName() {
        return "appid.cfg";
    }

    public String getAppId(String verify, String bussinessId) {
        return getConfig(verify, String.class, bussinessId);
    }
}
