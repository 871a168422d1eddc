/*
 * Parses the loaded config text into a JSONBuilder and serves typed lookups with fallbacks.
 * BaseConfig.init triggers onCfgFileLoaded, which sets mObjectConfig; until then, or if the text
 * was empty, every lookup returns the caller's default.
 */
package com.tencent.taes.cloudres.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.JSONBuilder;

public abstract class JsonConfig extends BaseConfig {
    private static final String TAG = "JsonConfig";
    private JSONBuilder mObjectConfig;

    /**
     * @param key          key名字
     * @param type         期望转换成的数据类型,
     * @param defaultValue 默认值
     * @param <T>          泛型
     */
    @Keep
    public <T> T getConfig(String key, Class<T> type, T defaultValue) {
        if (mObjectConfig == null) {
            LogUtils.w(TAG, "getConfigImpl before config inited or config file not exist :" + key);
            return defaultValue;
        }

        // The cast is unchecked, so a value of the wrong type only fails where the caller uses it
        // as T.
        T t = (T) mObjectConfig.getVal(key, type, defaultValue);
        LogUtils.d(TAG, "getConfigImpl key:" + key + ",value:" + t);
        return t;
    }


    /**
     * Catches any failure of the lookup, including unboxing a null or non-Integer result, logs it
     * and returns defValue.
     */
    public int getInt(String key, int defValue) {
        int value = defValue;

        try {
            value = getConfig(key, Integer.class, defValue);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return value;
    }


    @Override
    protected void onCfgFileLoaded(String content) {
        LogUtils.d(TAG, "onCfgFileLoaded:" + content);
        // Empty text leaves the previous mObjectConfig in place, which is null on a first load.
        if (TextUtils.isEmpty(content)) {
            LogUtils.e(TAG, "config string is null!");
            return;
        }

        mObjectConfig = new JSONBuilder(content);
    }

    @Override
    protected byte getLoadMode() {
        return super.getLoadMode();
    }
}
