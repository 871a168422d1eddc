/*
 * Pull-to-refresh and pull-to-load container that places a header above and a footer below one
 * content child, and shows them by scrolling the whole layout. Drags arrive either as direct
 * touches through onInterceptTouchEvent and onTouchEvent, which only pull the header, or as nested
 * scrolls from the content through onNestedPreScroll and onNestedScroll, which track
 * headerPullDistance, footerPullDistance and scrollDirection. Both paths feed handleRefreshDrag or
 * handleLoadDrag, which set a RefreshStatus through setRefreshStatus; that method forwards each
 * state to the header or footer callback and to the RefreshListener. On release, resetState either
 * snaps back or animates to a held position and starts the refresh or load, and finishRefreshing
 * or finishLoading later animates back and clears the flags. When a CommonScrollBar is attached,
 * the layout also drives its thumb from the RecyclerView's scroll metrics.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * Scroll convention: scrollY below 0 exposes the header above the content, scrollY above
 * bottomOffset exposes the footer below it, and 0 shows only content.
 */
public class CommonRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild, CommonScrollBar.ScrollBarHost, RefreshLayout {

    /**
     * Scaled touch slop from ViewConfiguration, the downward travel a finger needs before a touch
     * drag starts.
     */
    private float touchSlop;
    /**
     * First child that is neither header nor footer, found lazily by findContentView and kept once
     * found; several methods cast it to RecyclerView.
     */
    private View contentView;
    /**
     * Y of the previous move event; seeded to initialDownY + touchSlop when a drag starts, so the
     * first step leaves out the slop.
     */
    private float lastMotionY;
    public View headerView;

    /**
     * Header's measured height, refreshed on measure and layout; it is the threshold and hold
     * offset whenever headerCallback gives no nonzero getRefreshHeight.
     */
    private int headerHeight;

    @Nullable
    public RefreshHeader  headerCallback;

    private boolean      dragging;
    private float        initialDownY;
    public boolean       loading             = false;
    public boolean       refreshing          = false;
    private boolean      autoRefresh         = false;
    private boolean      forceLoadFooter     = false;
    /**
     * Accumulated nested-scroll pull toward the header; zeroed when a nested scroll is accepted
     * and in resetState.
     */
    private int          headerPullDistance;
    /**
     * Accumulated nested-scroll pull toward the footer, capped in onNestedScroll; zeroed at the
     * same points as headerPullDistance.
     */
    private int          footerPullDistance;
    private boolean      loadEnabled         = true;
    private boolean      refreshEnabled      = true;
    private boolean      horizontal          = false;
    private boolean      hasMore             = true;
    /**
     * Pointer whose Y drives touch drags; set on down and on each extra pointer down, and cleared
     * on up or cancel.
     */
    private int          activePointerId;
    /**
     * Reused as the consumed array when leftover pre-scroll is passed to this layout's own nested
     * parent.
     */
    private final int[]  parentOffsetInWindow           = new int[2];
    /**
     * Receives the window offset from dispatchNestedScroll; onNestedScroll adds it to the
     * unconsumed delta.
     */
    private final int[]  childOffsetInWindow            = new int[2];
    /**
     * True from onNestedScrollAccepted until onStopNestedScroll; both touch handlers return false
     * while it is set, so only the nested path moves the layout.
     */
    private boolean      nestedScrolling;
    private final NestedScrollingParentHelper parentHelper;
    private final NestedScrollingChildHelper  childHelper;

    /**
     * footerTop minus this layout's height, set in onLayout: the scrollY at which the footer
     * starts to appear. Content 800 high in an 800 high layout gives 0.
     */
    public int bottomOffset;
    private RefreshContract.RefreshListener refreshListener;
    private CommonScrollBar                 scrollBar;
    /**
     * Usable bar height, the bar's measured height less its top and bottom padding, recomputed on
     * each offset calculation.
     */
    private float                           scrollBarTrackHeight;
    public  View                            footerView;
    @Nullable
    public LoadFooter                       footerCallback;


    /**
     * onUpdate runs after every animation frame has scrolled the layout; onEnd runs once when the
     * animation finishes.
     */
    interface AnimationCallback{
        void onUpdate();
        void onEnd();
    }

