/*
 * Home page for 5.1 music that shows featured albums in a refreshable grid and reacts to two kinds
 * of taps. The presenter fetches albums and calls back showAlbums, onLoadingProgress,
 * showAlbumMusics or showStatus on this view. Pull-to-refresh and retry restart from an empty
 * list, and load-more appends. A tap on a card opens the album's track page. A tap on its play
 * button either toggles the current playback or fetches the album's tracks and replaces the play
 * queue. The adapter has to be created in onViewCreated before the first-visible load runs, and
 * onDestroyView cancels requests, unregisters the player listener and drops the adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.ixravio.KwLog;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.config2.PreferenceStore;
import app.ui.decoration2.GridSpacingDecoration;
import app.ui.facade.UiBridge;
import app.image.GlideCacheUtil;
import app.layout.LayoutManagers;
import app.log2.LogReporter;
import xpm2.XpmManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import refresh.RefreshListener;
import app.player5.ServiceHub;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayout;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 5.1音乐首页
 */
public class FiveOneAlbumFragment extends BaseMvpFragment<FiveOneView, FiveOneAlbumPresenter> implements FiveOneView {
    private static final String TAG = FiveOneAlbumFragment.class.getSimpleName();
    private StateView statusView;
    private RefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private ImageView bannerImage;
    private FiveOneAlbumAdapter adapter;
    private StateView.RetryListener retryListener;
    private RefreshListener refreshListener;
    private FiveOneAlbumAdapter.OnAlbumClickListener itemClickListener;
    private BaseRecyclerAdapter.OnItemClickListener itemClickHandler;
    /**
     * Reset to 0 on refresh and incremented on each load-more.
     */
    private int pageIndex6 = 0;
    private int pageSize = 30;
    /**
     * Used only for the banner drawable; updateLoginState adds an override to the banner's current
     * size on each theme change.
     */
    private final KwRequestOptions imageOptions = new KwRequestOptions()
            .compressFormat(KwRequestOptions.CompressFormat.PNG) //图片的格式
            .quality(80) //图片质量
            .useHardwareBitmap(true)
            .applyDefaults()
            .sizeMultiplier(1f)
            .decodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
    /**
     * 播放权限检查
     */
    private PlayPermissionChecker playPermissionChecker = new PlayPermissionChecker();

