/*
 * Shows the download queue: each waiting task from the core service is wrapped in a ChapterHolder
 * together with its chapter, and the holders list is passed to ChapterAdapter through setChapters.
 * Tapping a row pauses a running task or starts a queued one, and the chapter-click action deletes
 * the task. Download notifications arrive through chapterListCallback, which is posted on the
 * MessageBus under DOWNLOAD once the view is built, and all of them end in onTaskUpdated. That
 * method patches or removes a single row when it can find the task, and otherwise rebuilds the
 * whole list via loadDownloadingList.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChapterAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.download.db2.DownloadTaskEntity;
import app.ui.item.ChapterHolder;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import daldaro.ChapterListCallback;
import app.adapter2.BaseRecyclerAdapter;
import service.ServiceLocator;
import app.skin.SkinManager;
import app.playback3.ToastUtil;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CTDownLoadingFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback {
    protected StateView stateView;
    private RecyclerView recyclerView;
    private ChapterAdapter chapterAdapter;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    /**
     * Backing list for the adapter and for the position lookup in onItemClick; loadDownloadingList
     * clears and refills this same object.
     */
    private List<ChapterHolder> holders = new ArrayList<>();

    public CTDownLoadingFragment() {
        super();
        stateView=null;
        setGroupLayoutRes(R.layout.ct_download_ing_fragmen);
    }

    private void loadDownloadingList() {
        // Cleared first, so a null or empty task list leaves the queue empty and updateEmptyState
        // shows the empty state.
        holders.clear();
        List<DownloadTaskEntity> tasks = ServiceLocator.getCore().getWaitingTasks();
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                ChapterHolder holder = new ChapterHolder();
                DownloadTaskEntity task = tasks.get(i);
                holder.setChapterSource(task);
                holder.setChapter(ServiceLocator.getCore().getChapterOfTask(task));
                holders.add(holder);
            }
        }
        updateEmptyState();
    }

    private void initViews(View contentView) {
        stateView = new StateView(contentView, this);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        scrollBar = contentView.findViewById(R.id.cttingkit_scrollbar);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        // With no item animator, the frequent notifyItemChanged calls from download progress
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(1,
                (int) getResources().getDimension(R.dimen.empty_view_top));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        chapterAdapter = new ChapterAdapter();
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setItemClickListener((b,position)->onItemClick(b,position));
        chapterAdapter.setOnItemClickListener(new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                if (chapterAdapter.getChapters() == null)
                    return;
                // Works on a copy of the adapter's list; positions outside it are ignored.
                List<ChapterHolder> holders = new ArrayList<>(chapterAdapter.getChapters());
                if (position >= 0 && position < holders.size()) {
                    ChapterHolder holder = holders.get(position);
                    DownloadTaskEntity task = holder.getChapterSource();
                    // deleteTask reports success; only a successful delete rebuilds the list
                    // through onTaskUpdated(null), while a failure just shows a toast.
                    boolean handled = ServiceLocator.getCore().deleteTask(task);
                    if ( handled ){
                        ToastUtil.postDefaultShow("已删除");
                        onTaskUpdated(null);
                    }else {
                        ToastUtil.postDefaultShow("删除失败");
                    }
                }
            }
        });
        onRecyclerReady(recyclerView);
        bindScrollBar();
        // Initial fill: a null task forces a full loadDownloadingList.
        onTaskUpdated(null);
        // Deep mode from SkinManager goes in as the isLogin flag, which here only rebinds rows and
        // re-themes the state view.
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    private void onItemClick(BaseRecyclerAdapter b, int position) {
        ChapterHolder holder = holders.get(position);
        if ( holder != null ) {
            DownloadTaskEntity task = holder.getChapterSource();
            // A task in the Downloading state is paused; any other state is passed to
            // startQueuedTask with true.
            if ( task.state == DownloadState.Downloading ){
                ServiceLocator.getCore().pauseTask(task);
            }else {
                ServiceLocator.getCore().startQueuedTask(task,true);
            }
        }
    }

    /**
     * Matches rows by comparing the task's chapterId with each holder chapter's mRid. Example:
     * with three rows and a match at index 1 whose held task is Finished, the row is removed, the
     * adapter gets the two-row list and notifyItemRemoved(1) is called; an unfinished match only
     * refreshes row 1. A null task or no match rebuilds the list.
     */
    private void onTaskUpdated(DownloadTaskEntity task) {
        if ( task != null ){
            int index = -1;
            for (int i = 0; i < holders.size(); i++) {
                if ( task.chapterId == holders.get(i).getChapter().mRid ){
                    index = i;
                    break;
                }
            }
            if ( index > -1  ){
                try {
                    ChapterHolder  oldHolder = holders.get(index);
                    // The state is read from the task already held in the row, not from the task
                    // argument.
                    if (  DownloadState.Finished == oldHolder.getChapterSource().state ){
                        holders.remove(index);
                        chapterAdapter.setChapters(holders);
                        chapterAdapter.notifyItemRemoved(index);
                    }else {
                        chapterAdapter.notifyItemChanged(index);
                    }
                }catch (Exception e){
                    // Failures while patching a row are logged and the list is left as it was.
                    LogManager.error("CTDownLoadingFragment","loadData exception "+e.getMessage());
                }
            }else {
                loadDownloadingList();
            }
        }else {
            loadDownloadingList();
        }
    }


    private void updateEmptyState() {
        if (chapterAdapter == null)
            return;
        // Shows the empty state for a null or empty list and hides it otherwise; the adapter
        // receives holders in both cases.
        if (holders == null || holders.size() <=  0 ) {
            stateView.showEmptyWithIcon();
        } else {
            stateView.hideContent();
        }
        chapterAdapter.setChapters(holders);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateLoginState(boolean isLogin) {
        super.updateLoginState(isLogin);
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
        if (stateView != null) {
            stateView.applyTheme();
        }
    }

    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy the same callback object is posted again with postSticky under DOWNLOAD.
        MessageBus.getInstance().postSticky(MessageType.DOWNLOAD, chapterListCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Posting follows initViews, which has already filled the list once.
        MessageBus.getInstance().post(MessageType.DOWNLOAD, chapterListCallback);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    public void onPrepare() {
        CallbackHelper.dispatch(this);
    }

    /**
     * Added, removed and updated notifications carry a task and may patch one row; failures and
     * bulk loads rebuild the whole list.
     */
    private ChapterListCallback chapterListCallback = new ChapterListCallback() {
        @Override
        public void onItemAdded(DownloadTaskEntity chapter) {
            onTaskUpdated(chapter);
        }

        @Override
        public void onChapterFailed(ChapterBean chapter, int code, String reason) {
            onTaskUpdated(null);
        }

        @Override
        public void onItemsLoaded(List<DownloadTaskEntity> b) {
            onTaskUpdated(null);
        }

        @Override
        public void onItemRemoved(DownloadTaskEntity chapter) {
            onTaskUpdated(chapter);
        }

        @Override
        public void onItemUpdated(DownloadTaskEntity chapter) {
            onTaskUpdated(chapter);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
