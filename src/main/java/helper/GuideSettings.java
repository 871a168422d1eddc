package helper;

import app.config2.PreferenceStore;

/**
 * Remembers which one-time promo animations of the now playing page have been shown (至臻2.0,
 * 至臻母带 501, 至臻全景声, Dolby), so each plays at most once.
 */
public class GuideSettings {
    private static final String SECTION = "appconfig";
    private static final String KEY_RALDERIX_ANIM = "key_ralderix_anim_shown";
    private static final String KEY_ZP501_ANIM = "key_zp501_anim_shown";
    private static final String KEY_ZPLY_ANIM = "key_zply_anim_shown";
    private static final String KEY_DB_ANIM = "key_db_anim_shown";

    private static final GuideSettings instance = new GuideSettings();

    private GuideSettings() {
    }

    public static GuideSettings getInstance() {
        return instance;
    }

    public boolean isRaldeRixAnimShown() {
        return PreferenceStore.getBoolean(SECTION, KEY_RALDERIX_ANIM, false);
    }

    public void setRaldeRixAnimShown(boolean shown) {
        PreferenceStore.setBoolean(SECTION, KEY_RALDERIX_ANIM, shown, false);
    }

    public boolean isZp501AnimShown() {
        return PreferenceStore.getBoolean(SECTION, KEY_ZP501_ANIM, false);
    }

    public void setZp501AnimShown(boolean shown) {
        PreferenceStore.setBoolean(SECTION, KEY_ZP501_ANIM, shown, false);
    }

    public boolean isZpLyAnimShown() {
        return PreferenceStore.getBoolean(SECTION, KEY_ZPLY_ANIM, false);
    }

    public void setZpLyAnimShown(boolean shown) {
        PreferenceStore.setBoolean(SECTION, KEY_ZPLY_ANIM, shown, false);
    }

    public boolean isDbAnimShown() {
        return PreferenceStore.getBoolean(SECTION, KEY_DB_ANIM, false);
    }

    public void setDbAnimShown(boolean shown) {
        PreferenceStore.setBoolean(SECTION, KEY_DB_ANIM, shown, false);
    }
}
