/*
 * Shows a song list from one of three sources chosen by type, loading it through
 * DailyRecommendListPresenter the first time the fragment becomes visible. The presenter calls
 * back onDataChanged to show the loading state, onDataLoaded to append songs, onFirstLoad to
 * auto-play the first row when the key_auto_play argument is set, and onLoadingProgress on
 * failure. Tapping a row plays the adapter's list from that position. Message listeners added in
 * onViewCreated and removed in onDestroyView refresh the rows on playback, download and favorite
 * events. pageNum rises on load more and drops back when that load fails.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.config2.PreferenceStore;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.zenratro.LimitLogUtils;
import app.log.LogManager;
import app.music.list.MusicListAdapter;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.base.task.TitleListener;
import app.playback3.MusicListUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.log2.LogReporter;
import app.player5.ServiceLocator;
import app.skin.SkinManager;
import app.ui.decoration2.UniformSpacingDecoration;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfig;
import cn.zenrevik.statistics.SourceType;

import quarania.QuaraNiaInfo;
import freeplay.MusicLimitChecker;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshLayout;
import xpm2.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class DailyRecommendListFragment extends BaseMvpFragment<DailyRecommendListView, DailyRecommendListPresenter> implements DailyRecommendListView, StateView.RetryListener, BaseRecyclerAdapter.OnItemClickListener, RefreshContract.RefreshListener, ViewStateCallback {
    private RelativeLayout playAllLayout;
    private TextView titleView;
    private ImageView iconView;
    private RefreshLayout loadMoreView;
    private RecyclerView recyclerView;
    private static final String TAG4 = DailyRecommendListFragment.class.getSimpleName();
    private CommonScrollBar scrollBar;
    private MusicListAdapter adapter;
    private StateView stateManager;
    private List<Music> musicList;
    /**
     * Starts at 0; onLoadMore increments it, a failed load more decrements it, and onRetry resets
     * it to 0.
     */
    private int pageNum = 0;
    /**
     * The info from the last successful load. While it is null, tapping a row plays through
     * PlayController instead of playQuaraNia.
     */
    private QuaraNiaInfo musicInfo;
    /**
     * Passed to the presenter: 1 loads the recommend list, 2 the recent list, and any other value
     * the discover list.
     */
    private int type;

    //当跳今日推荐时 点击自动播放
    private boolean autoPlay = false;

    public DailyRecommendListFragment(int type) {
        this.type = type;
        setGroupLayoutRes(2131427445);
    }

    /**
     * Leaves type at 0, which the presenter handles with its default branch.
     */
    public DailyRecommendListFragment() {
        setGroupLayoutRes(2131427445);
    }

    @Override
    protected DailyRecommendListPresenter createPresenter() {
        return new DailyRecommendListPresenter();
    }

    /**
     * loadMoreView and scrollBar must already have been found, so onViewCreated calls this only
     * after its findViewById calls.
     */
    private void bindScrollBar() {
        loadMoreView.setScrollBar(scrollBar);
        loadMoreView.setRefreshListener(this);
    }


    private void initAdapter() {
        adapter = new MusicListAdapter();
        adapter.setItemClickListener(this);
    }

    /**
     * Incremented before the request so that onLoadingProgress can undo it on failure; e.g. page 0
     * becomes 1, and a failed load sets it back to 0.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        presenter.loadDailyRecommend(pageNum, type);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemClick(BaseRecyclerAdapter recyclerView, int position) {
        if (recyclerView != null) {
            onPlayProgress(position);
        }
    }

    /**
     * Shows the play-all bar only when the feature is enabled and a config exists for "gxh_mc".
     * Its text is the prompt text or, when that is empty, a fixed string resource. Clicking opens
     * the config's pay URL and logs the shown text. If the feature is on but no config is
     * returned, the bar's visibility is left unchanged.
     */
    private void updateZenraTroPlay() {
        if (MusicLimitChecker.isZenraTroEnabled()) {
            ZenraTroPlayConfig config = MusicLimitChecker.getZenraTroConfig("gxh_mc");
            if (config != null) {
                // Captured as final so the click listener opens the URL from this config even if
                // it is rebuilt later.
                final String url = config.getPayUrl();
                ViewBatchUtils.setVisibility(View.VISIBLE, playAllLayout);
                String text = config.getPromptBar();
                if (TextUtils.isEmpty(text)) {
                    ViewBatchUtils.setTextResource(2131755250, titleView);
                } else {
                    ViewBatchUtils.setTextCharSequence(text, titleView);
                }
                playAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToWebPage(MainActivity.getMainActivity(), url, "xianmian_dailyrecommend", false);

                        if (titleView != null) {
                            LimitLogUtils.INSTANCE.logDailyRecomFreeClick(titleView.getText().toString());
                        }
                    }
                });
            }
        } else {
            ViewBatchUtils.setVisibility(View.GONE, playAllLayout);
        }
    }

    /**
     * The state code only matters when nothing has loaded yet: 3 shows the empty view, 2 the
     * network error and any other value the server error. When rows already exist, the failure is
     * treated as a failed load more and the page number is rolled back.
     */
    @Override
    public void onLoadingProgress(int state) {
        if (stateManager == null) {
            return;
        }
        stateManager.hideContent();
        if (loadMoreView != null) {
            loadMoreView.finishLoading(true);
        }
        if (musicList == null || musicList.size() == 0) {
            //首次加载失败
            if (state == 3) {
                stateManager.showEmptyWithIcon();
            } else if (state == 2) {
                stateManager.showNetworkErrorWithIcon();
            } else {
                stateManager.showServerErrorWithIcon();
            }
        } else {
            //LM加载失败, 重置页码
            pageNum--;
        }
    }

    @Override
    public void onFirstLoad() {
        // Runs at most once, because the presenter calls it only on its first request; it plays
        // row 0 through the same path as a tap.
        if (autoPlay) {
            onItemClick(adapter, 0);
        }
    }

    /**
     * The flag chooses between two sets of text colour, icon and background resources and sets the
     * adapter's dark mode; onViewCreated passes the skin's deep-mode state.
     */
    @Override
    public void updateLoginState(boolean isLogin) {
        if (stateManager != null) {
            stateManager.applyTheme();
        }

        if (adapter != null) {
            adapter.setDarkMode(isLogin);
            adapter.notifyDataSetChanged();
        }

        if (isLogin) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034364), titleView);
            ViewBatchUtils.setImageResource(2131165776, iconView);
            ViewBatchUtils.setBackgroundTheme(2131165768, playAllLayout);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(2131034378), titleView);
            ViewBatchUtils.setImageResource(2131165775, iconView);
            ViewBatchUtils.setBackgroundTheme(2131165767, playAllLayout);

        }
    }

    /**
     * Runs once per creation through LazyLoadFragment. The view is attached before the request so
     * that the presenter's callbacks have somewhere to go.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        presenter.attachView(this);
        presenter.loadDailyRecommend(pageNum, type);

        // Logs an exposure with whatever text the play-all bar currently shows.
        if (titleView != null) {
            LimitLogUtils.INSTANCE.logHomeLikeRecExposure(titleView.getText().toString());
        }
    }


    /**
     * Starts over from page 0; rows that were already added are not cleared here.
     */
    @Override
    public void onRetry() {
        pageNum = 0;
        presenter.loadDailyRecommend(pageNum, type);
    }

    @Override
    public void onDataChanged() {
        if (stateManager != null) {
            stateManager.showLoading();
        }
    }

    @Override
    public void onDataLoaded(QuaraNiaInfo info, List<Music> musics) {
        if (stateManager != null) {
            stateManager.hideContent();
        }
        if (loadMoreView != null) {
            loadMoreView.finishLoading(true);
        }

        if (musicList == null) {
            musicList = new ArrayList<>();
        }

        this.musicInfo = info;
        MusicListUtils.setMusicsSourceFromType(musics, getSourceType(), true);
        musicList.addAll(musics);
        adapter.addItems(musics);


    }


    @Override
    protected RecyclerView findAndSetupRecyclerView(@NonNull final View view, final int id) {
        final RecyclerView recyclerView = view.findViewById(id);
        recyclerView.setLayoutManager(new KwLinearLayoutManager(getContext(), KwLinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(5, 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.INSTANCE.reportScroll(2, "DAILYRECOMMEND", newState);
            }
        });
        onRecyclerReady(recyclerView);
        return recyclerView;
    }


    @Override
    public void onPlayProgress(int position) {
        // Out-of-range positions are ignored, which also covers an empty list when auto-play asks
        // for row 0.
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            if (musicInfo == null) {
                LogManager.error(TAG4, "onMusicListPlay quaraNiaMusicsInfo is null");
                PlayController.getInstance().replaceAndPlay(adapter.getMusicList(), position);
                // Clears the stored "key_pre_play_list_from" value when playing without the loaded
                // info.
                PreferenceStore.putString("appconfig", "key_pre_play_list_from", "", true);
            } else {

                ServiceLocator.getSeldaTia().playQuaraNia(musicInfo, adapter.getMusicList(), position);
            }
            // Redraws every row so the playing state shows at once, then reports a PLAY event
            // under a path built from the source type and the song name.
            adapter.notifyDataSetChanged();
            Music music = adapter.getItem(position);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music.name).generatePath(true), "PLAY");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read after super.onCreate, which resets the lazy-load flags.
        Bundle bundle = getArguments();
        if (bundle != null) {
            autoPlay = bundle.getBoolean("key_auto_play");
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initAdapter();
        recyclerView = findAndSetupRecyclerView(root, R.id.recycler_view);
        playAllLayout = root.findViewById(R.id.play_all_layout);
        iconView = root.findViewById(R.id.play_all_icon);
        titleView = root.findViewById(R.id.play_all_hint);
        recyclerView.setAdapter(adapter);

        loadMoreView = (RefreshLayout) root.findViewById(R.id.loadMoreView);
        scrollBar = root.findViewById(R.id.common_scroll_bar);
        bindScrollBar();

        stateManager = new StateView(root, this);
        stateManager.showLoading();

        updateZenraTroPlay();
        // These four registrations are matched by removals in onDestroyView, so the listeners
        // never outlive the view.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot22, playerListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, downloadListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadStateListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, favoriteListener);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Only a subtitle change has an effect: it re-evaluates the play-all bar.
     */
    private final TitleListener playerListener = new TitleListener() {
        @Override
        public void onTitleChanged(@Nullable String text) {
        }

        @Override
        public void onSubtitleChanged(String text) {
            updateZenraTroPlay();
        }

        @Override
        public void onMusicInfoChanged(Music music) {
        }
    };

    private EmptyMusicListListener favoriteListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String listName, List<Music> firstMusics, List<Music> secondMusics) {
            // Only a merge of the list with this fixed name redraws the rows.
            if (listName.equals("\u6211\u559c\u6b22\u542c")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Redraws all rows when a song is prepared, buffers, skips to the next one or is removed.
     */
    private final PlayStateListener downloadListener = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBuffering() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onNext() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicRemoved(Music music) {
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Logs every callback with empty-string fallbacks for a null task or song, but redraws only
     * when a download has reached Finished.
     */
    private MusicListener downloadStateListener = new NoOpPlayerListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onRemovedFromList(DownloadTask downloadTask) {
            LogManager.info(TAG4, StringUtils.format(" IDownloadObserver_OnStateChanged music:%s downloadState:%s", (downloadTask != null && downloadTask.music != null) ? downloadTask.music.name : "", downloadTask != null ? downloadTask.state : ""));
            if (downloadTask != null && downloadTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Pull-to-refresh has no action here; only load more fetches data.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Releases the load-more view and removes the same four listeners added in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadMoreView != null) {
            loadMoreView.release();
        }
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot22, playerListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, downloadListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadStateListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, favoriteListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }
}
