package com.tencent.wecar.tts.larklite.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * The application context for the TTS library, taken from the running application.
 */
public final class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    private ContextHolder() {
    }

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (context == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = app;
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
