/*
 * Shows a paged grid of artists for the list type given in the fragment arguments. Pages are
 * loaded through ArtistListPresenter2 and drawn with SearchArtistAdapter. The first page is
 * requested when the fragment first becomes visible. Refresh restarts at page 0 and load-more asks
 * for pageIndex3, and the refreshing flag tells onPageLoaded whether to replace or extend the
 * shared artists list. Favorite changes, list resets and some music-list events each trigger a
 * full reload instead of an in-place edit. Those listeners are added in onViewCreated and removed
 * in onDestroyView, so they live only as long as the view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchArtistAdapter;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.ArtistPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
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
import app.base.task.ResetListener;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.event.EmptyMusicListListener;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.MusicListUtils;
import app.presenter.ArtistListPresenter2;
import app.adapter2.BaseRecyclerAdapter;
import refresh.RefreshLoadListener;
import xpm2.XpmManager;
import app.holder.SlotHolder;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistResultFragment extends BaseMvpFragment<ArtistPageCallback, ArtistListPresenter2>
    implements
    ArtistPageCallback,
    StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private CommonRefreshLayout refreshLayout;
     private CommonScrollBar scrollBar;
    private StateView statusLayout;
    private RecyclerView recyclerView;

    private SearchArtistAdapter adapter;
    /**
     * Holds every page loaded since the last successful refresh. It is cleared only in
     * onPageLoaded after a refresh, or on a first-page error with code 3.
     */
    private List<ArtistInfo> artists=new ArrayList<>();

    /**
     * Index of the next page to request. It is reset to 0 on refresh and incremented when a loaded
     * page still leaves items to fetch.
     */
    private int pageIndex3=0;
    /**
     * True when the latest request was a refresh. onPageLoaded then replaces the list instead of
     * appending to it.
     */
    private boolean refreshing;
    private int listType=-1;
    private int pageSize=30;
    private String keyword;

    public LocalArtistResultFragment() {
        setGroupLayoutRes(2131427736);
    }

    /**
     * Connects the refresh gestures to loadData: true for pull-to-refresh, false for load-more. It
     * needs refreshLayout and scrollBar already looked up.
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
     * The adapter must exist before updateItemSize runs, because that method returns without
     * sizing anything while adapter is null.
     */
    private void initViews(View view) {
        statusLayout = new StateView(view, this);
        statusLayout.showLoading();
        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refresh_layout);
        scrollBar = (CommonScrollBar) view.findViewById(R.id.scroll_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state is reported under the "ARTIST_LIST" tag, then passed to
                // selectListener if one is set.
                XpmManager.instance.reportScroll(2,"ARTIST_LIST",newState);
                if(selectListener !=null){
                    selectListener.onSelected(newState);
                }
            }
        });
        adapter = new SearchArtistAdapter(this);
        // The auto-fit grid sizes columns from a minimum width and reports the result through
        // applySpacing. The fixed grid uses 3 columns in portrait and 4 in landscape.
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
            // This runs before the list is laid out, so its width is normally 0 and the
            // screen-width fallback in updateItemSize applies.
            updateItemSize(spanCount, portrait);
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(spanCount, (int) getResources().getDimension(R.dimen.Medium), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(headerPaddingDecoration);
        }
        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                if (adapter.getItem(position) instanceof ArtistInfo) {
                    ArtistInfo artistInfo = (ArtistInfo) adapter.getItem(position);
                    String noEmptyStr = SourceType.makeNoEmptyStr(artistInfo.getName());
                    Bundle bundle = BaseKuwoFragment.createArguments(noEmptyStr, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(noEmptyStr));
                    bundle.putSerializable("artistInfo", artistInfo);
                    // For list type 16 the tapped artist opens ArtistMusicFragment with the artist
                    // stored in the bundle. For any other type, LocalMusicListFragment opens with
                    // a separately built bundle carrying the list type, the tapped position, the
                    // title and clearMusicTag.
                    if (listType == 16)
                        NavControllerProxy.navigateTo(ArtistMusicFragment.class, bundle);
                    else {
                        // Also overwrites the inherited pageName field with the artist name before
                        // building the page path.
                        pageName = SourceType.makeNoEmptyStr(artistInfo.getName());
                        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                        NavControllerProxy.navigateTo(LocalMusicListFragment.class, PageBundles.newBuilder().setPageName(pageName).setPagePath(sourceType).put("type", listType).put("pos", position).put("title", pageName).put("clearMusicTag", Boolean.TRUE).getBundle());
                    }
                }
            }
        });
        initRefreshLayout();
    }

    /**
     * A refresh only resets the page index here; the old artists stay on screen until onPageLoaded
     * clears them on arrival of the new first page.
     */
    private void loadData(boolean isRefresh) {
        refreshing = isRefresh;
        if (isRefresh) {
            pageIndex3 = 0;
        }
        presenter.loadArtists(listType, keyword, pageIndex3, pageSize);
    }

    /**
     * Passes the list to the adapter when it exists, then shows the empty state for an empty list
     * and the content otherwise.
     */
    private void showArtists(List<ArtistInfo> artists) {
        if (adapter != null) {
            adapter.setArtists(artists);
        }
        if (artists.size() <= 0) {
            statusLayout.showEmptyWithIcon();
        } else {
            statusLayout.hideContent();
        }
    }

    /**
     * Only in landscape, computes item dimensions from the available width through AutoAdaptHelper
     * and passes the first two results to adapter.setImageSize.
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
        // The large_height dimension becomes the upper item bound, and its ratio to medium_height
        // becomes the scale reported to AutoAdaptHelper.
        float maxItems = getResources().getDimensionPixelOffset(R.dimen.large_height);
        float scaleBase = getResources().getDimensionPixelOffset(R.dimen.medium_height);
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
                return LocalArtistResultFragment.this.getResources().getDimensionPixelSize(R.dimen.xSmallPadding);
            }

            @Override
            public int getMaxItems() {
                return (int) maxItems;
            }

            @Override
            public float getScale() {
                // Guards the ratio against a zero dimension, which would yield Infinity or NaN.
                // For example, 200 and 160 pixels give a scale of 200 / 160 = 1.25.
                if (0.0f == scaleBase || 0.0f == maxItems) {
                    return 1.0f;
                }
                return maxItems / scaleBase;
            }
        });
        adapter.setImageSize(calculateColumnWidths[0], calculateColumnWidths[1]);
    }

    /**
     * Clears first when the request was a refresh, then appends and compares the total count. For
     * example, with 70 artists and pages of 30, the list grows to 30 then 60 while pageIndex3
     * moves to 1 then 2. The third page brings it to 70 and disables load-more.
     */
    @Override
    public void onPageLoaded(KwList<ArtistInfo> artistList) {
        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);

        statusLayout.hideContent();
        List<ArtistInfo> items = artistList.getList();
        if (refreshing) {
            artists.clear();
        }
        artists.addAll(items);
        if (artists.size() == artistList.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            pageIndex3++;
            refreshLayout.setLoadEnabled(true);
        }

        showArtists(artists);
    }

    /**
     * While pageIndex3 is 0, the failure replaces the whole view. Code 2 shows a network error,
     * code 3 empties the list so showArtists shows the empty state, and any other code shows a
     * server error. Clearing here is needed because loadData keeps old items on refresh. Failures
     * on later pages only end the footer and show a tip.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        if (pageIndex3 == 0) {
            refreshLayout.finishRefreshing(false);
            if (errorCode == 2) {
                statusLayout.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                artists.clear();
                showArtists(artists);
            } else {
                statusLayout.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            showErrorTip(errorCode);
        }
    }

    /**
     * Re-applies the state view theme and rebinds all rows. The null checks allow calls before the
     * views exist.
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
     * The presenter is attached before the first request so its results reach this fragment, and
     * loading waits until the fragment is first visible.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
        loadData(true);
    }

    /**
     * Returns to the loading state, then reloads from page 0.
     */
    @Override
    public void onRetry() {
        statusLayout.showLoading();
        loadData(true);
    }

    @Override
    protected ArtistListPresenter2 createPresenter() {
        return new ArtistListPresenter2();
    }

    /**
     * Only reads the list type here. The listeners and the list type 16 cloud sync wait for
     * onViewCreated, so they run again each time the view is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("key_musiclist_type", -1);
        }
    }

    /**
     * Releases the refresh layout and removes the three message listeners and the SupportRegistry
     * entry that onViewCreated added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        MessageManager.getInstance().removeMessageListener(SlotHolder.itemFavoriteChanged, playListener);
        MessageManager.getInstance().removeMessageListener(MessageId.musicListChanged, musicEventListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.listReset, reloadListener);
        SupportRegistry.unregister(this);
    }

    /**
     * Listeners are added only after initViews, so a message handled later finds the views and
     * adapter in place.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listType == 16) {
            MusicListUtils.syncCloudThrottled();
        }
        initViews(view);
        MessageManager.getInstance().addMessageListener(SlotHolder.itemFavoriteChanged, playListener);
        MessageManager.getInstance().addMessageListener(MessageId.musicListChanged, musicEventListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.listReset, reloadListener);
        SupportRegistry.register(this);
    }

    private int getSpanCount(boolean isPortraitMode) {
        return isPortraitMode ? 3 : 4;
    }

    /**
     * Uses the single size from AutoFitGridRecyclerView for both image dimensions, giving square
     * cells.
     */
    private void applySpacing(Integer sizeAndSpacing) {
        adapter.setImageSize(sizeAndSpacing, sizeAndSpacing);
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
    public void onDataChanged() {

    }

    /**
     * Any favorite change reloads the list from page 0, whatever the item or the current list
     * type.
     */
    private Event playListener = new ItemListener() {
        @Override
        public void onItemSelected(BaseQukuItem baseQukuItem, boolean isFavorite) {
            loadData(true);
        }
    };
    /**
     * Reloads only when the event fits the current list type. Type 16 needs a specific event
     * string, type 12 needs download.finish, and type 19 needs both lists to be null. Every other
     * type ignores the event.
     */
    private final EmptyMusicListListener musicEventListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String event, List<Music> newList, List<Music> originalList) {
            switch (listType) {
                case 16:
                    if (event.equals("\u6211\u559c\u6b22\u542c")) {
                        loadData(true);
                    }
                    break;
                case 12:
                    if (event.equals("download.finish")) {
                        loadData(true);
                    }
                    break;
                case 19:
                    if (newList == null && originalList == null) {
                        loadData(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A list reset message always triggers a full reload from page 0.
     */
    private final ResetListener reloadListener = new ResetListener() {
        @Override
        public void onReset() {
            loadData(true);
        }
    };

    @Override
    public String getPageType() {
        return "LocalArtistTab";
    }
}
