/*
 * Lists unfinished downloads from the download manager and keeps the list current through two
 * message-bus listeners, registered in onCreate and removed in onDestroy. Download list events
 * call refreshTask, which either reloads the whole list or redraws one row. Playback events redraw
 * every row. Tapping a row resumes a paused or failed task when the network is up, and otherwise
 * asks the download manager to play it. An empty list shows the empty-state view.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DownloadItemAdapter;
import app.adapter2.BaseRecyclerAdapter;
import app.callback2.CallbackHelper;
import app.callback2.ViewStateCallback;
import app.ui.decoration2.HeaderPaddingDecoration;
import app.event.EmptyKaraokeListener;
import app.log.LogManager;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.base.task.MusicListener;
import app.base.task.PlayStateListener;
import app.playback3.NoOpPlayerListener;
import app.playback3.ToastUtil;
import app.player5.ServiceHub;
import app.skin.SkinManager;
import cn.zenrevik.mod.download.bean.DownloadTask;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

public class DownloadingMusicFragment extends LazyLoadFragment implements StateView.RetryListener, ViewStateCallback {
    private CommonRefreshLayout refreshLayout;
    private DownloadItemAdapter taskAdapter;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;

    /**
     * Download list listener. A size change passes null, which forces a full reload. An add or
     * remove passes the task, so refreshTask can choose between a reload and a single-row update.
     */
    private final MusicListener listChangeObserver = new NoOpPlayerListener() {

        // 下载列表发生改变
        @Override
        public void onListSizeChanged(int size) {
            LogManager.info("DownloadingMusicFragment", "[IDownloadObserver_OnListChanged] count:" + size);
            refreshTask(null);
        }

        @Override
        public void onAddedToList(DownloadTask task) {
            refreshTask(task);
        }

        @Override
        public void onRemovedFromList(DownloadTask task) {
            refreshTask(task);
        }
    };

    /**
     * Playback events carry no row index, so each one redraws all rows.
     */
    private PlayStateListener dataObserver = new EmptyKaraokeListener() {
        @Override
        public void onMusicPrepared(Music music) {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBuffering() {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNext() {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMusicRemoved(Music music) {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            taskAdapter.notifyDataSetChanged();
        }
    };

    protected StateView emptyStateView = null;

    /**
     * Current task snapshot. refreshTask finds rows in it with indexOf, so it must be the same
     * list that updateView hands to the adapter.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();

    public DownloadingMusicFragment() {
        setGroupLayoutRes(R.layout.a2c);
    }

    private void initViews(View rootView) {
        emptyStateView = new StateView(rootView, this);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        scrollBar = rootView.findViewById(R.id.scroll_bar);
        recyclerView = rootView.findViewById(R.id.music_list);
        // With item animation off, the frequent notify calls redraw rows without animating them.
        recyclerView.setItemAnimator(null);
        // A single-column grid gives one task per row; the decoration adds padding sized by the
        // list margin dimension.
        final KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        final RecyclerView.ItemDecoration itemDecoration = new HeaderPaddingDecoration(1, (int) getResources().getDimension(R.dimen.margin_size_list));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        taskAdapter = new DownloadItemAdapter();
        taskAdapter.setListType(ListType.LIST_DOWNLOAD_UNFINISHED);
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setItemClickListener((adapter, index) -> onAdapterItemClick(adapter, index));
        bindScrollBar();
        // Loads the tasks and shows either the rows or the empty state, then applies the skin.
        refreshTask(null);
        onRecyclerReady(recyclerView);
        updateLoginState(SkinManager.getInstance().isDeepMode());
    }

    /**
     * @param adapter 列表适配器
     * @param index   点击项索引
     */
    private static void onAdapterItemClick(BaseRecyclerAdapter adapter, int index) {
        // Only a DownloadItemAdapter can supply the task; any other adapter, or an index with no
        // task, is logged and ignored.
        DownloadItemAdapter itemApt = null;
        if (adapter instanceof DownloadItemAdapter) {
            itemApt = (DownloadItemAdapter) adapter;
        }
        if (itemApt == null) {
            LogManager.warn("DownloadingMusicFragment", "[OnItemClick] adapter is null");
            return;
        }

        DownloadTask task = itemApt.getItem(index);
        if (task == null) {
            LogManager.warn("DownloadingMusicFragment", "[OnItemClick] task is null");
            return;
        }

        // Paused and failed tasks are re-queued through addItem, but only with a network
        // connection; without one, a toast is shown and nothing changes. Tasks in every other
        // state go to canPlay.
        if (task.state == DownloadState.Paused || task.state == DownloadState.Failed) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.postDefaultShow("没有网络无法操作");
                return;
            }
            ServiceHub.getDownloadMgr().addItem(task, true);
        } else {
            ServiceHub.getDownloadMgr().canPlay(task);
        }
    }

    /**
     * The list is reloaded when no task is given, when the task has finished (progress at or above
     * 1.0), or when the adapter is empty, so the empty state can be swapped for rows. Otherwise
     * only that task's row is redrawn; for example, a task at 0.4 progress in a list of five
     * updates just its own row.
     */
    private void refreshTask(DownloadTask task) {
        // 某一项状态发生改变 如果没有完成 更新对应项
        // 某一项发生变化并且列表原来为空 需要更新 UI
        if ((task == null) || (task != null && task.progress >= 1.0f) || (taskAdapter.getItemCount() <= 0)) {
            loadTasks();
            updateView();
        } else {
            int changeIndex = downloadTasks.indexOf(task);
            taskAdapter.notifyItemChanged(changeIndex);
        }
    }

    /**
     * Returns early before initViews has created the adapter. A null list counts as zero tasks,
     * and zero shows the empty icon in place of the rows.
     */
    private void updateView() {
        if (taskAdapter == null) {
            return;
        }

        int count = downloadTasks == null ? 0 : downloadTasks.size();
        LogManager.info("DownloadingMusicFragment", "[updateView] downloadTasks.size():" + count);
        taskAdapter.setData(downloadTasks);
        if (count == 0) {
            emptyStateView.showEmptyWithIcon();
        } else {
            emptyStateView.hideContent();
        }
    }

    @Override
    protected void updateLoginState(boolean isDark) {
        super.updateLoginState(isDark);
        if (emptyStateView != null) {
            emptyStateView.applyTheme();
        }

        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so both listeners stay active between
        // onDestroyView and onDestroy.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, dataObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot5, listChangeObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Landscape layouts get a page controller tagged with this page's source type.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }
        initViews(view);
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void loadTasks() {
        // Replaces the snapshot with the manager's current items; the adapter sees the new list
        // only after updateView.
        downloadTasks = ServiceHub.getDownloadMgr().getItems();
    }

    @Override
    public void onPrepare() {
        // Lazy-load hook: passes this fragment, as a ViewStateCallback, to the callback helper.
        CallbackHelper.dispatch(this);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot3, dataObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot5, listChangeObserver);
    }
}
