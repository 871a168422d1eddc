/*
 * Shows the user-created playlists in a grid and opens a playlist's detail page on tap.
 * onViewCreated runs initViews, which sets up the grid, loads the lists from ServiceHub into
 * musicLists, pushes them to the adapter through refreshListState and may auto-play a single list.
 * onViewCreated then shows the guide bar footer and registers a message listener and a
 * SupportRegistry entry, and onDestroyView removes both. On phone layouts AutoFitGridRecyclerView
 * reports the cell size; other layouts get a fixed column count and an AutoAdaptHelper cell size.
 * updateLoginState reapplies the light or deep skin and redraws the cells.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.GuideBarUtils;
import app.playback3.MusicListUtils;
import app.playback3.PlayController;
import app.callback2.CallbackHelper;
import app.layout.AutoAdaptHelper;
import app.layout.Metrics;
import app.layout.SupportRegistry;
import app.layout.ViewLifecycleListener;
import app.adapter.MusicListAdapter4;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.base.task.LyricListener;
import xpm2.XpmManager;
import app.player5.ServiceHub;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ScreenInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays user-created playlists as a grid.
 */
public class MyMusicListFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback, ViewLifecycleListener {

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private View emptyView;
    private View footerView;
    private MusicListAdapter4 adapter;
    private int pendingIndex = -1;
    /**
     * The grid's backing list. loadUserLists clears and refills this same list instead of
     * replacing it.
     */
    private List<MusicList> musicLists = new ArrayList<>();

    /**
     * Created in initViews before loadUserLists runs, because refreshListState uses it to show
     * either the content or the empty state.
     */
    protected StateView stateHelper = null;

