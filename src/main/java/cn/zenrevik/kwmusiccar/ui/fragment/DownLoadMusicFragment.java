/*
 * Shows one scrolling list of downloads, with running download tasks first and finished songs
 * after them, and keeps it current by listening for download, list and playback events.
 * loadDownloadBeans rebuilds the shared downloadBeans list from the download manager and the
 * finished list. updateBean either redraws one row or rebuilds everything, and updateViewState
 * hands the list to the adapter or shows an empty state. Tapping a running task pauses or resumes
 * it, while tapping a finished song plays the finished songs from that point. Observers are
 * attached in onCreate and detached in onDestroy, and their callbacks use the adapter that
 * initViews creates in onViewCreated.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.DownLoadItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.bean.DownloadMusicBean;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import app.player5.ServiceHub;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import app.skin.SkinManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy-loading list fragment; it registers itself as the state layout's screen click listener, but
 * that handler has an empty body.
 */
public class DownLoadMusicFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DownLoadItemAdapter adapter;
    private CommonScrollBar scrollBar;
    protected StateUtils stateUtils = null;
    private PlayController playController;
    private View playLayout;
    private View contentLayout;
    private View batchLayout;
    private TextView operationText;
    private TextView playAllView;
    private TextView operationIcon;

    /**
     * Shared row model, rebuilt in place by loadDownloadBeans and passed to the adapter by
     * updateViewState; the click handler and updateBean both index rows by their position in it.
     */
    private List<DownloadMusicBean> downloadBeans = new ArrayList<>();

    public DownLoadMusicFragment() {
        setGroupLayoutRes(R.layout.only_recycleview);
    }

    private void bindScrollBar() {
        refreshLayout.attachScrollBar(scrollBar);
    }

    /**
     * The order matters: tasks go in before finished songs, and the click handler turns a row
     * position into a finished-list index by subtracting the task count.
     */
    private void loadDownloadBeans(){
        // Cleared first so that each call rebuilds the list instead of appending a second copy.
        downloadBeans.clear();
        List<DownloadTask> downloadTasks = ServiceHub.getDownloadMgr().getAllTasks();
        for (int i = 0; i < downloadTasks.size(); i++){
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(downloadTasks.get(i));
            bean.setDownLoading(true);
            downloadBeans.add(bean);
        }
        MusicList musicList = ServiceHub.getSeldaTia().getList("download.finish");
        for (int i = 0; i < musicList.size(); i++){
            Music music = musicList.get(i);
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setMusic(music);
            bean.setDownLoading(false);
            downloadBeans.add(bean);
        }
    }

    private void initViews(View view){
        stateUtils = new StateUtils(view, this);
        TextView textView = view.findViewById(R.id.text_title);
        textView.setText(getString(R.string.mine_download_manager));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setItemAnimator(null);
        // A one-column vertical grid lays out as a plain list, and the decoration spaces the rows
        // by the x1 dimension.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration decoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new DownLoadItemAdapter();
        adapter.setListType(ListType.LIST_DOWNLOAD_FINISHED);
        recyclerView.setAdapter(adapter);
        // Handles both kinds of row. For example, with 3 running tasks, tapping row 5 is a
        // finished song and plays index 5 - 3 = 2 of the finished list.
        adapter.setOnItemClickListener((itemAdapter, position) -> {
            DownloadMusicBean musicBean = ((DownLoadItemAdapter) itemAdapter).getItem(position);
            if (musicBean.isDownLoading()){
                DownloadTask task = musicBean.getDownloadTask();
                DownloadState state = task.state;
                // Paused or failed tasks are restarted, but only when a network is available; a
                // toast is shown otherwise. Any other state counts as active, so the task is
                // paused.
                if (state == DownloadState.Paused || state == DownloadState.Failed) {
                    if (!NetworkStateUtil.isAvailable()){
                        KwToastUtil.showToast("没有网络无法操作");
                        return;
                    }
                    ServiceHub.getDownloadMgr().startTask(task, true);
                }else {
                    ServiceHub.getDownloadMgr().pauseTask(task);
                }
            }else {
                // finished songs are listed after the running tasks
                KwPlayController.getInstance().replaceAndPlayMusic(ServiceHub.getDownloadMgr().getFinishedList().toList(), position - ServiceHub.getDownloadMgr().getAllTasks().size());
                // Redraws every row after playback starts, as the playback observers also do.
                itemAdapter.notifyDataSetChanged();
            }
        });

        bindScrollBar();

        playLayout = view.findViewById(R.id.ll_play);
        contentLayout = view.findViewById(R.id.ll_content);
        operationText = view.findViewById(R.id.text_operation);
        playAllView = view.findViewById(R.id.text_play_all);
        operationIcon = view.findViewById(R.id.iv_operation);
        batchLayout = view.findViewById(R.id.ll_batch);
        // Play-all starts the finished list from its first song; running tasks are not part of it.
        playLayout.setOnClickListener(v -> KwPlayController.getInstance().replaceAndPlayMusic(ServiceHub.getSeldaTia().getList("download.finish").toList(),0));
        batchLayout.setOnClickListener(v -> openBatchOperation(v));
        // Passing null forces a full load, so the rows or the empty state are filled as soon as
        // the view is built.
        updateBean(null);
        // Applies the current skin's colours once while the views are being set up.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }


    /**
     * Navigates to the batch operation screen with fixed type and pos arguments through the
     * directions class; navigation only works if that action id is reachable from the current
     * destination.
     */
    private void openBatchOperation(View v) {
        DownloadManageFragmentDirections.ActionLocalMusicListFragmentToBatchOperationFragment
                action = DownloadManageFragmentDirections.actionToBatchOperation(12, -1);
        NavHostFragment.findNavController(this).navigate(action);
    }

    /**
     * A null bean means a full rebuild. Otherwise indexOf looks the bean up through
     * DownloadMusicBean's equals, so a freshly built bean from an observer matches a row only when
     * equals treats the two as equal. A match redraws just that row, and no match falls back to a
     * full rebuild.
     */
    private void updateBean(DownloadMusicBean downloadMusicBean) {
        if (downloadMusicBean == null) {
            loadDownloadBeans();
            updateViewState();
        }else {
            int position = downloadBeans.indexOf(downloadMusicBean);
            if (position > -1) {
                adapter.notifyItemChanged(position);
            } else {
                loadDownloadBeans();
                updateViewState();
            }
        }
    }

    /**
     * With rows present, the state overlay is hidden, the play-all and batch bars are shown, and
     * the list goes to the adapter. With none, both bars are hidden and the no-data state is
     * shown.
     */
    private void updateViewState() {
        if (downloadBeans != null && downloadBeans.size() > 0){
            stateUtils.hideStateLayout();
            batchLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            adapter.setItems(downloadBeans);
        }else {
            // With an empty list the play and batch bars are hidden. The branch above shows them
            // again once data reappears.
            batchLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            stateUtils.showNoData();
        }

    }

    /**
     * A change to the finished-download list triggers a full rebuild; a change to the other named
     * list only redraws the existing rows.
     */
    private ListObserver listObserver = new ListObserver(){
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> addList, List<Music> delList) {
            Log.e("updateMusic","listName:"+listName);
            if (listName.equals("download.finish")){
                updateBean(null);
            }else if(listName.equals("我喜欢听")){
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Download events arrive as bare tasks, so each callback wraps the task in a new bean and
     * passes it to updateBean. The add-result and list-changed callbacks do nothing.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int i, String s) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
            DownloadMusicBean musicBean = new DownloadMusicBean();
            musicBean.setDownloadTask(downloadTask);
            musicBean.setDownLoading(true);
            updateBean(musicBean);
        }

        @Override
        public void IDownloadObserver_OnListChanged(int i) {
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            DownloadMusicBean musicBean = new DownloadMusicBean();
            musicBean.setDownloadTask(downloadTask);
            // A finished task is flagged as no longer downloading; every other state keeps the
            // downloading flag.
            if (downloadTask.state == DownloadState.Finished){
                musicBean.setDownLoading(false);
            }else {
                musicBean.setDownLoading(true);
            }
            updateBean(musicBean);
        }
    };

    /**
     * Every playback event, including a failure, triggers a full redraw of the rows.
     */
    private IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            adapter.notifyDataSetChanged();

        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            adapter.notifyDataSetChanged();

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
    };

    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        if (isDeepMode) {
            NullableViewUtil.setBackgroundColorOf(SkinManager.getInstance().getColor(R.color.deep_background),contentLayout);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.deep_text),playAllView,operationText,operationIcon);
        } else {
            NullableViewUtil.setBackgroundColorOf(SkinManager.getInstance().getColor(R.color.main_background_color),contentLayout);
            NullableViewUtil.setTextColorOf(SkinManager.getInstance().getColor(R.color.shallow_text),playAllView,operationText,operationIcon);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColor();
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenClick() {

    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);

    }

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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playController = new PlayController(view);
        initViews(view);
    }
}
