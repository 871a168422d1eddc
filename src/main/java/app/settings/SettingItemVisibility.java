package app.settings;

import app.webview.X5Utils;

/**
 * What the crash report tells of the X5 web view: whether the X5 core took over the web views.
 */
public final class SettingItemVisibility {
    public static final SettingItemVisibility visibility = new SettingItemVisibility();

    private SettingItemVisibility() {
    }

    public boolean x5State() {
        return X5Utils.INSTANCE.getX5Enabled();
    }
}
