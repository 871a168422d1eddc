/*
 * Shows the Hi-Res zone page. When the page first becomes visible, the presenter loads the zones.
 * showZones then turns each valid zone into a TabEntity card and appends a RadioAdapter for it to
 * one ConcatAdapter, after an optional header adapter. Title clicks and item clicks are routed by
 * the zone digest or the item type: some lead to another fragment, others start playback, and each
 * reports a LogReporter event. moduleViews holds every card built, so player-state refreshes,
 * theme changes and view teardown can reach all of them. Portrait and landscape choose different
 * layouts, decorations and header adapters throughout.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import app.adapter2.BaseRecyclerAdapter;
import app.ixravio.KwLog;
import app.ui.decoration2.BottomSpacingDecoration;
import app.ui.decoration2.EdgeListDecoration;
import ui.home.CoverAdapter;
import ui.home.ImageAdapter;
import ui.home.RadioAdapter;
import app.playback3.PaySwitchUtil;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.garvilin.GarviLinListener;
import app.log.LogManager;
import app.log2.LogReporter;
import app.navigation.NavControllerProxy;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;
import app.skin.SkinManager;
import app.ui.facade.AppShell;
import app.ui.facade.UiBridge;
import app.layout.LayoutManagers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hi-Res zone fragment.
 */
