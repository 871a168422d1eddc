/*
 * Process-wide holder of version, channel, search source and an enabled flag, reached through one
 * eagerly created instance; the fields are plain mutable state with no synchronization, and the
 * setters overwrite them without checks.
 */
package app.info;

import cn.zenrevik.base.log.SearchFrom;

import app.settings.SettingItemVisibility;

public class AppInfo2 {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static AppInfo2 INSTANCE = new AppInfo2();
    private String version;
    private String channel;
    /**
     * Stays SearchFrom.active until setSearchFrom replaces it.
     */
    private SearchFrom searchFrom = SearchFrom.active;
    private boolean enabled;

    private AppInfo2() {
        version = "1.0";
    }

    public static AppInfo2 getInstance() { return INSTANCE; }

    public String getVersion() { return version; }

    public String getChannel() { return channel; }

    public SettingItemVisibility getSettings() { return null; }

    public SearchFrom getSearchFrom() { return searchFrom; }

    public boolean isEnabled() { return enabled; }

    public void setVersion(String version) { this.version = version; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setChannel(String channel) { this.channel = channel; }

    public void setSearchFrom(SearchFrom searchFrom) { this.searchFrom = searchFrom; }
}
