/*
 * Shows an album's songs in a paged list, with pages loaded through AlbumMusicDetailPresenter.
 * Tapping a row or the play-all row starts playback and passes a pagination config so the player
 * can fetch further pages. onViewCreated reads the album and auto-play arguments, builds the views
 * and registers three message listeners that refresh rows on playback, download and playlist
 * events; onDestroy removes them. onFragmentFirstVisible attaches the presenter and requests the
 * first page. Results arrive in onMusicLoaded, which appends songs, or in onLoadingProgress, which
 * shows error states for the first page and rolls back the page counter for later ones. The page,
 * hasMore and loadingMore fields coordinate the loads triggered by scrolling.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicListAdapter2;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.MusicListCallback;
import app.callback2.ViewStateCallback;
import app.config2.PreferenceStore;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.ui.facade.UiBridge;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.navigation.PageBundles;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.base.task.SoundEffectListener;
import app.playlist.pagination.PlaylistPaginationHelper;
import app.playback3.CollectionUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import app.presenter.AlbumMusicDetailPresenter;
import app.adapter2.BaseRecyclerAdapter;
import app.skin.SkinManager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import cn.zenrevik.mod.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class AlbumMusicDetailFragment extends BaseMvpFragment<MusicListCallback, AlbumMusicDetailPresenter>
        implements MusicListCallback, StateView.RetryListener, ViewStateCallback {

    private TextView titleText;
    private RecyclerView recyclerView;
    private MusicListAdapter2 adapter;
    private LinearLayout playAllLayout;
    private StateView loadingView;
    /**
     * Reacts only to merges into the list named 我喜欢听, so rows redraw when that list changes.
     */
    private EmptyMusicListListener songListener = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String listName, List<Music> addList, List<Music> removeList) {
            // 是否为喜欢的音乐
            if (listName.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Rows are refreshed only when a task leaves the download list in the Finished state.
     */
    private MusicListener downloadObserver = new NoOpPlayerListener() {

        @Override
        public void onRemovedFromList(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Cleared the first time a page comes back without songs; after that, scrolling never requests
     * more.
     */
    private boolean hasMore = true;

    /**
     * Every playback event below triggers a full refresh so row states follow the player.
     */
    private PlayStateListener playStateListener = new EmptyKaraokeListener() {
        @Override
        public void onBuffering() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicPrepared(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onNext() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicRemoved(Music removeMusic) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Stays this empty AlbumInfo unless the arguments supply one.
     */
    private AlbumInfo albumInfo = new AlbumInfo();
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based page of the most recent request that has not failed. buildPlayList passes page + 1, so after page 0
     * it passes 1.
     */
    private int page = 0;
    /**
     * Songs requested per page; the same size goes into the pagination config.
     */
    private int pageSize = 100;
    private int unplayableCount = 0;
    /**
     * True while a next-page request is pending. It blocks further scroll-triggered requests until
     * onMusicLoaded or onLoadingProgress clears it.
     */
    private boolean loadingMore;
    // 是否自动播放
    private boolean autoPlay;
    // 播放的位置
    private int playPos;

    public AlbumMusicDetailFragment() {
        setGroupLayoutRes(2131427433);
    }

    @Nullable
    private PlaylistPaginationConfig buildPlayList() {
        // The source path, rooted at this page's source type, travels with the pagination config.
        String sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
        return PlaylistPaginationHelper.INSTANCE.createAlbumPaginationWithSource(albumInfo,
                page + 1,
                pageSize,
                sourceType);
    }

    private void initViews(View contentView) {

        titleText = contentView.findViewById(R.id.textView_title);
        loadingView = new StateView(contentView, this);
        // The loading state stays until the first page result or error arrives.
        loadingView.showLoading();

        playAllLayout = contentView.findViewById(R.id.album_play_all);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until at least one song is loaded; playback starts from the first song.
                if (musicList.size() > 0) {
                    PlayController.getInstance().replaceAndPlayWithPagination(musicList, 0, buildPlayList());
                }
            }
        });

        recyclerView = contentView.findViewById(R.id.music_recyclerview);

        // A one-column grid, so each row holds one song. The scroll listener below casts the
        // layout manager to GridLayoutManager.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView
                .VERTICAL, false);
        HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.dp12));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(headerPaddingDecoration);
        adapter = new MusicListAdapter2(AlbumMusicDetailFragment.this);

        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling settles into a state that UiBridge judges idle.
                if (!UiBridge.impl.isIdleScrollState(recyclerView, newState)) {
                    return;
                }

                // load more
                if (!hasMore) return;
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // Fires when the very last item is visible. With 100 songs at positions 0-99,
                // seeing position 99 requests the next page. totalCount > 0 stops an empty list
                // from triggering it.
                if (lastVisiblePos == totalCount - 1 && !loadingMore && totalCount > 0) {
                    loadingMore = true;
                    // Posted so the loading row is added after this scroll callback returns rather
                    // than inside it.
                    recyclerView.post(() -> loadMore());
                    // Advances page before calling the presenter.
                    requestData(false);
                }
            }

            private void loadMore() {
                adapter.addLoadingItem();
            }
        });


        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                PlayController.getInstance().replaceAndPlayWithPagination(musicList, position, buildPlayList());
                // Stores the album id in preferences as the source of the last play list.
                PreferenceStore.putString("appconfig", "key_pre_play_list_from", "" + albumInfo.getItemId(), true);
            }
        });

        View rl_top = contentView.findViewById(R.id.rl_top);
        // In portrait, only the left padding of the top bar is widened; the other paddings are
        // kept.
        if (ScreenUtils.isPortraitMode() && rl_top != null) {
            int pad = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp62);
            rl_top.setPadding(pad, rl_top.getPaddingTop(), rl_top.getPaddingRight(), rl_top.getPaddingBottom());
        }

        initExtras();

        ImageView ivBack = contentView.findViewById(R.id.back_button);
        ivBack.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_back));
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void initExtras() {
    }

    /**
     * isInit resets to page 0 and drops loaded songs; otherwise page moves forward by one, and
     * onLoadingProgress undoes that on failure. Example: after pages 0 and 1 load, a failed
     * request moves page from 2 back to 1, so the next scroll asks for page 2 again.
     */
    private void requestData(boolean isInit) {
        if (isInit) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }

        presenter.loadAlbumMusic(albumInfo, page, pageSize);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Pushes the songs from every loaded page to the adapter.
            adapter.setMusics(musicList);
        }
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onLoadingProgress(int errCode) {
        // First-page errors replace the content with a state view: code 2 shows the network error,
        // code 3 the empty view, and any other code the server error.
        if (page == 0) {
            if (errCode == 2) {
                loadingView.showNetworkErrorWithIcon();
            } else if (errCode == 3) {
                loadingView.showEmptyWithIcon();
            } else {
                loadingView.showServerErrorWithIcon();
            }
        } else {
            // Later-page errors keep the loaded list, clear the pending flag and step page back so
            // the same page is requested next time. Only code 2 shows a toast.
            loadingMore = false;
            page--;
            if (adapter != null) {
                adapter.removeLoadingItem();
            }
            if (2 == errCode) {
                ToastUtil.postDefaultShow("网络异常");
            }
        }
    }

    @Override
    protected void updateLoginState(boolean bLogin) {
        super.updateLoginState(bLogin);
        if (bLogin) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.whiteColor),
                    titleText);
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.lightBlackColor),
                    titleText);

        }
        if (loadingView != null) {
            loadingView.applyTheme();
        }
        if (adapter != null) {
            adapter.setDarkTheme(bLogin);
        }
    }

    @Override
    protected void onFragmentFirstVisible(final Bundle arguments) {
        super.onFragmentFirstVisible(arguments);
        // mvp attach view
        presenter.attachView(this);
        requestData(true);
    }

    @Override
    protected void reportPageIn() {
    }

    @Override
    protected void reportPageOut() {
    }

    @Override
    protected AlbumMusicDetailPresenter createPresenter() {
        return new AlbumMusicDetailPresenter();
    }

    @Override
    public void onMusicLoaded(KwList<Music> musics) {
        // Runs on every result, including one with no songs.
        loadingView.hideContent();
        loadingMore = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
        List<Music> newMusics = musics.getList();
        // A null or empty page ends paging; swapping in an empty list lets the steps below run
        // unchanged.
        if (newMusics == null || newMusics.isEmpty()) {
            hasMore = false;
            newMusics = new ArrayList<>();
        }
        SourceType sourceRoot = SourceType.makeSourceTypeWithRoot(getSourceType());
        musicList.addAll(newMusics);
        for (int i = 0; i < newMusics.size(); i++) {
            Music music = newMusics.get(i);
            if (!music.isPlayFree() && !music.isCopyrightLimited() && !music.isLimitedPlay()) {
                unplayableCount++;
            }
            // Tags each new song with the playlist source rooted at this page's source type.
            createPresenter().addPlaylistSourceToMusic(music, sourceRoot);
        }

        if (unplayableCount > 0) {
            // The subscriber passes the current running total to setEffectLevel.
            MessageManager.getInstance().subscribeMessage(SlotHolder.slotL,
                    new MessageManager.TypedSubscriber<SoundEffectListener>() {
                        @Override
                        public void call() {
                            ob.setEffectLevel(unplayableCount);
                        }
                    });
        }
        refreshAdapter();

        // 是否自动播放
        if (autoPlay) {
            // Auto-play indexes into the page just loaded. With playPos 5 and 20 new songs it
            // starts at 5; with playPos 30 it falls back to 0.
            int index = 0;
            if (playPos < newMusics.size()) {
                index = playPos;
            }
            Music info = CollectionUtils.getOrNull(newMusics, index);
            int size = newMusics.size();
            LogManager.info("AlbumMusicDetailFragment", "[onSuccess] autoPlay, " + (info == null ? null : info.name) + ", size: " + size);
            PlayController.getInstance().replaceAndPlayAt(newMusics, index, PlayFrom.OTHER.getCode(), buildPlayList());
            // Cleared so that later pages do not restart playback.
            autoPlay = false;
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onRetry() {
        loadingView.showLoading();
        // Retry reloads from the first page, discarding any loaded songs.
        requestData(true);
    }

    @Override
    public String getPageType() {
        return "AlbumDetail";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the three listeners that onViewCreated registered, from the same slots.
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playStateListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, songListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle argument = getArguments();
        if (argument != null) {
            // When key_songlist_info is present but yields null, the album key is tried. Without
            // that key, the default empty AlbumInfo stays.
            if (argument.containsKey("key_songlist_info")) {
                albumInfo = (AlbumInfo) PageBundles.getBundleValue(getArguments(), "key_songlist_info");
            }

            if (albumInfo == null) {
                // fall back to the album key
                albumInfo = (AlbumInfo) PageBundles.getBundleValue(getArguments(), "album");
            }

            // Auto-play and position are read only on a fresh creation, so a restored fragment
            // does not start playback again.
            if (savedInstanceState == null && argument.containsKey("key_album_autoplay")) {
                autoPlay = argument.getBoolean("key_album_autoplay");
            }

            if (savedInstanceState == null && argument.containsKey("key_play_pos")) {
                playPos = argument.getInt("key_play_pos");
            }
        }

        // Arguments are read before the base setup and initViews, so albumInfo is set before the
        // views and play actions use it.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Listeners are added after initViews because their callbacks use adapter without a null
        // check.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playStateListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, songListener);
        // 应用当前主题（深色/浅色）
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }
}
