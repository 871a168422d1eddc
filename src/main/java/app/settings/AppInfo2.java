/*
 * Passes a fixed name and URL to BaseInfo and looks up string values in an optional map of named
 * ConfigMap sections.
 */
package app.settings;

import java.util.Map;

public class AppInfo2 extends BaseInfo {

    private boolean initialized = false;

    private Map<String, ConfigMap> entries = null;


    public AppInfo2() {
        super("mediaapp for android", "www.mediaapp.example");
    }

    /**
     * A missing map, section, key or value gives defaultValue.
     */
    public final String lookupValue(String h, String k, String defaultValue) {
        // Section h is matched exactly while ConfigMap.find lowercases k. A present entry whose
        // value is null also yields defaultValue.
        if (entries == null || entries.size() == 0) {
            return defaultValue;
        }
        ConfigMap e = entries.get(h);
        if (e == null) {
            return defaultValue;
        }
        ConfigMap.Entry o = e.find(k);
        if (o == null) {
            return defaultValue;
        }
        return null != o.getValue() ? o.getValue() : defaultValue;
    }
}