    public MyMusicListFragment() {
        super();
        // Portrait uses the full-screen list inside the phone group layout, and landscape uses the
        // regular list inside the multi-page layout.
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_music_list_full);
            setGroupLayoutRes(R.layout.fragment_group_phone);
        } else {
            setContentLayoutRes(R.layout.fragment_music_list);
            setGroupLayoutRes(R.layout.fragment_page_multi);
        }
    }


    /**
     * Plays only when the argument flag is set and there is exactly one user list with at least
     * one track. Playback replaces the queue and starts at index 0. It is checked on view
     * creation, right after loadUserLists, and the flag is consumed on first read.
     */
    private void autoPlayIfSingle() {
        Bundle bundle = getArguments();
        // Without arguments there is no flag to read, so nothing plays.
        if (bundle == null) {
            return;
        }

        if (musicLists == null) {
            return;
        }

        boolean autoPlay = bundle.getBoolean("key_auto_play_if_only_one");
        bundle.remove("key_auto_play_if_only_one");
        boolean hasOneMusicList = musicLists.size() == 1;
        if (autoPlay && hasOneMusicList) {
            MusicList musicList = musicLists.get(0);
            if (musicList == null) {
                return;
            }

            List<Music> musicListItems = musicList.getMusicItems();
            if (musicListItems == null || musicListItems.isEmpty()) {
                return;
            }

            PlayController.getInstance().replaceAndPlay(musicListItems, 0);
        }
    }

    /**
     * Order matters here. stateHelper and the adapter must exist before loadUserLists, and
     * autoPlayIfSingle must come after it so musicLists is already filled.
     */
    private void initViews(View fragmentView) {
        TextView titleView1 = fragmentView.findViewById(R.id.tv_title);
        titleView1.setText(getString(R.string.user_favorites));

        stateHelper = new StateView(fragmentView, this);

        View playbackController = fragmentView.findViewById(R.id.player_control_bar);
        boolean finalPortraitMode = ScreenUtils.isPortraitMode();
        // Only landscape layouts that contain a player_control_bar get the page controller, tagged
        // with this page's source type.
        if (!finalPortraitMode && playbackController != null) {
            initPageController(fragmentView);
            getPageController().setSourceType(getSourceType());
        }

        refreshLayout = fragmentView.findViewById(R.id.refresh_layout);
        scrollBar = fragmentView.findViewById(R.id.scroll_bar);
        recyclerView = refreshLayout.findViewById(R.id.recycler_view);

        adapter = new MusicListAdapter4(this);
        // Phone layouts let AutoFitGridRecyclerView fit the grid from the three dimensions below;
        // it reports a size through updateSpanCount. Other layouts use a fixed column count from
        // UiBridge.
        if (UiBridge.INSTANCE.isPhoneLayout()) {
            // Mirror the left padding on the right.
            refreshLayout.setPadding(refreshLayout.getPaddingLeft(), refreshLayout.getPaddingTop(), refreshLayout.getPaddingLeft(), refreshLayout.getPaddingBottom());

            int maxItems = getResources().getDimensionPixelOffset(R.dimen.phone_max_portrait_art_width);
            int spanSpacing = (int) getResources().getDimension(R.dimen.phone_spacing_portrait_art);
            int padding = (int) getResources().getDimension(R.dimen.phone_padding_portrait_art);
            new AutoFitGridRecyclerView(recyclerView, maxItems, spanSpacing, padding, this::updateSpanCount);
        } else {
            // setupGridLayout needs the adapter created above. Without it, it returns without
            // setting a cell size.
            int spanCount = getColumnCount(finalPortraitMode);
            setupGridLayout(spanCount, finalPortraitMode);
            int spacing = (int) getResources().getDimension(R.dimen.space_item);
            // The same spanCount drives both the layout manager and the decoration, so the
            // decoration's column spacing matches the real columns.
            KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(spanCount, spacing, true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported to XpmManager under this page's key, the
                // same key used for the page-load stage.
                XpmManager.INSTANCE.reportScroll(2, "MINE_USER_SONGLIST", newState);
            }
        });

        // Taps are routed to onItemClick with the tapped adapter and position.
        adapter.setItemClickListener((adapter1, position) -> onItemClick(adapter1, position));
        bindScrollBar();

        emptyView = fragmentView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        // The scan button navigates up and the search button clears the SearchFragment caches.
        // Neither handler uses its view argument.
        ViewBatchUtils.setClickListener(MyMusicListFragment::onScanClick, fragmentView.findViewById(R.id.btn_scan));
        ViewBatchUtils.setClickListener(MyMusicListFragment::onSearchClick, fragmentView.findViewById(R.id.btn_search));

        // Loads after the adapter is attached to the grid, so refreshListState can fill it. The
        // skin is applied afterwards.
        loadUserLists();
        updateLoginState(SkinManager.getInstance().isDeepMode());
        autoPlayIfSingle();
    }

    private void onItemClick(@NonNull BaseRecyclerAdapter adapter, int position) {
        // Only MusicList items open a page; any other item type is ignored.
        Object item = adapter.getItem(position);
        if (item instanceof MusicList) {
            Class clz = LocalMusicListFragment.class;
            // The playlist name is made non-empty, then used as the page name, the title and the
            // last segment of the new source path below this page's root.
            String title = SourceType.makeNoEmptyStr(((MusicList) adapter.getItem(position)).getName());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(title);
            // The detail page also receives the tapped position, a fixed type and clearMusicTag
            // set to false.
            Bundle args = PageBundles.newBuilder()
                    .setPageName(title)
                    .setPagePath(sourceType)
                    .put("pos", position)
                    .put("type", 13)
                    .put("title", title)
                    .put("clearMusicTag", Boolean.FALSE)
                    .getBundle();
            NavControllerProxy.navigateTo(clz, args);
        }
    }

    private void loadUserLists() {
        // Clearing first makes a reload replace the old lists rather than append to them.
        musicLists.clear();
        // Only lists of the user-created type are fetched, and the result is copied into a new
        // list before being added.
        List<MusicList> userLists = new ArrayList<>(ServiceHub.getSeldaTia().findListsByType(ListType.LIST_USER_CREATE));
        musicLists.addAll(userLists);
        refreshListState();
        // Marks the page-load stage under the same key used for the scroll reports.
        markPageLoadStageDefault("MINE_USER_SONGLIST");
    }

    private void refreshListState() {
        // adapter is null before initViews, so an earlier call does nothing.
        if (adapter == null) {
            return;
        }

        // Non-empty: show the content and hand the lists to the adapter. Empty: clear the adapter,
        // keep emptyView hidden and let stateHelper show its empty state with an icon.
        if (musicLists != null && musicLists.size() > 0) {
            stateHelper.showContent();
            adapter.setMusicLists(musicLists);
        } else {
            adapter.setMusicLists(Collections.emptyList());
            emptyView.setVisibility(View.GONE);
            stateHelper.showEmptyWithIcon();
        }
    }

    private void setupGridLayout(int spanCount, boolean finalPortraitMode) {
        // Portrait returns at once, and so does a missing adapter. In both cases the adapter's
        // cell size is left unchanged.
        if (finalPortraitMode) {
            return;
        }

        if (adapter == null) {
            return;
        }

        int spanSpacing = spanCount;
        // The usable width is the screen width minus one grid spacing dimension.
        int width = ScreenInfo.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.grid_spacing_1);
        // The anonymous Metrics passes AutoAdaptHelper the values computed here, two dimension
        // resources and a scale of 1.0.
        Metrics metrics = new Metrics() {
            @Override
            public int getSpanCount() {
                return width;
            }

            @Override
            public int getSpacing() {
                return spanSpacing;
            }

            @Override
            public int getPadding() {
                return getResources().getDimensionPixelSize(R.dimen.padding_landscape_list);
            }

            @Override
            public int getMaxItems() {
                return getResources().getDimensionPixelSize(R.dimen.layout_cell_max_size);
            }

            @Override
            public float getScale() {
                return 1.0f;
            }
        };
        // The returned array is read as width at index 0 and height at index 1, and these become
        // the adapter's cell size.
        int[] sizes = AutoAdaptHelper.calculateColumnWidths(metrics);
        int columnWidth = sizes[0];
        int columnHeight = sizes[1];
        adapter.setItemSize(columnWidth, columnHeight);
    }

    @Override
    protected void updateLoginState(final boolean isDeepMode) {
        // Deep mode paints the root with the deep background and light mode paints it white. The
        // footer, stateHelper and the shared state view get the same flag, and the adapter is
        // redrawn so the cells are rebound under the new skin.
        super.updateLoginState(isDeepMode);
        GuideBarUtils.applyGuideBarTheme(isDeepMode, footerView);
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_deep_bgcolor), getRootView());
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), getRootView());
        }
        // stateHelper and the adapter stay null until initViews runs, so both steps are guarded.
        if (stateHelper != null) {
            stateHelper.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        UiBridge.INSTANCE.getStateView().onSkinChanged(this, isDeepMode);
    }

    /**
     * Listens on PUSH_PHONE_STATE while the view exists. onLyricToggled with true reloads the user
     * lists; false and onLyricUpdate do nothing.
     */
    private LyricListener loginListener = new LyricListener() {
        @Override
        public void onLyricToggled(boolean isOpen) {
            if (isOpen) {
                loadUserLists();
            }
        }

        @Override
        public void onLyricUpdate() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reporting and argument parsing happen here, before any view is built.
        getPageLoadReporter(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations in onViewCreated, so the listener stops reloading lists once
        // the view is gone.
        MessageManager.getInstance().removeMessageListener(MessageId.PUSH_PHONE_STATE, loginListener);
        SupportRegistry.unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called before initViews reads the user lists.
        MusicListUtils.syncCloudThrottled();
        initViews(view);
        footerView = view.findViewById(R.id.footer_control_bar);
        GuideBarUtils.showGuideBar(this, footerView, 3, SkinManager.getInstance().isDeepMode(), getSourceType());
        // Registered only after initViews, and the adapter is never reset, so a reload from this
        // listener finds the adapter and stateHelper set.
        MessageManager.getInstance().addMessageListener(MessageId.PUSH_PHONE_STATE, loginListener);
        SupportRegistry.register(this);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private int getColumnCount(final boolean isFull) {
        // The column count comes from UiBridge's grid setting.
        return UiBridge.INSTANCE.get().getGridColumnCount();
    }

    private void updateSpanCount(Integer value) {
        // Phone-layout callback. The reported value becomes both the cell width and height, giving
        // square cells.
        adapter.setItemSize(value, value);
    }

    private static void onScanClick(View v) {
        NavControllerProxy.navigateUp();
    }

    private static void onSearchClick(View v) {
        SearchFragment.clearCaches();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPrepare() {
        // Forwards this fragment to CallbackHelper.dispatch.
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
