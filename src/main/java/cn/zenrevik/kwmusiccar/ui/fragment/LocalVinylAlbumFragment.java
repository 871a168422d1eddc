/*
 * Shows the user's collected vinyl albums as a grid and opens an album page when one is tapped.
 * Loading is lazy. On first visibility the fragment subscribes vinylListener to
 * SelteDorManager.observers on the message bus, shows a loading state and asks the manager to
 * fetch. Each collection-changed callback then runs refreshAlbums, which copies getCollectedAlbums
 * into the adapter and switches between the empty state and the content. initView picks one of two
 * grid setups based on UiBridge, and both end in adapter.setItemSize. The bus subscription lasts
 * until onDestroy, while the SupportRegistry entry follows the view's lifetime.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.bus.MessageManager;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.MusicListUtils;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.vinyl.SelteDorManager;
import app.vinyl.VinylRefreshListener;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;
import vinyl.VinylListAdapter;
import xpm2.XpmManager;

import java.util.List;

public class LocalVinylAlbumFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private RecyclerView recyclerView;
    private VinylListAdapter adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView stateView;

    /**
     * Registered in onFragmentFirstVisible and removed in onDestroy, so every collection change
     * between those two points re-reads the album list.
     */
    private VinylRefreshListener vinylListener = new VinylRefreshListener() {
        @Override
        public void onCollectionChanged() {
            refreshAlbums();
        }
    };

    public LocalVinylAlbumFragment() {
        setGroupLayoutRes(2131427736);
    }

    /**
     * The adapter is built before either grid branch because updateAlbumSize returns early while
     * adapter is null. recyclerView is also assigned first, but if it has not been laid out yet
     * its width is 0, and updateAlbumSize then falls back to a screen-based width.
     */
    private void initView(View view) {
        stateView = new StateView(view, this);
        refreshLayout = view.findViewById(2131231566);
        scrollBar = view.findViewById(2131231669);
        recyclerView = view.findViewById(2131231560);

        adapter = new VinylListAdapter(this, ScreenUtils.isPortraitMode());

        // Adaptive grid: AutoFitGridRecyclerView receives the spacing and the target item width.
        // Its callback passes a column width to applyColumnSize, which makes the items square.
        if (UiBridge.impl.isAdaptiveGrid()) {
            int right = (int) getResources().getDimension(2131099745);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), right, recyclerView.getPaddingBottom());
            int horizontalSpacing = getResources().getDimensionPixelOffset(2131099744);
            int verticalSpacing = (int) getResources().getDimension(2131099743);
            int itemWidth = (int) getResources().getDimension(2131099746);
            new AutoFitGridRecyclerView(recyclerView, horizontalSpacing, verticalSpacing, itemWidth, integer -> {
                applyColumnSize(integer);
            });

        } else {
            // Fixed grid: 3 columns in portrait and 4 in landscape. updateAlbumSize only sets item
            // sizes in landscape, so portrait leaves the item size unset here.
            boolean portraitMode = ScreenUtils.isPortraitMode();
            int spanCount = getSpanCount(portraitMode);
            updateAlbumSize(spanCount, portraitMode);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
            HeaderPaddingDecoration itemDecoration =
                    new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(2131101375), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);

        onRecyclerReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // selectListener comes from the base class and may be null. When it is set, it
                // receives every scroll-state change before the scroll is reported to XpmManager.
                if (null != selectListener) {
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "VINYLSONGLIST", newState);
            }
        });


        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Items that are not VinylAlbumInfo are ignored, so only album rows navigate.
                if (adapter.getItem(position) instanceof VinylAlbumInfo) {
                    Class<VinylMusicFragment> targetClass = VinylMusicFragment.class;
                    VinylAlbumInfo item = (VinylAlbumInfo) adapter.getItem(position);
                    // makeNoEmptyStr keeps the name non-empty. The same name becomes the page
                    // title and is appended as a child of this page's source type to build the
                    // page path, and the album itself is passed under the key vinylItem.
                    String albumName = SourceType.makeNoEmptyStr(item.getAlbumName());
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(albumName);
                    NavControllerProxy.navigateTo(targetClass, PageBundles.newBuilder()
                            .setPageName(albumName)
                            .setPagePath(sourceType)
                            .put("vinylItem", item).getBundle());
                }
            }
        });

        refreshLayout.setScrollBar(scrollBar);
    }

    /**
     * A null adapter means initView has not run yet, so a change notice that arrives before the
     * view exists is dropped. stateView is created earlier in the same initView call, so it is set
     * whenever adapter is.
     */
    private void refreshAlbums() {
        if (adapter == null) {
            return;
        }
        List<VinylAlbumInfo> collectedAlbums = SelteDorManager.getInstance().getCollectedAlbums();
        adapter.setItems(collectedAlbums);
        // An empty list shows the empty state with its icon; otherwise the state view is told to
        // hide its content so the grid shows.
        if(collectedAlbums.isEmpty()){
            stateView.showEmptyWithIcon();
        } else {
            stateView.hideContent();
        }
    }

    /**
     * Only landscape needs computed sizes. Portrait returns at once, and so does any call made
     * before the adapter exists.
     */
    private void updateAlbumSize(int spanCount, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (adapter == null) {
            return;
        }
        ViewGroup recyclerView = getRecyclerView();
        // The measured width is used once the list is laid out. When getRecyclerView is null or
        // still 0 wide, as during initView before the first layout pass, the screen width minus a
        // fixed dimension is used instead. A second fixed dimension is then subtracted before the
        // widths are computed.
        int listWidth = (recyclerView == null || recyclerView.getWidth() == 0) ? (ScreenInfo.getWidth() - getResources().getDimensionPixelSize(2131101122)) : recyclerView.getWidth();
        int availableWidth = listWidth - getResources().getDimensionPixelSize(2131100382);
        // AutoAdaptHelper derives the item size from the anonymous Metrics, which is given
        // availableWidth, spanCount and two dimension values at scale 1. sizes[0] and sizes[1]
        // become the item width and height.
        int[] sizes = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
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
                return getResources().getDimensionPixelSize(2131100822);
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(2131100053);
            }

            @Override
            public float getScale() {
                return 1.0F;
            }
        });
        adapter.setItemSize(sizes[0], sizes[1]);
    }

    /**
     * The null checks are needed because this can run before initView. It re-themes the state view
     * and shows the adapter's subtitle only when isDeepMode is true.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        if (stateView != null) {
            stateView.applyTheme();
        }
        if (adapter != null) {
            adapter.setShowSubtitle(isDeepMode);
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The listener is added before the fetch starts, so a change reported as a result of that
        // fetch reaches refreshAlbums.
        MessageManager.getInstance().addMessageListener(SelteDorManager.observers, vinylListener);
        stateView.showLoading();
        SelteDorManager.getInstance().fetchCollectedAlbums();
    }

    /**
     * Retry only repeats the loading state and the fetch; the bus listener added on first
     * visibility is still registered.
     */
    @Override
    public void onRetry(){
        stateView.showLoading();
        SelteDorManager.getInstance().fetchCollectedAlbums();
    }

    /**
     * Undoes the bus subscription made on first visibility and releases the refresh layout. The
     * SupportRegistry entry is undone separately, in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SelteDorManager.observers, vinylListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Argument type 16 starts a throttled cloud sync before the view is built. getInt returns
        // 0 when the key is missing, so no sync happens in that case.
        if (getArguments() != null) {
            if (getArguments().getInt("key_musiclist_type") == 16) {
                MusicListUtils.syncCloudThrottled();
            }
        }
        initView(view);
        // Registered only after initView has set up the views, and unregistered in onDestroyView,
        // so the entry matches the view's lifetime.
        SupportRegistry.register(this);
    }

    private int getSpanCount(boolean portrait) {
        if (portrait) {
            return 3;
        }
        return 4;
    }

    /**
     * Square items: a callback value of 240 gives 240 by 240.
     */
    private void applyColumnSize(Integer maxWidth) {
        adapter.setItemSize(maxWidth, maxWidth);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    /**
     * Null until initView runs; updateAlbumSize covers that case with its fallback width.
     */
    public @Nullable
    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
