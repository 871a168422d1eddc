/*
 * Shows paged album search results for the "key" argument in a grid with pull-to-refresh,
 * load-more, an optional banner at position 0 and ads. onCreate reads the key and registers an
 * album-selection message listener. onViewCreated builds the views once, attaches the presenter
 * and registers with SupportRegistry. loadData requests a page, and onPageLoaded appends it to
 * albumList, which refreshAdapter pushes to the adapter together with the banner flag. When
 * albumType is 16, selection messages add or remove albums in the same list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AlbumAdapter;
import model2.AdItem;
import app.bus.Event;
import app.bus.MessageManager;
import app.callback2.AlbumPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.ixravio.KwLog;
import app.holder.SlotHolder;
import xpm2.XpmManager;
import app.navigation.NavControllerProxy;
import app.presenter.AlbumListPresenter;
import app.adapter2.BaseRecyclerAdapter;
import refresh.RefreshListener;
import app.log3.SearchLogHelper;
import app.base.task.ItemListener;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchAlbumResultFragment extends BaseOnlineListFragment<AlbumPageCallback, AlbumListPresenter, AlbumInfo>
        implements AlbumPageCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {
    private AlbumAdapter adapter;
    private StateView loadingHelper;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;

    private String searchKey;
    /**
     * Holds every loaded page in order and is cleared on refresh. Selection messages also edit it.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Passed to the presenter with each request. Selection messages only act when it equals 16.
     */
    private int albumType = -1;
    private int pageSize = 24;
    /**
     * Updated from adapter binds in onBannerChanged. When true, position 0 spans two columns and
     * each loadData also requests a banner ad.
     */
    private boolean hasBanner = false;

    public SearchAlbumResultFragment() {
        super();
        setGroupLayoutRes(R.layout.fragment_local_scan_album_group);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Registered for SlotHolder.ALBUM_SELECTION in onCreate and removed in onDestroyView.
     */
    private Event selectListener2 = (ItemListener) this::onAlbumSelected;

    private void onAlbumSelected(BaseQukuItem item, boolean isSelected) {
        if (item instanceof AlbumInfo && albumType == 16) {
            if (isSelected) {
                addAlbum(item);
            } else {
                removeAlbum(item);
            }
        }
    }

    /**
     * Does nothing before initView has created the adapter. An empty list switches the StateView
     * to the empty icon; otherwise content is shown.
     */
    private void refreshAdapter(List<AlbumInfo> albumList) {
        if (adapter == null) {
            return;
        }
        adapter.setAlbums(albumList, hasBanner);
        if (albumList.size() <= 0) {
            loadingHelper.showEmptyWithIcon();
        } else {
            loadingHelper.showContent();
        }
    }

    /**
     * Landscape only. It takes the container width, or the screen width minus navigation width and
     * margin when the container is not laid out yet. It then subtracts the left padding and uses
     * the first two results of AutoAdaptHelper as the banner width and height. For example, a 1920
     * screen with 200 navigation and 40 margin gives 1680, and 30 padding then gives 1650.
     */
    private void updateItemViewSize(int rows, boolean isPortrait) {
        if (isPortrait) {
            return;
        }

        if (adapter == null) {
            return;
        }

        ViewGroup parent = getContainer();

        int parentSize;

        if (parent != null && parent.getWidth() != 0) {
            parentSize = parent.getWidth();
            LogManager.info("SearchAlbumResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfo.getScreenWidth()
                    - getResources().getDimensionPixelSize(R.dimen.main_activity_left_navi_width)
                    - getResources().getDimensionPixelSize(R.dimen.main_activity_right_fragment_margin_left);
            LogManager.info("SearchAlbumResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }

        int newParentSize = parentSize
                - getResources().getDimensionPixelSize(R.dimen.main_activity_right_fragment_padding_left);
        float maxWidth = getResources().getDimensionPixelOffset(R.dimen.category_playlist_width);
        int[] cellSize = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }

            @Override
            public int getMaxItems() {
                return (int) maxWidth;
            }

            @Override
            public int getSpanCount() {
                return newParentSize;
            }

            @Override
            public int getSpacing() {
                return rows;
            }

            @Override
            public float getScale() {
                return 1;
            }
        });
        LogManager.info("SearchAlbumResultFragment", "updateItemViewSize-w:" + cellSize[0] + " h:" + cellSize[1]);
        adapter.setBannerSize(cellSize[0], cellSize[1]);
    }

    /**
     * Skips albums whose id is already listed, and only refreshes the adapter when something was
     * added.
     */
    private void addAlbum(BaseQukuItem item) {
        boolean hasThis = false;
        for (AlbumInfo albumInfo : albumList) {
            if (albumInfo.getItemId() == item.getItemId()) {
                hasThis = true;
                break;
            }
        }
        if (!hasThis) {
            albumList.add((AlbumInfo) item);
            refreshAdapter(albumList);
        }
    }

    /**
     * Pull-to-refresh reloads from the start, and load-more requests the next page.
     */
    private void initRefresh() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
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

    /**
     * Removes every entry with a matching id; the iterator allows removal during the loop. The
     * adapter is refreshed even if nothing matched.
     */
    private void removeAlbum(BaseQukuItem item) {
        Iterator<AlbumInfo> iterator = albumList.iterator();
        while (iterator.hasNext()) {
            AlbumInfo albumInfo = iterator.next();
            if (albumInfo.getItemId() == item.getItemId()) {
                iterator.remove();
            }
        }
        refreshAdapter(albumList);
    }

    private void initView(View rootView) {
        // Builds the views once per view. onDestroyView nulls loadingHelper, so a new view is
        // built again.
        if (loadingHelper != null) {
            return;
        }
        loadingHelper = new StateView(rootView, this);
        loadingHelper.showLoading();
        refreshLayout = rootView.findViewById(R.id.freshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        UiBridge.impl.getDownloadManager().attachRecycler(recyclerView);

        adapter = new AlbumAdapter(this);
        boolean isPortrait;
        if (UiBridge.impl.isAutoLoadEnabled()) {
            // 右侧 padding 与左侧保持一致
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingBottom());

            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.category_playlist_width);
            int horizontalSpacing = (int) getResources().getDimension(R.dimen.dp_18);
            int verticalSpacing = (int) getResources().getDimension(R.dimen.dp_35);

            // The auto-fit grid reports the span count to adjustAdapterSpan and asks
            // computeSpanSize how wide each position is.
            new AutoFitGridRecyclerView(recyclerView, itemWidth, horizontalSpacing, verticalSpacing,
              this::adjustAdapterSpan, this::computeSpanSize);
        } else {
            isPortrait = ScreenUtils.isPortraitMode();
            // The fixed grid uses 3 columns in portrait and 4 in landscape, and the banner is
            // sized for that count.
            int spanCount = getSpanCount(isPortrait);
            updateItemViewSize(spanCount, isPortrait);

            GridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            HeaderPaddingDecoration itemDecoration = new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(R.dimen.dp_30), true);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The banner at position 0 spans two columns; every other item takes one.
                    if (position == 0 && hasBanner) {
                        return 2;
                    }
                    return 1;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(itemDecoration);
        }

        onRecyclerReady(recyclerView);

        AccessibilityUtil.setAccessibilityRole(recyclerView, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "ALBUM_LIST", newState);
                // The scroll state is also forwarded to the inherited selectListener when one is
                // set.
                if (selectListener != null) selectListener.onSelected(newState);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof AlbumInfo) {
                    AlbumInfo album = (AlbumInfo) adapter.getItem(position);
                    String albumName = SourceType.makeNoEmptyStr(album.getName());
                    Bundle bundle = BaseKuwoFragment.createArguments(albumName, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumName));
                    bundle.putSerializable("album", album);
                    NavControllerProxy.navigateTo(AlbumMusicFragment.class, bundle);
                }
            }
        });

        // The adapter reports on each bind whether the view is a banner, which keeps hasBanner in
        // step.
        adapter.setOnBindListener(this::onBannerChanged);
        initRefresh();
    }

    private void onBannerChanged(BaseRecyclerAdapter adapter, int position, boolean isBannerView) {
        // The adapter is only reset when the flag flips, so repeated binds of the same kind cause
        // no refresh.
        if (isBannerView != hasBanner) {
            hasBanner = isBannerView;
            refreshAdapter(albumList);
        }
    }

    @Override
    public String getPageType() {
        return "SearchResultAlbum";
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // The page is read after super.loadData has run.
        final int page = getPage();
        if (isRefresh) {
            this.albumList.clear();
        }
        KwLog.logError(getPageType());
        SearchLogHelper.handleSearchFrom(getArguments());
        presenter.loadAlbums(albumType, searchKey, page, pageSize);

        // A banner ad is only requested once a banner has already been bound.
        if (hasBanner) {
            presenter.loadAd(AdType.SEARCH_ALBUM_BANNER);
        }
    }

    @Override
    public void onPageLoaded(KwList<AlbumInfo> result) {
        super.onPageLoaded(result);
        // Both the load-more and refresh indicators are finished, since either one may have
        // triggered the request.
        loadingHelper.showContent();
        this.refreshLayout.finishLoading(true);

        final List<AlbumInfo> albumResult = result.getItems();
        this.refreshLayout.finishRefreshing(true);
        this.albumList.addAll(albumResult);
        // Load-more is disabled once the accumulated count equals the server total. For example, a
        // total of 50 with pages of 24 reaches 24, then 48, then 50, after which it is disabled.
        if (this.albumList.size() == result.getTotal()) {
            this.refreshLayout.setLoadEnabled(false);
        } else {
            this.refreshLayout.setLoadEnabled(true);
        }
        refreshAdapter(this.albumList);
    }

    @Override
    public void onAdsLoaded(List<AdItem> ads, AdType adType) {
        adapter.setAds(ads, adType);
    }

    @Override
    public void onAdShown(AdType adType) {
        adapter.onAdTypeChanged(adType);
    }

    @Override
    public void onLoadingProgress(int resultType) {
        final int page = getPage();
        // A failure on the first page replaces the list with a full-page state. Later pages only
        // end load-more as failed and show a toast, keeping the items already loaded.
        if (page == 0) {
            this.refreshLayout.finishRefreshing(false);
            // 2: 网络错误，3: 空数据，其余为服务端错误
            if (resultType == 2) {
                loadingHelper.showNetworkErrorWithIcon();
            } else if (resultType == 3) {
                loadingHelper.showEmptyWithIcon();
            } else {
                loadingHelper.showServerErrorWithIcon();
            }
        } else {
            this.refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        if (loadingHelper != null) {
            loadingHelper.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
        // The StateView retry restarts from the first page.
        loadingHelper.showLoading();
        loadData(true);
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        // The banner is shown while the page is entered and hidden on page-out.
        if (adapter != null) {
            adapter.setBannerVisible(true);
        }

    }

    @Override
    protected void reportPageOut() {
        super.reportPageOut();

        if (adapter != null) {
            adapter.setBannerVisible(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the view exists, so selection messages can edit
        // albumList before the adapter is built; refreshAdapter then does nothing.
        MessageManager.getInstance().addMessageListener(SlotHolder.ALBUM_SELECTION, selectListener2);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.searchKey = arguments.getString("key");
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter and refresh layout are released before super.onDestroyView. Nulling
        // loadingHelper lets initView run again for the next view.
        if (adapter != null) {
            adapter.clearFragment();
        }
        if (refreshLayout != null) {
            refreshLayout.release();
        }

        MessageManager.getInstance().removeMessageListener(SlotHolder.ALBUM_SELECTION, selectListener2);
        loadingHelper = null;

        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are built before the presenter is attached, so callbacks find the adapter and
        // StateView in place.
        initView(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }


    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    /**
     * Passes the auto-fit span count as both banner dimensions.
     */
    private void adjustAdapterSpan(Integer resultSpan) {
        int id = resultSpan;
        adapter.setBannerSize(id, id);
    }

    /**
     * Mirrors the fixed grid's lookup, so the banner takes two spans at position 0.
     */
    private Integer computeSpanSize(Integer position, Integer resultSpanCount) {
        if (position == 0 && hasBanner) {
            // 位置为 0（首个位置）并且存在广告，独占一行
            return 2;
        }
        // 其他情形，放置单个条目
        return 1;
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }
}
