package com.tencent.rfix.lib;

import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.entity.RFixPatchResult;

/**
 * Told about each step of a patch: its config, its download and its install.
 */
public interface RFixListener {

    void onConfig(boolean success, int errorCode, PatchConfig patchConfig);

    void onDownload(boolean success, int errorCode, PatchConfig patchConfig, String path);

    void onInstall(boolean success, int errorCode, RFixPatchResult result);
}
