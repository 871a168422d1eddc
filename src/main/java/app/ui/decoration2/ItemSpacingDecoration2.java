/*
 * Picks item insets from one of two modes fixed at construction, with every item first given
 * verticalSpacing above and below. Grid mode clears all insets of the first three positions and
 * gives the rest spacing on each side. Row mode finds each item's column from its position and the
 * count from getSpanCount3, doubling the outer gap of row-edge items by rules that differ on
 * ScreenUtils.isPortrait.
 */
package app.ui.decoration2;

import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * 为RecycleView间距
 * 两种模式 1.网格模式，前3个item没有间距
 * 2. 按每行首尾item调整左右间距
 */
public class ItemSpacingDecoration2 extends RecyclerView.ItemDecoration {
    private int spacing;
    private int verticalSpacing;
    private boolean isGridMode;

    /**
     * Leaves isGridMode false, so this constructor always gives row mode.
     */
    public ItemSpacingDecoration2(int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }



    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
        int spanCount = getSpanCount3(parent);
        if (isGridMode) {
            // 网格布局模式
            if (itemPosition < 3) {
                // Overrides the vertical gaps set above, so the first three items get no insets at
                // all.
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        } else {
            // 按行调整左右间距
            Log.i("SpaceItemDecoration", StringUtils.format("itemPosition: %s spanCount:%s", itemPosition, spanCount));
            if (ScreenUtils.isPortrait(true, KwApp.getInstance())) {
                //系统竖屏分支
                if (SafeMathUtils.safeRemainderInt(itemPosition, spanCount) == 0) {
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                } else if (SafeMathUtils.safeRemainderInt(itemPosition + 1, spanCount) == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing * 2;
                } else {
                    outRect.left = spacing;
                    outRect.right = spacing;
                }
            } else {
                //系统横屏分支
                if (SafeMathUtils.safeRemainderInt(itemPosition + 1, spanCount) != 0) {
                    // In landscape the first column loses its right gap and the last column its
                    // left gap; with 3 spans and spacing 5, positions 0, 1, 2 get 10/0, 5/5, 0/10,
                    // and with one span every item takes the last-column case, 0/10.
                    if (itemPosition % spanCount != 0) {
                        outRect.left = spacing;
                        outRect.right = spacing;
                    } else {
                        outRect.left = spacing * 2;
                        outRect.right = 0;
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = spacing * 2;
                }
            }
        }

    }

    /**
     * Grid is checked before linear since GridLayoutManager extends LinearLayoutManager; a plain
     * linear manager reports its item count, and no manager reports 0.
     */
    private int getSpanCount3(RecyclerView parent) {
        int spanCount = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            spanCount = layoutManager.getItemCount();
        }
        return spanCount;
    }

    /**
     * isGridMode 为true时使用网格模式，为false时按行调整左右间距
     */
    public ItemSpacingDecoration2(int spacing, int verticalSpacing, boolean isGridMode) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.isGridMode = isGridMode;
    }

}
