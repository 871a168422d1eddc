/*
 * Stores the application context for the whole process; getContext returns null until setContext
 * is called with a non-null context.
 */
package com.tencent.lib.taacc;

import android.content.Context;

public class ContextHolder {
    private static Context mAppContext;

    public static void setContext(Context ctx) {
        mAppContext = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return mAppContext;
    }
}
