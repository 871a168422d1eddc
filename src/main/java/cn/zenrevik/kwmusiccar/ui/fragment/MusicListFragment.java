/*
 * Shows one song list, chosen by the key_musiclist_type argument, with play-all, per-song actions
 * and a link to batch management. reloadMusicList maps the type to a named list from
 * ServiceHub.getSeldaTia(), tags it with this page's source type and calls updateListView.
 * updateListView fills LocalMusicAdapter2, switches play-all, multi-select and the empty state,
 * and the first such call can also start auto-play. Four bus listeners, added on first visibility
 * and removed in onDestroy, either reload the list when the changed list is the one on screen or
 * just redraw rows after playback and download events. listType is read in onCreate and must be
 * set before initView, which decides the row actions from it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LocalMusicAdapter2;
import app.adapter2.BaseRecyclerAdapter;
import app.base.task.LyricListener;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import app.playback3.LocalMusicScanner;
import app.playback3.MusicListUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.CloudDriverUtil;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import app.skin.SkinManager;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import xpm2.XpmManager;

import java.util.List;

/**
 * 最近播放、下载、本地、收藏等歌曲列表页
 */
public class MusicListFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback {

    /**
     * The list currently shown. It is replaced on every reload and is null when getList returns
     * null. Row clicks, play-all, deletion and onPlayProgress all read it.
     */
    private MusicList musicList;
    /**
     * -1 until onCreate reads the arguments. A value with no case in reloadMusicList leaves
     * musicList null and never reaches updateListView.
     */
    private int listType = -1;
    private RecyclerView recyclerView;
    private LocalMusicAdapter2 adapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    protected StateView stateView = null;
    private TextView titleView;
    private TextView infoView;
    private TextView countView;

    /**
     * autoPlay comes from the auto_play argument. autoPlayPending is cleared on first use, so
     * auto-play fires at most once per fragment instance.
     */
    private boolean autoPlay = false;
    private boolean autoPlayPending = true;
    /**
     * Read only in initView and only in landscape, so setWideLayout must be called before the view
     * is created.
     */
    private boolean wideLayout = false;
    private LyricListener lyricListener = new LyricListener() {
        @Override
        public void onLyricUpdate() {

        }

        // Showing lyrics reloads the list; hiding them does nothing.
        @Override
        public void onLyricToggled(boolean isShowing) {
            if (isShowing) {
                reloadMusicList(true);
            }
        }
    };
    private View playAllView;
    private View multiSelectView;

