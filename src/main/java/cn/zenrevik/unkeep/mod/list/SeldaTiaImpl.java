/*
 * Keeps the app's song lists in one in-memory ListSet and runs every create, rename, delete,
 * insert, remove and sort on them, telling list observers through MessageManager after each
 * change. init attaches app and user-info observers, starts a background load for the logged-out
 * user, starts a periodic save timer and starts the cloud manager. A later login or logout reloads
 * only the user-owned lists, while local lists loaded earlier are kept. Most public calls return
 * false, -1 or null until the first load sets ready. Changed lists are stored through saveAsync
 * with the loaded user id and name, and song edits are passed to CloudMgrImpl.markModified for
 * cloud sync.
 */
package cn.zenrevik.unkeep.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog.Properties;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.thread.KwThreadPool.JobType;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.KwTimer.Listener;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IListObserverV2;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.list.CloudMgr;
import cn.zenrevik.mod.list.ICloudMgr.CloudStatus;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.list.ListSet;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SeldaTiaImpl implements ISeldaTia {
    /**
     * Names no new list may take; vaildListName answers EXISTS_NAME for an exact match even when
     * no list has that name.
     */
    public static final String[] RESERVED_NAMES = {"我的下载"};
    /**
     * List types returned by getShowList, in this order, so favorites come first and user-created
     * lists last.
     */
    public static final ArrayList<ListType> SHOW_TYPES;
    /**
     * Set to true when the first load finishes, either inside the message-thread runner or just
     * after it, and never set back to false; while false, most calls return false, -1, null or an
     * empty result.
     */
    private boolean ready;
    public final ListSet lists = new ListSet();
    /**
     * User name and id that the in-memory user lists belong to. They change only when a load
     * finishes for the user who is still current, and every saveAsync call passes them so lists
     * are stored for that user.
     */
    private String loadUserName = "";
    private long loadUid = 0;
    /**
     * True from loadLists until its background job ends; read through isLoading.
     */
    private boolean loading;
    /**
     * Hands every list to saveAsync when the app is about to exit, so edits made since the last
     * timer tick are also stored.
     */
    private AppObserver appObserver = new AppObserver() {
        public void IAppObserver_PrepareExitApp() {
            KwLog.d("SeldaTiaImpl", "IAppObserver_PrepareExitApp save data");
            SeldaTiaImpl.this.saveLists(true);
        }
    };
    /**
     * Created in init; each tick calls saveLists(false).
     */
    private KwTimer timer;
    /**
     * A successful login reloads the user lists for the new uid and also fetches the AI effect
     * config; a successful logout reloads with uid 0. Failed attempts change nothing.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        public void IUserInfoMgrObserver_OnLogin(boolean bSuc, String user, String pass) {
            if (bSuc) {
                KwLog.info("SeldaTiaImpl", "读取uid：" + UserInfoMgr.getInstance().getUserInfo().getUid());
                SeldaTiaImpl.this.loadLists(UserInfoMgr.getInstance().getUserInfo().getUid());
                SeldaTiaImpl.this.loadAiEffectConfig();
            }
        }

        public void IUserInfoMgrObserver_OnLogout(boolean bSuc, String user, int LogoutType) {
            if (bSuc) {
                KwLog.info("SeldaTiaImpl", "LogOut");
                SeldaTiaImpl.this.loadLists(0);
            }
        }
    };

    static {
        new SeldaTiaImpl();
        SHOW_TYPES = new ArrayList<>(Arrays.asList(new ListType[]{ListType.LIST_MY_FAVORITE, ListType.LIST_DEFAULT,
                ListType.LIST_PC_DEFAULT, ListType.LIST_USER_CREATE}));
    }

    public boolean removeList(final String list, boolean bNotify) {
        // Lists can be removed only after the first load and only by a non-empty name.
        if (!this.ready || TextUtils.isEmpty(list)) {
            return false;
        }
        KwLog.info("SeldaTiaImpl", "deleteList(start):" + list);
        final MusicListInner ml = (MusicListInner) this.lists.getList(list);
        // Types in uniqueListType, of which only one list may exist, are never removed here.
        if (ml == null || ListType.uniqueListType.contains(ml.getType())) {
            if (ml == null) {
                KwLog.d("SeldaTiaImpl", "deleteList(error):list nonexistent" + list);
            } else {
                KwLog.d("SeldaTiaImpl", "deleteList(error):list " + list + " cannot delete");
            }
            return false;
        }
        // The list leaves the in-memory set before its rows are deleted, so lookups stop finding
        // it even if the database step fails.
        this.lists.remove(list);
        this.deleteListFromDatabase2(ml);
        // For a user-created list with a cloud id, this leaves a delete marker list in non-public
        // builds.
        this.deleteListCache(ml);
        KwLog.info("SeldaTiaImpl", "deleteList(ok):" + list);
        if (bNotify) {
            // Observers that implement IListObserverV2 receive the list object first; every
            // observer then gets the name.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                public void call() {
                    if (this.ob instanceof IListObserverV2) {
                        ((IListObserverV2) this.ob).IListObserver_deleteListV2(ml);
                    }

                    this.ob.IListObserver_deleteList(ml.getName());
                }
            });
        }

        return true;
    }

    public boolean addList(MusicListInner ml) {
        return this.addListAndNotify(ml, true);
    }

    public boolean addListAndNotify(final MusicListInner ml, boolean bNotify) {
        // Only user-created lists whose non-empty name passes vaildListName are accepted; that
        // check already rejects names in use, so the add below normally succeeds.
        if (this.ready && !TextUtils.isEmpty(ml.getName()) && NameErrorType.OK == this.vaildListName(ml.getName()) && ListType.LIST_USER_CREATE == ml.getType()) {
            if (!this.lists.add(ml)) {
                KwLog.d("SeldaTiaImpl", "insertList(error):name conflict");
            }

            if (bNotify) {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_insertList(ml.getName());
                    }
                });
            }

            // The list is stored for the currently loaded user after observers have been told.
            ml.saveAsync(this.loadUid, this.loadUserName);
            KwLog.info("SeldaTiaImpl", "insertListinner(ok):" + ml.getName());
            return true;
        } else {
            return false;
        }
    }

    private boolean nameExists(String name) {
        // Matches list names through ListSet only; show names are checked separately in
        // vaildListName.
        return this.lists.isExistsName(name);
    }

    /**
     * The work is split across two threads. A fresh ListSet is filled on a NORMAL pool thread, and
     * it is merged into lists inside a MessageManager runner, so the shared set is changed only
     * there.
     */
    private synchronized void loadLists(final int uid) {
        KwLog.info("SeldaTiaImpl", "loadMv(start):" + uid);
        this.loading = true;
        // Local lists are loaded only while no LIST_LOCAL_ALL list is in memory, which is the
        // first load. Later loads pass false and keep the local lists already held.
        boolean isFirst = this.lists.getList(ListType.LIST_LOCAL_ALL) == null;
        // Observers hear startLoad before the background job is queued.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
            public void call() {
                this.ob.IListObserver_startLoad();
            }
        });
        final boolean missing = isFirst;
        Runnable run = new Runnable() {
            public void run() {
                KwLog.info("SeldaTiaImpl", "ListSet.loadMv(start):" + uid + "," + missing);
                // The new set is filled apart from the shared one, so a half-loaded state never
                // shows in lists.
                final ListSet listSet = new ListSet();
                listSet.load(uid, missing);
                KwLog.info("SeldaTiaImpl", "ListSet.loadMv(ok): list num " + listSet.size());
                // The flag passed is true only for a logged-in uid, that is, any uid other than 0.
                listSet.addNoExistsList(uid != 0);
                MessageManager.getInstance().syncRun(new Runner() {
                    public void call() {
                        KwLog.info("SeldaTiaImpl", "loadMv uithread(start):" + uid);
                        String name = UserInfoMgr.getInstance().getUserInfo().getUserName();
                        String currentName = "";
                        if (name == null) {
                            name = "";
                        }

                        // The uid and name read here belong to whoever is logged in when the
                        // runner runs. This can differ from the uid the job loaded if a login or
                        // logout happened in between. While nobody is logged in they are taken as
                        // 0 and "".
                        int currentUid = UserInfoMgr.getInstance().getUserInfo().getUid();
                        if (UserInfoMgr.getInstance().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                            currentUid = 0;
                        } else {
                            currentName = name;
                        }

                        Iterator iterator = listSet.iterator();

                        MusicListInner list;
                        while (iterator.hasNext()) {
                            list = (MusicListInner) iterator.next();
                            // A local-type list from the new set is added only when no list of
                            // that type is held yet, so the first loaded copy stays for as long as
                            // this object is used.
                            if (ListType.localType.contains(list.getType()) && SeldaTiaImpl.this.lists.getList(list.getType()) == null) {
                                SeldaTiaImpl.this.lists.add(list);
                            }

                            KwLog.info("SeldaTiaImpl", String.format("loadMv 歌单:%s 类型:%s 歌曲数量:%s", list.getShowName(), list.getType(), list.size()));
                        }

                        // Example: a login to uid 123 starts this load, then the user logs out
                        // before the runner runs. currentUid is 0, so the uid-123 lists are
                        // dropped and the reload started by the logout fills the set instead.
                        if (currentUid != uid) {
                            KwLog.info("SeldaTiaImpl", String.format("loadMv uithread(return):user change:%s currentUid:%s uid:%s", currentName, currentUid, uid));
                        } else {
                            iterator = ListType.userType.iterator();

                            // Every user-type list is cleared before the loaded ones are added, so
                            // lists of a previous user do not survive a switch.
                            while (iterator.hasNext()) {
                                ListType type = (ListType) iterator.next();
                                SeldaTiaImpl.this.lists.remove(type);
                            }

                            iterator = listSet.iterator();

                            while (iterator.hasNext()) {
                                list = (MusicListInner) iterator.next();
                                if (ListType.userType.contains(list.getType())) {
                                    KwLog.info("SeldaTiaImpl", "loadMv uithread(mid):add " + list.getName());
                                    SeldaTiaImpl.this.lists.add(list);
                                }
                            }

                            // loadUid and loadUserName change only here, once the user lists match
                            // the current user.
                            SeldaTiaImpl.this.loadUserName = currentName;
                            SeldaTiaImpl.this.loadUid = (long) currentUid;
                            SeldaTiaImpl.this.loading = false;
                            KwLog.info("SeldaTiaImpl", "loadMv(ok):" + SeldaTiaImpl.this.loadUid);
                            // initComplete is sent only when ready changes to true; loadComplete
                            // follows on every load that reaches this branch.
                            if (!SeldaTiaImpl.this.ready) {
                                KwLog.important("SeldaTiaImpl", "initComplete 1");
                                SeldaTiaImpl.this.ready = true;
                                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                                    public void call() {
                                        this.ob.IListObserver_initComplete();
                                    }
                                });
                            }

                            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                                public void call() {
                                    this.ob.IListObserver_loadComplete();
                                }
                            });
                        }
                    }
                });
                // Covers loads whose runner did not set ready, such as the user-change branch, so
                // observers still receive initComplete.
                if (!SeldaTiaImpl.this.ready) {
                    KwLog.important("SeldaTiaImpl", "initComplete 2");
                    SeldaTiaImpl.this.ready = true;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                        public void call() {
                            this.ob.IListObserver_initComplete();
                        }
                    });
                }

                // Also cleared here, so a load that took the user-change branch does not leave
                // loading set.
                SeldaTiaImpl.this.loading = false;
            }
        };
        KwThreadPool.runThread(JobType.NORMAL, run);
    }

    /**
     * Replaces each ';', carriage return and line feed with 'a', which are the same characters
     * vaildName refuses. For example, "a;b" becomes "aab". A null name throws from the String
     * constructor.
     */
    public static String sanitizeName(String naming) {
        String newNaming = new String(naming);
        char[] forbidden = ";\r\n".toCharArray();

        for (int index = 0; index < forbidden.length; ++index) {
            char ch = forbidden[index];
            if (newNaming.indexOf(ch) != -1) {
                newNaming = newNaming.replace(ch, 'a');
            }
        }

        return newNaming;
    }

    /**
     * Hands each list to saveAsync with the loaded user. An exception stops the loop and is
     * logged, and true is still returned.
     */
    private boolean saveLists(boolean forceSave) {
        try {
            Iterator iterator = this.lists.iterator();

            while (iterator.hasNext()) {
                MusicListInner ml = (MusicListInner) iterator.next();
                ml.saveAsync(this.loadUid, this.loadUserName);
            }
        } catch (Exception e) {
            KwLog.e("ISeldaTia", "save fail: ", e);
        }

        return true;
    }

    /**
     * In non-public builds, deleting a user-created list that has a cloud id above 0 inserts a
     * placeholder list named name + "_fordelete". The placeholder holds the list's cloud id and
     * version.
     */
    private void deleteListCache(MusicListInner ml) {
        if (!KwBuildConfig.isPublicBuild()) {
            if (ml.getType() == ListType.LIST_USER_CREATE) {
                MusicListInner tempML;
                if (ml.getCloudId() <= 0L) {
                    return;
                }

                // keep a marker list so the cloud side deletion can be synced later
                if (CloudMgr.getInstance().getCloudStatus() == CloudStatus.CLOUD_IDLE) {
                    // LIST_DELETE_CACHE1 is used while the cloud manager is idle, and
                    // LIST_DELETE_CACHE2 while a request is in flight; in any other status no
                    // marker is made. insertList returns null when not ready or when the marker
                    // name fails vaildListName, and then nothing is kept.
                    tempML = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE1, ml.getName() + "_fordelete");
                    if (tempML != null) {
                        tempML.setCloudId(ml.getCloudId());
                        tempML.updateVersion(ml.getVersion());
                    }
                } else if (CloudMgr.getInstance().getCloudStatus() == CloudStatus.CLOUD_REQUEST) {
                    tempML = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE2, ml.getName() + "_fordelete");
                    if (tempML != null) {
                        tempML.setCloudId(ml.getCloudId());
                        tempML.updateVersion(ml.getVersion());
                    }
                }
            }

        } else {
            KwLog.important("SeldaTiaImpl", "cacheDeleteList 使用新版api不需要执行");
        }
    }

    /**
     * Returns true only when both statements commit. A listId of 0 means the list has no kwhd_list
     * row, so there is nothing to delete.
     */
    private boolean deleteListFromDatabase2(MusicListInner ml) {
        try {
            if (ml.getListId() == 0L) {
                return false;
            }

            boolean success = false;
            SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
            if (!db.isOpen()) {
                return false;
            }

            // The manager lock is taken before the transaction and released in finally, so every
            // path past this point unlocks it, including the SQLException return.
            DataBaseManager.getInstance().lockDb("SeldaTiaImpl.deleteListFromDatabase");

            try {
                // The list's songs and the list row are deleted in one transaction. If either
                // statement fails, endTransaction runs without setTransactionSuccessful and both
                // are rolled back.
                db.beginTransaction();
                // The id is a long turned into text, so only digits and a minus sign can reach the
                // statement.
                String sqlStr = "DELETE FROM kwhd_music WHERE listid = " + Long.toString(ml.getListId());
                db.execSQL(sqlStr);
                sqlStr = "DELETE FROM kwhd_list WHERE id = " + Long.toString(ml.getListId());
                db.execSQL(sqlStr);
                db.setTransactionSuccessful();
                success = true;
            } catch (SQLException sqlError) {
                sqlError.printStackTrace();
                KwLog.d("SeldaTiaImpl", "deleteListFromDatabase(error):" + ml.getName() + "," + sqlError.getMessage());
                return false;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    endError.printStackTrace();
                }

                KwLog.info("SeldaTiaImpl", "deleteListFromDatabase finally " + ml.getName());
                DataBaseManager.getInstance().unlockDb();
            }

            return success;
        } catch (Exception e) {
            e.printStackTrace();
            KwLog.d("SeldaTiaImpl", "deleteListFromDatabase error " + ml.getName());
            return false;
        }
    }

    /**
     * Runs on the NET pool. Each fetch is reported to CgiRequestLog whatever its outcome. Only an
     * OK response with data is cached, under the AI effect category and keyed by the URL, so a
     * failed fetch leaves any earlier cached copy in place.
     */
    private void loadAiEffectConfig() {
        final String url = UrlManagerUtils.getAiEffectUrl();
        KwThreadPool.runThread(JobType.NET, new Runnable() {
            public void run() {
                HttpSession session = new HttpSession();
                session.setTimeout(15000L);
                HttpResult httpResult = session.fetch(url);
                Properties log = new Properties(CgiSubType.AUDIO_EFFECT_CONFIG);
                log.setHttpResult(httpResult);
                CgiRequestLog.report(log);
                if (httpResult != null && httpResult.isOk() && httpResult.getData() != null) {
                    CacheMgr.getInstance().putStringByCategory(CacheCategoryNames.CATEGORY_AI_EFFECT, url, httpResult.dataToString());
                }

            }
        });
    }

    /**
     * Returns -1 for bad input, a missing list or nothing left to add, and -2 when the list type's
     * limit would be exceeded. Otherwise it returns the list size before appending, which is the
     * index of the first new song.
     */
    public int insertMusicAndNotify(final String list, List<Music> musics, boolean bNotify) {
        if (this.ready && !TextUtils.isEmpty(list) && musics != null) {
            if (musics.isEmpty()) {
                KwLog.d("SeldaTiaImpl", "insertMusic(error):empty");
                return -1;
            }

            KwLog.info("SeldaTiaImpl", "insertMusic(start):" + list + "," + musics.size());
            MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                KwLog.d("SeldaTiaImpl", "insertMusic(error):list nonexistend");
                return -1;
            }

            // The limit uses the raw counts before copying and deduplication. For example, a list
            // of 990 with a limit of 1000 refuses 20 songs even if 15 of them are already in it.
            if (ml.size() + musics.size() > ml.getType().getMusicLimit()) {
                // Observers learn of the overflow through insertOverflow before -2 is returned.
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_insertOverflow(list);
                    }
                });
                KwLog.important("SeldaTiaImpl", "insertMusic: insertOverflow " + list);
                return -2;
            }

            // Keeps only available songs. Each one is a clone with local id 0 and the current time
            // as create time, so the caller's objects are not the ones added.
            final ArrayList insertMusics = this.copyValidMusic(musics);
            if (insertMusics != null && !insertMusics.isEmpty()) {
                final ArrayList deleteMusics = new ArrayList();

                // songs already in the list are removed first so they get re-added at the end
                for (int index = 0; index < insertMusics.size(); ++index) {
                    Music music = (Music) insertMusics.get(index);
                    int found = 0;

                    // Each search resumes at the same index because removeMusicAt shifts the next
                    // song into it. This moves a repeated song to the end rather than keeping two
                    // copies.
                    while ((found = ml.indexOfMusic(music, found)) != -1) {
                        deleteMusics.add(ml.get(found));
                        ml.removeMusicAt(found);
                    }
                }

                // Hashes of the lowercased paths of the songs still in the list let a local file
                // be matched whatever the case of its path.
                HashSet pathHashes = new HashSet();

                try {
                    for (int i = 0; i < ml.size(); ++i) {
                        Music existing = ml.get(i);
                        if (existing != null) {
                            String path = existing.filePath;
                            if (path != null) {
                                pathHashes.add(path.toLowerCase().hashCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Walking backwards lets remove(i) drop an entry without skipping the next one.
                // Only local files are checked: a file already found by indexOfEx, or whose
                // lowercased path hash is already present, is dropped.
                for (int i = insertMusics.size() - 1; i >= 0; --i) {
                    Music music = (Music) insertMusics.get(i);
                    if (music.isLocalFile()) {
                        if (ml.indexOfEx(music) != -1) {
                            insertMusics.remove(i);
                        } else {
                            String newPath = music.filePath;
                            if (newPath != null && pathHashes.contains(newPath.toLowerCase().hashCode())) {
                                insertMusics.remove(i);
                            }
                        }
                    }
                }

                if (insertMusics.isEmpty()) {
                    return -1;
                }

                // Example: list [A, B, C], insert [B, D]. B is taken out, giving [A, C], so 2 is
                // returned and the list becomes [A, C, B, D]. Observers get deleteMusics [B] and
                // insertMusics [B, D].
                int listSize = ml.size();
                ml.addMusicList(insertMusics, false);
                KwLog.info("SeldaTiaImpl", "insertMusic(ok):insert num" + insertMusics.size() + ",delete num" + deleteMusics.size());
                if (bNotify) {
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                        public void call() {
                            this.ob.IListObserver_updateMusic(list, deleteMusics, insertMusics);
                        }
                    });
                }

                // Marks the list as changed for the next cloud sync.
                CloudMgrImpl.getInstance().markModified(ml);
                return listSize;
            } else {
                KwLog.d("SeldaTiaImpl", "insertMusic(error):empty");
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Only user-created lists can be renamed. The new name must pass vaildListName, which also
     * rejects a name or show name already in use.
     */
    public boolean changeListName(final String oldName, final String newName) {
        if (!this.ready || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            KwLog.d("SeldaTiaImpl", "changeListName: check error ");
            return false;
        }

        MusicListInner ml = this.lists.getList(oldName);
        if (ml != null && ml.getType() == ListType.LIST_USER_CREATE) {
            KwLog.info("SeldaTiaImpl", "changeListName(start):" + oldName + "," + newName);
            if (this.vaildListName(newName) != NameErrorType.OK) {
                KwLog.d("SeldaTiaImpl", "changeListName(error):" + oldName + "," + newName);
                return false;
            }

            MusicListInner nml = this.lists.getList(newName);
            if (ml == null || nml != null) {
                if (nml != null) {
                    KwLog.d("SeldaTiaImpl", "changeListName(error):name exist");
                }

                return false;
            }

            // Both the name and the show name take the new name. changeName moves the set's name
            // index too, so getList finds the list under the new name.
            ml.setListName(newName);
            ml.setShowName(newName);
            this.lists.changeName(oldName, newName);
            KwLog.info("SeldaTiaImpl", "changeListName(ok):" + newName);
            // Observers get the new name first and the old name second.
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                public void call() {
                    this.ob.IListObserver_changeName(newName, oldName);
                }
            });
            // markModified and then saveAsync record the rename for cloud sync and local storage.
            CloudMgrImpl.getInstance().markModified(ml);
            ml.saveAsync(this.loadUid, this.loadUserName);
            return true;
        } else {
            KwLog.d("SeldaTiaImpl", "changeListName: check error " + oldName);
            return false;
        }
    }

    /**
     * Removes every list of a non-unique type. With no lists of that type it does nothing and
     * returns true; unique types, or calls before ready, return false.
     */
    public boolean deleteList(final ListType type) {
        if (this.ready && !ListType.uniqueListType.contains(type)) {
            KwLog.info("SeldaTiaImpl", "deleteList(start):" + type.getTypeName());
            final Collection listsOfType = this.lists.getListInnerCollection(type);
            if (listsOfType != null && !listsOfType.isEmpty()) {
                // All lists of the type leave the set in one call, before their rows and markers
                // are handled one by one.
                this.lists.remove(type);
                Iterator iterator = listsOfType.iterator();

                while (iterator.hasNext()) {
                    MusicListInner ml = (MusicListInner) iterator.next();
                    this.deleteListFromDatabase2(ml);
                    this.deleteListCache(ml);
                }

                KwLog.info("SeldaTiaImpl", "deleteList(ok):" + listsOfType.size());
                // One notification pass walks the removed lists, giving V2 observers each list
                // object and every observer each name.
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        Iterator iterator = listsOfType.iterator();

                        while (iterator.hasNext()) {
                            MusicListInner ml = (MusicListInner) iterator.next();
                            if (this.ob instanceof IListObserverV2) {
                                ((IListObserverV2) this.ob).IListObserver_deleteListV2(ml);
                            }

                            this.ob.IListObserver_deleteList(ml.getName());
                        }

                    }
                });
                return listsOfType.size() > 0;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean deleteList(String list) {
        return this.removeList(list, true);
    }

    public boolean deleteMusic(String list) {
        return this.clearMusic(list, true);
    }

    /**
     * A single position is handled as a range of one song.
     */
    public boolean deleteMusic(String list, int position) {
        if (this.ready && !TextUtils.isEmpty(list)) {
            KwLog.info("SeldaTiaImpl", "deleteMusic(start):" + list + "," + position);
            return this.deleteMusic(list, position, 1);
        } else {
            return false;
        }
    }

    public boolean deleteMusic(String list, int position, int count) {
        return this.deleteMusicRange(list, position, count, true);
    }

    public boolean deleteMusic(String list, Music music) {
        // Wraps the song in a one-element list for the list-based deleteMusic.
        ArrayList musics = new ArrayList(1);
        musics.add(music);
        return this.deleteMusic(list, (List<Music>) musics);
    }

    public boolean deleteMusic(String list, Collection<Integer> position) {
        return this.deleteMusicAt(list, position, true);
    }

    /**
     * Returns true whenever the list exists, whether or not any given song was in it. Observers
     * are told that the passed songs were removed.
     */
    public boolean deleteMusic(final String list, final List<Music> musics) {
        if (this.ready && !TextUtils.isEmpty(list) && musics != null && !musics.isEmpty()) {
            KwLog.info("SeldaTiaImpl", "deleteMusic(start):" + list + ",music num" + String.valueOf(musics.size()));
            MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                return false;
            } else {
                // One song goes through removeMusic; several go through removeMusics.
                if (musics.size() == 1) {
                    ml.removeMusic((Music) musics.get(0));
                } else {
                    ml.removeMusics(musics);
                }

                KwLog.info("SeldaTiaImpl", "deleteMusic(ok):" + list);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_updateMusic(list, musics, (List) null);
                    }
                });
                CloudMgrImpl.getInstance().markModified(ml);
                return true;
            }
        } else {
            return false;
        }
    }

    public int deleteMusicEx(String list, Music music) {
        ArrayList musics = new ArrayList(1);
        musics.add(music);
        return this.deleteMusicEx(list, musics);
    }

    /**
     * Gathers every occurrence of each song, taking the entries from the list itself, then removes
     * them through deleteMusic and returns how many were gathered. Returns 0 when none matched or
     * the list is missing. Example: list [A, B, A] with songs [A] gathers both A entries and
     * returns 2.
     */
    public int deleteMusicEx(String list, List<Music> musics) {
        if (this.ready && !TextUtils.isEmpty(list) && musics != null && !musics.isEmpty()) {
            MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                return 0;
            } else {
                ArrayList waitRemoveList = new ArrayList(musics.size());
                Iterator iterator = musics.iterator();

                while (iterator.hasNext()) {
                    Music music = (Music) iterator.next();

                    // Each search starts one past the last hit, so every copy is found before
                    // anything is removed.
                    for (int found = ml.indexOfMusic(music, 0); found >= 0; found = ml.indexOfMusic(music, found + 1)) {
                        waitRemoveList.add(ml.get(found));
                    }
                }

                if (!waitRemoveList.isEmpty() && this.deleteMusic(list, (List<Music>) waitRemoveList)) {
                    return waitRemoveList.size();
                }

                return 0;
            }
        } else {
            return 0;
        }
    }

    public Collection<MusicList> getAllList() {
        // The current lists are copied into a new ArrayList, so later adds or removals in the set
        // do not change the returned collection.
        return new ArrayList(this.lists.subList(0, this.lists.size()));
    }

    /**
     * Names are grouped in userInsertableType order; for a unique type only the first list of that
     * type is taken.
     */
    public Collection<String> getInsertableMusicListName() {
        Collection insertableMusicListNameList = new ArrayList();
        Iterator typeIterator = ListType.userInsertableType.iterator();

        while (typeIterator.hasNext()) {
            ListType listType = (ListType) typeIterator.next();
            Iterator listIterator = this.lists.iterator();

            while (listIterator.hasNext()) {
                MusicList ml = (MusicList) listIterator.next();
                if (listType == ml.getType()) {
                    insertableMusicListNameList.add(ml.getName());
                    if (ListType.uniqueListType.contains(listType)) {
                        break;
                    }
                }
            }
        }

        return insertableMusicListNameList;
    }

    public MusicList getList(String listName) {
        return this.ready && !TextUtils.isEmpty(listName) ? this.lists.getList(listName) : null;
    }

    public Collection<MusicList> findListsByType(ListType listType) {
        // Unlike getList, this answers before the first load as well.
        return this.lists.getListCollection(listType);
    }

    public Collection<String> getListName(ListType listType) {
        return !this.ready ? null : this.lists.getListName(listType);
    }

    public String getLoadListUserName() {
        // Never null; "" while no user is loaded.
        return this.loadUserName == null ? "" : this.loadUserName;
    }

    /**
     * Returns null before the first load. Otherwise it returns lists of the SHOW_TYPES types in
     * that order, with at most one list for a unique type.
     */
    public List<MusicList> getShowList() {
        if (!this.ready) {
            return null;
        } else {
            List<MusicList> musicListList = new ArrayList<>();
            Iterator typeIterator = SHOW_TYPES.iterator();

            while (typeIterator.hasNext()) {
                ListType listType = (ListType) typeIterator.next();
                Iterator listIterator = this.lists.iterator();

                while (listIterator.hasNext()) {
                    MusicList ml = (MusicList) listIterator.next();
                    if (ml.getType() == listType) {
                        musicListList.add(ml);
                        if (ListType.uniqueListType.contains(listType)) {
                            break;
                        }
                    }
                }
            }

            return musicListList;
        }
    }

    /**
     * Tries the name as given, then sanitizeName(name + 1), sanitizeName(name + 2) and so on up to
     * 9999, and returns the first unused one. For example, with "Mix" and "Mix1" taken it returns
     * "Mix2".
     */
    public String getSuggestName(String name) {
        int i = 1;
        String suggestName;
        for (suggestName = name; this.nameExists(suggestName) && i < 10000; suggestName = sanitizeName(name + String.valueOf(i)), i++) {
            ;
        }

        if (i < 10000) {
            return suggestName;
        } else {
            // numbered names are exhausted, fall back to random suffixes
            do {
                // Two random numbers from 0 to 9999 are appended, unsanitized, until the result is
                // unused.
                suggestName = name + (int) (Math.random() * 10000.0D) + (int) (Math.random() * 10000.0D);
            } while (this.nameExists(suggestName));

            return suggestName;
        }
    }

    public MusicList getUniqueList(ListType type) {
        // Null for non-unique types or before ready.
        return this.ready && ListType.uniqueListType.contains(type) ? this.lists.getList(type) : null;
    }

    public int indexOf(String list, Music music) {
        // Returns -1 for a null song, or for an empty list name, a missing list or an empty list.
        if (!TextUtils.isEmpty(list) && music != null) {
            MusicList ml = this.getList(list);
            return ml != null && ml.size() > 0 ? ml.indexOf(music) : -1;
        } else {
            return -1;
        }
    }

    /**
     * Observers are attached before the first load starts, so a login that arrives during it
     * starts its own reload.
     */
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        KwLog.important("ISeldaTia", "init invoked");
        // The first load uses uid 0, the logged-out user.
        this.loadLists(0);
        this.timer = new KwTimer(new Listener() {
            public void onTimer(KwTimer timer) {
                SeldaTiaImpl.this.saveLists(false);
            }
        });
        // Starts the periodic save, with 1000 as its interval.
        this.timer.start(1000);
        CloudMgr.getInstance().start();
    }

    public MusicList insertList(ListType type, final String name) {
        // Accepts any type except LIST_ERROR_TYPE, unlike addListAndNotify, which takes only
        // user-created lists. A unique type that is already held yields null.
        if (this.ready && !TextUtils.isEmpty(name) && NameErrorType.OK == this.vaildListName(name) && ListType.LIST_ERROR_TYPE != type) {
            KwLog.info("SeldaTiaImpl", "insertList(start):" + type.getTypeName() + "," + name);
            if (ListType.uniqueListType.contains(type) && this.lists.getList(type) != null) {
                KwLog.d("SeldaTiaImpl", "insertList(error):already exist");
                return null;
            } else {
                // The new list has no stored row yet; saveAsync after the notification stores it
                // for the loaded user.
                final MusicListInner ml = new MusicListInner(type, name);
                if (!this.lists.add(ml)) {
                    KwLog.d("SeldaTiaImpl", "insertList(error):name conflict");
                }

                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_insertList(name);
                    }
                });
                ml.saveAsync(this.loadUid, this.loadUserName);
                KwLog.info("SeldaTiaImpl", "insertList(ok):" + ml.getName());
                return ml;
            }
        } else {
            return null;
        }
    }

    public MusicList insertListAutoRename(ListType type, String name) {
        // Tries the sanitized name, then name[1] up to name[99], each sanitized. For example, with
        // "Rock" taken it gives "Rock[1]". Returns null when all 100 are taken, or when insertList
        // refuses the name, for instance because of surrounding spaces, a reserved or too long
        // name, or a show name in use.
        if (!this.ready || TextUtils.isEmpty(name)) {
            return null;
        } else {
            KwLog.info("SeldaTiaImpl", "insertListAutoRename(start):" + type.getTypeName() + "," + name);
            String newName = sanitizeName(name);

            for (int i = 1; this.nameExists(newName) && i < 100; newName = sanitizeName(name + "[" + String.valueOf(i) + "]"), i++) {
                ;
            }

            if (!this.nameExists(newName)) {
                return this.insertList(type, newName);
            } else {
                KwLog.d("SeldaTiaImpl", "insertListAutoRename(error):");
                return null;
            }
        }
    }

    public int insertMusic(String list, Music music) {
        // A null song gives -1; otherwise the song is appended through insertMusicAndNotify.
        if (music == null) {
            KwLog.d("SeldaTiaImpl", "insertMusic: null");
            return -1;
        } else {
            KwLog.info("SeldaTiaImpl", "insertMusic(start):one music," + list + "," + music.rid);
            ArrayList musics = new ArrayList(1);
            musics.add(music);
            return this.insertMusic(list, (List) musics);
        }
    }

    public int insertMusic(String list, Music music, int position) {
        // A negative position or a null song gives -1.
        if (music != null && position >= 0) {
            KwLog.info("SeldaTiaImpl", "insertMusic(start):one music," + list + "," + music.rid);
            ArrayList musics = new ArrayList(1);
            musics.add(music);
            return this.insertMusic(list, (List) musics, position);
        } else {
            KwLog.d("SeldaTiaImpl", "insertMusic: null");
            return -1;
        }
    }

    public int insertMusic(final String list, final List<Music> musics) {
        return this.insertMusicAndNotify(list, musics, true);
    }

    public int insertMusic(final String list, final List<Music> musics, int position) {
        // Inserts at position, which may equal the list size to append. Returns the number
        // inserted, -2 on overflow and -1 otherwise. Songs already found by indexOfEx are skipped
        // but, unlike in insertMusicAndNotify, existing copies are not moved.
        if (this.ready && !TextUtils.isEmpty(list) && musics != null && position >= 0) {
            final MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                return -1;
            } else if (position > ml.size()) {
                return -1;
            } else if (musics.isEmpty()) {
                return -1;
            } else if (ml.size() + musics.size() > ml.getType().getMusicLimit()) {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_insertOverflow(list);
                    }
                });
                KwLog.important("SeldaTiaImpl", "insertMusic: insertOverflow " + list);
                return -2;
            } else {
                KwLog.info("SeldaTiaImpl", "insertMusic(start):" + list + "," + musics.size() + position);
                final ArrayList insertMusics = this.copyValidMusic(musics);

                // The backward walk keeps unvisited indexes valid when remove(i) runs.
                for (int i = insertMusics.size() - 1; i >= 0; --i) {
                    int found = ml.indexOfEx((Music) insertMusics.get(i));
                    if (-1 != found) {
                        insertMusics.remove(i);
                    }
                }

                KwLog.info("SeldaTiaImpl", "insertMusic(ok):insert num " + insertMusics.size());
                final boolean success = ml.addAll(position, insertMusics);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_updateMusic(list, (List) null, insertMusics);
                    }
                });
                CloudMgrImpl.getInstance().markModified(ml);
                return success ? insertMusics.size() : -1;
            }
        } else {
            return -1;
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isReady() {
        return this.ready;
    }

    public List<Music> preciseSearch(String list, String key) {
        // A missing list, or a call before ready, gives an empty list rather than null.
        MusicList ml = this.getList(list);
        if (ml == null) {
            KwLog.d("SeldaTiaImpl", "preciseSearch(error):" + key);
            return new ArrayList();
        } else {
            return ml.preciseSearch(key);
        }
    }

    public void release() {
        // Detaches both observers; the lists already in memory stay as they are.
        KwLog.info("SeldaTiaImpl", "release");
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this.appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
    }

    public boolean deleteMusicRange(final String list, final int position, int count, boolean bNotify) {
        // Removes songs in [position, position + count). The removed songs are taken from subList
        // before removal so observers can be told which ones went. Returns false when the list is
        // missing or removeMusicRange fails.
        if (this.ready && !TextUtils.isEmpty(list) && position >= 0 && count > 0) {
            MusicListInner ml = this.lists.getList(list);
            if (ml != null) {
                final List removeList = ml.subList(position, position + count);
                if (ml.removeMusicRange(position, count)) {
                    KwLog.info("SeldaTiaImpl", "deleteMusic(ok)");
                    if (bNotify) {
                        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                            public void call() {
                                this.ob.IListObserver_updateMusic(list, removeList, (List) null);
                            }
                        });
                    }

                    CloudMgrImpl.getInstance().markModified(ml);
                    return true;
                }

                KwLog.d("SeldaTiaImpl", "deleteMusic(error):remove error");
            }

            KwLog.d("SeldaTiaImpl", "deleteMusic(error):list nonexistend");
            return false;
        } else {
            return false;
        }
    }

    public List<Music> search(String list, String key) {
        MusicList ml = this.getList(list);
        if (ml == null) {
            KwLog.d("SeldaTiaImpl", "jumpToSearch(error):" + key);
            return new ArrayList();
        } else {
            return ml.search(key);
        }
    }

    public boolean setShowName(final String list, final String showName) {
        // Lists of the default, PC default, favorite and recently played types keep their show
        // name; other lists take any non-empty one. The new show name does not go through
        // vaildListName, and observers get an update with no songs.
        if (this.ready && !TextUtils.isEmpty(list) && !TextUtils.isEmpty(showName)) {
            KwLog.info("SeldaTiaImpl", "setShowName(start):" + list + "," + showName);
            MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                return false;
            } else if (ml.getType() != ListType.LIST_DEFAULT && ml.getType() != ListType.LIST_PC_DEFAULT && ml.getType() != ListType.LIST_MY_FAVORITE && ml.getType() != ListType.LIST_RECENTLY_PLAY) {
                ml.setShowName(showName);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_updateMusic(list, (List) null, (List) null);
                    }
                });
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean sortMusic(final String list, Comparator<Music> cmp) {
        // The list is sorted in place with cmp. Observers get updateMusic with no removed or added
        // songs, which signals a reorder.
        if (!this.ready || list == null || cmp == null) {
            return false;
        } else {
            KwLog.info("SeldaTiaImpl", "sortMusic(start):" + list);
            MusicList ml = this.getList(list);
            if (ml == null) {
                KwLog.d("SeldaTiaImpl", "sortMusic(error):nonexistent" + list);
                return false;
            } else {
                ((MusicListInner) ml).sort(cmp);
                KwLog.info("SeldaTiaImpl", "sortMusic(ok):" + list);
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                    public void call() {
                        this.ob.IListObserver_updateMusic(list, (List) null, (List) null);
                    }
                });
                return true;
            }
        }
    }

    public boolean syn() {
        return CloudMgr.getInstance().synchronize();
    }

    public boolean deleteMusicAt(final String list, Collection<Integer> positions, final boolean bNotify) {
        // Songs are collected by position before removeMusicsAt runs, so the report names what
        // stood at each position. Positions whose get returns null are left out of the report.
        if (this.ready && !TextUtils.isEmpty(list) && positions != null && !positions.isEmpty()) {
            MusicListInner ml = this.lists.getList(list);
            if (ml == null) {
                return false;
            } else {
                KwLog.info("SeldaTiaImpl", "deleteMusic(start):" + list + ",position num" + positions.size());
                final ArrayList removeList = new ArrayList();
                Iterator iterator = positions.iterator();

                while (iterator.hasNext()) {
                    Integer position = (Integer) iterator.next();
                    Music music = ml.get(position);
                    if (music != null) {
                        removeList.add(music);
                    }
                }

                ml.removeMusicsAt(positions);
                KwLog.info("SeldaTiaImpl", "deleteMusic(ok):" + list + ",delete num" + String.valueOf(removeList.size()));
                if (bNotify) {
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new Caller<IListObserver>() {
                        public void call() {
                            this.ob.IListObserver_updateMusic(list, removeList, (List) null);
                        }
                    });
                }

                CloudMgrImpl.getInstance().markModified(ml);
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean clearMusic(String list, boolean bNotify) {
        // Removes every song through deleteMusicRange; an empty or missing list returns false.
        if (this.ready && !TextUtils.isEmpty(list)) {
            KwLog.info("SeldaTiaImpl", "deleteMusic(start):" + list);
            MusicList l = this.lists.getList(list);
            if (l != null && l.size() > 0) {
                return this.deleteMusicRange(list, 0, l.size(), bNotify);
            } else {
                KwLog.d("SeldaTiaImpl", "deleteMusic(error):nonexistent " + list);
                return false;
            }
        } else {
            return false;
        }
    }

    public NameErrorType vaildListName(String name) {
        // The checks run in order: empty, GBK length, characters and outer spaces, list name in
        // use, show name in use by any non-radio list, reserved name. The first failure is
        // returned.
        if (TextUtils.isEmpty(name)) {
            return NameErrorType.EMPTY;
        } else {
            try {
                // "_fordelete" is removed before measuring, so a delete marker gets the same
                // budget as its list. GBK uses one byte for ASCII and two for common Chinese
                // characters, so 201 Chinese characters (402 bytes) are TOO_LONG while 400 ASCII
                // characters pass.
                if (name.replace("_fordelete", "").getBytes("GBK").length > 400) {
                    return NameErrorType.TOO_LONG;
                }
            } catch (UnsupportedEncodingException e) {
                // On a platform without GBK, every non-empty name is reported as illegal.
                return NameErrorType.ILLEGAL_CHAR;
            }

            if (!this.vaildName(name)) {
                return NameErrorType.ILLEGAL_CHAR;
            } else if (this.getList(name) != null) {
                return NameErrorType.EXISTS_NAME;
            } else {
                Iterator iterator = this.lists.iterator();

                while (iterator.hasNext()) {
                    MusicList ml = (MusicList) iterator.next();
                    // Radio lists are skipped, so their show names may be reused by other lists.
                    if (ml.getType() != ListType.LIST_RADIO && ml.getShowName().equals(name)) {
                        return NameErrorType.EXISTS_NAME;
                    }
                }

                String[] reservedNames = RESERVED_NAMES;

                for (int index = 0; index < reservedNames.length; ++index) {
                    String reservedName = reservedNames[index];
                    if (name.equals(reservedName)) {
                        return NameErrorType.EXISTS_NAME;
                    }
                }

                return NameErrorType.OK;
            }
        }
    }

    public boolean vaildName(String name) {
        // Returns false for empty names, names containing ';', carriage return or line feed, and
        // names with leading or trailing characters that trim removes, such as " Rock".
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            for (int i = 0; i < 3; ++i) {
                // All three characters are single UTF-16 units, so indexes 0 to 2 are exactly
                // these characters.
                int codePoint = ";\r\n".codePointAt(i);
                if (name.indexOf(codePoint) != -1) {
                    return false;
                }
            }

            String trimmed = name.trim();
            if (name.equals(trimmed)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public MusicList getListByCloudId(long cloudId) {
        // Only positive cloud ids are looked up, and only after ready.
        return this.ready && cloudId > 0L ? this.lists.getListByCloudId(cloudId) : null;
    }

    ArrayList<Music> copyValidMusic(List<Music> musics) {
        // Returns null for null or empty input. An exception while copying ends the loop but keeps
        // the songs copied so far.
        if (musics != null && !musics.isEmpty()) {
            ArrayList newMusics = new ArrayList(musics.size());

            try {
                Iterator iterator = musics.iterator();

                while (iterator.hasNext()) {
                    Music music = (Music) iterator.next();
                    if (music.isAvailable()) {
                        Music newMusic = (Music) music.clone();
                        newMusic.setLocalId(0L);
                        newMusic.setCreateTime(System.currentTimeMillis());
                        newMusics.add(newMusic);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return newMusics;
        } else {
            return null;
        }
    }

    // ISeldaTia's names for the operations above.

    public void start() {
        // start is init under the interface's name.
        init();
    }

    public boolean insertUserList(MusicListInner ltList) {
        // Accepts only user-created lists and notifies observers.
        return addList(ltList);
    }

    public Collection<MusicList> getLists() {
        return getAllList();
    }

    public int insertMusicsAt(String listName, List<Music> musicList, int position) {
        // Inserts at a position; the return values are as in insertMusic with a position.
        return insertMusic(listName, musicList, position);
    }

    public int insertMusics(String listName, List<Music> musicList) {
        // Appends, moving songs already present to the end; the return values are as in
        // insertMusicAndNotify.
        return insertMusic(listName, musicList);
    }

    public int insertMusicAt(String listName, Music music, int position) {
        return insertMusic(listName, music, position);
    }

    public boolean insertList(MusicListInner list, boolean notify) {
        return addListAndNotify(list, notify);
    }

    public boolean deleteList(String listName, boolean notify) {
        return removeList(listName, notify);
    }

    public boolean removeList(String name) {
        return removeList(name, true);
    }

    public boolean deleteMusicAt(String listName, int index) {
        // Removes the one song at index through the single-position deleteMusic.
        return deleteMusic(listName, index);
    }

    public boolean changeShowName(String listName, String showName) {
        return setShowName(listName, showName);
    }

    /** The list whose kwhd_list row id is id, null if none is loaded. */
    public MusicList findListById(long id) {
        // Walks every list comparing kwhd_list row ids; an id of 0 or below, or a call before
        // ready, gives null.
        if (!this.ready || id <= 0L) {
            return null;
        }
        for (MusicListInner ml : this.lists) {
            if (ml.getListId() == id) {
                return ml;
            }
        }
        return null;
    }

    public MusicList createList(ListType type, String name) {
        return insertList(type, name);
    }

    public List<MusicList> getShowLists() {
        return getShowList();
    }

    public boolean clearList(String name) {
        return clearMusic(name, true);
    }

    public boolean deleteListsByType(ListType type) {
        return deleteList(type);
    }

    public boolean isInitComplete() {
        // Same value as isReady: true once the first load has finished.
        return isReady();
    }

    public int deleteSameMusic(String name, Music music) {
        return deleteMusicEx(name, music);
    }

    public int deleteSameMusics(String name, List<Music> musicList) {
        return deleteMusicEx(name, musicList);
    }

    public boolean deleteMusics(String listName, List<Music> musicList) {
        return deleteMusic(listName, musicList);
    }

    public int getMusicIndex(String listName, Music music) {
        return indexOf(listName, music);
    }

    public boolean deleteMusicRange(String listName, int startIndex, int count) {
        return deleteMusicRange(listName, startIndex, count, true);
    }

    public String getUniqueName(String name) {
        return getSuggestName(name);
    }

    /** The list's songs become musics: the old ones are cleared and the new ones inserted. */
    public void replaceMusic(List<Music> musicList, MusicListInner list, boolean notify) {
        // Null or empty input does nothing.
        if (list == null || TextUtils.isEmpty(list.getName()) || musicList == null || musicList.isEmpty()) {
            return;
        }
        // Clearing an already empty list returns false, but the insertion still runs. With notify
        // set, observers receive two updates: one for the removal and one for the insertion. The
        // return values of both calls are not passed back.
        clearMusic(list.getName(), notify);
        insertMusicAndNotify(list.getName(), musicList, notify);
    }
}
