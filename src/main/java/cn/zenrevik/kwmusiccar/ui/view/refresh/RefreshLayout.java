package cn.zenrevik.kwmusiccar.ui.view.refresh;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * 下拉刷新/上拉加载容器（布局里的 {@link CommonRefreshLayout}）
 */
public interface RefreshLayout {
    /**
     * Adds the default pull-to-refresh header unless a header is already set.
     */
    void ensureHeader();

    /**
     * Adds the default load-more footer unless a footer is already set.
     */
    void ensureLoadFooter();

    void setScrollBar(CommonScrollBar scrollBar);

    void setRefreshListener(RefreshContract.RefreshListener listener);

    void setLoadEnabled(boolean loadEnabled);

    void setRefreshEnabled(boolean enabled);

    /**
     * 0 pulls along the vertical axis, 1 along the horizontal one (a list that scrolls sideways).
     */
    void setOrientation(int orientation);

    /**
     * Whether another page can be loaded; without one, load-more does not start.
     */
    void setHasMore(boolean hasMore);

    /**
     * Applies the day or night colours to the default header and footer.
     */
    void setNightMode(boolean isNight);

    void finishRefreshing(boolean success);

    void finishLoading(boolean success);

    /**
     * Ends any refresh or load in progress and drops the listener.
     */
    void release();
}
