package com.tencent.wecar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen shape and orientation helpers of the wecar screens.
 */
public class ScreenUtils2 {
    /** A screen whose long side is more than twice its short side takes the long layouts. */
    private static final float LONG_SCREEN_RATIO = 2.0f;
    private static final String PREFS_NAME = "wecar_screen";
    private static final String KEY_SWIPE_SWITCH = "swipe_switch";

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLongScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (longSide * 1.0f) / shortSide > LONG_SCREEN_RATIO;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether a vertical drag anywhere switches between list and player (else only the edge zones do). */
    public static boolean isSwipeSwitchEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_SWIPE_SWITCH, true);
    }
}
