package com.tencent.rfix.lib;

import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.lib.config.RDeliveryManager;
import com.tencent.rfix.lib.engine.TinkerInitializer;
import com.tencent.rfix.lib.event.ConfigEvent;
import com.tencent.rfix.loader.log.RFixLog;

/**
 * Sets RFix up: keeps the params and listener, hands the app to the Tinker engine and asks for the
 * patch config, whose answer goes to the listener.
 */
public class RFixInitializer {

    private static final String TAG = "RFix.RFixInitializer";

    public static RFix initialize(DefaultRFixApplicationLike applicationLike, RFixParams params, RFixListener listener) {
        RFix rfix = new RFix(applicationLike, params);
        rfix.getEventDispatcher().addListener(listener);
        TinkerInitializer.setRFixApplicationLike(applicationLike);
        ConfigEvent event = new RDeliveryManager().requestConfig(params);
        RFixLog.i(TAG, "initialize loadResult=" + rfix.getLoadResult() + " configResult=" + event.resultCode);
        rfix.getEventDispatcher().notifyConfig(event.isSuccess(), event.resultCode, event);
        return rfix;
    }
}
