package com.tencent.rfix.loader.entity;

/**
 * The patch that is installed: its config id, version and type.
 */
public class RFixPatchInfo {

    public int configId;

    public String patchVersion;

    public String patchType;

    @Override
    public String toString() {
        return "RFixPatchInfo{configId=" + configId + ", patchVersion=" + patchVersion
                + ", patchType=" + patchType + "}";
    }
}
