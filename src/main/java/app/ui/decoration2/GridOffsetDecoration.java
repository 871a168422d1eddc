/*
 * Computes item insets in one of two modes chosen at construction, both giving every item
 * verticalSpacing above and below. Grid mode doubles the outer edge of the first and last column;
 * first-row mode doubles both side gaps of items whose position is below the span count.
 * getSpanCount5 supplies that count from the layout manager for both modes.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.SafeMathUtils;

/**
 * 为RecycleView间距
 * 两种模式 1.网格模式，按列调整左右间距
 * 2. 第一行左右间距加倍
 */
public class GridOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private boolean isGridMode;

    /**
     * isGridMode 为true时使用网格模式，为false时第一行左右间距加倍
     */
    public GridOffsetDecoration(int spacing, int verticalSpacing, boolean isGridMode) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.isGridMode = isGridMode;
    }

    /**
     * 第一行左右间距加倍，其余行左右间距相同
     */
    private void applyFirstRowOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
        // For a plain LinearLayoutManager the span count is the item count, so every item counts
        // as first row and gets doubled sides; with no layout manager it is 0 and no item does.
        if (itemPosition < getSpanCount5(parent)) {
            outRect.left = spacing * 2;
            outRect.right = spacing * 2;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    /**
     * GridLayoutManager must be tested before LinearLayoutManager, its superclass, or grids would
     * report their item count instead of their spans.
     */
    private int getSpanCount5(RecyclerView parent) {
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

    /**
     * 类似网格列表布局，整体左右边距对称
     */
    private void applyGridOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;

        // Adding 1 shifts the remainder so the first column gives 1 and the last gives 0; with 3
        // spans and spacing 5, positions 0, 1, 2 give remainders 1, 2, 0 and left/right 10/5, 5/5,
        // 5/10.
        int currentPosition = SafeMathUtils.safeRemainderInt(itemPosition + 1, getSpanCount5(parent));
        switch (currentPosition) {
            case 0: // 最后一列
                outRect.right = spacing * 2;
                outRect.left = spacing;
                break;
            case 1: // 第一列
                outRect.left = spacing * 2;
                outRect.right = spacing;
                break;
            default: // 其他列
                outRect.left = spacing;
                outRect.right = spacing;
                break;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        if (isGridMode) {
            applyGridOffsets(outRect, itemPosition, parent);
        } else {
            applyFirstRowOffsets(outRect, itemPosition, parent);
        }

    }

}
