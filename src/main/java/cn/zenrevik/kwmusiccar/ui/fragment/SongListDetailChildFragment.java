/*
 * Shows the songs of one song list in a paged single-column list with a play-all control. It
 * fetches pages through a presenter and redraws on playback, download and list events. onInitView
 * builds the views, attaches the presenter and asks for page 0. The presenter answers through
 * showMusicList or onRequestError, which append to musicList, move pageIndex and toggle load-more
 * on the refresh layout. Pull-to-refresh and the error-screen retry restart from page 0, while
 * load-more asks for the next page. The first successful load reports the time elapsed since
 * onCreate.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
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
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.DownloadMgrObserver;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.log.PageLoadLog;
import app.skin.SkinManager;
import cn.zenrevik.mvp.iview.ISongListDetailChildView;
import cn.zenrevik.mvp.presenter.SongListDetailChildPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.velvidex.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class SongListDetailChildFragment extends BaseMvpFragment<ISongListDetailChildView,SongListDetailChildPresenter> implements ISongListDetailChildView, StateUtils.OnScreenClickListener{
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private LinearLayout playLayout;
    private TextView playStateText;
    private CommonScrollBar scrollBar;
    private StateUtils stateUtils;
    private MusicItemAdapter musicAdapter;
    /**
     * Holds every loaded page in order. It is the list handed both to the adapter and to the
     * player, so a clicked adapter position indexes it directly.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based index of the last page requested. Load-more raises it before the request, and a
     * failed request lowers it back.
     */
    private int pageIndex = 0;//第一页
    private int pageSize = 30;//每页30个
    /**
     * Stays null when the no-argument constructor is used. The play handlers check it before
     * recording the list ID, while loadData passes it to the presenter unchecked.
     */
    private SongListInfo songListInfo;
    /**
     * Set in onCreate. showMusicList measures the first load time from it, and pageLoadReported
     * limits that report to one per fragment instance.
     */
    private long pageLoadStartTime;
    private boolean pageLoadReported;

    public SongListDetailChildFragment(){

    }

    /**
     * Stores the list to show and selects the result layout; the no-argument constructor does
     * neither.
     */
    public SongListDetailChildFragment(SongListInfo songListInfo){
        this.songListInfo = songListInfo;
        setGroupLayoutRes(R.layout.fragment_search_music_result);
    }

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> favoriteList, List<Music> recentPlayList) {
            // Redraws all rows only when the changed list's name equals this fixed string; events
            // for any other list are ignored.
            if(listName.equals("\u6211\u559c\u6b22\u542c") && musicAdapter!=null){
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    private IDownloadMgrObserver downloadObserver = new DownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", "" + task.music.name + " " + task.state);
            // Only a finished download triggers a redraw. Progress updates below are just logged.
            if (task.state == DownloadState.Finished && musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", "" + task.music.name + " " + task.state + " " + task.progress);
        }
    };

    private IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            // Observers are attached in onCreate, before initViews creates the adapter, so every
            // handler must tolerate a null adapter.
            if(musicAdapter!=null) musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if(musicAdapter!=null) musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if(musicAdapter!=null) musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if(musicAdapter!=null) musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            if(musicAdapter!=null) musicAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageLoadStartTime = SystemClock.elapsedRealtime();
        // Registered here and removed in onDestroy with the same IDs and instances. This pairing
        // stops the message manager from calling back into a destroyed fragment.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    private void initRefresh(){
        refreshLayout.initLayout();
        refreshLayout.bindScrollBar(scrollBar);
        // Both gestures go through loadData: refresh resets to page 0, and load-more advances one
        // page.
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

    private void initViews(View view){
        stateUtils = new StateUtils(view,this);
        // The loading state stays up until showMusicList hides it or onRequestError replaces it.
        stateUtils.showLoading();

        playStateText = view.findViewById(R.id.text_play_state);

        playLayout = view.findViewById(R.id.ll_play);
        ImmerseStatusBarUtils.applyTopMargin(playLayout);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all does nothing on an empty list. Otherwise it replaces the play queue
                // with the songs loaded so far, starting at index 0, and records the song-list ID
                // under key_pre_play_list_from.
                if(musicList.size()>0){
                    KwPlayController.getInstance().replaceAndPlayMusic(musicList, 0);
                    if (songListInfo != null) {
                        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", songListInfo.getId() + "", true);
                    }
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);

        // A one-span grid lays the items out as a vertical list. The decoration gets one column
        // and a spacing of the x1 dimension.
        GridLayoutManager manager=new GridLayoutManager(getContext(),1,GridLayoutManager.VERTICAL,false);
        GridSpacingItemSongListDecoration divider = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(divider);

        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //XPM打点
                XpmManager.INSTANCE.report(2,"MUSICLIST",newState);
            }
        });

        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The clicked position indexes musicList directly, so the adapter must show that
                // list in the same order.
                KwPlayController.getInstance().replaceAndPlayMusic(musicList, position);
                if (songListInfo != null) {
                    ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", songListInfo.getId() + "", true);
                }
            }
        });

        // Runs after refreshLayout and scrollBar are looked up, because initRefresh uses both.
        initRefresh();

        ImageView playImage = view.findViewById(R.id.img_play_all);
        playImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.playall));


        boolean isDeepMode = SkinManager.getInstance().isDeepMode();
        // Applies the current skin's text colors once, when the views are built.
        updateLoginState(isDeepMode);
    }

    @Override
    protected void updateLoginState(boolean background) {
        super.updateLoginState(background);
        // The flag picks the deep or the shallow text color. The adapter is then redrawn so the
        // rows follow the skin too.
        if(background){
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text),playStateText);
        }else{
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text),playStateText);
        }
        if(stateUtils!=null){
            stateUtils.refreshTextColor();
        }
        if(musicAdapter!=null){
            musicAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        // refreshLayout is set only once initViews runs, so it may still be null here.
        if(refreshLayout!=null){
            refreshLayout.release();
        }
    }

    private void refreshAdapter() {
        musicAdapter.setMusics(musicList);
    }

    /**
     * 请求数据
     */
    private void loadData(boolean isRefresh){
        // Refresh resets the page, drops loaded songs and re-enables load-more, since reaching the
        // end may have turned it off. Load-more requests the next page; for example, with pages 0
        // and 1 loaded, pageIndex goes from 1 to 2 and page 2 of size 30 is requested.
        if(isRefresh){
            pageIndex = 0;
            musicList.clear();
            refreshLayout.setEnableLoadMore(true);
        }else{
            pageIndex++;
        }
        presenter.fetchMusics(songListInfo,pageIndex,pageSize);
    }

    @Override
    public void showMusicList(KwList<Music> list) {
        stateUtils.hideStateLayout();
        List<Music> onListMusics = list.getList();
        MusicListUtils.setMusicsPsrcWithLsrc(onListMusics, getSourceType(), true);
        // Pages are appended; a refresh has already cleared the list in loadData.
        musicList.addAll(onListMusics);
        // Load-more stops once the count equals the reported total. With a total of 75 and 30 per
        // page, pages 0 and 1 give 60, and page 2 adds 15 to reach 75.
        if(list.getTotal()==musicList.size()){
            refreshLayout.setEnableLoadMore(false);
        }
        refreshAdapter();
        // Both finish calls run whichever request was made, so whichever indicator is active
        // stops.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // 首次加载完成时上报页面加载耗时
        long jumpTime = SystemClock.elapsedRealtime() - pageLoadStartTime;
        // The report is sent only on the first success with a positive elapsed time; the flag then
        // blocks later pages and refreshes.
        if (!pageLoadReported && jumpTime > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("SONGLIST_DETAIL").putTime(jumpTime));
            pageLoadReported = true;
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        // Undoes the raise made by a failed load-more, so the next attempt asks for the same page;
        // for example, pageIndex 3 falls back to 2. Page 0 is never lowered.
        if(pageIndex>0){
            pageIndex--;
        }
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        // With no rows shown, the error code picks a full-screen state: 2 gives network error, 3
        // gives no data, and anything else gives server error. With rows already shown, only a tip
        // appears and the list stays.
        if(musicAdapter!=null&&musicAdapter.getItemCount()<=0){
            if(errorCode==2){
                stateUtils.showNetworkError();
            }else if(errorCode==3){
                stateUtils.showNoData();
            }else{
                stateUtils.showServerError();
            }
        }else{
            showErrorTip(errorCode);
        }

    }

    @Override
    public void showOnlineEmptyView() {

    }

    @Override
    public void onScreenClick() {
        // Retrying from the error screen shows loading again and restarts at page 0.
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    protected SongListDetailChildPresenter createPresenter() {
        return new SongListDetailChildPresenter();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // When saved state is passed in, the method returns before building views, attaching the
        // presenter or loading. Otherwise views come first because loadData uses refreshLayout,
        // and the presenter is attached before the first fetch.
        if(savedInstanceState!=null)return;
        initViews(getRootView());
        presenter.attachView(this);
        loadData(true);
    }

}
