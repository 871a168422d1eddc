/*
 * Shows a paged song list for one music-library item (artist, album, billboard or song list). From
 * it the user can play one song or the whole list, and each play click is reported with page and
 * list identifiers. onCreate reads the preferences and the item from the arguments and picks a
 * presenter subclass by the item's runtime type. onViewCreated builds the views, then attaches
 * this fragment to the presenter and starts the first load; results come back through
 * onMusicPageLoaded or onLoadingProgress. Play-state, download and playlist bus messages redraw
 * the adapter, and their listeners are removed in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.PayVipBar;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import app.adapter.MusicListAdapter3;

import app.callback2.MusicPageCallback;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;

import app.presenter.MusicListPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.task.PlayStateListener;

import app.event.EmptyMusicListListener;

import app.ui.decoration2.HeaderPaddingDecoration;

import cn.zenrevik.mod.download.bean.DownloadTask;

import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.playback3.ToastUtil;

import app.ui.facade.UiBridge;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.base.task.MusicListener;

import app.event.EmptyKaraokeListener;

import xpm2.XpmManager;

import app.log2.LogReporter;

import app.skin.SkinManager;

import app.navigation.PageBundles;

import app.log.LogManager;

public class BaseMusicListFragment extends BaseKuwoFragment implements StateView.RetryListener, MusicPageCallback, ViewStateCallback {
    /**
     * Set by initTabIndex at the end of onCreate. The three name getters switch on it, so calling
     * them before onCreate would throw a NullPointerException on the null enum.
     */
    public TabIndex tabIndex;
    private MusicListPresenter dataSource;
    private MusicListPreferences preferences;
    private MusicListAdapter3 adapter;
    private StateView stateView;
    private RecyclerView recyclerView;
    private String sourcePath;
    private PayVipBar countBadge;
    /**
     * Consulted only in onPlayProgress, and only when the preferences mark the list as selectable.
     */
    private final PlayPermissionChecker vipChecker = new PlayPermissionChecker();
    private TextView headerText;
    private TextView subtitleText;
    private TextView countText;
    private View playAllView;

    /**
     * Cleared after the first page triggers playback, so automatic playback fires at most once per
     * fragment instance.
     */
    private boolean autoPlay;// 自动关联播放

    private LinearLayout playAllLayout;

    /**
     * Start index for automatic playback, taken from the preferences' sort order in initViews.
     */
    private int playIndex;
    /**
     * Stays -1 when no item arrives in the arguments; passed along with the page-load timing
     * stage.
     */
    private long itemId = -1;

    public enum TabIndex {
        VINYL,
        FIVEONE,
        HIRES,
        VIPSONG,
    }

    /**
     * The layout is chosen once, at construction, from the orientation at that moment; a later
     * rotation does not switch it.
     */
    public BaseMusicListFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_music_list_01);
        } else {
            setRootLayoutRes(R.layout.fragment_music_list);
        }
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    protected void reportPageIn() {

    }

    @Override
    protected void reportPageOut() {

    }

    /**
     * attachView runs before checkPayInfo and setLoading(true), so the presenter's callbacks
     * already reach this fragment when the first request completes. The inflate-cost stage is
     * marked just before that request.
     */
    private void registerObservers() {
        MessageManager.getInstance().addMessageListener(MessageId.PLAY_CONTROL, playStateListener);
        MessageManager.getInstance().addMessageListener(MessageId.DOWNLOAD, downloadListener);
        MessageManager.getInstance().addMessageListener(MessageId.MUSIC_LIST, favoriteListener);
        if (this.dataSource != null) {
            this.dataSource.attachView(this);
            // 获取付费歌单信息
            this.dataSource.checkPayInfo(this.sourcePath);
        }
        markPageLoadStage("INFLATE_COST");
        setLoading(true);
    }

    private void initRecyclerView(View view) {
        RecyclerView v = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView = v;
        // A grid with one span, so the list lays out as a single column.
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(
                getContext(), 1, 1, false);
        HeaderPaddingDecoration itemDecoration = new HeaderPaddingDecoration(1,
                (int) getResources().getDimension(R.dimen.dp_46));
        v.setLayoutManager(gridLayoutManager);
        v.addItemDecoration(itemDecoration);

        onRecyclerReady(v);

        AccessibilityUtil.setFocusPriority(v, 2);
        adapter = new MusicListAdapter3(this);
        adapter.setPreferences(preferences);
        v.setAdapter(adapter);
        v.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scroll states are reported only for lists that show an index; without a
                // presenter the report carries an empty tag.
                if (preferences.isShowIndex()) {
                    // 上报xpm滑动事件
                    final String tag = dataSource != null ? dataSource.getListTag() : "";
                    XpmManager.INSTANCE.reportScroll(2, tag, newState);
                }

                // hasMore turns false once the loaded count reaches the server total, so no
                // further pages are requested.
                if (!hasMore) {
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Paging fires only when the very last row is visible, e.g. with 30 rows at index
                // 29. loadingMore blocks repeat requests until a success or failure callback
                // clears it.
                if (lastVisibleItemPosition == itemCount - 1) {
                    if (loadingMore || itemCount <= 0) {
                        return;
                    }
                    loadingMore = true;
                    // The footer insert is posted so the adapter is not changed inside the scroll
                    // callback itself.
                    recyclerView.post(() -> addFooter());
                    // Passes false to the presenter's refresh, where the initial load in
                    // registerObservers passes true.
                    setLoading(false);
                }
            }

            private void addFooter() {
                adapter.addLoadingFooter();
            }
        });

        adapter.setItemClickListener((adapter, position) -> {
            // Each guard returns silently: no presenter, no list, a position outside the list, or
            // a null or unreadable entry.
            if (dataSource == null) {
                return;
            }
            List<Music> list = dataSource.getMusicList();
            if (list == null) {
                return;
            } else if (position < 0 || position >= list.size()) {
                return;
            }
            Music music;
            try {
                music = list.get(position);
                if (music == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // 上报播放事件点击
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
            String pageType = getPageType();
            String elemName = music.name;
            String eventName = getPlayEventName();
            String elemId = String.valueOf(music.rid);
            Map<String, String> params = new HashMap<>();
            // 获得page_name
            String pageName = sourceType.generatePath(true);
            // The page name extends the source path with a detail-page label and the song name. A
            // path containing "VIP歌单" and a song "X" yields "<path>->歌单详情页->X"; any other path
            // gets 专辑详情页 instead.
            if (pageName.contains("VIP歌单")) {
                pageName += "->歌单详情页";
            } else {
                pageName += "->专辑详情页";
            }
            pageName += "->" + elemName;
            params.put("EVENT_NAME", eventName);
            params.put("page_id", pageType);
            params.put("elem_id", elemId);
            params.put("elem_name", SourceType.makeNoEmptyStr(elemName));
            params.put("list_id", listId);
            params.put("list_class", listClass);

            LogReporter.reportCustomEventWithParams(pageName, "PLAY", params);

            // Playback goes through onPlayProgress with the same position, so the VIP check and
            // queue replacement apply to single clicks too.
            BaseMusicListFragment.this.onPlayProgress(position);
        });
    }

    /**
     * The state view starts in loading. The pay badge exists only if setSourcePath ran before the
     * view was created; otherwise updateSongCount and the theme code skip it.
     */
    private void initViews(View v) {
        stateView = new StateView(v, this);
        stateView.showLoading();
        if (StringUtils.isNotEmpty(sourcePath)) {
            countBadge = new PayVipBar(v, sourcePath);
        }
        RelativeLayout main_frame = (RelativeLayout) v.findViewById(R.id.main_frame);
        // A non-zero item padding becomes the frame's left margin; the cast assumes the frame's
        // parent lays out with FrameLayout parameters.
        if (preferences.getItemPadding() != 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main_frame.getLayoutParams();
            layoutParams.leftMargin = preferences.getItemPadding();
        }
        main_frame.setFitsSystemWindows(UiBridge.INSTANCE.isFitsSystemWindows(this, R.id.main_frame));

        headerText = (TextView) v.findViewById(R.id.tv_play_title);

        View lrPlayAllLayout = v.findViewById(R.id.lr_play_all);
        playAllLayout = (LinearLayout) v.findViewById(R.id.ll_play_all);
        playAllLayout.setOnClickListener(this::onPlayAllClick);
        ImageView playAllIcon = (ImageView) v.findViewById(R.id.iv_play_all_icon);
        playAllIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_playing1));
        subtitleText = (TextView) v.findViewById(R.id.tv_play_type);
        countText = (TextView) v.findViewById(R.id.tv_count);
        playAllView = v.findViewById(R.id.iv_more);
        // The more icon gets a no-op listener, so taps on it do nothing even when it is shown.
        playAllView.setOnClickListener(BaseMusicListFragment::onNoopClick);
        // 显示播放全部界面
        lrPlayAllLayout.setVisibility(preferences.isShowPlayAll() ? View.VISIBLE : View.GONE);
        playAllView.setVisibility(preferences.isShowMore() ? View.VISIBLE : View.GONE);
        // The recycler is built before updateLoginState so the adapter already exists to receive
        // the deep-mode compact flag.
        initRecyclerView(v);
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // 获取参数
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_autoS_play");
        }
        // 设置自动播放
        autoPlay = autoPlay || preferences.isShowCount();
        // 获取播放index
        playIndex = preferences.getSortOrder();
    }

    private static void onNoopClick(View view) {
    }

    /**
     * Matches the source path against the localized tab names in a fixed order, and the first
     * match wins. A path containing both the vinyl and hi-res names therefore becomes VINYL, and a
     * path with none also falls back to VINYL.
     */
    public void initTabIndex() {
        String sourcePath = getSourceType().generatePath(true);
        if (sourcePath.contains(KwApp.getInstance().getString(R.string.vip_vinyl))) {
            tabIndex = TabIndex.VINYL;
        } else if (sourcePath.contains(KwApp.getInstance().getString(R.string.vip_fiveOne))) {
            tabIndex = TabIndex.FIVEONE;
        } else if (sourcePath.contains(KwApp.getInstance().getString(R.string.vip_hires))) {
            tabIndex = TabIndex.HIRES;
        } else if (sourcePath.contains(KwApp.getInstance().getString(R.string.vip_music_list))) {
            tabIndex = TabIndex.VIPSONG;
        } else {
            tabIndex = TabIndex.VINYL;
        }

    }

    public String getPlayEventName() {
        String eventName = "click_MusicListDetail_Music";
        // Only FIVEONE and HIRES change the name; VINYL and VIPSONG keep the music-list default.
        switch (tabIndex) {
            case VINYL: {
                eventName = "click_MusicListDetail_Music";
                break;
            }
            case FIVEONE:
            case HIRES: {
                eventName = "click_AlbumDetail_Music";
                break;
            }
        }
        return eventName;
    }

    public String getPlayAllEventName() {
        String eventName = "click_MusicListDetail_PlayAll";
        // Same mapping as getPlayEventName: the album name for FIVEONE and HIRES, the music-list
        // name otherwise.
        switch (tabIndex) {
            case VINYL: {
                eventName = "click_MusicListDetail_PlayAll";
                break;
            }
            case FIVEONE:
            case HIRES: {
                eventName = "click_AlbumDetail_PlayAll";
                break;
            }
        }
        return eventName;
    }

    @Override
    public String getPageType() {
        String pageType = "MusicListDetail";
        // VIPSONG, like VINYL, reports as MusicListDetail.
        switch (tabIndex) {
            case VINYL: {
                pageType = "MusicListDetail";
                break;
            }
            case FIVEONE:
            case HIRES: {
                pageType = "AlbumDetail";
                break;
            }
        }
        return pageType;
    }

    /**
     * Filled in onCreate from the item's id, name and author. They default to empty strings, so
     * the report parameters get an empty value rather than null when no item arrived.
     */
    private String listId = "";
    private String listName = "";
    private String listClass = "";
    /**
     * Reports a play-all click with the same page-name rule as single clicks, then starts playback
     * from the first song.
     */
    private void onPlayAllClick(View view) {
        // 上报播放事件点击
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());
        String pageType = getPageType();
        String eventName = getPlayAllEventName();
        String elemName = "全部播放";
        Map<String, String> params = new HashMap<>();
        // 获得page_name
        String pageName = sourceType.generatePath(true);
        if (pageName.contains("VIP歌单")) {
            pageName += "->歌单详情页->全部播放按钮";
        } else {
            pageName += "->专辑详情页->全部播放按钮";
        }

        params.put("EVENT_NAME", eventName);
        params.put("page_id", pageType);
        params.put("elem_name", elemName);
        params.put("list_id", listId);
        params.put("list_class", listClass);

        LogReporter.reportCustomEventWithParams(pageName, "PLAY", params);

        BaseMusicListFragment.this.onPlayProgress(0);
    }

    /**
     * The flag is forwarded unchanged to the presenter's refresh; nothing happens without a
     * presenter.
     */
    private void setLoading(boolean enable) {
        if (this.dataSource != null) {
            this.dataSource.refresh(enable);
        }
    }

    private void refreshAdapterData() {
        if (adapter != null && dataSource != null) {
            // Hands the adapter the presenter's accumulated list, not just the page just received.
            adapter.setItems(dataSource.getMusicList());
        }
    }

    /**
     * A positive count shows the badge with that number; zero or less hides it.
     */
    private void updateSongCount(int count) {
        if (countBadge != null && count > 0) {
            countBadge.refreshBar(count);
        } else if (countBadge != null) {
            countBadge.hide();
        }
    }

    private boolean loadingMore;
    private boolean hasMore = true;
    /**
     * Accumulates across pages and is never reset, so the badge shows the total paid songs loaded
     * so far.
     */
    private int songCount;

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onLoadingProgress(int errCode) {
        String tag = "kuwolog";
        LogManager.error(tag, "测试弱网：fail");
        if (dataSource != null && dataSource.getPage() == 0) {
            // 尝试使用错误代码判定失败原因
            if (errCode == 2) {
                stateView.showNetworkErrorWithIcon();
            } else if (errCode == 3) {
                stateView.showEmptyWithIcon();
            } else {
                stateView.showServerErrorWithIcon();
            }
        } else {
            loadingMore = false;
            if (adapter != null) {
                adapter.removeLoadingFooter();
            }
            if (2 == errCode) {
                ToastUtil.postDefaultShow("网络异常");
            }
        }
    }

    @Override
    protected void updateLoginState(boolean deepMode) {
        super.updateLoginState(deepMode);
        if (deepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), headerText, subtitleText, countText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), headerText, subtitleText, countText);
        }
        if (stateView != null) {
            stateView.refreshSkin();
        }
        if (adapter != null) {
            adapter.setCompact(deepMode);
            adapter.notifyDataSetChanged();
        }
        if (countBadge != null) {
            countBadge.applyTheme(deepMode);
        }
        UiBridge.INSTANCE.getSkinObserver().notifySkinChanged(this, deepMode);
    }

    @Override
    public void onMusicPageLoaded(KwList<Music> list) {
        markPageLoadStage("REQUEST_COST");
        String tag = "kuwolog";
        LogManager.error(tag, "测试弱网：onSuccess");
        stateView.hideContent();
        if (dataSource != null && list.getTotal() == dataSource.getMusicList().size()) {
            hasMore = false;
        }
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingFooter();
        }
        // 如果0页且需要立即播放，则立即播放
        if (dataSource != null && dataSource.getPage() == 0 && autoPlay) {
            autoPlay = false;
            onPlayProgress(playIndex);
        }
        List<Music> musicList = list.getList();
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                Music music = musicList.get(i);
                if (!music.isPlayFree() && !music.isCopyrightLimited() && !music.isLimitedPlay()) {
                    songCount++;
                }
            }
            updateSongCount(songCount);
        }
        markPageLoadStage("DATA_RENDER_COST");
        String pageType = getPageType();
        // The timing key appends the page type, e.g. "SONGLIST_DETAIL_AlbumDetail"; with an empty
        // type it stays "SONGLIST_DETAIL".
        markPageLoadStageTime("SONGLIST_DETAIL" + (!TextUtils.isEmpty(getPageType()) ? "_" + pageType : ""), itemId);
        refreshAdapterData();
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        endPageLoad();
        setLoading(true);
    }

    @Override
    public void onPlayProgress(int index) {
        if (dataSource == null) {
            return;
        }
        List<Music> list = dataSource.getMusicList();
        if (list.size() > index) {

            if (preferences.isSelectable()) {
                if (!vipChecker.canUserPlay(getActivity(), true,
                        R.string.vip_pay_dialog_hotsong, false,
                        "vipcontent_vipsong_play")) {
                    return;
                }
            }
            PlayController.getInstance().replaceAndPlayWithPagination(list, index, dataSource.createPlaylistPage());
            dataSource.savePlayFrom();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageLoadReporter(savedInstanceState);
        if (getArguments() != null) {
            preferences = (MusicListPreferences) PageBundles.getBundleValue(getArguments(), "KEY_ARGS");
            if (savedInstanceState != null && preferences != null) {
                preferences.setShowCount(false);
            }
            BaseQukuItem qukuItem = (BaseQukuItem) PageBundles.getBundleValue(getArguments(), "keyInfo");
            if (qukuItem != null) {
                this.itemId = qukuItem.getItemId();
                if (qukuItem instanceof ArtistInfo) {
                    dataSource = new MusicListPresenter.ArtistMusicPresenter((ArtistInfo) qukuItem);
                } else if (qukuItem instanceof FiveOneAlbumInfo) {
                    dataSource = new MusicListPresenter.AlbumDetailMusicPresenter((AlbumInfo) qukuItem);
                } else if (qukuItem instanceof AlbumInfo) {
                    dataSource = new MusicListPresenter.AlbumMusicPresenter((AlbumInfo) qukuItem);
                } else if (qukuItem instanceof BillboardInfo) {
                    dataSource = new MusicListPresenter.BillboardMusicPresenter((BillboardInfo) qukuItem);
                } else if (qukuItem instanceof SongListInfo) {
                    if (preferences != null && preferences.isMultiSelect()) {
                        dataSource = new MusicListPresenter.SongListMusicPresenter((SongListInfo) qukuItem);
                    } else {
                        dataSource = new MusicListPresenter.SongListDetailPresenter((SongListInfo) qukuItem);
                    }
                }
                listId = String.valueOf(qukuItem.getItemId());
                listName = qukuItem.getName();
                listClass = qukuItem.getAuthor();
            }
        }
        if (preferences == null) {
            preferences = new MusicListPreferences();
        }
        // 修改source
        if (dataSource != null) {
            dataSource.setSourceType(getSourceType());
        }
        initTabIndex();
    }

    /**
     * Must be called before the view is created, because initViews reads it to build the pay badge
     * and registerObservers passes it to checkPayInfo.
     */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance()
                .removeMessageListener(MessageId.PLAY_CONTROL, playStateListener);
        MessageManager.getInstance()
                .removeMessageListener(MessageId.DOWNLOAD, downloadListener);
        MessageManager.getInstance()
                .removeMessageListener(MessageId.MUSIC_LIST, favoriteListener);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        registerObservers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every play-state event below redraws the list the same way, scrolling according to
     * isAutoRefreshEnabled.
     */
    private final PlayStateListener playStateListener = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            if (adapter != null){
                adapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled());
            }
        }

        @Override
        public void onBuffering() {
            if (adapter != null){
                adapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled());
            }
        }

        @Override
        public void onNext() {
            if (adapter != null){
                adapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled());
            }
        }

        @Override
        public void onMusicRemoved(Music music) {
            if (adapter != null){
                adapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled());
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (adapter != null){
                adapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled());
            }
        }
    };

    /**
     * When hints are shown, a playlist change reloads the whole list from the start; otherwise
     * only changes to the "我喜欢听" list redraw the current rows.
     */
    private EmptyMusicListListener favoriteListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String playListId, List<Music> insertPosition, List<Music> deletePosition) {
            // 改变歌单中歌曲的喜欢状态
            if (preferences.isShowHint()) {
                setLoading(true);
            } else {
                if (playListId.equals("我喜欢听")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Only tasks that leave the download list in the Finished state redraw the rows; the log line
     * fires for every removal.
     */
    private MusicListener downloadListener = new NoOpPlayerListener() {
        @Override
        public void onRemovedFromList(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
