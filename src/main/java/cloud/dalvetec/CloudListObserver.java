/*
 * Turns local playlist events into cloud task requests for the PlaybackController given at
 * construction. Each handler looks the list up through SeldaTiaHolder and checks its type and
 * cloud id. It then fills a TaskBean with an op code and either the cloud id, the list id as name,
 * or song ids, and passes it to addListener. A merge can queue a removal (op 4) before an
 * insertion (op 3). onPlaylistDelete can queue op 1, and onMusicListOpened can queue op 2.
 */
package cloud.dalvetec;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.List;

import app.event.EmptyMusicListListener;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import app.cloudtask.PlaybackController;
import task.TaskBean;

public class CloudListObserver extends EmptyMusicListListener {
    /**
     * CloudSyncManager passes its own cloudStore here, so these TaskBeans go to the same
     * controller that executeSynchronize checks before fetching.
     */
    private PlaybackController cloudApi;

    public CloudListObserver(PlaybackController cloudApi) {
        this.cloudApi = cloudApi;
    }

    /**
     * Keeps the rid of each song whose musicType is 0 and drops every other song. For example,
     * songs of types 0, 1, 0 give a two-element array. An empty or fully filtered list gives a
     * zero-length array, which the callers log as empty instead of queuing a task.
     */
    private Long[] collectMusicIds(List<Music> list) {
        List<Long> allIds =  new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            Music music = list.get(j);
            if (music.musicType == 0) {
                allIds.add(music.rid);
            }
        }
        return allIds.toArray(new Long[allIds.size()]);
    }

    @Override
    public void onPlaylistMerge(String listId, List<Music> deleteMusics, List<Music> insertMusics) {
        super.onPlaylistMerge(listId, deleteMusics, insertMusics);
        // The null checks here only feed the log line; the branches below test for null again on
        // their own.
        int nDeleteSize = deleteMusics == null ? 0 : deleteMusics.size();
        int nInsertSize = insertMusics == null ? 0 : insertMusics.size();
        LogManager.info("CloudListObserver", "IListObserver_updateMusic " + listId + ", deleteSize " + nDeleteSize + ", insertSize " + nInsertSize);
        MusicListInner musicList = (MusicListInner) SeldaTiaHolder.getInstance().getList(listId);
        if (musicList == null) {
            LogManager.info("CloudListObserver", "IListObserver_updateMusic musicList is null");
            return;
        }
        long listUid = musicList.getCloudId();
        // Only LIST_MY_FAVORITE and LIST_USER_CREATE lists go on; any other type returns before
        // either TaskBean is built.
        if (musicList.getType() != ListType.LIST_MY_FAVORITE && musicList.getType() != ListType.LIST_USER_CREATE) {
            LogManager.info("CloudListObserver", "IListObserver_updateMusic unsupport listtype:" + musicList.getType());
            return;
        }
        // Removals are queued only when the deleteMusics has a positive cloud id. A deleteMusics not yet on the
        // cloud skips this branch but still reaches the insert branch.
        if (listUid > 0 && deleteMusics != null && deleteMusics.size() > 0) {
            int deleteSize = deleteMusics.size();
            LogManager.info("CloudListObserver", "deleteMusic: " + deleteSize);
            TaskBean op = new TaskBean();
            op.id = listUid;
            op.op = 4;
            op.setRids(collectMusicIds(deleteMusics));
            // A delete list made only of songs with a non-zero musicType ends here with the empty
            // log and no task.
            if (op.rids != null && op.rids.length > 0) {
                this.cloudApi.addListener(op);
            } else {
                LogManager.info("CloudListObserver", "deleteMusic empty");
            }
        }
        // A null or empty insert deleteMusics ends the method here.
        if (insertMusics == null || insertMusics.size() <= 0) {
            return;
        }
        int insertSize = insertMusics.size();
        LogManager.info("CloudListObserver", "insertMusic: " + insertSize);
        TaskBean op2 = new TaskBean();
        // Unlike the removal branch, this task is not gated on listUid, so it carries the cloud id
        // as it is, including 0 or below.
        op2.id = listUid;
        op2.op = 3;
        op2.setRids(collectMusicIds(insertMusics));
        if (op2.rids != null && op2.rids.length > 0) {
            this.cloudApi.addListener(op2);
        } else {
            LogManager.info("CloudListObserver", "insertMusic empty");
        }
    }

    @Override
    public void onPlaylistDelete(String listId) {
        super.onPlaylistDelete(listId);
        new CloudMusicList().setName(listId);
        MusicListInner musicList = (MusicListInner) SeldaTiaHolder.getInstance().getList(listId);
        if (musicList == null) {
            LogManager.info("CloudListObserver", "IListObserver_insertList： " + listId + " list: " + musicList);
            return;
        }
        LogManager.info("CloudListObserver", "IListObserver_insertList： " + listId + " listType: " + musicList.getType() + " id: " + musicList.getCloudId());
        long listUid = musicList.getCloudId();
        // Only a user-created list with no positive cloud id queues a task, and it is identified
        // by name instead of id. For example, getCloudId 0 queues op 1 with name = listId, while
        // getCloudId 12 queues nothing.
        if (musicList.getType() == ListType.LIST_USER_CREATE && listUid <= 0) {
            TaskBean op = new TaskBean();
            op.name = listId;
            op.op = 1;
            this.cloudApi.addListener(op);
        }
    }

    @Override
    public void onMusicListOpened(MusicList musicList) {
        // The cast runs before any check, so the argument must be a MusicListInner. Only a
        // user-created list with a positive cloud id queues op 2 with that id.
        long listUid = ((MusicListInner) musicList).getCloudId();
        LogManager.info("CloudListObserver", "IListObserver_deleteListV2： " + musicList + " listId:" + listUid);
        if (listUid > 0 && musicList.getType() == ListType.LIST_USER_CREATE) {
            TaskBean op = new TaskBean();
            op.id = listUid;
            op.op = 2;
            this.cloudApi.addListener(op);
            return;
        }
        LogManager.info("CloudListObserver", "歌单类型不是LIST_USER_CREATE 或者是本地歌单不要云同步");
    }

    @Override
    public void onPlaylistUpdate(String listName, String detail) {
        super.onPlaylistUpdate(listName, detail);
    }
}
