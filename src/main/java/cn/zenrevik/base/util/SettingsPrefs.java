/*
 * Reads and writes string settings in one private shared-preferences file through the application
 * context.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

public class SettingsPrefs {
    /**
     * Taken when the class loads, so the application must exist before the first use.
     */
    private static Context appContext = App.getApplication().getApplicationContext();

    public static String getSetting(String prefsKey, String defaultValue) {
        return appContext.getSharedPreferences("KwPlayerHD_Settings", 0).getString(prefsKey, defaultValue);
    }

    public static void putSetting(String prefsKey, String value) {
        SharedPreferences prefs = appContext.getSharedPreferences("KwPlayerHD_Settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefsKey, value);
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }


    public static String getSettingOrEmpty(String prefsKey) {
        return getSetting(prefsKey, "");
    }
}
