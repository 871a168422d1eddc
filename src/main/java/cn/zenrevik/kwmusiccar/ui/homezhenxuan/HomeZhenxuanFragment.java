/*
 * Builds the featured home tab as one RecyclerView whose content depends on orientation: in
 * landscape a toggle header followed by one module per content group, kept in moduleFragments
 * under keys 0 to 3 (key 0 only when NOT_LITE), and in portrait a column of cover cards that only
 * open full pages. The presenter is attached on first visibility and asked to load each group; it
 * answers through the show..., show...Error and show...Loading callbacks, which look a module up
 * by key and fill it, mark it failed or release its state view. Each filled module also stores a
 * one-entry summary map that feeds exposure reports, which are sent again on every resume. Item
 * taps navigate to detail pages, while quick-play taps either pause or resume the current source
 * or ask the presenter for songs, whose results reach playMusicList to replace the queue.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import ad.request.AdApi;
import model2.AdItem;
import ads.AdManager;
import appstate.AppForegroundState;
import app.cache.CacheManager;
import app.config2.EnvConfig;
import app.config2.PreferenceStore;
import app.ui.decoration2.EdgeListDecoration;
import app.ui.decoration2.TopSpacingDecoration;
import app.ui.facade.UiBridge;
import ui.home.CoverAdapter;
import ui.home.HomeZhenxuanPlayerListener;
import ui.home.RadioAdapter;
import ui.home.ToggleAdapter;
import app.ixravio.Callback;
import app.ixravio.KwLog;
import app.layout.LayoutManagers;
import cn.zenrevik.base.log.LogMgr;
import app.log4.ShowLog;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.bean.GenericResult;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.log2.LogReporter;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.GarviLinFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view and as the owner of the module map; the presenter is attached in
 * onFragmentFirstVisible and its view is cleared in onDestroyView.
 */
public class HomeZhenxuanFragment extends BaseMvpFragment<HomeFeaturedView, HomeFeaturedPresenter> implements HomeFeaturedView {
    private static final String TAG = "HomeZhenxuanFragment";
    /**
     * Read once when the class loads; it caps how many items each module is given as its maximum
     * count and how many items enter each exposure summary.
     */
    private static final int PAGE_SIZE = UiBridge.impl.getDownloadManager().getPageSize();
    /**
     * Also read once when the class loads; when false, the key-0 module, its portrait card and its
     * initial load are all left out, so moduleFragments.get(0) returns null and the key-0
     * callbacks do nothing.
     */
    private static final boolean NOT_LITE = EnvConfig.INSTANCE.isNotLite();
    private cn.zenrevik.mod.playcontrol.PlayController playerControl;
    private RecyclerView recyclerView;
    /**
     * Each of these four maps is replaced by its show... callback with a single entry, keyed by
     * the module's title string, that holds at most PAGE_SIZE id and name summaries; each stays
     * null until its group first loads with a non-empty list, and the exposure reports read only
     * these maps.
     */
    private Map<String, List<SongListInfo>> vinylSongLists;
    private Map<String, List<SongListInfo>> fiveOneSongLists;
    private Map<String, List<SongListInfo>> hiResSongLists;
    private Map<String, List<SongListInfo>> vipSongLists;
    /**
     * Created only by buildRadioAdapter, so it stays null in portrait; updateLoginState checks for
     * that.
     */
    private ToggleAdapter headerAdapter;
    /**
     * Starts true and is cleared only when the popup ad request calls back, whether the request
     * succeeded or failed; while it is true, each page-in repeats the cache check and may send
     * another request.
     */
    private boolean adPopupPending = true;


