/*
 * Lists the local-disk folders at and below one folder path. Tapping a row opens either a nested
 * PathListFragment for a sub-folder or a LocalMusicListFragment for a song list. initViews reads
 * the title, type and path arguments, looks up the root list in LocalMusicScanner, sets up a
 * one-column list and calls loadSubFolders, which keeps the scanner's path lists that lie inside
 * the root folder. Three message listeners, registered in onCreate and removed in onDestroy,
 * redraw the rows on playback events and finished downloads and rescan on path-list merges.
 * updateLoginState recolours the background, the three action texts and the state view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.playback3.LocalMusicScanner;
import app.playback3.NoOpPlayerListener;
import app.adapter.MusicListAdapter;
import app.log.LogManager;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.navigation.NavControllerProxy;
import app.navigation.PageBundles;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.skin.SkinManager;
import cn.zenrevik.mod.download.bean.DownloadTask;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the local folders found under a given path.
 */
public class PathListFragment extends LazyLoadFragment implements StateView.RetryListener {

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private View emptyView;
    private MusicListAdapter adapter = null;
    /**
     * Holds the type argument, default 0, and forwards it unchanged to every page opened from this
     * one.
     */
    private int sourceType2;
    /**
     * The local-disk list for the path argument. It is null when the scanner has no such list, and
     * loadSubFolders then returns without filling the list or showing the empty state.
     */
    private MusicList rootList;

    private PlayController playControl;
    /**
     * These three texts are only recoloured by updateLoginState.
     */
    private TextView firstActionText;
    private TextView secondActionText;
    private TextView thirdActionText;

    protected StateView stateHelper = null;

    public PathListFragment() {
        super();
        // Unlike the other list fragments, the layout here is the same in portrait and landscape.
        setContentLayoutRes(R.layout.fragment_music_list);
        setGroupLayoutRes(R.layout.fragment_page_multi);
    }

    private void initViews(View fragmentView) {
        stateHelper = new StateView(fragmentView, this);

        TextView titleView = fragmentView.findViewById(R.id.tv_title);
        String title = (String) PageBundles.getBundleValue(getArguments(), "title");
        // A missing or empty title leaves the layout's own title text in place and only logs.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            LogManager.debug("LocalMusicListFragment", "no title");
        }

        // The type and path arguments are read with PageBundles; a missing type becomes 0.
        sourceType2 = PageBundles.getBundleInt(getArguments(), "type", 0);
        String filePath = (String) PageBundles.getBundleValue(getArguments(), "path");
        rootList = LocalMusicScanner.getInstance().findList(filePath, ListType.LIST_LOCAL_DISK);

        View playbackController = fragmentView.findViewById(R.id.player_control_bar);
        boolean finalPortraitMode = ScreenUtils.isPortraitMode();
        // Only landscape layouts that contain a player_control_bar get the page controller, tagged
        // with this page's source type.
        if (!finalPortraitMode && playbackController != null) {
            initPageController(fragmentView);
            getPageController().setSourceType(getSourceType());
        }

        if (playControl != null) {
            playControl.setSourceType(getSourceType());
        }
        refreshLayout = fragmentView.findViewById(R.id.refresh_layout);
        scrollBar = fragmentView.findViewById(R.id.scroll_bar);
        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        // A single column, so the grid manager lays the rows out as a vertical list.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        HeaderPaddingDecoration headerPaddingDecoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.header_padding_offset));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(headerPaddingDecoration);

        adapter = new MusicListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        onRecyclerReady(recyclerView);

        // Taps are routed to onItemClick with the tapped adapter and position.
        adapter.setItemClickListener((adapter1, position) -> onItemClick(adapter1, position));
        bindScrollBar();

        emptyView = fragmentView.findViewById(R.id.empty_view);
        // Starts hidden; the empty case is shown through stateHelper instead.
        emptyView.setVisibility(View.GONE);

        secondActionText = fragmentView.findViewById(R.id.tv_empty_message);
        firstActionText = fragmentView.findViewById(R.id.btn_play_all);
        thirdActionText = fragmentView.findViewById(R.id.btn_replay);

