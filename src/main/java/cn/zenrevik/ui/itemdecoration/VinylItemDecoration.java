/*
 * Pads a list with a leading special item. Position 0 gets no top padding and a right gap from a
 * dimension resource. Positions 1 and 2 get only a right gap, and later items get
 * horizontalSpacing on both sides. Every item after position 0 gets topSpacing above, and bottom
 * is always zero.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

public class VinylItemDecoration extends RecyclerView.ItemDecoration {
	private int horizontalSpacing;
	private int topSpacing;

	public VinylItemDecoration(int horizontalSpacing, int topSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.topSpacing = topSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		outRect.top = topSpacing;
		outRect.bottom = 0;

		if (itemPosition == 0) {
			outRect.top = 0;
			outRect.bottom = 0;
			outRect.left = 0;
			outRect.right = (int) KwApp.getApp().getResources().getDimension(R.dimen.x10);
		} else if (itemPosition == 1 || itemPosition == 2) {
			outRect.left = 0;
			outRect.right = horizontalSpacing;
		} else {
			outRect.left = horizontalSpacing;
			outRect.right = horizontalSpacing;
		}

	}

}
