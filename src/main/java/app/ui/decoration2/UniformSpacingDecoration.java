/*
 * Gives every item the same insets regardless of position: verticalSpacing above and below and
 * sideSpacing left and right, so neighbouring items end up twice each value apart.
 */
package app.ui.decoration2;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycleview 统一间距
 */
public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private int sideSpacing;
    private int verticalSpacing;

    public UniformSpacingDecoration(int sideSpacing, int verticalSpacing) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;

        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
    }
}
