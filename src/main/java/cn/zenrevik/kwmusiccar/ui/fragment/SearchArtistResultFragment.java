/*
 * Shows a paged grid of artists that match a search keyword, and keeps the grid in step with
 * loads, failures and app messages. onCreate reads the keyword from the "key" argument and
 * registers two message listeners. onViewCreated builds the views once per view through initViews,
 * then attaches the presenter. Refresh, load-more and retry all go through loadData, and the
 * results come back through onPageLoaded or onLoadingProgress; both update the shared artistList,
 * the refresh layout and the StateView. Favorite and music-list messages edit or reload that same
 * list, and onDestroyView unregisters them and resets pageState so the next view is rebuilt.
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
import app.adapter2.BaseRecyclerAdapter;
import app.base.task.ItemListener;
import app.bus.Event;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.ArtistPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.event.EmptyMusicListListener;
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
import app.presenter.ArtistListPresenter2;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.ui.facade.AppShell;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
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

import refresh.RefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own presenter callback, retry listener and view-state listener, so the presenter and
 * StateView call back into the methods below.
 */
public class SearchArtistResultFragment extends BaseOnlineListFragment<ArtistPageCallback, ArtistListPresenter2, ArtistInfo> implements ArtistPageCallback, StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {


    private SearchArtistAdapter adapter;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * Holds every loaded page. It is cleared on refresh, appended to in onPageLoaded and edited by
     * favorite changes, and this same list is handed to the adapter in refreshArtistList.
     */
    private List<ArtistInfo> artistList = new ArrayList<>();

    /**
     * Null until initViews runs and null again after onDestroyView; initViews uses this null check
     * to build the views only once per view.
     */
    private StateView pageState;
    /**
     * Requested page length; with 24 per page, a total of 50 takes three loads (24, 48, 50) before
     * load-more is turned off.
     */
    private int pageSize = 24;
    private String keyword;
    /**
     * Chooses behaviour in several places: the column counts, which music-list messages trigger a
     * reload, whether favorite changes edit the list, and where a click navigates. At its starting
     * value of -1, a click takes the artist-detail branch and the grid uses 3 or 4 columns.
     */
    private int pageType = -1;

    public SearchArtistResultFragment() {
        setGroupLayoutRes(R.layout.kwcar_fragment_result);
    }

    private Event favoriteListener;

    {
        // An instance initializer lets the lambda call the private handler; the listener is
        // registered in onCreate and removed in onDestroyView.
        favoriteListener = (ItemListener) (info, isFavored) -> onArtistFavoriteChanged(info, isFavored);
    }

    /**
     * Acts only on ArtistInfo items while pageType is 16: favoriting adds the artist and
     * unfavoriting removes it.
     */
    private void onArtistFavoriteChanged(BaseQukuItem item, boolean isFavored) {
        if (item instanceof ArtistInfo) {
            if (pageType == 16) {
                if (isFavored) {
                    addArtist(item);
                } else {
                    removeArtist(item);
                }
            }
        }
    }

    /**
     * Pushes the list to the adapter when one exists and toggles the StateView: an empty list
     * shows the empty state, and anything else hides the overlay so the grid shows.
     */
    private void refreshArtistList(List<ArtistInfo> artistList) {
        if (this.adapter != null) {
            this.adapter.setArtists(artistList);
        }
        if (artistList.size() <= 0) {
            pageState.showEmptyWithIcon();
        } else {
            pageState.hideContent();
        }
    }

