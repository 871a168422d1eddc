/*
 * Fetches the logged-in user's cloud playlists and reconciles the local lists with them. run
 * checks login and asks the scheduler for the lists, with this task as the receiver; without login
 * it delivers error 3006 instead. Given a successful result, shouldDeliver resets newLists and
 * calls syncServerLists. syncServerLists first updates, renames or creates local lists for each
 * server entry, then deletes uploaded user lists the server no longer has. Cancellation or a user
 * change is checked between steps, and if it is seen after syncing, the lists inserted during this
 * run are removed again.
 */
package app.cloudtask;

import app.bean.GenericResult;
import app.cloudlist.CloudCommands;
import app.seldatia.SeldaTiaHolder;
import app.log.LogManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 获取用户歌单列表
 */
public class FetchUserMusicListTask extends BaseCloudTask<List<CloudMusicList>> {
    private boolean enabled = true;
    /**
     * 300 * 1000 ms is 300 seconds; the long literal keeps the product in long arithmetic.
     */
    private long cacheTimeMs = 300 * 1000L;

    /**
     * Holds the lists inserted during the current sync so shouldDeliver can remove them again. It
     * is null until shouldDeliver sets it, and syncServerLists adds to it, so it must be set
     * before that call.
     */
    List<MusicListInner> newLists = null;

    public FetchUserMusicListTask(long uid) {
        super(uid);
    }

