/*
 * Pads items of a billboard tab row. Every item gets verticalSpacing above and below, and
 * horizontal spacing is added only on the inner side of the first item and of the item at position
 * spanCount - 1.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class TabBillboardItemDecoration extends RecyclerView.ItemDecoration {
	private int horizontalSpacing;
	private int verticalSpacing;

	public TabBillboardItemDecoration(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	/**
	 * A linear manager reports its item count here, so the last item of the whole list is the one
	 * matched by spanCount - 1.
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

		int spanCount = resolveSpanCount(parent) ;
		// Position 0 is tested first, so with spanCount 1 the single item takes the first-item
		// rule. With four items in a linear list, 0 gets right horizontalSpacing, 3 gets left
		// horizontalSpacing, and 1 and 2 get none.
		if (itemPosition == 0) {
			// 该行的第一个
			outRect.top = verticalSpacing;
			outRect.bottom = verticalSpacing;
			outRect.left = 0;
			outRect.right = horizontalSpacing;

		} else if (itemPosition == spanCount - 1) {
			// 该行的最后一个
			outRect.top = verticalSpacing;
			outRect.bottom = verticalSpacing;
			outRect.left = horizontalSpacing;
			outRect.right = 0;
		} else {
			// 该行的中间的
			outRect.top = verticalSpacing;
			outRect.bottom = verticalSpacing;
			outRect.left = 0;
			outRect.right = 0;
		}

	}

}
