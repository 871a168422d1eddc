/*
 * In grid mode gives items only verticalSpacing above and below; otherwise gives only horizontal
 * gaps. In list mode the first item has no left gap, the last has a doubled right gap, and the
 * rest get sideSpacing on both sides. With sideSpacing 8 and four items, positions 0, 1, 2, 3 get
 * left/right 0/8, 8/8, 8/8, 8/16.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为RecycleView添加间距
 * 兼容列表和网格
 * 列表布局时第一个item左边没有间距，最后一个item右边间距加倍
 */
public class EdgeListDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int verticalSpacing;
    private boolean isGrid;

    public EdgeListDecoration(int sideSpacing, int verticalSpacing, boolean isGrid) {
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
            // A missing layout manager gives a count of 0, which the itemCount > 0 guard uses to
            // skip the last-item branch; position 0 is checked first, so a single item gets a
            // plain right gap, not a doubled one.
            int itemCount = layoutManager != null ? layoutManager.getItemCount() : 0;
            if (itemPosition == 0) {
                outRect.right = sideSpacing;
                outRect.left = 0;
            } else if (itemCount > 0 && itemPosition == itemCount - 1) {
                outRect.left = sideSpacing;
                outRect.right = sideSpacing * 2;
            } else {
                outRect.left = sideSpacing;
                outRect.right = sideSpacing;
            }
        }
    }
}
