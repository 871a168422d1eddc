package mmkv;

import app.config2.MmkvConfigStore;
import app.config2.PreferenceStore;
import app.config2.UserInfoSync;

/**
 * Static access to the multi-process MMKV store for MultiProcessPrefs. The login fields that
 * UserInfoSync has copied (login_uid, login_sid, ...) are held where the app's settings store
 * (PreferenceStore) keeps them, so the login written there is the one read here.
 */
public final class MmkvPrefs {

    private MmkvPrefs() {
    }

    public static boolean isMmkvKey(String key) {
        return UserInfoSync.isSyncedKey(key);
    }

    public static boolean contains(String section, String key) {
        return isMmkvKey(key) || MmkvConfigStore.getInstance().containsKey(section, key);
    }

    public static boolean getBool(String section, String key, boolean defaultValue) {
        return MmkvConfigStore.getInstance().getBoolean(section, key, defaultValue);
    }

    public static float getFloat(String section, String key, float defaultValue) {
        return MmkvConfigStore.getInstance().getFloat(section, key, defaultValue);
    }

    public static int getInt(String section, String key, int defaultValue) {
        return PreferenceStore.getInt(section, key, defaultValue);
    }

    public static long getLong(String section, String key, long defaultValue) {
        return MmkvConfigStore.getInstance().getLong(section, key, defaultValue);
    }

    public static String getString(String section, String key, String defaultValue) {
        return PreferenceStore.getString(section, key, defaultValue);
    }

    public static boolean setBool(String section, String key, boolean value, boolean sync) {
        return MmkvConfigStore.getInstance().putBoolean(section, key, value, sync);
    }

    public static boolean setFloat(String section, String key, float value, boolean sync) {
        return MmkvConfigStore.getInstance().putFloat(section, key, value, sync);
    }

    public static boolean setInt(String section, String key, int value, boolean sync) {
        return PreferenceStore.putInt(section, key, value, sync);
    }

    public static boolean setLong(String section, String key, long value, boolean sync) {
        return MmkvConfigStore.getInstance().putLong(section, key, value, sync);
    }

    public static boolean setString(String section, String key, String value, boolean sync) {
        return PreferenceStore.putString(section, key, value, sync);
    }
}
