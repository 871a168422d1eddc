/*
 * Reads and writes string settings in one private SharedPreferences file through the application
 * context. Reads of a missing key return the caller's default, or an empty string through
 * getSetting. putSetting writes with commit, so the value is stored by the time it returns.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

public class SettingsUtils {

    private static final String SETTING_NAME = "KwPlayerHD_Settings";
    /**
     * This is resolved when the class is first loaded, so App.getApplication() must already return
     * the application before any method here is called.
     */
    private static Context appContext = App.getApplication().getApplicationContext();

    public static String getSetting(String key) {
        return getSettingOrDefault(key, "");
    }

    public static String getSettingOrDefault(String key, String defaultValue) {

        SharedPreferences sharedPreferences = appContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putSetting(String key, String value) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
