/*
 * Shows one Hi-Res zone as a grid. The zone is fetched by id through HiResAlbumPresenter or passed
 * in as an object, and its modules are fed to HiResAlbumAdapter. Tapping a module opens a
 * song-list or album page by its type. The play button either toggles current playback or asks the
 * presenter for the first page of tracks, which comes back through playSongList or playAlbumList
 * and replaces the queue. Arguments are read in onCreate, views are built in onViewCreated, the
 * fetch starts on first visibility, and onDestroyView releases everything.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.config2.PreferenceStore;
import app.layout.DecorationFactory;
import app.layout.LayoutManagers;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import app.playback3.AutoFitGridRecyclerView;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.skin.SkinManager;
import app.ui.facade.UiBridge;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayout;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import refresh.RefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the modules of one Hi-Res zone as a grid. The zone comes either from the scheme parameter
 * KEY_TYPE, in which case the presenter fetches it, or from a GarviLin passed in the arguments.
 */
public class HiResAlbumFragment extends BaseMvpFragment<HiResAlbumView, HiResAlbumPresenter> implements HiResAlbumView {
    private static final String TAG = HiResAlbumFragment.class.getSimpleName();
    /**
     * Scheme parameter whose value becomes zoneId in onSchemeParamsParsed.
     */
    public static String KEY_TYPE = "key_type";//传递的类型

    /**
     * org.json optString gives an empty string when the key is missing, and loadZone then does
     * nothing.
     */
    private String zoneId;

    private TextView titleView;
    private StateView stateView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HiResAlbumAdapter albumAdapter;

    private StateView.RetryListener retryListener;
    private HiResAlbumAdapter.OnPlayClickListener playClickListener;
    private BaseRecyclerAdapter.OnItemClickListener moduleClickListener;

    /**
     * Set from the arguments in readArguments or from the presenter in onZoneLoaded.
     */
    private GarviLin garviLin;
    private RefreshListener pageListener;

