package app.config2;

import android.util.Log;

import app.prefs.MultiProcessPrefs;

import cn.zenrevik.base.config.ConfMgrImpl;

/**
 * Static facade over one ConfMgrImpl. The server getters bypass it and read the "serverconfig"
 * preferences directly.
 */
public final class PreferenceStore {

    private static boolean       initialized = false;
    private static ConfMgrImpl   config      = new ConfMgrImpl();

    /**
     * Runs onInit exactly once, guarded by the class lock. Every accessor goes through here before
     * touching config.
     */
    private static synchronized ConfMgrImpl ensureConfig() {
        if (!initialized) {
            config.onInit();
            initialized = true;
        }

        return config;
    }

    /**
     * Does not trigger onInit, so a source can be set before first use. A null store falls back to
     * shared preferences, as the log states.
     */
    public static void setConfigSource(ConfigStore store) {
        if (store == null) {
            Log.i("ConfMgr", "config is null ,use sp");
        } else {
            Log.i("ConfMgr", "use config: " + store);
        }
        config.setDelegate(store);
    }

    public static boolean getBoolean(String module, String key) {
        ConfMgrImpl config = ensureConfig();
        return config.remove(module, key);
    }

    /**
     * The same test as getBoolean(module, key): whether the key is stored.
     */
    public static boolean contains(String module, String key) {
        return getBoolean(module, key);
    }

    public static boolean getBoolean(String module, String key, boolean defaultVal) {
        return getBooleanWithDefault(module, key, defaultVal);
    }

    public static boolean getBooleanWithDefault(String module, String key, boolean defaultVal) {
        ConfMgrImpl config = ensureConfig();
        return config.getBoolean(module, key, defaultVal);
    }

    public static boolean getServerBoolean(String key, boolean defaultVal) {
        return MultiProcessPrefs.getBoolValue("serverconfig", key, defaultVal);
    }

    public static float getFloat(String module, String key, float defaultVal) {
        ConfMgrImpl config = ensureConfig();
        return config.getFloat(module, key, defaultVal);
    }

    public static int getInt(String module, String key, int defaultVal) {
        ConfMgrImpl config = ensureConfig();
        return config.getInt(module, key, defaultVal);
    }

    public static int getServerInt(String key, int defaultVal) {
        return MultiProcessPrefs.getIntValue("serverconfig", key, defaultVal);
    }

    public static long getLong(String module, String key, long defaultVal) {
        ConfMgrImpl config = ensureConfig();
        return config.getLong(module, key, defaultVal);
    }

    public static String getString(String module, String key, String defaultVal) {
        ConfMgrImpl config = ensureConfig();
        return config.getString(module, key, defaultVal);
    }

    public static String getServerString(String key, String defaultVal) {
        return MultiProcessPrefs.getStringValue("serverconfig", key, defaultVal);
    }

    /**
     * Only the key is passed; no module is involved in this check.
     */
    public static boolean hasKey(String key) {
        ConfMgrImpl config = ensureConfig();
        return config.canDelegate(key);
    }

    public static boolean putBoolean(String module, String key, boolean val, boolean sync) {
        ConfMgrImpl config = ensureConfig();
        return config.putBoolean(module, key, val, sync);
    }

    public static boolean putFloat(String module, String key, float val, boolean sync) {
        ConfMgrImpl config = ensureConfig();
        return config.putFloat(module, key, val, sync);
    }

    public static boolean putInt(String module, String key, int val, boolean sync) {
        ConfMgrImpl config = ensureConfig();
        return config.putInt(module, key, val, sync);
    }

    public static boolean putLong(String module, String key, long val, boolean sync) {
        ConfMgrImpl config = ensureConfig();
        return config.putLong(module, key, val, sync);
    }

    public static boolean putString(String module, String key, String val, boolean sync) {
        ConfMgrImpl config = ensureConfig();
        return config.putString(module, key, val, sync);
    }

    // The names below are the same accessors under the forms other callers use.
    public static int getIntValue(String module, String key, int defaultVal) {
        return getInt(module, key, defaultVal);
    }

    public static int loadIntValue(String module, String key, int defaultVal) {
        return getInt(module, key, defaultVal);
    }

    public static String getStringValue(String module, String key, String defaultVal) {
        return getString(module, key, defaultVal);
    }

    public static boolean setBoolean(String module, String key, boolean val, boolean sync) {
        return putBoolean(module, key, val, sync);
    }

    public static boolean setInt(String module, String key, int val, boolean sync) {
        return putInt(module, key, val, sync);
    }

    public static boolean setIntValue(String module, String key, int val, boolean sync) {
        return putInt(module, key, val, sync);
    }

    public static boolean saveIntValue(String module, String key, int val, boolean sync) {
        return putInt(module, key, val, sync);
    }

    public static boolean put(String module, String key, int val, boolean sync) {
        return putInt(module, key, val, sync);
    }

    public static boolean setLong(String module, String key, long val, boolean sync) {
        return putLong(module, key, val, sync);
    }

    public static boolean put(String module, String key, long val, boolean sync) {
        return putLong(module, key, val, sync);
    }

    public static boolean setString(String module, String key, String val, boolean sync) {
        return putString(module, key, val, sync);
    }

    public static boolean setStringValue(String module, String key, String val, boolean sync) {
        return putString(module, key, val, sync);
    }

    /**
     * Despite its name, this requests server config rather than flushing local writes.
     */
    public static void sync() {
        ConfMgrImpl config = ensureConfig();
        config.requestServerConfig();
    }
}
