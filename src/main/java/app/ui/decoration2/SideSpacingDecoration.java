/*
 * Gives every item verticalSpacing above and below, and on both sides either sideSpacing or, when
 * noSideSpacing is true, nothing; position plays no part. The constructor takes the flag first,
 * then sideSpacing, then verticalSpacing, so swapping the two ints swaps the gaps.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 适用于 左边和右边距 一样的 情况
 */
public class SideSpacingDecoration extends RecyclerView.ItemDecoration {

    private int sideSpacing;
    private int verticalSpacing;
    private boolean noSideSpacing;

    public SideSpacingDecoration(boolean noSideSpacing, int sideSpacing, int verticalSpacing) {
        this.noSideSpacing = noSideSpacing;
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (noSideSpacing) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }

}