    /**
     * Reloads from the first page when a music-list message matches the current pageType; other
     * page types ignore the message.
     */
    private EmptyMusicListListener musicEventListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String action, List<Music> musics, List<Music> delMusics) {
            switch (pageType) {
                case 12:
                    if (action.equals("download.finish")) {
                        loadData(true);
                    }
                    break;
                case 16:
                    if (action.equals("\u6211\u559c\u6b22\u542c")) {
                        //刷新收藏歌手列表
                        loadData(true);
                    }
                    break;
                case 19:
                    // For this page type, a reload happens only when both lists in the message are
                    // null.
                    if (musics == null && delMusics == null) {
                        loadData(true);
                    }
                    break;
            }
        }
    };

    /**
     * Computes item size for the fixed-column grid in landscape only. Portrait keeps the adapter's
     * default size, and nothing happens before the adapter exists.
     */
    private void updateItemViewSize(final int column, boolean isPortrait) {
        if (isPortrait) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int parentSize;
        ViewGroup parent = getContainer();
        // A container with zero width has not been laid out yet, so the width is estimated as the
        // screen width minus the dp20 and tab indicator dimensions.
        if (parent != null && parent.getWidth() != 0) {
            parentSize = parent.getWidth();
            LogManager.info("SearchArtistResultFragment", "updateItemViewSize-parentSize:" + parentSize);
        } else {
            parentSize = ScreenInfo.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp20) - getResources().getDimensionPixelSize(R.dimen.tab_indicator_width);
            LogManager.info("SearchArtistResultFragment", "updateItemViewSize-[no parent width]-parentSize:" + parentSize);
        }
        // For example, a 1200 px container with a 40 px card_item_margin_horizontal leaves 1160 px
        // for the helper.
        final int availableWidth = parentSize - getResources().getDimensionPixelSize(R.dimen.card_item_margin_horizontal);


        final float imageViewWidth = getResources().getDimensionPixelOffset(R.dimen.card_default_image_size);
        // Both values come from the same dimension, so getScale below always returns 1.
        final float imageViewDefaultWidth = imageViewWidth;
        // The helper receives availableWidth, the column count, the default image size and a
        // padding dimension through the Metrics methods named below; wh[0] and wh[1] become the
        // adapter's image width and height.
        final int[] wh = AutoAdaptHelper.calculateColumnWidths(new Metrics() {

            @Override
            public int getSpanCount() {
                return availableWidth;
            }

            @Override
            public float getScale() {
                // Guards the division against a zero dimension.
                if (0 == imageViewDefaultWidth || 0 == imageViewWidth) {
                    return 1;
                }
                return imageViewWidth / imageViewDefaultWidth;
            }

            @Override
            public int getSpacing() {
                return column;
            }

            @Override
            public int getMaxItems() {
                return (int) imageViewWidth;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(AutoAdaptHelper.dimenRes);
            }
        });
        LogManager.info("SearchArtistResultFragment", "updateItemViewSize-w:" + wh[0] + " h:" + wh[1]);
        adapter.setImageSize(wh[0], wh[1]);
    }

    /**
     * Appends the favored item only when no entry has the same item id, so repeated favorite
     * messages do not duplicate an artist; the grid refreshes only when something was added.
     */
    private void addArtist(BaseQukuItem favoredItem) {
        boolean hasFound = false;
        for (ArtistInfo info : artistList) {
            if (info.getItemId() == favoredItem.getItemId()) {
                hasFound = true;
                break;
            }
        }
        if (!hasFound) {
            artistList.add((ArtistInfo) favoredItem);
            refreshArtistList(artistList);
        }
    }


    /**
     * Runs once per view: a non-null pageState means the views were already built, so it returns
     * before creating a second adapter or a second set of listeners.
     */
    private void initViews(View view) {
        if (pageState == null) {
            pageState = new StateView(view, this);
            pageState.showLoading();
        } else {
            return;
        }

        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollBar = view.findViewById(R.id.scroll_bar);
        recyclerView = view.findViewById(R.id.recycle_view);
        AppShell uiShell = UiBridge.impl;
        uiShell.getDownloadManager().attachRecycler(recyclerView);

        // Each scroll-state change is reported, then forwarded to the inherited selectListener
        // when one is set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "ARTIST_LIST", newState);
                if (selectListener != null) {
                    selectListener.onSelected(newState);
                }
            }
        });

        adapter = new SearchArtistAdapter(this);

        // There are two layout paths. With auto-load, sizing is handed to AutoFitGridRecyclerView,
        // which reports a square item size through updateItemSize; otherwise a fixed column count
        // from getColumnCount is used and the item size is computed once here.
        if (uiShell.isAutoLoadEnabled()) {
            // Uses the left padding as the right padding, making the horizontal padding symmetric.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingLeft(), recyclerView.getPaddingBottom());
            int mItemWidth = getResources().getDimensionPixelOffset(R.dimen.card_default_image_size);
            int mHorizontalSpace = (int) getResources().getDimension(R.dimen.card_item_horizontal_space);
            int mVerticalSpace = (int) getResources().getDimension(R.dimen.card_item_vertical_space);
            AutoFitGridRecyclerView autoFitGridRecyclerView = new AutoFitGridRecyclerView(recyclerView, mItemWidth, mHorizontalSpace, mVerticalSpace, this::updateItemSize);
        } else {
            boolean isPortrait = ScreenUtils.isPortraitMode();
            int columnCount = getColumnCount(isPortrait);
            // Runs after the adapter is created and before setAdapter, so the landscape size is
            // set before the first bind.
            updateItemViewSize(columnCount, isPortrait);
            GridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
            RecyclerView.ItemDecoration spaceItemDecoration = new HeaderPaddingDecoration(columnCount, (int) getResources().getDimension(R.dimen.margin_little), true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(spaceItemDecoration);
        }
        onRecyclerReady(recyclerView);
        AccessibilityUtil.setImportantForAccessibility(recyclerView, 2);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Items that are not ArtistInfo are ignored.
                if (adapter.getItem(position) instanceof ArtistInfo) {
                    ArtistInfo artist = (ArtistInfo) adapter.getItem(position);
                    String name = SourceType.makeNoEmptyStr(artist.getName());
                    Bundle args = BaseKuwoFragment.createArguments(name, SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(name));
                    args.putSerializable("artistInfo", artist);
                    // pageType -1 and 16 both open the artist detail page, with the artist
                    // serialized under "artistInfo". Every other value opens the local music list
                    // with the page type, the clicked position and the artist name.
                    if (pageType == -1) {
                        NavControllerProxy.navigateTo(ArtistMusicFragment.class, args);
                    } else if (pageType == 16) {
                        NavControllerProxy.navigateTo(ArtistMusicFragment.class, args);
                    } else {
                        // Also overwrites this fragment's inherited pageName field before
                        // navigating.
                        pageName = SourceType.makeNoEmptyStr(artist.getName());
                        final SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
                        NavControllerProxy.navigateTo(
                            LocalMusicListFragment.class,
                            PageBundles.newBuilder()
                                .put("type", pageType)
                                .put("pos", position)
                                .put("title", pageName)
                                .setPageName(pageName)
                                .setPagePath(sourceType)
                                .put("clearMusicTag", Boolean.FALSE)
                                .getBundle()
                        );
                    }
                }
            }
        });

        setupRefreshLayout();
    }

    /**
     * Pull-to-refresh reloads from the first page; load-more appends the next page without
     * clearing artistList.
     */
    private void setupRefreshLayout() {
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

    @Override
    public void onLoadingProgress(int error) {
        if (getPage() == 0) {
            refreshLayout.finishRefreshing(false);
            if (error == 2) {
                pageState.showNetworkErrorWithIcon();
            } else if (error == 3) {
                artistList.clear();
                refreshArtistList(artistList);
            } else {
                pageState.showServerErrorWithIcon();
            }
        } else {
            refreshLayout.finishLoading(false);
            ToastUtil.postDefaultShow("网络异常");
        }
    }

    @Override
    protected void updateLoginState(boolean isLoginSuccess) {
        super.updateLoginState(isLoginSuccess);
        if (pageState != null) {
            pageState.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoaded(KwList<ArtistInfo> artists) {
        super.onPageLoaded(artists);

        refreshLayout.finishLoading(true);
        refreshLayout.finishRefreshing(true);

        pageState.hideContent();
        List<ArtistInfo> list = artists.getList();
        artistList.addAll(list);
        // The check is exact equality: with a total of 50, a size of 48 keeps loading enabled and
        // a size of 50 disables it.
        if (artistList.size() == artists.getTotal()) {
            refreshLayout.setLoadEnabled(false);
        } else {
            refreshLayout.setLoadEnabled(true);
        }

        refreshArtistList(artistList);
    }


    /**
     * Portrait gives 4 columns for pageType 19 and 3 otherwise; landscape gives 6 and 4.
     */
    private int getColumnCount(boolean isPortraitMode) {
        final int columnCount;
        if (isPortraitMode) {
            if (pageType == 19) {
                columnCount = 4;
            } else {
                columnCount = 3;
            }
        } else {
            if (pageType == 19) {
                columnCount = 6;
            } else {
                columnCount = 4;
            }
        }
        return columnCount;
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        int page = getPage();
        if (isRefresh) {
            artistList.clear();
        }
        KwLog.logError(getPageType());
        SearchLogHelper.handleSearchFrom(getArguments());
        presenter.loadArtists(pageType, keyword, page, pageSize);
    }

    @Override
    public void onRetry() {
        pageState.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addMessageListener(MessageId.musicList, musicEventListener);
        MessageManager.getInstance().addMessageListener(SlotHolder.itemFavoriteChanged, favoriteListener);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("key");
        }

    }

    @Override
    public void onDestroyView() {
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (adapter != null) {
            adapter.clearFragment();
        }
        MessageManager.getInstance().removeMessageListener(MessageId.musicList, musicEventListener);
        MessageManager.getInstance().removeMessageListener(SlotHolder.itemFavoriteChanged, favoriteListener);
        pageState = null;
        super.onDestroyView();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.attachView(this);
        SupportRegistry.register(this);
    }

    /**
     * Removes every entry with a matching item id, not just the first, and refreshes even when
     * nothing matched.
     */
    private void removeArtist(BaseQukuItem favoredItem) {
        for (Iterator<ArtistInfo> iterator = artistList.iterator(); iterator.hasNext(); ) {
            ArtistInfo info = iterator.next();
            if (info.getItemId() == favoredItem.getItemId()) {
                iterator.remove();
            }
        }
        refreshArtistList(artistList);
    }

    /**
     * Size callback for the auto-fit path; the reported size is used for both width and height.
     */
    private void updateItemSize(Integer imageSize) {
        adapter.setImageSize(imageSize, imageSize);
    }

    @Override
    protected ArtistListPresenter2 createPresenter() {
        return new ArtistListPresenter2();
    }

    @Override
    public String getPageType() {
        return "SearchResultAuthor";
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {

    }
}
