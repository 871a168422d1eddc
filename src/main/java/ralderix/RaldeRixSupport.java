/*
 * Decides device support on each call. The CPU architecture check must pass first, and then a
 * restricted model is allowed only when it is force-enabled or its hardware audio type is not 1.
 */
package ralderix;

import app.log.LogManager;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.FeatureUtils;

public final class RaldeRixSupport {

    private static final String TAG = "RaldeRixConfig";

    public static final RaldeRixSupport INSTANCE = new RaldeRixSupport();

    private RaldeRixSupport() {
    }

    public final boolean isSupported() {
        // 先检查 CPU 架构
        boolean supportedCpu = FeatureUtils.isAbiSupported(6);
        if (!supportedCpu) {
            LogManager.warn(TAG, "cup 架构不支持银河音效");
            return false;
        }
        return !AppConfig.isRestrictedModel()
                || AppConfig.isForceEnabled()
                || AppConfig.getHardwareAudioType() != 1;
    }
}
