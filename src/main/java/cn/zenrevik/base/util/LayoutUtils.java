package cn.zenrevik.base.util;

import app.setting.AppSettings;

/**
 * Span counts of the grid lists: the rows of a grid that scrolls sideways (landscape screens) and
 * the columns of a vertical grid when the "isVerticalNumber" setting leaves them to the layout.
 */
public final class LayoutUtils {
    /** Rows of a horizontal grid. */
    private static final int HORIZONTAL_SPAN = 2;
    /** Columns of a vertical grid, as AppSettings falls back to when the setting is unset. */
    private static final int DEFAULT_VERTICAL_SPAN = 3;

    private LayoutUtils() {
    }

    public static int getHorizontalSpanCount() {
        return HORIZONTAL_SPAN;
    }

    public static int getDefaultVerticalNumber() {
        return DEFAULT_VERTICAL_SPAN;
    }

    /** The span of a grid in the current orientation: columns in portrait, rows in landscape. */
    public static int getSpanCount() {
        return ScreenUtils.isPortraitMode() ? AppSettings.getVerticalNumber() : getHorizontalSpanCount();
    }
}