    /**
     * Animates this layout's scrollY from start to end over 300 ms, calling scrollTo and then
     * onUpdate on each frame. Because onUpdate repeats, the status set there is sent to the
     * callbacks again on every frame.
     */
    private void animateScroll(int start, int end, AnimationCallback callback){
        ValueAnimator animator = ValueAnimator.ofInt(start,end);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                scrollTo(0, animatedValue);
                postInvalidate();
                callback.onUpdate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.onEnd();
            }
        });
    }

    /**
     * Runs when a touch drag ends or a nested scroll stops, and acts on the last status a drag
     * set: under the threshold it snaps back with a cancel state, past it it holds the header or
     * footer and starts work. Only the default branch clears scrollDirection; both pull distances
     * are zeroed in every case.
     */
    private void resetState(){
        switch (refreshStatus){
            case REFRESH_BEFORE:
                resetWithStatus(RefreshStatus.REFRESH_CANCEL);
                break;
            case REFRESH_AFTER:
                //松手刷新
                startRefreshing();
                break;
            case LOAD_BEFORE:
                resetWithStatus(RefreshStatus.LOAD_CANCEL);
                break;
            case LOAD_AFTER:
                startLoading();
                break;
            default:
                scrollDirection = -1;
                break;
        }
        headerPullDistance = 0;
        footerPullDistance = 0;
    }

    /**
     * Posted after each snap-back and 500 ms after adapter changes; cancelScrollCheck drops
     * pending runs when a drag begins.
     */
    Runnable updateScrollBarRunnable = new Runnable() {
        @Override
        public void run() {
            updateScrollBar();
        }
    };
    /**
     * Runs after the delay from finishRefreshWithDelay; refreshing is cleared as soon as the
     * snap-back animation starts, not when it ends.
     */
    Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            resetWithStatus(RefreshStatus.REFRESH_COMPLETE);
            refreshing = false;
        }
    };

    /**
     * Load counterpart of refreshCompleteRunnable; loading is also cleared again by the DEFAULT
     * status at the end of the animation.
     */
    Runnable loadCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            resetWithStatus(RefreshStatus.LOAD_COMPLETE);
            loading = false;
        }
    };

    /**
     * Recomputes the bar offset from the list and also finishes scrollToTopOrRefresh: once the
     * list reports offset 0 while scrollingToTop is set, the flag is cleared and that method runs
     * again with the list at its top.
     */
    private void updateScrollBar() {
        if (scrollBar != null) {
            RecyclerView contentView1 = (RecyclerView) this.contentView;
            int scrolledOffset = computeScrollBarOffset(contentView1);
            if (scrolledOffset == 0 && scrollingToTop) {
                scrollingToTop = false;
                scrollToTopOrRefresh();
            }
            scrollBar.setOffset(scrolledOffset);
        }
    }

    /**
     * Scrolls back to 0, sending targetStatus on each frame and DEFAULT at the end; DEFAULT clears
     * loading, then a bar update is posted.
     */
    private void resetWithStatus(RefreshStatus targetStatus) {
        animateScroll(getScrollY(), 0, new AnimationCallback() {
            @Override
            public void onUpdate() {
                setRefreshStatus(targetStatus);
            }

            @Override
            public void onEnd() {
                setRefreshStatus(RefreshStatus.DEFAULT);
                post(updateScrollBarRunnable);
            }
        });
    }

    /**
     * Sets loading first so touch and nested handlers ignore input, then scrolls to footerHeight +
     * bottomOffset, where the footer is fully shown. LOAD_DOING at the end fires onLoadMore once
     * per load.
     */
    private void startLoading() {
        loading = true;
        animateScroll(getScrollY(), footerHeight + bottomOffset, new AnimationCallback() {
            @Override
            public void onUpdate() {
                setRefreshStatus(RefreshStatus.LOAD_READY);
            }

            @Override
            public void onEnd() {
                setRefreshStatus(RefreshStatus.LOAD_DOING);
            }
        });
    }

    /**
     * Holds the header at minus the callback's refresh height, or minus headerHeight if that is 0.
     * With a 120 high header reporting 80, it scrolls to -80.
     */
    private void startRefreshing() {
        refreshing = true;
        int scrollY = getScrollY();
        animateScroll(scrollY,-(headerCallback!=null&&headerCallback.getRefreshHeight()!=0?headerCallback.getRefreshHeight():headerHeight), new AnimationCallback() {
            @Override
            public void onUpdate() {
                setRefreshStatus(RefreshStatus.REFRESH_READY);
            }

            @Override
            public void onEnd() {
                setRefreshStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    @SuppressLint("NewsApi")
    private void checkDragStart(float currentY) {
        if (currentY - initialDownY > touchSlop && !dragging) {
            lastMotionY = initialDownY + touchSlop;
            dragging = true;
        }
    }

    /**
     * Stores the result with an empty message and sends REFRESH_COMPLETE at once so the header can
     * show it, then snaps back after the delay.
     */
    private void finishRefreshWithDelay(boolean success, long delay) {
        setRefreshResult(success,"");
        setRefreshStatus(RefreshStatus.REFRESH_COMPLETE);
        postDelayed(refreshCompleteRunnable, delay);
    }

    /**
     * Last status passed to setRefreshStatus; resetState reads it to decide what a release does.
     */
    private RefreshStatus refreshStatus = RefreshStatus.DEFAULT;
    /**
     * Null until the first finish call; passed to the complete callbacks.
     */
    private RefreshResult refreshResult;
    /**
     * Stores the status and then calls the matching header, footer or listener method with the
     * current scrollY. DEFAULT only clears loading; refreshing is cleared by
     * refreshCompleteRunnable.
     */
    private void setRefreshStatus(RefreshStatus status){
        refreshStatus = status;
        int scrollY = getScrollY();
        switch (refreshStatus) {
            case DEFAULT:
                clearLoading();
                break;
            case LOAD_COMPLETE:
                if (footerCallback != null) {
                    footerCallback.onLoadComplete(scrollY, refreshResult);
                    // defaultFooter is set only by ensureLoadFooter, so it is reset only when that
                    // method supplied the footer.
                    if (defaultFooter != null) {
                        defaultFooter.onReset();
                    }
                }
                break;
            case LOAD_CANCEL:
                if (footerCallback != null) {
                    footerCallback.onLoadCancel(scrollY);
                }
                break;
            case LOAD_AFTER:
                if (footerCallback != null) {
                    footerCallback.onLoadAfter(scrollY);
                }
                break;
            case LOAD_BEFORE:
                if (footerCallback != null) {
                    footerCallback.onLoadBefore(scrollY);
                }
                break;
            // Reached from the onEnd of startLoading, so the listener's onLoadMore runs once per
            // held load.
            case LOAD_DOING:
                if (footerCallback != null) {
                    footerCallback.onLoading(scrollY);
                    if (defaultFooter != null) {
                        defaultFooter.onInit();
                    }
                }
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
                break;
            case LOAD_READY:
                if (footerCallback != null) {
                    footerCallback.onLoadReady(scrollY);
                }
                break;
            case REFRESH_COMPLETE:
                if (headerCallback != null) {
                    headerCallback.onRefreshComplete(scrollY, headerHeight,refreshResult);
                    // defaultHeader is set only by ensureHeader, so it is reset only when that
                    // method supplied the header.
                    if (defaultHeader != null) {
                        defaultHeader.onReset();
                    }
                }
                break;
            case REFRESH_CANCEL:
                if (headerCallback != null) {
                    headerCallback.onRefreshCancel(scrollY, headerHeight);
                }
                break;
            // Reached from onEnd of startRefreshing or startRefresh; defaultHeader.onInit runs
            // only when a listener is set.
            case REFRESH_DOING:
                if (headerCallback != null) {
                    headerCallback.onRefreshing(scrollY, headerHeight);
                }
                if(refreshListener != null){
                    refreshListener.onRefresh();
                    if (defaultHeader != null) {
                        defaultHeader.onInit();
                    }
                }
                break;
            case REFRESH_AFTER:
                if (headerCallback != null) {
                    headerCallback.onPullOver(scrollY, headerHeight);
                }
                break;
            case REFRESH_BEFORE:
                if (headerCallback != null) {
                    headerCallback.onPull(scrollY, headerHeight);
                }
                break;
            case REFRESH_READY:
                if (headerCallback != null) {
                    headerCallback.onReadyRefresh(scrollY, headerHeight);
                }
                break;
        }
    }

    /**
     * BEFORE means pulled but under the threshold, AFTER past it, READY animating to the held
     * position, DOING held with the listener notified, COMPLETE animating back after a finish, and
     * CANCEL animating back without starting.
     */
    enum RefreshStatus{
        DEFAULT,
        REFRESH_BEFORE,
        REFRESH_AFTER,
        REFRESH_READY,
        REFRESH_DOING,
        REFRESH_COMPLETE,
        REFRESH_CANCEL,
        LOAD_BEFORE,
        LOAD_AFTER,
        LOAD_READY,
        LOAD_DOING,
        LOAD_COMPLETE,
        LOAD_CANCEL,
    }

    /**
     * Built by setRefreshResult; every shown call passes an empty message.
     */
    public static interface RefreshResult{

        String getMessage();

        boolean isSuccess();

    }

    /**
     * Keep the scroll listener and the adapter observer from being registered more than once on
     * the same list.
     */
    boolean scrollListenerAdded = false;
    boolean adapterObserverAdded = false;

    int scrolledDistance = 0;

    /**
     * Acts only for RecyclerView content. The scroll listener updates the bar only while the
     * layout sits at scrollY 0, leaving it alone while header or footer is pulled out. The adapter
     * observer is registered at the first child attach, once the list is producing children, and
     * each data change schedules a delayed bar update.
     */
    private void attachRecyclerListeners() {
        if (contentView instanceof RecyclerView && !scrollListenerAdded) {
            scrollListenerAdded = true;
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 向上滚动 dy < 0 向下滚动
                    scrolledDistance += dy;
                    super.onScrolled(recyclerView, dx, dy);
                    if(getScrollY() == 0){
                        updateScrollBar();
                    }
                }
            });
            ((RecyclerView) contentView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (!adapterObserverAdded) {
                        computeScrollBarOffset(((RecyclerView)contentView));
                        adapterObserverAdded = true;
                        ((RecyclerView) contentView).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                postScrollCheck();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                super.onItemRangeChanged(positionStart, itemCount);
                                postScrollCheck();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                super.onItemRangeInserted(positionStart, itemCount);
                                postScrollCheck();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                                postScrollCheck();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                super.onItemRangeRemoved(positionStart, itemCount);
                                postScrollCheck();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                super.onItemRangeChanged(positionStart, itemCount, payload);
                                postScrollCheck();
                            }
                        });
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            });
        }
    }

    /**
     * Removes pending bar updates so a delayed run does not change the bar during a drag.
     */
    private void cancelScrollCheck() {
        getHandler().removeCallbacks(updateScrollBarRunnable);
    }

    /**
     * Each call queues another run after 500 ms; earlier posts are not merged.
     */
    private void postScrollCheck() {
        postDelayed(updateScrollBarRunnable, 500);
    }

    /**
     * Set when scrollToTopOrRefresh scrolls the list up; updateScrollBar clears it when the list
     * reaches offset 0.
     */
    private boolean scrollingToTop = false;

    /**
     * Acts only with autoRefresh set. If the list can still scroll up, it jumps or smooth-scrolls
     * to item 0 and sets scrollingToTop; otherwise it starts a refresh. A 3000 px range in a 1000
     * px view gives 3 and jumps, while 1500 px gives 1 and scrolls smoothly.
     */
    private void scrollToTopOrRefresh() {
        if (autoRefresh) {
            if (canContentScroll()) {
                if (contentView != null && ((RecyclerView) contentView).getLayoutManager().getItemCount() > 0) {
                    int dis = ((RecyclerView) contentView).computeVerticalScrollRange() / contentView.getMeasuredHeight();
                    //内容不少于两屏时直接跳到顶部，否则平滑滚动
                    if (dis >= 2) {
                        RecyclerView.LayoutManager layoutManager1 = ((RecyclerView) contentView).getLayoutManager();
                        layoutManager1.scrollToPosition(0);
                    } else {
                        ((RecyclerView) contentView).smoothScrollToPosition(0);
                    }
                    scrollingToTop = true;
                }
            } else {
                startRefresh();
            }
        }
    }

    /**
     * Maps the list's scroll offset onto the track and sizes the thumb as extent/range. Offset
     * 500, range 2000 and track 400 give 100 px; extent 500 gives a thumb fraction of 0.25.
     */
    private int computeScrollBarOffset(RecyclerView recyclerView) {
        if (scrollBar == null) {
            return 0;
        }
        scrollBarTrackHeight = (float) (scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom());
        int range = recyclerView.computeVerticalScrollOffset();
        int totalScrollRange = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        updateScrollBarVisibility(totalScrollRange);
        float scrollHeight = (1.0f * extent / totalScrollRange);
        scrollBar.updateThumb(scrollHeight,totalScrollRange);
        return (int) (1.0f * range / totalScrollRange * scrollBarTrackHeight);
    }

    /**
     * Hides the bar when all content fits in this layout's height; otherwise the bar takes this
     * layout's own visibility.
     */
    private void updateScrollBarVisibility(int totalScrollRange) {
        int visibility = getVisibility();
        if(totalScrollRange <= getMeasuredHeight()){
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(visibility);
        }
    }

    /**
     * Starts a refresh from scrollY 0 without a drag; the header is measured first so headerHeight
     * is known even before layout has run.
     */
    private void startRefresh() {
        setRefreshStatus(RefreshStatus.REFRESH_BEFORE);
        refreshing = true;
        measureHeader(headerView);
        int refreshVisibleHeight = headerCallback != null?headerCallback.getRefreshHeight():0;
        animateScroll(0,-(refreshVisibleHeight==0?headerHeight:refreshVisibleHeight), new AnimationCallback() {
            @Override
            public void onUpdate() {
                setRefreshStatus(RefreshStatus.REFRESH_READY);
            }
            @Override
            public void onEnd() {
                setRefreshStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    /**
     * Picks the first child that is neither header nor footer and attaches list listeners to it.
     * It is called from construction, inflation, measure, layout and intercept, but does nothing
     * once contentView is set.
     */
    private void findContentView() {
        int childCount;
        if (contentView == null && (childCount = getChildCount()) > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (!child.equals(headerView)&&!child.equals(footerView)) {
                    contentView = child;
                    attachRecyclerListeners();
                    break;
                }
            }
        }
    }

    /**
     * Set by the drag handlers; the two pull handlers only act when it matches their side.
     */
    private int scrollDirection = -1;//11 下拉刷新，12 上拉加载，-1 未确定

    /**
     * Runs only for the load side, with a footer or forceLoadFooter. -dy is passed so positive dy
     * scrolls up into the footer at half rate. With bottomOffset 0 and footer 100, scrollY 100 or
     * more gives LOAD_AFTER.
     */
    private void handleLoadDrag(int dy) {
        if ((footerView != null || forceLoadFooter)&&scrollDirection == 12) {
            cancelScrollCheck();
            applyDragOffset(-dy);
            if (getScrollY() >= bottomOffset + footerHeight) {
                setRefreshStatus(RefreshStatus.LOAD_AFTER);
            } else {
                setRefreshStatus(RefreshStatus.LOAD_BEFORE);
            }
        }
    }

    /**
     * Runs only on the header side of scrollY; the threshold check uses the scrollY read before
     * this move. With a threshold of 80, a previous scrollY of -90 gives REFRESH_AFTER.
     */
    private void handleRefreshDrag(int dy) {
        int scrollY = getScrollY();
        if (scrollY <= 0&&scrollDirection == 11) {
            cancelScrollCheck();
            applyDragOffset(dy);
            int height = headerCallback != null&&headerCallback.getRefreshHeight()!=0? headerCallback.getRefreshHeight():headerHeight;
            if (Math.abs(scrollY) > height) {
                setRefreshStatus(RefreshStatus.REFRESH_AFTER);
            } else {
                setRefreshStatus(RefreshStatus.REFRESH_BEFORE);
            }
        }
    }

    /**
     * Moves the layout at half the finger speed: dy 40 scrolls by -20, showing 20 px more header.
     * The bar offset is zeroed while the header is exposed.
     */
    public void applyDragOffset(int dy) {
        float distance = -dy * .5f;
        if (getScrollY() < 0 && scrollBar != null) {
            scrollBar.setOffset(0);
        }
        scrollBy(0, (int) distance);
    }

    /**
     * Load counterpart of finishRefreshWithDelay: LOAD_COMPLETE goes out at once and the snap-back
     * follows after the delay.
     */
    public void finishLoadWithDelay(boolean success, long delay) {
        setRefreshResult(success,"");
        setRefreshStatus(RefreshStatus.LOAD_COMPLETE);
        postDelayed(loadCompleteRunnable, delay);
    }

    /**
     * Affects only the default header and footer created by ensureHeader and ensureLoadFooter.
     */
    public void setViewsEnabled(boolean enabled) {
        if (defaultFooter != null) {
            defaultFooter.setViewEnabled(enabled);
        }
        if (defaultHeader != null) {
            defaultHeader.setViewEnabled(enabled);
        }
    }

    /**
     * Hides the bar until computeScrollBarOffset sets its visibility, registers this layout as the
     * host for scrollContentBy, and turns off the content's own bar; contentView must already be
     * found.
     */
    @Override
    public void setScrollBar(CommonScrollBar commonScrollBar) {
        this.scrollBar = commonScrollBar;
        commonScrollBar.setVisibility(View.INVISIBLE);
        this.scrollBar.setScrollCallback(this);
        this.scrollBarTrackHeight = (float) (commonScrollBar.getMeasuredHeight() - commonScrollBar.getPaddingTop() - commonScrollBar.getPaddingBottom());
        contentView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Lets children from XML carry margin attributes, which measureChildWithMargins in onMeasure
     * relies on.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(),attrs);
    }


    private static class RefreshLayoutParams extends MarginLayoutParams {
        private RefreshLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private RefreshLayoutParams(int width, int height) {
            super(width, height);
        }

        private RefreshLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


    /**
     * Set from the footer's measured height in onLayout; while it is 0, the pull cap in
     * onNestedScroll is 0 too.
     */
    private int footerHeight;

    /**
     * Adds the view as a match-width, wrap-height child; footerCallback is set only when the view
     * implements LoadFooter.
     */
    public void setFooterView(@NonNull View footerView){
        this.footerView = footerView;
        if(footerView instanceof LoadFooter){
            this.footerCallback = (LoadFooter) footerView;
        }
        addView(footerView,new RefreshLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the header as a match-width, wrap-height child; headerCallback is set only when the
     * view implements RefreshHeader.
     */
    public void setHeaderView(@NonNull View headerView){
        this.headerView =headerView;
        if(headerView instanceof RefreshHeader){
            this.headerCallback = (RefreshHeader) headerView;
        }
        addView(headerView,new RefreshLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * A getRefreshHeight of 0 makes the layout use headerHeight as threshold and hold offset.
     */
    public interface RefreshHeader {

        void onInit();
        void onReset();
        void onRefreshCancel(int scrollY, int headerHeight);
        void onPull(int scrollY, int headerHeight);
        void onPullOver(int scrollY, int headerHeight);
        void onReadyRefresh(int scrollY, int headerHeight);
        void onRefreshing(int scrollY, int headerHeight);
        void onRefreshComplete(int scrollY, int headerHeight,RefreshResult refreshResult);
        int getRefreshHeight();
    }

    public interface LoadFooter {

        void onInit();
        void onReset();
        void onLoadCancel(int scrollY);
        void onLoadAfter(int scrollY);
        void onLoadBefore(int scrollY);
        void onLoading(int scrollY);
        void onLoadReady(int scrollY);
        void onLoadComplete(int scrollY,RefreshResult refreshResult);

    }

    /**
     * When set, replaces the canScrollVertically/canScrollHorizontally test in canContentScroll.
     */
    public static interface ScrollChecker {
        boolean canScroll(CommonRefreshLayout strategy, @Nullable View content);
    }



    private ScrollChecker scrollChecker;

    /**
     * Whether the content can still scroll toward its top. When no ScrollChecker is set, this uses
     * canScrollVertically(-1) (canScrollHorizontally(-1) for a horizontal pull) and needs contentView to be non-null.
     */
    public boolean canContentScroll(){
        if(scrollChecker != null){
            return scrollChecker.canScroll(this, contentView);
        }
        return horizontal ? contentView.canScrollHorizontally(-1) : contentView.canScrollVertically(-1);
    }

    {
        // Instance initializer runs before each constructor body, so both helpers exist before any
        // other method uses them.
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        // During inflation children are added after construction, so findContentView here usually
        // finds none and onFinishInflate repeats it.
        super(context,attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        setWillNotDraw(false);
        findContentView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new RefreshLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        findContentView();
        int action = e.getAction();
        if (!isEnabled() || refreshing || loading || !canContentScroll()||nestedScrolling) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = e.getPointerId(0);
                dragging = false;
                final int pointerIndex = e.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                initialDownY = e.getY(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    return false;
                }
                final int pointerIndex = e.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = e.getY(pointerIndex);
                checkDragStart(y);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return dragging;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingLeft();
        final int childWidth = width - childLeft - childTop;
        if (headerView != null) {
            final int childHeight = headerHeight = headerView.getMeasuredHeight();
            headerView.layout(childLeft, getPaddingTop() - childHeight, childLeft + childWidth, getPaddingTop());
        }
        if (contentView == null) findContentView();
        if (contentView != null) {
            final int lpLeft = getPaddingLeft();
            final int lpTop = getPaddingTop();
            contentView.layout(lpLeft, lpTop, lpLeft + contentView.getMeasuredWidth(), lpTop + height - getPaddingTop() - getPaddingBottom());
            int footerTop = contentView.getMeasuredHeight() + 0;
            if (footerView != null) {
                footerHeight = footerView.getMeasuredHeight();
                footerView.layout(0, footerTop, footerView.getMeasuredWidth(), footerTop + footerHeight);
            }
            bottomOffset = footerTop - getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) findContentView();
        if (contentView != null) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if(child.getVisibility() != GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
            if (headerView != null) {
                headerHeight = headerView.getMeasuredHeight();
            }
        }

    }

    /**
     * Only the footer created here is remembered as defaultFooter, so theme, enable and reset
     * calls reach it but not a custom footer.
     */
    public void ensureLoadFooter(){
        if(footerView == null){
            defaultFooter = new SimpleRefreshView(getContext());
            setFooterView(defaultFooter);

        }
    }

    /**
     * Only the header created here is remembered as defaultHeader; a header set earlier through
     * setHeaderView blocks it.
     */
    public void ensureHeader(){
        if(headerView == null){
            defaultHeader = new PageRefreshView(getContext());
            setHeaderView(defaultHeader);
        }
    }

    /**
     * Measures with unspecified specs to get the header's natural height; headerHeight is taken
     * only if it is still 0 and the view implements RefreshHeader.
     */
    public void measureHeader(View header){
        if(header != null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            if(header instanceof RefreshHeader){
                if(headerHeight == 0){
                    headerHeight = header.getMeasuredHeight();
                }
            }
        }
    }

    private PageRefreshView defaultHeader;
    private SimpleRefreshView defaultFooter;

    /**
     * Checked only in the nested-scroll handlers; the touch path never starts a load.
     */
    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    /** 0: the pull follows vertical scrolling; 1: it follows a list that scrolls sideways (landscape grids). */
    @Override
    public void setOrientation(int orientation) {
        // Switches which nested-scroll delta and axis the handlers read.
        this.horizontal = orientation == 1;
    }

    /** Without more data the footer is not pulled and no load starts. */
    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Checked only in the nested-scroll handlers; the touch path does not read it.
        this.refreshEnabled = enabled;
    }

    @Override
    public void setNightMode(boolean isNight) {
        if (defaultHeader != null) {
            defaultHeader.applyTheme(isNight);
        }
        if (defaultFooter != null) {
            defaultFooter.applyTheme(isNight);
        }
    }

    @Override
    public void finishLoading(boolean success) {
        // Success finishes at once, while failure keeps the footer showing its result for 800 ms
        // before snapping back.
        finishLoadWithDelay(success, success?0:800);
    }

    public void finishRefreshing(boolean success) {
        finishRefreshWithDelay(success,success?0:800);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new RefreshLayoutParams(p);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps nested-scroll dispatch to this layout's own parent in step with the enabled state.
        setNestedScrollingEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // Reapplies the bar's visibility rule; the content is cast to RecyclerView.
        super.setVisibility(visibility);
        if (scrollBar != null) {
            updateScrollBarVisibility(((RecyclerView)this.contentView).computeVerticalScrollRange());
        }
    }

    private void clearLoading() {
            loading = false;
    }

    private void setRefreshResult(boolean isSuccess,String msg){
        // Each call replaces the result with a new object holding both values.
        refreshResult = new RefreshResult() {
            @Override
            public boolean isSuccess() {
                return isSuccess;
            }

            @Override
            public String getMessage() {
                return msg;
            }
        };
    }

    @Override
    public void release() {
        Log.e("kwuolog","释放commconRefreshLayout");
        finishRefreshing(true);
        finishLoading(true);
        this.refreshListener = null;
    }


    @Override
    public void setRefreshListener(RefreshContract.RefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // The refresh state here is not entered while canContentScroll() is true. Inside the
        // handler below, refresh dragging also requires !canContentScroll(), since that value can
        // change between the two calls.
        if (!isEnabled() || canContentScroll() || loading || refreshing||nestedScrolling) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = event.getY(pointerIndex);
                checkDragStart(y);
                // lastMotionY is updated after every move, dragging or not, so each drag step
                // measures from the last event.
                if (dragging){
                    if(!canContentScroll()) {
                        float distance = y - lastMotionY;
                        // An upward move while the footer side is showing hands the event back as
                        // a cancel instead of moving the layout.
                        if (distance < 0 && getScrollY() > 0) {
                            // 给子 View 一个 CANCEL 事件
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return false;
                        }
                        scrollDirection = 11;
                        handleRefreshDrag((int) distance);
                    }
                }
                lastMotionY = y;
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the active one, so later moves follow it.
                final int index = event.getActionIndex();
                if (index < 0) {
                    return false;
                }
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // An up for a pointer that is not tracked is ignored; the layout still returns
                // false after handling its own drag.
                if (event.findPointerIndex(activePointerId) < 0) {
                    return false;
                }
                if (dragging) {
                    dragging = false;
                    resetState();
                }
                 activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            }
            default: {
                // Cancel, pointer up and any other action end the drag, which lets resetState hold
                // or snap back.
                resetState();
                return false;
            }
        }
        // Down and move events handled above are consumed.
        return true;
    }

    // NestedScrollingParent

    @Override
    public boolean onStartNestedScroll(@NonNull final View child,
                                       @NonNull final View target, final int axes) {
        // Accepts any nested scroll that has a component along the pull axis.
        return (axes & (horizontal ? ViewCompat.SCROLL_AXIS_HORIZONTAL : ViewCompat.SCROLL_AXIS_VERTICAL)) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull final View child,
                                       @NonNull final View target, final int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Dispatch up to the nested parent
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
        headerPullDistance = 0;
        footerPullDistance = 0;
        nestedScrolling = true;
    }

    @Override
    public void onNestedPreScroll(@NonNull final View target, final int dx, int dyIn,
                                  @NonNull final int[] consumed) {
        int dy = horizontal ? dx : dyIn;
        int axis = horizontal ? 0 : 1;
        // 上推时先收回已拉出的头部
        if (refreshEnabled && headerView != null && !refreshing &&  scrollDirection == 11 && dy > 0) {
            if(headerPullDistance > 0) {
                headerPullDistance -= dy;
                if (headerPullDistance <= 0) {
                    headerPullDistance = 0;
                    dy = (int) (-getScrollY() / .5f);
                }
                handleRefreshDrag(-dy);
                consumed[axis] = dy;
            }
        }

        // Pushes back a footer that the nested path pulled out, when the movement reverses while
        // the footer is showing.
        if (loadEnabled&&!loading&&footerView != null && dy < 0&&getScrollY() >= bottomOffset ) {
            if(footerPullDistance > 0&&scrollDirection == 12) {
                footerPullDistance += dy;
                handleLoadDrag(dy);
                consumed[axis] = dy;
            }
        }

        // Now let our nested parent consume the leftovers
        final int[] parentConsumed = parentOffsetInWindow;
        if (dispatchNestedPreScroll(dx - consumed[0], dyIn - consumed[1], parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                childOffsetInWindow);
        final int dy = horizontal ? dxUnconsumed + childOffsetInWindow[0] : dyUnconsumed + childOffsetInWindow[1];
        if (refreshEnabled && headerView != null) {
            if(dy < 0 && !refreshing && !canContentScroll()){
                headerPullDistance += Math.abs(dy);
                if(scrollDirection == -1||headerPullDistance != 0){
                    scrollDirection = 11;
                }
                handleRefreshDrag(Math.abs(dy));
            }
        }
        if (loadEnabled && hasMore &&(forceLoadFooter || footerView != null) && getScrollY()>= bottomOffset&&!loading) {
            if(footerPullDistance<=footerHeight*4) {//最多滑动4个footerHeight
                footerPullDistance += dy;
                if(scrollDirection == -1||footerPullDistance != 0){
                    scrollDirection = 12;
                }
                handleLoadDrag(dy);
            }
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull final View target) {
        parentHelper.onStopNestedScroll(target);
        nestedScrolling = false;
        resetState();
        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY,
                consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy,
                                           final int[] consumed, final int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedScroll(final int dxConsumed, final int dyConsumed,
                                        final int dxUnconsumed, final int dyUnconsumed, final int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }



    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onNestedFling(@NonNull final View target, final float velocityX,
                                 final float velocityY, final boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull final View target, final float velocityX,
                                    final float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void scrollContentBy(float distance) {
        contentView.scrollBy(0, (int) distance);
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(final int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
