package cn.zenrevik.base.util;

import app.config2.PreferenceStore;

/**
 * Counts the starts of the app. The first read in a process counts this start, so a first run
 * after installing reads 1.
 */
public final class AppStartUtils {
    private static final String KEY_START_COUNT = "key_app_start_count";
    private static int startCount = -1;

    private AppStartUtils() {
    }

    /** How many times the app has started, this start included. */
    public static synchronized int getStartCount() {
        if (startCount < 0) {
            startCount = PreferenceStore.getInt("appconfig", KEY_START_COUNT, 0) + 1;
            PreferenceStore.putInt("appconfig", KEY_START_COUNT, startCount, false);
        }
        return startCount;
    }
}
