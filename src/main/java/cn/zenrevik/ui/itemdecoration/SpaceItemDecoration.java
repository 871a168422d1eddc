/*
 * Sets per-item padding for RecyclerView lists and grids through the position-based getItemOffsets
 * overload, which RecyclerView's default view-based overload calls with each child's layout
 * position. Top and bottom get verticalSpacing. Left and right depend on the item's column within
 * a span count read from the layout manager and on screen orientation, unless compactMode applies
 * a fixed rule.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private boolean compactMode;
	public SpaceItemDecoration(int spacing) {
		this.spacing = spacing;
		this.verticalSpacing = 0;
		compactMode = false;
	}

	public SpaceItemDecoration(int spacing, int verticalSpacing) {
		this.spacing = spacing;
		this.verticalSpacing = verticalSpacing;
		compactMode = false;
	}

	public SpaceItemDecoration(int spacing, int verticalSpacing, boolean compactMode) {
		this.spacing = spacing;
		this.verticalSpacing = verticalSpacing;
		this.compactMode = compactMode;
	}

	/**
	 * GridLayoutManager is tested before LinearLayoutManager because it extends it. A plain linear
	 * manager reports its item count, so the whole list counts as one row, and a null or other
	 * manager gives 0.
	 */
	private int resolveSpanCount(RecyclerView parent) {
		int spanCount = 0 ;
		RecyclerView.LayoutManager layoutManager =  parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
		}else if (layoutManager instanceof LinearLayoutManager){
			spanCount = layoutManager.getItemCount();
		}
		return spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		outRect.top = verticalSpacing;
		outRect.bottom = verticalSpacing;

		int spanCount = resolveSpanCount(parent) ;
		// In compact mode the first three positions get zero on all four sides, overriding
		// verticalSpacing, and later ones get spacing on each side.
		if(compactMode) {
			if(itemPosition < 3) {
				outRect.top = 0;
				outRect.bottom = 0;
				outRect.left = 0;
				outRect.right = 0;
			}else {
				outRect.left = spacing;
				outRect.right = spacing;
			}
		} else {

			Log.i("SpaceItemDecoration", String.format("itemPosition: %s spanCount:%s", itemPosition, spanCount));
			boolean isPortrait = ExDeviceUtils.isPortraitMode(true, KwApp.getApp());
			if(isPortrait) {
				// With spanCount 3 and spacing 10, position 0 gets left 20 and right 10, 1 gets 10
				// and 10, 2 gets 10 and 20, and 3 begins the next row. A span count of 0 makes the
				// modulo throw ArithmeticException.
				if (itemPosition % spanCount == 0) {
					// 该行的第一个
					outRect.left = spacing * 2;
					outRect.right = spacing;
				} else if ((itemPosition + 1) % spanCount == 0) {
					// 该行的最后一个
					outRect.left = spacing;
					outRect.right = spacing * 2;
				} else {
					// 该行的中间的
					outRect.left = spacing;
					outRect.right = spacing;
				}
			} else {
				// Landscape checks last-of-row first, so with spanCount 1 every item gets right 2
				// * spacing and left 0.
				if ((itemPosition + 1) % spanCount == 0) {
					// 该行的最后一个
					outRect.right = spacing * 2;
					outRect.left = 0;
				}else {
					if (itemPosition % spanCount == 0) {
						// 该行的第一个
						outRect.right = 0;
						outRect.left = spacing * 2;
					} else {
						// 该行的中间的
						outRect.left = spacing;
						outRect.right = spacing;
					}
				}
			}
		}
	}
}