    public HomeZhenxuanFragment() {
        // The orientation is read once here, so the root layout chosen at construction stays fixed
        // for this instance, even though onViewCreated and updateLoginState read the orientation
        // again.
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_home_zhenxuan_vertical);
        } else {
            setRootLayoutRes(R.layout.fragment_home_zhenxuan);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected GridLayoutManager createLayoutManager(boolean isPortrait){
        return LayoutManagers.createNonScrollingLayoutManager(getActivity(), isPortrait);
    }

    @Override
    public String getPageType(){
        // Used as page_id in every event this class reports, and logged by reportExposure before
        // each exposure.
        return "KwSelectTab";
    }


    // 首次进入时拉取真选弹窗广告
    @Override
    protected void reportPageIn(){
        super.reportPageIn();
        if (adPopupPending){
            AdType type = AdType.ZHEN_XUAN_POPUP;
            // The popup is fetched only when AD_CACHE holds no live entry for this ad type (none
            // shown within its interval).
            if (!CacheManager.getInstance().contains("AD_CACHE", type.toString())){
                AdApi.fetchPopupAds(type.getCode(), new Callback<AdItem>(){

                    @Override
                    public void onResult(GenericResult<AdItem> result){
                        // On success the ad dialog is shown with this fragment's context and a
                        // dismiss listener that does nothing; a failure is only logged.
                        if (result.isOk()){
                            LogMgr.i(TAG, " fetchPopupAdInfo success");
                            AdManager.getInstance().showAdDialog(type, HomeZhenxuanFragment.this.getContext(), result.getData(), dialog -> { });
                        } else {
                            LogMgr.i(TAG, " fetchPopupAdInfo failed error:" + result.getMessage());
                        }
                        // Because the flag is cleared inside the callback, a page-in that happens
                        // while the request is still out checks the cache again and can send a
                        // second request.
                        adPopupPending = false;
                    }

                });
            } else LogMgr.i(TAG, " AdType.ZHEN_XUAN_POPUP isOutFile false");
        }
    }


    /**
     * Used in landscape only: the header toggle comes first, then one RadioAdapter per module in
     * the map's insertion order, which is key order 0 to 3 because initModules inserts them that
     * way; with NOT_LITE false there are three module adapters.
     */
    @NonNull
    private ConcatAdapter buildRadioAdapter(){
        initModules();//把各个新建的添加到map
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        adapters.add(headerAdapter = new ToggleAdapter());
        if (!moduleFragments.isEmpty()){
            for (Map.Entry<Integer, cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity> entry : moduleFragments.entrySet()) {
                cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity fragment = entry.getValue();
                adapters.add(new RadioAdapter(fragment));
            }
        }
        return new ConcatAdapter(adapters);
    }


    /**
     * Builds each module's TabEntity with its title, page-size cap, two-column span, state-retry
     * handler and icons, and stores it under its fixed key. The handler passed to
     * setLoadMoreListener is the item-open handler and the one passed to setRefreshListener is the
     * quick-play handler. Running this again replaces the entries under the same keys, which
     * LinkedHashMap keeps in their first insertion order.
     */
    private void initModules(){
        if (NOT_LITE){
            // Unlike the other three, this module sets its own item layout, a top spacing
            // decoration and request options, does not call setLayoutMode, and is given no
            // quick-play handler.
            cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder vinylBuilder = new cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder<VinylAlbumInfo>(getActivity()).setShowTitle(true).setTitle(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_vinyl_title)).setItemLayoutId(R.layout.home_square_item).setItemDecoration(new TopSpacingDecoration((int)getResources().getDimension(R.dimen.dp_16), (int)getResources().getDimension(R.dimen.dp_32))).setLayoutId(R.layout.fragment_recyclerview).setOptionsConfigurer(new cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.DefaultRequestOptions()).setMaxItemCount(PAGE_SIZE).setSpanCount(2)
                    .setTitleClickListener(view -> onVinylMoreClick(view))
                    .setLoadMoreListener((adapter, position) -> onVinylItemClick(adapter, position))
                    .setStateCallback(() -> onVinylRetry())
                    .setHighlightIconRes(R.drawable.home_vinyl_playing)
                    .setNormalIconRes(R.drawable.home_vinyl);
            // The statistics provider receives the builder before build() is called, and every
            // module follows this same order.
            UiBridge.impl.getStatisticsProvider().attach(this, vinylBuilder);
            cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity fragment = vinylBuilder.build();
            moduleFragments.put(0, fragment);
        }

        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder fiveOneBuilder = new cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder<AlbumInfo>(getActivity()).setShowTitle(true).setTitle(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_51music_title)).setLayoutId(R.layout.fragment_recyclerview).setLayoutMode(1).setMaxItemCount(PAGE_SIZE).setSpanCount(2).setTitleClickListener(view -> onFiveOneMoreClick(view)).setLoadMoreListener((adapter, position) -> onFiveOneItemClick(adapter, position)).setRefreshListener((adapter, position) -> onFiveOneAlbumClick(adapter, position)).setStateCallback(() -> onFiveOneRetry()).setHighlightIconRes(R.drawable.home_vinyl_playing).setNormalIconRes(R.drawable.home_vinyl);
        UiBridge.impl.getStatisticsProvider().attach(this, fiveOneBuilder);
        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity entity = fiveOneBuilder.build();
        moduleFragments.put(1, entity);

        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder hiResBuilder = new cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder<GarviLin.HiResModule>(getActivity()).setShowTitle(true).setTitle(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_hires_title)).setLayoutId(R.layout.fragment_recyclerview).setLayoutMode(1).setMaxItemCount(PAGE_SIZE).setSpanCount(2).setTitleClickListener(view -> onHiResMoreClick(view)).setLoadMoreListener((adapter, position) -> onHiResItemClick(adapter, position)).setRefreshListener((adapter, position) -> onHiResPlayClick(adapter, position)).setStateCallback(() -> onHiResRetry()).setHighlightIconRes(R.drawable.home_vinyl_playing).setNormalIconRes(R.drawable.home_vinyl);
        UiBridge.impl.getStatisticsProvider().attach(this, hiResBuilder);
        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity entity2 = hiResBuilder.build();
        moduleFragments.put(2, entity2);

        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder vipBuilder = new cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity.Builder<VipSongListInfo>(getActivity()).setShowTitle(true).setTitle(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_vip_title)).setLayoutId(R.layout.fragment_recyclerview).setLayoutMode(1).setMaxItemCount(PAGE_SIZE).setSpanCount(2).setTitleClickListener(view -> onVipMoreClick(view)).setLoadMoreListener((adapter, position) -> onVipSongListClick(adapter, position)).setRefreshListener((adapter, position) -> onVipPlayClick(adapter, position)).setStateCallback(() -> onVipRetry()).setHighlightIconRes(R.drawable.home_vinyl_playing).setNormalIconRes(R.drawable.home_vinyl);
        UiBridge.impl.getStatisticsProvider().attach(this, vipBuilder);
        cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity entity3 = vipBuilder.build();
        moduleFragments.put(3, entity3);
    }


    /**
     * Used in portrait only: one CoverAdapter per group, each with a background and a foreground
     * drawable, whose click opens that group's full page through openSectionPage; the first card
     * is skipped when NOT_LITE is false. No modules are built in this mode, so moduleFragments
     * stays empty and the show... callbacks find nothing to fill.
     */
    private ConcatAdapter buildSectionAdapter(){
        List<RecyclerView.Adapter<?>> adapters = new ArrayList<>();
        if (NOT_LITE){
            CoverAdapter vinylTab = new CoverAdapter(R.drawable.section_vinyl_bg, R.drawable.section_vinyl_fg);
            vinylTab.setItemClickListener((adapter, position) -> onSectionVinylClick(adapter, position));
            adapters.add(vinylTab);
        }
        CoverAdapter fiveoneTab = new CoverAdapter(R.drawable.section_fiveone_bg, R.drawable.section_fiveone_fg);
        fiveoneTab.setItemClickListener((adapter, position) -> onSectionFiveOneClick(adapter, position));
        adapters.add(fiveoneTab);
        CoverAdapter hiresTab = new CoverAdapter(R.drawable.section_hires_bg, R.drawable.section_hires_fg);
        hiresTab.setItemClickListener((adapter, position) -> onSectionHiResClick(adapter, position));
        adapters.add(hiresTab);
        CoverAdapter vipTab = new CoverAdapter(R.drawable.section_vip_bg, R.drawable.section_vip_fg);
        vipTab.setItemClickListener((adapter, position) -> onSectionVipClick(adapter, position));
        adapters.add(vipTab);
        return new ConcatAdapter(adapters);
    }


    // 模块内条目点击上报
    private void reportClick(SourceType sourceType, String eventName, String elemName, long elemId){
        // Sends an OPEN_PAGE custom event on the given path, with elem_id as the id in decimal
        // text, so 1234 becomes "1234". Each item-open handler calls this after navigating, so the
        // path already ends with the group title and the item name.
        Map<String, String> _params3 = new HashMap<>();
        _params3.put("EVENT_NAME", eventName);
        _params3.put("page_id", this.getPageType());
        _params3.put("elem_name", elemName);
        _params3.put("elem_id", Long.toString(elemId));
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(), "OPEN_PAGE", _params3);
    }


    /**
     * The adapter and position are ignored; each card always opens the same page.
     */
    private void onSectionVinylClick(BaseRecyclerAdapter adapter, int position){
        openSectionPage(R.string.home_zhenxuan_vinyl_title, VinylFragment.class);
    }


    private void onSectionFiveOneClick(BaseRecyclerAdapter adapter, int position){
        openSectionPage(R.string.home_zhenxuan_51music_title, FiveOneAlbumFragment.class);
    }


    private void onSectionHiResClick(BaseRecyclerAdapter adapter, int position){
        openSectionPage(R.string.home_zhenxuan_hires_title, GarviLinFragment.class);
    }


    private void onSectionVipClick(BaseRecyclerAdapter adapter, int position){
        openSectionPage(R.string.home_zhenxuan_vip_title, VipSongListFragment.class);
    }


    // 竖屏入口卡片：上报进入并打开对应页面
    private void openSectionPage(int titleRes, Class<? extends BaseKuwoFragment> pageClass){
        // The path is first reported with only the title appended, then extended with "更多->" plus
        // the title before it is handed to the destination. With a title T, the report therefore
        // ends at T, while the opened page receives T and then 更多->T as its last two segments.
        String _name12 = getString(titleRes);
        SourceType _sourceType21 = getSourceType();
        SourceType _st = SourceType.makeSourceTypeWithRoot(_sourceType21);
        _st.appendChild(_name12);
        reportOpenPage(_st);
        _st.appendChild("更多->" + _name12);
        NavControllerProxy.navigateTo(pageClass, BaseKuwoFragment.createArguments(_name12, _st));
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isLandscape){
        // The dimension values are truncated to whole pixels by the int cast, so 24.5 becomes 24.
        return new EdgeListDecoration((int)(KwApp.getInstance().getResources().getDimension(R.dimen.home_edge_horizontal_margin)),
                (int)(KwApp.getInstance().getResources().getDimension(R.dimen.home_edge_top_margin)),
                isLandscape);
    }


    @Override
    protected HomeFeaturedPresenter createPresenter(){
        return new HomeFeaturedPresenter();
    }


    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState){
        super.onFragmentFirstVisible(savedInstanceState);
        // The view is attached before any load starts, so that callbacks have a view to reach.
        presenter.attachView(this);
        // Each group loads independently, and the key-0 group loads only when NOT_LITE is true.
        if (NOT_LITE){
            presenter.loadVinylAlbums();
        }
        presenter.loadAlbums();
        presenter.loadHiResZones();
        presenter.loadVipSongLists();
        // The observer is bound to the view lifecycle owner, so it stops with the view; each
        // emitted value goes to onLoginStateChanged.
        AppForegroundState.INSTANCE.getForegroundLiveData().observe(getViewLifecycleOwner(), this::onLoginStateChanged);
    }


    private void onLoginStateChanged(Boolean isLoggedIn){
        // A false value is ignored; only true values call presenter.retryFailedRequests.
        if (isLoggedIn){
            presenter.retryFailedRequests();
        }
    }


    /**
     * Marks the page load stage and hands the list to module 0 even when it is null or empty. For
     * a non-empty list only, it rebuilds vinylSongLists with summaries of the first min(size,
     * PAGE_SIZE) albums and reports their exposure; for example, 10 albums with a page size of 6
     * give 6 entries. An empty result leaves the previous summary map in place.
     */
    @Override
    public void showVinylAlbums(List<VinylAlbumInfo> albums){
        markPageLoadStageDefault("MAIN_ZHENXUAN");
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity moduleFragment = moduleFragments.get(0);
        if (moduleFragment!=null){
            moduleFragment.setItems(albums);
            if (albums!=null&&albums.size()>0){
                final int recommendSize = Math.min(albums.size(), PAGE_SIZE);
                final List<SongListInfo> songlists = new ArrayList<>();
                for (int i = 0; i<recommendSize; i++){
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setId(albums.get(i).getAlbumId());
                    songListInfo.setName(albums.get(i).getAlbumName());
                    songlists.add(songListInfo);
                }
                // A fresh map replaces the old one each time, so it never holds more than the
                // single title key that reportExposure reads.
                final Map<String, List<SongListInfo>> vinylList = vinylSongLists = new HashMap<>();
                vinylList.put(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_vinyl_title), songlists);
                reportVinylExposure();
            }
        }
    }


    /**
     * Same flow as showVinylAlbums, for module 1, using each album's item id and name; albums
     * itself must be non-null, because getList() is called on it without a check.
     */
    @Override
    public void showAlbums(KwList<AlbumInfo> albums){
        markPageLoadStageDefault("MAIN_ZHENXUAN");
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity moduleFragment = moduleFragments.get(1);
        if (moduleFragment!=null){
            moduleFragment.setItems(albums.getList());
            List<AlbumInfo> albumList = albums.getList();
            if (albumList!=null&&albumList.size()>0){
                final int albumSize = Math.min(albumList.size(), PAGE_SIZE);
                final List<SongListInfo> songlists = new ArrayList<>();
                for (int i = 0; i<albumSize; i++){
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setId(albumList.get(i).getItemId());
                    songListInfo.setName(albumList.get(i).getName());
                    songlists.add(songListInfo);
                }
                final Map<String, List<SongListInfo>> albumSongList = fiveOneSongLists = new HashMap<>();
                albumSongList.put(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_51music_title), songlists);
                reportFiveOneExposure();
            }
        }
    }


    @Override
    public void showHiResZones(List<GarviLin> hiResZones){
        markPageLoadStageDefault("MAIN_ZHENXUAN");
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity moduleFragment = moduleFragments.get(2);
        // A null list would fail on size(), so the presenter must pass a list; an empty list or a
        // missing module returns at once.
        if (moduleFragment==null||hiResZones.size()==0){
            return;
        }

        // Only zones whose digest is "8" feed the module. Each matching zone's modules are set in
        // turn, and the loop stops at the first one with a non-empty list, after summarizing and
        // reporting it. For example, zones with digests "5", "8" (empty) and "8" (4 modules) leave
        // the module showing the 4 modules. If no matching zone has modules, the summary map keeps
        // its previous value.
        for (GarviLin zone : hiResZones){
            if ("8".equals(zone.getDigest())){
                List<GarviLin.HiResModule> hiresList = zone.getModules();
                moduleFragment.setItems(hiresList);
                if (hiresList!=null&&hiresList.size()>0){
                    final int hiresSize = Math.min(hiresList.size(), PAGE_SIZE);
                    final List<SongListInfo> songlists = new ArrayList<>();
                    for (int i = 0; i<hiresSize; i++){
                        SongListInfo songListInfo = new SongListInfo();
                        songListInfo.setId(hiresList.get(i).getId());
                        songListInfo.setName(hiresList.get(i).getName());
                        songlists.add(songListInfo);
                    }
                    final Map<String, List<SongListInfo>> hiresSonglist = hiResSongLists = new HashMap<>();
                    hiresSonglist.put(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_hires_title), songlists);
                    reportHiResExposure();
                    return;
                }
            }
        }
    }


    /**
     * Same flow as showAlbums, for module 3; songLists must be non-null for the same reason.
     */
    @Override
    public void showVipSongLists(KwList<VipSongListInfo> songLists){
        markPageLoadStageDefault("MAIN_ZHENXUAN");
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity moduleFragment = moduleFragments.get(3);
        if (moduleFragment!=null){
            moduleFragment.setItems(songLists.getList());
            List<VipSongListInfo> list = songLists.getList();
            if (list!=null&&list.size()>0){
                final int vipsonglistSize = Math.min(list.size(), PAGE_SIZE);
                final List<SongListInfo> songlists = new ArrayList<>();
                for (int i = 0; i<vipsonglistSize; i++){
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setId(list.get(i).getId());
                    songListInfo.setName(list.get(i).getName());
                    songlists.add(songListInfo);
                }
                final Map<String, List<SongListInfo>> vipSonglists = vipSongLists = new HashMap<>();
                vipSonglists.put(KwApp.getInstance().getResources().getString(R.string.home_zhenxuan_vip_title), songlists);
                reportVipExposure();
            }
        }
    }


    @Override
    public void onDataChanged(){
    }


    private void onVipSongListClick(BaseRecyclerAdapter adapter, int position){
        // Only items whose type is "songlist" open a page; any other type does nothing, not even a
        // click report, and getType() must not return null. The item is copied into a SongListInfo
        // with its id, cover and name, which the detail page receives under the "songlist" key.
        if (adapter.getItem(position) instanceof VipSongListInfo){
            final VipSongListInfo songList = (VipSongListInfo)adapter.getItem(position);
            if (songList.getType().equals("songlist")){
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setId(songList.getId());
                songListInfo.setImageUrl(songList.getCover());
                songListInfo.setName(songList.getName());

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(getString(R.string.home_zhenxuan_vip_title));
                sourceType.appendChild(SourceType.makeNoEmptyStr(songListInfo.getName()));
                NavControllerProxy.navigateTo(VipSongListDetailFragment.class,
                        PageBundles.newBuilder()
                                .setPageName(songListInfo.getName())
                                .setPagePath(sourceType)
                                .put("songlist", songListInfo)
                                .getBundle());
                reportClick(sourceType, "click_KwSelect_VipSongList", songList.getName(), songList.getId());
            }
        }
    }


    private void onVipPlayClick(BaseRecyclerAdapter adapter, int position){
        if (adapter.getItem(position) instanceof VipSongListInfo){
            final VipSongListInfo songList = (VipSongListInfo)adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(getString(R.string.home_zhenxuan_vip_title));
            sourceType.appendChild(SourceType.makeNoEmptyStr(songList.getName()));
            // isPrePlayFrom decides whether this list is already the playback source. If it is,
            // the play source is set to touchscreen and the tap toggles: it pauses when the player
            // is playing or buffering, and otherwise resumes through continuePlay2 with the VIP
            // tab origin.
            if (PlayerStateManager.getInstance().isPrePlayFrom(songList.getId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.PLAYING||ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.BUFFERING){
                    ServiceHub.getNetworkInfo().pause();
                    reportPlayButton(sourceType, "click_KwSelect_VipSongList_Play", songList.getId(), songList.getName(), "PAUSE");
                } else {
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_VIP);
                    reportPlayButton(sourceType, "click_KwSelect_VipSongList_Play", songList.getId(), songList.getName(), "PLAY");
                }
            } else {
                // Otherwise PLAY is reported before the permission check, so a denied tap is still
                // logged. Because reportPlayButton appends its segment to this same sourceType,
                // the path passed to loadVipSongs includes that segment.
                reportPlayButton(sourceType, "click_KwSelect_VipSongList_Play", songList.getId(), songList.getName(), "PLAY");
                if (!vipCheckHelper.checkPlayPermission(getActivity(), false, "vipcontent_vipsong_play")){
                    return;
                }
                presenter.loadVipSongs(songList, 0, sourceType.generatePath());
            }
        }
    }


    private void onVipMoreClick(View view){
        openMorePage(getString(R.string.home_zhenxuan_vip_title), "click_KwSelect_HiresAudio_More", VipSongListFragment.class);
    }


    private void onVipRetry(){
        // A retry shows the module's loading view and reloads only its own module.
        setModuleProgress(3, 0);
        presenter.loadVipSongLists();
    }


    /**
     * The flag passed in is the skin's deep-mode state (onViewCreated reads it from SkinManager).
     * It is pushed to every module's theme and to the header toggle's selected state.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode){
        super.updateLoginState(isDeepMode);
        if (!moduleFragments.isEmpty()){
            for (Map.Entry<Integer, cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity> entry : moduleFragments.entrySet()) {
                cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity fragment = entry.getValue();
                fragment.updateTheme(isDeepMode);
            }
        }

        if (headerAdapter!=null) headerAdapter.setSelected(isDeepMode);

        if (ScreenUtils.isPortraitMode()){
            // 竖屏下的入口卡片需要重新绑定以切换显示
            RecyclerView.Adapter<?> root = recyclerView.getAdapter();
            if (root!=null&&root instanceof ConcatAdapter){
                for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> child : ((ConcatAdapter)root).getAdapters()){
                    child.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onLoadingProgress(int currentSeconds){
    }


    /**
     * Although declared here, these fields are initialized with the other instance fields before
     * the constructor body runs, so the map exists before any method uses it.
     */
    private PlayPermissionChecker vipCheckHelper = new PlayPermissionChecker();
    /**
     * Keyed 0 to 3 by group. Its insertion order sets the on-screen order of modules in
     * buildRadioAdapter and the order in which the theme, destroy and player-state loops visit
     * them.
     */
    private LinkedHashMap<Integer, cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity> moduleFragments = new LinkedHashMap<>();

    /**
     * Each loading callback releases its module's state view through hideModuleLoading: key 2
     * here, and keys 1, 0 and 3 in the others.
     */
    @Override
    public void showHiResLoading(){
        hideModuleLoading(2);
    }


    @Override
    public void showAlbumLoading(){
        hideModuleLoading(1);
    }


    @Override
    public void showVinylLoading(){
        hideModuleLoading(0);
    }


    @Override
    public void showSongList(List<Music> data, final long songListId, SourceType sourceType){
        // Plays the list with the pagination config that presenter.createRecommendPlaylist builds
        // from the list id and source type.
        playMusicList(data, songListId, presenter.createRecommendPlaylist(songListId, sourceType));
    }


    @Override
    public void showVipLoading(){
        hideModuleLoading(3);
    }


    // 替换播放列表并记录播放来源
    private void playMusicList(final List<Music> songs, final long playlistFromType, @Nullable final PlaylistPaginationConfig config){
        markPageLoadStageDefault("MAIN_ZHENXUAN");
        // Playback starts at index 0 of the new list; the config may be null, as it is when called
        // from showAlbumSongs.
        PlayController.getInstance().replaceAndPlayWithPagination(songs, 0, config);
        // The list id is stored as decimal text under key_pre_play_list_from in the appconfig
        // store, so 98765 becomes "98765".
        PreferenceStore.putString("appconfig", "key_pre_play_list_from", ""+playlistFromType, true);
    }


    /**
     * A missing key, as in portrait or for key 0 when NOT_LITE is false, is skipped without
     * effect.
     */
    private void hideModuleLoading(int moduleIndex){
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity tabEntity = moduleFragments.get(moduleIndex);
        if (tabEntity!=null) tabEntity.releaseState();
    }


    /**
     * Passes the presenter's error code, or 0 from the retry handlers, to the module's updateState
     * together with false; like hideModuleLoading, it skips a missing module.
     */
    private void setModuleProgress(int moduleIndex, int msg){
        final cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity tabEntity = moduleFragments.get(moduleIndex);
        if (tabEntity!=null) tabEntity.updateState(msg,false);
    }


    @Override
    public void showSongsError(int errorResId){
        if (errorResId==3){
            String message = KwApp.getInstance().getString(R.string.home_zhenxuan_no_song);
            ToastUtil.postDefaultShow(message);
        } else if (errorResId==2){
            String message = KwApp.getInstance().getString(R.string.cloud_detail_failed);
            ToastUtil.postDefaultShow(message);
        } else{
            String message = KwApp.getInstance().getString(R.string.online_load_failed_text);
            ToastUtil.postDefaultShow(message);
        }
    }


    @Override
    public void showVipSongs(final List<Music> songs, final long songListId, final String path){
        playMusicList(songs, songListId, presenter.createPlaylistByPath(songListId, path));
    }


    @Override
    public void showMusicList(final List<Music> songs, final long songListId, final SourceType sourceType){
        playMusicList(songs, songListId, presenter.createSongListPlaylist(songListId, sourceType));
    }


    /**
     * The steps run in a fixed order: the page controller is created only in landscape; the
     * RecyclerView and its adapter are set up before super.onViewCreated; updateLoginState runs
     * last because its portrait branch reads recyclerView's adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        recyclerView = findAndSetupRecyclerView(view, R.id.recyclerView);
        // Building the radio adapter also creates the modules, so in landscape they exist before
        // onFragmentFirstVisible starts the loads whose callbacks fill them.
        ConcatAdapter adapter = ScreenUtils.isPortraitMode() ? buildSectionAdapter() : buildRadioAdapter();
        recyclerView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        setPlayerStateListener(new HomeZhenxuanPlayerListener(this));
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }


    // 模块标题“更多”点击：上报并打开对应列表页
    private void openMorePage(String title, String eventName, Class<? extends BaseKuwoFragment> pageClass){
        // Builds root, title and 更多 for the report, with elem_name fixed to 更多 and the event name
        // taken from the caller, then appends the title again, so the opened page's path ends with
        // title, 更多, title.
        final SourceType sourceType21 = this.getSourceType();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(sourceType21);
        sourceType.appendChild(title);
        sourceType.appendChild("更多");

        Map<String, String> _params3 = new HashMap<>();
        _params3.put("EVENT_NAME", eventName);
        _params3.put("page_id", this.getPageType());
        _params3.put("elem_name", "更多");
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(), "OPEN_PAGE", _params3);

        sourceType.appendChild(title);
        NavControllerProxy.navigateTo(pageClass, BaseKuwoFragment.createArguments(title, sourceType));
    }


    /**
     * Every group's error callback routes its code to setModuleProgress under that group's key.
     */
    @Override
    public void showAlbumError(int msg){
        setModuleProgress(1, msg);
    }


    private void onFiveOneMoreClick(View view){
        openMorePage(getString(R.string.home_zhenxuan_51music_title), "click_KwSelect_51Music_More", FiveOneAlbumFragment.class);
    }


    private void onFiveOneItemClick(BaseRecyclerAdapter adapter, int position){
        // Non-AlbumInfo items are ignored. The whole album is passed under the "album" key, and
        // its name, made non-empty for the path, titles the destination page.
        if (adapter.getItem(position) instanceof AlbumInfo){
            BaseQukuItem album = (AlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(getString(R.string.home_zhenxuan_51music_title));
            sourceType.appendChild(SourceType.makeNoEmptyStr(album.getName()));
            NavControllerProxy.navigateTo(FiveOneMusicsFragment.class,
                    PageBundles.newBuilder()
                            .setPageName(album.getName())
                            .setPagePath(sourceType)
                            .put("album", album)
                            .getBundle());
            reportClick(sourceType, "click_KwSelect_51Music", album.getName(), album.getItemId());
        }
    }


    private void onFiveOneRetry(){
        // The module's state view is reset with code 0 before the group is reloaded, and only this
        // group is requested again.
        setModuleProgress(1, 0);
        presenter.loadAlbums();
    }


    @Override
    public void showVipListError(int msg){
        setModuleProgress(3, msg);
    }


    @Override
    public void showAlbumSongs(final List<Music> songs, final long songListId){
        // Album songs are played without a pagination config.
        playMusicList(songs, songListId, null);
    }


    @Override
    public void showHiResError(int msg){
        setModuleProgress(2, msg);
    }


    // 上报模块内各条目的曝光
    private void reportExposure(Map<String, List<SongListInfo>> moduleSongLists, String eventAction){
        if (null==moduleSongLists){
            return;
        }

        // Only the first entry is read, since each caller's map holds exactly one, keyed by the
        // module title; on an empty map next() would throw, which the report... wrappers prevent
        // by checking isEmpty() first.
        Map.Entry<String, List<SongListInfo>> next = moduleSongLists.entrySet().iterator().next();
        if (null==next){
            return;
        }

        String key = next.getKey();
        List<SongListInfo> itemList = next.getValue();
        if (null==itemList||itemList.size()<=0){
            return;
        }

        // Ids and names are collected in list order, so position i in both lists refers to the
        // same summary item before they are joined by ShowLog.joinWithComma.
        int size = itemList.size();
        ArrayList<Long> idList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        for (int i = 0; i<size; i++){
            SongListInfo songListInfo = itemList.get(i);
            idList.add(songListInfo.getItemId());
            nameList.add(songListInfo.getName());
        }

        KwLog.logError(getPageType());
        SourceType sourceType21 = getSourceType();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(sourceType21);
        sourceType.appendChild(SourceType.makeNoEmptyStr(key));
        final String cuid = ShowLog.joinWithComma(idList);
        final String excid = ShowLog.joinWithComma(nameList);
        String pageName = sourceType.generatePath(true);
        // The action-log name is the generated page path plus "->" plus the joined names, and the
        // joined ids and names are also passed as separate fields.
        LogReporter.reportActionLog(pageName + "->" + excid, eventAction, getPageType(), cuid, excid);
    }


    /**
     * These four wrappers keep the shared reporter from receiving a map that was never filled or
     * is empty; each runs after its group loads and again on every resume.
     */
    private void reportFiveOneExposure(){
        if (fiveOneSongLists==null|| fiveOneSongLists.isEmpty()){
            return;
        }
        reportExposure(fiveOneSongLists, "exp_KwSelect_51Music");
    }


    private void reportHiResExposure(){
        if (hiResSongLists==null|| hiResSongLists.isEmpty()){
            return;
        }
        reportExposure(hiResSongLists, "exp_KwSelect_HiresAudio");
    }


    private void reportVipExposure(){
        if (vipSongLists==null|| vipSongLists.isEmpty()){
            return;
        }
        reportExposure(vipSongLists, "exp_KwSelect_VipSongList");
    }


    private void reportVinylExposure(){
        if (vinylSongLists==null|| vinylSongLists.isEmpty()){
            return;
        }
        reportExposure(vinylSongLists, "exp_KwSelect_VinylMusic");
    }


    // 快捷播放按钮：正在播放该专辑则暂停/继续，否则校验权限后加载播放
    private void onFiveOneAlbumClick(BaseRecyclerAdapter adapter, int position){
        if (adapter.getItem(position) instanceof AlbumInfo){
            final AlbumInfo songList = (AlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            sourceType.appendChild(getString(R.string.home_zhenxuan_51music_title));
            sourceType.appendChild(SourceType.makeNoEmptyStr(songList.getName()));
            if (PlayerStateManager.getInstance().isPrePlayFrom(songList.getItemId())) {
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                if (ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.PLAYING||ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.BUFFERING){
                    ServiceHub.getNetworkInfo().pause();
                    reportPlayButton(sourceType, "click_KwSelect_51Music_Play", songList.getItemId(), songList.getName(), "PAUSE");
                } else{
                    PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_51);
                    reportPlayButton(sourceType, "click_KwSelect_51Music_Play", songList.getItemId(), songList.getName(), "PLAY");
                }
            } else {
                reportPlayButton(sourceType, "click_KwSelect_51Music_Play", songList.getItemId(), songList.getName(), "PLAY");
                // This check uses canUserPlay with the VIP album description, while the VIP
                // handler uses checkPlayPermission; in both handlers a false result stops before
                // any load.
                boolean canPlay = vipCheckHelper.canUserPlay(getActivity(), true, R.string.vip_album_desc, false, "vipcontent_fiveonealbum_play");
                if (!canPlay){
                    return;
                }
                // Only the path string is passed on, and it is generated after reportPlayButton
                // has added its segment.
                presenter.loadAlbumSongs(songList, sourceType.generatePath());
            }
        }
    }


    /**
     * Appends the quick-play segment to the caller's SourceType, so any later path built from the
     * same object includes it. The action, PLAY or PAUSE, becomes the event type, and elem_name is
     * made non-empty.
     */
    private void reportPlayButton(SourceType sourceType, String eventName, long elemId, String elemName, String action){
        sourceType.appendChild("快捷播放按钮");
        Map<String, String> params = new HashMap<>();
        params.put("EVENT_NAME", eventName);
        params.put("page_id", getPageType());
        params.put("elem_id", String.valueOf(elemId));
        params.put("elem_name", SourceType.makeNoEmptyStr(elemName));
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(true), action, params);
    }


    @Override
    public void showVinylError(int msg){
        setModuleProgress(0, msg);
    }


    private void onVinylMoreClick(View view){
        openMorePage(getString(R.string.home_zhenxuan_vinyl_title), "click_KwSelect_VinylMusic_More", VinylFragment.class);
    }


    private void onVinylItemClick(BaseRecyclerAdapter adapter, int position){
        if (adapter.getItem(position) instanceof VinylAlbumInfo){
            VinylAlbumInfo album = (VinylAlbumInfo) adapter.getItem(position);
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // Path segments are added only when the album has a name; with a null name, the path
            // stays at the root, while the page still opens and the click is still reported.
            if (album.getAlbumName() != null){
                sourceType.appendChild(getString(R.string.home_zhenxuan_vinyl_title));
                sourceType.appendChild(album.getAlbumName());
            }
            NavControllerProxy.navigateTo(VinylMusicFragment.class,
                    PageBundles.newBuilder()
                            .put("vinylItem", album)
                            .setPageName(album.getAlbumName())
                            .setPagePath(sourceType)
                            .getBundle());
            reportClick(sourceType, "click_KwSelect_VinylMusic", album.getAlbumName(), album.getAlbumId());
        }
    }


    private void onVinylRetry(){
        setModuleProgress(0, 0);
        presenter.loadVinylAlbums();
    }


    /**
     * Re-sends every exposure that has a summary, so each resume counts as a new exposure, while
     * the wrappers skip groups not yet loaded. The page controller exists only in landscape, so it
     * is refreshed only when present.
     */
    @Override
    public void onFragmentResume(){
        super.onFragmentResume();
        LogMgr.i(TAG, this.getClass().getSimpleName()+"@"+getPageId()+" onFragmentResume");
        reportVinylExposure();
        reportFiveOneExposure();
        reportHiResExposure();
        reportVipExposure();
        if (getPageController()!=null) getPageController().refresh();
    }


    private void onHiResMoreClick(View view){
        openMorePage(getString(R.string.home_zhenxuan_hires_title), "click_KwSelect_HiresAudio_More", GarviLinFragment.class);
    }


    private void onHiResItemClick(BaseRecyclerAdapter adapter, int position){
        if (adapter.getItem(position) instanceof GarviLin.HiResModule){
            GarviLin.HiResModule module = (GarviLin.HiResModule) adapter.getItem(position);
            // The module is converted into a SongListInfo carrying its name, digest and id, which
            // the generic song-list detail page receives under key_songlist_info.
            SongListInfo songListInfo = new SongListInfo();
            songListInfo.setName(module.getName());
            songListInfo.setDigest(module.getDigest());
            songListInfo.setId(module.getId());
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            // The name titles the destination page and its path. A module without a name is only
            // logged, yet the click report below is still sent, with a root-only path.
            if (module.getName() != null){
                sourceType.appendChild(getString(R.string.home_zhenxuan_hires_title));
                sourceType.appendChild(SourceType.makeNoEmptyStr(module.getName()));
                Bundle bundle = BaseKuwoFragment.createArguments(module.getName(), sourceType);
                bundle.putSerializable("key_songlist_info", songListInfo);
                NavControllerProxy.navigateTo(SongListDetailFragment.class, bundle);
            } else {
                LogMgr.e(TAG, StringUtils.format(" onItemClick item:%s ", module));
            }
            reportClick(sourceType, "click_KwSelect_HiresAudio", module.getName(), module.getId());
        }
    }


    private void onHiResRetry(){
        setModuleProgress(2, 0);
        presenter.loadHiResZones();
    }


    private void onHiResPlayClick(BaseRecyclerAdapter adapter, int position){
        if (adapter.getItem(position) instanceof GarviLin.HiResModule){
            final GarviLin.HiResModule songList = (GarviLin.HiResModule) adapter.getItem(position);
            // Only types "8" and "13" respond to the quick-play button; any other type is ignored.
            // When this is the current source, the pause here goes through pauseByUserAndMute
            // rather than the network pause used by the other groups.
            boolean isAlbum = "8".equals(songList.getType());
            boolean isSongList = "13".equals(songList.getType());
            if (isAlbum||isSongList){
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
                sourceType.appendChild(getString(R.string.home_zhenxuan_hires_title));
                if (songList.getName()!=null){
                    sourceType.appendChild(songList.getName());
                }
                if (PlayerStateManager.getInstance().isPrePlayFrom(songList.getId())) {
                    KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                    if (ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.PLAYING||ServiceHub.getNetworkInfo().getStatus()==PlayProxy.Status.BUFFERING){
                        PlayController.getInstance().pauseByUserAndMute();
                        reportPlayButton(sourceType, "click_KwSelect_HiresAudio_Play", songList.getId(), songList.getName(), "PAUSE");
                    } else{
                        PlayController.getInstance().continuePlay2(1, ContinuePlayFrom.HOME_ZHNEXUAN_FRAGMENT_TAB_HIRES);
                        reportPlayButton(sourceType, "click_KwSelect_HiresAudio_Play", songList.getId(), songList.getName(), "PLAY");
                    }
                } else {
                    // When this is not the current source, type "8" reports PLAY and loads through
                    // loadMusicList, while type "13" loads through loadSongs without a PLAY
                    // report; neither branch checks play permission here.
                    if ("8".equals(songList.getType())){
                        reportPlayButton(sourceType, "click_KwSelect_HiresAudio_Play", songList.getId(), songList.getName(), "PLAY");
                        presenter.loadMusicList(songList.getId(), 0, sourceType);
                    } else if ("13".equals(songList.getType())){
                        presenter.loadSongs(songList.getId(), 0, sourceType);
                    }
                }
            }
        }
    }


    @Override
    public void onFragmentPause(){
        super.onFragmentPause();
        LogMgr.i(TAG, this.getClass().getSimpleName()+"@"+getPageId()+" onFragmentPause");
        // The root view requests focus on pause, but only if the view still exists.
        if (getView()!=null) getView().requestFocus();
    }


    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if (playerControl!=null){
            playerControl.onDestroyView();
            playerControl = null;
        }

        // Each module's clearContext is called, and then the presenter's view is cleared; a new
        // view goes through onViewCreated again, which rebuilds the modules under the same keys.
        if (!moduleFragments.isEmpty()){
            for (Map.Entry<Integer, cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity> entry : moduleFragments.entrySet()) {
                cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity tabEntity = entry.getValue();
                tabEntity.clearContext();
            }
        }

        presenter.clearView();
    }


    private void reportOpenPage(SourceType sourceType){
        LogReporter.reportCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }


    /**
     * Static entry point that forwards a player state to the given instance's module refresh.
     */
    public static void onPlayerStateStatic(HomeZhenxuanFragment that, PlayerState playerState){
        that.updateListForPlayerState(playerState);
    }


    // 播放状态变化时刷新各模块
    private void updateListForPlayerState(PlayerState playerState){
        if (moduleFragments.isEmpty()){
            return;
        }

        // The state itself is not inspected: every module is told to refresh from its own data,
        // whatever the new state is, and in portrait the map is empty, so nothing happens.
        for (Map.Entry<Integer, cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity> entry : moduleFragments.entrySet()) {
            entry.getValue().notifyDataChanged();
        }
    }
}
