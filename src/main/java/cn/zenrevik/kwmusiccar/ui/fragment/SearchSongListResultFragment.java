/*
 * Shows song-list search results as a paged grid with pull-to-refresh and load-more. The refresh
 * layout's callbacks call loadData, which asks the presenter for one page of songList results.
 * onPageLoaded appends that page to songList, turns load-more on or off by comparing the count
 * with the reported total, and pushes the list to the adapter. onLoadingProgress reports failures:
 * a failure on the first page fills the screen state view, while a later failure only ends
 * load-more and shows a toast. A favorite-change listener is registered on first visibility and
 * removed in onDestroyView, and tapping a card opens the song-list detail page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchSongListAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.base.task.ItemListener;
import app.bus.Event;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.SongListPageCallback;
import app.callback2.ViewStateCallback;
import app.holder.SlotHolder;
import app.ixravio.KwLog;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.log3.SearchLogHelper;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;
import app.presenter.SongListPresenter2;
import refresh.RefreshListener;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSongListResultFragment extends BaseOnlineListFragment<SongListPageCallback, SongListPresenter2, SongListInfo> implements SongListPageCallback, StateView.RetryListener,
        ViewStateCallback, ViewLifecycleListener {

    private SearchSongListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateView stateView;
    private CommonScrollBar scrollBar;
    /**
     * Holds every page loaded so far and is the list handed to the adapter. loadData clears it
     * only on refresh.
     */
    private List<SongListInfo> songList = new ArrayList<>();
    private String key;

    /**
     * -1 makes onPageLoaded mark the search load stage and makes onFavoriteChanged ignore events,
     * which it handles only for type 16. The value is also passed to the presenter with every
     * request.
     */
    private int listType = -1;
    private int pageSize = 30; // how many to load

    public SearchSongListResultFragment() {
        super();
        this.setGroupLayoutRes(R.layout.layout_online_refresh_list);
    }

    @Override
    public String getPageType() {
        return "SearchResultList";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The search keyword comes from the arguments that SearchResultFragment puts under "key".
        // It is read once here and reused for every page request.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            key = arguments.getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SlotHolder.favoriteChange, favoriteListener);
        if (adapter != null) {
            adapter.clearFragment();
        }
        stateView = null;
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    protected SongListPresenter2 createPresenter() {
        return new SongListPresenter2();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter are created before the presenter is attached, so presenter
        // callbacks find them in place.
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    @Override
    public void onDataChanged() {
    }

    private void initViews(View view) {
        // Views are built once per view; onDestroyView clears stateView. While stateView is set,
        // later calls return and keep the earlier views and adapter.
        if (stateView != null) {
            return;
        }
        stateView = new StateView(view, this);
        stateView.showLoading();
        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollBar = view.findViewById(R.id.common_scrollbar);
        recyclerView = view.findViewById(R.id.rec_view);
        AppShell appShell = UiBridge.impl;
        appShell.getDownloadManager().bindRecyclerView(recyclerView);
        adapter = new SearchSongListAdapter(this);
        boolean enableAutoAdaption = appShell.isAutoLoadEnabled();
        // In auto-adapt mode the right padding is set equal to the left padding.
        // AutoFitGridRecyclerView then computes one item size and passes it to setItemSize, which
        // makes each card square.
        if (enableAutoAdaption) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int sideWidth = getResources().getDimensionPixelOffset(R.dimen.qb_px_32);
            int spacing = (int) getResources().getDimension(R.dimen.qb_px_30);
            int maxWidth = (int) getResources().getDimension(R.dimen.qb_px_232);
            new AutoFitGridRecyclerView(recyclerView, sideWidth, spacing, maxWidth, this::setItemSize);
        } else {
            // The fixed grid has 3 columns in portrait and 4 otherwise. The adapter must already
            // exist at this point, because updateItemViewSize returns without resizing when it is
            // null.
            boolean isPortraitMode = ScreenUtils.isPortraitMode();
            int columnCount = getColumnCount(isPortraitMode);
            updateItemViewSize(columnCount, isPortraitMode);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, RecyclerView.VERTICAL, false);
            HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(columnCount, (int) getResources().getDimension(R.dimen.qb_px_44), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(headerPaddingDecoration);
        }
        onRecyclerReady(recyclerView);
        AccessibilityUtil.configure(recyclerView, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (selectListener != null) {
                    // Scroll state changes are forwarded to the inherited selectListener when one
                    // is set, and are also reported to XpmManager.
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "SONGLIST", newState);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Clicks on any item that is not a SongListInfo are ignored.
                if (!(adapter.getItem(position) instanceof SongListInfo)) {
                    return;
                }
                BaseQukuItemList baseQukuItemList = (SongListInfo) adapter.getItem(position);
                // An empty song-list name is replaced by makeNoEmptyStr, so the appended source
                // path and the page name always carry a value.
                String sourceName = SourceType.makeNoEmptyStr(baseQukuItemList.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceName);
                //跳转歌单详情页
                try {
                    Bundle bundle = PageBundles.newBuilder().put("songlist", baseQukuItemList).setPagePath(sourceType).setPageName(sourceName).getBundle();
                    NavControllerProxy.navigateTo(SongListDetailFragment.class, bundle);
                } catch (Exception e) {
                }
            }
        });
        setupRefresh();
    }

    //region 收藏
    private final Event favoriteListener = new ItemListener() {
        @Override
        public void onItemSelected(BaseQukuItem taskItem, boolean favorite) {
            onFavoriteChanged(taskItem, favorite);
        }
    };

    /**
     * Only SongListInfo items are handled, and only when listType is 16. A favorite adds the item
     * and an unfavorite removes it.
     */
    private void onFavoriteChanged(BaseQukuItem taskItem, boolean favorite) {
        if (null == taskItem || !(taskItem instanceof SongListInfo)) {
            return;
        }
        if (listType != 16) {
            return;
        }
        if (favorite) {
            addSongList(taskItem);
        } else {
            removeSongList(taskItem);
        }
    }

    private void addSongList(BaseQukuItem taskItem) {
        // Matching uses item id, so a favorite event for a list already shown changes nothing and
        // skips the refresh. For example, with ids 7 and 9 shown, adding id 9 is ignored, while
        // adding id 12 appends it and redraws.
        boolean match = false;
        for (SongListInfo songListInfo : songList) {
            if (songListInfo.getItemId() == taskItem.getItemId()) {
                match = true;
                break;
            }
        }
        if (!match) {
            songList.add((SongListInfo) taskItem);
            refreshListView();
        }
    }

    private void removeSongList(BaseQukuItem taskItem) {
        // Every entry with the same id is removed through the iterator, which avoids a
        // ConcurrentModificationException. The view is refreshed even when nothing matched.
        Iterator<SongListInfo> iterator = songList.iterator();
        while (iterator.hasNext()) {
            SongListInfo songListInfo = iterator.next();
            if (songListInfo.getItemId() == taskItem.getItemId()) {
                iterator.remove();
            }
        }
        refreshListView();
    }
    //endregion

    private void setupRefresh() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        // Pull-to-refresh reloads from scratch with loadData(true). Load-more fetches the next
        // page with loadData(false).
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void refreshListView() {
        if (adapter != null) {
            // The adapter always receives the whole accumulated list. An empty list switches the
            // state view to the empty icon, otherwise the state view is hidden so the grid shows.
            adapter.setItems(songList);
            if (songList.size() <= 0) {
                stateView.showEmptyWithIcon();
            } else {
                stateView.hideContent();
            }
        } else {
            LogManager.info("SearchSongListResultFragment", " upDataView adapter is null");
        }
    }

    private void updateItemViewSize(int columnCount, boolean isPortraitMode) {
        // Only landscape items are resized here. Portrait and a missing adapter keep the adapter's
        // current size.
        if (isPortraitMode) {
            return;
        }
        if (adapter == null) {
            return;
        }
        ViewGroup parentView = getContainer();
        int parentSize;
        // Before layout the container's width is 0. In that case the width is estimated from the
        // screen width minus the navigation bar and a fixed side dimension.
        if (parentView == null || parentView.getWidth() == 0) {
            parentSize = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.main_navi_bar_width) - getResources().getDimensionPixelSize(R.dimen.qb_px_528);
            LogManager.info("SearchSongListResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        } else {
            parentSize = parentView.getWidth();
            LogManager.info("SearchSongListResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        }
        int contentSize = parentSize - getResources().getDimensionPixelSize(R.dimen.qb_px_46);
        final int contentSizeFinal = contentSize;
        final float scale = 1.0f;
        float spacingNormal = getResources().getDimensionPixelOffset(R.dimen.qb_px_134);
        int[] actionSize = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public float getScale() {
                return scale;
            }

            @Override
            public int getSpacing() {
                return columnCount;
            }

            @Override
            public int getMaxItems() {
                return (int) spacingNormal;
            }

            @Override
            public int getSpanCount() {
                return contentSizeFinal;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }
        });
        // calculateColumnWidths returns the item width at index 0 and the height at index 1, and
        // both are applied to the adapter.
        LogManager.info("SearchSongListResultFragment", "updateItemViewSize-w:" + actionSize[0] + " h:" + actionSize[1]);
        adapter.setItemSize(actionSize[0], actionSize[1]);
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (stateView != null) {
            stateView.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The favorite listener is registered here, not at view creation. onDestroyView removes
        // it.
        endPageLoad();
        MessageManager.getInstance().addMessageListener(SlotHolder.favoriteChange, favoriteListener);
    }

    @Override
    public void onPageLoaded(KwList<SongListInfo> result) {
        super.onPageLoaded(result);
        // Both the loading and the refreshing indicators are finished, because the page may have
        // come from either action.
        stateView.hideContent();
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);

        List<SongListInfo> list = result.getList();
        songList.addAll(list);
        // Load-more stays on until the accumulated count equals the total. With a total of 45 and
        // pages of 30, the first page leaves 30 of 45 and keeps it on. The second page brings the
        // count to 45 and turns it off.
        if (songList.size() == result.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            refreshLayout.setLoadEnabled(true);
        }
        refreshListView();
        markPageLoadStageDefault(listType == -1 ? "SEARCH_SONGLIST" : "MINE_FAVORITE_SONGLIST");
    }

    @Override
    public void onLoadingProgress(int state) {
        // Page 0 means the first request failed, so the whole screen shows a state: 2 means a
        // network error, 3 means empty, and any other value means a server error. A failed later
        // page keeps the loaded items, stops the load-more footer and shows a toast.
        if (getPage() == 0) {
            refreshLayout.finishRefreshing(false);
            if (state == 2) {
                stateView.showNetworkErrorWithIcon();
            } else if (state == 3) {
                stateView.showEmptyWithIcon();
            } else {
                stateView.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // The page number is taken after the inherited loadData has run for this request.
        int page = getPage();
        if (isRefresh) {
            // Clearing on refresh makes onPageLoaded's append start from an empty list and not
            // duplicate the earlier results.
            songList.clear();
        }
        KwLog.logError(getPageType());
        SearchLogHelper.handleSearchFrom(getArguments());

        presenter.loadSongLists(listType, key, page, pageSize);
    }

    @Override
    public void onRetry() {
        // Retry shows the loading view and then reloads from the first page through a refresh.
        stateView.showLoading();
        endPageLoad();
        loadData(true);
    }

    private int getColumnCount(boolean isPortraitMode) {
        return isPortraitMode ? 3 : 4;
    }

    private void setItemSize(Integer size) {
        // Auto-fit mode yields a single size, so width and height are equal and each card is
        // square.
        adapter.setItemSize(size, size);
    }

    @Override
    public void onPrepare() {
        // onPrepare passes this fragment to CallbackHelper.dispatch.
        CallbackHelper.dispatch(this);
    }
}
