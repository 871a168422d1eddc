package com.tencent.rfix.lib.config;

import com.tencent.rfix.lib.RFixParams;
import com.tencent.rfix.lib.event.ConfigEvent;

/**
 * Stand-in for RFix's patch config service (reached through RDelivery): the service cannot be
 * had here, so every request answers that there is no patch config.
 */
public class RDeliveryManager {

    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_NO_CONFIG = 1;

    public ConfigEvent requestConfig(RFixParams params) {
        ConfigEvent event = new ConfigEvent();
        event.resultCode = RESULT_CODE_NO_CONFIG;
        return event;
    }
}