    /**
     * 同步服务器上的歌单
     */
    private void syncServerLists(List<CloudMusicList> list) {
        // A null or empty server response changes nothing locally, not even deletions, because the
        // deletion pass is inside this branch.
        if (list != null && !list.isEmpty()) {
            // Maps server GENERAL lists by their server name; the deletion pass keeps a local
            // user-created list only if its name is a key here.
            HashMap<String, CloudMusicList> map = new HashMap<>();
            for (CloudMusicList musicList : list) {
                // Checked before each entry. Returning here keeps the changes already made, and
                // shouldDeliver then removes only the lists in newLists.
                if (isCancelledOrUserChanged()){
                    LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃2");
                    return;
                }
                // GENERAL lists are matched first by name, then by cloud id. Same name and same id
                // means the metadata is updated. No name match but an id match means the server
                // renamed the list. A name clash with a different id frees the name before the
                // server list is added.
                if ("GENERAL".equals(musicList.getType())) {
                    String name = musicList.getName();
                    MusicListInner local = (MusicListInner) SeldaTiaHolder.getInstance().getList(name);
                    boolean add = false;
                    if (local == null) {
                        // No local list has this name, so the user-created lists are searched for
                        // the server id. A hit means the list was renamed on the server, so the
                        // local list takes the new name and the server metadata.
                        local = CloudCommands.findByPid(ListType.LIST_USER_CREATE, musicList.getId());
                        if (local == null) {
                            add = true;
                        } else {
                            LogManager.info("FetchUserMusicListTask", "服务端修改了名称；旧名称为 " + local.getName() + " 新名称为: " + musicList.getName());
                            SeldaTiaHolder.getInstance().renameList(local.getName(), musicList.getName());
                            local.setPicture(musicList.getPicUrl());
                            local.setVersion(musicList.getVersion());
                            local.setMusicCount(musicList.getMusicCount());
                            local.setDescription(musicList.getDescription());
                            local.setUpdateTime(musicList.getUpdateTime());
                        }
                    } else if (local.getCloudId() == musicList.getId()) {
                        int localVersion = local.getVersion();
                        LogManager.info("FetchUserMusicListTask", name + " SERVER: " + musicList.getVersion() + " local: " + localVersion);
                        local.setPicture(musicList.getPicUrl());
                        local.setVersion(musicList.getVersion());
                        local.setMusicCount(musicList.getMusicCount());
                        local.setDescription(musicList.getDescription());
                        local.setUpdateTime(musicList.getUpdateTime());
                    } else {
                        if (local.getCloudId() != musicList.getId()) {
                            LogManager.info("FetchUserMusicListTask", "本地和服务器出现同名歌单，但是id不一样；" + name + " local: " + local.getCloudId() + " SERVER: " + musicList.getId());
                            // A cloud id of 0 or below means the local list was never uploaded, so
                            // it is kept under a suffixed name, e.g. "Rock" becomes "Rock[1]". An
                            // uploaded list with a different id is deleted instead.
                            if (local.getCloudId() <= 0) {
                                String newName = name + "[1]";
                                LogManager.info("FetchUserMusicListTask", "歌单是本地创建的，更名为: " + newName);
                                local.setDescription(musicList.getDescription());
                                SeldaTiaHolder.getInstance().renameList(name, newName);
                            } else {
                                SeldaTiaHolder.getInstance().deleteList(name, false);
                                LogManager.info("FetchUserMusicListTask", "服务器已删除: " + name + " id: " + local.getCloudId());
                            }
                        }

                        // Either way the old holder of the name has been moved aside, so the
                        // server list is added as new.
                        add = true;
                    }

                    // New lists are user-created, marked cloud-synced and carry the server id,
                    // under a name from getUniqueName. Each goes into newLists before insertList,
                    // so a later rollback can find it.
                    if (add) {
                        MusicListInner inner = new MusicListInner(ListType.LIST_USER_CREATE, SeldaTiaHolder.getInstance().getUniqueName(musicList.getName()));
                        inner.setVersion(musicList.getVersion());
                        inner.setMusicCount(musicList.getMusicCount());
                        inner.setCloudId(musicList.getId());
                        inner.setPicture(musicList.getPicUrl());
                        inner.setCloudSynced(true);
                        inner.setDescription(musicList.getDescription());
                        inner.setUpdateTime(musicList.getUpdateTime());
                        newLists.add(inner);
                        SeldaTiaHolder.getInstance().insertList(inner, false);
                        LogManager.info("FetchUserMusicListTask", "本地不存在歌单:" + musicList.getName() + " 已添加");
                    }
                    // Recorded under the server name for every GENERAL entry, whether it was
                    // updated, renamed or added.
                    map.put(name, musicList);
                } else if ("MOBI_DEFAULT".equals(musicList.getType())) {
                    MusicListInner local = (MusicListInner) SeldaTiaHolder.getInstance().getList("默认列表");
                    LogManager.info("FetchUserMusicListTask", "musicList " + local);
                    if (local != null) {
                        int localVersion = local.getVersion();
                        LogManager.info("FetchUserMusicListTask", "默认列表: "+" SERVER: " + musicList.getVersion() + " local: " + localVersion);
                        local.setPicture(musicList.getPicUrl());
                        local.setVersion(musicList.getVersion());
                        local.setMusicCount(musicList.getMusicCount());
                        local.setCloudId(musicList.getId());
                        local.setDescription(musicList.getDescription());
                        local.setUpdateTime(musicList.getUpdateTime());
                    }
                } else if("MYFAVORITE".equals(musicList.getType())){
                    MusicListInner local = (MusicListInner) SeldaTiaHolder.getInstance().getList("我喜欢听");
                    LogManager.info("FetchUserMusicListTask", "musicList " + local);
                    if (local != null) {
                        int localVersion = local.getVersion();
                        LogManager.info("FetchUserMusicListTask", "我喜欢: "+" SERVER: " + musicList.getVersion() + " local: " + localVersion);
                        local.setPicture(musicList.getPicUrl());
                        local.setVersion(musicList.getVersion());
                        local.setMusicCount(musicList.getMusicCount());
                        local.setCloudId(musicList.getId());
                        local.setDescription(musicList.getDescription());
                        local.setUpdateTime(musicList.getUpdateTime());
                    }
                } else if ("PC_DEFAULT".equals(musicList.getType())){
                    MusicListInner local = (MusicListInner) SeldaTiaHolder.getInstance().getList("PC默认列表");
                    LogManager.info("FetchUserMusicListTask", "musicList " + local);
                    if (local != null) {
                        int localVersion = local.getVersion();
                        LogManager.info("FetchUserMusicListTask", "pc默认列表: "+" SERVER: " + musicList.getVersion() + " local: " + localVersion);
                        local.setPicture(musicList.getPicUrl());
                        local.setVersion(musicList.getVersion());
                        local.setMusicCount(musicList.getMusicCount());
                        local.setCloudId(musicList.getId());
                        local.setDescription(musicList.getDescription());
                        local.setUpdateTime(musicList.getUpdateTime());
                    }
                }
            }
            // 判断服务器那边是否存在删除
            LogManager.info("FetchUserMusicListTask", "开始处理服务器删除的数据");
            // Checked again before the pass that deletes local lists.
            if (isCancelledOrUserChanged()){
                LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
                return;
            }
            // A local user-created list whose name is not in the map is deleted only when it has a
            // positive cloud id.
            Collection<MusicList> myLists = SeldaTiaHolder.getInstance().getListsByType(ListType.LIST_USER_CREATE);
            if (myLists != null && myLists.size() > 0) {
                for (MusicList musicList : myLists) {
                    if (isCancelledOrUserChanged()){
                        LogManager.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
                        return;
                    }
                    MusicListInner inner = (MusicListInner) musicList;
                    if (map.containsKey(inner.getName())) {
                        int serverVersion = -1;
                        CloudMusicList serverList = map.get(inner.getName());
                        if (serverList != null) {
                            serverVersion = serverList.getVersion();
                        }
                        LogManager.debug("FetchUserMusicListTask", "无需删除 "+inner.getName()+": "+inner.getVersion()+" SERVER: " + serverVersion);
                        inner.getVersion();
                    } else {
                        // 需要判断名字的id是否为0，为0的话说明还未提交上传歌单
                        if (inner.getCloudId() > 0) {
                            SeldaTiaHolder.getInstance().deleteList(inner.getName(), false);
                            LogManager.debug("FetchUserMusicListTask", "服务器已删除: " + inner.getName());
                        } else {
                            LogManager.debug("FetchUserMusicListTask", "还未提交到服务器: " + inner.getName());
                        }
                    }
                }
            }
        } else {
            LogManager.info("FetchUserMusicListTask", "list is null or empty");
        }
    }


