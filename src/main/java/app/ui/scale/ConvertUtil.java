/*
 * Static dp-to-pixel helpers that pass float or int input to ResourcesCache.INSTANCE.dpToPx.
 */
package app.ui.scale;

public final class ConvertUtil {
    public static final int toRoundedInt(float dp) {
        int px = ResourcesCache.INSTANCE.dpToPx(dp);
        return px;
    }

    public static final int toInt(int dp) {
        return ResourcesCache.INSTANCE.dpToPx(dp);
    }
}
