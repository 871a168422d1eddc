/*
 * Shows an artist's songs as a paged, single-column list that plays either from the tapped row or
 * from the top through the play-all row. onInitData attaches the view to
 * ArtistMusicDetailPresenter and asks for page 0. The presenter answers through showMusicList or
 * onRequestError, and pull-to-refresh or load-more call loadData again, which keeps musicList and
 * page in step. musicList is the list handed both to the adapter and to KwPlayController, and the
 * positions the adapter reports are used as indexes into it. Three observers, attached in onCreate
 * and detached in onDestroy, redraw the rows when playback, downloads or a named list change.
 * updateLoginState recolours the text for the deep or shallow skin.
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

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.NullableViewUtil;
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
import app.skin.SkinManager;
import cn.zenrevik.mvp.iview.IArtistMusicDetailView;
import cn.zenrevik.mvp.presenter.ArtistMusicDetailPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class ArtistMusicDetailFragment extends BaseMvpFragment<IArtistMusicDetailView, ArtistMusicDetailPresenter> implements IArtistMusicDetailView, StateUtils.OnScreenClickListener {
    private LinearLayout playLayout;
    private TextView playStateText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private MusicItemAdapter adapter;
    /**
     * Holds every page received since the last refresh; only a refresh in loadData clears it.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based page of the latest request; it goes up before a load-more request and back down
     * if that request fails.
     */
    private int page = 0;
    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 30;
    private StateUtils stateUtils;
    /**
     * Null when the no-argument constructor is used, and in that case it is passed as null to the
     * presenter.
     */
    private ArtistInfo artistInfo;

    public ArtistMusicDetailFragment(ArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
        setGroupLayoutRes(R.layout.fragment_search_music_result);
    }

    public ArtistMusicDetailFragment() {
        setGroupLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Must run after initView has looked up refreshLayout and scrollBar, since it uses both; a
     * pull-down asks for a fresh first page and a pull-up asks for the next one.
     */
    private void initRefresh() {
        refreshLayout.init();
        refreshLayout.bindScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void initView(View view) {
        // The loading state shows at once and stays until showMusicList hides it or onRequestError
        // replaces it with an error state.
        stateUtils = new StateUtils(view, this);
        stateUtils.showLoading();
        playLayout = view.findViewById(R.id.ll_play);
        playStateText = view.findViewById(R.id.text_play_state);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no song has loaded; otherwise it hands the whole loaded list
                // to the player, starting at its first song.
                if (musicList.size() > 0)
                    KwPlayController.getInstance().replaceAndPlayMusic(musicList, 0);
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with one span lays the rows out as a single vertical column, and the decoration
        // is built for the same span count of 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        int space = (int) getResources().getDimension(R.dimen.x1);
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(1, space);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MusicItemAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Passes the whole loaded list with the tapped index, so playback starts at the
                // tapped song within every song loaded so far.
                KwPlayController.getInstance().replaceAndPlayMusic(musicList, position);
            }
        });
        ImageView playAllImg=view.findViewById(R.id.img_play_all);
        playAllImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));
        initRefresh();
        // Applies the current skin here because playStateText is only looked up earlier in this
        // method.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    @Override
    public void showMusicList(KwList<Music> musics) {
        // Ends both the refresh and the load-more indicators, because either kind of request can
        // produce this reply.
        stateUtils.hideStateLayout();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Music> list = musics.getList();
        MusicListUtils.setMusicsPsrcWithLsrc(list, getSourceType(), true);
        musicList.addAll(list);
        // Load-more stays on until the loaded count reaches the total. For example, with a total
        // of 45 and pages of 30, the first reply gives 30, which is not 45, so it stays on; the
        // second reply brings the count to 45 and turns it off.
        refreshLayout.setEnableLoadMore(musics.getTotal() != musicList.size());
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.setData(musicList);
    }

    @Override
    public void showOnlineEmptyView() {

    }

    @Override
    protected void updateLoginState(boolean isDeep) {
        // The null checks let this run before initView has created stateUtils or the adapter; the
        // rows are redrawn so they pick up the new skin colours.
        super.updateLoginState(isDeep);
        if (isDeep) {
            int color = SkinManager.getInstance().getColor(R.color.deep_text);
            NullableViewUtil.setTextColorOf(color, playStateText);
        } else {
            int color = SkinManager.getInstance().getColor(R.color.shallow_text);
            NullableViewUtil.setTextColorOf(color, playStateText);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColor();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        // A failed first page replaces the list with an error screen. Code 2 shows the
        // network-error state, 3 shows the no-data state and any other value shows the
        // server-error state; tapping the screen then retries through onScreenClick.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2)
                stateUtils.showNetworkError();
            else if (errorCode == 3)
                stateUtils.showNoData();
            else
                stateUtils.showServerError();
        } else {
            // Undoes the increment made by loadData, so the next load-more asks for the same page
            // again: a failure on page 2 leaves page at 1, and the next pull-up requests 2.
            page--;
            refreshLayout.finishLoadMore(false);
            KwToastUtil.showToast("网络异常");
        }
    }

    @Override
    protected ArtistMusicDetailPresenter createPresenter() {
        return new ArtistMusicDetailPresenter();
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // The view is attached before the first request so the presenter has somewhere to deliver
        // the result.
        presenter.attachView(this);
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // A refresh empties musicList before asking for page 0, so the replies that follow start a
        // new list; a load-more only raises page and keeps what is already loaded.
        if (isRefresh) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        presenter.requestArtistMusic(artistInfo, page, pageSize);
    }

    @Override
    public void onScreenClick() {
        // Retry after an error screen: shows loading again and starts over from page 0.
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers are attached here and detached in onDestroy, so they live as long as the
        // fragment rather than its view.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    /**
     * Redraws the rows only when a task reaches Finished, so completed downloads appear in the
     * list; progress and other states are only logged.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnListChanged(int i) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state + " " + downloadTask.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int i, String s) {
            // A result of 0 shows the start-downloading toast; any other value shows the message
            // that came with it.
            if (i == 0)
                KwToastUtil.showToast(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            else
                KwToastUtil.showToast(music.name + " " + s);
        }
    };

    /**
     * Only real play, pause, continue and play failure redraw the rows, so they follow the
     * playback state; the other callbacks do nothing.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_PlayStop(boolean b) {
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean b) {
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Seek(int i) {
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_Progress(int total, int duration) {
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int i) {
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean b) {
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int i) {

        }
    };
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String name, List<Music> musics, List<Music> musics1) {
            // The rows redraw only for updates to the list with exactly this name; changes to
            // other lists are ignored.
            if (name.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observer attached in onCreate is detached here, so the manager stops calling into
        // this fragment.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        // Null when no view was ever created, since refreshLayout is only assigned in initView.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
