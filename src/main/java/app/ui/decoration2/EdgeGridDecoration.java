/*
 * Gives each item verticalSpacing above and below, no left gap, and a right gap of spacing, except
 * the item at index getSpanCount4 minus one, which gets no right gap. For a plain
 * LinearLayoutManager that index is the last item; for a grid it is the last column of the first
 * row only. With spacing 10 and five linear items, indexes 0 to 3 get right 10 and index 4 gets 0.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 为RecycleView添加上下和右边间距
 * 第一个item只有右边
 * 最后一个item没有左右间距
 */
public class EdgeGridDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;

    public EdgeGridDecoration(int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }


    /**
     * GridLayoutManager is tested before LinearLayoutManager because it extends it; a plain linear
     * manager yields its item count, and a missing or other manager yields 0, so no position
     * matches the last-item check.
     */
    private int getSpanCount4(RecyclerView parent) {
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

        // 第一个item
        if (itemPosition == 0) {
            // Position 0 is tested first, so a single-item list keeps its right gap even though
            // that item is also the last.
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            outRect.left = 0;
            outRect.right = spacing;
        } else if (itemPosition == getSpanCount4(parent) - 1) {
            // 最后一个item
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // 其他item
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            outRect.left = 0;
            outRect.right = spacing;

        }
    }
}
