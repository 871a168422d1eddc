/*
 * Shows the artists for one category and one letter index in a grid, one page at a time, and loads
 * more as the user scrolls. onCreate reads the category id and index from the arguments.
 * onViewCreated builds the state view, recycler view, adapter and layout, then wires the refresh
 * callbacks, which both go through loadData. loadData asks the presenter for the page given by
 * getPage(). onPageLoaded appends each result to artistList and hands the whole list to the
 * adapter, while onLoadingProgress shows a full-page state on page 0 and a toast on later pages.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ArtistAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.callback2.ArtistListCallback;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.ToastUtil;
import app.presenter.ArtistListPresenter;
import refresh.RefreshLoadListener;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist Child Detail Fragment - 支持分页
 */
public class ArtistChildDetailFragment extends BaseOnlineListFragment<ArtistListCallback, ArtistListPresenter, ArtistInfo> implements ArtistListCallback, StateView.RetryListener, ViewLifecycleListener {

    private ArtistAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Category id from the "id" argument, sent with every request; it is -1 when the key is absent
     * and stays 0 when there are no arguments.
     */
    private int categoryId;
    private CommonRefreshLayout refreshLayout;
    private StateView stateLayout;
    private CommonScrollBar scrollBar;
    /**
     * Holds every page loaded since the last refresh; loadData(true) clears it, and the adapter
     * always receives the whole list.
     */
    private List<ArtistInfo> artistList = new ArrayList<>();
    /**
     * Letter index from the "mIndex" argument, passed as-is to the presenter with each request; it
     * stays null when the fragment has no arguments.
     */
    private String index ;
    private String TAG5 = "ArtistChildDetailFragment";
    /**
     * Page size sent to the presenter with each request.
     */
    private int pageSize = 24;

    public ArtistChildDetailFragment() {
        setGroupLayoutRes(R.layout.common_detail_scroll_layout);
    }


    @Override
    protected ArtistListPresenter createPresenter() {
        return new ArtistListPresenter();
    }

    /**
     * Must run after onViewCreated has assigned refreshLayout and scrollBar. Pull-to-refresh
     * starts over with loadData(true), while load-more keeps the collected artists and calls
     * loadData(false).
     */
    private void initRefreshLayout() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshLoadListener() {

            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * Only landscape grids are sized here: it returns early in portrait or before the adapter
     * exists. The width comes from the container, or from an estimate if the container is not laid
     * out yet. dimen_64 is subtracted and the result is given to AutoAdaptHelper as the spans
     * value. sizes[0] becomes the image width and sizes[1] the height. For example, a 1200 px
     * container with dimen_64 at 64 px gives 1136 for getSpanCount.
     */
    private void updateItemViewSize(int imageGap, boolean portrait) {
        if (portrait) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int parentSize;
        ViewGroup container = this.getContainer();
        // The container reports width 0 before its first layout, so the else branch estimates the
        // width as the screen width minus the dimen_32 and dimen_70 sizes.
        if (container != null && container.getWidth() != 0) {
            parentSize = container.getWidth();
            LogManager.info(TAG5, "updateItemViewSize-parentSize:" + parentSize);
        } else {
            int offset = getResources().getDimensionPixelSize(R.dimen.dimen_32);
            int sideBar = getResources().getDimensionPixelSize(R.dimen.dimen_70);
            parentSize = ScreenInfo.getWidth() - offset - sideBar;
            LogManager.info(TAG5, "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }
        int spanCount = parentSize - getResources().getDimensionPixelSize(R.dimen.dimen_64);
        int[] sizes = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            // Read once, when the anonymous Metrics is created, and cut to an int in getMaxItems.
            float maxItems = getResources().getDimensionPixelOffset(R.dimen.dimen_24);

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }

            @Override
            public int getMaxItems() {
                return (int) maxItems;
            }

            @Override
            public int getSpanCount() {
                return spanCount;
            }

            @Override
            public int getSpacing() {
                // Returns the imageGap argument; onViewCreated passes the column count in this
                // position.
                return imageGap;
            }

            @Override
            public float getScale() {
                return 1;
            }
        });

        LogManager.info(TAG5, "updateItemViewSize-" + "w:" + sizes[0] + " h:" + sizes[1]);
        adapter.setImageSize(sizes[0], sizes[1]);
    }

