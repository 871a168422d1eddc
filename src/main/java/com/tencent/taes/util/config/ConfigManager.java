package com.tencent.taes.util.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the JSON configuration files the TAES libraries ship in assets and keeps each once read.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, ConfigInfo> mConfigs = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigInfo getConfigInfo(Context context, String fileName) {
        return getConfigInfo(context, fileName, false);
    }

    /**
     * @param reload read the file again instead of the kept copy
     * @return null when the file is missing or is no JSON object
     */
    public ConfigInfo getConfigInfo(Context context, String fileName, boolean reload) {
        ConfigInfo info = reload ? null : mConfigs.get(fileName);
        if (info != null) {
            return info;
        }
        String content = FileUtils.readAssets(context, fileName);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            info = new ConfigInfo(fileName, new JSONObject(content));
            mConfigs.put(fileName, info);
            return info;
        } catch (Exception e) {
            Log.e(TAG, "parse " + fileName + " failed", e);
            return null;
        }
    }
}
