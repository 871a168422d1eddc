/*
 * A RecyclerView that feeds an external CommonScrollBar in place of the built-in bar, and scrolls
 * when the bar calls scrollContentBy. Scroll events go to onContentScrolled. So do adapter
 * changes, which are observed once the first child attaches. onContentScrolled derives the thumb
 * size and offset from the vertical scroll range, extent and offset. Every update is skipped while
 * scrollBar is null.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWrapper extends RecyclerView implements CommonScrollBar.ScrollBarHost {

    private CommonScrollBar scrollBar;

    /**
     * Makes sure the data observer is registered only once, on the first child attach.
     */
    private boolean adapterObserved = false;

    public RecyclerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    private void addScrollListeners() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onContentScrolled();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (!adapterObserved) {
                    adapterObserved = true;
                    // Sets the bar's visibility and thumb size for the initial content; the
                    // returned offset is discarded.
                    computeScrollOffset();
                    getAdapter().registerAdapterDataObserver(new AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            super.onChanged();
                            // Each data change posts a delayed update instead of computing now, so
                            // the range is read after the list has laid out the change and its 100
                            // ms item animations.
                            scheduleScrollUpdate();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount) {
                            super.onItemRangeChanged(positionStart, itemCount);
                            scheduleScrollUpdate();
                        }

                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            super.onItemRangeInserted(positionStart, itemCount);
                            scheduleScrollUpdate();
                        }

                        @Override
                        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                            scheduleScrollUpdate();
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            super.onItemRangeRemoved(positionStart, itemCount);
                            scheduleScrollUpdate();
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                            super.onItemRangeChanged(positionStart, itemCount, payload);
                            scheduleScrollUpdate();
                        }
                    });
                }
            }
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    /**
     * Usable track length: the bar's measured height minus its vertical padding, refreshed on each
     * computeScrollOffset call.
     */
    int trackHeight;
    /**
     * Maps the content offset onto the track and sizes the thumb as extent / range; e.g. range
     * 2000, extent 800, offset 500 and a 400 px track give a thumb ratio of 0.4 and a returned
     * offset of 100.
     */
    private int computeScrollOffset() {
        if (scrollBar == null) return 0;
        trackHeight = scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        // 拖动条的偏移
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange();
        final int extent = computeVerticalScrollExtent();
        // 更新显示与隐藏
        updateScrollBarVisibility(range);
        scrollBar.updateThumb(1.0f * extent / range, range);
        return (int) (offset / (1.0f * range) * trackHeight);
    }

    /**
     * The bar is made INVISIBLE, keeping its layout space, when the content is no taller than the
     * list; otherwise it copies the list's own visibility, so a hidden list hides the bar too.
     */
    private void updateScrollBarVisibility(int range) {
        final int visibility = getVisibility();
        // content 没超出
        if (range <= getMeasuredHeight()) {
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(visibility);
        }
    }

    /**
     * Called from the constructor; getItemAnimator() still returns the default animator a new
     * RecyclerView installs, so the duration calls below don't see null.
     */
    private void setupRecyclerView() {
        addScrollListeners();
        // The built-in bar is turned off because the position is shown through CommonScrollBar.
        setVerticalScrollBarEnabled(false);
        // 禁止到顶或到底后滚动最后item回弹效果
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 条目动画时长设为100ms
        getItemAnimator().setAddDuration(100L);
        getItemAnimator().setChangeDuration(100L);
        getItemAnimator().setMoveDuration(100L);
        getItemAnimator().setRemoveDuration(100L);
    }

    private void onContentScrolled() {
        if (scrollBar != null) {
            int scrollOffset = computeScrollOffset();
            scrollBar.setOffset(scrollOffset);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the bar's visibility in step whenever the list is shown or hidden.
        if (scrollBar != null) {
            updateScrollBarVisibility(computeVerticalScrollRange());
        }
    }

    private void scheduleScrollUpdate() {
        // Each call posts its own runnable, so a burst of changes gives one update per change,
        // each 500 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onContentScrolled();
            }
        }, 500);
    }

    /**
     * The distance comes from the scroll bar in pixels; the cast truncates toward zero, so a move
     * under one pixel scrolls nothing.
     */
    @Override
    public void scrollContentBy(float distance) {
        scrollBy(0, (int) distance);
    }
}
