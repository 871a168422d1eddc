package com.tencent.rfix.lib.config;

/**
 * A patch the config service offers for this app.
 */
public class PatchConfig {

    public int configId;

    public String patchUrl;

    public String patchMd5;

    @Override
    public String toString() {
        return "PatchConfig{configId=" + configId + ", patchUrl=" + patchUrl + ", patchMd5=" + patchMd5 + "}";
    }
}
