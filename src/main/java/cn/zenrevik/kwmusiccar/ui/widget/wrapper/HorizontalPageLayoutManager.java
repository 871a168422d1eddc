/*
 * Lays out a RecyclerView's items as horizontal pages of rows by columns cells, filled row by row,
 * and scrolls between the pages sideways. onLayoutChildren measures every item once and stores its
 * frame in itemRects in unscrolled content coordinates. layoutVisibleItems then recycles children
 * outside the visible window and attaches those whose stored frame intersects it, shifted left by
 * scrollOffset. scrollHorizontallyBy clamps the scroll to 0..maxScrollOffset before laying out
 * again, so a layout pass must fill itemRects before any scroll.
 */
package cn.zenrevik.kwmusiccar.ui.widget.wrapper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    //最大的滚动偏移量
    int maxScrollOffset = 0;
    //当前的滚动偏移量
    int scrollOffset = 0;

    /**
     * Frame of each adapter position in content coordinates, keyed by position; Rect objects are
     * reused across layout passes and read by layoutVisibleItems.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    int rows = 0;
    int columns = 0;
    int pageCount = 0;

    int itemWidth = 0;
    int itemHeight = 0;

    int widthUsed;
    int heightUsed;

    /**
     * Cells on one page, set only in the constructor; rows and columns must be positive, or the
     * page count division in onLayoutChildren divides by zero.
     */
    int itemsPerPage = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        itemsPerPage = rows * columns;
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Reset so that a reattached view starts again on the first page.
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //没有item
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        //state preLayout这个参数在一些默认动画的时候会被设置成true
        if (state.isPreLayout()) {
            return;
        }

        itemWidth = getAvailableWidth() / columns;
        itemHeight = getAvailableHeight() / rows;

        // Passed to measureChildWithMargins as space already used, so each child is measured
        // against one cell: 3 columns in 900 px give itemWidth 300 and widthUsed 600.
        widthUsed = itemWidth * (columns - 1);
        heightUsed = itemHeight * (rows - 1);

        // Ceiling division: 10 items in a 2 by 3 grid give 10 / 6 = 1, plus 1 for the remainder,
        // so 2 pages.
        pageCount = getItemCount() / itemsPerPage + (getItemCount() % itemsPerPage == 0 ? 0 : 1);
        maxScrollOffset = (pageCount - 1) * getWidth();
        // Keeps the current position inside the range when the item count shrinks.
        if (scrollOffset > maxScrollOffset) {
            scrollOffset = maxScrollOffset;
        }

        detachAndScrapAttachedViews(recycler);

        //all view
        for (int i = 0, index = 0, size = getItemCount(); i < pageCount; i++) {
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // Row-major within a page: page 1, row 0, column 2 of a 2 by 3 grid gives 6 +
                    // 2 + 0 = 8.
                    index = i * itemsPerPage + column + row * columns;
                    if (index == size) {
                        // 所有item已处理完，结束行和页的循环
                        row = rows;
                        i = pageCount;
                        break;
                    }
                    View view = recycler.getViewForPosition(index);
                    addView(view);
                    //只进行一次测量
                    measureChildWithMargins(view, widthUsed, heightUsed);

                    int width = getDecoratedMeasuredWidth(view);
                    int height = getDecoratedMeasuredHeight(view);

                    Rect frame = itemRects.get(index);
                    if (frame == null) {
                        frame = new Rect();
                    }

                    // Each page sits one available width to the right of the previous one.
                    int x = column * itemWidth + i * getAvailableWidth();
                    int y = row * itemHeight;

                    frame.set(x, y, x + width, y + height);
                    itemRects.put(index, frame);
                }
            }
            // Views were added only to be measured, so they go back to the recycler once their
            // frames are recorded.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        detachAndScrapAttachedViews(recycler);

        int result = dx;
        // Clamps dx to the range: offset 900, max 1000 and dx 300 give a result of 100. Returning
        // the consumed amount tells RecyclerView how far it really scrolled.
        if (scrollOffset + dx > maxScrollOffset) {
            result = maxScrollOffset - scrollOffset;
        } else if (scrollOffset + dx < 0) {
            result = 0 - scrollOffset;
        }
        scrollOffset += result;

        offsetChildrenHorizontal(-result);

        layoutVisibleItems(recycler, state);

        return result;
    }

    /**
     * 设置可见范围内的view
     *
     * @param recycler
     * @param state
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //state preLayout这个参数在一些默认动画的时候会被设置成true
        if (state.isPreLayout()) {
            return;
        }
        //可见区域
        Rect displayRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset, getHeight() - getPaddingTop() - getPaddingBottom());
        Rect childRect = new Rect();
        //不可见就删除
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        //如果可见就布局item
        for (int i = 0; i < getItemCount(); i++) {
            // Relies on onLayoutChildren having stored a frame for every position below
            // getItemCount.
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, widthUsed, heightUsed);

                Rect frame = itemRects.get(i);
                //进行布局
                layoutDecorated(view, frame.left - scrollOffset
                        , frame.top, frame.right - scrollOffset
                        , frame.bottom);
            }
        }
    }


    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
