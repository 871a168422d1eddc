package app.settings;

import java.util.Map;

public class AppInfo2 extends BaseInfo {

    private boolean initialized = false;

    private Map<String, ConfigMap> entries = null;


    public AppInfo2() {
        super("mediaapp for android", "www.mediaapp.example");
    }

    /**
     * A missing map, section or key gives null, not defaultValue; defaultValue is used only when
     * the entry exists with a null value.
     */
    public final String lookupValue(String h, String k, String defaultValue) {
        if (entries == null || entries.size() == 0) {
            return null;
        }
        ConfigMap e = entries.get(h);
        if (e == null) {
            return null;
        }
        ConfigMap.Entry o = e.find(k);
        if (o == null) {
            return null;
        }
        return null != o.getValue() ? o.getValue() : defaultValue;
    }
}
