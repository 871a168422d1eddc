package com.ixtatix.tme.star.vendor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class DeviceUtils {

    public static Context context;

    /**
     * Caches the application Context obtained by calling ActivityThread.currentApplication through
     * reflection. On failure the cached value stays null, so the lookup runs again on the next
     * call.
     */
    public static Context getContext() {
        synchronized (DeviceUtils.class) {
            if (context == null) {
                Context c = null;
                try {
                    Class atCls = Class.forName("android.app.ActivityThread");
                    Method m = atCls.getDeclaredMethod("currentApplication");
                    c = (Context) m.invoke(null);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                context = c;
            }
            return context;
        }
    }

    /**
     * Returns "" for a null context. Prefers ApplicationInfo.packageName and falls back to the
     * cached application context. Any Throwable returns whatever name held at that point.
     */
    public static String getPackageName2(Context context) {
        String name = "";
        if (context == null) {
            return "";
        }

        try {
            //method 1
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                name = info.packageName;
                return name;
            }

            //method 2
            name = DeviceUtils.getContext().getPackageName();
            return name;
        } catch (Throwable e) {
        }

        return name;
    }

    /**
     * Calls SystemProperties.get through reflection. A failure or a null result returns "".
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method m = clz.getDeclaredMethod("get", String.class);
            value = (String) m.invoke(null, key);
        } catch (Throwable e) {
        }
        if (value != null) {
            return value;
        }
        return "";
    }

}
