/*
 * Static front for one shared PrefsStore. Each getter and setter goes through ensureStore, which
 * runs init once on first use, and then passes its arguments on unchanged.
 */
package prefs;

public final class Prefs {

	private static PrefsStore store = new PrefsStore();
	private static boolean initialized = false;

	/**
	 * Synchronized so that concurrent first calls cannot run init twice. The store calls made
	 * after it returns are not under this lock.
	 */
	private static synchronized PrefsStore ensureStore() {
		if (!initialized) {
			store.init();
			initialized = true;
		}
		return store;
	}

	public static boolean getBoolean(String group, String key, boolean defaultValue) {
		return ensureStore().getBoolean(group, key, defaultValue);
	}

	public static float getFloat(String group, String key, float defaultValue) {
		return ensureStore().getFloat(group, key, defaultValue);
	}

	public static int getInt(String group, String key, int defaultValue) {
		return ensureStore().getInt(group, key, defaultValue);
	}

	public static String getString(String group, String key, String defaultValue) {
		return ensureStore().getString(group, key, defaultValue);
	}

	/**
	 * With updateCache true, the store broadcasts the change after writing. The result is false
	 * only when no application context exists.
	 */
	public static boolean putBoolean(String group, String key, boolean value, boolean updateCache) {
		return ensureStore().putBoolean(group, key, value, updateCache);
	}

	public static boolean putFloat(String group, String key, float value, boolean updateCache) {
		return ensureStore().putFloat(group, key, value, updateCache);
	}

	public static boolean putInt(String group, String key, int value, boolean updateCache) {
		return ensureStore().putInt(group, key, value, updateCache);
	}

	public static boolean putLong(String group, String key, long value, boolean updateCache) {
		return ensureStore().putLong(group, key, value, updateCache);
	}

	public static boolean putString(String group, String key, String value, boolean updateCache) {
		return ensureStore().putString(group, key, value, updateCache);
	}

}
