/*
 * Gives every item topSpacing above and sideSpacing on both sides, regardless of position; bottom
 * is never set, so the gap between rows is topSpacing alone.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycleview 上边距间距
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int topSpacing;

    public TopSpacingDecoration(int sideSpacing, int topSpacing) {
        this.sideSpacing = sideSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        outRect.top = topSpacing;

        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
    }
}