    private EmptyMusicListListener musicListListener = new EmptyMusicListListener() {

        // Each list type reloads only when the merged list is its own, and types 1, 12 and 15
        // redraw rows without refetching when "我喜欢听" changes. For example, on a type 12 page
        // "download.finish" triggers a reload while "local.all" is ignored; on a type 16 page
        // "我喜欢听" is its own list and triggers a full reload.
        @Override
        public void onPlaylistMerge(String listName, List<Music> originList, List<Music> resultList) {
            LogManager.error("updateMusic", "listName:" + listName);
            switch (listType) {
                case 1:
                    if (listName.equals("最近播放")) {
                        reloadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 12:
                    if (listName.equals("download.finish")) {
                        reloadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    // 歌曲刷新了，更新UI
                    if (listName.equals("local.all")) {
                        reloadMusicList(true);
                    } else if (listName.equals("我喜欢听")) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 16:
                    if (listName.equals("我喜欢听")) {
                        reloadMusicList(true);
                    }
                    break;
                case 20:
                    if (listName.equals("黑胶最近播放")) {
                        reloadMusicList(true);
                    }
                    break;
                case 21:
                    if (listName.equals("51最近播放")) {
                        reloadMusicList(true);
                    }
                    break;
            }

        }
    };

    /**
     * Only a task removed in the Finished state redraws the rows; other removals are just logged.
     */
    private MusicListener downloadListener = new NoOpPlayerListener() {
        @Override
        public void onRemovedFromList(DownloadTask downloadTask) {
            String tag = "IDownloadMgrObserver";
            Log.e(tag, downloadTask.music.name + " " + downloadTask.state);
            if (DownloadState.Finished == downloadTask.state && null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every playback event below redraws all rows. The null checks guard against events that
     * arrive while the adapter does not exist.
     */
    private PlayStateListener playStateListener = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBuffering() {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNext() {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicRemoved(Music music) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 播放出错
         *
         * @param error 错误码
         */
        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public MusicListFragment() {
        setGroupLayoutRes(2131427481);
    }

    /**
     * Order matters here. playAllView and multiSelectView are looked up before reloadMusicList
     * because updateListView changes their visibility, and the adapter is attached before the
     * reload fills it.
     */
    private void initView(View view) {
        titleView = view.findViewById(2131231827);
        countView = view.findViewById(2131231823);
        infoView = view.findViewById(2131231234);
        stateView = new StateView(view, this);
        refreshLayout = view.findViewById(2131231566);
        scrollBar = view.findViewById(2131231669);

        recyclerView = view.findViewById(2131231562);
        if (wideLayout && !ScreenUtils.isPortraitMode()) {
            UiBridge.impl.applyListPadding(recyclerView, getResources().getDimensionPixelOffset(2131101499));
        }

        // A one-column grid, so each song takes a full row.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        HeaderPaddingDecoration itemDecoration =
                new HeaderPaddingDecoration(1, (int) getResources().getDimension(2131100666));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != selectListener) {
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "MUSICLIST", newState);
            }
        });

        onRecyclerReady(recyclerView);
        adapter = new LocalMusicAdapter2(this);
        // Only the type 16 list shows durations and favorite marks.
        if (listType == 16) {
            adapter.setShowDuration(true);
            adapter.setShowFavorite(true);
        }
        // The row action goes to handleMusicAction, and a row tap goes to playMusicAt.
        adapter.setListener(this::handleMusicAction);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(this::playMusicAt);

        bindScrollBar();

        playAllView = view.findViewById(2131231380);

        ViewBatchUtils.setClickListener(this::playAll, playAllView);

        multiSelectView = view.findViewById(2131231354);
        multiSelectView.setOnClickListener(this::openBatchOperation);

        // Row action per type: 15 and 12 turn remove on, so handleMusicAction offers deletion; 16
        // and 1 leave it off, so the action downloads; 21 and 20 mark the adapter as not editable;
        // any other type also hides multi-select. updateListView can change multi-select again
        // once the list has loaded.
        if (listType == 15
                || listType == 12) {
            adapter.setShowRemove(true);
            multiSelectView.setVisibility(View.VISIBLE);
        } else if (listType == 16
                || listType == 1) {
            adapter.setShowRemove(false);
            multiSelectView.setVisibility(View.VISIBLE);
        } else if (listType == 21
                || listType == 20) {
            adapter.setEditable(false);
            multiSelectView.setVisibility(View.VISIBLE);
        } else {
            adapter.setShowRemove(false);
            multiSelectView.setVisibility(View.GONE);
        }
        reloadMusicList(true);

        ImageView ibPlay = view.findViewById(2131231117);
        ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(2131165991), ibPlay);

        // Applied here, after the three text views exist, so their colors match the current skin
        // mode.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // Only the type 16 page zeroes the bottom margin of this view, and only when its layout
        // params carry margins.
        if (listType == 16) {
            View viewStateBar = view.findViewById(2131231134);
            if (viewStateBar != null) {
                ViewGroup.LayoutParams params = viewStateBar.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                    LogManager.info("MusicListFragment", "[initView] set state bottomMargin = 0");
                }
            }
        }
    }

    private void handleMusicAction(Music music) {

        if (adapter.isShowRemove()) {
            String message = "是否删除歌曲?";
            DialogUtils.showConfirmDialog(MainActivity.getMainActivity(), null, message,
                    "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the positive button deletes; any other button just closes the
                            // dialog.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // A song with rid 0 or below is deleted from list.temporary; any
                                // other song is deleted from the list on screen, and that step is
                                // skipped while musicList is null. For example, rid 0 goes to
                                // list.temporary and rid 123 goes to musicList.getName().
                                if (music.rid <= 0) {
                                    ServiceHub.getSeldaTia().deleteMusic("list.temporary", music);
                                } else {
                                    if (musicList != null) {
                                        ServiceHub.getSeldaTia().deleteMusic(musicList.getName(), music);
                                    }
                                }
                                // After deletion the song is also passed to
                                // LocalMusicScanner.addMusic with LIST_LOCAL_ALL, again only when
                                // musicList is set.
                                if (musicList != null) {
                                    LocalMusicScanner.getInstance().addMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                                }
                            }
                        }
                    });
        } else if (listType == 16 && music.isCopyrightLimited()) {
            ToastUtil.postDefaultShow("没有这首歌的版权，暂时无法下载");
        } else {
            MusicListUtils.downloadMusic(MainActivity.getMainActivity(), music);
        }
    }

    /**
     * Out-of-range positions are ignored: with 5 songs, pos 5 does nothing. Otherwise the whole
     * list is handed to the player with pos as the starting song.
     */
    private void playMusicAt(BaseRecyclerAdapter adapter, int pos) {
        if (musicList != null) {
            List<Music> list = musicList.getMusics();
            if (list != null && list.size() > pos) {
                Music music = list.get(pos);

                if (music != null && music.isCopyrightLimited()) {
                    if (!CloudDriverUtil.INSTANCE.playCloudIfAvailable(list, pos)) {
                        ToastUtil.postDefaultShow(KwApp.getInstance().getString(2131755338));
                    }
                    return;
                }

                PlayController.getInstance().replaceAndPlay(list, pos);
            }
        }
    }

    /**
     * Starts at index 0; a null or empty list does nothing.
     */
    private void playAll(View view) {
        if (musicList != null && !musicList.isEmpty()) {
            PlayController.getInstance().replaceAndPlay(musicList.getMusics(), 0);
        }
    }

    /**
     * The batch page receives the current list type and pos -1.
     */
    private void openBatchOperation(View view) {
        // 进入管理
        NavControllerProxy.navigateTo(BatchOperationFragment.class, PageBundles.newBuilder()
                .put("type", listType)
                .put("pos", -1)
                .getBundle());
    }

    /**
     * Each case fetches one named list, tags its songs with this page's source type when the list
     * is not empty, and refreshes the view. Types 12 and 15 use setListSourceAndCache with true;
     * the others use setListSourceFromType. Only 1, 12, 15 and 16 mark a page-load stage, which
     * are the same types for which onCreate sets up the page-load reporter.
     */
    private void reloadMusicList(boolean z) {
        switch (listType) {
            case 1:
                musicList = ServiceHub.getSeldaTia().getList("最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.setListSourceFromType(musicList, getSourceType());
                }
                refreshView();
                markPageLoadStageDefault("MINE_RECENT");
                break;
            case 12:
                musicList = ServiceHub.getSeldaTia().getList("download.finish");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.setListSourceAndCache(musicList, getSourceType(), true);
                }
                refreshView();
                markPageLoadStageDefault("MINE_DOWNLOAD");
                break;
            case 15:
                musicList = ServiceHub.getSeldaTia().getList("local.all");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.setListSourceAndCache(musicList, getSourceType(), true);
                }
                // For type 15, the refresh and the stage mark run inside a Subscriber handed to
                // MessageManager.removeSubscriber instead of being called directly, so when they
                // run depends on MessageManager.
                MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
                    @Override
                    public void call() {
                        refreshView();
                        markPageLoadStageDefault("MINE_LOCAL");
                    }
                });
                break;
            case 16:
                musicList = ServiceHub.getSeldaTia().getList("我喜欢听");
                if (musicList != null && !musicList.isEmpty()) {
                    MusicListUtils.setListSourceFromType(musicList, getSourceType());
                }
                // Type 16 refreshes with adapter mode 1; every other case uses refreshView, which
                // passes -1.
                updateListView(1);
                markPageLoadStageDefault("MINE_FAVORITY");
                break;
            case 20:
                musicList = ServiceHub.getSeldaTia().getList("黑胶最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.setListSourceFromType(musicList, getSourceType());
                }
                refreshView();
                break;
            case 21:
                musicList = ServiceHub.getSeldaTia().getList("51最近播放");
                if (musicList != null && musicList.size() > 0) {
                    MusicListUtils.setListSourceFromType(musicList, getSourceType());
                }
                refreshView();
                break;
        }
    }

    /**
     * type becomes the adapter mode. A null adapter means the view is not built yet, and nothing
     * changes. A null or empty list hides play-all and multi-select and shows the empty state.
     */
    private void updateListView(int type) {
        String tag = "TAG";
        Log.e(tag, "upDateView");
        if (null == adapter) {
            Log.e(tag, "upDateView return null");
            return;
        }
        if (null != musicList) {
            adapter.setMode(type);
            adapter.setMusicList(musicList.getMusics());
            if (musicList.size() > 0) {
                stateView.hideContent();
                ViewBatchUtils.setVisibility(View.VISIBLE, playAllView);
                Log.e(tag, "upDateView return type:" + listType);
                // With songs present, multi-select is shown again for 15, 12, 1, 16 and 21; type
                // 20 keeps whatever visibility it already had.
                if (15 == listType
                        || 12 == listType
                        || 1 == listType
                        || 16 == listType
                        || 21 == listType) {
                    multiSelectView.setVisibility(View.VISIBLE);
                }
            } else {
                ViewBatchUtils.setVisibility(View.GONE, playAllView);
                multiSelectView.setVisibility(View.GONE);
                stateView.showEmptyWithIcon();
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, playAllView);
            multiSelectView.setVisibility(View.GONE);
            stateView.showEmptyWithIcon();
        }

        // Auto-play is used up on the first load even if the list is empty. The flag is cleared
        // before onPlayProgress(0), which plays only when index 0 exists.
        if (autoPlay && autoPlayPending) {
            LogManager.warn("MusicListFragment", "auto_play");
            autoPlayPending = false;
            onPlayProgress(0);
        }
    }

    /**
     * Chooses one of two skin colors for the title, count and info texts. It then re-themes the
     * state view and redraws the rows so they pick up the mode; the null checks cover calls made
     * before initView.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        if (isDeepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034229), titleView, countView, infoView);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034580), titleView, countView, infoView);
        }
        if (stateView != null) {
            stateView.applyTheme();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Each listener goes to its own message slot, and onDestroy removes the same four
        // listeners from the same slots.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playStateListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, musicListListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot10, lyricListener);
    }

    /**
     * progress is used as a list index. The list plays from that song only when 0 <= progress <
     * size; for example, 0 on a 3-song list plays the first song.
     */
    @Override
    public void onPlayProgress(int progress) {
        if (null != musicList) {
            if (progress >= 0 && progress < musicList.size()) {
                PlayController.getInstance().replaceAndPlay(musicList.getMusics(), progress);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // listType and autoPlay are read only when the type key is present, so auto_play on
            // its own is ignored.
            if (bundle.containsKey("key_musiclist_type")) {
                listType = bundle.getInt("key_musiclist_type");
                autoPlay = bundle.getBoolean("auto_play", false);
            }
        }
        // The page-load reporter is set up only for types 16, 1, 15 and 12, which are the types
        // whose reload calls markPageLoadStageDefault.
        if (listType == 16
                || listType == 1
                || listType == 15
                || listType == 12) {
            getPageLoadReporter(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playStateListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, musicListListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot10, lyricListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on resume unless the player is playing.
        if (PlayerStateManager.getInstance().getPlayerState().getStatus() != PlayerState.Status.PLAYING) {
            reloadMusicList(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Type 16 starts a throttled cloud sync before initView loads the list. getInt gives 0
            // when the key is missing.
            if (getArguments().getInt("key_musiclist_type") == 16) {
                MusicListUtils.syncCloudThrottled();
            }
        }
        initView(view);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    /**
     * Mode -1 is used by every type except 16.
     */
    private void refreshView() {
        updateListView(-1);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    /**
     * Retry from the state view does nothing on this page.
     */
    @Override
    public void onRetry() {

    }

    /**
     * Read only when initView runs, so changing it later does not affect a view that already
     * exists.
     */
    public void setWideLayout(boolean enabled) {
        wideLayout = enabled;
    }
}
