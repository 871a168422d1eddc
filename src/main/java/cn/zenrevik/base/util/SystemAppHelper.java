package cn.zenrevik.base.util;

import app.log.LogManager;

/**
 * Set up once the app is known to run as a system app (KwApp checks that before init): it marks
 * the app as one for the device info (BaseDisplayUtils.isSystemApp).
 */
public final class SystemAppHelper {
    private static final SystemAppHelper INSTANCE = new SystemAppHelper();
    private boolean initialized;

    private SystemAppHelper() {
    }

    public static SystemAppHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        BaseDisplayUtils.isSystemApp = true;
        LogManager.info("SystemAppHelper", "init: running as a system app");
    }
}
