/*
 * Offsets items by mode: with useGrid every item gets verticalSpacing above and below and side
 * gaps picked by its column, found as position modulo getSpanCount2; otherwise each item gets
 * verticalSpacing only on top and spacing on both sides.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.SafeMathUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private boolean useGrid;


    public GridSpacingDecoration(int spacing, int verticalSpacing, boolean useGrid) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.useGrid = useGrid;
    }

    /**
     * Grid and staggered managers yield their span count, a plain LinearLayoutManager yields its
     * item count, and no manager yields 0; GridLayoutManager is checked first since it extends
     * LinearLayoutManager.
     */
    private int getSpanCount2(RecyclerView parent) {
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = layoutManager.getItemCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        if (useGrid) {
            // 使用上下间距
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            int spanCount = getSpanCount2(parent);
            // 使用左右间距
            int currentPosition = SafeMathUtils.safeRemainderInt(itemPosition, spanCount);
            switch (currentPosition) {
                case 0: // 第一列
                    outRect.left = spacing;
                    outRect.right = spacing * 2;
                    break;
                case 1: //第二列
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                    break;
                default: // 其他列
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
            }
        } else {
            outRect.top = verticalSpacing;
            // Bottom is 0 here, so in this mode the gap between rows comes only from the next
            // item's top.
            outRect.bottom = 0;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
