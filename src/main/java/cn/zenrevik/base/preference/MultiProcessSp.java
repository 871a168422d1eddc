/*
 * Reads and writes typed values in a store reached through PreferenceContentProvider. Getters
 * query a URI made of the provider's base URI plus a type path. They pass the key as the
 * projection and the subkey plus the default as selection arguments, then read column 0 of the
 * first row. Setters insert key, subkey and value under the same type path. When isCommit is set,
 * they also notify observers of URL_SETTING/ followed by the subkey. Every call needs ModuleConfig
 * to hold a Context.
 */
package cn.zenrevik.base.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.base.ModuleConfig;
import cn.zenrevik.base.log.KwLog;

public class MultiProcessSp {

  // close the given cursor if it is non-null and still open, ignoring any error.
  private static void closeCursor(Cursor cursor) {
    try {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    } catch (Exception ex) {
    }
  }


  /**
   * Returns the default when no Context is set, the cursor is null or empty, or the query throws.
   * The default goes to the provider as "true" or "false", and the stored value is read back as an
   * int where only 1 means true.
   */
  public static boolean getBoolean(String key, String subkey, boolean defaultvalue) {
    boolean value = defaultvalue;
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return value;
    Cursor cursor = null;
    try {
      Uri uri;
      uri = buildUri("URL_BOOL");
      cursor = resolver.query(uri, new String[]{key},
          null,
          new String[]{subkey, String.valueOf(defaultvalue)},
          null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          value = (1 == cursor.getInt(0));
        }
      }
    } catch (Exception ex) {
      KwLog.d("MultiProcessSp", " getBoolValue error ex:" + ex);
      ex.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
    return value;
  }

  /**
   * Returns null, with an error log, until ModuleConfig has a Context; callers then return their
   * default or false.
   */
  private static ContentResolver getResolver() {
    Context context = ModuleConfig.getContext();
    if (context == null) {
      Log.e("kwuolog", "ModuleConfig init未执行,ModuleConfig.getContext() is null");
      return null;
    }
    return context.getContentResolver();
  }


  /**
   * Same lookup as getBoolean; the int default is sent in decimal, so 42 goes as "42".
   */
  public static int getInt(String key, String subkey, int defaultvalue) {
    int value = defaultvalue;
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return value;
    Cursor cursor = null;
    try {
      Uri uri;
      uri = buildUri("URL_INT");
      cursor = resolver.query(uri, new String[]{key},
          null,
          new String[]{subkey, String.valueOf(defaultvalue)},
          null);
      if (cursor != null) {
        if (cursor.moveToFirst())
          value = cursor.getInt(0);

      }
    } catch (Exception ex) {
      KwLog.d("MultiProcessSp", " getIntValue error ex:" + ex);
      ex.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
    return value;
  }


  /**
   * A missing row keeps the default, but a row that is present is taken as is, so a stored 0 comes
   * back as 0.
   */
  public static long getLong(String key, String subkey, long defaultvalue) {
    long value = defaultvalue;
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return value;
    Cursor cursor = null;
    try {
      Uri uri;
      uri = buildUri("URL_LONG");
      cursor = resolver.query(uri, new String[]{key},
          null,
          new String[]{subkey, String.valueOf(defaultvalue)},
          null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          value = cursor.getLong(0);
        }
      }
    } catch (Exception ex) {
      KwLog.d("MultiProcessSp", " getLongValue error ex:" + ex);
      ex.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
    return value;
  }


  /**
   * The default string is passed unchanged as the second selection argument.
   */
  public static String getString(String key, String subkey, String defaultvalue) {
    String value = defaultvalue;
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return value;
    Cursor cursor = null;
    try {
      Uri uri;
      uri = buildUri("URL_STRING");
      cursor = resolver.query(uri, new String[]{key},
          null,
          new String[]{subkey, defaultvalue},
          null);
      if (cursor != null) {
        if (cursor.moveToFirst())
          value = cursor.getString(0);

      }
    } catch (Exception ex) {
      KwLog.d("MultiProcessSp", " getStringValue error ex:" + ex);
      ex.printStackTrace();
    } finally {
      closeCursor(cursor);
    }
    return value;
  }


  private static Uri buildUri(String url) {
    return Uri.withAppendedPath(PreferenceContentProvider.getBaseUri(), url);
  }

  /**
   * Receives the subkey from the setters, so the notified URI is per subkey, not per section;
   * subkey "volume" notifies URL_SETTING/volume.
   */
  private static void notifyChange(String key) {
    Uri uri = buildUri("URL_SETTING/" + key);
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return;
    resolver.notifyChange(uri, null);
  }

  /**
   * key goes to key_section and subkey goes to key_key. A true result only means a resolver was
   * available: the insert result is not checked, and its exceptions are not caught.
   */
  public static boolean putBoolean(String key, String subkey, boolean value, boolean isCommit) {
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return false;
    Uri uri = buildUri("URL_BOOL");

    ContentValues values = new ContentValues();
    values.put("key_section", key);
    values.put("key_key", subkey);
    values.put("key_value", value);

    resolver.insert(uri, values);
    if (isCommit)
      notifyChange(subkey);
    return true;
  }


  /**
   * Without isCommit the value is still inserted; only the change notification is skipped.
   */
  public static boolean putInt(String key, String subkey, int value, boolean isCommit) {
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return false;
    Uri uri = buildUri("URL_INT");
    ContentValues values = new ContentValues();
    values.put("key_section", key);
    values.put("key_key", subkey);
    values.put("key_value", value);
    resolver.insert(uri, values);
    if (isCommit)
      notifyChange(subkey);
    return true;
  }


  public static boolean putLong(String key, String subkey, long value, boolean isCommit) {
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return false;
    Uri uri = buildUri("URL_LONG");
    ContentValues values = new ContentValues();
    values.put("key_section", key);
    values.put("key_key", subkey);
    values.put("key_value", value);
    resolver.insert(uri, values);
    if (isCommit)
      notifyChange(subkey);
    return true;
  }


  public static boolean putString(String key, String subkey, String value, boolean isCommit) {
    ContentResolver resolver = getResolver();
    if (resolver == null)
      return false;
    Uri uri = buildUri("URL_STRING");
    ContentValues values = new ContentValues();
    values.put("key_section", key);
    values.put("key_key", subkey);
    values.put("key_value", value);
    resolver.insert(uri, values);
    if (isCommit)
      notifyChange(subkey);
    return true;
  }

}
