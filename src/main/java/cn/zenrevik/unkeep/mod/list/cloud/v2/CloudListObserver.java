/*
 * Turns list-change notifications into sync tasks for the shared ITaskMgr. Deleting, creating, or
 * editing the songs of a qualifying list each builds a TaskBean with an op code and passes it to
 * addTask. Lists are looked up by name after the change and cast to MusicListInner to read their
 * cloud id. A name that no longer resolves ends the handler with only a log line.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.list.Module;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.ITaskMgr;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲发生变化时的监听器
 *
 */
public class CloudListObserver extends ListObserver {
    private static final String TAG = "CloudListObserver";
    /**
     * Receives every task this observer builds; it is supplied by the constructor and shared with
     * the caller that passes it in.
     */
    private ITaskMgr taskMgr;

    public CloudListObserver(ITaskMgr taskMgr) {
        this.taskMgr = taskMgr;
    }

    /**
     * Keeps only songs whose musicType is 0 and converts each rid with Long.valueOf. For example,
     * songs of type 0, 1, 0 yield a two-element array. A list with no type-0 song yields an empty
     * array, which the callers treat as nothing to send.
     */
    private Long[] toRidArray(List<Music> list) {
        List<Long> mids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            if (music.musicType == 0) {
                mids.add(Long.valueOf(music.rid));
            }
        }

        return mids.toArray(new Long[mids.size()]);
    }

    @Override
    public void IListObserver_changeName(String oldName, String newName) {
        super.IListObserver_changeName(oldName, newName);

    }

    @Override
    public void IListObserver_deleteListV2(MusicList list) {
        // The cast assumes every deleted list is a MusicListInner; any other MusicList type throws
        // ClassCastException here.
        long listId = ((MusicListInner) list).getCloudId();
        KwLog.info(TAG, "IListObserver_deleteListV2\uff1a " + list + " listId:" + listId);
        // Only lists created by the user and already bound to a cloud id above 0 are queued, as op
        // 2 keyed by that id; all others are only logged.
        if (listId > 0 && list.getType() == ListType.LIST_USER_CREATE) {// 是在线用户创建列表
            TaskBean bean = new TaskBean();
            bean.taskId = listId;
            bean.op = 2;
            taskMgr.addTask(bean);
        } else {
            KwLog.info(TAG, "\u6b4c\u5355\u7c7b\u578b\u4e0d\u662fLIST_USER_CREATE \u6216\u8005\u662f\u672c\u5730\u6b4c\u5355\u4e0d\u8981\u4e91\u540c\u6b65");
        }
    }

    @Override
    public void IListObserver_insertList(String listName) {
        super.IListObserver_insertList(listName);
        CloudMusicList mlist = new CloudMusicList();
        mlist.setTitle(listName);
        MusicListInner list = (MusicListInner) Module.getSeldaTia().getList(listName);
        if (list == null) {
            KwLog.info(TAG, "IListObserver_insertList\uff1a " + listName + " list: " + list);
            return;
        }
        KwLog.info(TAG, "IListObserver_insertList\uff1a " + listName + " listType: " + list.getType() + " id: " + list.getCloudId());
        // A cloud id of 0 or less means the list has no server copy yet, so this task carries the
        // list name rather than an id.
        if (list.getType() == ListType.LIST_USER_CREATE && list.getCloudId() <= 0) {
            TaskBean bean = new TaskBean();
            bean.name = listName;
            bean.op = 1;
            taskMgr.addTask(bean);
        }
    }

    @Override
    public void IListObserver_updateMusic(String listName, List<Music> deleteList, List<Music> insertMList) {
        super.IListObserver_updateMusic(listName, deleteList, insertMList);
        KwLog.info(TAG, "IListObserver_updateMusic: " + listName);
        MusicListInner musicList = (MusicListInner) Module.getSeldaTia().getList(listName);
        if (musicList == null) {
            KwLog.info(TAG, "IListObserver_updateMusic musicList is null");
            return;
        }
        long id = musicList.getCloudId();
        if (musicList.getType() == ListType.LIST_DEFAULT
                || musicList.getType() == ListType.LIST_MY_FAVORITE
                || musicList.getType() == ListType.LIST_PC_DEFAULT
                || musicList.getType() == ListType.LIST_USER_CREATE) {// 默认列表，我喜欢，PC列表，用户创建的列表
            // 有删除的歌曲帮上传
            if (id > 0) {// 是在线歌单
                // Deletions are sent only for lists with a cloud id above 0, and only when at
                // least one removed song has musicType 0.
                if (deleteList != null && deleteList.size() > 0) {
                    KwLog.info(TAG, "deleteMusic: " + deleteList.size());
                    TaskBean bean = new TaskBean();
                    bean.taskId = id;
                    bean.op = 4;
                    bean.setRids(toRidArray(deleteList));
                    if (bean.rids != null && bean.rids.length > 0) {
                        taskMgr.addTask(bean);
                    } else {
                        KwLog.info(TAG, "deleteMusic empty");
                    }
                }
            }
            // Insertions are queued whatever the cloud id is, with taskId set to that id, and
            // after any deletion task built above.
            if (insertMList != null && insertMList.size() > 0) {
                KwLog.info(TAG, "insertMusic: " + insertMList.size());
                TaskBean bean = new TaskBean();
                bean.taskId = id;
                bean.op = 3;
                bean.setRids(toRidArray(insertMList));
                if (bean.rids != null && bean.rids.length > 0) {
                    taskMgr.addTask(bean);
                } else {
                    KwLog.info(TAG, "insertMusic empty");
                }
            }
        } else {
            KwLog.info(TAG, "IListObserver_updateMusic unsupport listtype:" + musicList.getType());
        }
    }

}
