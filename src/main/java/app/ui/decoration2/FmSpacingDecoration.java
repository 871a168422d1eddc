/*
 * Sets only left and right insets from innerSpacing: adapter positions 0 and 1 get four times it
 * on the left and once on the right, others once on each side, so innerSpacing 5 gives 20/5 for
 * the first two and 5/5 after.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;

/**
 * 电台自定义装饰
 * 为RecycleView添加间距
 */
public class FmSpacingDecoration extends RecyclerView.ItemDecoration {
    private int outerSpacing;
    private int innerSpacing;

    public FmSpacingDecoration(int outerSpacing, int innerSpacing) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every offset request logs this position at debug level, so the log grows with each
        // layout pass.
        int position = parent.getChildAdapterPosition(view);
        // 添加logs
        LogManager.debug("FmSpacingItemDecoration", "position " + position);

        if (position == 0 || position == 1) {
            outRect.left = innerSpacing * 4;
            outRect.right = innerSpacing;

        } else {
            outRect.left = innerSpacing;
            outRect.right = innerSpacing;
        }
    }
}
