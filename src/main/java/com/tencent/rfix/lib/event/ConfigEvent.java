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
        // toString prints a null config id when config is null; fields are separated by commas.
        return "ConfigEvent{"
                + "resultCode=" + resultCode
                + ", configId=" + (config != null ? config.configId : null) + "}";
    }
}