    /**
     * The layout is chosen here from the orientation at creation time.
     */
    public HiResAlbumFragment() {
        setContentLayoutRes(R.layout.fragment_hires_album_car_new);
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.group_playlist_portrait);
        } else {
            setGroupLayoutRes(R.layout.group_home_default);
        }
    }

    /**
     * Receives the cell size computed by AutoFitGridRecyclerView and uses it for both width and
     * height, so items stay square. The null check covers calls that come after onDestroyView
     * clears the adapter.
     */
    private void applyItemSize(Integer item) {
        HiResAlbumAdapter adapter = albumAdapter;
        if (adapter != null) {
            adapter.setItemSize(item, item);
        }
    }

    /**
     * Items that are not modules are ignored. Type "8" opens SongListDetailFragment and type "13"
     * opens AlbumMusicFragment, each with the module name appended to this page's source path.
     * Type "15" and unknown types do nothing.
     */
    private void onModuleClicked(BaseRecyclerAdapter adapter, int position) {
        if (adapter.getItem(position) instanceof GarviLin.HiResModule) {
            GarviLin.HiResModule item = (GarviLin.HiResModule) adapter.getItem(position);
            switch (item.getType()) {
                case "8":
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setName(item.getName());
                    songListInfo.setDescription(item.getImageUrl());
                    songListInfo.setItemId(String.valueOf(item.getId()));
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                    // Without a name, no page opens and only a warning is logged, but the click
                    // event below is still reported.
                    if (item.getName() != null) {
                        sourceType.appendChild(item.getName());
                        Bundle params = createArguments(item.getName(), sourceType);
                        params.putSerializable("key_songlist_info", songListInfo);
                        NavControllerProxy.navigateTo(SongListDetailFragment.class, params);
                    } else {
                        LogManager.warn(TAG, StringUtils.format(" onItemClick item:%s ", item));
                    }
                    // Type "8" reports a parameter map with the page and element ids, while type
                    // "13" below reports only the generated path.
                    Map<String, String> map = new HashMap<>();
                    map.put("EVENT_NAME", "click_HiresAudio_Album");
                    map.put("page_id", getPageType());
                    map.put("elem_name", item.getName());
                    map.put("elem_id", Long.toString(item.getId()));
                    LogReporter.reportCustomEventWithParams(sourceType.generatePath(), "OPEN_PAGE", map);
                    break;
                case "13":
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setName(item.getName());
                    albumInfo.setArtist(item.getImageUrl());
                    albumInfo.setItemId(String.valueOf(item.getId()));
                    SourceType sourceType1 = SourceType.makeSourceTypeWithRoot(getSourceType());
                    if (item.getName() != null) {
                        sourceType1.appendChild(item.getName());
                        Bundle params1 = createArguments(item.getName(), sourceType1);
                        params1.putSerializable("key_songlist_info", albumInfo);
                        NavControllerProxy.navigateTo(AlbumMusicFragment.class, params1);
                    } else {
                        LogManager.warn(TAG, StringUtils.format(" onItemClick item:%s ", item));
                    }
                    LogReporter.reportCustomEvent(sourceType1.generatePath(true), "OPEN_PAGE");
                    break;
                case "15":
                    break;
            }
        }
    }

    /**
     * Only types "8" and "13" can play. When PlayerStateManager says this module is the current
     * play source, the tap toggles: playing or buffering pauses, and any other status resumes.
     * Otherwise the presenter fetches page 0 of the module's tracks, and playback starts from its
     * callback.
     */
    private void onPlayClicked(int position) {
        GarviLin.HiResModule module = albumAdapter.getItem(position);
        if ("8".equals(module.getType()) || "13".equals(module.getType())) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            if (module.getName() != null) {
                sourceType.appendChild(module.getName());
            }
            if (PlayerStateManager.getInstance().isPrePlayFrom(module.getId())) {
                // 设置PlayFrom
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                    ServiceHub.getNetworkInfo().pause();
                    LogReporter.reportCustomEvent(sourceType.generatePath(true), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HIRES_ALBUM_FRAGMENT);
                    LogReporter.reportCustomEvent(sourceType.generatePath(true), "PLAY");
                }
            } else {
                // Type "8" is fetched as a song list and ends in playAlbumList. Type "13" is
                // fetched as an album and ends in playSongList.
                if ("8".equals(module.getType())) {
                    presenter.loadPlayableTracks(module.getId(), 0, sourceType);
                } else if ("13".equals(module.getType())) {
                    presenter.loadAlbumTracks(module.getId(), 0, sourceType);
                }
            }
        }
    }

    /**
     * Fetches only when the scheme supplied a zone id, because a zone passed as an argument needs
     * no request. retry reuses this.
     */
    private void loadZone() {
        if (!TextUtils.isEmpty(zoneId)) {
            presenter.loadZone(zoneId);
        }
    }

    private void readArguments(Bundle params) {
        Bundle args = getArguments();
        if (args != null) {
            // Scheme parameters come first. The zone object is read from the key_page_hi_res_zone
            // argument only when parseSchemeParams returns false.
            if (!parseSchemeParams(params, args)) {
                if (args.containsKey("key_page_hi_res_zone")) {
                    garviLin = (GarviLin) PageBundles.getBundleValue(getArguments(), "key_page_hi_res_zone");
                }
            }
        }
    }

    /**
     * Needs both the zone and its module list, or the list stays as it is. Night mode is applied
     * in every case, which also passes it to the adapter.
     */
    private void bindZone() {
        if (garviLin != null && garviLin.getModules() != null) {
            ViewBatchUtils.setTextCharSequence(garviLin.getTitle(), titleView);
            titleView.setText(garviLin.getTitle());
            albumAdapter.addModules(garviLin.getModules());
        }
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onLoadingProgress(int progress) {
        if (stateView == null) {
            return;
        }
        // With an empty list, the state view shows a full-page empty, network or server error.
        // Once items exist, the list stays and showErrorTip is used instead. Refresh and load-more
        // are disabled in both cases.
        stateView.hideContent();
        if (albumAdapter != null && albumAdapter.getItemCount() <= 0) {
            if (progress == 3) { // 数据为空
                stateView.showEmptyWithIcon();
            } else if (progress == 2) { // 网络异常
                stateView.showNetworkErrorWithIcon();
            } else { // 服务器异常/未知的错误
                stateView.showServerErrorWithIcon();
            }
        } else {
            showErrorTip(progress);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(false);
            refreshLayout.setLoadEnabled(false);
        }

    }

    @Override
    public void onZoneLoaded(GarviLin zone) {
        // Hides the loading view before bindZone fills the adapter with the fetched zone's
        // modules.
        stateView.hideContent();
        garviLin = zone;
        bindZone();
    }

    @Override
    protected void updateLoginState(boolean isNightMode) {
        super.updateLoginState(isNightMode);
        // The flag picks the list background color. It is also passed to the adapter, so titles
        // are recolored without a full rebind.
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isNightMode ? R.color.xpm_list_fragment_background : R.color.normal_list_fragment_background), getRootView());
        if (albumAdapter != null) {
            albumAdapter.setNightMode(isNightMode);
        }
        UiBridge.impl.getStatisticsProvider().onLoginStateChanged(this, isNightMode);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The presenter is attached before loadZone, because the presenter returns early when no
        // view is attached.
        presenter.attachView(this);
        loadZone();
        View rootView = getRootView();
        if (rootView != null) {
            // The state view's retry action runs the zone fetch again.
            retryListener = () -> HiResAlbumFragment.this.retry();
            this.stateView = new StateView(rootView, true, retryListener);
        }

    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        // A decoration from the download manager provider wins. The section divider is used only
        // when that returns null.
        RecyclerView.ItemDecoration itemDecoration = UiBridge.impl.getDownloadManager().createItemDecoration(2, isPortrait);
        if (itemDecoration != null) {
            return itemDecoration;
        }
        return DecorationFactory.createSectionDivider(isPortrait);
    }

    @Override
    public void playAlbumList(List<Music> musics, long albumId, SourceType sourceType) {
        // Playback starts at index 0, and the song-list pager lets the queue fetch later pages.
        // The id is stored under key_pre_play_list_from.
        PlayController.getInstance().replaceAndPlayWithPagination(musics, 0, presenter.createSongListPager(albumId, sourceType));
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + albumId, true);
    }

    @Override
    public void onDataChanged() {
        // Shows the loading state that the presenter requests before each zone fetch. Nothing is
        // shown while stateView does not exist yet.
        if (stateView != null) {
            stateView.showLoading();
        }
    }


    @Override
    protected RecyclerView findAndSetupRecyclerView(View contentView, int id) {
        // Both branches set refreshLayout's orientation, so it must already be found. With auto
        // load, AutoFitGridRecyclerView splits the width and reports the cell size to
        // applyItemSize. Otherwise the layout manager and decoration are chosen by the current
        // orientation, with portrait giving orientation 0 and landscape 1.
        RecyclerView rv = contentView.findViewById(id);
        if (UiBridge.impl.isAutoLoadEnabled()) {
            refreshLayout.setOrientation(0);
            final int default_spacing = (int) getResources().getDimension(R.dimen.home_tab_item_margin);
            rv.setPadding(default_spacing, rv.getPaddingTop(),
                    default_spacing, rv.getPaddingBottom());
            int size = getResources().getDimensionPixelOffset(R.dimen.home_tab_item_size_4);
            int space = (int) getResources().getDimension(R.dimen.home_tab_item_spacing);
            new AutoFitGridRecyclerView(rv,
                    size,
                    default_spacing,
                    space,
                    item -> applyItemSize(item));
        } else {
            boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance());
            refreshLayout.setOrientation(isPortrait ? 0 : 1);
            RecyclerView.LayoutManager layoutManager = createLayoutManager(isPortrait);
            rv.setLayoutManager(layoutManager);
            RecyclerView.ItemDecoration showInLine = createItemDecoration(isPortrait);
            if (showInLine != null) {
                rv.addItemDecoration(showInLine);
            }
        }
        onRecyclerReady(rv);
        return rv;
    }

    @Override
    public void playSongList(List<Music> musics, long albumId, SourceType sourceType) {
        // Album tracks use the album pager, so the queue can continue with later pages of the same
        // album.
        PlayController.getInstance().replaceAndPlayWithPagination(musics, 0, presenter.createAlbumPager(albumId, sourceType));
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + albumId, true);
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject json) {
        super.onSchemeParamsParsed(savedInstanceState, json);
        this.zoneId = json.optString(KEY_TYPE);
    }

    @Override
    public void showError(int msgId) {
        // Uses the same codes as onLoadingProgress: 3 is empty, 2 is connection failure, and
        // anything else is a network error toast.
        if (msgId == 3) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.home_tab_error_empty));
        } else if (msgId == 2) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.home_tab_error_connectfailed));
        } else {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.home_tab_error_networkerror));
        }

    }

    @Override
    protected HiResAlbumPresenter createPresenter() {
        return new HiResAlbumPresenter();
    }

    /**
     * The arguments are read here so that garviLin is already set when onViewCreated binds the
     * title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Undoes what onViewCreated set up. clearFragment also removes the adapter's listener from
        // PlayerStateManager.
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (retryListener != null) {
            retryListener = null;
        }
        if (pageListener != null) {
            pageListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (albumAdapter != null) {
            albumAdapter.clearFragment();
            albumAdapter.setItemClickListener((BaseRecyclerAdapter.OnItemClickListener) null);
            moduleClickListener = null;
            albumAdapter.setPlayClickListener(null);
            playClickListener = null;
            albumAdapter = null;
        }

        InputMethodLeakFixer.clearInputMethodLeak(getContext());

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        if (garviLin != null) {
            titleView.setText(garviLin.getTitle());
        }
        View titleLayout = view.findViewById(R.id.group_title);
        boolean isPortrait = ScreenUtils.isPortraitMode();
        // The page controller is set up only in landscape, and only when the layout has a title
        // group.
        if (!isPortrait && titleLayout != null) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        LinearLayout btnSearch = view.findViewById(R.id.btn_search);
        ViewBatchUtils.setVisibility(View.GONE, btnSearch);

        // Order matters: findAndSetupRecyclerView needs refreshLayout, and the adapter must exist
        // before the grid can report a cell size.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        albumAdapter = new HiResAlbumAdapter(this);
        recyclerView = findAndSetupRecyclerView(view, R.id.recyclerView);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.instance.reportScroll(2, "FIVEONE_LIST", newState);
            }
        });
        // Both listeners are set before bindZone adds items, so holders, which copy the play
        // listener when created, get this one.
        moduleClickListener = (adapter, position) -> onModuleClicked(adapter, position);
        albumAdapter.setItemClickListener(moduleClickListener);
        playClickListener = position -> onPlayClicked(position);
        albumAdapter.setPlayClickListener(playClickListener);
        bindZone();
    }

    private void retry() {
        loadZone();
    }

    @Override
    @NonNull
    protected GridLayoutManager createLayoutManager(boolean isPortrait) {
        return LayoutManagers.createGridLayoutManager(getActivity(), isPortrait);
    }


}
