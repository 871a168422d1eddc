/*
 * Shows the song download list in a vertical RecyclerView whose adapter holds both download tasks
 * and downloaded songs, and keeps it current by listening for download, list and playback events
 * through MessageManager. Each event funnels into one of the two update methods, which refresh the
 * adapter and switch between the empty view and the list; the task variant also hands the
 * "download.finish" list to an optional MusicListUpdateListener. Taps, deletes and likes act on
 * the item at the tapped adapter position. Download and list observers are registered in onCreate,
 * the play-control observer only in onViewCreated once the adapter exists, and all three are
 * removed in onDestroy.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.DownloadMusicBean;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.MusicDownloadingAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.dialog.FavoriteListSelectDialog;

public class MusicDownloadingFragment extends BaseKuwoFragment implements IDownloadMgrObserver {
    private RecyclerView rvContent;
    private StateUtils stateUtils;
    /**
     * Built in onViewCreated; both update methods dereference it, so they depend on the view
     * having been created first.
     */
    private MusicDownloadingAdapter musicDownloadingAdapter = null;

    public MusicDownloadingFragment() {
        setLayoutContentId(2131296342);

    }

    /**
     * Refresh used by the playback callbacks; unlike update(DownloadTask) it never notifies
     * musicListUpdateListener.
     */
    final void update() {
        musicDownloadingAdapter.update();
        if (0 == musicDownloadingAdapter.getItemCount()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    /**
     * The task may be null, as it is for list changes, deletions and the first fill; whatever the
     * adapter then reports decides the state view, e.g. a count of 0 shows the empty view, a count
     * of 3 hides it.
     */
    final void update(DownloadTask task) {
        musicDownloadingAdapter.update(task);
        if (0 == musicDownloadingAdapter.getItemCount()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
        // Optional: with no listener set, the refresh still happens and nobody else is told.
        if (musicListUpdateListener != null) {
            musicListUpdateListener.update(ModMgr.n().c("download.finish").i());
        }
    }

    /**
     * Any list deletion, whatever its id, triggers a full refresh.
     */
    private ListObserver listObserver = new ListObserver() {
        public @Override
        void IListObserver_deleteList(String id) {
            update(null);
        }
    };

    /**
     * Only RealPlay, Pause and Continue refresh the list; Play and ChangeCurList are ignored.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            //播放歌曲时更新两个列表
            update();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            //暂停时更新两个列表
            update();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            //播放时更新两个列表
            update();
        }
    };

    @Override
    public void IDownloadObserver_OnListChanged(int mediaType) {
        //下载列表发生变化时，更新正在下载列表
        update(null);
    }

    /**
     * Progress and state changes both go through update(task), so the listener is notified on
     * every progress tick too.
     */
    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        //下载进度变化时，更新正在下载列表
        update(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        //下载状态变化发生变化时，更新正在下载列表
        update(task);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy, pairing each observer with the
        // fragment's lifetime.
        MessageManager mgr = MessageManager.a();
        mgr.a(MessageID.OBSERVER_DOWNLOAD, this);
        mgr.a(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager mgr = MessageManager.a();
        mgr.b(MessageID.OBSERVER_DOWNLOAD, this);
        // This observer is added in onViewCreated, not onCreate, but removed here with the others.
        mgr.b(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        mgr.b(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateUtils = new StateUtils(view, null);
        rvContent = (RecyclerView) view.findViewById(2131165497);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Turns off change animations so that rebinding a row on each progress update does not
        // cross-fade it.
        rvContent.getItemAnimator().setSupportsChangeAnimations(false);
        musicDownloadingAdapter = new MusicDownloadingAdapter(getContext());
        musicDownloadingAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                DownloadMusicBean downloadMusicBean = ((MusicDownloadingAdapter) adapter).getItem(position);
                // When a() is true the item is handled through the DownloadTask from b();
                // otherwise the position is mapped into the "download.finish" list.
                if (downloadMusicBean.a()) {
                    DownloadTask task = downloadMusicBean.b();
                    // A paused or failed task goes to ModMgr.g().a(task, true) only when the
                    // network is available, otherwise a toast is shown and nothing else happens; a
                    // task in any other state goes to b(task).
                    if (task.c == DownloadState.Paused || task.c == DownloadState.Failed) {
                        if (NetworkStateUtil.isAvaliable()) {
                            ModMgr.g().a(task, true);
                        } else {
                            ToastUtil.showDefault("没有网络无法操作");
                            return;
                        }
                    } else {
                        ModMgr.g().b(task);
                    }
                } else {
                    // The adapter index is shifted by the size of "download.unfinish": with 3
                    // entries there, a tap at position 5 plays index 2 of "download.finish".
                    PlayMusicHelper.playMusiclist(ModMgr.n().c("download.finish"), position - ModMgr.n().c("download.unfinish").size());

                    // Rebinds every row right after playback is started.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        musicDownloadingAdapter.setOnItemDeleteListener(new MusicDownloadingAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(MusicDownloadingAdapter adapter, int position) {
                // Drops stale positions: with 4 items, position 4 returns at once.
                if (position >= adapter.getItemCount()) {
                    return;
                }
                DownloadMusicBean item = adapter.getItem(position);
                if (item.a()) {
                    DownloadTask task = item.b();
                    String toast;
                    // The boolean result picks the toast; the list is refreshed only when it is
                    // true.
                    if (ModMgr.g().a(task)) {
                        update(null);
                        toast = "已删除";
                    } else {
                        toast = "删除失败";
                    }
                    ToastUtil.show(toast);
                } else {
                    Music music = item.c();
                    // deleteMusics takes a list, so the single song is wrapped in one.
                    List<Music> musics = Arrays.asList(music);
                    // The refresh happens only in the completion callback; cancelling leaves the
                    // list as it was.
                    MusicListUtils.deleteMusics(getContext(), ModMgr.n().c("download.finish"),
                            musics, new MusicListUtils.OnOperationCompeleteListener() {
                                @Override
                                public void onOperationCompelete() {
                                    ToastUtil.show("删除成功");
                                    update(null);
                                }

                                @Override
                                public void onOperationCancel() {
                                }
                            });
                }
            }
        });

        musicDownloadingAdapter.setOnItemLikeListener(new MusicDownloadingAdapter.OnItemLikeListener() {
            @Override
            public void onItemLike(MusicDownloadingAdapter adapter, int position) {
                // Final so the dialog callback below can capture it.
                final Music music = adapter.getItem(position).c();
                DialogUtils.showFavoriteListSelectDialog(getActivity(), "download.finish", music, new FavoriteListSelectDialog.OnAddListener() {
                    @Override
                    public void onAdd(ListType listType, String listName) {
                        // Adds the song to the chosen list, then logs an AddTo operation against
                        // that list with -1 as the last argument.
                        ModMgr.n().a(listName, music, 0);
                        ServiceLogUtils.a(MusicOperationLog.OperationType.AddTo, music, ModMgr.n().c(listName), -1);
                        ToastUtil.showDefault("添加成功");
                    }
                });
            }
        });
        rvContent.setAdapter(musicDownloadingAdapter);

        // Initial fill, done only after the adapter is attached; it also notifies the listener.
        update(null);

        MessageManager mgr = MessageManager.a();
        // Registered only now because its callbacks call update(), which needs the adapter created
        // above.
        mgr.a(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    /**
     * Receives the "download.finish" list after each update(DownloadTask); set from outside
     * through setMusicListUpdateListener.
     */
    private MusicListUpdateListener musicListUpdateListener = null;

    public interface MusicListUpdateListener {
        void update(List<Music> musics);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setMusicListUpdateListener(MusicListUpdateListener musicListUpdateListener) {
        this.musicListUpdateListener = musicListUpdateListener;
    }
}
