/*
 * Static wrapper over one SharedPreferences file per process, named from the current process name
 * with ':' replaced by '_' and "_preferences" appended. The file and a single shared editor are
 * created by whichever method runs first, using the public static mode. Getters return the stored
 * value or the default, also falling back to the default when the stored value has another type;
 * every put and clearSection commits synchronously.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import cn.zenrevik.base.util.ProcessUtils;
import app.log.LogManager;

/**
 * SharedPreferences file of the current process; prefs and editor are created lazily.
 */
@SuppressLint("UseValueOf")
public class PreferenceStore {
    private static final String TAG = "b";
    private static SharedPreferences prefs;
    /**
     * One editor is kept for the store's lifetime and reused by every put and by clearSection.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Read only when the file is first opened, so it must be set before the first call to have any
     * effect.
     */
    public static int mode;

    // removes every "section@...@..." key whose section matches
    public static void clearSection(Context context, String section) {
        ensureInitialized(context);

        // Removes keys with exactly three '@'-separated parts whose first part equals the
        // lower-cased section: for section "Audio", "audio@x@y" is removed while "audio@x" and
        // "Audio@x@y" stay.
        Set<String> prefEntries = prefs.getAll().keySet();
        Iterator<String> it = prefEntries.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // split drops trailing empty strings, so a key like "audio@x@" yields two parts and is
            // kept.
            String[] prefKeys = key.split("@");
            if (prefKeys != null) {
                if (prefKeys.length == 3) {
                    if (prefKeys[0].equals(section.toLowerCase())) {
                        // Removal goes through the editor, which leaves the set being iterated
                        // unchanged; all removals take effect in the single commit below.
                        editor.remove(key);
                    }
                }
            }
        }
        editor.commit();
    }

    private static void ensureInitialized(Context context) {
        if (prefs == null) {
            String processName = ProcessUtils.getCurrentProcessName();
            // A null process name is left as is and yields the file name "null_preferences".
            if (processName != null) {
                processName = processName.replace(":", "_");
            }
            Log.i(TAG, "ensurePreference processName " + processName);

            prefs = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
    }

    /**
     * Like every getter here, returns the default when the name is absent or holds a value of
     * another type, logging the ClassCastException in that case.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        ensureInitialized(context);
        try {
            defaultValue = prefs.getBoolean(name, defaultValue);
        } catch (ClassCastException e) {
            LogManager.warn(TAG, "loadPrefBoolean: " + e.getMessage());
        }
        return defaultValue;
    }

    public static float getFloat(Context context, String name, float defaultValue) {
        ensureInitialized(context);
        try {
            defaultValue = prefs.getFloat(name, defaultValue);
        } catch (ClassCastException e) {
            LogManager.warn(TAG, "loadPrefFloat: " + e.getMessage());
        }
        return defaultValue;
    }

    public static int getInt(Context context, String name, int defaultValue) {
        ensureInitialized(context);
        try {
            defaultValue = prefs.getInt(name, defaultValue);
        } catch (ClassCastException e) {
            LogManager.warn(TAG, "loadPrefInt: " + e.getMessage());
        }
        return defaultValue;
    }

    public static long getLong(Context context, String name, long defaultValue) {
        ensureInitialized(context);
        try {
            defaultValue = prefs.getLong(name, defaultValue);
        } catch (ClassCastException e) {
            LogManager.warn(TAG, "loadPrefLong: " + e.getMessage());
        }
        return defaultValue;
    }

    public static String getString(Context context, String name, String defaultValue) {
        ensureInitialized(context);
        try {
            defaultValue = prefs.getString(name, defaultValue);
        } catch (ClassCastException e) {
            LogManager.warn(TAG, "loadPrefString: " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Each put commits on the shared editor, so any changes other callers left pending on it are
     * committed too.
     */
    public static void putBoolean(Context context, String name, boolean value) {
        ensureInitialized(context);
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void putFloat(Context context, String name, float value) {
        ensureInitialized(context);
        editor.putFloat(name, value);
        editor.commit();
    }

    public static void putInt(Context context, String name, int value) {
        ensureInitialized(context);
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putLong(Context context, String name, long value) {
        ensureInitialized(context);
        editor.putLong(name, value);
        editor.commit();
    }

    public static void putString(Context context, String name, String value) {
        ensureInitialized(context);
        editor.putString(name, value);
        editor.commit();
    }
}
