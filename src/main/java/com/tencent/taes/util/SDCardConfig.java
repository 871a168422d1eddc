/*
 * Holds the storage folder names used by the SD card helpers: two mutable base paths with
 * defaults, and fixed subfolder suffixes. updateConfig may replace the base paths from the
 * configuration for a version.
 */
package com.tencent.taes.util;

import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

/**
 * SDCard配置工具类
 */
public class SDCardConfig {

    public static String EXTERNAL_STORAGE_PATH = "wecar";
    public static String INTERNAL_STORAGE_PATH = "/tencent/wecar/";

    public static final String SDCARD_CACHE_PATH = "/cache/";//缓存
    public static final String SDCARD_CONFIG_PATH = "/config/";//配置文件
    public static final String SDCARD_LOG_PATH = "/log/";//日志文件
    public static final String SDCARD_MAP_CACHE_PATH = "/mapcache_ex/";//地图缓存
    public static final String SDCARD_TEMP_PATH = "/temp/";//临时文件

    /**
     * Each path is replaced only when the config exists and has that key. SDCardUtils reads
     * INTERNAL_STORAGE_PATH on every getSDcardPath call, so later lookups see the new value.
     */
    public static void updateConfig(String version) {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(ContextHolder.getContext(), version);
        if (configInfo != null && configInfo.getString("externalStoragePath") != null) {
            EXTERNAL_STORAGE_PATH = configInfo.getString("externalStoragePath");
            Log.d("SDCardConfig", "EXTERNAL_STORAGE_PATH:" + EXTERNAL_STORAGE_PATH);
        }
        if (configInfo != null && configInfo.getString("internalStoragePath") != null) {
            INTERNAL_STORAGE_PATH = configInfo.getString("internalStoragePath");
            Log.d("SDCardConfig", "INTERNAL_STORAGE_PATH:" + INTERNAL_STORAGE_PATH);
        }
    }
}
