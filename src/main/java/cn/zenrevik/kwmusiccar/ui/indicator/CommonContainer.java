/*
 * Drives a tab bar of titles plus one indicator for a ViewPager. setViewPager stores the pager and
 * its adapter; initViews then inflates one of two layouts by mode and fills the title row with one
 * subclass-made title per page, followed by a single indicator. Each layout pass records every
 * title's bounds into locationModels and hands them to the indicator, then replays the current
 * selection when the pager is idle. Pager callbacks are forwarded to the indicator, keep the
 * scroll view near the moving title, and blend enter and leave ratios into the titles, tracking
 * progress per title in titleSelectedRatios. setViewPager must run before initViews and before the
 * first layout, since both read the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航栏容器
 */
public abstract class CommonContainer extends FrameLayout implements IPagerContainer {

    /**
     * Holds the title views in page order; every method below treats a child index as the page
     * index, which matches only when each created title is a View.
     */
    private LinearLayout titleContainer;
    /**
     * Receives the single indicator view; both containers are looked up in the layout inflated by
     * initViews.
     */
    private LinearLayout indicatorContainer;
    private PagerAdapter pagerAdapter;
    private float scrollPivotX = 0.5f; // 自动滚动到中心的支点参数

    /**
     * Page last passed to onPageSelected; idle refreshes, tab clicks and leaveTitle compare
     * against it.
     */
    private int currentPosition;
    /**
     * Set together with currentPosition; enterTitle always lets updates through for this page.
     */
    private int lastSelectedPosition;
    /**
     * Last state from onPageScrollStateChanged; it starts at 0, which is
     * ViewPager.SCROLL_STATE_IDLE, so the first layout already replays the selection.
     */
    private int scrollState;
    /**
     * Position plus offset from the previous onPageScrolled, compared with the new value to tell
     * the scroll direction.
     */
    private float lastScrollPosition;
    /**
     * Defaults to SCROLL, so titles share the width by weight until setMode(NORMAL) is followed by
     * a new initViews.
     */
    private int mode = Mode.SCROLL;
    /**
     * When true, enterTitle applies every enter update regardless of position or scroll state.
     */
    private boolean forceUpdate = false;

    private IPagerIndicator indicator;
    /**
     * Assigned only when the NORMAL layout is inflated; while it is null, scrollToTitle does
     * nothing.
     */
    private HorizontalScrollView scrollView;
    private ViewPager viewPager;
    private TabSelectedListener tabSelectedListener;

    //用户刷新选中title时做颜色选择，
    private SparseArray<Float> titleSelectedRatios = new SparseArray<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int NORMAL = 0; //可横向滚动，标题按内容宽度排列

