/*
 * Shows a paged grid of song lists loaded through SongListPresenter2 for the list type given in
 * the arguments, and opens a detail page when a list is tapped. onCreate reads the type and
 * subscribes to favourite changes, onViewCreated builds the grid, and onFragmentFirstVisible
 * attaches the presenter and requests the first page. Loaded pages are appended to songLists,
 * which on type-16 pages also receives favourite additions and removals. refreshAdapter pushes
 * songLists to the adapter and toggles the empty state. pageIndex4 tracks the next page to request
 * and decides whether a load error fills the page or only shows a tip.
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
import app.callback2.ViewStateCallback;
import app.callback2.SongListPageCallback;
import app.holder.SlotHolder;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.MusicListUtils;
import app.playback3.ToastUtil;
import app.presenter.SongListPresenter2;
import refresh.RefreshListener;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import xpm2.XpmManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalSongListResultFragment extends BaseMvpFragment<SongListPageCallback, SongListPresenter2>
        implements SongListPageCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {
    private RecyclerView recyclerView;
    private SearchSongListAdapter songListAdapter;
    private StateView statusView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Accumulates every loaded page plus favourite edits; only a clearing load empties it.
     */
    private List<SongListInfo> songLists = new ArrayList<>();
    /**
     * Read from key_musiclist_type, and -1 when absent. Type 16 turns on favourite mirroring and a
     * cloud sync when the view is created; -1 selects the search stage label.
     */
    private int listType = -1;
    /**
     * The next page to request. A clearing load resets it to 0, and it advances only when a loaded
     * page leaves the total unreached. A value of 0 also marks an error as belonging to the first
     * page.
     */
    private int pageIndex4 = 0;
    private int pageSize = 30;
    private String keyword;

    public LocalSongListResultFragment() {
        setGroupLayoutRes(2131427736);
    }

    public
    @Nullable
    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected SongListPresenter2 createPresenter() {
        return new SongListPresenter2();
    }


    /**
     * Bus listener for favourite changes, registered in onCreate and removed in onDestroy.
     */
    private Event itemListener = (ItemListener) (item, isCollect) -> {
        onFavoriteChanged(item, isCollect);
    };


    private void onFavoriteChanged(BaseQukuItem item, boolean isCollect) {
        // Only song-list items on a type-16 page are mirrored; events for other items or pages are
        // ignored.
        if (item instanceof SongListInfo && listType == 16) {
            if (isCollect) {
                addFavorite(item);
            } else {
                removeFavorite(item);
            }
        }
    }

    /**
     * Skips an item whose id is already present, so repeated events add no duplicate rows. New
     * items go to the top.
     */
    private void addFavorite(BaseQukuItem item) {
        boolean exist = false;
        for (SongListInfo k : songLists) {
            if (k.getItemId() == item.getItemId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            songLists.add(0, (SongListInfo) item);
            refreshAdapter();
        }
    }

    /**
     * Removes every entry with a matching id; using the iterator's remove allows removal during
     * the loop. The grid is redrawn even when nothing matched.
     */
    private void removeFavorite(BaseQukuItem item) {
        for (Iterator<SongListInfo> iterator = songLists.iterator(); iterator.hasNext(); ) {
            SongListInfo k = iterator.next();
            if (k.getItemId() == item.getItemId()) {
                iterator.remove();
            }
        }
        refreshAdapter();
    }

    /**
     * The loading state is shown first, until the presenter reports back. Special layouts get
     * extra right padding and an auto-fit grid that reports the item size through applyItemSize.
     * Other layouts use a fixed grid of 3 columns in portrait or 4 in landscape, with a header
     * padding decoration.
     */
    private void initViews(View rootView) {
        statusView = new StateView(rootView, this);
        statusView.showLoading();
        refreshLayout = rootView.findViewById(R.id.layout_refresh);
        scrollBar = (CommonScrollBar) rootView.findViewById(R.id.scroll_bar);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        songListAdapter = new SearchSongListAdapter(this);
        if (UiBridge.impl.isSpecialLayout()) {
            int paddingRight = (int) getResources().getDimension(R.dimen.base_dimen_54px);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    paddingRight, recyclerView.getPaddingBottom());
            int hSpacing = getResources().getDimensionPixelOffset(R.dimen.a_padding);
            int topPadding = (int) getResources().getDimension(R.dimen.a_view_v);
            int bottomPadding = (int) getResources().getDimension(R.dimen.base_dimen_24px);
            new AutoFitGridRecyclerView(recyclerView, hSpacing, topPadding,
                    bottomPadding, this::applyItemSize);
        } else {
            boolean portrait = ScreenUtils.isPortraitMode();
            int spanCount = getSpanCount(portrait);
            updateItemSize(spanCount, portrait);
            KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount,
                    RecyclerView.VERTICAL, false);
            HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(spanCount,
                    (int) getResources().getDimension(R.dimen.a_recycleview_padding_top), true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(decoration);
        }
        onRecyclerReady(recyclerView);
        recyclerView.setAdapter(songListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A selection listener, when one is set, receives each scroll-state change before
                // the scroll report.
                if (selectListener != null) {
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "SONGLIST", newState);
            }
        });
        songListAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // The item is checked to be a SongListInfo before navigating. Its name, made
                // non-empty, becomes both the page name and the last step of the source path
                // passed to the detail page.
                Object item = adapter.getItem(position);
                if (item instanceof SongListInfo) {
                    final SongListInfo songListInfo = (SongListInfo) adapter.getItem(position);
                    String name = SourceType.makeNoEmptyStr(songListInfo.getName());
                    SourceType sourceType = SourceType.
                            makeSourceTypeWithRoot(getSourceType()).appendChild(name);
                    NavControllerProxy.navigateTo(SongListDetailFragment.class,
                            PageBundles.newBuilder()
                                    .setPageName(name)
                                    .setPagePath(sourceType)
                                    .put("songlist", songListInfo)
                                    .getBundle());
                }
            }
        });
        initRefresh();
    }

    /**
     * A clearing load restarts at page 0 and drops the accumulated rows before the request. A
     * non-clearing load requests pageIndex4, and onPageLoaded appends the results.
     */
    private void loadSongLists(boolean clear) {
        if (clear) {
            pageIndex4 = 0;
            songLists.clear();
        }
        presenter.loadSongLists(listType, keyword, pageIndex4, pageSize);
    }

    private int getSpanCount(boolean portrait) {
        int spans;
        if (portrait) {
            spans = 3;
        } else {
            spans = 4;
        }
        return spans;
    }

    /**
     * The auto-fit grid supplies one size, which is used for both width and height.
     */
    private void applyItemSize(Integer itemSize) {
        songListAdapter.setItemSize(itemSize, itemSize);
    }

    /**
     * Pull-to-refresh reloads from scratch, and load-more fetches the next page.
     */
    private void initRefresh() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadSongLists(true);
            }

            @Override
            public void onLoadMore() {
                loadSongLists(false);
            }
        });
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    protected void updateLoginState(boolean deepMode) {
        super.updateLoginState(deepMode);
        if (statusView != null) {
            statusView.applyTheme();
        }
        if (songListAdapter != null) {
            songListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached here, just before the first request, not when it is created.
        presenter.attachView(this);
        loadSongLists(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotO, itemListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because refreshLayout exists only if the view was built.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotO, itemListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 16 requests a throttled cloud sync before the grid is built.
        if(listType==16){
            MusicListUtils.syncCloudThrottled();
        }
        initViews(view);
        SupportRegistry.register(this);
    }

    /**
     * An error on the first page replaces the content: code 2 shows the network error and code 3
     * the empty state. Code 6 only shows a toast, and any other code shows the server error. On
     * later pages the load-more footer is closed and a tip is shown instead, so rows already
     * loaded stay visible.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        if (pageIndex4 == 0) {
            refreshLayout.finishRefreshing(false);
            if (errorCode == 2) {
                statusView.showNetworkErrorWithIcon();
            }else if(errorCode == 3){
                statusView.showEmptyWithIcon();
            }else if(errorCode == 6){
                ToastUtil.postDefaultShow(getString(R.string.load_error));
            }else {
                statusView.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            showErrorTip(errorCode);
        }
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * Appends the page and closes both the refresh and load-more indicators. Loading more is
     * turned off once the accumulated count equals the reported total. For example, with a total
     * of 70 and pages of 30, pageIndex4 advances to 1 and then 2, and the third page brings the
     * count to 70 and stops further loads.
     */
    @Override
    public void onPageLoaded(KwList<SongListInfo> data) {
        statusView.hideContent();
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);
        List<SongListInfo> list = data.getItems();
        songLists.addAll(list);
        if (songLists.size() == data.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            pageIndex4 += 1;
            refreshLayout.setLoadEnabled(true);
        }
        refreshAdapter();
        // The stage label depends only on whether a list type was given.
        if(listType == -1){
            markPageLoadStageDefault("SEARCH_SONGLIST");
        }else {
            markPageLoadStageDefault("MINE_FAVORITE_SONGLIST");
        }
    }

    /**
     * Does nothing until the adapter exists; otherwise it pushes the whole list and shows the
     * empty state when there are no rows.
     */
    private void refreshAdapter() {
        if (songListAdapter == null) {
            return;
        }
        songListAdapter.setItems(songLists);
        if (songLists.size() <= 0) {
            statusView.showEmptyWithIcon();
        } else {
            statusView.hideContent();
        }
    }



    /**
     * Only landscape grids are resized, and only after the adapter exists. The width used is the
     * measured recycler width or, while that is still 0 before layout, the screen width minus a
     * fixed margin. The helper's first two results become the item width and height.
     */
    private void updateItemSize(int spanCount, boolean portrait) {
        if (portrait) {
            return;
        }
        if (songListAdapter == null) {
            return;
        }
        ViewGroup recyclerView = getRecyclerView();
        final int availableWidth;
        if (recyclerView == null || recyclerView.getWidth() == 0) {
            availableWidth = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.base_dimen_120px);
        } else {
            availableWidth = recyclerView.getWidth();
        }

        Metrics metrics = new Metrics() {
            @Override
            public int getSpanCount() {
                return availableWidth;
            }

            @Override
            public int getSpacing() {
                return spanCount;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(R.dimen.base_dimen_48px);
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(R.dimen.base_dimen_12px);
            }

            @Override
            public float getScale() {
                return 1f;
            }
        };
        int[] itemSize = AutoAdaptHelper.calculateColumnWidths(metrics);
        songListAdapter.setItemSize(itemSize[0], itemSize[1]);
    }

    /**
     * Shows loading, ends the current page-load stage and restarts from page 0.
     */
    @Override
    public void onRetry() {
        statusView.showLoading();
        endPageLoad();
        loadSongLists(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated.
        SupportRegistry.unregister(this);
    }

}
