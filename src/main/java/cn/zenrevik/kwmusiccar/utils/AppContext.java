package cn.zenrevik.kwmusiccar.utils;

import android.content.Context;

import app.userinfo.UserInfoHelper;

/**
 * Holds the application context for code that has none at hand. init(Context) is called by the
 * Application; the no-argument forms take the running Application when nothing was set.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void init() {
        if (context == null) {
            init(cn.zenrevik.application.App.getInstance());
        }
    }

    public static void ensureInit() {
        init();
    }

    public static void ensureInitialized() {
        init();
    }

    public static Context getInstance() {
        init();
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    /** Logs the user out of this device. */
    public static void logout() {
        UserInfoHelper.logout("AppContext-logout()");
    }
}
