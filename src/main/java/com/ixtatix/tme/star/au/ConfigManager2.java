package com.ixtatix.tme.star.au;

import com.ixtatix.tme.star.state.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration of each app key.
 */
public final class ConfigManager2 {
    private static final ConcurrentHashMap<String, ConfigManager2> INSTANCES = new ConcurrentHashMap<>();

    public final AppConfig appConfig;

    private ConfigManager2(String appKey) {
        this.appConfig = new AppConfig(appKey);
    }

    public static ConfigManager2 getInstance(String appKey) {
        ConfigManager2 manager = INSTANCES.get(appKey);
        if (manager == null) {
            synchronized (INSTANCES) {
                manager = INSTANCES.get(appKey);
                if (manager == null) {
                    manager = new ConfigManager2(appKey);
                    INSTANCES.put(appKey, manager);
                }
            }
        }
        return manager;
    }
}