    @Override
    protected boolean shouldDeliver(GenericResult<List<CloudMusicList>> result) {
        // Receives the fetch result; on failure it only logs.
        if (result.isOk()) {
            // Created fresh on each call, so the rollback covers only lists inserted by this sync.
            newLists = new ArrayList<>();
            syncServerLists(result.getData());
            // If the user changed or cancelled during the sync, the inserted lists are removed by
            // name so they are not left for a newly logged-in user. Renames and deletions of
            // existing lists are not reverted.
            if (isCancelledOrUserChanged() && newLists.size() > 0) {
                for (MusicListInner list : newLists) {
                    SeldaTiaHolder.getInstance().removeList(list.getName());
                }
                LogManager.info("FetchUserMusicListTask", "清楚插入到新登录用户列表的歌单");
            }
        } else {
            LogManager.info("FetchUserMusicListTask", "获取用户歌单列表失败: "+result.toString());
        }

        // Returns true after success, failure and cancellation alike.
        return true;
    }

    /**
     * 触发获取用户歌单列表
     */
    @Override
    public void run() {
        // Only a logged-in user triggers the fetch, and the scheduler gets this task as the
        // receiver.
        if (checkLoggedIn("FetchUserMusicListTask", "用户未登录，获取用户歌单列表不执行")) {
            if (AppConfig.isTestMode()) {
                // Test mode asks with the plain list query; otherwise the posted user-list query is sent.
                TaskSchedulerHolder.getScheduler().getCloudMusicLists(this);
            } else {
                TaskSchedulerHolder.getScheduler().getUserMusicLists(this);
            }
        }
        else {
            // Without login, a result with code 3006 and a not-logged-in message is delivered
            // without calling the scheduler.
            deliver(new TaskResult<>(3006, "用户未登录"));
        }
    }
}
