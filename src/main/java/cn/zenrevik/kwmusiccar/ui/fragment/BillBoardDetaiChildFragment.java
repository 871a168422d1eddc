/*
 * Shows a billboard's songs one per row, loads them page by page through the presenter and plays
 * the song the user taps. onViewCreated builds the views and calls loadData(true). loadData resets
 * or advances pageIndex and asks the presenter for pageSize songs. The presenter answers through
 * showMusicList, which appends the songs to musicList and passes the list to the adapter, or
 * through onRequestError, which undoes the page step. Pull-to-refresh, load-more and a tap on the
 * state screen all go back through loadData, while the playback, download and list observers,
 * attached in onCreate and detached in onDestroy, redraw the adapter's rows.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mvp.iview.IBillBoardDetailChildView;
import cn.zenrevik.mvp.presenter.BillBoardDetailChildPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.velvidex.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MVP view that the presenter calls back, and as the listener for taps on the state
 * layout that initView builds.
 */
public class BillBoardDetaiChildFragment extends BaseMvpFragment<IBillBoardDetailChildView, BillBoardDetailChildPresenter> implements IBillBoardDetailChildView, StateUtils.OnScreenClickListener {
    private LinearLayout playLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private MusicItemAdapter musicAdapter;

    private StateUtils stateUtils;
    /**
     * Holds every song loaded so far across pages; the adapter, the play-all bar and item taps all
     * read this same list, and loadData(true) empties it before the first page.
     */
    private List<Music> musicList = new ArrayList<>();
    private BillboardInfo billboardInfo;
    /**
     * Zero-based index of the page last requested; onRequestError uses 0 to tell a failed first
     * load from a failed load-more.
     */
    private int pageIndex = 0;
    /**
     * Number of songs asked for in each request.
     */
    private int pageSize = 30;
    /**
     * Redraws the rows only when the changed list's name equals the literal below; updates to any
     * other list are ignored.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String sListName, List<Music> addList, List<Music> delList) {
            if (sListName.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Logs download progress, redraws the rows when a task reaches Finished, and shows a toast for
     * the result of adding a task.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnListChanged(int listType) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask data) {
            Log.e("IDownloadMgrObserver", data.music.name + " " + data.state + " " + data.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask data) {
            Log.e("IDownloadMgrObserver", data.music.name + " " + data.state);
            if (data.state == DownloadState.Finished) {
                //更新列表
                musicAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int nResult, String strErrMsg) {
            // A result of 0 shows the song name with the start-downloading text; any other value
            // shows the name with the error message passed in.
            if (nResult == 0) {
                KwToastUtil.show(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            } else {
                KwToastUtil.show(music.name + " " + strErrMsg);
            }
        }
    };
    /**
     * Only the continue, pause, play, play-failed and real-play callbacks redraw the rows; the
     * other callbacks do nothing here.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            //更新列表
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            //更新列表
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music curMusic) {
            //更新列表
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean byUser) {

        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music curMusic) {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int nVolumn) {

        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_Progress(int progress, int duration) {

        }

        @Override
        public void IPlayControlObserver_Seek(int sec) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean bMute) {

        }

        @Override
        public void IPlayControlObserver_RealPlay(Music curMusic) {
            //更新列表
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int playMode) {

        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_PreSart(Music curMusic, boolean bRealPlay) {

        }
    };

    public BillBoardDetaiChildFragment() {
    }

    /**
     * Takes the billboard whose songs are listed and sets the group layout resource through the
     * base class.
     */
    public BillBoardDetaiChildFragment(BillboardInfo billboardInfo) {
        this.billboardInfo = billboardInfo;
        setGroupLayoutRes(R.layout.fragment_search_music_result);
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        super.initPresenter(savedInstanceState);
        // Attaching here lets the presenter call back into showMusicList and onRequestError.
        presenter.attachView(this);
    }


