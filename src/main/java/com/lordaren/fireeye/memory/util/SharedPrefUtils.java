/*
 * Stores strings, ints and booleans in one private SharedPreferences file per job id. Each call
 * fetches the preferences again from the given Context. Writes use apply, which updates memory at
 * once and persists asynchronously without reporting failure. Reads return false, 0 or null for
 * missing keys. Reading a key with a getter of another type makes SharedPreferences throw a
 * ClassCastException.
 */
package com.lordaren.fireeye.memory.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类是一个SharedPreference的工具类
 */
public class SharedPrefUtils {

    /**
     * SharedPreference的文件名
     */
    private static final String PREF_NAME = "FireEye_Memory";

    /**
     * Becomes the prefix plus the job id, so job "42" uses the file "FireEye_Memory42". A null id
     * appends the text "null".
     */
    private String spName = PREF_NAME;

    public SharedPrefUtils(String jobId) {
        this.spName += jobId;
        MLog.Companion.i("SharedPrefUtils", "create SharedPrefUtils, spName:" + spName);

    }

    /**
     * 保存数据的方法，拿到数据保存数据的基本类型，然后根据类型调用不同的保存方法
     */
    public void saveData(Context context, String key, String object) {

        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 存放数据
        editor.putString(key, object);
        // apply returns immediately. The value is visible to later reads in this process before it
        // reaches disk.
        editor.apply();
    }

    public void saveData(Context context, String key, int object) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 存放数据

        editor.putInt(key, object);
        editor.apply();
    }

    public void saveData(Context context, String key, boolean object) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 存放数据

        editor.putBoolean(key, object);
        editor.apply();
    }

    public boolean getBooleanData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key reads as false, indistinguishable from a stored false.
        return sp.getBoolean(key, false);
    }

    public int getIntData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public String getStringData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns null when the key was never saved.
        return sp.getString(key, null);
    }

}
