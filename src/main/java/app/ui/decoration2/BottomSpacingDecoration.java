/*
 * Gives every item verticalSpacing above and below and leaves its sides untouched; the no-argument
 * constructor keeps that spacing at 0, so it adds no gap.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycleview 上下边距间距
 */
public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int verticalSpacing;

    public BottomSpacingDecoration() {
    }


    /**
     * This position-based overload is reached through the default View-based getItemOffsets of
     * RecyclerView.ItemDecoration.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {

        outRect.bottom = verticalSpacing;
        outRect.top = verticalSpacing;

    }

    public BottomSpacingDecoration(int sideSpacing, int verticalSpacing) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }

}
