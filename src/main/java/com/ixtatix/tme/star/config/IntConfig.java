package com.ixtatix.tme.star.config;

public final class IntConfig extends ConfigBase {
    public final String key;
    public final int defaultValue;

    /**
     * An empty or unparsable value gives defaultValue: "12" gives 12, "1.5" gives the default.
     */
    public final Integer getInt(String jsonString) {
        String value = getJsonValue(jsonString, this.key);
        if (value == null || value.isEmpty()) {
            return this.defaultValue;
        }
        try {
            return Integer.valueOf(Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
            return this.defaultValue;
        }
    }

    /**
     * Unlike the other configs, the default comes first here.
     */
    public IntConfig(int defaultVal, String configKey) {
        this.key = configKey;
        this.defaultValue = defaultVal;
    }
}
