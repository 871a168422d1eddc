/*
 * Creates KwGridLayoutManager instances for RecyclerViews, choosing span count and orientation
 * from the caller's flag and passing false as the last constructor argument. One variant also
 * refuses requests to scroll a child into view.
 */
package app.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.LayoutUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import app.setting.AppSettings;

public class LayoutManagers {

    public static GridLayoutManager createGridLayoutManager(Context context, boolean vertical) {
        // Vertical grids take their column count from AppSettings and horizontal grids from
        // LayoutUtils. The same flag then picks the orientation.
        int span = vertical ? AppSettings.getVerticalNumber() : LayoutUtils.getHorizontalSpanCount();
        return new KwGridLayoutManager(context, span,
                vertical ? KwGridLayoutManager.VERTICAL : KwGridLayoutManager.HORIZONTAL, false);
    }

    public static GridLayoutManager createSingleColumnLayoutManager(Context context, boolean flag) {
        return new KwGridLayoutManager(context, 1, KwGridLayoutManager.VERTICAL, false);
    }

    public static GridLayoutManager createNonScrollingLayoutManager(Context context, boolean vertical) {
        return new KwGridLayoutManager(context, 1,
                vertical ? KwGridLayoutManager.VERTICAL : KwGridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focused) {
                return false;
            }
        };
    }
}
