/*
 * Wraps the RecyclerView found in the layout with head and tail views and turns a drag past either
 * end of the list into pull-to-refresh, vertically or horizontally. onInterceptTouchEvent watches
 * moves and, through the updatePullState methods and the edge checks isHeadAtStart and
 * isTailAtEnd, sets headPulling or tailPulling. From then on onTouchEvent adds half of each finger
 * movement to offset and requests a layout. onMeasure sizes the head or tail to that offset, or to
 * refreshThreshold while refreshing, and onLayout places it at its edge and shifts the list beside
 * it. On release the offset is compared with refreshThreshold to either start a refresh or snap
 * back to zero. setHeadRefreshView and setTailRefreshView must be called before any pull, because
 * the show, hide, measure and layout paths use headView and tailView directly.
 */
package cn.zenrevik.kwmusiccar.ui.widget.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class RecyclerViewRefresher extends ViewGroup {

    /**
     * Applied in pullHead and pullTail: a 60 px finger move changes offset by 30 px.
     */
    private float dragFactor = 0.5f; // 拖拽系数，偏移量为手指移动距离的一半

    private RecyclerView recyclerView; // 展示内容的RecyclerView
    private View headView; // 头部的View
    private View tailView; // 尾部的View

    /**
     * Positive while pulling the head (clamped at 0 from below) and negative while pulling the
     * tail (clamped at 0 from above); onMeasure uses its absolute value as the pulled view's size.
     */
    private float offset; // 偏移量，这个值决定了挂载在该View上的View显示的大小
    /**
     * Read from the refresh_threshold attribute, falling back to 100 px; also the size the head or
     * tail keeps while a refresh runs.
     */
    private int refreshThreshold; // 拖拽到这个距离后会触发刷新
    /**
     * Only gates showTailView and startTailRefresh; the head path ignores it.
     */
    private boolean refreshEnabled = true;
    /**
     * Unscaled platform slop, compared with each single move delta rather than with the total
     * distance.
     */
    private int touchSlop; //触发滚动的阈值
    //滑动方向：水平=>左右  否则=> 上下
    private boolean horizontal;

    private boolean headRefreshEnabled = true; // 是否启用头部下拉刷新功能
    private boolean tailRefreshEnabled = true; // 是否启用尾部上拉加载更多功能

    private boolean headPulling; // 是否正在拖拽Head
    /**
     * Position of the previous processed event; the pull state methods and pullHead/pullTail work
     * on per-event deltas, not on distance from the down point.
     */
    private float lastX;
    private float lastY;
    private boolean tailPulling; // 是否正在拖拽Tail

    private boolean headRefreshing; // 是否正在下拉刷新
    private boolean tailRefreshing; // 是否正在上拉更多

    private RefreshListener refreshListener; // 刷新监听器

    /**
     * The start callbacks fire from startHeadRefresh and startTailRefresh. The complete callbacks
     * fire only when a pull is released below the threshold, not from endHeadRefresh or
     * endTailRefresh.
     */
    public interface RefreshListener {
        void onHeadRefreshStart();

        void onTailRefreshStart();

        void onHeadRefreshComplete();

        void onTailRefreshComplete();
    }

    public RecyclerViewRefresher(Context context) {
        this(context, null);
    }

    public RecyclerViewRefresher(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecyclerViewRefresher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewRefresher);
        // Falls back to 100 px when the layout does not set the attribute; the TypedArray is
        // recycled right after this single read.
        refreshThreshold = a.getDimensionPixelOffset(R.styleable.RecyclerViewRefresher_refresh_threshold, 100);
        a.recycle();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 根据水平方向的移动更新头部/尾部的拖拽状态
     */
    private void updatePullStateHorizontal(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        float deltaX = x - lastX;
        lastX = x;
        lastY = y;
        float absDeltaX = Math.abs(deltaX);

        if (deltaX > 0 && absDeltaX > touchSlop) { // 向右滑动
            // While a tail refresh runs the tail is still shown, so a rightward move drags that
            // tail instead of starting a head pull.
            if (tailRefreshing) {
                tailPulling = true;
            } else {
                if (isAdapterEmpty() || isHeadAtStart()) {
                    if (headRefreshEnabled)
                    headPulling = true;
                }
            }
        } else if (deltaX < 0 && absDeltaX > touchSlop) { // 向左滑动
            if (headRefreshing) {
                headPulling = true;
            } else {
                if (isTailAtEnd() && tailRefreshEnabled) {
                    tailPulling = true;
                }
            }
        }
    }

    /**
     * 根据竖直方向的移动更新头部/尾部的拖拽状态
     */
    private void updatePullStateVertical(MotionEvent ev) {
        float y = ev.getY();
        float deltaY = y - lastY;
        lastY = y;
        float absDeltaY = Math.abs(deltaY);

        if (deltaY < 0 && absDeltaY > touchSlop) { // 向上滑动
            if (headRefreshing) {
                headPulling = true;
            } else {
                if (isTailAtEnd() && tailRefreshEnabled) {
                    tailPulling = true;
                }
            }
        } else if (deltaY > 0 && absDeltaY > touchSlop) { // 向下滑动
            if (tailRefreshing) {
                tailPulling = true;
            } else {
                if (isAdapterEmpty() || isHeadAtStart()) {
                    if (headRefreshEnabled)
                    headPulling = true;
                }
            }
        }
    }


    /**
     * Head and tail share one offset field, so hiding either resets it to zero.
     */
    private void hideHeadView() {
        offset = 0;
        headView.setVisibility(GONE);
    }

    private void hideTailView() {
        offset = 0;
        tailView.setVisibility(GONE);
    }

    /**
     * A null adapter counts as empty, so a head pull is allowed before any data is attached.
     */
    private boolean isAdapterEmpty() {
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)
            return true;
        return false;
    }

    /**
     * 判断列表的第一项是否完整显示在起始位置
     */
    private boolean isHeadAtStart() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            OrientationHelper orientationHelper = createOrientationHelper(linearLayoutManager);
            int pos = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = layoutManager.findViewByPosition(pos);
            if (pos == 0 && orientationHelper.getDecoratedStart(firstVisibleView) >= orientationHelper.getStartAfterPadding())
                return true;
        }
        return false;
    }

    /**
     * Matches the axis to the horizontal flag, so start and end edges are measured along the
     * scroll direction.
     */
    private OrientationHelper createOrientationHelper(LinearLayoutManager linearLayoutManager) {
        if (horizontal) {
            return OrientationHelper.createHorizontalHelper(linearLayoutManager);
        } else {
            return OrientationHelper.createVerticalHelper(linearLayoutManager);
        }
    }

    /**
     * Unlike isHeadAtStart, a null adapter gives false here and an empty adapter gives true.
     * Otherwise the last item must be the last visible one with its decorated end inside the
     * padded end; with 20 items, position 19 must be visible and fully shown.
     */
    private boolean isTailAtEnd() {
        if (recyclerView.getAdapter() == null)
            return false;
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0)
            return true;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            OrientationHelper orientationHelper = createOrientationHelper(linearLayoutManager);
            int pos = linearLayoutManager.findLastVisibleItemPosition();
            View lastVisibleView = layoutManager.findViewByPosition(pos);
            if (pos == itemCount - 1 && orientationHelper.getDecoratedEnd(lastVisibleView) <= orientationHelper.getEndAfterPadding())
                return true;
        }
        return false;
    }

    public boolean isHeadRefreshEnabled() {
        return headRefreshEnabled;
    }

    public boolean isTailRefreshEnabled() {
        return tailRefreshEnabled;
    }

    public boolean isHeadRefreshing() {
        return headRefreshing;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isTailRefreshing() {
        return tailRefreshing;
    }

    /**
     * Called on every pulling move; requestLayout re-runs onMeasure and onLayout, so the head's
     * size follows the new offset.
     */
    public void showHeadView() {
        if (!headView.isShown())
            headView.setVisibility(VISIBLE);
        requestLayout();
    }

    /**
     * Sets headRefreshing before the layout pass so onMeasure sizes the head to refreshThreshold;
     * unlike the tail version it is not gated by refreshEnabled.
     */
    public void startHeadRefresh() {
        headRefreshing = true;
        headView.setVisibility(VISIBLE);
        requestLayout();
        if (refreshListener != null)
            refreshListener.onHeadRefreshStart();
    }

    /**
     * Returns early while refreshEnabled is false, so a tail pull still changes offset but the
     * tail view is not shown.
     */
    public void showTailView() {
        if(!refreshEnabled){
            return;
        }
        if (!tailView.isShown())
            tailView.setVisibility(VISIBLE);
        requestLayout();
    }

    /**
     * When refreshEnabled is false, tailRefreshing stays false and no callback fires even after a
     * release past the threshold.
     */
    public void startTailRefresh() {
        if(!refreshEnabled){
            return;
        }
        requestLayout();
        tailView.setVisibility(VISIBLE);
        tailRefreshing = true;
        if (refreshListener != null)
            refreshListener.onTailRefreshStart();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        if (childCount <= 0)
            throw new RuntimeException("It must have a RecyclerView in this layout");
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
        if (recyclerView == null)
            throw new RuntimeException("It must have a RecyclerView in this layout");

    }

    /**
     * Takes over the gesture only once a pull has started. Down records the start point and
     * returns false, so the RecyclerView scrolls normally. Each move updates the pull state from
     * the last event and intercepts as soon as a pull flag is set. Up and cancel are intercepted
     * only during a pull, so onTouchEvent can finish it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return headPulling ? true : tailPulling;
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (headPulling || tailPulling) {
                    return true;
                }
                if (horizontal) {
                    updatePullStateHorizontal(ev);
                } else {
                    updatePullStateVertical(ev);
                }
                return headPulling || tailPulling;
            default:
                return headPulling || tailPulling;
        }
        return false;
    }

    /**
     * Ignores the passed bounds and uses padding and measured sizes. A visible head sits at the
     * padded start and pushes the list after it; a tail sits at the far edge and moves the list
     * back by its size. Vertically, a 40 px head puts the list top at paddingTop + 40, and a 40 px
     * tail puts it at -40. The head wins when both sets of flags are on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        int left = 0;
        if (headRefreshing || headPulling) {
            int w = headView.getMeasuredWidth();
            int h = headView.getMeasuredHeight();
            int headLeft = getPaddingLeft();
            int headTop = getPaddingTop();
            headView.layout(headLeft, headTop, headLeft+w, headTop+h);
            if (horizontal) {
                left = headLeft + w;
            } else {
                top = headTop + h;
            }
        } else if (tailRefreshing || tailPulling) {
            int w = tailView.getMeasuredWidth();
            int h = tailView.getMeasuredHeight();
            if (horizontal) {
                int right = getPaddingRight();
                int tailRight = getMeasuredWidth() - right - getPaddingLeft();
                tailView.layout(tailRight - w, getPaddingTop(), tailRight, getPaddingTop()+h);
                left = -w;
            } else {
                int bottom = getPaddingBottom();
                int tailBottom = getMeasuredHeight() - bottom - getPaddingTop();
                tailView.layout(getPaddingLeft(), tailBottom - h, getPaddingLeft() + w, tailBottom);
                top = -h;
            }
        }

        int w = recyclerView.getMeasuredWidth();
        int h = recyclerView.getMeasuredHeight();
        if (horizontal) {
            recyclerView.layout(left, getPaddingTop(), left + w, h);
        } else {
            recyclerView.layout(left, top, left + w, top + h);
        }
    }

    /**
     * The RecyclerView gets the parent's specs unchanged. Every other child is sized along the
     * scroll axis to the absolute offset while pulling, to refreshThreshold while refreshing, or
     * to 0 otherwise, keeping the parent's mode. The cross axis uses the child's layout size, or
     * the padded size of this view when that value is not positive, as with MATCH_PARENT (-1).
     * super.onMeasure runs last, so that fallback uses this view's size from the previous pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int thresholdSize = 0;
                // Pulling is checked first, so a pull during a running refresh sizes the view by
                // the finger rather than by the threshold.
                if (headPulling || tailPulling) {
                    thresholdSize = (int) Math.abs(offset);
                } else if (headRefreshing || tailRefreshing) {
                    thresholdSize = refreshThreshold;
                }
                if(thresholdSize >= 0){
                    if (horizontal) {
                        int childWidthSpec = MeasureSpec.makeMeasureSpec(thresholdSize, widthMode);
                        int childHeight = child.getLayoutParams().height;
                        if (childHeight <= 0) {
                            childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                        }
                        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    } else {
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(thresholdSize, heightMode);
                        int childWidth = child.getLayoutParams().width;
                        if (childWidth <= 0) {
                            childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                        }
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
                    }
                }

            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true for every action, so once this view gets the gesture it keeps it. Each move
     * advances the active pull by half the delta since the last event on the active axis, then
     * relays out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (headPulling) {
                    if (horizontal) {
                        pullHead(x, lastX);
                        lastX = x;
                    } else {
                        pullHead(y, lastY);
                        lastY = y;
                    }
                    showHeadView();
                } else if (tailPulling) {
                    if(horizontal) {
                        pullTail(x, lastX);
                        lastX = x;
                    } else {
                        pullTail(y, lastY);
                        lastY = y;
                    }
                    showTailView();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel decides the refresh: the head compares offset directly, the
                // tail its absolute value. With refreshThreshold 100, a head pulled to 80 snaps
                // back, while one pulled to 120 starts a refresh.
                if (headPulling) {
                    if (offset < refreshThreshold) {
                        completeHeadRefresh(true);
                    } else {
                        completeHeadRefresh(false);
                    }
                } else if (tailPulling) {
                    if (Math.abs(offset) < refreshThreshold) {
                        completeTailRefresh(true);
                    } else {
                        completeTailRefresh(false);
                    }
                }
                return true;
            // A down that reaches here because no child consumed it still records the start point
            // for later moves.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /**
     * Moving back past the start clamps at 0: offset 10 with a -30 px move (-15) gives 0 rather
     * than -5.
     */
    private void pullHead(float current, float last) {
        offset += (current - last) * dragFactor; // 跟随触摸的移动而移动
        if (offset < 0) offset = 0;
    }

    /**
     * Tail offsets grow negative as the finger moves toward the start; offset -10 with a +30 px
     * move (+15) clamps to 0.
     */
    private void pullTail(float current, float last) {
        offset += (current - last) * dragFactor; // 跟随触摸的移动而移动,偏移量要变成负的
        if (offset > 0) offset = 0;
    }

    /**
     * Does nothing unless a tail pull is active. Cancel zeroes offset, ends the refresh and
     * reports completion. Otherwise the refresh starts and offset is pinned to -refreshThreshold,
     * so a later drag continues from the tail's shown size.
     */
    public void completeTailRefresh(boolean cancel) {
        if (!tailPulling) return;
        tailPulling = false;
        if (cancel) { // 取消尾部刷新
            offset = 0;
            endTailRefresh();
            if (refreshListener != null)
                refreshListener.onTailRefreshComplete();
        } else { // 触发尾部刷新
            startTailRefresh();
            offset = -refreshThreshold;
        }
    }

    /**
     * Does nothing unless a head pull is active. Cancel zeroes offset, ends the refresh and
     * reports completion. Otherwise the refresh starts and offset is pinned to refreshThreshold.
     */
    public void completeHeadRefresh(boolean cancel) {
        if (!headPulling) return;
        headPulling = false;
        if (cancel) { // 取消头部刷新
            offset = 0;
            endHeadRefresh();
            if (refreshListener != null)
                refreshListener.onHeadRefreshComplete();
        } else { // 触发头部刷新
            startHeadRefresh();
            offset = refreshThreshold;
        }
    }

    /**
     * Hides the tail and zeroes offset but fires no listener callback.
     */
    public void endTailRefresh() {
        tailRefreshing = false;
        hideTailView();
    }

    /**
     * Hides the head and zeroes offset but fires no listener callback.
     */
    public void endHeadRefresh() {
        headRefreshing = false;
        hideHeadView();
    }

    /**
     * Checked only when a head pull would start; a refresh already running is unaffected.
     */
    public void setEnableHeadRefresh(boolean enable) {
        this.headRefreshEnabled = enable;
    }

    public void setEnableTailRefresh(boolean enable) {
        this.tailRefreshEnabled = enable;
    }

    /**
     * Replaces any previous head and inserts the new one at child index 0, ahead of the
     * RecyclerView.
     */
    public void setHeadRefreshView(@NonNull View view) {
        if (null != headView) removeViewInLayout(headView);
        headView = view;
        addView(view, 0);
    }

    /**
     * The edge checks build their OrientationHelper from this flag, so it decides which axis
     * counts as the list's start and end.
     */
    public void setIsHorizontal(boolean isHorizontal) {
        horizontal = isHorizontal;
    }

    /**
     * Affects only the tail: showTailView and startTailRefresh return early while it is false.
     */
    public void setRefreshEnable(boolean canRefresh) {
        Logger2.debug("RecyclerViewRefresher", "setRefreshEnable,canRefresh=" + canRefresh);
        refreshEnabled = canRefresh;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Appends the tail as the last child, after the RecyclerView.
     */
    public void setTailRefreshView(@NonNull View view) {
        if (null != tailView) removeViewInLayout(tailView);
        tailView = view;
        addView(tailView, getChildCount());
    }


}
