/*
 * Lazily created singleton that reads log-cleanup settings from log_config.json through the
 * JsonConfig base, with fallback values passed to each getConfig call.
 */
package com.tencent.taes.util.log;

import android.content.Context;

import com.tencent.taes.util.config.JsonConfig;

public class LogConfigManager extends JsonConfig {
    private static final String CONFIG_FILE_NAME = "log_config.json";

    private static final String CONFIG_MAX_ALIVE_TIME = "maxAliveTime";
    private static final String CONFIG_EXPIRED_LOG_SIZE = "expiredlogsize";
    private static final String CONFIG_POLLING_PERIOD = "pollingPeriod";

    private LogConfigManager() {
    }

    /**
     * The instance is created when InstanceHolder is first loaded, on the first getInstance call,
     * and class initialisation runs only once.
     */
    public static LogConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static LogConfigManager instance = new LogConfigManager();
    }


    @Override
    protected String getFileName() {
        return CONFIG_FILE_NAME;
    }

    /**
     * The context is unused; this only calls the base init().
     */
    public void init(Context context) {
        init();
    }

    public long getMaxAliveTime() {
        // Read as Integer and widened to long; the fallback is 259200 (24*60*60*3).
        return getConfig(CONFIG_MAX_ALIVE_TIME, Integer.class, 24 * 60 * 60 * 3).intValue();
    }

    public long getPollingPeriod() {
        return getConfig(CONFIG_POLLING_PERIOD, Long.class, 30 * 1L).longValue();
    }

    public int getExpiredOversize() {
        return getConfig(CONFIG_EXPIRED_LOG_SIZE, Integer.class, 3000).intValue();
    }
}
