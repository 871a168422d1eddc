/*
 * Hosts the Hi-Res song page: it builds the header, the state view and a single-column
 * RecyclerView backed by HiResMusicAdapter, then asks HiResMusicPresenter to load data. Loading
 * goes straight to the zone passed in the arguments, or first looks up zone "15" when there is
 * none. On success the presenter's play list is copied into the adapter, and error codes pick one
 * of three state-view screens. Player, download and playlist listeners are registered with
 * MessageManager in onCreate and removed in onDestroyView; each just rebinds the list. A row tap
 * replaces the play queue with the whole list starting at that row, while the more control hands
 * the song to MusicListUtils.downloadMusic.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.config2.PreferenceStore;
import app.ui.decoration2.HeaderPaddingDecoration;
import cn.zenrevik.mod.download.bean.DownloadTask;
import app.event.EmptyKaraokeListener;
import app.event.EmptyMusicListListener;
import app.ui.facade.UiBridge;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.log.LogManager;
import app.playback3.MusicListUtils;
import app.playback3.NoOpPlayerListener;
import app.playback3.PlayController;
import app.adapter2.BaseRecyclerAdapter;
import app.log2.LogReporter;
import app.skin.SkinManager;
import xpm2.XpmManager;

import cn.zenrevik.base.bean.GarviLin;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class HiResMusicFragment extends BaseMvpFragment<HiResMusicView, HiResMusicPresenter> implements HiResMusicView, ViewStateCallback {

    /**
     * Tag for the log lines in the page-scroll and song-count callbacks.
     */
    private static final String TAG13 = HiResMusicFragment.class.getSimpleName();
    private TextView headerText;
    private StateView stateView = null;
    /**
     * Decided once, at construction, from portrait mode; it chooses between the compact and the
     * regular group layout.
     */
    private boolean compactLayout;
    private RecyclerView recyclerView;
    private HiResMusicAdapter adapter;
    private View playAllView;
    /**
     * Zone from the fragment arguments. When it is null, loading first searches the zone list by
     * custom id.
     */
    private GarviLin zone;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;

    private EmptyMusicListListener musicListener = null;
    private MusicListener downloadObserver = null;
    private PlayStateListener playerListener = null;

    public HiResMusicFragment() {
        setContentLayoutRes(R.layout.fragment_hires);
        // The listeners are created in the constructor so that the same instances can be added in
        // onCreate and removed in onDestroyView.
        musicListener = new EmptyMusicListListener() {
            @Override
            public void onPlaylistMerge(String listName, List<Music> addMusics,
                                           List<Music> removeMusics) {
                LogManager.error("updateMusic", "listName:" + listName);
                adapter.notifyDataSetChanged();
            }
        };

        downloadObserver = new NoOpPlayerListener() {
            @Override
            public void onRemovedFromList(DownloadTask task) {
                Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
                // Only finished downloads trigger a rebind, which lets rows switch to the
                // downloaded label.
                if (task.state == DownloadState.Finished) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // Every playback event rebinds all rows so that the equalizer moves to the current song
        // and follows the play or pause state.
        playerListener = new EmptyKaraokeListener() {
            @Override
            public void onResume() {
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
            public void onPause() {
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
            public void onMusicRemoved(Music music) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        compactLayout = ScreenUtils.isPortraitMode();
        if (compactLayout) {
            setGroupLayoutRes(R.layout.layout_home_group_compact2);
        } else {
            setGroupLayoutRes(R.layout.layout_home_group2);
        }

    }

    /**
     * Does nothing on an empty list. Otherwise it replaces the play queue with the presenter's
     * list and starts at the tapped index, which lines up with the rows because onSuccess filled
     * the adapter from this same list. It then clears the key_pre_play_list_from preference and,
     * if the song has a name, reports a PLAY event under the source-type path with that name
     * appended.
     */
    private void playMusicAt(final BaseRecyclerAdapter mAdapter, int position) {
        if (presenter.getPlayList().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getPlayList(), position);
            PreferenceStore.putString("appconfig", "key_pre_play_list_from", "", true);
            Music music = presenter.getPlayList().get(position);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(music.name).generatePath(true), "PLAY");
            }
        }

    }

    /**
     * Same as a row tap, but always starts at index 0 and reports no event.
     */
    private void onPlayAllClick(View view) {
        if (presenter.getPlayList().size() > 0) {
            PlayController.getInstance().replaceAndPlay(presenter.getPlayList(), 0);
        }
    }

    /**
     * A known zone skips the zone lookup and loads its modules directly. Otherwise the presenter
     * looks up the zone whose custom id is "15".
     */
    private void loadZoneData() {
        if (zone == null) {
            presenter.loadZone("15");
        } else {
            presenter.loadZoneModules(zone);
        }
    }

    /**
     * 加载出错,更新为Error提示
     */
    @Override
    public void onLoadingProgress(int errorCode) {
        // Code 2 shows the network error, code 3 the empty screen, and any other code the server
        // error. For example, an empty song list reported as 3 lands on showEmptyWithIcon.
        if (errorCode == 2) {
            stateView.showNetworkErrorWithIcon();
        } else if (errorCode == 3) {
            stateView.showEmptyWithIcon();
        } else {
            stateView.showServerErrorWithIcon();
        }
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        // The flag colors the background and the header and also sets the adapter's dark-mode
        // rows. onViewCreated passes SkinManager's deep-mode value as this flag.
        ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(isLogin ? R.color.background_card : R.color.background_top), getRootView());
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(isLogin ? R.color.text_high_light_head : R.color.text_hight_light), headerText);
        ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(!isLogin ? R.color.text_hight_light : R.color.text_high_light_head), headerText);
        // The adapter is null until onViewCreated builds it, so an earlier call only updates the
        // colors.
        if (adapter != null) {
            adapter.setDarkMode(isLogin);
        }
        UiBridge.instance.skinDelegate().applyMode(this, isLogin);
    }

    @Override
    public void onDataChanged() {
        // Called by the presenter when a zone lookup starts. It is null-guarded because the state
        // view only exists after onViewCreated.
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    @Override
    protected HiResMusicPresenter createPresenter() {
        // The page's source type is copied into the presenter, which uses it to tag the loaded
        // songs.
        HiResMusicPresenter presenter = new HiResMusicPresenter();
        presenter.setSourceType(getSourceType());
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, playerListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, musicListener);
        if (getArguments() != null) {
            // The zone is read here, before the view exists, so that onViewCreated can already
            // choose the title and the loading path.
            if (getArguments().containsKey("key_page_hi_res_zone")) {
                zone = (GarviLin) getArguments().getSerializable("key_page_hi_res_zone");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, playerListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, downloadObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, musicListener);
        // This runs after the listeners are removed, using the fragment's context.
        InputMethodLeakFixer.clearInputMethodLeak(this.getContext());
    }

    /**
     * 加载成功,更新为内容界面
     */
    @Override
    public void onSuccess() {
        if (stateView != null) {
            // The state overlay is hidden before the list is copied, so the rows show as soon as
            // the adapter rebinds.
            stateView.hideContent();
        }

        adapter.setMusicList(presenter.getPlayList());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        parseSchemeParams(savedInstanceState, getArguments());
        TextView title = rootView.findViewById(R.id.headerData0);
        // The page title is the zone name, or a fixed title when no zone was passed.
        if (zone != null) {
            title.setText(zone.getName());
        } else {
            title.setText("HiRes宝藏歌曲");
        }
        final LinearLayout layout1 = rootView.findViewById(R.id.layout_header1_search);
        ViewBatchUtils.setVisibility(View.GONE, layout1);

        final View groupView = rootView.findViewById(R.id.layout_home_group_controller);
        // The page controller is set up only in landscape, and only when the layout has a group
        // controller view.
        if (!ScreenUtils.isPortraitMode() && groupView != null) {
            initPageController(rootView);
            getPageController().setSourceType(getSourceType());
        }

        headerText = rootView.findViewById(R.id.text_page_title);
        AccessibilityUtil.setDescriptionRes(headerText, R.string.str_hires);

        // Retrying from the state view runs the same loading path as the first load.
        stateView = new StateView(rootView, () -> reloadZoneData());

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        scrollBar = rootView.findViewById(R.id.layout_scroll_bar);
        refreshLayout.setScrollBar(scrollBar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a single-column list. The decoration adds the
        // head-title spacing at the top.
        int spanCount = 1;


        final int extSpace = (int) getResources().getDimension(R.dimen.space_base_top_head_title);

        final KwGridLayoutManager mLayoutManager = new KwGridLayoutManager(getContext(), spanCount, KwGridLayoutManager.VERTICAL, false);
        RecyclerView.ItemDecoration decoration = new HeaderPaddingDecoration(KwGridLayoutManager.VERTICAL, extSpace);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes are forwarded to selectListener when it is set, and always
                // reported to XpmManager.
                if (selectListener != null) {
                    selectListener.onSelected(newState);
                }
                XpmManager.instance.reportScroll(2, "MUSICLIST", newState);
            }

        });

        adapter = new HiResMusicAdapter(this);
        // The more action on a row hands the song to playSingleMusic.
        adapter.setOnItemClickListener(music -> {
            playSingleMusic(music);
        });

        recyclerView.setAdapter(adapter);

        // A row tap gives its position to playMusicAt.
        adapter.setItemClickListener((mAdapter, position) -> {
            playMusicAt(mAdapter, position);
        });

        onRecyclerReady(recyclerView);
        playAllView = rootView.findViewById(R.id.layout_play_all);
        playAllView.setOnClickListener(view -> {
            onPlayAllClick(view);
        });

        ImageView headIcon = rootView.findViewById(R.id.image_page_icon);
        headIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_hires_head));

        // Colors are applied before loading starts, so the adapter already has its dark-mode flag
        // when the first rows bind.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // This must come before loadZoneData, because loadZone returns at once when no view is
        // attached.
        presenter.attachView(this);
        loadZoneData();
    }

    private void reloadZoneData() {
        loadZoneData();
    }

    /**
     * Hands the song to MusicListUtils.downloadMusic together with the main activity.
     */
    private static void playSingleMusic(Music music) {
        MusicListUtils.downloadMusic(MainActivity.getMainActivity(), music);
    }

    @Override
    protected void onRecyclerReady(RecyclerView recyclerView) {
    }

    @Override
    public void onPrepare() {
        // Delegates the prepare event to CallbackHelper with this fragment.
        CallbackHelper.dispatch(this);
    }

    @Override
    public String getPageType() {
        return "AnyMusicList";
    }

    @Override
    public void onVisibilityChanged(boolean isMorePage) {
        // Only logs whether the next page was asked for; it loads nothing.
        LogManager.info(TAG13, " scrollNextPage isNext:" + isMorePage);
    }

    @Override
    public int getStatus2() {
        // Logs the call and always reports 0.
        LogManager.info(TAG13, " getCurPageSongCount ");
        return 0;
    }
}
