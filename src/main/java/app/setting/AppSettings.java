/*
 * Reads integer settings from the shared SettingStore and forces them into the ranges the app
 * accepts, using defaults when a value falls outside them.
 */
package app.setting;

import cn.zenrevik.base.util.LayoutUtils;

/**
 * 应用设置
 */
public class AppSettings {

    public static int getDownloadMode() {
        int value = SettingStore.getInstance().getInt("setting_download", 0);
        // Values of 10 or more keep only their last digit: 23 becomes 3, while 17 becomes 7 and
        // then falls back to 0. Negatives also give 0, so the result is always 0–4.
        if (value >= 10) {
            value %= 10;
        }
        if (value < 0 || value > 4) {
            return 0;
        }
        return value;
    }

    public static int getEffectMode() {
        int value = SettingStore.getInstance().getInt("setting_effect", 0);
        if (value >= 10) {
            value %= 10;
        }
        // Same rule with a range of 0–3; for example, 14 becomes 4 and then 0.
        if (value < 0 || value > 3) {
            return 0;
        }
        return value;
    }

    public static int getVerticalNumber() {
        int value = SettingStore.getInstance().getInt("isVerticalNumber", 3);
        // Zero means use the layout default, and negative values are returned unchanged.
        if (value == 0) {
            return LayoutUtils.getDefaultVerticalNumber();
        }
        return value;
    }

    public static int getExitDialogFlag() {
        return SettingStore.getInstance().getInt("showExitDialog", 0);
    }

    public static boolean isFeatureEnabled() {
        return true;
    }
}
