/*
 * Static facade that passes each section/key read and write straight to PreferenceStore, with no
 * caching or checks of its own. init changes the source that store reads from. Each alias setter
 * or getter goes through one main method per type, so every type has a single point where it
 * reaches the store.
 */
package cn.zenrevik.base.config;

import app.config2.ConfigStore;
import app.config2.PreferenceStore;

/**
 * Section/key settings of the older modules. It reads and writes the app's settings store
 * (PreferenceStore, over ConfMgrImpl), so both generations see the same values.
 */
public final class ConfMgr {

    /**
     * Private because the class holds only static methods and is never instantiated.
     */
    private ConfMgr() {
    }

    /** Sets the store the settings are kept in; null keeps them in the shared preferences. */
    public static void init(ConfigStore store) {
        PreferenceStore.setConfigSource(store);
    }

    public static boolean getBooleanValue(String section, String key, boolean defaultValue) {
        return PreferenceStore.getBooleanWithDefault(section, key, defaultValue);
    }

    /**
     * Alias of getBooleanValue; both names reach the same PreferenceStore call, so they return the
     * same result for a given section and key.
     */
    public static boolean getBoolValue(String section, String key, boolean defaultValue) {
        return getBooleanValue(section, key, defaultValue);
    }

    public static int getIntValue(String section, String key, int defaultValue) {
        return PreferenceStore.getInt(section, key, defaultValue);
    }

    public static long getLongValue(String section, String key, long defaultValue) {
        return PreferenceStore.getLong(section, key, defaultValue);
    }

    public static String getStringValue(String section, String key, String defaultValue) {
        return PreferenceStore.getString(section, key, defaultValue);
    }

    /**
     * Returns whatever PreferenceStore.putBoolean reports; saveNow is passed on unchanged, so the
     * store decides what it means.
     */
    public static boolean setBooleanValue(String section, String key, boolean value, boolean saveNow) {
        return PreferenceStore.putBoolean(section, key, value, saveNow);
    }

    public static boolean setBoolValue(String section, String key, boolean value, boolean saveNow) {
        return setBooleanValue(section, key, value, saveNow);
    }

    /**
     * Another alias routed through setBooleanValue, so all three boolean setters write the same
     * entry.
     */
    public static boolean setBoolean(String section, String key, boolean value, boolean saveNow) {
        return setBooleanValue(section, key, value, saveNow);
    }

    public static boolean setIntValue(String section, String key, int value, boolean saveNow) {
        return PreferenceStore.putInt(section, key, value, saveNow);
    }

    /**
     * Alias routed through setIntValue, so both int setters reach PreferenceStore.putInt the same
     * way.
     */
    public static boolean setInt(String section, String key, int value, boolean saveNow) {
        return setIntValue(section, key, value, saveNow);
    }

    public static boolean setLongValue(String section, String key, long value, boolean saveNow) {
        return PreferenceStore.putLong(section, key, value, saveNow);
    }

    public static boolean setStringValue(String section, String key, String value, boolean saveNow) {
        return PreferenceStore.putString(section, key, value, saveNow);
    }
}
