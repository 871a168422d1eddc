/*
 * Items at adapter positions below topCount get only a bottom gap, later ones verticalSpacing
 * above and below, and all items verticalSpacing on both sides. With topCount 2 and spacing 6,
 * positions 0 and 1 get bottom 6 only, position 2 onward top and bottom 6.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为RecycleView添加间距
 * 前topCount个item不设置上间距，其余item上下都有间距
 */
public class TopThresholdDecoration extends RecyclerView.ItemDecoration {
    private boolean useHeader;
    private int topCount;
    private int verticalSpacing;

    public TopThresholdDecoration(int topCount, int verticalSpacing, boolean useHeader) {
        this.topCount = topCount;
        this.verticalSpacing = verticalSpacing;
        this.useHeader = useHeader;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position reports -1, which is below any topCount of 0 or more.
        if (position < topCount) {
            outRect.bottom = verticalSpacing;
        } else {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
        outRect.left = verticalSpacing;
        outRect.right = verticalSpacing;

    }
}
