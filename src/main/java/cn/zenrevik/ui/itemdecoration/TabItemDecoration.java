/*
 * Gives every item the same padding whatever its position: horizontalSpacing left and right, and
 * verticalSpacing top and bottom.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public class TabItemDecoration extends RecyclerView.ItemDecoration {
	private int horizontalSpacing;
	private int verticalSpacing;

	public TabItemDecoration(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		outRect.top = verticalSpacing;
		outRect.bottom = verticalSpacing;

		// Neighbouring items are therefore separated by twice horizontalSpacing.
		outRect.left = horizontalSpacing;
		outRect.right = horizontalSpacing;
	}

}
