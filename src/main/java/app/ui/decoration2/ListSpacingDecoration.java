/*
 * In grid mode gives items verticalSpacing above and below and no side gaps; otherwise gives no
 * vertical gaps and sideSpacing on both sides, except position 0, which has no left gap. With
 * sideSpacing 8, positions 0, 1, 2 get left/right 0/8, 8/8, 8/8, and the last item is treated like
 * any other.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为RecycleView添加间距
 * 兼容列表和网格，列表布局时第一个item左边没有间距
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int verticalSpacing;
    private boolean isGrid;

    public ListSpacingDecoration(int sideSpacing, int verticalSpacing, boolean isGrid) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
        this.isGrid = isGrid;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        if (isGrid) {
            // 使用上下间距
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
            // 没有左右间距
            outRect.left = 0;
            outRect.right = 0;
        } else {
            outRect.top = 0;
            outRect.bottom = 0;
            // 使用左右间距
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int itemCount = 0;
            if (layoutManager != null) {
                itemCount = layoutManager.getItemCount();
            }
            // Position 0 matches even in a single-item list, giving that item only a right gap.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = sideSpacing;
            } else {
                outRect.left = sideSpacing;
                outRect.right = sideSpacing;
            }

        }
    }
}
