/*
 * Creates GridLayoutManagers for lists. In vertical mode the span count comes from AppSettings, in
 * horizontal mode from LayoutUtils, and the orientation follows isVertical. One variant is a fixed
 * single-span vertical list, and another makes the first item take every span.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.LayoutUtils;
import app.setting.AppSettings;

public class LayoutManagerHelper {

    public static GridLayoutManager createGridLayoutManager(Context context, boolean isVertical) {
        final int count;
        if (isVertical) {
            count = AppSettings.getVerticalNumber();
        } else {
            count = LayoutUtils.getHorizontalSpanCount();
        }
        // reverseLayout is false, so items are laid out from the start edge.
        return new GridLayoutManager(context, count, isVertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    public static GridLayoutManager createSingleColumnLayoutManager(Context context, boolean isVertical) {
        final int count;
        count = 1;
        // Always one span and vertical, whatever isVertical is.
        return new GridLayoutManager(context, count, RecyclerView.VERTICAL, false);
    }
    public static GridLayoutManager createSpanSizedLayoutManager(Context context, boolean isVertical) {
        final int count;
        if (isVertical) {
            count = AppSettings.getVerticalNumber();
        } else {
            count = LayoutUtils.getHorizontalSpanCount();
        }
        GridLayoutManager manager = new GridLayoutManager(context, count, isVertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
        // 第一项占满整行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // count is final so that the anonymous lookup can capture it. With count 3,
                // position 0 takes all 3 spans and every later item takes 1.
                return position == 0 ? count : 1;
            }
        });
        return manager;
    }
}