        // btn_scan navigates up, btn_search clears the SearchFragment caches, btn_relax opens the
        // relax page under this source path and btn_back jumps to the home screen.
        fragmentView.findViewById(R.id.btn_scan).setOnClickListener(v -> onPlayAllClick(v));
        fragmentView.findViewById(R.id.btn_search).setOnClickListener(v -> onSearchClick(v));
        fragmentView.findViewById(R.id.btn_relax).setOnClickListener(v -> onRelaxClick(v));
        fragmentView.findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));

        // Folders load only after the adapter and stateHelper exist; the skin is applied
        // afterwards.
        loadSubFolders();
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void onItemClick(@NonNull BaseRecyclerAdapter adapter, final int position) {
        MusicListAdapter musicListAdapter;
        // Taps on any other adapter type are ignored.
        if (adapter instanceof MusicListAdapter) {
            musicListAdapter = (MusicListAdapter) adapter;
            MusicList musicList = musicListAdapter.getItem(position);
            // This also overwrites this fragment's inherited pageName with the tapped item's show
            // name, made non-empty.
            pageName = SourceType.makeNoEmptyStr(musicList.getShowName());

            Bundle args;
            Class clz;
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(pageName);
            // Non-disk lists, and a disk list whose show name equals the fixed string here, open
            // the song list page with the tapped position. Other disk lists open another
            // PathListFragment for their own folder, so folders are browsed one level at a time.
            if (musicList.getListType() != ListType.LIST_LOCAL_DISK || musicList.getShowName().equals("本地音乐")) {
                clz = LocalMusicListFragment.class;
                args = PageBundles.newBuilder()
                        .put("type", sourceType2)
                        .put("pos", position)
                        .put("title", pageName)
                        .setPageName(pageName)
                        .setPagePath(sourceType)
                        .put("clearMusicTag", Boolean.FALSE)
                        .getBundle();
            } else {
                clz = PathListFragment.class;
                args = PageBundles.newBuilder()
                        .put("type", sourceType2)
                        .put("path", musicList.getFolderPath())
                        .put("title", pageName)
                        .setPageName(pageName)
                        .setPagePath(sourceType)
                        .getBundle();
            }

            NavControllerProxy.navigateTo(clz, args);
        }
    }

    private void loadSubFolders() {
        List<MusicList> musicLists = new ArrayList<>();
        if (rootList == null) {
            return;
        }
        // filePath is the root folder; only scanner lists whose path starts with it can be kept.
        String filePath = rootList.getFolderPath();
        List<? extends MusicList> musicListArrayList= LocalMusicScanner.getInstance().getPathLists();
        for (MusicList musicList1 : musicListArrayList) {
            String path = musicList1.getFolderPath();
            if (!TextUtils.isEmpty(path)) {
                // An empty root path keeps nothing, because this test fails for every entry.
                if (!TextUtils.isEmpty(filePath) && path.startsWith(filePath)) {
                    // Keep only the folder itself or entries below it, not siblings sharing the prefix.
                    String shortPath = path.substring(filePath.length());
                    // Example with the root /music: /music/rock leaves /rock and is kept, /music
                    // itself leaves nothing and is kept, and /music2 leaves 2 and is skipped.
                    if (!TextUtils.isEmpty(shortPath) && !shortPath.startsWith(File.separator)) {
                        continue;
                    }
                    musicLists.add(musicList1);
                }
            }
        }

        // With matches, the adapter gets them. With none, emptyView stays hidden and stateHelper
        // shows its empty state with an icon.
        if (musicLists.size() > 0) {
            adapter.setItems(musicLists);
        } else {
            emptyView.setVisibility(View.GONE);
            stateHelper.showEmptyWithIcon();
        }

    }

    @Override
    protected void updateLoginState(final boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        // Deep mode uses the deep background and the deep item colour for the three texts; light
        // mode uses white and light gray.
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_deep_bgcolor), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.color_deep_item_coloring), firstActionText, secondActionText, thirdActionText);
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.light_gray_color), firstActionText, secondActionText, thirdActionText);
        }
        if (stateHelper != null) {
            stateHelper.applyTheme();
        }

        // The adapter is not null-checked here, so this call expects initViews to have created it.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rescans the folders whenever a path-list merge arrives on PUSH_PATHS.
     */
    private EmptyMusicListListener musicListObserver = new EmptyMusicListListener() {
        @Override
        public void onPlaylistMerge(String name, List<Music> old, List<Music> news) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            loadSubFolders();
        }
    };

    /**
     * Redraws the rows only when a download reaches Finished; every other state is just logged.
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
     * Pause, track change, removal, play error and stop each redraw all rows. The adapter is
     * checked because these listeners are registered in onCreate, before initViews creates it.
     */
    private PlayStateListener playObserver = new EmptyKaraokeListener() {
        @Override
        public void onPause() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMusicRemoved(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode errorCode) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStop() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the three listeners span the whole fragment
        // lifetime, not just one view.
        MessageManager.getInstance().addMessageListener(MessageId.PUSH_PLAY_STATE, playObserver);
        MessageManager.getInstance().addMessageListener(MessageId.PUSH_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().addMessageListener(MessageId.PUSH_PATHS, musicListObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.PUSH_PLAY_STATE, playObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.PUSH_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.PUSH_PATHS, musicListObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the play control, if one is held, and drops the reference along with the view.
        if (playControl != null) {
            playControl.onDestroyView();
            playControl = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view setup and the first folder load happen in initViews.
        initViews(view);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private static void onPlayAllClick(View view) {
        NavControllerProxy.navigateUp();
    }

    private static void onSearchClick(View view) {
        SearchFragment.clearCaches();
    }

    private void onRelaxClick(View view) {
        RelaxFragment.openSourcePage(SourceType.makeSourceTypeWithRoot(getSourceType()));
    }

    private static void onBackClick(View view) {
        JumpUtils.jumpToHome(MainActivity.getMainActivity());
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    public void onRetry() {
    }
}