    @Override
    protected BillBoardDetailChildPresenter createPresenter() {
        return new BillBoardDetailChildPresenter();
    }

    /**
     * Must run after initView has looked up refreshLayout and scrollBar; load-more asks for the
     * next page and pull-to-refresh starts again from page 0.
     */
    private void initRefreshLayout() {
        refreshLayout.initRefreshHeader();
        refreshLayout.initLoadMoreFooter();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * Finds the views and wires the play-all bar, the list and the refresh layout; the play bar is
     * set to GONE here, and nothing in this class makes it visible again.
     */
    private void initView(View view) {
        stateUtils = new StateUtils(view, this);

        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setVisibility(View.GONE);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback at the first song, and only when at least one song has been
                // loaded.
                if (musicList.size() > 0) {
                    KwPlayController.getInstance().play(musicList, 0);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // One span, orientation 1 (vertical) and no reversal, so the songs stack one per row.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 1,
                1,
                false);
        GridSpacingItemSongListDecoration decoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "BILLBOARD_SINGLE_MUSIC", newState);
            }
        });
        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Plays the whole loaded list from the tapped position, so the queue holds every
                // page loaded so far.
                KwPlayController.getInstance().play(musicList, position);
            }
        });

        initRefreshLayout();
    }


    /**
     * When refresh is true, pageIndex goes back to 0, musicList is emptied and load-more is turned
     * on again; otherwise pageIndex goes up by one. Example: after pages 0 and 1, a load-more asks
     * for page 2 and a refresh asks for page 0.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            pageIndex = 0;
            musicList.clear();
            refreshLayout.setEnableLoadMore(true);
        } else {
            ++pageIndex;
        }
        // The reply comes later through showMusicList or onRequestError, and onRequestError undoes
        // the page step when a load-more fails.
        presenter.requestBillboardMusic(billboardInfo, pageIndex, pageSize);
    }

    /**
     * Finishes both the refresh and the load-more as successful, because either one may be
     * pending, then appends the new page to musicList.
     */
    @Override
    public void showMusicList(KwList<Music> musics) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        final List<Music> mlist = musics.getList();
        // Passes the new songs, this fragment's source type and true to MusicListUtils before they
        // are added to the shared list.
        MusicListUtils.setMusicsPsrcWithLsrc(mlist, getSourceType(), true);
        musicList.addAll(mlist);
        // Load-more is turned off once the loaded count equals the server's total. Example: with a
        // total of 45 and pageSize 30, the second page brings the count to 45 and stops further
        // loads. If the count never matches the total exactly, load-more stays on.
        if (musics.getTotal() == musicList.size()) {
            refreshLayout.setEnableLoadMore(false);
        }
        updateMusicList();
    }

    /**
     * Gives the adapter the full list and hides the loading or error screen.
     */
    private void updateMusicList() {
        musicAdapter.setMusics(musicList);
        stateUtils.hideStateLayout();
    }

    /**
     * pageIndex 0 means the failed request was a first load or a refresh, so a full-screen error
     * is shown: code 2 picks the network error view and any other code the server error view.
     * Otherwise the load-more is marked failed and pageIndex steps back, so the next load-more
     * asks for the same page again; a failed page 3 leaves pageIndex at 2.
     */
    @Override
    public void onRequestError(int errorCode) {
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            --pageIndex;
            KwToastUtil.show("网络异常");
        }

    }

    /**
     * 点击缺省页
     */
    @Override
    public void onScreenClick() {
        // Shows the loading view and reloads from page 0.
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    public void showOnlineEmptyView() {

    }

    /**
     * The observers stay attached for the fragment's whole life, not only while its view exists,
     * and are detached in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        // refreshLayout is set only once initView has run, so it can still be null here.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    /**
     * The views must exist before loadData runs, because a refresh touches refreshLayout before
     * the request goes out.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData(true);
        // The loading view stays up until showMusicList hides it or onRequestError replaces it
        // with an error view.
        stateUtils.showLoading();



    }

}
