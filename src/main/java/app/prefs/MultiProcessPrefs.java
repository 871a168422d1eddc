/*
 * Reads and writes typed preference values by section and key, choosing between MMKV and queries
 * to PreferenceContentProvider made through PreferenceProviderUtils. Getters look in MMKV first;
 * on a miss they query the provider under a type-specific URI path and, when MmkvPrefs.isMmkvKey
 * accepts the key, copy the result into MMKV so later reads are served from there. Setters write
 * MMKV keys only to MMKV and every other key through a provider insert, optionally followed by a
 * change notification. Provider exceptions are logged and turned into the default value or false.
 */
package app.prefs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import app.log.LogManager;
import mmkv.MmkvPrefs;
import app.provider.BaseProviderUtils;
import app.provider.PreferenceProviderUtils;

/**
 * Public get/set facade for preferences shared between processes, backed by
 * PreferenceContentProvider or, for keys kept there, by MMKV.
 */
public class MultiProcessPrefs {

    /**
     * Tolerates null and already-closed cursors and logs close failures instead of propagating
     * them, so it can run from finally blocks without replacing the method's result.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " m:closeCursor e:" + e.getMessage());
        }
    }

    /**
     * Result is the MMKV value when present; otherwise the first column of the provider's first
     * row, where 1 means true and any other int false; otherwise defaultValue.
     */
    public static boolean getBoolValue(String section, String key, boolean defaultValue) {
        Cursor cursor = null;
        if (MmkvPrefs.contains(section, key)) {
            return MmkvPrefs.getBool(section, key, defaultValue);
        }
        boolean ret = defaultValue;
        try {
            Uri uri = getUri("URL_BOOL");
            // The provider gets the section as the projection and the key plus the stringified
            // default as selection args, e.g. {"k", "false"} for key "k" with default false.
            String[] selectionArgs = {key, String.valueOf(defaultValue)};
            cursor = PreferenceProviderUtils.INSTANCE.query2(uri, new String[]{section}, null, selectionArgs, null);
            // A null or empty cursor leaves ret at the default, and that default is still copied
            // into MMKV below for MMKV keys.
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " getBoolValue error ex:" + e);
            // The finally block still closes the cursor before this return completes.
            return ret;
        } finally {
            closeCursor(cursor);
        }
        // copy the value into MMKV for keys that are kept there
        if (MmkvPrefs.isMmkvKey(key)) {
            // Written with sync false; on a provider failure the default is returned without being
            // stored, so later reads query the provider again.
            MmkvPrefs.setBool(section, key, ret, false);
        }
        return ret;
    }

    /**
     * Same MMKV-then-provider path as getBoolValue, reading column 0 as a float.
     */
    public static float getFloatValue(String section, String key, float defaultValue) {
        Cursor cursor = null;
        if (MmkvPrefs.contains(section, key)) {
            return MmkvPrefs.getFloat(section, key, defaultValue);
        }
        float ret = defaultValue;
        try {
            Uri uri = getUri("URL_FLOAT");
            String[] selectionArgs = {key, String.valueOf(defaultValue)};
            cursor = PreferenceProviderUtils.INSTANCE.query2(uri, new String[]{section}, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getFloat(0);
            }
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " getFloatValue error ex:" + e);
            return ret;
        } finally {
            closeCursor(cursor);
        }
        if (MmkvPrefs.isMmkvKey(key)) {
            MmkvPrefs.setFloat(section, key, ret, false);
        }
        return ret;
    }

    /**
     * Same path as getBoolValue, reading column 0 as an int.
     */
    public static int getIntValue(String section, String key, int defaultValue) {
        Cursor cursor = null;
        if (MmkvPrefs.contains(section, key)) {
            return MmkvPrefs.getInt(section, key, defaultValue);
        }
        int ret = defaultValue;
        try {
            Uri uri = getUri("URL_INT");
            String[] selectionArgs = {key, String.valueOf(defaultValue)};
            cursor = PreferenceProviderUtils.INSTANCE.query2(uri, new String[]{section}, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " getIntValue error ex:" + e);
            return ret;
        } finally {
            closeCursor(cursor);
        }
        if (MmkvPrefs.isMmkvKey(key)) {
            MmkvPrefs.setInt(section, key, ret, false);
        }
        return ret;
    }

    /**
     * Same path as getBoolValue, reading column 0 as a long.
     */
    public static long getLongValue(String section, String key, long defaultValue) {
        Cursor cursor = null;
        if (MmkvPrefs.contains(section, key)) {
            return MmkvPrefs.getLong(section, key, defaultValue);
        }
        long ret = defaultValue;
        try {
            Uri uri = getUri("URL_LONG");
            String[] selectionArgs = {key, String.valueOf(defaultValue)};
            cursor = PreferenceProviderUtils.INSTANCE.query2(uri, new String[]{section}, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getLong(0);
            }
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " getLongValue error ex:" + e);
            return ret;
        } finally {
            closeCursor(cursor);
        }
        if (MmkvPrefs.isMmkvKey(key)) {
            MmkvPrefs.setLong(section, key, ret, false);
        }
        return ret;
    }

    /**
     * Unlike the other getters, this one catches Throwable and closes the cursor explicitly on
     * each path instead of in a finally block; the default goes into the selection args as is, so
     * a null default becomes a null argument.
     */
    public static String getStringValue(String section, String key, String defaultValue) {
        Cursor cursor = null;
        if (MmkvPrefs.contains(section, key)) {
            return MmkvPrefs.getString(section, key, defaultValue);
        }
        String ret = defaultValue;
        try {
            Uri uri = getUri("URL_STRING");
            String[] selectionArgs = {key, defaultValue};
            cursor = PreferenceProviderUtils.INSTANCE.query2(uri, new String[]{section}, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getString(0);
            }
        } catch (Throwable th) {
            try {
                LogManager.error("MultiProcessSp", " getStringValue error th:" + th);
            } catch (Throwable th2) {
                // Reached only when logging itself throws: the cursor is closed and that throwable
                // propagates to the caller.
                closeCursor(cursor);
                throw th2;
            }
            closeCursor(cursor);
            return ret;
        }
        closeCursor(cursor);
        // Reached only after a query that did not throw; the result, possibly still the default,
        // is cached for MMKV keys.
        if (MmkvPrefs.isMmkvKey(key)) {
            MmkvPrefs.setString(section, key, ret, false);
        }
        return ret;
    }

    /**
     * Builds a provider URI by appending a path such as "URL_INT" to the provider's content URI
     * for the application.
     */
    private static Uri getUri(String str) {
        return Uri.withAppendedPath(PreferenceContentProvider.getContentUri(App.getApplication()), str);
    }

    /**
     * Sends a change notification through notifyChange3 for URL_SETTING/<key> appended to the
     * content URI, e.g. URL_SETTING/volume for key "volume".
     */
    private static void deleteSetting(String str) {
        BaseProviderUtils util = PreferenceProviderUtils.INSTANCE;
        Uri uri = getUri("URL_SETTING/" + str);
        util.notifyChange3(uri, null);
    }

    /**
     * MMKV keys go only to MMKV, which receives sync itself; other keys are inserted as
     * key_section, key_key and key_value columns. Returns false only when the provider path
     * throws; on the MMKV path the result is whatever MmkvPrefs returns.
     */
    public static boolean setBoolValue(String section, String key, boolean value, boolean sync) {
        if (MmkvPrefs.isMmkvKey(key)) {
            return MmkvPrefs.setBool(section, key, value, sync);
        }
        try {
            Uri uri = getUri("URL_BOOL");
            ContentValues cv = new ContentValues();
            cv.put("key_section", section);
            cv.put("key_key", key);
            cv.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert2(uri, cv);
            // With sync, a change notification for the key follows the insert, and it is sent only
            // if the insert did not throw.
            if (sync) {
                deleteSetting(key);
            }
            return true;
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", "setBoolValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same routing as setBoolValue, with a float value column.
     */
    public static boolean setFloatValue(String section, String key, float value, boolean sync) {
        if (MmkvPrefs.isMmkvKey(key)) {
            return MmkvPrefs.setFloat(section, key, value, sync);
        }
        try {
            Uri uri = getUri("URL_FLOAT");
            ContentValues cv = new ContentValues();
            cv.put("key_section", section);
            cv.put("key_key", key);
            cv.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert2(uri, cv);
            if (sync) {
                deleteSetting(key);
            }
            return true;
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", "setFloatValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same routing as setBoolValue, with an int value column; the key and value are logged on both
     * paths.
     */
    public static boolean setIntValue(String section, String key, int value, boolean sync) {
        if (MmkvPrefs.isMmkvKey(key)) {
            LogManager.info("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return MmkvPrefs.setInt(section, key, value, sync);
        }
        try {
            Uri uri = getUri("URL_INT");
            ContentValues cv = new ContentValues();
            cv.put("key_section", section);
            cv.put("key_key", key);
            cv.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert2(uri, cv);
            if (sync) {
                deleteSetting(key);
            }
            LogManager.info("MultiProcessSp", "setStringValue PreferenceContentProviderUtils.INSTANCE key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", "setIntValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same routing as setBoolValue, with a long value column.
     */
    public static boolean setLongValue(String section, String key, long value, boolean sync) {
        if (MmkvPrefs.isMmkvKey(key)) {
            return MmkvPrefs.setLong(section, key, value, sync);
        }
        try {
            Uri uri = getUri("URL_LONG");
            ContentValues cv = new ContentValues();
            cv.put("key_section", section);
            cv.put("key_key", key);
            cv.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert2(uri, cv);
            if (sync) {
                deleteSetting(key);
            }
            return true;
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", "setLongValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same routing as setBoolValue; a null value is put into the ContentValues as is.
     */
    public static boolean setStringValue(String section, String key, String value, boolean sync) {
        if (MmkvPrefs.isMmkvKey(key)) {
            LogManager.info("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return MmkvPrefs.setString(section, key, value, sync);
        }
        try {
            Uri uri = getUri("URL_STRING");
            ContentValues cv = new ContentValues();
            cv.put("key_section", section);
            cv.put("key_key", key);
            cv.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert2(uri, cv);
            if (sync) {
                deleteSetting(key);
            }
            LogManager.info("MultiProcessSp", "setStringValue PreferenceContentProviderUtils.INSTANCE key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            LogManager.error("MultiProcessSp", " setStringValue error ex:" + e.getMessage());
            return false;
        }
    }
}
