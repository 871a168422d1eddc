/*
 * Static registry holding one instance per class key: register stores it, get looks it up and
 * returns null when nothing is stored, and reset empties the map.
 */
package com.tencent.wecar;

import android.support.annotation.Keep;

import com.tencent.taiutils.log.TaiLogger;

import java.util.Hashtable;
import java.util.Map;

@Keep
public class Provider {
    private static Map<Class, Object> mInstanceMap = new Hashtable<>();

    public static <T> T get(Class<T> clazz) {
        return (T)mInstanceMap.get(clazz);
    }

    /**
     * A different instance already stored for the class is logged and replaced; Hashtable throws
     * NullPointerException if the instance is null.
     */
    public static <T> void register(Class<T> clazz, T instance) {
        if (mInstanceMap.containsKey(clazz) && mInstanceMap.get(clazz) != instance) {
            TaiLogger.log("Provider", "duplicated register " + clazz);
            mInstanceMap.remove(clazz);
        }

        mInstanceMap.put(clazz, instance);
    }

    public static void reset() {
        mInstanceMap.clear();
    }
}
