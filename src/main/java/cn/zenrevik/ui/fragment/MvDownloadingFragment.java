/*
 * Shows MV downloads in a RecyclerView grid and keeps it current through the MV download observer
 * registered with MessageManager for the fragment's lifetime. Every callback funnels into
 * update(task), which refreshes the adapter and switches between the empty view and the list, with
 * no outside listener to notify. Taps on an item either act on its download task or play it
 * through MvFragment.playMV, and deletes act on the item at the tapped position.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMVDownloadMgrObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MvDownloadingAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public class MvDownloadingFragment extends BaseKuwoFragment implements IMVDownloadMgrObserver {
    private RecyclerView rvContent;
    /**
     * Package-private, unlike the other fields; it stays null until onViewCreated, and update()
     * dereferences it.
     */
    MvDownloadingAdapter mvDownloadingAdapter = null;
    private StateUtils stateUtils = null;

    public MvDownloadingFragment() {
        setLayoutContentId(2131296342);
    }

    /**
     * The task may be null for list changes, deletions and the first fill; an adapter count of 0
     * shows the empty view, any other count hides it.
     */
    final void update(DownloadTask task) {
        mvDownloadingAdapter.update(task);
        if (0 == mvDownloadingAdapter.getItemCount()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    @Override
    public void IDownloadObserver_OnListChanged(int mediaType) {
        //下载列表发生变化时，更新正在下载列表
        update(null);
    }

    /**
     * Progress and state changes share the same refresh path.
     */
    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        update(task);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the observer lives as long as the
        // fragment.
        MessageManager.a().a(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.a().b(MessageID.OBSERVER_MVDOWNLOAD, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(2131165497);
        // Turns off change animations so that frequent progress rebinds do not cross-fade rows.
        rvContent.getItemAnimator().setSupportsChangeAnimations(false);
        stateUtils = new StateUtils(view, null);
        // One column when DeviceUtils.isVertical() is true, two columns otherwise.
        int spanCount = DeviceUtils.isVertical() ? 1 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        mvDownloadingAdapter = new MvDownloadingAdapter(getContext());
        mvDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                DownloadMusicBean downloadMusicBean = ((MvDownloadingAdapter) adapter).getItem(position);
                if (downloadMusicBean.a()) {
                    DownloadTask task = downloadMusicBean.b();
                    // A paused or failed task goes to ModMgr.r().a(task) only while the network is
                    // available, otherwise a toast is shown and nothing else happens; a task in
                    // any other state goes to b(task).
                    if (task.c == DownloadState.Paused || task.c == DownloadState.Failed) {
                        if (NetworkStateUtil.isAvaliable()) {
                            ModMgr.r().a(task);
                        } else {
                            ToastUtil.showDefault("没有网络无法操作");
                            return;
                        }
                    } else {
                        ModMgr.r().b(task);
                    }
                } else {
                    // The adapter index is shifted by the size of ModMgr.r().d(): with 2 entries
                    // there, a tap at position 4 plays index 2.
                    MvFragment.playMV(ModMgr.r().c().i(),
                            position - ModMgr.r().d().size());
                }
            }
        });
        mvDownloadingAdapter.setOnItemDeleteClickListener(new MvDownloadingAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(MvDownloadingAdapter adapter, int position) {
                // Drops stale positions: with 3 items, position 3 returns at once.
                if (position >= mvDownloadingAdapter.getItemCount()) {
                    return;
                }
                DownloadMusicBean item = mvDownloadingAdapter.getItem(position);
                if (item.a()) {
                    DownloadTask task = item.b();
                    // This branch calls no refresh itself, unlike the other branch, which
                    // refreshes in its completion callback.
                    ModMgr.r().c(task);
                } else {
                    Music music = item.c();
                    // Refreshes only once the delete completes; cancelling leaves the grid
                    // unchanged.
                    MusicListUtils.deleteMv(getContext(), music, music.n, new MusicListUtils.OnOperationCompeleteListener() {
                        @Override
                        public void onOperationCompelete() {
                            update(null);
                        }

                        @Override
                        public void onOperationCancel() {
                        }
                    });
                }
            }
        });
        rvContent.setAdapter(mvDownloadingAdapter);
        // Initial fill, done after the adapter is attached.
        update(null);
    }
}
