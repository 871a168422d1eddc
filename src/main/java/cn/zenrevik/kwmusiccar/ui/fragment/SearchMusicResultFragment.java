/*
 * Shows search results for one keyword as a paged song list, together with a row of direct hits
 * (artist, album, playlist, MV) and an ad banner. onCreate reads the keyword, and onViewCreated
 * builds the views, attaches the presenter and asks for direct hits. The base class drives
 * loadData, and the presenter's results land in onPageLoaded, onLoadingProgress,
 * onSearchDirectLoaded and onSearchItems. The shared models list is cleared on refresh, grows by
 * one page per load, and is read by taps, play-all and refreshEmptyState. Observers registered on
 * first visibility and removed in onDestroyView redraw the rows when playback, downloads or a
 * named list change.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import app.adapter.MusicListAdapter2;
import app.adapter.SearchDirectAdapter;

import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.callback2.MusicSearchCallback;

import app.presenter.SearchMusicResultPresenter;

import ads.AdBannerCreator;
import ads.OnBannerClickListener;
import ads.OnBannerPageChangeListener;
import ads.OnBannerScrollListener;

import app.navigation.PageBundles;
import app.navigation.NavControllerProxy;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.base.task.MusicListener;
import app.base.task.PlayStateListener;

import app.event.EmptyMusicListListener;
import app.event.EmptyKaraokeListener;

import app.adapter2.BaseRecyclerAdapter;

import app.playback3.NoOpPlayerListener;
import app.playback3.MusicListUtils;
import app.playback3.StrongLoginUtils;
import app.playback3.PlayController;
import app.playback3.ToastUtil;

import app.player5.ServiceHub;

import app.skin.SkinManager;

import app.ui.facade.UiBridge;

import app.ui.decoration2.HeaderPaddingDecoration;

import app.log2.LogReporter;
import app.log.LogManager;
import app.log3.SearchLogHelper;
import app.ixravio.KwLog;
import ad.log.AdLogManager;
import adurl.AdUrlManagerUtils;

import model2.AdItem;

import toast.Toaster;

import cn.zenrevik.mod.download.bean.DownloadTask;

import refresh.RefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that is the view side of SearchMusicResultPresenter; it receives search, direct-hit and
 * ad results through MusicSearchCallback and retries through StateView.RetryListener.
 */
