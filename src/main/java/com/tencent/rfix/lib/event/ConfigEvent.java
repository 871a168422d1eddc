package com.tencent.rfix.lib.event;

import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.config.RDeliveryManager;

/**
 * 配置下发
 */
public class ConfigEvent {

    public int resultCode;

    public PatchConfig config;

    public boolean isSuccess() {
        // Success is judged only by the result code; config may still be null.
        return resultCode == RDeliveryManager.RESULT_CODE_SUCCESS;
    }

    @Override
    public String toString() {
        // toString dereferences config, so it throws if config is null; the result code and config
        // id are joined with no separator.
        return "ConfigEvent{"
                + "resultCode=" + resultCode
                + "configId=" + config.configId + "}";
    }
}
