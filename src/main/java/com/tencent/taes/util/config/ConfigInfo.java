package com.tencent.taes.util.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON configuration file, read by key.
 */
public class ConfigInfo {
    private final String mName;
    private final JSONObject mJson;

    public ConfigInfo(String name, JSONObject json) {
        mName = name;
        mJson = json;
    }

    public String getString(String key) {
        return mJson.has(key) && !mJson.isNull(key) ? mJson.optString(key) : null;
    }

    public int getInt(String key, int def) {
        return mJson.optInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mJson.optBoolean(key, def);
    }

    public JSONArray getJSONArray(String key) {
        return mJson.optJSONArray(key);
    }

    @Override
    public String toString() {
        return "ConfigInfo{" + mName + ": " + mJson + "}";
    }
}