public class SearchMusicResultFragment extends BaseOnlineListFragment<MusicSearchCallback, SearchMusicResultPresenter,Music>
        implements MusicSearchCallback, StateView.RetryListener, ViewStateCallback {
    /**
     * Taken from the "key" argument in onCreate and sent with both the direct-hit request and
     * every page request.
     */
    private String searchKeyword;
    private View directContainer;
    private RecyclerView musicRecyclerView;
    private RecyclerView directRecyclerView;
    private MusicListAdapter2 musicAdapter;
    private SearchDirectAdapter directAdapter;
    private StateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private TextView titleView;
    private LinearLayout playAllLayout;
    private BannerRecyclerView bannerView;
    /**
     * Passed to presenter.searchMusic as the list type; loadData also branches on it before
     * searching.
     */
    private int listType = -1;
    /**
     * Both flags come from the fragment arguments in initViews and are used by onPageLoaded:
     * autoPlay decides whether results start playing, and autoPlayInsert chooses between inserting
     * the first song and replacing the queue.
     */
    private boolean autoPlay;
    private boolean autoPlayInsert;

    /**
     * Number of songs requested per page; onPageLoaded compares the running total against the
     * server total to stop paging.
     */
    private int pageSize = 30;
    /**
     * Songs from every page loaded so far, in order; click positions index straight into it, so it
     * must stay in step with what the adapter shows.
     */
    private ArrayList<Music> models = new ArrayList<>();

    /**
     * The group layout is chosen once, when the fragment object is built, from the orientation at
     * that moment.
     */
    public SearchMusicResultFragment() {
        if (ScreenUtils.isPortraitMode()) {
            this.setGroupLayoutRes(2131427511);
        } else {
            this.setGroupLayoutRes(2131427510);
        }

    }

    /**
     * Attaches empty scroll and page listeners to the banner, then asks the presenter for the
     * search ad, which comes back through onSearchItems; it must run after bannerView has been
     * looked up.
     */
    private void setupRecyclerListeners() {
        this.bannerView.setScrollListener(new OnBannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int dx, int dy) {
            }
        });
        this.bannerView.setPageChangeListener(new OnBannerPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
            }
        });
        this.presenter.loadSearchHistoryAd();
    }

    /**
     * Hands the whole accumulated list to the adapter rather than just the new page, then shows
     * the play-all bar only when there is something to play.
     */
    private void refreshEmptyState() {
        if (this.musicAdapter != null) {
            this.musicAdapter.setMusics(this.models);
        }

        boolean isEmpty = this.models == null || this.models.isEmpty();
        if (this.playAllLayout != null) {
            this.playAllLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Marks every song with the same source path, built from this page's source type, as both play
     * and list source so later playback and logging know the song came from search; null lists and
     * null entries are skipped.
     */
    private void assignSourcePath(List<Music> list) {
        if (list == null) {
            return;
        }
        SourceType searchRoot = SourceType.makeSourceTypeWithRoot(this.getSourceType());
        String sourceString = searchRoot.generatePath();
        Iterator<Music> iterator = list.iterator();

        while(iterator.hasNext()) {
            Music music = iterator.next();
            if (music != null) {
                music.playSrc = sourceString;
                music.lsrc = sourceString;
            }
        }

    }

    /**
     * Load-more asks for the next page and keeps existing rows, while pull-to-refresh passes true
     * so loadData drops them first.
     */
    private void setupRefreshLayout() {
        this.refreshLayout.ensureLoadFooter();
        this.refreshLayout.setScrollBar(this.scrollBar);
        this.refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore() {
                SearchMusicResultFragment.this.loadData(false);
            }

            @Override
            public void onRefresh() {
                SearchMusicResultFragment.this.loadData(true);
            }
        });
    }

    private boolean isPlayerActive() {
        // A missing player state counts as inactive, so the item click falls through to the radio
        // check.
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        if (state != null) {
            // status codes 4 and 5 make a tapped song replace the current list
            int playMode = state.getPlayMode();
            return playMode == 4 || playMode == 5;
        }
        return false;
    }

    /**
     * Starts a fresh one-song queue: it stops the two ServiceHub components, resets the pre-play
     * list and then plays the song at index 0. A null song does nothing.
     */
    private void playSingleMusic(Music music) {
        if (music == null) {
            return;
        }
        ServiceHub.getNetworkInfo().stop();
        ServiceHub.getNetworkState().stop();
        MusicListUtils.resetPrePlayList();
        List<Music> list = new ArrayList<>();
        list.add(music);
        PlayController.getInstance().replaceAndPlay(list, 0);
    }

    private void initViews(View view) {
        // A non-null stateView means the views are already built; onDestroyView sets it back to
        // null so a recreated view is set up again.
        if (this.stateView != null) {
            return;
        }

        this.stateView = new StateView(view, this);
        // Loading stays visible until onPageLoaded hides it or onLoadingProgress swaps in an error
        // state.
        this.stateView.showLoading();

        this.titleView = view.findViewById(R.id.title_text_txt);
        AccessibilityUtil.setContentDescription(this.titleView, 2131755365);

        this.bannerView = view.findViewById(R.id.list_content_banner);
        this.playAllLayout = view.findViewById(R.id.ll_bottom);
        // Replaces the play queue with every loaded result, starting from the first; an empty list
        // leaves playback untouched.
        this.playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchMusicResultFragment.this.models.size() > 0) {
                    PlayController.getInstance().replaceAndPlay(SearchMusicResultFragment.this.models, 0);
                }
            }
        });
        // Hidden until refreshEmptyState sees at least one song.
        this.playAllLayout.setVisibility(View.GONE);

        ImageView divider = view.findViewById(R.id.iv_divider);
        divider.setImageDrawable(SkinManager.getInstance().getDrawable(2131165991));

        this.refreshLayout = view.findViewById(R.id.in_list);
        this.scrollBar = view.findViewById(R.id.android_car_common_scroll_bar);
        this.musicRecyclerView = view.findViewById(R.id.rv_list);

        // The layout manager factory may return null, in which case a KwGridLayoutManager is used
        // instead.
        RecyclerView.LayoutManager layoutManager = UiBridge.impl.getLayoutManagerFactory().create(this.getContext(), 0);
        if (layoutManager == null){
            layoutManager = new KwGridLayoutManager(this.getContext(), 1, 1, false);
        }

        // The same decoration instance is also added to the direct-hit list further down.
        HeaderPaddingDecoration itemDecoration = new HeaderPaddingDecoration(1, (int) this.getResources().getDimension(2131100666));
        this.musicRecyclerView.setLayoutManager(layoutManager);
        this.musicRecyclerView.addItemDecoration(itemDecoration);

        this.musicAdapter = new MusicListAdapter2(this);
        this.onRecyclerReady(this.musicRecyclerView);

        AccessibilityUtil.setAccessibilityMode(musicRecyclerView, 2);
        this.musicRecyclerView.setAdapter(this.musicAdapter);
        // The position is checked against models before use. If the player mode is 4 or 5, or the
        // current list is a radio list, only the tapped song plays as a new queue; otherwise it is
        // played and added to the existing queue. For example, tapping the third result while a
        // radio list plays leaves a queue of just that song, while a missing song only shows a
        // toast.
        this.musicAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter parentAdapter, int position) {
                Music music = null;
                if (SearchMusicResultFragment.this.models != null && position < SearchMusicResultFragment.this.models.size()) {
                    music = SearchMusicResultFragment.this.models.get(position);
                }

                if (music != null) {
                    if (SearchMusicResultFragment.this.isPlayerActive()) {
                        SearchMusicResultFragment.this.playSingleMusic(music);
                    } else {
                        MusicList currentList = ServiceHub.getNetworkInfo().getCurPlayList();
                        if (currentList != null && currentList.getListType() == ListType.LIST_RADIO) {
                            SearchMusicResultFragment.this.playSingleMusic(music);
                        } else {
                            PlayController.getInstance().playAndAddToPlayList(music);
                        }
                    }
                } else {
                    Toaster.show("歌曲信息错误，请稍后再试");
                }

            }
        });
        this.setupRefreshLayout();
        // Applies the current skin to the root, title, state view and music adapter now that they
        // exist.
        this.updateLoginState(SkinManager.getInstance().isDeepMode());
        Bundle args = this.getArguments();

        // The flags are only read here; the first loaded page acts on them.
        if (args != null) {
            this.autoPlay = args.getBoolean("key_autoS_play");
            this.autoPlayInsert = args.getBoolean("key_autoS_play_insert");
        }

        this.directContainer = view.findViewById(R.id.ll_car_direct_container);
        this.directRecyclerView = view.findViewById(R.id.rl_car_direct);
        KwLinearLayoutManager linearLayoutManager = new KwLinearLayoutManager(this.getContext(), 0, false);
        this.directRecyclerView.setLayoutManager(linearLayoutManager);
        this.directRecyclerView.addItemDecoration(itemDecoration);
        this.directAdapter = new SearchDirectAdapter(this);
        this.directRecyclerView.setAdapter(this.directAdapter);
        // A tap looks up the direct hit in its own adapter rather than in models and hands it to
        // openDirectInfo.
        this.directAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter parentAdapter, int position) {
                SearchDirectInfo info = SearchMusicResultFragment.this.directAdapter.getItem(position);
                SearchMusicResultFragment.this.openDirectInfo(info);
            }
        });
        this.setupRecyclerListeners();
    }

    /**
     * Chooses the target page from the hit's keyword string. Artist, album and playlist each build
     * an info bean from the hit's id, name and cover, open their detail page and report OPEN_PAGE
     * under this page's source path plus the item name. A keyword matching no case does nothing.
     */
    private void openDirectInfo(SearchDirectInfo info) {
        SourceType root;
        switch (info.getKeyword()) {
            case "artist":
                ArtistInfo artistInfo = new ArtistInfo();
                artistInfo.setItemId(String.valueOf(info.getId()));
                artistInfo.setName(String.valueOf(info.getName()));
                artistInfo.setCover(info.getCover());
                // The artist name is made non-empty before it serves as both the page title and
                // the path child.
                String name = SourceType.makeNoEmptyStr(artistInfo.getName());
                root = SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(name);
                Bundle args = BaseKuwoFragment.createArguments(name, root);
                args.putSerializable("artistInfo", artistInfo);
                NavControllerProxy.navigateTo(ArtistMusicFragment.class, args);
                LogReporter.reportCustomEvent(root.generatePath(), "OPEN_PAGE");
                break;
            case "album":
                AlbumInfo album = new AlbumInfo();
                album.setName(info.getName());
                album.setItemId(String.valueOf(info.getId()));
                album.setCover(info.getCover());
                root = SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(album.getName());
                NavControllerProxy.navigateTo(AlbumMusicFragment.class, PageBundles.newBuilder().put("album", album).getBundle());
                LogReporter.reportCustomEvent(root.generatePath(), "OPEN_PAGE");
                break;
            case "playlist":
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setName(info.getName());
                songListInfo.setItemId(String.valueOf(info.getId()));
                songListInfo.setCover(info.getCover());
                // The playlist title goes into the bundle as page name, and the extended source
                // type goes in as page path.
                String title = SourceType.makeNoEmptyStr(songListInfo.getName());
                root = SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(title);
                NavControllerProxy.navigateTo(SongListDetailFragment.class, PageBundles.newBuilder().put("songlist", songListInfo).setPageName(title).setPagePath(root).getBundle());
                LogReporter.reportCustomEvent(root.generatePath(), "OPEN_PAGE");
                break;
            case "mv":
                // The MV page opens only through UiBridge.impl.runWithCheck, which decides whether
                // openMvFragment runs.
                UiBridge.impl.runWithCheck(this, () -> SearchMusicResultFragment.this.openMvFragment(info));
                break;
        }

    }

    /**
     * Stops if StrongLoginUtils shows a login prompt. Otherwise it wraps the hit as a one-video
     * KwMusic of type 3 starting at index 0, opens MvFragment and reports OPEN_PAGE under the
     * video title.
     */
    private void openMvFragment(SearchDirectInfo info){
        if (StrongLoginUtils.showLoginIfRequired()) {
            return;
        }
        KwMusic kwMusic = new KwMusic();
        Video video = new Video();
        video.setId(info.getId());
        video.setCover(info.getCover());
        video.setTitle(info.getName());
        video.setUrl(info.getName());
        video.setSource("8");
        SourceType type = SourceType.makeSourceTypeWithRoot(this.getSourceType()).appendChild(video.getTitle());
        List<Video> videos = new ArrayList<>();
        videos.add(video);
        kwMusic.setType(3);
        kwMusic.setVideos(videos);
        kwMusic.setIndex(0);
        NavControllerProxy.navigateTo(MvFragment.class, PageBundles.newBuilder().put("kwmusic", kwMusic).getBundle());
        LogReporter.reportCustomEvent(type.generatePath(), "OPEN_PAGE");

    }

    /**
     * bannerView is null until initViews has run, so page in/out reports that arrive earlier are
     * ignored.
     */
    private void setBannerScrolling(boolean shouldScroll) {
        if (this.bannerView != null) {
            this.bannerView.setAutoScrollEnabled(shouldScroll);
        }
    }

    /**
     * Banner auto-scroll runs only while the page is reported as shown; reportPageOut turns it off
     * again.
     */
    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        this.setBannerScrolling(true);
    }

    /**
     * Failure handler. On page 0 it ends the refresh and shows a full-screen state: code 2 means
     * network error, 3 means empty, and anything else means server error. On later pages it only
     * ends the load footer and toasts for code 2. For example, code 3 while loading page 2 just
     * stops the footer and keeps the existing rows.
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        LogManager.info("SearchMusicResultFragment", "[fail] resultCode: " + errorCode);
        if (this.getPage() == 0) {
            this.refreshLayout.finishRefreshing(false);
            if (errorCode == 2) {
                this.stateView.showNetworkErrorWithIcon();
            } else if (errorCode == 3) {
                this.stateView.showEmptyWithIcon();
            } else {
                this.stateView.showServerErrorWithIcon();
            }
        } else {
            this.refreshLayout.finishLoading(false);
            if (2 == errorCode) {
                ToastUtil.postDefaultShow("网络异常");
            }
        }
    }

    /**
     * Redraws the list when a download task leaves the download list in the Finished state, so a
     * row's downloaded mark can change.
     */
    private final MusicListener downloadObserver = new NoOpPlayerListener() {
        @Override
        public void onRemovedFromList(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);

            if (task.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Redraws all rows on prepare, buffering, next, removal and play errors so the row marking the
     * current song stays current; the null checks cover events that arrive before the adapter
     * exists.
     */
    private PlayStateListener playerObserver = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBuffering() {
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNext() {
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicRemoved(Music music) {
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Picks the background and title colours for deep or normal mode, then forwards the mode to
     * the state view, both adapters and the shared theme applier. Each target is null-checked
     * because this can run before or after the views exist.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034219),
                    this.getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229),
                    this.titleView);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(2131034398),
                    this.getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580),
                    this.titleView);
        }

        if (this.stateView != null) {
            this.stateView.applyTheme();
        }
        if (this.musicAdapter != null) {
            this.musicAdapter.setDarkTheme(isDeepMode);
        }
        if(this.directAdapter != null) {
            this.directAdapter.setNightMode(isDeepMode);
        }
        UiBridge.impl.getThemeApplier().apply(this, isDeepMode);
    }

    /**
     * Shows the direct-hit container only when hits arrived; a null or empty result leaves its
     * visibility as it was.
     */
    @Override
    public void onSearchDirectLoaded(List<SearchDirectInfo> songs) {
        if (songs != null && !songs.isEmpty()) {
            ViewBatchUtils.setVisibility(0, this.directRecyclerView, this.directContainer);
            this.directAdapter.setItems(songs);
        }
    }

    /**
     * Hides the banner when there are no ads, or when the banner view is missing. Otherwise it
     * fills the banner, and a tap on an AdItem with a non-empty skipUrl opens AdOpenActivity from
     * the main activity in a new task and sends an ad log with argument 1. The first item is
     * logged once with argument 0 right after the banner is filled.
     */
    @Override
    public void onSearchItems(List<AdItem> items) {
        LogManager.info("SearchMusicResultFragment", " fetchSearchAdInfo success");
        if (bannerView == null || items == null || items.size() == 0) {
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        final AdBannerCreator creator =
                new AdBannerCreator(getContext(), items, AdType.SEARCH_MUSIC_AD);
        bannerView.setData(creator, items);
        bannerView.setItemClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int realPosition) {
                Object item = bannerView.getBannerAdapter().getItems().get(realPosition);
                if (item instanceof AdItem) {
                    AdItem adItem = (AdItem) item;
                    Activity mainActivity = MainActivity.getMainActivity();
                    if (StringUtils.isNotEmpty(adItem.skipUrl) && mainActivity != null) {
                        Intent jumpIntent = new Intent(mainActivity, AdOpenActivity.class).addFlags(Intent
                                .FLAG_ACTIVITY_NEW_TASK);
                        jumpIntent.putExtra("url", adItem.skipUrl);
                        mainActivity.startActivity(jumpIntent);
                        AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adItem, 1), "");
                    } else {
                        LogManager.info("SearchMusicResultFragment", " AdInfo skipUrl is null");
                    }
                } else {
                    LogManager.info("SearchMusicResultFragment", " unknown ad type ");
                }
            }
        });
        AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(items.get(0), 0), "");
    }

    /**
     * The three observers are registered only on first visibility and stay registered until
     * onDestroyView removes them.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playerObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, favoriteObserver);

    }

    /**
     * Redraws rows only when a merge touches the list named "我喜欢听", the same list name that
     * loadData requests.
     */
    private final EmptyMusicListListener favoriteObserver = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String listName, List<Music> musics, List<Music> allMusics) {
            if(listName.equals("我喜欢听")){
                musicAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Success handler. It hides the state view, ends both refresh and load-more, tags and appends
     * the page, and turns paging off once the accumulated count equals the server total (total 45
     * with pageSize 30 stops after the second page). The page-1 check lets auto-play act once per
     * search. The adapter and play-all bar are updated last.
     */
    @Override
    public void onPageLoaded(KwList<Music> result) {
        super.onPageLoaded(result);
        LogManager.info("SearchMusicResultFragment", "[onSuccess]");
        this.stateView.hideContent();
        this.refreshLayout.finishRefreshing(true);
        this.refreshLayout.finishLoading(true);

        List<Music> tmpModels = result.getItems();
        this.assignSourcePath(tmpModels);
        models.addAll(tmpModels);

        if (result.getTotal() == models.size()) {
            refreshLayout.setLoadEnabled(false);
        }

        if (this.getPage() == 1 && this.autoPlay) {
            if (this.autoPlayInsert) {
                if (!this.models.isEmpty()) {
                    PlayController.getInstance().playAndAddToPlayList(this.models.get(0));
                }
            } else {
                PlayController.getInstance().replaceAndPlay(this.models, 0);
            }
        }
        refreshEmptyState();
    }

    @Override
    protected void loadData(boolean refresh) {
        super.loadData(refresh);
        // The page is read after super.loadData so it holds the value the base class prepared for
        // this request.
        int page = this.getPage();
        // A refresh drops the old results first; otherwise onPageLoaded would append page 0 onto
        // them.
        if (refresh) {
            this.models.clear();
        }

        // list type 16 opens the favourites list instead of searching
        if (this.listType == 16) {
            ServiceHub.getSeldaTia().getList("我喜欢听");
        } else {

            KwLog.logError(getPageType());
            SearchLogHelper.handleSearchFrom(getArguments());

            Log.e("kuwolog","测试弱网："+"mPresenter.load");

            // Keyword, type, page and size go to the presenter, whose results return through this
            // class's callback methods above.
            presenter.searchMusic(this.listType, this.searchKeyword, page, this.pageSize);

        }

    }

    /**
     * Retry returns to the loading view and reloads from scratch, so the old results are cleared.
     */
    @Override
    public void onRetry() {
        this.stateView.showLoading();
        this.loadData(true);
    }

    /**
     * Plays the loaded results from playIndex as a new queue; an index outside models, such as 10
     * with 10 songs loaded, is ignored.
     */
    @Override
    public void onPlayProgress(int playIndex) {
        if (this.models != null && playIndex >= 0 && playIndex < this.models.size()) {
            PlayController.getInstance().replaceAndPlay(this.models, playIndex);
        }
    }

    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        this.setBannerScrolling(false);
    }

    /**
     * The keyword is read here, before any view exists, so it is ready for the direct search in
     * onViewCreated and for every loadData call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.searchKeyword = args.getString("key");
        }

    }
    /**
     * Observers are removed before super.onDestroyView so later events do not redraw a torn-down
     * list. The refresh layout is released and the adapter's fragment link cleared, and stateView
     * is nulled so initViews rebuilds everything for the next view.
     */
    @Override
    public void onDestroyView() {
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playerObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, favoriteObserver);
        if (this.refreshLayout != null) {
            this.refreshLayout.release();
        }
        if (this.musicAdapter != null) {
            this.musicAdapter.clearFragment();
        }
        this.stateView = null;
        super.onDestroyView();
    }

    /**
     * initViews must run before the presenter is attached and the direct search is started,
     * because the callbacks write straight into these views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        this.presenter.attachView(this);
        this.presenter.loadDirectSearch(this.searchKeyword);
    }

    /**
     * Takes the song list from the "music_list" entry if a saved state exists, and falls back to
     * an empty list so later size and addAll calls never see null.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            models = savedInstanceState.getParcelableArrayList("music_list");
        }
        if (models == null){
            models = new ArrayList<>();
        }
    }

    /**
     * Preparation is handed to CallbackHelper.dispatch with this fragment.
     */
    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * This page type is also what loadData logs through KwLog before each search.
     */
    @Override
    public String getPageType() {
        return "SearchResultMusic";
    }

    @Override
    protected SearchMusicResultPresenter createPresenter() {
        return new SearchMusicResultPresenter();
    }
}
