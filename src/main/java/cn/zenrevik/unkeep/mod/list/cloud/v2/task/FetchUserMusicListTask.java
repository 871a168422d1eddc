/*
 * Reconciles the local music lists with the user's list catalogue fetched from the cloud. run
 * calls CloudApiImp only when checkLogin passes, and passes the task itself to the call; a
 * successful DataResult given to handleResult is fed to processServerLists. That method first
 * walks the server entries: GENERAL lists are matched to local ones by name, then by cloud id, and
 * are renamed, refreshed or created; the three built-in lists only get picture, version and cloud
 * id. A second pass removes local user-created lists that the server no longer has. shouldAbort is
 * checked between steps, and lists created during a pass are deleted again if the task is found
 * aborted once the pass ends.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.cloud.CloudApiImp;
import cn.zenrevik.unkeep.mod.list.SeldaTiaImpl;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchUserMusicListTask extends BaseCloudTask<List<CloudMusicList>> {

    /**
     * Lists created locally during the current pass. handleResult gives it a fresh ArrayList
     * before each pass, and processServerLists adds to it, so it must be set before that method
     * runs. handleResult deletes its entries by name if the task is found aborted afterwards.
     */
    List<MusicListInner> newLists = null;

    public FetchUserMusicListTask(long uid) {
        super(uid);
    }

    @Override
    public void run() {
        // The API call is only made when checkLogin returns true.
        if (checkLogin("FetchUserMusicListTask", "用户未登录，获取用户歌单列表不执行")) {
            new CloudApiImp().getUserMusicList(this);
        }
    }

    private void processServerLists(List<CloudMusicList> list) {
        // An empty or null response returns before the deletion pass, so it never removes any
        // local list.
        if (list == null || list.isEmpty()) {
            KwLog.info("FetchUserMusicListTask", "list is null or empty");
            return;
        }
        // Keyed by server title, and filled only from GENERAL entries. The deletion pass keeps any
        // local user list whose name is a key here.
        final Map<String, CloudMusicList> serverListMap = new HashMap<>();
        for (CloudMusicList cloudList : list) {
            // Changes already made for earlier entries stay in place on abort; only lists recorded
            // in newLists are undone, by handleResult.
            if (shouldAbort()) {
                KwLog.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃2");
                return;
            }
            // Matching order for a general list: first by name. If no local list has that name, it
            // is looked up by cloud id, and a hit means the server renamed it. If the name exists
            // locally with a different cloud id, the two lists conflict.
            if ("GENERAL".equals(cloudList.getType())) {
                String listName = cloudList.getTitle();
                MusicListInner localList = (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(listName);
                boolean onNameMiss = false; // 名称在本地不存在的标记
                if (localList == null) {
                    long listID = cloudList.getListId();
                    localList = (MusicListInner) ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).getListByCloudId(listID);
                    if (localList == null) {
                        onNameMiss = true;
                    } else { // 修改歌单名称
                        KwLog.info("FetchUserMusicListTask", "服务端修改了名称；旧名称为 " + localList.getName() + " 新名称为: " + cloudList.getTitle());
                        cn.zenrevik.list.Module.getSeldaTia().changeListName(localList.getName(), cloudList.getTitle());
                        localList.setPicture(cloudList.getImage());
                        localList.setVersion(cloudList.getVer());
                    }

                } else if (localList.getListId() != cloudList.getListId()) {
                    onNameMiss = true;
                    if (localList.getListId() != cloudList.getListId()) {
                        KwLog.info("FetchUserMusicListTask", "本地和服务器出现同名歌单，但是id不一样；" + listName + " local: " + localList.getListId() + " SERVER: " + cloudList.getListId());
                        // Example: a local "Rock" with id 0 and a server "Rock" with id 42. The
                        // local one becomes "Rock[1]", and the server list is then created as a
                        // new local list. If the local "Rock" had id 7 instead, it would be
                        // removed.
                        if (localList.getListId() <= 0) { // 表示本地创建歌单还未提交的
                            String newName = listName + "[1]";
                            KwLog.info("FetchUserMusicListTask", "歌单是本地创建的，更名为: " + newName);
                            cn.zenrevik.list.Module.getSeldaTia().changeListName(listName, newName);
                        } else {
                            ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).removeList(listName, false);
                            KwLog.info("FetchUserMusicListTask", "服务器已删除: " + listName + " id: "
                                        + localList.getListId());
                        }
                    }
                } else {
                    // Name and id both match, so only picture and version are refreshed; the local
                    // song count is just logged beside the server version.
                    int localCount = localList.size();
                    KwLog.info("FetchUserMusicListTask",
                                listName + " SERVER: " + cloudList.getVer() + " local: " + localCount);
                    localList.setPicture(cloudList.getImage());
                    localList.setVersion(cloudList.getVer());
                }
                // The new list is typed LIST_USER_CREATE and carries the server id, version and
                // picture, marked as cloud-synced. Its name comes from getSuggestName for the
                // server title, and recording it in newLists lets an abort delete it.
                if (onNameMiss) {
                    MusicListInner newList =
                            new MusicListInner(ListType.LIST_USER_CREATE,
                                               cn.zenrevik.list.Module.getSeldaTia().getSuggestName(cloudList.getTitle()));
                    newList.setVersion(cloudList.getVer());
                    newList.setListId(cloudList.getListId());
                    newList.setPicture(cloudList.getImage());
                    newList.setCloudSynced(true);
                    newLists.add(newList); // 最后处理
                    ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).addListAndNotify(newList, false);
                    KwLog.info("FetchUserMusicListTask",
                                "本地不存在歌单:" + cloudList.getTitle() + " 已添加");
                }
                // Every GENERAL entry is stored under its server title, whatever branch ran above,
                // so none of them is deleted in the second pass.
                serverListMap.put(listName, cloudList);
            } else if ("MOBI_DEFAULT".equals(cloudList.getType())) {
                MusicListInner musicList =
                        (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(
                                                                "默认列表");
                KwLog.info("FetchUserMusicListTask", "musicList " + musicList);
                if (musicList != null) {
                    int localCount = musicList.size();
                    KwLog.info("FetchUserMusicListTask", "默认列表:  SERVER: "
                                + cloudList.getVer() + " local: " + localCount);
                    musicList.setPicture(cloudList.getImage());
                    musicList.setVersion(cloudList.getVer());
                    musicList.setListId(cloudList.getListId());
                }
            } else if ("MYFAVORITE".equals(cloudList.getType())) {
                MusicListInner musicList =
                        (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(
                                                                "我喜欢听");
                KwLog.info("FetchUserMusicListTask", "musicList " + musicList);
                if (musicList != null) {
                    int localCount = musicList.size();
                    KwLog.info("FetchUserMusicListTask", "我喜欢"
                                    + ":  SERVER: "
                                + cloudList.getVer() + " local: " + localCount);
                    musicList.setPicture(cloudList.getImage());
                    musicList.setVersion(cloudList.getVer());
                    musicList.setListId(cloudList.getListId());
                }
            } else if ("PC_DEFAULT".equals(cloudList.getType())) {
                MusicListInner musicList =
                        (MusicListInner) cn.zenrevik.list.Module.getSeldaTia().getList(
                                                                "PC默认列表");
                KwLog.info("FetchUserMusicListTask", "musicList " + musicList);
                if (musicList != null) {
                    int localCount = musicList.size();
                    KwLog.info("FetchUserMusicListTask", "pc默认列表:  SERVER: "
                                + cloudList.getVer() + " local: " + localCount);
                    musicList.setPicture(cloudList.getImage());
                    musicList.setVersion(cloudList.getVer());
                    musicList.setListId(cloudList.getListId());
                }
            }
        }

        KwLog.info("FetchUserMusicListTask", "开始处理服务器删除的数据");
        // Checked again so that an abort during the first loop never reaches the deletion pass.
        if (shouldAbort()) {
            KwLog.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
            return;
        }
        // Deletion pass over local user-created lists. A list whose name is absent from
        // serverListMap is removed if it has a cloud id (id > 0), since it was deleted on the
        // server. It is kept if its id is <= 0, meaning it was never submitted. Example: a local
        // "Jazz" with id 7 that the server omits is removed.
        Collection<MusicList> localUserLists =
                cn.zenrevik.list.Module.getSeldaTia().getListsOfType(ListType.LIST_USER_CREATE);
        if (localUserLists == null || localUserLists.size() <= 0) {
            return;
        }
        for (MusicList tmpList : localUserLists) {
            if (shouldAbort()) {
                KwLog.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃3");
                return;
            }
            MusicListInner musicList = (MusicListInner) tmpList;
            if (!serverListMap.containsKey(musicList.getName())) {
                if (musicList.getListId() > 0) {
                    ((SeldaTiaImpl) cn.zenrevik.list.Module.getSeldaTia()).removeList(musicList.getName(), false);
                    KwLog.info("FetchUserMusicListTask", "服务器已删除: " + musicList.getName());
                } else { // 还未提交到服务器的
                    KwLog.info("FetchUserMusicListTask", "还未提交到服务器: " + musicList.getName());
                }
            } else {
                // A list still present on the server is only logged here; its count and version
                // are read without being compared.
                CloudMusicList serverList = serverListMap.get(musicList.getName());
                int localCount = musicList.size();
                KwLog.info("FetchUserMusicListTask",
                            "无需删除 " + musicList.getName() + ": " + localCount
                                        + " SERVER: " + serverList.getVer());
                long localList = musicList.size();
                long server = serverList.getVer();
            }
        }

    }

    @Override
    protected void handleResult(DataResult<List<CloudMusicList>> result) {
        // On failure the result is only logged and no local list is touched.
        if (result.success()) {
            if (shouldAbort()) {
                KwLog.info("FetchUserMusicListTask", "登录用户改变或者用户取消，操作抛弃");
                return;
            }
            newLists = new ArrayList<>();
            processServerLists(result.getData());
            // An abort noticed after processing deletes by name every list created in this pass,
            // so they are not left in the lists of a newly logged-in user.
            if (shouldAbort()) {
                if (newLists.size() > 0) {
                    for (MusicListInner listInner : newLists) {
                        cn.zenrevik.list.Module.getSeldaTia().deleteList(
                                                listInner.getName());
                    }
                    KwLog.info("FetchUserMusicListTask", "清楚插入到新登录用户列表的歌单");
                }
            }
        } else {
            KwLog.info("FetchUserMusicListTask", "获取用户歌单列表失败: " + result.toString());
        }
    }
}