    /**
     * The group layout is chosen by the orientation at construction time: portrait layout or car
     * UI layout.
     */
    public FiveOneAlbumFragment() {
        setContentLayoutRes(R.layout.layout_five_one_album);
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.layout_group_portrait);
        } else {
            setGroupLayoutRes(R.layout.layout_group_carui);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            // Retry from the state view always reloads from the first page.
            retryListener = () -> reloadAlbums();
            statusView = new StateView(rootView, retryListener);
        }
        // The view is attached before the first load because the presenter reports results to it.
        presenter.attachView(this);
        // loadAlbums uses the adapter, so this relies on onViewCreated having already created it.
        loadAlbums(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.window_background), getRootView());
        View headerView = view.findViewById(R.id.layout_home_header_top);
        boolean isPortraitMode = ScreenUtils.isPortraitMode();
        if (headerView != null) {
            // The top header appears only in landscape.
            headerView.setVisibility(isPortraitMode ? View.GONE : View.VISIBLE);
        }
        TextView tvTitle = view.findViewById(R.id.top_title);
        tvTitle.setText(KwApp.getInstance().getString(R.string.musician_label_zhenxuan));
        LinearLayout header = view.findViewById(R.id.layout_category_header);
        ViewBatchUtils.setVisibility(View.GONE, header);

        bannerImage = view.findViewById(R.id.iv_banner);
        if (ScreenUtils.isPortraitMode()) {
            // In portrait, the banner stays visible only when the display config is enabled.
            if (!UiBridge.impl.getDisplayConfig().isEnabled()) {
                ViewBatchUtils.setVisibility(View.GONE, bannerImage);
            }
        }

        refreshLayout = view.findViewById(R.id.refresh_layout);
        scrollBar = view.findViewById(R.id.scroll_bar);
        // findAndSetupRecyclerView reads refreshLayout, so refreshLayout must be looked up first.
        recyclerView = findAndSetupRecyclerView(view, R.id.category_list);
        // The adapter is created after the grid setup. If the auto-fit size callback fires before
        // this point, setItemSize ignores it because adapter is null.
        adapter = new FiveOneAlbumAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rcy, int indexChanged) {
                super.onScrollStateChanged(rcy, indexChanged);
                // Every scroll-state change is forwarded to the XPM reporter with the list's name.
                XpmManager.INSTANCE.reportScroll(2, "FIVEONE_LIST", indexChanged);
            }
        });
        // Two separate click paths: the whole card opens the album page, and the play button goes
        // to onPlayClicked.
        itemClickHandler = this::onAlbumClicked;
        adapter.setItemClickListener(itemClickHandler);
        itemClickListener = position -> onPlayClicked(position);
        adapter.setOnAlbumClickListener(itemClickListener);

        if (!isPortraitMode) {
            // Paging controls exist only in landscape and are tagged with this page's source type.
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        setupRefresh();
        // Applies the current skin mode once, so theme colours and the banner are set before any
        // skin change occurs.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected RecyclerView findAndSetupRecyclerView(View view, int recyclerResId) {
        RecyclerView recyclerView = view.findViewById(recyclerResId);
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
        if (UiBridge.impl.isAutoFitLayout()) {
            // In auto-fit mode the refresh layout uses orientation 0 on either orientation, and
            // the grid gets dp120 padding on both sides.
            refreshLayout.setOrientation(0);
            // 横竖屏都要设置两侧padding
            int horizontalMargin = (int) getResources().getDimension(R.dimen.dp120);
            recyclerView.setPadding(horizontalMargin, recyclerView.getPaddingTop(),
                    horizontalMargin, recyclerView.getPaddingBottom());
            if (isPortrait) {
                ViewParent parent = recyclerView.getParent();
                if (parent instanceof View) {
                    // In portrait, the parent's horizontal padding is cleared so that only the
                    // grid's dp120 margin remains.
                    View viewParent = (View) parent;
                    viewParent.setPadding(0, viewParent.getPaddingTop(), 0, viewParent.getPaddingBottom());
                }
            }
            int horizontalGap = this.getResources().getDimensionPixelOffset(R.dimen.dp45);
            int verticalGap = (int) this.getResources().getDimension(R.dimen.dp40);
            // The auto-fit helper lays out columns from the gaps and margin and reports a size
            // back through setItemSize.
            new AutoFitGridRecyclerView(recyclerView, horizontalGap, horizontalMargin, verticalGap,
                    this::setItemSize);
        } else {
            // Without auto-fit, portrait uses orientation 0 and landscape uses 1, with a grid
            // manager and optional decoration.
            refreshLayout.setOrientation(isPortrait ? 0 : 1);
            recyclerView.setLayoutManager(createLayoutManager(isPortrait));
            RecyclerView.ItemDecoration decoration = createItemDecoration(isPortrait);
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }
        }
        onRecyclerReady(recyclerView);
        return recyclerView;
    }

    @Override
    protected void updateLoginState(boolean isDarkMode) {
        super.updateLoginState(isDarkMode);
        // 刷新背景色，通过保存的View引用
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDarkMode ? R.color.window_background : R.color.carui_window_background), getRootView());
        if (adapter != null) {
            adapter.updateTheme(isDarkMode);
        }
        if (null != bannerImage) {
            // One of four banner drawables is picked, by orientation and by dark or light mode.
            int imageRes;
            if (ScreenUtils.isPortraitMode()) {
                imageRes = isDarkMode ? R.drawable.img_five_one_banner_dark_v : R.drawable.img_five_one_banner_v;
            } else {
                imageRes = isDarkMode ? R.drawable.img_five_one_banner_dark : R.drawable.img_five_one_banner;
            }
            GlideCacheUtil.getContextManager(KwApp.getInstance()).loadResource(imageRes)
                    .apply(imageOptions.override(bannerImage.getWidth(), bannerImage.getHeight())).into(bannerImage);
        }
        //动态注入滚动条
        UiBridge.impl.getScrollBarInjector().inject(this, isDarkMode);
    }

    private void setupRefresh() {
        refreshLayout.ensureHeader();
        refreshLayout.ensureLoadFooter();
        // Pull-to-refresh restarts from the first page, and load-more requests the next one.
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                loadAlbums(true);
            }

            @Override
            public void onLoadMore() {
                loadAlbums(false);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
        if (null != refreshLayout) {
            refreshLayout.setLoadEnabled(true);
        }
    }

    @Override
    @NonNull
    protected GridLayoutManager createLayoutManager(boolean isPortrait) {
        if (UiBridge.impl.getDisplayConfig().isEnabled()) {
            return LayoutManagers.createGridLayoutManager(getActivity(), isPortrait);
        }
        return LayoutManagers.createGridLayoutManager(getActivity(), isPortrait);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        // A decoration from the provider takes precedence. Otherwise portrait gets none and
        // landscape gets dp8 by dp20 grid spacing.
        RecyclerView.ItemDecoration decoration = UiBridge.impl.getDecorationProvider().createDecoration(0, isPortrait);
        if (null != decoration) {
            return decoration;
        }
        if (isPortrait) {
            return null;
        } else {
            return new GridSpacingDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.dp8),
                    (int) KwApp.getInstance().getResources().getDimension(R.dimen.dp20), isPortrait);
        }
    }

    @Override
    public String getPageType() {
        // Also sent as page_id in click statistics and as the page type in page logs.
        return "5.1Music";
    }

    //请求分页的数据
    private void loadAlbums(boolean refresh) {
        if (refresh) {
            // Clearing the adapter before the request means the next setData appends from position
            // 0.
            pageIndex6 = 0;
            adapter.clearAlbums();
        } else {
            pageIndex6++;
        }
        presenter.requestAlbums();
    }

    //显示已有的专辑
    @Override
    public void showAlbums(KwList<AlbumInfo> albums) {
        // A null adapter means the view was destroyed, so late results are dropped.
        if (adapter == null) {
            return;
        }
        statusView.hideContent();
        // Pull-to-refresh and load-more are switched off while the albums are added.
        refreshLayout.setRefreshEnabled(false);
        refreshLayout.setLoadEnabled(false);
        // Each delivery is appended to the existing rows, and then both refresh indicators are
        // finished as successful.
        adapter.setData(albums);
        refreshLayout.finishRefreshing(true);
        refreshLayout.finishLoading(true);
    }

    //加载中的专辑的背景
    @Override
    public void onDataChanged() {
        if (statusView != null) {
            // Switches the state view to its loading display while a request is pending.
            statusView.showLoading();
        }
    }

    //获取单个专辑的播放
    @Override
    public void showAlbumMusics(KwList<Music> musics, AlbumInfo album) {
        // The queue is replaced and playback starts at index 0 before the list is checked. The
        // album id is then stored under key_pre_play_list_from.
        PlayController.getInstance().replaceAndPlay(musics.getList(), 0);
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", album.getItemId() + "", true);
        List<Music> music = musics.getList();
        Music music2;
        if (music == null) {
            return;
        }
        if (musics.getList().size() > 0) {
            music2 = music.get(0);
        } else {
            return;
        }
        if (music2 == null) {
            return;
        }
        // A PLAY event named after the first track is reported only when the list is non-null and
        // non-empty, its first entry is non-null and that entry's name is non-empty.
        if (!TextUtils.isEmpty(music2.name)) {
            SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music2.name);
            LogReporter.reportCustomEvent(source.generatePath(), "PLAY");
        }
    }

    //显示错误的状态
    @Override
    public void onLoadingProgress(int status) {
        if(statusView == null){
            return;
        }
        statusView.hideContent();
        // Full-page states are shown only when the grid is empty: 3 means empty, 2 means network
        // error, and any other value means server error. With rows present, only a tip is shown,
        // so the loaded albums stay visible.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (status == 3) {
                statusView.showEmptyWithIcon();
            } else if (status == 2) {
                statusView.showNetworkErrorWithIcon();
            } else {
                statusView.showServerErrorWithIcon();
            }
        } else {
            showErrorTip(status);
        }

        if (refreshLayout != null) {
            // Both indicators are finished as failed, whichever of refresh or load-more was
            // running.
            refreshLayout.finishRefreshing(false);
            refreshLayout.finishLoading(false);
        }
    }

    //显示状态
    @Override
    public void showStatus(int status) {
        // Used for track-fetch results from the presenter; it maps statuses to toasts with the
        // same codes as onLoadingProgress (3 empty, 2 network, otherwise generic error).
        Context context = KwApp.getInstance();
        if (status == 3) {
            ToastUtil.postDefaultShow(context.getString(R.string.stateview_data_empty));
        } else if (status == 2) {
            ToastUtil.postDefaultShow(context.getString(R.string.stateview_data_error_network));
        } else {
            ToastUtil.postDefaultShow(context.getString(R.string.stateview_data_error));
        }
    }

    //重新去加载专辑的数据
    private void reloadAlbums() {
        loadAlbums(true);
    }

    //点击播放专辑的音乐
    private void onPlayClicked(int position) {
        AlbumInfo albumInfo = adapter.getItem(position);
        SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        // When the player's pre-play source is this album, the button acts as a toggle: pause
        // while playing or buffering, otherwise continue playback. The event is reported with the
        // path from generatePath(true).
        if (PlayerStateManager.getInstance().isPrePlayFrom(albumInfo.getItemId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING ||
                    ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceHub.getNetworkInfo().pause();
                LogReporter.reportCustomEvent(source.generatePath(true), "PAUSE");
            } else {
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.FIVE_ONE_FRAGMENT);
                LogReporter.reportCustomEvent(source.generatePath(true), "PLAY");
            }
        } else if (!playPermissionChecker.canUserPlay(getActivity(), true, R.string.vip_song_cannot_play, false,"vipcontent_fiveonealbum_play")) {
            return;
        } else {
            // The source path becomes playSrc and lsrc of every fetched track.
            presenter.requestMusics(albumInfo, source.generatePath());
        }

    }

    //点击某个专辑的操作
    private void onAlbumClicked(BaseRecyclerAdapter adp, int position) {
        // Only AlbumInfo items open a page. The album is passed to FiveOneMusicsFragment under the
        // "album" key, with its name as page name and the source path built from it.
        if (adp.getItem(position) instanceof AlbumInfo) {
            BaseQukuItem albumInfo = (AlbumInfo) adp.getItem(position);
            SourceType source = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
            NavControllerProxy.navigateTo(FiveOneMusicsFragment.class,
                    PageBundles.newBuilder().
                            setPageName(albumInfo.getName()).setPagePath(source).put("album", albumInfo).getBundle());
            Map<String, String> map = new HashMap<>();
            map.put("EVENT_NAME", "click_51Music_Album");
            map.put("page_id", getPageType());
            map.put("elem_name", albumInfo.getName());
            map.put("elem_id", Long.toString(albumInfo.getItemId()));
            // Reported after navigation with the event name, page id, album name and album id as
            // extra parameters.
            LogReporter.reportCustomEventWithParams(source.generatePath(), "OPEN_PAGE", map);
        }

    }

    @Override
    protected FiveOneAlbumPresenter createPresenter() {
        return new FiveOneAlbumPresenter();
    }

    @Override
    protected void reportPageIn() {
        // The page type is written to the error log on every page-in.
        KwLog.logError(getPageType());
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String sourceTypeStr = null;
            if (sourceType != null) {
                sourceTypeStr = sourceType.generatePath(true);
            }
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn, sourceTypeStr, getPageType(), "", "", -1L, getSchemeStatKey());
            LogReporter.saveCurrentPage(sourceTypeStr);
        }
        // The start time is stored whether or not the page name is empty, and reportPageOut uses
        // it for the duration. For example, in at 10000 ms and out at 25000 ms gives 15000.
        LogReporter.saveKuwoPageShowTime(pageStartTime = SystemClock.elapsedRealtime());
    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            String sourceTypeStr = null;
            SourceType sourceType = getSourceType();
            if (sourceType != null) {
                sourceTypeStr = sourceType.generatePath(true);
            }
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut, sourceTypeStr, getPageType(), "", "", SystemClock.elapsedRealtime() - pageStartTime, getSchemeStatKey());
        }
        // The current page is cleared even when no page-out log was sent.
        LogReporter.saveCurrentPage(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Cancels the presenter's pending album and track requests.
            presenter.onDestroy();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if(adapter != null){
            // Removes the adapter's player-state listener and both click listeners before the
            // adapter is dropped. Later presenter callbacks then find adapter null and return
            // early in showAlbums.
            adapter.clearFragment();
            adapter.setItemClickListener(null);
            itemClickHandler = null;
            adapter.setOnAlbumClickListener(null);
            itemClickListener = null;
            adapter = null;
        }
        InputMethodLeakFixer.clearInputMethodLeak(getContext());
    }

    /**
     * 为车机版自适应封装的callback
     *
     * @param spanCnt 动态计算得到的span count
     */
    private void setItemSize(Integer spanCnt) {
        if (adapter != null) {
            // The single value from the auto-fit callback is passed as both item width and item
            // height, so auto-fit items come out square.
            adapter.setItemSize(spanCnt, spanCnt);
        }
    }
}
