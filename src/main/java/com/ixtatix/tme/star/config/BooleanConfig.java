package com.ixtatix.tme.star.config;

public final class BooleanConfig extends ConfigBase {
    public final String key;
    public final boolean defaultValue;

    /**
     * Only "1" is true; "0", "true" or {"k":1} give false, true and true.
     */
    public final Boolean getBoolean(String jsonString) {
        String value = getJsonValue(jsonString, this.key);
        if (value == null || value.isEmpty()) {
            return this.defaultValue;
        }
        return "1".equals(value);
    }

    public BooleanConfig(String configKey, boolean defaultVal) {
        this.key = configKey;
        this.defaultValue = defaultVal;
    }
}
