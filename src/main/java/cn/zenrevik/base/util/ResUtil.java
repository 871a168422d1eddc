package cn.zenrevik.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Dimension lookups that fall back to a given value (in pixels) when the resource is missing.
 */
public final class ResUtil {

    private ResUtil() {
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static float getDimension(Context context, int resId, float defaultPx) {
        try {
            return context.getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            return defaultPx;
        }
    }

    public static float getDimenFloat(Context context, int resId) {
        return getDimension(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionOrDefault(Context context, int resId, int defaultPx) {
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            return defaultPx;
        }
    }

    public static int getDimen(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimenInt(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimenPixel(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimenPx(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimenPixelSize(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }
}
