/*
 * Shows one music list chosen by the "type" and "pos" arguments, and lets the user play, delete,
 * download or batch-edit its songs. initViews, run from onViewCreated, binds the views and the
 * adapter and then calls loadMusicList. loadMusicList picks musicList for the page type and hands
 * it to refreshListState, which shows either the rows or the empty state. Listeners registered in
 * onCreate and removed in onDestroy react to bus messages. List, local-scan and lyric-toggle
 * events reload the list, while playback and download events only redraw the adapter. The
 * musicList field is the shared state that taps, deletion, play-all and progress callbacks read,
 * and it can be null when the requested position is out of range.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import app.base.task.ResetListener;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.player5.ServiceHub;
import app.playback3.CloudDriverUtil;
import app.playback3.LocalMusicScanner;
import app.playback3.MusicListUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.playback3.ToastUtil;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import app.skin.SkinManager;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.ui.facade.UiBridge;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import xpm2.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicListFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback {
    /**
     * The list currently shown. Types 13, 18 and 19 replace it on each load and set it to null
     * when pagePosition is out of range, so every reader checks it first. Type 1 leaves it
     * unchanged when no recently-played list exists.
     */
    private MusicList musicList;
    private CommonRefreshLayout letterIndex;
    private RecyclerView recyclerView;
    private LocalMusicAdapter2 musicListAdapter;
    private CommonScrollBar scrollBar;
    private View contentView;
    private View playAllButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView infoView;
    private TextView hintView;
    private View batchButton;
    /**
     * Read from the "type" argument in initViews. It selects which source loadMusicList reads and
     * which bus events trigger a reload. A value matching no case, such as the default 0, leaves
     * musicList untouched.
     */
    private int pageType;
    private boolean autoPlay;
    /**
     * Index into the source's collection of lists for types 13, 18 and 19. It is also passed on
     * unchanged to the batch-operation page.
     */
    private int pagePosition;
    private boolean clearMusicFlag;
    /**
     * Label sent with scroll reports. loadMusicList overwrites it for each handled page type, so
     * this default stays only for types that match no case.
     */
    private String sourceName = "LOCAL_MUSIC";

    protected StateView statusView = null;
    /**
     * Reloads the list only when the toggle turns on; the update callback does nothing.
     */
    private LyricListener playlistObserver = new LyricListener() {
        @Override
        public void onLyricUpdate() {

        }

        @Override
        public void onLyricToggled(boolean enabled) {
            if (enabled){
                loadMusicList();
            }
        }
    };
    private EmptyMusicListListener musicListObserver = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String listId, List<Music> vecAdd, List<Music> vecDel) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            // Reloads only when the changed list is one this page reads from. Type 1 watches the
            // recently-played id, types 18 and 19 the literal "local.all" id, and type 15 the
            // LIST_LOCAL_ALL id. Type 13 reloads on any list change, whatever its id.
            switch (pageType) {
                case 1:
                    if (ListType.LIST_RECENTLY_PLAY.getId().equals(listId)) {
                        loadMusicList();
                    }
                    break;
                case 13:
                    //更新创建的歌单
                    loadMusicList();
                    break;
                case 18:
                case 19:
                    if ("local.all".equals(listId)) {
                        //本地下载有更新
                        loadMusicList();
                    }
                    break;
                case 15:
                    if (ListType.LIST_LOCAL_ALL.getId().equals(listId)) {
                        //本地下载有更新
                        loadMusicList();
                    }
                    break;
            }
        }
    };
    private final ResetListener localMusicObserver = new ResetListener() {
        @Override
        public void onReset() {
            LogManager.debug("LocalMusicListFragment", "onLocalMusicChanged-pageType:" + pageType);
            // Only page types 15, 18 and 19 read data from the local scanner or local list, so the
            // other types ignore a scanner reset.
            if (pageType == 19
                    || pageType == 18
                    || pageType == 15) {
                //本地下载有更新
                loadMusicList();
            }
        }
    };

    private MusicListener downloadObserver = new NoOpPlayerListener() {

        @Override
        public void onRemovedFromList(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            // Only a finished download triggers anything, and it redraws the rows without
            // reloading musicList.
            if (task.state == DownloadState.Finished) {
                musicListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every playback event redraws all rows so they reflect the current playback state; none of
     * them reload the list.
     */
    private PlayStateListener playObserver = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            musicListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNext() {
            musicListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicRemoved(Music music) {
            musicListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBuffering() {
            musicListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            musicListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The layout is chosen once, at construction, from the orientation at that moment. Portrait
     * and landscape use different content and group layouts, which is why initViews null-checks
     * the player bar.
     */
    public LocalMusicListFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.view2_local_folder_list_fragment);
            setGroupLayoutRes(R.layout.view2_fragment_group);
        } else {
            setContentLayoutRes(R.layout.a_d2_local_art_list_fragment);
            setGroupLayoutRes(R.layout.view2_fragment_simple_group);
        }
    }


    /**
     * Order matters here. Arguments and the adapter must be ready before loadMusicList, because
     * refreshListState returns early while the adapter is null. Auto-play runs after loading so
     * that it sees the musicList just chosen.
     */
    private void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            autoPlay = bundle.getBoolean("key_auto_play", false);
            clearMusicFlag = bundle.getBoolean("clearMusicTag", false);
        }

        statusView = new StateView(rootView, this);
        titleView = (TextView) rootView.findViewById(R.id.txt_title);
        String title = PageBundles.getBundleValue(getArguments(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            LogManager.debug("LocalMusicListFragment", "no title");
        }
        // Both values default to 0 when absent, and type 0 matches no source in loadMusicList.
        pageType = PageBundles.getBundleInt(getArguments(), "type", 0);
        pagePosition = PageBundles.getBundleInt(getArguments(), "pos", 0);

        // The page controller is set up only in landscape, and only when the layout has a player
        // bar.
        View root = rootView.findViewById(R.id.bar_player);
        if (!ScreenUtils.isPortraitMode() && root != null) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }
        letterIndex = (CommonRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        scrollBar = (CommonScrollBar) rootView.findViewById(R.id.scroll_bar);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1,
                RecyclerView.VERTICAL, false);
        HeaderPaddingDecoration padding = new HeaderPaddingDecoration(1,
                (int) getResources().getDimension(R.dimen.a_view_h));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(padding);
        onRecyclerReady(recyclerView);

        musicListAdapter = new LocalMusicAdapter2(this);
        recyclerView.setAdapter(musicListAdapter);
        // With the remove action on, deleteMusic asks for deletion instead of starting a download.
        musicListAdapter.setShowRemove(true);
        musicListAdapter.setItemClickListener((adapter, position) -> {
            playSongAt(adapter, position);
        });
        musicListAdapter.setListener((music) -> {
            deleteMusic(music);
        });
        // Needs letterIndex and scrollBar, which are looked up just above.
        bindScrollBar();

        contentView = rootView.findViewById(R.id.layout_default_top);
        playAllButton = rootView.findViewById(R.id.iv_play_all);
        ViewBatchUtils.setClickListener((view) -> {
            playAll(view);
        }, playAllButton);
        ImageView ivDisk = rootView.findViewById(R.id.item_icon);
        ViewBatchUtils.setImageDrawable(SkinManager.getInstance().getDrawable(
                R.drawable.a_item_local_art_disk), ivDisk);

        infoView = rootView.findViewById(R.id.sub_txt_title);
        subtitleView = rootView.findViewById(R.id.txt_sub_title);
        AccessibilityUtil.setContentDescription(subtitleView, R.string.a_operation_to_song_list);
        hintView = rootView.findViewById(R.id.sub_txt1);
        batchButton = rootView.findViewById(R.id.iv_local_edit);
        batchButton.setOnClickListener((view) -> {
            openBatchOperation(view);
        });
        loadMusicList();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports use the current sourceName, so they carry the label loadMusicList set
                // for this page type.
                XpmManager.instance.reportScroll(2, sourceName, newState);
            }
        });
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // Auto-play starts from the first song, and only when loading produced a non-empty list;
        // otherwise the flag has no effect.
        if(autoPlay){
            if (musicList != null) {
                final List<Music> musiclist = musicList.getMusics();
                if (musiclist != null && !musiclist.isEmpty()) {
                    PlayController.getInstance().replaceAndPlay(musiclist, 0);
                }
            }
        }
        if(pageType == 13){
            //歌单类型，刷新一下列表
            MusicListUtils.syncCloudThrottled();
            musicListAdapter.setShowDuration(true);
            musicListAdapter.setShowPlayIcon(false);
        }
    }

    private void playSongAt(BaseRecyclerAdapter adapter, int position) {
        if (musicList != null) {
            List<Music> data = musicList.getMusics();
            if (data != null && position < data.size()) {
                Music music = data.get(position);
                if (music != null && music.isCopyrightLimited()) {
                    if (!CloudDriverUtil.INSTANCE.playCloudIfAvailable(data, position)) {
                        ToastUtil.postDefaultShow(KwApp.getInstance().getString(R.string.copy_song_tips));
                    }
                    return;
                }
                PlayController.getInstance().replaceAndPlay(data, position);
            }

        }
    }

    /**
     * The same row action deletes when rows show a remove action and downloads otherwise. On
     * confirmation, a song whose rid is zero or negative is deleted from "list.temporary", and any
     * other song from the shown list, looked up by name. When musicList is null and the rid is
     * positive, nothing is deleted.
     */
    private void deleteMusic(Music music) {
        if (musicListAdapter.isShowRemove()) {
            DialogUtils.showDeleteConfirmDialog(MainActivity.getMainActivity(), null, "是否删除歌曲?",
                    "删除", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog closes on either button, but only the positive button
                            // acts.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (music.rid <= 0) {
                                    ServiceHub.getSeldaTia().deleteMusic("list.temporary", music);
                                } else {
                                    if (musicList != null) {
                                        ServiceHub.getSeldaTia().deleteMusic(musicList.getName(), music);
                                    }
                                }
                                if ((pageType == 15
                                        || pageType == 19
                                        || pageType == 18)
                                        && musicList != null) {
                                    LocalMusicScanner.getInstance().addMusic(musicList, music, ListType.LIST_LOCAL_ALL);
                                }
                            }
                        }
                    });
        } else {//下载
            MusicListUtils.downloadMusic(MainActivity.getMainActivity(), music);
        }
    }

    private void playAll(View view) {
        if (musicList != null) {
            PlayController.getInstance().replaceAndPlay(musicList.getMusics(), 0);
        }
    }


    /**
     * The batch page receives the same type and pos, so it can resolve the same list.
     */
    private void openBatchOperation(View view) {
        NavControllerProxy.navigateTo(BatchOperationFragment.class, PageBundles.newBuilder()
                .put("type", pageType)
                .put("pos", pagePosition)
                .getBundle());
    }

    /**
     * Picks musicList from the source for pageType, tags it with this page's source type, sets the
     * scroll-report label and then redraws. Types 13, 18 and 19 index a collection of lists by
     * pagePosition and set musicList to null when the index is out of range. For example, pos 2
     * with only two artist lists gives null and the empty state. Type 15 always takes the
     * local.all list, and type 1 takes the first recently-played list if one exists.
     */
    private void loadMusicList() {
        switch (pageType) {
            case 19:
                List<MusicListMem> artistlist = LocalMusicScanner.getInstance().getArtistLists();
                if (artistlist != null && artistlist.size() > pagePosition) {
                    musicList = artistlist.get(pagePosition);
                    // Only artist pages retitle from the loaded list, which overrides any title
                    // passed in the arguments.
                    titleView.setText(musicList.getTitle());
                    MusicListUtils.setListSourceAndCache(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                sourceName = "LOCAL_MUSIC_ARTIST";
                break;
            case 18:
                List<MusicListMem> pathlist = LocalMusicScanner.getInstance().getPathLists();
                if (pathlist != null && pathlist.size() > pagePosition) {
                    musicList = pathlist.get(pagePosition);
                    MusicListUtils.setListSourceAndCache(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                sourceName = "MINE_RECENT_MUSIC";
                break;
            case 15:
                musicList = ServiceHub.getSeldaTia().getList("local.all");
                // Type 15 uses the no-cache variant, unlike the other indexed types.
                MusicListUtils.setListSourceNoCache(musicList, getSourceType());
                sourceName = "LOCAL_MUSIC";
                break;
            case 13:
                // The ArrayList constructor copies the result before indexing, so the lookup reads
                // a stable snapshot.
                List<MusicList> songLists = new ArrayList<>(ServiceHub.getSeldaTia().findListsByType(ListType.LIST_USER_CREATE));
                if (songLists != null && songLists.size() > pagePosition) {
                    musicList = songLists.get(pagePosition);
                    MusicListUtils.setListSourceAndCache(musicList, getSourceType(), true);
                } else {
                    musicList = null;
                }
                sourceName = "MINE_USER_SONGLIST_MUSIC";
                break;
            case 1: {
                List<MusicList> list = new ArrayList<>(ServiceHub.getSeldaTia().findListsByType(ListType.LIST_RECENTLY_PLAY));
                if (list.size() > 0) {
                    musicList = list.get(0);
                    MusicListUtils.setListSourceFromType(musicList, getSourceType());
                }
                sourceName = "MINE_RECENT_MUSIC";
            }
                break;
        }
        // Runs for every type, including types that did not change musicList.
        refreshListState();
    }

    /**
     * Returns early until initViews has created the adapter. A null or empty list hides the header
     * block and the list container and shows the empty state. In that case the adapter is not
     * updated and keeps whatever rows it had before.
     */
    private void refreshListState() {
        if (musicListAdapter == null) {
            return;
        }
        if (musicList != null && musicList.size() > 0) {
            ViewBatchUtils.setVisibility(View.VISIBLE, contentView);
            letterIndex.setVisibility(View.VISIBLE);
            statusView.hideContent();
            musicListAdapter.setMusicList(musicList.getMusics());
        } else {
            ViewBatchUtils.setVisibility(View.GONE, contentView);
            letterIndex.setVisibility(View.GONE);
            statusView.showEmptyWithIcon();
        }
    }


    /**
     * Applies the deep or light background and text colours, restyles the state view, redraws the
     * rows and then applies the shared theme settings. The null checks let this run when the state
     * view or the adapter does not exist yet.
     */
    @Override
    protected void updateLoginState(boolean deepMode) {
        super.updateLoginState(deepMode);
        if (deepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.black1), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.dark_color), subtitleView,
                    infoView, hintView);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.black1_light), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.light_color), subtitleView,
                    infoView, hintView);
        }
        if (statusView != null) {
            statusView.applyTheme();
        }
        if (musicListAdapter != null) {
            musicListAdapter.notifyDataSetChanged();
        }
        UiBridge.impl.getThemeSettings().applyTheme(this, deepMode);
    }


    /**
     * Treats the value as a song index. For example, 3 on a 10-song list plays from the fourth
     * song, while a negative value or a value of 10 or more is ignored.
     */
    @Override
    public void onPlayProgress(int progress) {
        if (musicList != null) {
            if (progress >= 0 && progress < musicList.size()) {
                PlayController.getInstance().replaceAndPlay(musicList.getMusics(), progress);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here has a matching removal in onDestroy with the same slot and
        // listener. Keep both blocks in step, or a listener stays registered after destruction.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, musicListObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot10, playlistObserver);
        MessageManager.getInstance().addMessageListener(SlotHolder.slotT, localMusicObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, musicListObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot10, playlistObserver);
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotT, localMusicObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view setup and the first load happen here, not in onFragmentFirstVisible.
        initViews(view);
    }

    private void bindScrollBar() {
        letterIndex.setScrollBar(scrollBar);
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public String getPageType() {
        // A fixed label that does not change with the pageType field.
        return "AnyMusicList";
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