    /**
     * A response may answer either a refresh or a load-more, so both finish calls are made. New
     * items are appended, and the full accumulated list is set on the adapter.
     */
    @Override
    public void onPageLoaded(KwList<ArtistInfo> artists) {
        super.onPageLoaded(artists);

        stateLayout.hideContent();
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);
        List<ArtistInfo> newItems = artists.getList();
        artistList.addAll(newItems);
        // Load-more turns off only when the count exactly equals the reported total. With a total
        // of 50 and a page size of 24, the counts run 24, 48, 50, so it turns off after the third
        // page. Any other count leaves it on.
        if (artistList.size() == artists.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        }else{
            refreshLayout.setLoadEnabled(true);
        }
        adapter.setArtists(artistList);
    }

    /**
     * On page 0 the type code picks the full-page state: 2 gives the network error view, 3 the
     * empty view, and any other value the server error view. On later pages the loaded items stay
     * visible; only the load-more footer is stopped and a toast is shown.
     */
    @Override
    public void onLoadingProgress(int type) {
        if (getPage()==0) {
            refreshLayout.finishRefreshing(false);
            if (type == 2) {
                stateLayout.showNetworkErrorWithIcon();
            } else if (type == 3) {
                stateLayout.showEmptyWithIcon();
            } else {
                stateLayout.showServerErrorWithIcon();
            }
        }else {
            refreshLayout.finishLoading(false);
            ToastUtil.show("网络异常");
        }
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Either view may be missing if this runs before onViewCreated, hence the null checks. It
     * re-themes the state view and rebinds every row so the items pick up the new theme.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (stateLayout != null) {
            stateLayout.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter is attached only on first visibility, so presenter callbacks reach this
     * fragment from then on.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
    }


    /**
     * The root view takes focus, and image loading is turned off while the page is not shown;
     * onFragmentResume turns it back on.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + this.getPageId() + " onFragmentPause");
        final View view = getView();
        if (view != null) {
            view.requestFocus();
        }
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.disableImages();
        }
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.error("kuwolog", this.getClass().getSimpleName() + "@" + this.getPageId() + " onFragmentResume" + categoryId +"--"+ index);
        ArtistAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.enableImages();
        }
    }

    /**
     * The page number is read after super.loadData(init) has run. On init the list is cleared
     * before the request, so the response is appended to an empty list and not after stale items.
     */
    @Override
    protected void loadData(boolean init) {
        super.loadData(init);
        int page = this.getPage();
        if (init) {
            artistList.clear();
        }
        presenter.loadArtists(categoryId, index, page, pageSize);
    }

    /**
     * Shows the loading state, then reloads from the first state with init set to true.
     */
    @Override
    public void onRetry() {
        stateLayout.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments() ;
        if (args != null) {
            categoryId = args.getInt("id", -1);
            index = args.getString("mIndex","");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    /**
     * Setup runs once per instance: if stateLayout already exists, the method returns before
     * setting the adapter and listeners or registering again. The auto-load branch sizes items
     * through an auto-fit controller. The other branch uses a fixed grid with 3 columns in
     * portrait and 4 in landscape.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (stateLayout != null) {
            return;
        }
        stateLayout = new StateView(view, this);
        stateLayout.showLoading();
        if (this.recyclerView == null) {
            recyclerView = view.findViewById(R.id.mscroll_recyclerview);
            AccessibilityUtil.setupRecyclerView(recyclerView, 2);
            UiBridge.impl.getDownloadManager().registerRecyclerView(recyclerView);
            refreshLayout = view.findViewById(R.id.swipe_refresh);
            scrollBar = view.findViewById(R.id.scroll_bar);
            adapter = new ArtistAdapter(this);
            boolean isAutoLoadEnabled = UiBridge.impl.isAutoLoadEnabled();
            if (isAutoLoadEnabled) {
                // The right padding is set equal to the left padding, so the auto-fit grid has
                // even side margins.
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        recyclerView.getPaddingTop(),
                        recyclerView.getPaddingLeft(),
                        recyclerView.getPaddingBottom());

                int mImageChildWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_512px);
                int mImageChildSpace = (int) getResources().getDimension(R.dimen.dimen_6);
                int mImageChildVSpace = (int) getResources().getDimension(R.dimen.dimen_8);

                // The controller gets the recycler view, the child width and the two spacings, and
                // its callback passes a single size on to applyItemSize.
                AutoFitGridRecyclerView mRelaxController = new AutoFitGridRecyclerView(this.recyclerView, mImageChildWidth,
                        mImageChildSpace, mImageChildVSpace,
                        (autoFitIcon) -> applyItemSize(autoFitIcon));

            } else {
                boolean portraitMode = ScreenUtils.isPortraitMode();
                int columns = this.getSpanCount(portraitMode);
                updateItemViewSize(columns, portraitMode);

                KwGridLayoutManager layoutManager = new KwGridLayoutManager(this.getContext(), columns, RecyclerView.VERTICAL, false);
                // The decoration comes from the download manager with argument 5, or from a
                // HeaderPaddingDecoration when the manager returns null.
                RecyclerView.ItemDecoration itemDecoration = UiBridge.impl.getDownloadManager().createItemDecoration(5, ScreenUtils.isPortraitMode());
                if (itemDecoration == null) {
                    itemDecoration = new HeaderPaddingDecoration(4, (int) getResources().getDimension(2131100877),
                            true);
                }
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each scroll state change is reported under the "ARTIST_LIST" tag.
                    XpmManager.instance.reportScroll(2, "ARTIST_LIST", newState);
                }
            });

        }
        recyclerView.setAdapter(adapter);

        // 设置item点击监听器
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // The instanceof check guards the cast. The source path is the root plus the
                // artist name, the artist goes into the "artistInfo" argument of
                // ArtistMusicFragment, and the same path is reported as an OPEN_PAGE event.
                if (adapter.getItem(position) instanceof ArtistInfo) {
                    ArtistInfo artist = (ArtistInfo) adapter.getItem(position);
                    String curPage = SourceType.makeNoEmptyStr(artist.getName());
                    SourceType path = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(curPage);
                    Bundle args = BaseKuwoFragment.createArguments(curPage, path);
                    args.putSerializable("artistInfo", artist);
                    NavControllerProxy.navigateTo(ArtistMusicFragment.class, args);
                    LogReporter.reportCustomEvent(path.generatePath(), "OPEN_PAGE");
                }
            }
        });

        // The refresh listener is attached only after the adapter is set. SupportRegistry.register
        // here pairs with unregister in onDestroyView.
        initRefreshLayout();
        SupportRegistry.register(this);
    }

    private ArtistAdapter getAdapter() {
        return adapter;
    }

    /**
     * Fixed column count for the non-auto-load grid.
     */
    private int getSpanCount(boolean isPortrait) {
        return isPortrait ? 3 : 4;
    }

    /**
     * Uses the same size for width and height, so auto-fit images are square.
     */
    private void applyItemSize(Integer itemSize) {
        adapter.setImageSize(itemSize, itemSize);
    }
}