        int SCROLL = 1; //不滚动，标题按权重等分
    }

    /**
     * Rebuilt on every layout with one entry per adapter page; the indicator is handed this same
     * list object, which is cleared and refilled each time.
     */
    private List<LocationModel> locationModels = new ArrayList<>();

    public CommonContainer(@NonNull Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Takes effect at the next initViews.
     */
    public void setMode(@Mode int mode) {
        this.mode = mode;
    }

    /**
     * Called once per initViews after all titles exist; a View result is added to the indicator
     * container, while any other result only gets the forwarded callbacks.
     */
    abstract protected IPagerIndicator createIndicator(Context context);

    /**
     * Called once per page index; a result that is not a View is neither added nor made clickable.
     */
    abstract protected IPagerTitle createTitleView(Context context, int index);

    /**
     * 标题总宽度不足屏幕宽度时，把剩余宽度平分给各个标题
     */
    private void fitTitleWidths(List<IPagerTitle> titles) {
        // Example: a screen long side of 1920 and three titles with 200 content and 40 padding
        // each give a total of 720, so padding = (1920 - 600) / 3 = 440 and each width becomes
        // 640, filling 1920 exactly; any remainder of the integer division is dropped.
        if (mode != Mode.NORMAL || titles.isEmpty()) {
            return;
        }
        int totalWidth = 0;
        int allContentWidth = 0;
        for (IPagerTitle title : titles) {
            if (title instanceof View) {
                View titleView = (View) title;

                totalWidth += title.getContentRight() - title.getContentLeft()
                        + titleView.getPaddingLeft() + titleView.getPaddingRight();
                allContentWidth += title.getContentRight() - title.getContentLeft();
            }
        }

        // Compares against the screen's long side rather than this view's measured width.
        int parentWidth = DeviceUtils.screenLongSide;
        if (totalWidth < parentWidth) {
            int padding = (parentWidth - allContentWidth) / titles.size();
            for (IPagerTitle title : titles) {
                if (title instanceof View) {
                    View titleView = (View) title;
                    // Left and right padding are zeroed because the spare space now goes into the
                    // width itself.
                    titleView.setPadding(0, titleView.getPaddingTop(), 0, getPaddingBottom());
                    if (titleView.getLayoutParams() != null) {
                        titleView.getLayoutParams().width = title.getContentRight() - title.getContentLeft() + padding;
                    }
                }
            }
            if (titleContainer != null) {
                // Requests a new layout so the changed widths are measured.
                titleContainer.requestLayout();
            }
        }
    }

    /**
     * Expects the title container to have a child for each adapter page, since getChildAt gives
     * null past the end; left and right are relative to the title container, and children that are
     * not IPagerTitle fill only those two.
     */
    private void updateLocations() {
        locationModels.clear();

        int childCount = pagerAdapter.getCount();
        for (int i = 0; i < childCount; i++) {
            LocationModel locationModel = new LocationModel();
            View childAt = titleContainer.getChildAt(i);
            locationModel.left = childAt.getLeft();
            childAt.getTop();
            locationModel.right = childAt.getRight();
            childAt.getBottom();
            if (childAt instanceof IPagerTitle) {
                IPagerTitle title = (IPagerTitle) childAt;
                locationModel.contentLeft = title.getContentLeft();
                locationModel.contentRight = title.getContentRight();
                locationModel.top = title.getContentTop();
                locationModel.bottom = title.getContentBottom();
            }

            locationModels.add(locationModel);
        }
    }

    @Override
    public void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    public void initViews() {
        View navigator;
        // Drops the previous layout first so repeated calls don't stack navigators.
        removeAllViews();

        if (mode == Mode.NORMAL) {
            // With attachToRoot true, inflate returns this container, so the lookups below search
            // the freshly attached layout.
            navigator = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigator_layout, this, true);
            scrollView = navigator.findViewById(R.id.scroll_view);
        } else {
            navigator = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigator_layout_no_scroll, this, true);
        }

        indicatorContainer = navigator.findViewById(R.id.indicator_container);
        titleContainer = navigator.findViewById(R.id.title_container);

        // Reads the adapter's page count, so setViewPager must already have run.
        addTitles();
    }

    @Override
    public void clearViews() {
        removeAllViews();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The adapter is read once here; all later page counts come from it.
        pagerAdapter = viewPager.getAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Title bounds are known only after layout, so positions are recaptured on each pass and
        // pushed to the indicator.
        if (pagerAdapter != null && titleContainer != null) {
            updateLocations();
            if (indicator != null) {
                indicator.onLocationsChanged(locationModels);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) { //滚动空闲时重刷标题状态
            // The zero offset that follows makes scrollToTitle skip scrolling, while
            // updateTitleStates takes its idle branch.
            onPageSelected(currentPosition);
            onPageScrolled(currentPosition, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored because updateTitleStates, enterTitle and leaveTitle branch on whether the pager
        // is idle or dragging.
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            // The indicator is updated before the scroll view and the title states.
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
        updateTitleStates(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Both position fields change before the titles do, so the selection loop and later scroll
        // callbacks see the new page.
        lastSelectedPosition = position;
        currentPosition = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // Each page's title gets exactly one of selectTitle or deselectTitle.
        int childCount = pagerAdapter.getCount();
        for (int i = 0; i < childCount; i++) {
            if (position == i) {
                selectTitle(i);
            } else {
                deselectTitle(i);
            }
        }
    }

    /**
     * Used only in SCROLL mode, where it becomes the LinearLayout weight of the title at index.
     */
    protected int getTitleWeight(Context context, int index) {
        return 1;
    }

    protected void bindTitleClick(View view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab reports a reselect; any other tab only asks the pager
                // for a smooth move and leaves the selection to the pager callbacks.
                if (position == currentPosition) {
                    if (tabSelectedListener != null)
                        tabSelectedListener.onTabReselected(position);
                } else {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });
    }

    /**
     * 在指定敞口平滑滚动到导航栏的某个位置
     *
     * @param position             位置
     * @param positionOffsetPixels 偏移值
     */
    private void scrollToTitle(int position, float positionOffsetPixels) {
        // positionOffsetPixels receives the fractional positionOffset, and the scroll is
        // interpolated between the targets that put the current and the next title centre at
        // scrollPivotX of the view width. Example: width 800, pivot 0.5 and centres 900 and 1300
        // give targets 500 and 900, so an offset of 0.25 scrolls to 500 + 400 * 0.25 = 600.
        boolean offsetsNormal = locationModels.size() > 0 && position >= 0 && position < locationModels.size();
        // A zero offset never scrolls, so resting on a page leaves the scroll view where it is.
        if (scrollView != null && offsetsNormal && positionOffsetPixels > 0) {
            int current = Math.min(locationModels.size() - 1, position);
            // On the last page next clamps to the same page, so both targets match.
            int next = Math.min(locationModels.size() - 1, position + 1);
            LocationModel currentModel = locationModels.get(current);
            LocationModel nextModel = locationModels.get(next);

            float scrollTo = currentModel.getCenterX() - scrollView.getWidth() * scrollPivotX;
            float nextScrollTo = nextModel.getCenterX() - scrollView.getWidth() * scrollPivotX;
            scrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffsetPixels), 0);
        }
    }

    private void enterTitle(int position, float ratio, boolean leftToRight, boolean force) {
        if (titleContainer == null) {
            return;
        }

        // An enter is applied when forced, for the last selected page, while dragging, or for a
        // direct neighbour of the current page whose recorded ratio has not reached 1; the applied
        // ratio is then recorded for that index.
        boolean leftSelected = position == currentPosition - 1 || position == currentPosition + 1;
        boolean reditateExecuted = titleSelectedRatios.get(position, 0f) == 1.0f;
        boolean dontRedicate = leftSelected && !reditateExecuted;

        if (forceUpdate || position == lastSelectedPosition || scrollState == ViewPager.SCROLL_STATE_DRAGGING || dontRedicate || force) {
            View childAt = titleContainer.getChildAt(position);
            if (childAt instanceof IPagerTitle) {
                ((IPagerTitle) childAt).onEnter(position, pagerAdapter.getCount(), ratio, leftToRight);
                titleSelectedRatios.put(position, ratio);
            }
        }
    }

    private void leaveTitle(int position, float ratio, boolean leftToRight, boolean force) {
        if (titleContainer == null) {
            return;
        }

        // A leave is applied only for the current page or while dragging, and 1 minus the ratio is
        // recorded, so leaving at 0.3 stores 0.7.
        if (position == currentPosition || scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            View childAt = titleContainer.getChildAt(position);
            if (childAt instanceof IPagerTitle) {
                ((IPagerTitle) childAt).onLeave(position, pagerAdapter.getCount(), ratio, leftToRight);
                titleSelectedRatios.put(position, 1f - ratio);
            }
        }
    }

    private void selectTitle(int position) {
        if (titleContainer == null) {
            return;
        }

        // Both selectTitle and deselectTitle pass the adapter's page count along with the index.
        View childAt = titleContainer.getChildAt(position);
        if (childAt instanceof IPagerTitle) {
            ((IPagerTitle) childAt).onSelected(position, pagerAdapter.getCount());
        }
    }

    private void deselectTitle(int position) {
        if (titleContainer == null) {
            return;
        }

        View childAt = titleContainer.getChildAt(position);
        if (childAt instanceof IPagerTitle) {
            ((IPagerTitle) childAt).onDeselected(position, pagerAdapter.getCount());
        }
    }

    private void addTitles() {
        List<IPagerTitle> pagerTitles = new ArrayList<>();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            IPagerTitle title = createTitleView(getContext(), i);
            if (title instanceof View) {
                View v = (View) title;
                pagerTitles.add(title);
                LinearLayout.LayoutParams lp;
                // SCROLL mode uses width 0 plus a weight so the row is split; NORMAL mode uses
                // wrap content so the scroll view can grow.
                if (mode == Mode.SCROLL) {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                titleContainer.addView(v, lp);
                bindTitleClick(v, i);
            }
        }

        // Widths are padded out before the indicator is created, and only in NORMAL mode.
        fitTitleWidths(pagerTitles);

        indicator = createIndicator(getContext());
        if (indicator instanceof View) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The indicator sits below a top margin of the x2 dimension.
            lp.topMargin = (int) getResources().getDimension(R.dimen.x2);
            indicatorContainer.addView((View) indicator, lp);
        }
    }

    private void updateTitleStates(int position, float offset) {
        // Blends the pair of titles the pager sits between and resets every other title to ratio
        // 1.
        float currentScrollPosition = position + offset;
        boolean pagerScrollToRight = currentScrollPosition >= lastScrollPosition;
        // At rest, each non-current title is forced to 1, the current one is forced to leave at 1,
        // which records 0, and is then re-selected.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            int childCount = pagerAdapter.getCount();
            for (int i = 0; i < childCount; i++) {
                if (i == currentPosition) {
                    continue;
                }
                float enterRatio = titleSelectedRatios.get(i, 0f);
                if (enterRatio != 1.0f) {
                    enterTitle(i, 1.0f, pagerScrollToRight, true);
                }
            }
            leaveTitle(currentPosition, 1.0f, pagerScrollToRight, true);
            selectTitle(currentPosition);
        } else {
            // Repeated calls with the same position and offset change nothing.
            if (currentScrollPosition == lastScrollPosition) {
                return;
            }
            // Normally the blended pair is position and position + 1.
            int nextKeepEnterIndex = position + 1;
            boolean currentKeepEnter = true;
            if (offset == 0 && pagerScrollToRight) { // 处于完全选中状态
                // For example, onPageScrolled(3, 0) after 2.9 enters title 2 at 1 and leaves title
                // 3 at 1, recording 1 and 0.
                nextKeepEnterIndex = position - 1;
                currentKeepEnter = false;
            }
            int childCount = pagerAdapter.getCount();
            for (int i = 0; i < childCount; i++) {
                if (i == position || i == nextKeepEnterIndex) {
                    continue;
                }
                float enterRatio = titleSelectedRatios.get(i, 0f);
                if (enterRatio != 1.0f) {
                    enterTitle(i, 1.0f, pagerScrollToRight, false);
                }
            }
            // Example: dragging right from page 2 at offset 0.3 enters title 2 at 0.3 and leaves
            // title 3 at 0.3, recording 0.3 and 0.7; moving back left to offset 0.1 instead enters
            // title 3 at 0.9 and leaves title 2 at 0.9.
            if (currentKeepEnter) {
                if (pagerScrollToRight) {
                    enterTitle(position, offset, true, false);
                    leaveTitle(nextKeepEnterIndex, offset, true, false);
                } else {
                    enterTitle(nextKeepEnterIndex, 1 - offset, false, false);
                    leaveTitle(position, 1 - offset, false, false);
                }
            } else {
                enterTitle(nextKeepEnterIndex, 1 - offset, true, false);
                leaveTitle(position, 1 - offset, true, false);
            }
        }
        lastScrollPosition = currentScrollPosition;
    }
}
