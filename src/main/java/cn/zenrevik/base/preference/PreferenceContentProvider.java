package cn.zenrevik.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.zenrevik.application.App;

/**
 * Settings shared by the app's processes. The path names the value type (URL_BOOL, URL_INT,
 * URL_LONG, URL_FLOAT, URL_STRING). A query passes the section as its projection and the key and
 * the default as its selection arguments, and gets one row with the value (a boolean as 1 or 0);
 * an insert passes key_section, key_key and key_value. Changes are announced by the writer on
 * URL_SETTING/&lt;key&gt;. The values live in one SharedPreferences file of the process that hosts
 * the provider; a provider made in place (not registered) works on the same file.
 */
public class PreferenceContentProvider extends ContentProvider {
    private static final String PREFS_NAME = "kuwo_multi_process_prefs";
    private static final String COLUMN_VALUE = "value";

    public static String getAuthorityString(Context context) {
        return context.getPackageName() + ".preference";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthorityString(context));
    }

    public static Uri getBaseUri(Context context) {
        return getContentUri(context);
    }

    public static Uri getBaseUri() {
        return getContentUri(App.getApplication());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences prefs() {
        Context context = getContext();
        if (context == null) {
            context = App.getApplication();
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String prefKey(String section, String key) {
        return (section == null ? "" : section) + "@kuwo@" + key;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (projection == null || projection.length == 0 || selectionArgs == null
                || selectionArgs.length < 2) {
            return null;
        }
        String name = prefKey(projection[0], selectionArgs[0]);
        String def = selectionArgs[1];
        SharedPreferences sp = prefs();
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE}, 1);
        switch (uri.getLastPathSegment()) {
            case "URL_BOOL":
                boolean b = sp.contains(name) ? sp.getBoolean(name, false) : Boolean.parseBoolean(def);
                cursor.addRow(new Object[]{b ? 1 : 0});
                break;
            case "URL_INT":
                cursor.addRow(new Object[]{sp.contains(name) ? sp.getInt(name, 0) : parseInt(def)});
                break;
            case "URL_LONG":
                cursor.addRow(new Object[]{sp.contains(name) ? sp.getLong(name, 0L) : parseLong(def)});
                break;
            case "URL_FLOAT":
                cursor.addRow(new Object[]{sp.contains(name) ? sp.getFloat(name, 0f) : parseFloat(def)});
                break;
            case "URL_STRING":
                cursor.addRow(new Object[]{sp.contains(name) ? sp.getString(name, null) : def});
                break;
            default:
                return null;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null || !values.containsKey("key_key")) {
            return null;
        }
        String name = prefKey(values.getAsString("key_section"), values.getAsString("key_key"));
        SharedPreferences.Editor editor = prefs().edit();
        switch (uri.getLastPathSegment()) {
            case "URL_BOOL":
                editor.putBoolean(name, Boolean.TRUE.equals(values.getAsBoolean("key_value")));
                break;
            case "URL_INT":
                editor.putInt(name, values.getAsInteger("key_value"));
                break;
            case "URL_LONG":
                editor.putLong(name, values.getAsLong("key_value"));
                break;
            case "URL_FLOAT":
                editor.putFloat(name, values.getAsFloat("key_value"));
                break;
            case "URL_STRING":
                editor.putString(name, values.getAsString("key_value"));
                break;
            default:
                return null;
        }
        editor.apply();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return insert(uri, values) != null ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0f;
        }
    }
}
