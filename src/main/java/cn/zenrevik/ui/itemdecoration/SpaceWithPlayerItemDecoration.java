/*
 * Sets per-item padding for a row whose first item is treated specially. Position 0 gets no
 * vertical padding, a left inset from a dimension resource and a right gap of twice spacing. Every
 * other item gets verticalSpacing above and below and spacing on each side.
 */
package cn.zenrevik.ui.itemdecoration;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;

public class SpaceWithPlayerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;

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

		if(itemPosition == 0) {
			outRect.top = 0;
			outRect.bottom = 0;
			outRect.right = spacing * 2;
			// getDimension returns pixels as a float, read from the application's resources on
			// each call, and the cast drops any fraction.
			outRect.left = (int) KwApp.getApp().getResources().getDimension(R.dimen.x34);
		}else {
			outRect.right = spacing;
			outRect.left = spacing;
		}

	}

}