public class GarviLinFragment extends BaseMvpFragment<GarviLinView, GarviLinPresenter>
        implements GarviLinView {

    private RecyclerView recyclerView;
    /**
     * Landscape-only header adapter, so it stays null in portrait; updateLoginState checks for
     * null before notifying it.
     */
    private ImageAdapter gridAdapter;
    /**
     * Portrait-only header adapter, created only when the cover switch is enabled, so it may be
     * null in either orientation.
     */
    private CoverAdapter listAdapter;
    /**
     * Created in onViewCreated. The header adapter is added first, then showZones appends one
     * RadioAdapter per zone in the order the zones arrive.
     */
    private ConcatAdapter concatAdapter;
    /**
     * Null until onViewCreated runs, which is why showLoading, showState and showZones check it
     * before use.
     */
    private StateView statusView;

    /**
     * One card per zone passed to showZones, in display order. It is walked for player-state
     * refreshes, theme updates and onDestroyView.
     */
    List<TabEntity<GarviLin.HiResModule>> moduleViews = new ArrayList<>();

    /**
     * The group layout is fixed by the orientation at construction time, so it does not follow a
     * later rotation of this instance.
     */
    public GarviLinFragment() {
        this.setContentLayoutRes(R.layout.fragment_hi_res_zone);

        if (ScreenUtils.isPortraitMode()) {
            this.setGroupLayoutRes(R.layout.item_play_group_expand);
        } else {
            this.setGroupLayoutRes(R.layout.item_play_group);
        }

    }

    @Override
    public String getPageType() {
        // Reused as page_id in click-event parameters and as the page type in page-in and page-out
        // logs.
        return "HiresAudio";
    }

    /**
     * Read once when the class loads. It caps how many items each card shows through
     * setMaxItemCount.
     */
    private static final int pageSize = UiBridge.impl.getPageConfig().getItemCount();


    /**
     * Converts the zone's modules to a music list for playback.
     */
    private List<Music> toMusicList(GarviLin zone) {
        // Builds one Music per module in the same order, so a position in the card's item list
        // selects the matching track when passed to replaceAndPlay.
        List<Music> musicList = new ArrayList<>();
        List<GarviLin.HiResModule> zones = zone.getModules();
        for (GarviLin.HiResModule module : zones) {
            Music music = new Music();
            music.rid = module.getId();
            music.artist = module.getArtist();
            music.name = module.getName();
            music.imageUrl = module.getImageUrl();
            musicList.add(music);
        }
        return musicList;
    }


    /**
     * The playerState argument is not read; every card is simply told its data changed so it
     * re-binds.
     */
    private void refreshModules(PlayerState playerState) {
        if (moduleViews.size() > 0) {
            for (TabEntity<GarviLin.HiResModule> zone : moduleViews) {
                zone.notifyDataChanged();
            }
        }
    }

    /**
     * Builds a source path of this page's root plus the zone title, and bundles the whole zone
     * under key_page_hi_res_zone. Digest "8" or "13" opens HiResAlbumFragment and digest "15"
     * opens HiResMusicFragment. Any other digest navigates nowhere and reports nothing.
     */
    private void onTitleClick(GarviLin garviLin) {

        String title = garviLin.getTitle();

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(title));
        Bundle arguments = createArguments(title, sourceType);
        arguments.putSerializable("key_page_hi_res_zone", garviLin);

        // The guard must come before the switch, because a Java switch on a null String throws
        // NullPointerException.
        if (garviLin.getDigest() == null) {
            LogManager.error("GarviLinFragment", "onTitleClick garviLin digest is null");
            return;
        }
        String digest = garviLin.getDigest();

        switch (digest) {
            case "8":
            case "13":
                NavControllerProxy.navigateTo(HiResAlbumFragment.class, arguments);
                reportOpenPage(sourceType);
                break;
            case "15":
                NavControllerProxy.navigateTo(HiResMusicFragment.class, arguments);
                reportOpenPage(sourceType);
                break;
        }
    }


    /**
     * Called from a card's load-more listener with the card's adapter and position. Positions
     * holding anything other than a HiResModule are ignored.
     */
    private void openModuleItem(BaseRecyclerAdapter adapter, GarviLin garviLin, int position) {
        Object object = adapter.getItem(position);

        if (!(object instanceof GarviLin.HiResModule)) return;

        GarviLin.HiResModule item = (GarviLin.HiResModule) adapter.getItem(position);


        switch (item.getType()) {
            // Replaces the play queue with every module of this zone and starts at the clicked
            // position, then reports PLAY under root/item-name.
            case "15": {

                List<Music> musics = toMusicList(garviLin);
                PlayController.getInstance().replaceAndPlay(musics, position);
                // Overwrites with an empty string the id that showAlbumMusics and
                // showPlaylistMusics store under this same key.
                PreferenceStore.putString("appconfig", "key_pre_play_list_from", "", true);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(item.getName());
                LogReporter.reportCustomEvent(sourceType.generatePath(true), "PLAY");
            }

            break;

            // Opens the album page with an AlbumInfo holding name, artist, cover and id. A null
            // name logs a warning and skips navigation, but the click event below is still
            // reported.
            case "13": {

                AlbumInfo albumInfo= new AlbumInfo();
                albumInfo.setName(item.getName());
                albumInfo.setArtist(item.getArtist());
                albumInfo.setImageUrl(item.getImageUrl());
                albumInfo.setItemId(String.valueOf(item.getId()));
                SourceType sourceTypeAlbum = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (item.getName() != null) {
                    sourceTypeAlbum.appendChild(item.getName());

                    // The bundle carries this page's own source type, not sourceTypeAlbum with the
                    // item name appended.
                    Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
                    bundle.putSerializable("key_songlist_info", albumInfo);
                    NavControllerProxy.navigateTo(AlbumMusicFragment.class, bundle);

                } else {
                    LogManager.warn("GarviLinFragment", StringUtils.format(" onItemClick item:%s ", item));
                }

                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("EVENT_NAME", "click_HiresAudio_Album");
                hashMap.put("page_id",getPageType());
                hashMap.put("elem_id", Long.toString(item.getId()));
                hashMap.put("elem_name", item.getName());

                LogReporter.reportCustomEventWithParams(sourceTypeAlbum.generatePath(true), "OPEN_PAGE", hashMap);
            }
            break;

            // Same flow as the "13" branch, but it builds a SongListInfo without an artist, opens
            // SongListDetailFragment, and reports the same EVENT_NAME value.
            case "8": {
                SongListInfo songListInfo  = new SongListInfo();

                songListInfo.setName(item.getName());
                songListInfo.setImageUrl(item.getImageUrl());
                songListInfo.setItemId(String.valueOf(item.getId()));

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());

                    Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
                    bundle.putSerializable("key_songlist_info", songListInfo);
                    NavControllerProxy.navigateTo(SongListDetailFragment.class, bundle);



                } else {
                    LogManager.warn("GarviLinFragment", StringUtils.format(" onItemClick item:%s ", item));
                }

                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("EVENT_NAME", "click_HiresAudio_Album");
                hashMap.put("page_id",getPageType());
                hashMap.put("elem_id", Long.toString(item.getId()));
                hashMap.put("elem_name", item.getName());

                LogReporter.reportCustomEventWithParams(sourceType.generatePath(true), "OPEN_PAGE", hashMap);

            }
            break;

            // Any other item type does nothing.
            default: {

            }
        }

    }


    /**
     * Reached from the card's refresh listener and only handles items of type "8" or "13". If the
     * item is already the pre-play source, playback is toggled: playing or buffering pauses,
     * anything else resumes. Otherwise its tracks are fetched from offset 0, and playback starts
     * later in showPlaylistMusics or showAlbumMusics.
     */
    private void playOrPauseItem(BaseRecyclerAdapter adapter, int position) {
        Object object = adapter.getItem(position);

        if (!(object instanceof GarviLin.HiResModule)) return;
        GarviLin.HiResModule item = (GarviLin.HiResModule) adapter.getItem(position);

        if (!"8".equals(item.getType()) && !"13".equals(item.getType()))
            return;

        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        if (item.getName() != null) {
            sourceType.appendChild(item.getName());
        }

        // The play source is tagged TOUCHSCREEN only on this toggle path, not when a fresh list is
        // loaded.
        if (PlayerStateManager.getInstance().isPrePlayFrom(item.getId())) {
            KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
            if (ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.PLAYING || ServiceHub.getNetworkInfo().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceHub.getNetworkInfo().pause();
                LogReporter.reportCustomEvent(sourceType.generatePath(true), "PAUSE");
            } else {
                PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HIRES_ZONE_FRAGMENT);
                LogReporter.reportCustomEvent(sourceType.generatePath(true), "PLAY");
            }
        } else {

            if ("8".equals(item.getType())) {

                // No event is reported here for type "8", unlike the "13" branch below, which
                // reports PLAY before loading.
                presenter.loadSongMusics(item.getId(), 0, sourceType);


            } else if ("13".equals(item.getType())) {
                LogReporter.reportCustomEvent(sourceType.generatePath(true), "PLAY");
                presenter.loadAlbumMusics(item.getId(), 0, sourceType);
            }
        }

    }

    @Override
    public void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order of setup: scheme params, background, header text and hidden "more" container, then
        // the landscape page controller, the list, the status view, the VIP dialog, the
        // player-state listener and the adapters. The theme is applied last.
        super.onViewCreated(view, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_common_bg_color), getRootView());


        TextView tv = view.findViewById(R.id.header_title);
        tv.setText(KwApp.getInstance().getString(R.string.main_bar_hi_res));

        LinearLayout headerMore = view.findViewById(R.id.header_more_container);
        ViewBatchUtils.setVisibility(View.GONE, headerMore);
        // The page controller exists only in landscape, so getPageController is used only inside
        // this branch.
        if (!ScreenUtils.isPortraitMode()) {
            // Set up the page controller.
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        recyclerView = findAndSetupRecyclerView(view, R.id.recycler_view);

        // The status view's retry action runs reloadData, which simply asks the presenter to load
        // the zones again.
        statusView = new StateView(view, this::reloadData);

        PaySwitchUtil.getInstance().showHiresDialog(getString(R.string.pay_vip_toast), getString(R.string.pay_vip_buy_toast));

        // The listener holds this fragment; player-state changes reach refreshModules through
        // handlePlayerState.
        setPlayerStateListener(new GarviLinListener(this));

        // showZones appends to this adapter, so it must exist before any zones are delivered.
        concatAdapter = new ConcatAdapter();
        if (ScreenUtils.isPortraitMode()) {
            if (UiBridge.impl.getCoverSwitch().isEnabled()) {
                listAdapter = new CoverAdapter(R.drawable.img_defalbum_fm_radioedit, 2131165669);
                concatAdapter.addAdapter(listAdapter);
            }
        } else {
            gridAdapter = new ImageAdapter(R.drawable.img_defpoint_list, 2131165666);
            concatAdapter.addAdapter(gridAdapter);
        }

        recyclerView.setAdapter(concatAdapter);

        // Re-applies colours for the current deep-mode flag. This replaces the background set at
        // the top of this method whenever deep mode is off.
        updateLoginState(SkinManager.getInstance().isDeepMode());

    }

    @Override
    protected GarviLinPresenter createPresenter() {
        return new GarviLinPresenter();
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached before loadZones, because loadZones returns without sending a
        // request when no view is attached.
        presenter.attachView(this);
        presenter.loadZones();
    }

    @Override
    public void showAlbumMusics(List<Music> musics, long albumId, SourceType sourceType) {
        int pos = 0;
        // Starts at track 0 with the album pagination config. For albumId 123, the string "123" is
        // then stored as the pre-play list id.
        PlayController.getInstance().replaceAndPlayWithPagination(musics, pos, presenter.getAlbumPage(albumId, sourceType));
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + albumId, true);
    }

    @Override
    public void onLoadingProgress(int currentProgress) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.info("GarviLinFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentPause");
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        LogManager.info("GarviLinFragment", getClass().getSimpleName() + "@" + getPageId() + " onFragmentResume");
    }

    @Override
    public void showPlaylistMusics(List<Music> musics, long playlistId, SourceType sourceType) {
        int pos = 0;
        // Same as showAlbumMusics, but it uses the song-list pagination config and stores the
        // playlist id.
        PlayController.getInstance().replaceAndPlayWithPagination(musics, pos, presenter.getSongListPage(playlistId, sourceType));
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + playlistId, true);
    }

    @Override
    public void showToast(int code) {
        // Code 3 shows the empty-status text and code 2 the network-error text; every other code,
        // including 0, falls through to the server-error message.
        if (code == 3) {//列表为空
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.status_empty));
        } else if (code == 2) {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.status_network_error));
        } else {
            ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.msg_error_server));
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isPortrait) {
        return new EdgeListDecoration((int) KwApp.getInstance().getResources().getDimension(R.dimen.edge_horizontal), 0, isPortrait);
    }

    @Override
    protected GridLayoutManager createLayoutManager(boolean isPortrait) {
        // Builds a GridLayoutManager through LayoutManagers for the current orientation.
        return LayoutManagers.createNonScrollingLayoutManager(getActivity(), isPortrait);
    }

    private void reloadData() {

        presenter.loadZones();
    }


    private static void updateTheme(boolean isInDarkMode, TabEntity tabEntity) {
        tabEntity.updateTheme(isInDarkMode);
    }

    /**
     * Entry point for GarviLinListener. refreshModules redraws every card whatever the state
     * passed in.
     */
    public static void handlePlayerState(GarviLinFragment instance, PlayerState playerState) {
        instance.refreshModules(playerState);
    }


    /**
     * Wired to the card title's click listener in showZones, so "more" and title clicks behave the
     * same.
     */
    private void onMoreClick(GarviLin garviLin, View view) {
        onTitleClick(garviLin);
    }

    /**
     * Wired to the card's load-more listener in showZones, which carries item taps on this page.
     */
    private void onModuleItemClick(GarviLin garviLin, BaseRecyclerAdapter adapter, int position) {
        openModuleItem(adapter, garviLin, position);
    }

    /**
     * Wired to the card's refresh listener in showZones, which carries play-button taps on this
     * page.
     */
    private void onModulePlayClick(BaseRecyclerAdapter adapter, int position) {
        playOrPauseItem(adapter, position);
    }

    /**
     * Each zone becomes one card built from a TabEntity.Builder. Its title, max item count and
     * three listeners capture that zone, and its adapter is appended to concatAdapter. Every call
     * adds more cards and adapters; none are removed here.
     */
    public void showZones(List<GarviLin> hiResZones) {

        if (statusView != null) {
            statusView.hideContent();
        }

        Context context = getActivity();
        for (GarviLin garviLin : hiResZones) {

            String digest = garviLin.getDigest();

            TabEntity.Builder<GarviLin.HiResModule> moduleView = new TabEntity.Builder<GarviLin.HiResModule>(context)
                    .setShowTitle(true)
                    .setTitle(garviLin.getTitle())
                    .setLayoutId(ScreenUtils.isPortraitMode() ? R.layout.item_horizonal_listitem : R.layout.item_hiresprogram_listitem)
                    .setMaxItemCount(pageSize)
                    .setTitleClickListener((View view) -> onMoreClick(garviLin, view))
                    .setLoadMoreListener((BaseRecyclerAdapter adapter, int position) -> onModuleItemClick(garviLin, adapter, position))
                    .setRefreshListener((BaseRecyclerAdapter adapter, int position) -> onModulePlayClick(adapter, position));

            // Set specific parameters based on screen orientation.
            if (ScreenUtils.isPortraitMode()) {
                // Portrait cards use bottom spacing, show an icon and use a linear list. Landscape
                // cards set play and pause icons and use a grid.
                moduleView.setItemDecoration(new BottomSpacingDecoration(
                        (int) KwApp.getInstance().getResources().getDimension(R.dimen.safe_spacing),
                        0
                ))
                        .setShowIcon(true)
                        .setUseGridLayout(false);
            } else {
                moduleView.setHighlightIconRes(R.drawable.home_page_play)
                        .setNormalIconRes(R.drawable.home_page_pause)
                        .setUseGridLayout(true);
            }


            // Digest "15" cards use the search-card item layout, spans of 4 in portrait or 1 in
            // landscape, and the digest as tag. In landscape their RadioAdapter also gets a pixel
            // offset.
            if ("15".equals(digest)) {

                moduleView
                        .setItemLayoutId(ScreenUtils.isPortraitMode() ?
                                R.layout.item_searchcard_listitem_expand :
                                R.layout.item_searchcard_listitem)
                        .setSpanCount(ScreenUtils.isPortraitMode() ? 4 : 1);

                moduleView.setTag(digest);
                // The skin helper is attached to the builder before build(), so the built card is
                // already registered for skin changes.
                UiBridge.impl.getSkinHelper().attach(this, moduleView);

                TabEntity<GarviLin.HiResModule> moduleCard = moduleView.build();
                RadioAdapter adapter = ScreenUtils.isPortraitMode()
                        ? new RadioAdapter(moduleCard)
                        : new RadioAdapter(moduleCard, getResources().getDimensionPixelOffset(2131099968));

                moduleCard.setItems(garviLin.getModules());
                moduleViews.add(moduleCard);
                concatAdapter.addAdapter(adapter);
            } else {

                // All other digests use spans of 4 in portrait or 2 in landscape, layout mode 1,
                // and a null tag.
                moduleView
                        .setSpanCount(ScreenUtils.isPortraitMode() ? 4 : 2)
                        .setLayoutMode(1);
                moduleView.setTag(null);

                UiBridge.impl.getSkinHelper().attach(this, moduleView);
                TabEntity<GarviLin.HiResModule> albumCard = moduleView.build();
                RadioAdapter adapter = new RadioAdapter(albumCard);
                albumCard.setItems(garviLin.getModules());

                moduleViews.add(albumCard);
                concatAdapter.addAdapter(adapter);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // Each card received the activity as its Context in showZones; clearContext is called on
        // each one once the view is gone.
        super.onDestroyView();

        if (moduleViews.size() > 0) {
            for (TabEntity<GarviLin.HiResModule> zone : moduleViews) {
                zone.clearContext();
            }
        }

        GarviLinPresenter presenter = createPresenter();
        presenter.onDestroy();
    }

    @Override
    public void showState(int state) {
        if (statusView == null)
            return;

        // The content is hidden first; code 3 shows the empty state, code 2 the network error, and
        // anything else the server error.
        statusView.hideContent();

        if (state == 3) {
            statusView.showEmptyWithIcon();
        } else if (state == 2) {
            statusView.showNetworkErrorWithIcon();
        } else {
            statusView.showServerErrorWithIcon();
        }
    }


    @Override
    protected void updateLoginState(boolean isDarkMode) {
        super.updateLoginState(isDarkMode);

        // Dark mode uses kw_common_bg_color and light mode kw_common_bg_color2. Every card is then
        // re-themed, the header adapters are re-bound, and the skin helper is notified.
        int colorRes = isDarkMode ? R.color.kw_common_bg_color : R.color.kw_common_bg_color2;
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(colorRes), getRootView());

        if (!moduleViews.isEmpty()) {
            moduleViews.forEach((viewEntity) -> {
                updateTheme(isDarkMode, viewEntity);
            });
        }

        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        AppShell uiBridge = UiBridge.impl;

        uiBridge.getSkinHelper().onSkinChanged(this, isDarkMode);
    }

    @Override
    protected void reportPageIn() {
        KwLog.logError(getPageType());
        // A page-in record is sent only when the page has a name, with -1 as its duration. The
        // start time below is recorded either way, so reportPageOut can always compute an elapsed
        // time.
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String fromSourceType = null;
            if (sourceType != null) {
                fromSourceType = sourceType.generatePath(true);
            }
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageIn,
                    fromSourceType,
                    getPageType(),
                    "",
                    "",
                    -1,
                    getSchemeStatKey()
            );

            LogReporter.saveCurrentPage(fromSourceType);
        }

        pageStartTime = SystemClock.elapsedRealtime();
        LogReporter.saveKuwoPageShowTime(pageStartTime);

    }

    @Override
    protected void reportPageOut() {
        if (!TextUtils.isEmpty(getPageName())) {
            SourceType sourceType = getSourceType();
            String fromSourceType = null;
            if (null != sourceType) {
                fromSourceType = sourceType.generatePath(true);
            }
            // Elapsed time since reportPageIn: a start of 10000 ms and a current value of 25000 ms
            // give a duration of 15000.
            long durationTime = SystemClock.elapsedRealtime() - pageStartTime;
            LogReporter.reportPageLogExt(PageLogExt.LogType.PageOut,
                    fromSourceType,
                    getPageType(),
                    "",
                    "",
                    durationTime,
                    getSchemeStatKey()
            );
        }
        // The current page is cleared even when no page-out record was sent.
        LogReporter.saveCurrentPage(null);
    }


    private void reportOpenPage(SourceType sourceType) {
        // Uses the no-argument generatePath, unlike the other events here, which pass true.
        LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

}
