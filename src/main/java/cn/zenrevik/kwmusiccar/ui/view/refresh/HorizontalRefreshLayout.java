/*
 * Lays out a content child with a refresh view hidden off its left edge and a load view off its
 * right edge, and reveals either one by scrolling the whole layout horizontally. Horizontal drags
 * reach it as nested-scroll callbacks from the content or through its own touch handling, and
 * pullRefresh and pullLoad turn them into damped scrollBy calls. Each drag step sets a
 * RefreshStatus that is forwarded to the header or footer. On release, finishPull either animates
 * to the resting position, where the listener gets onRefresh or onLoadMore, or animates back to
 * zero; the caller ends the cycle with refreshComplete or loadComplete. The layout also drives a
 * CommonScrollBar from the RecyclerView content's vertical offset and range, with scrollDirection,
 * the two pull offsets and the refreshing and loading flags shared across these paths.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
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
import pullrefresh.OnRefreshListener;
import pullrefresh.RefreshLayout;

public class HorizontalRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild, CommonScrollBar.ScrollBarListener, RefreshLayout {
    /**
     * Current phase of the pull. setStatus is the only writer, and finishPull reads it to decide
     * what a release does.
     */
    private RefreshStatus status = RefreshStatus.DEFAULT;
    /**
     * Built-in header created by createRefreshView; kept so setStatus and release can start and
     * stop its animation.
     */
    private RefreshHeaderView refreshHeaderView;
    /**
     * Built-in footer created by createLoadView, kept for the same animation control.
     */
    private LoadFooterView loadFooterView;
    /**
     * Child placed left of the content; findContentView skips it when choosing the content child.
     */
    public View refreshView;
    /**
     * Child placed right of the content, also skipped by findContentView.
     */
    public View loadView;
    private View contentView;
    private OnRefreshListener refreshListener;
    /**
     * Replaced by recordResult before each COMPLETE status and handed to the header or footer
     * completion callback.
     */
    private RefreshResult refreshResult;
    /**
     * True from startLoad until loadCompleteTask runs (setStatus(DEFAULT) also clears it); while
     * true, new load pulls and touch handling are ignored.
     */
    public boolean loading = false;
    /**
     * True from startRefresh or animateToRefresh until refreshCompleteTask runs; while true, pull
     * handling and touch interception stand aside.
     */
    public boolean refreshing = false;
    /**
     * Pull distance that arms a refresh, and the resting offset, whenever the header reports a
     * refresh height of 0.
     */
    private int refreshWidth;
    /**
     * Footer width taken from the load view in onLayout; a load arms once scrollX reaches
     * scrollRange + loadWidth.
     */
    private int loadWidth;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll, so the touch handlers leave the
     * gesture to the nested path.
     */
    private boolean nestedScrolling;
    private boolean dragging;
    private float touchSlop;
    /**
     * Previous pointer coordinate, used by onTouchEvent to compute each move delta.
     */
    private float lastX;
    /**
     * Pointer followed during a touch drag; set to -1 on up or cancel so later moves are ignored
     * until the next down.
     */
    private int activePointerId;
    /**
     * Coordinate recorded at ACTION_DOWN; checkDragStart measures the slop from it.
     */
    private float downY;
    /**
     * Scroll bar height minus its vertical padding; thumb offsets are scaled to this track length.
     */
    private float scrollBarLength;
    private CommonScrollBar scrollBar;
    /**
     * scrollToTop returns at once unless this is true.
     */
    private boolean autoScrollEnabled = false;
    /**
     * Lets a load pull run in pullLoad and onNestedScroll even when no load view is attached.
     */
    private boolean footerEnabled = false;
    /**
     * Set by addRefreshView only when the view implements RefreshHeader; every use is
     * null-checked.
     */
    @Nullable
    public RefreshHeader refreshHeader;
    /**
     * Set by addLoadView only when the view implements LoadFooter; every use is null-checked.
     */
    @Nullable
    public LoadFooter loadFooter;
    // 11: 刷新方向, 12: 加载方向, -1: 无
    private int scrollDirection = -1;
    /**
     * Total horizontal distance fed into a refresh pull during the current nested gesture;
     * onNestedPreScroll shrinks it when the finger reverses.
     */
    private int refreshOffset;
    /**
     * Same running total for a load pull. It is reset in onNestedScrollAccepted and finishPull.
     */
    private int loadOffset;
    /**
     * When set, replaces the content's own vertical check inside canScrollUp.
     */
    private ScrollChecker scrollChecker;
    private boolean loadEnabled = true;
    private boolean refreshEnabled = true;
    /**
     * Content measured width minus layout width, set in onLayout. A load pull only starts once
     * scrollX reaches it; for example, content 1200 and layout 1000 give 200.
     */
    public int scrollRange;


    /**
     * During inflation, children are added after the constructor runs, so this findContentView
     * usually finds nothing; onFinishInflate, onMeasure and onLayout retry. setWillNotDraw(false)
     * keeps this ViewGroup's onDraw running.
     */
    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);

        findContentView();
    }

    /**
     * Reused output array passed to the outer nested parent's pre-scroll, so no allocation happens
     * per scroll event.
     */
    private final int[] consumedOffset = new int[2];
    /**
     * Reused array that receives the window offset from dispatchNestedScroll.
     */
    private final int[] scrollOffset = new int[2];

    /**
     * 拖动加载更多
     *
     * @param offset scrollBy x
     */
    private void pullLoad(int offset) {
        // dragBy negates and halves, so dragBy(-offset) scrolls right by half of offset: offset 40
        // gives scrollBy(20). Once scrollX reaches scrollRange + loadWidth, the footer is fully
        // out and release will start a load.
        if ((loadView != null || footerEnabled) && scrollDirection == 12) {
            cancelScrollBarUpdate();
            dragBy(-offset);
            int scrollX = getScrollX();
            if (scrollX >= scrollRange + loadWidth) {
                setStatus(RefreshStatus.LOAD_AFTER);
            } else {
                setStatus(RefreshStatus.LOAD_BEFORE);
            }
        }
    }

    /**
     * 拖动刷新
     *
     * @param offset scrollBy x
     */
    private void pullRefresh(int offset) {
        // Ignores the step when the layout already leans toward the footer (scrollX > 0) or the
        // gesture is not a refresh pull. scrollX is read before the drag, so the threshold test
        // below uses the position from the previous step.
        int scrollX = getScrollX();
        if (scrollX > 0 || scrollDirection != 11) {
            return;
        }
        cancelScrollBarUpdate();
        dragBy(offset);


        int height;
        // A non-zero header height overrides the measured header width as the trigger distance.
        // Example: header width 120 and a previous scrollX of -130 gives |-130| > 120, so
        // REFRESH_AFTER.
        if (refreshHeader != null && refreshHeader.getRefreshHeight() != 0) {
            height = refreshHeader.getRefreshHeight();
        } else {
            height = refreshWidth;
        }
        scrollX = Math.abs(scrollX);
        boolean release = scrollX > height;

        if (release) {
            setStatus(RefreshStatus.REFRESH_AFTER);
        } else {
            setStatus(RefreshStatus.REFRESH_BEFORE);
        }
    }

    /**
     * 拖动阻尼
     */
    public void dragBy(int offset) {
        // The compound assignment multiplies by -0.5 and truncates back to int, halving the finger
        // movement and reversing its sign: 25 becomes -12, and 1 becomes 0, so single-pixel moves
        // do not scroll.
        offset *= -0.5f;
        int scrollX = getScrollX();
        // While the header is showing, the thumb is pinned to the top of the track.
        if (scrollX < 0 && scrollBar != null) {
            scrollBar.setThumbOffset(0);
        }
        scrollBy((int) offset, 0);
    }

    /**
     * Removes any pending or delayed updateScrollBarTask run, so a queued update does not move the
     * thumb during a drag.
     */
    private void cancelScrollBarUpdate() {
        getHandler().removeCallbacks(updateScrollBarTask);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children need MarginLayoutParams because onMeasure uses measureChildWithMargins; all
        // three generateLayoutParams paths return RefreshLayoutParams for that reason.
        return new RefreshLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Measures with UNSPECIFIED on both axes so the view reports its natural size. refreshWidth is
     * filled from it only while still 0, so a width set in onMeasure or onLayout is kept.
     */
    public void measureView(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (view instanceof RefreshHeader) {
                if (refreshWidth == 0) {
                    refreshWidth = view.getMeasuredWidth();
                }
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RefreshLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new RefreshLayoutParams(params);
    }

    /**
     * Scrolls from one x to another over 300 ms. Each frame calls scrollTo and onAnimating, so
     * status callbacks fire every frame with the current scrollX; onAnimationEnd2 fires once at
     * the end.
     */
    private void animateScrollTo(final int from, final int to, final AnimationCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                HorizontalRefreshLayout.this.scrollTo(value, 0);
                HorizontalRefreshLayout.this.postInvalidate();
                callback.onAnimating();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.onAnimationEnd2();
            }
        });
    }

    /**
     * Scrolls the content vertically by the given distance; the fractional part is dropped on
     * every call.
     */
    @Override
    public void scrollContentBy(float distanceY) {
        contentView.scrollBy(0, (int) distanceY);
    }

    /**
     * Per-frame and end hooks for animateScrollTo.
     */
    interface AnimationCallback {

        void onAnimating();

        void onAnimationEnd2();
    }

    /**
     * Runs when a nested scroll stops or a touch drag ends. An AFTER status, meaning the threshold
     * was passed, starts the action; a BEFORE status animates back with CANCEL; any other status
     * only clears scrollDirection. Both offsets are zeroed in every case, so the next gesture
     * starts from nothing.
     */
    private void finishPull() {

        switch (status) {
            case REFRESH_AFTER:
                startRefresh();
                break;
            case REFRESH_BEFORE:
                resetWithStatus(RefreshStatus.REFRESH_CANCEL);
                break;
            case LOAD_AFTER:
                startLoad();
                break;
            case LOAD_BEFORE:
                resetWithStatus(RefreshStatus.LOAD_CANCEL);
                break;
            default:
                scrollDirection = -1;
                break;
        }
        refreshOffset = 0;
        loadOffset = 0;


    }


    /**
     * Kept as a single instance so the same Runnable can be posted, delayed and removed by
     * cancelScrollBarUpdate.
     */
    Runnable updateScrollBarTask = new Runnable() {
        @Override
        public void run() {
            updateScrollBar();
        }
    };

    /**
     * Set by scrollToTop after it starts moving the list to position 0. When updateScrollBar later
     * sees offset 0, it calls scrollToTop again; the list can then no longer scroll up, so that
     * call animates into a refresh.
     */
    private boolean scrollToTopPending = false;

    private void updateScrollBar() {
        if (scrollBar != null) {
            // Casts the content to RecyclerView, so a bound scroll bar requires RecyclerView
            // content.
            int offset = computeScrollBarOffset((RecyclerView) contentView);
            if (offset == 0 && scrollToTopPending) {
                scrollToTopPending = false;
                scrollToTop();
            }
            scrollBar.setThumbOffset(offset);
        }
    }


    /**
     * Sets loading first so the drag paths ignore further pulls. It then animates until the whole
     * footer is visible at scrollRange + loadWidth, reporting LOAD_READY each frame and LOAD_DOING
     * at the end, which calls onLoadMore.
     */
    private void startLoad() {
        loading = true;
        animateScrollTo(getScrollX(), loadWidth + scrollRange, new AnimationCallback() {
            @Override
            public void onAnimating() {
                setStatus(RefreshStatus.LOAD_READY);
            }

            @Override
            public void onAnimationEnd2() {
                setStatus(RefreshStatus.LOAD_DOING);
            }
        });


    }

    /**
     * The target is the negative header height, or the negative refreshWidth, so the header rests
     * fully visible left of the content.
     */
    private void startRefresh() {
        refreshing = true;
        int scrollX = getScrollX();
        int v;
        if (refreshHeader != null && refreshHeader.getRefreshHeight() != 0) {
            v = -(refreshHeader.getRefreshHeight());
        } else {
            v = -(refreshWidth);
        }
        animateScrollTo(scrollX, v, new AnimationCallback() {
            @Override
            public void onAnimating() {
                setStatus(RefreshStatus.REFRESH_READY);
            }

            @Override
            public void onAnimationEnd2() {
                setStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    @SuppressLint("NewsApi")
    private void checkDragStart(float moveY) {
        if (moveY - downY > touchSlop && !dragging) {
            lastX = downY + touchSlop;
            dragging = true;
        }
    }


    /**
     * Shows the result through REFRESH_COMPLETE, which stops the built-in header animation when a
     * header exists, then posts the reset after the delay.
     */
    private void finishRefresh(boolean result, long delay) {
        recordResult(result, "");
        setStatus(RefreshStatus.REFRESH_COMPLETE);
        postDelayed(refreshCompleteTask, delay);

    }

    /**
     * Animates back to 0, repeating REFRESH_COMPLETE on every frame. refreshing is cleared right
     * after the animation starts, not when it ends.
     */
    Runnable refreshCompleteTask = new Runnable() {
        @Override
        public void run() {
            resetWithStatus(RefreshStatus.REFRESH_COMPLETE);
            refreshing = false;
        }
    };

    /**
     * Same reset for a load. resetWithStatus's final DEFAULT status clears loading again through
     * clearLoading.
     */
    Runnable loadCompleteTask = new Runnable() {
        @Override
        public void run() {
            resetWithStatus(RefreshStatus.LOAD_COMPLETE);
            loading = false;
        }
    };

    /**
     * 重置标题位置,状态
     *
     * @param status 设置新的状态
     */
    private void resetWithStatus(final RefreshStatus status) {
        // Each frame reports the given status; at the end the status becomes DEFAULT and the
        // scroll bar update is posted, because the thumb was held at 0 while the header was out.
        int scrollX = getScrollX();
        animateScrollTo(scrollX, 0, new AnimationCallback() {
            @Override
            public void onAnimating() {
                setStatus(status);
            }

            @Override
            public void onAnimationEnd2() {
                setStatus(RefreshStatus.DEFAULT);
                post(updateScrollBarTask);
            }
        });
    }

    /**
     * Stores the status, then calls the matching header or footer callback with the current
     * scrollX; refresh callbacks also receive refreshWidth. During animations this runs every
     * frame, so the READY, COMPLETE and CANCEL callbacks repeat.
     */
    private void setStatus(RefreshStatus status) {
        this.status = status;
        int scrollX = getScrollX();

        switch (status) {
            // DEFAULT clears only the loading flag; refreshing is cleared by refreshCompleteTask.
            case DEFAULT:
                clearLoading();
                break;
            case REFRESH_BEFORE:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshBefore(scrollX, refreshWidth);
                }
                break;
            case REFRESH_AFTER:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshAfter(scrollX, refreshWidth);
                }
                break;
            case REFRESH_READY:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshReady(scrollX, refreshWidth);
                }
                break;
            case REFRESH_DOING:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshing(scrollX, refreshWidth);
                }
                // onRefresh and the built-in header animation both run only when a listener is
                // set.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    if (refreshHeaderView != null) {
                        refreshHeaderView.startAnimation();
                    }
                }
                break;
            case REFRESH_COMPLETE:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshComplete(scrollX, refreshWidth, refreshResult);
                    if (refreshHeaderView != null) {
                        refreshHeaderView.stopAnimation();
                    }
                }
                break;
            case REFRESH_CANCEL:
                if (refreshHeader != null) {
                    refreshHeader.onRefreshCancel(scrollX, refreshWidth);
                }
                break;
            case LOAD_BEFORE:
                if (loadFooter != null) {
                    loadFooter.onLoadBefore(scrollX);
                }
                break;
            case LOAD_AFTER:
                if (loadFooter != null) {
                    loadFooter.onLoadAfter(scrollX);
                }
                break;
            case LOAD_READY:
                if (loadFooter != null) {
                    loadFooter.onLoadReady(scrollX);
                }
                break;
            case LOAD_DOING:
                // The footer animation starts only when a footer is registered, while onLoadMore
                // depends only on the listener.
                if (loadFooter != null) {
                    loadFooter.onLoading(scrollX);
                    if (loadFooterView != null) {
                        loadFooterView.startAnimation();
                    }
                }
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
                break;
            case LOAD_COMPLETE:
                if (loadFooter != null) {
                    loadFooter.onLoadComplete(scrollX, refreshResult);
                    if (loadFooterView != null) {
                        loadFooterView.stopAnimation();
                    }
                }
                break;
            case LOAD_CANCEL:
                if (loadFooter != null) {
                    loadFooter.onLoadCancel(scrollX);
                }
                break;
        }
    }

    private void clearLoading() {
        loading = false;
    }

    private void recordResult(boolean result, String errorMsg) {
        // Creates a new empty RefreshResult before each COMPLETE status.
        refreshResult = new RefreshResult() {
        };
    }


    /**
     * Ensures a single adapter data observer is registered, on the first child attach.
     */
    boolean adapterObserverAdded = false;
    /**
     * Running total of vertical dy reported by onScrolled.
     */
    int recyclerScrollY = 0;

    /**
     * findContentView can run many times, so this keeps the RecyclerView listeners from being
     * added twice.
     */
    boolean recyclerListenerAdded = false;

    /**
     * Acts only for RecyclerView content. Scrolls update the thumb, and once a child is attached
     * the adapter is watched so data changes also update it.
     */
    private void bindRecyclerView() {
        if (contentView instanceof RecyclerView) {
            if (!recyclerListenerAdded) {
                recyclerListenerAdded = true;
            } else {
                return;
            }
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    recyclerScrollY += dy;
                    super.onScrolled(recyclerView, dx, dy);
                    int scrollX = HorizontalRefreshLayout.this.getScrollX();
                    // The thumb follows list scrolling only while the layout sits at scrollX 0, so
                    // it stays pinned while the header or footer is out.
                    if (scrollX == 0) {
                        updateScrollBar();
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            ((RecyclerView) contentView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {

                    if (!adapterObserverAdded) {
                        // Called for its side effects only: it sets the thumb ratio and scroll bar
                        // visibility, and the returned offset is discarded.
                        computeScrollBarOffset((RecyclerView) contentView);
                        adapterObserverAdded = true;
                        // A child of a RecyclerView comes from its adapter, so the adapter is in
                        // place by the time this runs.
                        RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
                        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                // Every kind of data change schedules a delayed update; each call
                                // posts another run, so several changes produce several updates.
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                super.onItemRangeChanged(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                super.onItemRangeInserted(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                super.onItemRangeRemoved(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }


                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                super.onItemRangeChanged(positionStart, itemCount, payload);
                                scheduleScrollBarUpdate();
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

    private void scheduleScrollBarUpdate() {
        // The update runs 500 ms later; cancelScrollBarUpdate drops it if a pull begins first.
        this.postDelayed(updateScrollBarTask, 500);
    }

    private void scrollToTop() {
        if (!autoScrollEnabled) {
            return;
        }
        // While the list can still scroll up, it is moved to item 0 and the pending flag is set.
        // Integer range / height of at least 2 jumps there: range 3000 and height 1000 give 3, so
        // it jumps, while 1500 gives 1, so it smooth-scrolls. A list already at the top starts a
        // refresh instead.
        if (canScrollUp()) {
            View view = contentView;
            if (view != null) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                if (itemCount > 0) {
                    int range = ((RecyclerView) view).computeVerticalScrollRange();
                    int height = view.getMeasuredHeight();
                    if (range / height >= 2) {
                        layoutManager.scrollToPosition(0);
                    } else {
                        ((RecyclerView) view).smoothScrollToPosition(0);
                    }
                    scrollToTopPending = true;
                }
            }

        } else {
            animateToRefresh();
        }

    }

    /**
     * Recomputes the track length on each call, because the bar may not have been measured when
     * bound. The thumb ratio is extent / range, and the offset is offset / range times the track.
     * Example: offset 500, range 2000, extent 800 and track 400 give ratio 0.4 and thumb offset
     * 100.
     */
    private int computeScrollBarOffset(RecyclerView recyclerView) {
        if (scrollBar == null) {
            return 0;
        }
        int measuredHeight = scrollBar.getMeasuredHeight();
        scrollBarLength = measuredHeight - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        updateScrollBarVisibility(range);
        float d = (1.0f * extent / range);

        scrollBar.setThumbRatio(d, range);

        float scale = 1.0f * offset / range;
        return (int) (scale * scrollBarLength);
    }

    /**
     * Hides the bar with INVISIBLE, which keeps its space, when the content's total height fits
     * within this layout. Otherwise the bar takes this layout's own visibility, so it hides along
     * with the layout.
     */
    private void updateScrollBarVisibility(int range) {
        int visibility = getVisibility();
        if (range <= getMeasuredHeight()) {
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(visibility);
        }
    }

    /**
     * Starts a refresh without a drag: reports REFRESH_BEFORE, measures the refresh view so
     * refreshWidth is known even before layout, then animates from 0 to the negative trigger
     * distance. The animation starts at 0 whatever the current scrollX.
     */
    private void animateToRefresh() {
        setStatus(RefreshStatus.REFRESH_BEFORE);
        refreshing = true;
        measureView(refreshView);
        int v;
        int refreshHeight = refreshHeader != null ? refreshHeader.getRefreshHeight() : 0;
        if (refreshHeight != 0) {
            v = refreshHeight;
        } else {
            v = refreshWidth;
        }
        animateScrollTo(0, -v, new AnimationCallback() {
            @Override
            public void onAnimating() {
                setStatus(RefreshStatus.REFRESH_READY);
            }

            @Override
            public void onAnimationEnd2() {
                setStatus(RefreshStatus.REFRESH_DOING);
            }
        });
    }

    /**
     * Callbacks receive scrollX, which is negative while the header shows, and refreshWidth. A
     * non-zero getRefreshHeight replaces refreshWidth as both trigger distance and resting offset.
     */
    public interface RefreshHeader {
        void onRefreshCancel(int scrollX, int width);

        void onRefreshBefore(int scrollX, int i);

        void onRefreshAfter(int scrollX, int i);

        void onRefreshing(int scrollX, int i);

        void onRefreshReady(int scrollX, int i);

        int getRefreshHeight();

        void onRefreshComplete(int scrollX, int i, RefreshResult refreshResult);
    }

    /**
     * Footer callbacks receive only scrollX.
     */
    public interface LoadFooter {
        void onLoading(int scrollX);

        void onLoadReady(int scrollX);

        void onLoadCancel(int scrollX);

        void onLoadAfter(int scrollX);

        void onLoadBefore(int scrollX);

        void onLoadComplete(int scrollX, RefreshResult refreshResult);
    }

    public interface RefreshResult {

    }

    /**
     * Every child gets this MarginLayoutParams subclass, which measureChildWithMargins requires.
     */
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
     * Picks the first child that is neither the refresh view nor the load view, only while no
     * content has been found yet, and binds RecyclerView listeners to it.
     */
    private void findContentView() {
        if (contentView == null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt.equals(refreshView) || childAt.equals(loadView)) {
                    continue;
                }
                contentView = childAt;

                bindRecyclerView();

                break;
            }
        }
    }

    /**
     * BEFORE means pulled but short of the threshold, AFTER means past it, READY means animating
     * to rest, DOING means the listener has been told, COMPLETE means the result is shown, and
     * CANCEL means returning with no action.
     */
    enum RefreshStatus {
        DEFAULT, REFRESH_BEFORE, REFRESH_AFTER, REFRESH_READY, REFRESH_DOING, REFRESH_COMPLETE, REFRESH_CANCEL, LOAD_BEFORE, LOAD_AFTER, LOAD_READY, LOAD_DOING, LOAD_COMPLETE, LOAD_CANCEL
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
    }

    /**
     * The refresh view's left edge sits at paddingLeft minus its width, so it appears only when
     * scrollX is negative. The content fills the padded width, and the load view begins at the
     * content's measured width. Example: layout 1000 with no padding and content measured at 1000
     * gives scrollRange 0, with the footer at 1000..1000+loadWidth.
     */
    @Override
    protected void onLayout(boolean changed, int left, int l, int right, int b) {
        int width = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int top = paddingTop;
        int contentHeight = measuredHeight - paddingTop - paddingBottom;
        if (refreshView != null) {
            refreshWidth = refreshView.getMeasuredWidth();
            int refreshLeft = paddingLeft - refreshWidth;
            int refreshTop = top;
            int refreshRight = paddingRight;
            int refreshBottom = refreshTop + contentHeight;
            refreshView.layout(refreshLeft, refreshTop, refreshRight, refreshBottom);
        }
        if (contentView == null) {
            findContentView();
        }
        if (contentView != null) {
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();
            int childWidth = width - getPaddingLeft() - getPaddingRight();
            int childHeight = contentView.getMeasuredHeight();
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;
            contentView.layout(childLeft, childTop, childRight, childBottom);

            int loadPaddingLeft = contentView.getMeasuredWidth();
            int loadPaddingTop = 0;
            if (loadView != null) {
                loadWidth = loadView.getMeasuredWidth();
                int loadLeft = loadPaddingLeft;
                int loadRight = loadLeft + loadWidth;
                int loadBottom = loadView.getMeasuredHeight() + loadPaddingTop;
                loadView.layout(loadLeft, loadPaddingTop, loadRight, loadBottom);
            }

            // scrollRange comes from measured widths, not from the padded width the content was
            // laid out with.
            scrollRange = loadPaddingLeft - getMeasuredWidth();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layout's own size from the specs. Children are measured only
        // once a content child exists, and GONE children are skipped.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            findContentView();
        }
        if (contentView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() != View.GONE) {
                    measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
            if (refreshView != null) {
                refreshWidth = refreshView.getMeasuredWidth();
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {

        // For the refresh side, the reverse motion is consumed; for the load side, a negative dx
        // while the footer is out reduces loadOffset and scrolls back by half. Example: loadOffset
        // 60 and dx -20 give loadOffset 40 and scrollBy(-10).
        if (refreshEnabled && refreshView != null) {

            if (!refreshing) {
                // A refresh pull already in progress is undone before the child scrolls: the
                // reverse motion shrinks refreshOffset, and this layout consumes that motion. Both
                // the test and the offset use dx.
                if (scrollDirection == 11 && dx > 0 && refreshOffset > 0) {
                    int offset = refreshOffset;

                    offset -= dx;
                    if (offset <= 0) {
                        offset = 0;
                        dx = (int) (-getScaleX() / 0.5f);
                    }
                    refreshOffset = offset;
                    pullRefresh(-dx);
                    consumed[0] = dx;
                }
            }
        }
        if (loadEnabled && !loading) {
            if (loadView != null) {
                int scrollX = getScrollX();
                if (dx < 0 && scrollX >= scrollRange && loadOffset > 0 && scrollDirection == 12) {
                    int offset = loadOffset;

                    offset += dx;
                    loadOffset = offset;
                    pullLoad(dx);
                    consumed[0] = dx;
                }
            }
        }
        // Whatever this layout did not consume is offered to its own nested-scrolling parent, and
        // that parent's share is added into consumed.
        int dxConsume = dx - consumed[0];
        int dyConsume = dy - consumed[1];
        if (dispatchNestedPreScroll(dxConsume, dyConsume, consumedOffset, null)) {
            consumed[0] += consumedOffset[0];
            consumed[1] += consumedOffset[1];
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The outer parent sees the leftover first; its window shift in scrollOffset[0] is then
        // added to the leftover x.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, scrollOffset);
        dxUnconsumed += scrollOffset[0];
        if (refreshEnabled && refreshView != null) {
            // A negative leftover, while the content cannot scroll up, feeds the refresh pull.
            // After adding a non-zero magnitude, refreshOffset is positive, so the direction
            // always becomes 11 here.
            if (dxUnconsumed < 0 && !refreshing && !canScrollUp()) {
                refreshOffset += Math.abs(dxUnconsumed);
                if (scrollDirection == -1 || refreshOffset != 0) {
                    scrollDirection = 11;
                }
                pullRefresh(Math.abs(dxUnconsumed));
            }
        }
        if (loadEnabled && (footerEnabled || loadView != null)) {
            int scrollX = getScrollX();
            if (scrollX >= scrollRange && !loading) {

                // The load pull stops taking input once loadOffset exceeds four footer widths:
                // with loadWidth 100, updates stop past 400.
                if (loadOffset <= loadWidth * 4) {
                    loadOffset += dxUnconsumed;
                    if (scrollDirection == -1 || loadOffset != 0) {
                        scrollDirection = 12;
                    }
                    pullLoad(dxUnconsumed);
                }
            }
        }

    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Accepts only gestures whose axes include the horizontal one.
        return (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // Registers with the parent helper and starts this view's own horizontal nested scroll
        // toward its parent. It also resets both offsets and sets nestedScrolling, which makes the
        // touch handlers stand aside.
        parentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_HORIZONTAL);
        refreshOffset = 0;
        loadOffset = 0;
        nestedScrolling = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // finishPull decides the outcome of the pull before this view ends its own nested scroll.
        parentHelper.onStopNestedScroll(target);

        nestedScrolling = false;
        finishPull();

        stopNestedScroll();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Also turns this view's part as a nested-scrolling child on or off.
        setNestedScrollingEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findContentView();

        int action = ev.getAction();
        // Intercepts only while enabled, idle, not nested-scrolling, and with content that can
        // still scroll up; otherwise children keep the events.
        if (!isEnabled() || refreshing || loading || !canScrollUp() || nestedScrolling) {
            return false;
        }
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer becomes the tracked one, and its y value is the base for the
                // slop test.
                activePointerId = ev.getPointerId(0);
                dragging = false;
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return result;
                } else {
                    downY = ev.getY(pointerIndex);
                }
                // dragging was just cleared, so ACTION_DOWN is never intercepted.
                result = dragging;
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    return result;
                }
                final int moveIndex = ev.findPointerIndex(activePointerId);
                if (moveIndex < 0) {
                    return result;
                } else {
                    final float moveY = ev.getY(moveIndex);
                    checkDragStart(moveY);
                }
                result = dragging;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                this.activePointerId = -1;
                result = dragging;
                break;
            default:
                result = dragging;
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Acts under the same conditions as interception. Returning false otherwise lets the event
        // go elsewhere.
        if (isEnabled() && canScrollUp() && !loading && !refreshing && !nestedScrolling) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerId = this.activePointerId;
                    final int moveIndex = event.findPointerIndex(activePointerId);
                    if (moveIndex < 0) {
                        return false;
                    }
                    // Horizontal position of the tracked pointer; its change since lastX drives
                    // the refresh pull.
                    final float moveX = event.getX(moveIndex);

                    checkDragStart(moveX);

                    // Example: lastX 108 and moveX 130 give offset 22, which pullRefresh turns
                    // into scrollBy(-11). A leftward move while the layout leans toward the footer
                    // cancels the event instead.
                    if (dragging && !canScrollUp()) {
                        float offset = moveX - lastX;
                        if (offset < 0 && getScrollX() > 0) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return false;
                        }
                        scrollDirection = 11;
                        pullRefresh((int) offset);
                    }
                    lastX = moveX;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A newly pressed pointer takes over as the tracked one.
                    final int index = event.getActionIndex();
                    if (index < 0) {
                        return false;
                    }
                    activePointerId = event.getPointerId(index);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Ends a drag with finishPull only if one was active; the pointer is then
                    // cleared.
                    if (event.findPointerIndex(activePointerId) < 0) {
                        return false;
                    }
                    if (dragging) {
                        dragging = false;
                        finishPull();
                    }
                    activePointerId = -1;
                    return false;
                }
                default:
                    // Every other action, including cancel and secondary pointer up, ends the
                    // pull.
                    finishPull();
                    return false;
            }
            // Returning true for ACTION_DOWN is what keeps the later events of the gesture coming
            // to this view.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the result through LOAD_COMPLETE, then posts the reset after the delay.
     */
    public void finishLoad(boolean result, long delay) {
        recordResult(result, "");
        setStatus(RefreshStatus.LOAD_COMPLETE);
        postDelayed(loadCompleteTask, delay);
    }

    @Override
    public void createLoadView() {
        // Builds the built-in footer only when no load view exists; addLoadView registers it as
        // the footer if it implements LoadFooter.
        if (loadView == null) {
            loadFooterView = new LoadFooterView(getContext());
            addLoadView(loadFooterView);
        }
    }

    @Override
    public void createRefreshView() {
        // Builds the built-in header only when no refresh view exists.
        if (refreshView == null) {
            refreshHeaderView = new RefreshHeaderView(getContext());
            addRefreshView(refreshHeaderView);
        }
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Affects only the built-in header and footer views.
        if(loadFooterView!=null) loadFooterView.setVisible(visible);
        if(refreshHeaderView!=null) refreshHeaderView.setVisible(visible);
    }

    @Override
    public void bindScrollBar(@NonNull CommonScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        scrollBar.setVisibility(View.INVISIBLE);
        this.scrollBar.setScrollBarListener(this);
        int verticalHeight = scrollBar.getMeasuredHeight();
        scrollBarLength = verticalHeight - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom();
        contentView.setVerticalScrollBarEnabled(false);
    }

    public void addRefreshView(View view) {
        this.refreshView = view;
        if (view instanceof RefreshHeader) {
            this.refreshHeader = (RefreshHeader) view;
        }
        // Width wraps and height matches this layout. A view that does not implement RefreshHeader
        // still moves with the pull but gets no callbacks.
        addView(view, new RefreshLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addLoadView(View view) {
        this.loadView = view;
        if (view instanceof LoadFooter) {
            this.loadFooter = (LoadFooter) view;
        }
        // Same rules for the footer, through LoadFooter.
        addView(view, new RefreshLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void release() {
        // Drops the listener and stops the built-in animations.
        setRefreshListener(null);
        if (loadFooterView != null) {
            loadFooterView.stopAnimation();
        }
        if (refreshHeaderView != null) {
            refreshHeaderView.stopAnimation();
        }
    }



    @Override
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Flings pass straight through to the outer parent; this layout does not consume them
        // itself.
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * The parent helper records the axes accepted from the content. The child helper carries this
     * layout's role toward its own scrolling parent, and every NestedScrollingChild method below
     * delegates to it.
     */
    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }


    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
    }

    @Override
    public void refreshComplete(boolean result) {
        // A success resets at once; a failure keeps the result shown for 800 ms before resetting.
        finishRefresh(result, result ? 0 : 800);
    }

    @Override
    public void loadComplete(boolean result) {
        // Same delays for a finished load.
        finishLoad(result, result ? 0 : 800);
    }

    @Override
    public void setVisibility(int visibility) {
        // The scroll bar follows this layout's visibility; the range test casts the content to
        // RecyclerView.
        super.setVisibility(visibility);
        if (scrollBar != null) {
            int computeVerticalScrollRange = ((RecyclerView) contentView).computeVerticalScrollRange();
            updateScrollBarVisibility(computeVerticalScrollRange);
        }
    }


    /**
     * A custom test that replaces the content's vertical check in canScrollUp.
     */
    public interface ScrollChecker {
        boolean canScroll(HorizontalRefreshLayout layout, @Nullable View contentView);
    }

    /**
     * True when the content is not at its top. The checker wins if set; otherwise the content's
     * canScrollVertically(-1) is used, which needs a content child.
     */
    public boolean canScrollUp() {
        if (scrollChecker != null) {
            return scrollChecker.canScroll(HorizontalRefreshLayout.this, contentView);
        }
        return contentView.canScrollVertically(-1);
    }
}
