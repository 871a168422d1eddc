package com.ixtatix.tme.star.config;

public final class StringConfig extends ConfigBase {
    public final String key;
    public final String defaultValue;

    /**
     * A stored empty string cannot be returned; it maps to defaultValue.
     */
    public final String getString(String jsonString) {
        String value = getJsonValue(jsonString, this.key);
        if (value == null || value.isEmpty()) {
            return this.defaultValue;
        }
        return value;
    }

    public StringConfig(String configKey, String defaultVal) {
        this.key = configKey;
        this.defaultValue = defaultVal;
    }
}
