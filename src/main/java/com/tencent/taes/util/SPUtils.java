/*
 * Reads and writes key-value pairs in the single private SharedPreferences file named by
 * PREFERENCE. Booleans, numbers and strings are stored directly, with the typed getter or putter
 * chosen by class. Objects are stored as JSON text through GsonUtils and parsed back on read.
 * Writes use apply unless putSP is asked to commit synchronously.
 */
package com.tencent.taes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPUtils {
    public static final String PREFERENCE = "wecar_sp";

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static SharedPreferences.Editor getEdit(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sp.edit();
    }

    /**
     * 获取缓存的类对象，如果获取不到缓存数据或者获取到但解析异常，返回NULL
     * NULL要自己处理
     */
    public static <T> T getObjectSP(Context context, String key, Class<T> classOfT) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        if (null == sp) return null;
        String json = sp.getString(key, null);
        // A missing key or an empty stored string returns null without parsing.
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJson(json, classOfT);
        }
        return null;
    }

    public static Object getSP(Context context, String key, Class<?> clazz, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // The type is matched by simple class name, ignoring case, so Boolean.class and
        // boolean.class both match; any other class returns null. defaultValue must be of the
        // matching type, and for Boolean, Float, Integer and Long it must be non-null, because it
        // is cast and then unboxed.
        String name = clazz.getSimpleName();
        if (name.equalsIgnoreCase("Boolean")) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (name.equalsIgnoreCase("Float")) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (name.equalsIgnoreCase("Integer")) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (name.equalsIgnoreCase("Long")) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (name.equalsIgnoreCase("String")) {
            return sp.getString(key, (String) defaultValue);
        } else {
            return null;
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }


    /**
     * 存储的对象转为JSON后保存
     */
    public static <T> void putObjectSP(Context context, String key, T obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        String json = GsonUtils.toJson(obj);
        // Nothing is written when serialization yields null or empty text, so any older value
        // under the key stays.
        if (!TextUtils.isEmpty(json)) {
            editor.putString(key, json).apply();
        }
    }

    /**
     * type is Boolean,Float,Integer,Long,String
     */
    public static void putSP(Context context, String key, Object val) {
        putSP(context, key, val, false);
    }

    public static void putSP(Context context, String key, Object val, boolean sync) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        // A value of any other type, including null, writes nothing, but the empty edit is still
        // committed or applied below.
        if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else if (val instanceof String) {
            editor.putString(key, (String) val);
        }
        if (sync) {//同步提交，阻塞
            editor.commit();
        } else {
            editor.apply();//apply是异步提交，不阻塞
        }
    }

    public static void removeSP(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // The removal is applied asynchronously, like the default putSP.
        editor.apply();
    }
}
