/*
 * Parent pane for local downloads that switches its detail area between finished songs (master ID
 * 6, a LocalListDetailFragment fed mMusicList) and unfinished tasks (master ID 7, a
 * LocalDownloadDetailFragment fed the download manager's tasks). It registers for download,
 * play-control and list messages in onAttach and removes the same registrations in onDetach.
 * update() first refreshes the detail pane for the current master ID and then pushes both counts
 * to the master fragment. Progress and most state changes go straight to the download detail pane,
 * while list changes and a task reaching Finished trigger a full update.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalDownloadListFragment extends LocalBaseFragment implements
        IDownloadMgrObserver {

    /**
     * Starts at 6, so until onMasterEvent runs, refreshDetail treats the pane as the
     * finished-songs view.
     */
    private int mCurrentMasterID = 6;
    private MusicList mMusicList = null;

    private void refreshDetail() {
        switch (mCurrentMasterID) {
            case 6: // finished downloads
                // The instanceof check makes refreshDetail a no-op when the pane holds a different
                // fragment type than the current ID expects.
                if (mMusicList != null && mDetailFragment != null
                        && mDetailFragment instanceof LocalListDetailFragment) {
                    ((LocalListDetailFragment) mDetailFragment)
                            .setMusicList(mMusicList);
                }
                break;
            case 7: // unfinished download tasks
                // Tasks are fetched from the download manager on every refresh rather than cached
                // in this fragment.
                final List<DownloadTask> downloadTasks = ModMgr
                        .getDownloadMgr().getAllTasks();
                if (downloadTasks != null && mDetailFragment != null
                        && mDetailFragment instanceof LocalDownloadDetailFragment) {
                    ((LocalDownloadDetailFragment) mDetailFragment)
                            .setDownloadTasks(downloadTasks);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void IDownloadObserver_OnListChanged(int count) {
        // Any change to the task list triggers a full refresh of both the detail pane and the
        // counts.
        update();
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        // Progress is only forwarded when the unfinished-task pane is showing; otherwise it is
        // dropped.
        if (mDetailFragment != null
                && mDetailFragment instanceof LocalDownloadDetailFragment) {
            ((LocalDownloadDetailFragment) mDetailFragment)
                    .updateProgress(task);
        }
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        // Finished needs a full update because both the song list and the unfinished count can
        // change; other states only redraw that task's row.
        if (task.state == DownloadState.Finished) {
            update();
        } else {
            if (mDetailFragment != null
                    && mDetailFragment instanceof LocalDownloadDetailFragment) {
                ((LocalDownloadDetailFragment) mDetailFragment)
                        .updateAllState(task);
            }
            if (task.state == DownloadState.Failed) {
                // A failed download is also logged as a DLMUSIC service-level event with the value
                // 1.
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.DLMUSIC.name(), null, 1);
            }
        }
    }

    @Override
    public Class<? extends Fragment> getDetailFragment() {
        // Default detail class, used when master ID 6 is selected.
        return LocalListDetailFragment.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each registration here is undone in onDetach with the same message ID and the same
        // observer instance.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD,
                this);
        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST,
                listObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD,
                this);
        MessageManager.getInstance().detachMessage(
                MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST,
                listObserver);
    }

    @Override
    protected void onMasterEvent(int masterID) {
        mCurrentMasterID = masterID;
        switch (masterID) {
            case 6:
                // turnToFragment returns the fragment now in the pane; storing it in
                // mDetailFragment lets refreshDetail cast the right type.
                mDetailFragment = mFragmentCtroller.turnToFragment(
                        getChildFragmentManager(), mDetailFragment,
                        getDetailFragment(), getDetailTag(),
                        R.id.detail_container, null);
                // Refreshes straight after the switch so the new pane is filled and the counts are
                // current.
                update();
                break;
            case 7:
                // The "_downloading" suffix keeps this pane's tag apart from the finished-songs
                // pane's tag.
                mDetailFragment = mFragmentCtroller.turnToFragment(
                        getChildFragmentManager(), mDetailFragment,
                        LocalDownloadDetailFragment.class,
                        getDetailTag() + "_downloading", R.id.detail_container,
                        null);
                update();
                break;
            default:
                break;
        }
    }

    public void setMusicList(final MusicList musicList) {
        mMusicList = musicList;
        // The master side gets a one-entry list holding this music list; a null argument yields a
        // list with one null entry.
        List<MusicList> items = new ArrayList<MusicList>();
        items.add(mMusicList);
        setItems(items);
    }

    @Override
    protected void update() {
        refreshDetail();
        updateMaster();
    }

    @Override
    protected void updateMaster() {
        if (mMasterFragment != null) {
            HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
            // With 12 finished songs and 3 pending tasks the map holds 12 under the finished type
            // name and 3 under the unfinished one; an unset mMusicList counts as 0.
            typeMap.put(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(),
                    mMusicList == null ? 0 : mMusicList.size());
            typeMap.put(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(),
                    ModMgr.getDownloadMgr().getTaskCount());
            ((LocalMasterFragment) mMasterFragment).updatCount(typeMap);
        }
    }

    private ListObserver listObserver = new ListObserver() {

        @Override
        public final void IListObserver_initComplete() {
            // Once list loading completes, the pane and counts are rebuilt.
            update();
        }

        @Override
        public void IListObserver_updateMusic(String listName,
                List<Music> delList, List<Music> newList) {
            // Updates that arrive before mMusicList is set are ignored.
            if (mMusicList != null && mMusicList.getName().equals(listName)) {
                update();
            }
        }

    };
}
