package com.lordaren.fireeye.lib.base.plugin;

import org.json.JSONObject;

/**
 * Dynamic configuration interface for configuration change management
 */
public interface IDynamicConfig {
    /**
     * Receives the configuration as a JSON object whenever it changes.
     */
    void updateConfig(JSONObject config);
}
