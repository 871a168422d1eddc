/*
 * Sets only left and right insets: items at adapter positions 0 and 1 get twice innerSpacing on
 * the left and innerSpacing on the right, every other item innerSpacing on both sides. With
 * innerSpacing 6 that is 12/6 for the first two and 6/6 after.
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
public class EdgeOffsetDecoration extends RecyclerView.ItemDecoration {
    private int outerSpacing;
    private int innerSpacing;

    public EdgeOffsetDecoration(int outerSpacing, int innerSpacing) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position == 1) {
            outRect.left = innerSpacing * 2;
            outRect.right = innerSpacing;

        } else {
            outRect.left = innerSpacing;
            outRect.right = innerSpacing;
        }
    }
}
