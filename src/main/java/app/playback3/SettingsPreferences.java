package app.playback3;

import app.config2.PreferenceStore;
import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.kwmusiccar.util.DayNightType;
import cn.zenrevik.kwmusiccar.util.ListenSaveSetting;
import cn.zenrevik.kwmusiccar.util.RecommendOpenSetting;

/**
 * The user's switches of the settings page, stored as "appconfig" SETTING_* states where 0 means on.
 */
public final class SettingsPreferences {
    private static final String SECTION = "appconfig";

    private SettingsPreferences() {
    }

    private static boolean isOn(String key, int defaultState) {
        return PreferenceStore.getInt(SECTION, key, defaultState) == 0;
    }

    public static boolean isRecommendEnabled() {
        return isOn("SETTING_RECOMMEND_OPEN_STATE", RecommendOpenSetting.Companion.getCachedState());
    }

    public static void setRecommendEnabled(boolean enabled) {
        AppSettings.INSTANCE.setSettingItem("SETTING_RECOMMEND_OPEN_STATE", enabled ? 0 : 1);
    }

    public static boolean isPersonalRecommendEnabled() {
        return isRecommendEnabled();
    }

    /**
     * The first home group holds the personal recommendations, so it follows their switch.
     */
    public static boolean isFirstGroupEnabled() {
        return isRecommendEnabled();
    }

    public static boolean isListenAndCache() {
        return isOn("SETTING_LISTEN_SAVE_STATE", ListenSaveSetting.Companion.getCachedState());
    }

    public static boolean isOptionOpened() {
        return isOn("SETTING_SLEEP_OPEN_STATE", 1);
    }

    public static boolean getOpenFixedPhoto() {
        return isOn("SETTING_FIXED_PHOTO_STATE", 1);
    }

    /**
     * On switches the skin to night mode, off to day mode.
     */
    public static void setDayNightMode(boolean enabled) {
        AppSettings.INSTANCE.setDayNightModelState(
                enabled ? DayNightType.NIGHT.ordinal() : DayNightType.LIGHT.ordinal(), true);
    }
}
