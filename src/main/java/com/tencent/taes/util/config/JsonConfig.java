/*
 * Config base that keeps its loaded text as a JSONBuilder and answers typed lookups from it.
 * getLoadMode reports mode 2 to the base class. Once onCfgFileLoaded receives non-empty text it
 * builds the builder. Until then, or when the text was empty, every lookup returns the caller's
 * default.
 */
package com.tencent.taes.util.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.util.JSONBuilder;
import com.tencent.taes.util.Log;

public abstract class JsonConfig extends BaseConfig {

    private final String TAG = getClass().getSimpleName();

    private JSONBuilder mObjectConfig;

    @Keep
    @Deprecated
    public <T> T getConfig(String key, Class<T> clazz) {
        return getConfig(key, clazz, null);
    }

    @Keep
    public <T> T getConfig(String key, Class<T> clazz, T defaultValue) {
        // Reads the field once into a local, so a concurrent reload cannot swap the builder
        // between the null check and the lookup.
        JSONBuilder objectConfig = mObjectConfig;
        if (objectConfig == null) {
            Log.w(TAG, "getConfigImpl before config inited or config file not exist :" + key);
            return defaultValue;
        }
        T ret = objectConfig.getVal(key, clazz, defaultValue);
        Log.d(TAG, "getConfigImpl key:" + key + ",value:" + ret);
        return ret;
    }

    public int getInt(String key, int defaultValue) {
        try {
            Integer val = getConfig(key, Integer.class, defaultValue);
            return val;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return defaultValue;
    }


    @Override
    protected byte getLoadMode() {
        return 2;
    }

    @Override
    protected void onCfgFileLoaded(String val) {
        Log.d(TAG, "onCfgFileLoaded:" + val);
        if (TextUtils.isEmpty(val)) {
            Log.e(TAG, "config string is null!");
            return;
        }
        mObjectConfig = new JSONBuilder(val);
    }
}
