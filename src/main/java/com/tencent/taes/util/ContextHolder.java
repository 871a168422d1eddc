package com.tencent.taes.util;

import android.content.Context;

/**
 * Holds the application context for the TAES libraries.
 */
public class ContextHolder {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
