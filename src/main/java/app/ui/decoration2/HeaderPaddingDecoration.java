/*
 * Applies one of two fixed inset patterns to every item, chosen by hasHeader; the two-argument
 * constructor picks the pattern without a header. Neither pattern depends on the item's position.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderPaddingDecoration extends RecyclerView.ItemDecoration {
    private int outerSpacing;
    private int verticalSpacing;
    private boolean hasHeader;

    public HeaderPaddingDecoration(int outerSpacing, int verticalSpacing, boolean hasHeader) {
        this.outerSpacing = outerSpacing;
        this.verticalSpacing = verticalSpacing;
        this.hasHeader = hasHeader;
    }

    public HeaderPaddingDecoration(int outerSpacing, int verticalSpacing) {
        this.outerSpacing = outerSpacing;
        this.verticalSpacing = verticalSpacing;
        this.hasHeader = false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasHeader) {
            // With a header every item gets only verticalSpacing on top and nothing on the other
            // sides.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = verticalSpacing;
            outRect.bottom = 0;
        } else {
            // Only left and top are set here, both from verticalSpacing; right and bottom stay as
            // RecyclerView passed them in.
            outRect.left = verticalSpacing;
            outRect.top = verticalSpacing;
        }
    }
}
