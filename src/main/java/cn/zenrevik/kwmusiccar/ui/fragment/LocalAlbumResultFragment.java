/*
 * Shows a paged grid of albums for the list type given in the fragment arguments. Pages are loaded
 * through AlbumListPresenter and drawn with CollectionAlbumAdapter. The presenter is attached and
 * the first page requested when the fragment first becomes visible. Pull-to-refresh restarts from
 * page 0, and load-more asks for the page at pageIndex2. Results arrive in onPageLoaded or
 * onLoadingProgress, which extend the shared albums list, advance the page index and switch the
 * StateView between loading, content, empty and error. For list type 16, favorite-change messages
 * add or remove albums in place instead of reloading.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CollectionAlbumAdapter;
import app.bus.Event;
import app.bus.MessageManager;
import app.callback2.AlbumPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.base.task.ItemListener;
import model2.AdItem;
import app.navigation.NavControllerProxy;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.MusicListUtils;
import app.presenter.AlbumListPresenter;
import app.adapter2.BaseRecyclerAdapter;
import refresh.RefreshLoadListener;
import xpm2.XpmManager;
import app.holder.SlotHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalAlbumResultFragment extends BaseMvpFragment<AlbumPageCallback, AlbumListPresenter>
        implements
        AlbumPageCallback,
        StateView.RetryListener, ViewStateCallback,ViewLifecycleListener {
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private StateView statusLayout;
    private RecyclerView recyclerView;
    private CollectionAlbumAdapter adapter;
    /**
     * Collects every loaded page in order. Each showAlbums call passes this same list to the
     * adapter, so in-place edits from favorite changes appear on the next redraw.
     */
    private List<AlbumInfo> albums=new ArrayList<>();
    private String keyword;
    /**
     * Read from the key_musiclist_type argument in onCreate. The default of -1 matches none of the
     * type-specific branches.
     */
    private int listType=-1;
    /**
     * Index of the next page to request. It is reset to 0 on refresh and advanced only when a
     * loaded page still leaves items to fetch.
     */
    private int pageIndex2=0;
    private int pageSize=24;

    public LocalAlbumResultFragment() {
        setGroupLayoutRes(2131427736);
    }

    /**
     * Wires pull-to-refresh to a full reload and load-more to the next page. It must run after
     * initViews has looked up refreshLayout and scrollBar.
     */
    private void initRefreshLayout() {
        refreshLayout.ensureLoadFooter();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setRefreshListener(new RefreshLoadListener() {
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
     * The adapter is created before the layout branch because updateItemSize returns early while
     * adapter is still null.
     */
    private void initViews(View view) {
        statusLayout = new StateView(view, this);
        statusLayout.showLoading();
        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refresh_layout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scroll_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new CollectionAlbumAdapter(this);
        // In auto-fit mode, AutoFitGridRecyclerView derives the columns from a minimum item width
        // and spacing and reports the item size through applySpacing. Otherwise a fixed grid of 3
        // columns in portrait or 4 in landscape is used.
        if (UiBridge.AppThemeSettings.isAutoFitGrid()) {
            int paddingRight = (int) getResources().getDimension(R.dimen.dimen_head_list_margin_and);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), paddingRight, recyclerView.getPaddingBottom());
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.item_min_width_and);
            int dimension = (int) getResources().getDimension(R.dimen.item_spacing_and);
            int lineSpace = (int) getResources().getDimension(R.dimen.item_margin_top_and);
            new AutoFitGridRecyclerView(recyclerView, dimensionPixelOffset, dimension, lineSpace, this::applySpacing);
        } else {
            boolean portrait = ScreenUtils.isPortraitMode();
            int spanCount = getSpanCount(portrait);
            // This runs before the first layout pass, so the list width is normally still 0 and
            // updateItemSize falls back to the screen width.
            updateItemSize(spanCount, portrait);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(R.dimen.item_margin_top), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(headerPaddingDecoration);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state is reported under the "ALBUM_LIST" tag, then passed to
                // selectListener if one is set.
                XpmManager.instance.reportScroll(2,"ALBUM_LIST",newState);
                if(selectListener !=null){
                    selectListener.onSelected(newState);
                }
            }
        });
        onRecyclerReady(recyclerView);

        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Only AlbumInfo rows navigate; any other item at the tapped position is ignored.
                if (adapter.getItem(position) instanceof AlbumInfo) {
                    AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
                    // The album name, made non-empty, serves both as the page name and as the
                    // child node appended to this page's source path.
                    String noEmptyStr = SourceType.makeNoEmptyStr(albumInfo.getName());
                    Bundle bundle = BaseKuwoFragment.createArguments(noEmptyStr, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(noEmptyStr));
                    bundle.putSerializable("album", albumInfo);
                    NavControllerProxy.navigateTo(AlbumMusicFragment.class, bundle);
                }
            }
        });
        initRefreshLayout();
    }

    /**
     * Registered in onCreate and removed in onDestroy, so favorite changes are received for the
     * whole fragment lifetime, not just while the view exists.
     */
    private Event eventListener = new ItemListener() {
        @Override
        public void onItemSelected(BaseQukuItem baseQukuItem, boolean isFavorite) {
            onFavoriteChanged(baseQukuItem, isFavorite);
        }
    };

    /**
     * Only list type 16 reacts, and only to AlbumInfo items. Any other list type or item leaves
     * the list untouched.
     */
    private void onFavoriteChanged(BaseQukuItem baseQukuItem, boolean isFavorite) {
        switch (listType) {
            case 16:
                if (baseQukuItem instanceof AlbumInfo) {
                    if (isFavorite) {
                        addAlbum(baseQukuItem);
                    } else {
                        removeAlbum(baseQukuItem);
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Inserts a newly favorited album at the head of the list unless an entry with the same item
     * id is already present, so repeated messages add no duplicate.
     */
    private void addAlbum(BaseQukuItem baseQukuItem) {
        boolean flag = false;
        for (AlbumInfo albumInfo : albums) {
            if (albumInfo.getItemId() == baseQukuItem.getItemId()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            albums.add(0, (AlbumInfo) baseQukuItem);
            showAlbums(albums);
        }
    }

    /**
     * Drops every entry whose item id matches, then redraws even if nothing matched. When the last
     * album goes, this switches the view to the empty state.
     */
    private void removeAlbum(BaseQukuItem baseQukuItem) {
        Iterator<AlbumInfo> it = albums.iterator();
        while (it.hasNext()) {
            if (it.next().getItemId() == baseQukuItem.getItemId()) {
                it.remove();
            }
        }
        showAlbums(albums);
    }

    /**
     * A refresh clears albums at once, so the list is empty until the first page returns through
     * onPageLoaded or an error reaches onLoadingProgress.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex2 = 0;
            albums.clear();
        }
        presenter.loadAlbums(listType, keyword, pageIndex2, pageSize);
    }

    /**
     * Returns early before the view exists. Otherwise it shows the empty state for an empty list
     * and the content for a non-empty one.
     */
    private void showAlbums(List<AlbumInfo> albums) {
        if (adapter == null) {
            return;
        }
        adapter.setAlbums(albums);
        if (albums.size() <= 0) {
            statusLayout.showEmptyWithIcon();
        } else {
            statusLayout.hideContent();
        }
    }

    /**
     * Only in landscape, asks AutoAdaptHelper for item dimensions that fit the available width and
     * passes the first two results to the adapter. In portrait the adapter keeps its own default
     * size.
     */
    private void updateItemSize(int spanCount, boolean isPortraitMode) {
        if (isPortraitMode) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Falls back to the screen width when the list is not laid out yet
        ViewGroup ViewGroup = getRecyclerView();
        int spanCount2;
        if (ViewGroup == null || ViewGroup.getWidth() == 0) {
            spanCount2 = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.LargePadding);
        } else {
            spanCount2 = ViewGroup.getWidth();
        }
        // The Metrics callback reports the measured width through getSpanCount and the column
        // count through getSpacing, along with xSmallPadding, the portrait_albumImageSize
        // dimension and a fixed scale of 1.0.
        int[] calculateColumnWidths = AutoAdaptHelper.calculateColumnWidths(new Metrics() {
            @Override
            public int getSpanCount() {
                return spanCount2;
            }

            @Override
            public int getSpacing() {
                return spanCount;
            }

            @Override
            public int getPadding() {
                return LocalAlbumResultFragment.this.getResources().getDimensionPixelSize(R.dimen.xSmallPadding);
            }

            @Override
            public int getMaxItems() {
                return LocalAlbumResultFragment.this.getResources().getDimensionPixelSize(R.dimen.portrait_albumImageSize);
            }

            @Override
            public float getScale() {
                return 1.0f;
            }
        });
        this.adapter.setItemSize(calculateColumnWidths[0], calculateColumnWidths[1]);
    }

    /**
     * Appends the page and decides whether more can be loaded by comparing the accumulated size
     * with the total. For example, with 50 albums and pages of 24: after page 0 the list holds 24
     * and pageIndex2 becomes 1; after page 1 it holds 48 and becomes 2; after page 2 it holds 50,
     * so load-more is disabled and the index stays at 2.
     */
    @Override
    public void onPageLoaded(KwList<AlbumInfo> albumList) {
        statusLayout.hideContent();
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);

        List<AlbumInfo> items = albumList.getList();
        albums.addAll(items);

        if (albums.size() == albumList.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            pageIndex2++;
            refreshLayout.setLoadEnabled(true);
        }
        showAlbums(albums);
    }

    /**
     * A failure while pageIndex2 is still 0 means nothing has loaded since the last refresh, so
     * the whole page shows a state: network error for code 2, empty for code 3 and server error
     * otherwise. Later failures only stop the load-more footer and show a tip, so the loaded
     * albums stay visible.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        if (pageIndex2 == 0) {
            refreshLayout.finishRefreshing(false);
            if (errorCode == 2) {
                statusLayout.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                statusLayout.showEmptyWithIcon();
            } else {
                statusLayout.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            showErrorTip(errorCode);
        }
    }

    /**
     * Re-applies the state view theme and rebinds every row. The null checks cover calls that
     * arrive before initViews has run.
     */
    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (statusLayout != null) {
            statusLayout.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The view must be attached before the first load so the presenter can deliver its results to
     * this fragment.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
        loadData(true);
    }

    /**
     * Restores the loading state before the full reload started by the retry action.
     */
    @Override
    public void onRetry() {
        statusLayout.showLoading();
        loadData(true);
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * Subscribes to favorite changes and reads the list type from the arguments. Only list type 16
     * also calls MusicListUtils.syncCloudThrottled.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addMessageListener(SlotHolder.itemFavoriteChanged, eventListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("key_musiclist_type", -1);
        }
        if (listType == 16) {
            MusicListUtils.syncCloudThrottled();
        }
    }

    /**
     * Releases the refresh layout and removes the favorite listener that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SlotHolder.itemFavoriteChanged, eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }
    /**
     * Registers with SupportRegistry only after the views are built. onDestroyView unregisters, so
     * the registration lasts for the view's lifetime.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        SupportRegistry.register(this);
    }

    private int getSpanCount(boolean isPortraitMode) {
        return isPortraitMode ? 3 : 4;
    }

    /**
     * Takes the single size reported by AutoFitGridRecyclerView and uses it for both item
     * dimensions, so every cell is square.
     */
    private void applySpacing(Integer sizeAndSpacing) {
        adapter.setItemSize(sizeAndSpacing, sizeAndSpacing);
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onAdsLoaded(List<AdItem> items, AdType type) {

    }

    @Override
    public void onAdShown(AdType type) {

    }

    @Override
    public void onDataChanged() {

    }
}
