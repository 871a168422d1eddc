/*
 * Static helpers over a single SharedPreferences file per process. The file is named from the
 * current process name with ":" replaced by "_" and "_preferences" appended, so a process
 * "app:push" uses "app_push_preferences". The first call of any method opens that file with
 * prefsMode and caches it in a static field. The first write also caches one Editor that later
 * writes reuse. Getters return the default when the stored value has another type, and setters
 * commit every write at once.
 */
package cn.zenrevik.base.preference;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.log.KwLog;

import java.util.List;

@SuppressLint("UseValueOf")
public class PrefsUtils {

  private static final String TAG = "PrefsUtils";

  /**
   * Opened once and never reopened, so the Context passed to later calls is unused and changing
   * prefsMode afterwards has no effect.
   */
  private static SharedPreferences preferences;
  /**
   * Shared by all setters; each setter commits right after its single put.
   */
  private static SharedPreferences.Editor editor;
  /**
   * Read only while preferences is still null.
   */
  public static int prefsMode = Context.MODE_PRIVATE;

  /**
   * Scans the running app processes for the given pid. Returns null when the list is null or has
   * no match, and string concatenation then names the file "null_preferences".
   */
  private static String getProcessName(Context context, int pid) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
    if (runningApps == null) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
      if (procInfo.pid == pid) {
        return procInfo.processName;
      }
    }
    return null;
  }

  public static boolean getBoolean(Context context, String key, boolean defaultvalue) {
    if (preferences == null) {
      // Opening the file needs the process list, so the first call of any method pays for an
      // ActivityManager query.
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    try {
      return preferences.getBoolean(key, defaultvalue);
    } catch (ClassCastException e) {
      KwLog.logError(TAG, "loadPrefBoolean: " + e.getMessage());
    }
    return defaultvalue;
  }

  public static float getFloat(Context context, String key, float defaultvalue) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    try {
      return preferences.getFloat(key, defaultvalue);
    } catch (ClassCastException e) {
      KwLog.logError(TAG, "loadPrefFloat: " + e.getMessage());
    }
    return defaultvalue;
  }

  public static int getInt(Context context, String key, int defaultvalue) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }

    try {
      return preferences.getInt(key, defaultvalue);
    } catch (ClassCastException e) {
      KwLog.logError(TAG, "loadPrefInt: " + e.getMessage());
    }
    return defaultvalue;
  }

  public static long getLong(Context context, String key, long defaultvalue) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    try {
      return preferences.getLong(key, defaultvalue);
    } catch (ClassCastException e) {
      KwLog.logError(TAG, "loadPrefLong: " + e.getMessage());
    }
    return defaultvalue;
  }

  public static String getString(Context context, String key, String defaultvalue) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    try {
      return preferences.getString(key, defaultvalue);
    } catch (ClassCastException e) {
      KwLog.logError(TAG, "loadPrefString: " + e.getMessage());
    }
    return defaultvalue;
  }


  public static void putBoolean(Context context, String key, boolean v) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    // The editor from the first write is kept. Because preferences never changes, it stays bound
    // to the same file.
    if (editor == null)
      editor = preferences.edit();
    editor.putBoolean(key, v);
    // commit writes synchronously, and its boolean result is ignored.
    editor.commit();
  }

  public static void putFloat(Context context, String key, float v) {
    // If this is the first call, the file is named after the process, and
    // that file then serves all later calls.
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    if (editor == null)
      editor = preferences.edit();
    editor.putFloat(key, v);
    editor.commit();
  }

  public static void putInt(Context context, String key, int v) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    if (editor == null)
      editor = preferences.edit();
    editor.putInt(key, v);
    editor.commit();
  }

  public static void putLong(Context context, String key, long v) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    if (editor == null)
      editor = preferences.edit();
    editor.putLong(key, v);
    editor.commit();
  }

  public static void putString(Context context, String key, String v) {
    if (preferences == null) {
      String processName = getProcessName(context, android.os.Process.myPid());
      if (processName != null)
        processName = processName.replace(":", "_");
      preferences = context.getSharedPreferences(processName + "_preferences",
          prefsMode);
    }
    if (editor == null)
      editor = preferences.edit();
    // A null v removes the key, as SharedPreferences.Editor treats putString with null.
    editor.putString(key, v);
    editor.commit();
  }

}
