package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system's status and navigation bars, read from the platform's own dimensions
 * (0 when the platform has none).
 */
public final class SystemBarUtils {

    private SystemBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
