/*
 * Sets only left and right insets. Under a GridLayoutManager the right gap is spacing and the left
 * is spacing, doubled for the first span group when the grid scrolls horizontally; under any other
 * manager, or none, every item gets a doubled left gap.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为GridLayoutManager/LinearLayoutManager 添加间距
 * 间距只拥有左右两边间距
 * 水平网格的第一组item左边间距加倍
 */
public class GridEdgeDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;

    public GridEdgeDecoration(int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The SpanSizeLookup groups positions into rows, or columns when horizontal; with span
            // count 2 and unit sizes, positions 0 and 1 are group 0 and position 2 is group 1.
            int spanGroupIndex = manager.getSpanSizeLookup().getSpanGroupIndex(itemPosition, manager.getSpanCount());
            if (manager.getOrientation() == GridLayoutManager.HORIZONTAL) {
                outRect.left = spanGroupIndex == 0 ? spacing * 2 : spacing;
            } else {
                outRect.left = spacing;
            }
            outRect.right = spacing;
        } else {
            outRect.right = spacing;
            outRect.left = spacing * 2;
        }
    }
}
