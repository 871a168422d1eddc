/*
 * Sets only horizontal insets per adapter position, leaving top and bottom as RecyclerView passed
 * them in. With useHeader the first item gets no side gap, the next two only a right gap, and the
 * rest innerSpacing on both sides. Without it, the first two items get a doubled left gap, so
 * innerSpacing 8 gives them 16/8 and later items 8/8.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义装饰
 * 为RecycleView添加间距
 */
public class BannerSpacingDecoration extends RecyclerView.ItemDecoration {
    private int outerSpacing;
    private int innerSpacing;
    private boolean useHeader;

    public BannerSpacingDecoration(int outerSpacing, int innerSpacing, boolean useHeader) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
        this.useHeader = useHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Yields -1 (RecyclerView.NO_POSITION) for a view no longer bound to the adapter; such a
        // view falls to the last branch in either mode.
        int position = parent.getChildAdapterPosition(view);
        if (useHeader) {
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
            } else if (position == 1 || position == 2) {
                outRect.left = 0;
                outRect.right = innerSpacing;
            } else {
                outRect.left = innerSpacing;
                outRect.right = innerSpacing;
            }
        } else {
            if (position == 0 || position == 1) {
                outRect.left = innerSpacing * 2;
                outRect.right = innerSpacing;

            } else {
                outRect.left = innerSpacing;
                outRect.right = innerSpacing;
            }
        }


    }
}
