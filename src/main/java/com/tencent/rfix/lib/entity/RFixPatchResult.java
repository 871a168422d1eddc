package com.tencent.rfix.lib.entity;

/**
 * Outcome of installing a patch.
 */
public class RFixPatchResult {

    public boolean success;

    public int configId;

    public String patchVersion;

    @Override
    public String toString() {
        return "RFixPatchResult{success=" + success + ", configId=" + configId + ", patchVersion=" + patchVersion + "}";
    }
}
