/*
 * Keeps the app's music lists in memory behind one shared instance, and handles loading, creating,
 * renaming, deleting and editing them. loadLists builds a fresh ListSet on a worker thread, then
 * on the message thread merges shared-type lists in, replaces every user-type list, records the
 * current user, and notifies list observers. Most public operations do nothing until ready is set
 * by the first completed load. They then edit the lists field, post an observer notification, and
 * for content changes call markModified on the cloud manager. Changes to the list named
 * "local.all" also send a media update broadcast. Login, logout, background and exit events and a
 * repeating timer push the current user into every list.
 */
package cn.zenrevik.mod.list;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.basic.PrefsUtils;
import cn.zenrevik.base.db.DataBaseManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 歌单管理实现
 *
 * @see ISeldaTia
 */
public class SeldaTiaImpl implements ISeldaTia {
    private static final String TAG = "SeldaTiaImpl";

    /**
     * 保留的歌单名字，不允许用户使用
     */
    public static final String[] reservedListNames = {"我的下载"};
    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance is the
     * only way to reach it.
     */
    private static final SeldaTiaImpl instance = new SeldaTiaImpl();
    /**
     * 歌单列表的显示顺序
     */
    public static final ArrayList<ListType> displayOrderTypes = new ArrayList<>(Arrays.asList(new ListType[]{ListType.LIST_PC_DEFAULT,
            ListType.LIST_USER_CREATE}));

    /**
     * 歌单列表集合
     */
    final ListSet lists = new ListSet();
    /**
     * 定时器
     */
    private KwTimer timer;
    /**
     * 是否已完成初始化
     */
    boolean ready;
    /**
     * 是否正在加载
     */
    boolean loading;
    /**
     * Owner of the loaded user-type lists, written only at the end of a load on the message
     * thread; an empty name and id 0 stand for the not-logged-in state.
     */
    String userName = "";
    long userId = 0L;

    /**
     * On exit and on going to the background, pushes the recorded user id and name into every list
     * through applyUserToLists.
     */
    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            applyUserToLists(true);
        }

        @Override
        public void IAppObserver_OnBackground() {
            applyUserToLists(false);
        }
    };
    /**
     * A successful login reloads the lists for the new uid, and a failed login only shows a toast.
     * A successful logout first tags the lists with the departing user, then reloads as uid 0.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean state, String info, String extra) {
            if (state) {
                //登陆成功加载用户的歌单列表
                LogMgr.debug(TAG, "读取uid：" + ModMgr.getUserInfoMgr().getUserInfo().getUid());
                loadLists(ModMgr.getUserInfoMgr().getUserInfo().getUid());
            } else {
                ToastUtil.showDefault("登录失败，请重试");
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean state, String info, int errorCode) {
            if (state) {
                // userId and userName still hold the logged-out user here, because loadLists only
                // overwrites them later on the message thread.
                applyUserToLists(true);
                LogMgr.debug(TAG, "LogOut");
                loadLists(0);
            }
        }
    };

    private SeldaTiaImpl() {
    }

    public static SeldaTiaImpl getInstance() {
        return instance;
    }

    /**
     * 加载用户歌单列表
     *
     * @param uid 用户id，0表示未登录
     */
    private synchronized void loadLists(final int uid) {
        // The method is synchronized, but the load itself finishes asynchronously, so two calls
        // can each have a worker running at once; the uid check on the message thread decides
        // which result is kept.
        LogMgr.debug(TAG, "loadMv(start):" + uid);
        // Cleared only when the message-thread step runs to its end; a result discarded by the uid
        // check leaves it true until a later load completes.
        loading = true;
        // Read on the calling thread before the worker starts, and passed to ListSet.load as its
        // second argument.
        final boolean localAllMissing = lists.getByType(ListType.LIST_LOCAL_ALL) == null;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_startLoad();
            }
        });
        // The worker fills its own ListSet and never touches lists; every change to lists is
        // posted back through asyncRun.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                LogMgr.debug(TAG, "ListSet.loadMv(start):" + uid + "," + localAllMissing);
                final ListSet loadedSet = new ListSet();
                loadedSet.load(uid, localAllMissing);
                LogMgr.debug(TAG, "ListSet.loadMv(ok): list num " + loadedSet.size());
                // afterLoad receives true only when the load was for a logged-in uid (non-zero).
                loadedSet.afterLoad(uid != 0);
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        LogMgr.debug(TAG, "loadMv uithread(start):" + uid);
                        //查询用户
                        String user = ModMgr.getUserInfoMgr().getUserInfo().getUserName();
                        if (user == null) {
                            user = "";
                        }
                        int newuid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
                        // 该登录状态下按未登录处理
                        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGGED_IN) {
                            user = "";
                            newuid = 0;
                        }
                        //uid不相等可能是用户切换或者登录退出了
                        if (newuid != uid) {
                            LogMgr.debug(TAG, "loadMv uithread(return):user change" + user);
                            return;
                        }
                        //加载不属于任何用户的歌单
                        for (MusicListInner list : loadedSet) {
                            if (ListType.SHARED_TYPES.contains(list.getType()) && lists
                                    .getByType(list.getType()) == null) {
                                lists.add(list);
                            }
                        }
                        //清空与用户相关类型的歌单
                        for (ListType x : ListType.USER_TYPES) {
                            lists.removeByType(x);
                        }
                        //加载属于用户或者非登录用户的歌单
                        for (MusicListInner list : loadedSet) {
                            if (ListType.USER_TYPES.contains(list.getType())) {
                                LogMgr.debug(TAG, "loadMv uithread(mid):add " + list.getName());
                                lists.add(list);
                            }
                        }
                        // The user is recorded only after the lists have been swapped, so userId
                        // always matches the user-type lists now in memory.
                        userName = user;
                        userId = newuid;
                        loading = false;

                        LogMgr.debug(TAG, "loadMv(ok):" + userId);
                        // ready changes only once. initComplete and the auto-login attempt happen
                        // only on the first completed load, and auto-login only when a non-empty
                        // login_sid is stored.
                        if (!ready) {
                            ready = true;
                            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                                @Override
                                public void call() {
                                    LogMgr.debug(TAG, "loadList(ok):IListObserver_initComplete" + userId);
                                    ((IListObserver) ob).IListObserver_initComplete();
                                }
                            });
                            if (!TextUtils.isEmpty(ConfMgr.getStringValue("", "login_sid", ""))) {
                                LogMgr.error(TAG, "autoLogin 自动登录");
                                UserInfoHelper.autoLogin();
                            }
                        }
                        // loadComplete is sent after every kept load, including the first, which
                        // also sends initComplete.
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                            @Override
                            public void call() {
                                LogMgr.debug(TAG, "loadList(ok):IListObserver_initComplete22222");
                                ((IListObserver) ob).IListObserver_loadComplete();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 把当前用户id和用户名交给每个歌单处理
     *
     * @param onExit 未使用
     * @return 总是true
     */
    private boolean applyUserToLists(boolean onExit) {
        // The onExit argument does not affect what is done: every list receives the same userId
        // and userName.
        for (MusicListInner list : lists) {
            list.applyUser(userId, userName);
        }
        return true;
    }

    /**
     * Applies only to user-created lists that have a cloud id above 0. When the cloud manager is
     * idle, a LIST_DELETE_CACHE1 marker named name + "_fordelete" is created. When a request is in
     * progress, a LIST_DELETE_CACHE2 marker is created instead. Any other status creates no
     * marker. The marker inherits the cloud id and version. createList applies checkListName, so
     * an unusable marker name yields null and nothing is recorded.
     */
    private void createDeleteMarkerList(MusicListInner listtodel) {
        if (listtodel.getType() == ListType.LIST_USER_CREATE && listtodel.getCloudId() > 0) {
            MusicListInner l = null;
            if (ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                l = (MusicListInner) createList(ListType.LIST_DELETE_CACHE1, listtodel.getName() + "_fordelete");
                if (l == null) {
                    return;
                }
            } else if (ModMgr.getCloudMgr().getStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
                l = (MusicListInner) createList(ListType.LIST_DELETE_CACHE2, listtodel.getName() + "_fordelete");
                if (l == null) {
                    return;
                }
            } else {
                return;
            }
            l.setCloudId(listtodel.getCloudId());
            l.setVersion(listtodel.getVersion());
        }
    }

    private boolean deleteListFromDb(final MusicListInner list) {
        try {
            // A list whose storage id is 0 is skipped without touching the database, and the
            // method returns false.
            if (list.getStorageId() == 0) {
                return false;
            }
            SQLiteDatabase db = DataBaseManager.getInstance().getDatabase();
            if (!db.isOpen()) {
                return false;
            }
            // The lock is taken only after the open check. The finally block always ends the
            // transaction and unlocks, whether the deletes succeed or throw.
            DataBaseManager.getInstance().lock("SeldaTiaImpl.deleteListFromDatabase");
            try {
                db.beginTransaction();
                // Song rows are deleted before the list row inside one transaction. endTransaction
                // keeps both deletes only if setTransactionSuccessful was reached.
                db.execSQL("DELETE FROM kwhd_music WHERE listid = " + Long.toString(list.getStorageId()));
                db.execSQL("DELETE FROM kwhd_list WHERE id = " + Long.toString(list.getStorageId()));
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                LogMgr.error(TAG, "deleteListFromDatabase(error):" + list.getName() + "," + e.getMessage());
                // Returning here still runs the finally block, so the transaction is ended and the
                // lock released.
                return false;
            } finally {
                try {
                    // 提交事务
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogMgr.debug(TAG, "deleteListFromDatabase finally " + list.getName());
                DataBaseManager.getInstance().unlock();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            LogMgr.error(TAG, "deleteListFromDatabase error " + list.getName());
            return false;
        }
        return true;
    }

    /**
     * Each ';', CR and LF is replaced by 'a'. For example, "a;b\n" becomes "aab\n" and then
     * "aaba". A null input throws from the String constructor.
     */
    public static String sanitizeName(String input) {
        String ret = new String(input);
        char[] illegals = ";\r\n".toCharArray();
        for (char i : illegals) {
            if (ret.indexOf(i) != -1) {
                ret = ret.replace(i, 'a');
            }
        }
        return ret;
    }

    /**
     * 是否存在名字重复的歌单
     *
     * @param name 歌单名字
     * @return true存在
     */
    private boolean isNameTaken(String name) {
        // Checks internal list names only; unlike checkListName, it ignores show names and
        // reserved names.
        return lists.containsName(name);
    }

    @Override
    public int insertMusic2(String name, Music music) {
        // Wraps one song in a list and returns whatever insertMusics returns.
        if (music == null) {
            LogMgr.error(TAG, "insertMusic: null");
            return -1;
        }
        LogMgr.debug(TAG, "insertMusic(start):one music," + name + "," + music.name);
        ArrayList<Music> musics = new ArrayList<Music>(1);
        musics.add(music);
        return insertMusics(name, musics);
    }

    @Override
    public int insertMusicAt(String name, Music music, int position) {
        // A negative position is rejected here, before any list lookup.
        if (music == null || position < 0) {
            LogMgr.error(TAG, "insertMusic: null");
            return -1;
        }

        LogMgr.debug(TAG, "insertMusic(start):one music," + name + "," + music.name);
        ArrayList<Music> musics = new ArrayList<Music>(1);
        musics.add(music);

        return insertMusicsAt(name, musics, position);
    }

    /**
     * Returns -1 when not ready, for an empty name, for null or empty input, for an unknown list,
     * or when nothing is left to insert. Returns -2 on overflow. Otherwise it returns the list's
     * old size, which is the index of the first appended song.
     */
    @Override
    public int insertMusics(final String name, final List musics) {
        if (!ready) {
            return -1;
        } else if (TextUtils.isEmpty(name)) {
            return -1;
        } else if (musics == null) {
            return -1;
        } else if (musics.isEmpty()) {
            LogMgr.error(TAG, "insertMusic(error):empty");
            return -1;
        }

        LogMgr.debug(TAG, "insertMusic(start):" + name + "," + musics.size());
        MusicListInner list = lists.getByName(name);
        if (list == null) {
            LogMgr.error(TAG, "insertMusic(error):list nonexistend");
            return -1;
        } else if (list.size() + musics.size() > list.getType().getMaxSize()) {
            // Observers are told about the overflow before -2 is returned, so a caller does not
            // need to report it.
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                @Override
                public void call() {
                    ((IListObserver) ob).IListObserver_insertOverflow(name);
                }
            });
            LogMgr.info(TAG, "insertMusic: insertOverflow " + name);
            return -2;
        }

        // cloneMusicsForInsert drops invalid songs, so clones may be shorter than musics, or
        // empty.
        final ArrayList<Music> clones = cloneMusicsForInsert(musics);
        //列表中已有相同标识的歌曲，先删除旧的
        final ArrayList<Music> dels = new ArrayList<Music>();
        HashSet<Integer> rids = new HashSet<Integer>();
        // The cast needs getKeyMap to return a HashMap, or a ClassCastException is thrown. Entries
        // are removed from it together with removeMusic so that it stays aligned with the list.
        HashMap<String, Music> nameMusic = (HashMap<String, Music>) list.getKeyMap();
        // A song already in the list under the same unique key is removed and recorded in dels.
        // The insert then replaces it, and observers see it as deleted.
        for (Music music : clones) {
            String key = music.getUniqueKey();
            if (nameMusic.containsKey(key)) {
                dels.add(nameMusic.get(key));
                list.removeMusic(nameMusic.get(key));
                nameMusic.remove(key);
            }
        }
        // rids holds the file path hash codes of the songs that remain after the replacements
        // above.
        for (Music music : list) {
            if (music.filePath != null)
                rids.add(music.filePath.hashCode());
        }

        // The loop runs backwards so that removing an item does not shift indices not yet visited.
        // The first loop already removed every clone's key from nameMusic, so a local file is
        // dropped here when its path hash matches a remaining song.
        for (int i = clones.size() - 1; i >= 0; i--) {
            Music music = clones.get(i);
            //已在列表中的歌曲不再插入
            if (music.isLocalFile() && (nameMusic.containsKey(music.getUniqueKey()) || (music.filePath != null && rids.contains(music.filePath.hashCode())))) {
                clones.remove(i);
            }
        }
        if (clones.isEmpty()) {
            return -1;
        }

        // Taken before addMusics so that it points at the first appended song.
        int position = list.size();
        list.addMusics(clones);

        LogMgr.debug(TAG, "insertMusic(ok):insert num" + clones.size() + ",delete num" + dels.size());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(name, dels, clones);
            }
        });
        CloudMgrImpl.getInstance().markModified(list);

        // 通知车机
        if (name.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "insertMusic no position");
            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
        }
        return position;
    }

    @Override
    public int insertMusicsAt(final String name, List musics, int position) {
        // position may equal the list size, which appends, but may not exceed it.
        if (!ready || TextUtils.isEmpty(name) || musics == null || position < 0) {
            return -1;
        }
        MusicListInner list = lists.getByName(name);
        if (list == null || position > list.size()) {
            return -1;
        } else if (musics.isEmpty()) {
            return -1;
        } else if (list.size() + musics.size() > list.getType().getMaxSize()) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                @Override
                public void call() {
                    ((IListObserver) ob).IListObserver_insertOverflow(name);
                }
            });
            LogMgr.info(TAG, "insertMusic: insertOverflow " + name);
            return -2;
        }
        LogMgr.debug(TAG, "insertMusic(start):" + name + "," + musics.size() + position);

        // Unlike insertMusics, nothing is replaced: clones for which positionOf finds a match are
        // dropped. Insertion, notification and markModified still run when no clone remains, and
        // position is returned.
        final ArrayList<Music> clones = cloneMusicsForInsert(musics);
        for (int i = clones.size() - 1; i >= 0; i--) {
            if (-1 != list.positionOf(clones.get(i))) {
                clones.remove(i);
            }
        }
        LogMgr.debug(TAG, "insertMusic(ok):insert num " + clones.size());
        list.insertMusics(position, clones);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(name, null, clones);
            }
        });
        CloudMgrImpl.getInstance().markModified(list);
        // 通知车机
        if (name.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "insertMusic with position");
            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
        }

        return position;
    }

    @Override
    public MusicList getListByType(ListType type) {
        if (!ready) {
            return null;
        } else if (!ListType.SINGLE_INSTANCE_TYPES.contains(type)) {
            return null;
        } else {
            return lists.getByType(type);
        }
    }

    /**
     * Needs ready, a non-empty name passing checkListName, a type other than LIST_ERROR_TYPE, and
     * for single-instance types no existing list of that type. Any failed condition returns null.
     */
    @Override
    public MusicList createList(ListType type, final String name) {
        if (ready) {
            if (!TextUtils.isEmpty(name) && NameErrorType.OK == checkListName(name)) {
                if (ListType.LIST_ERROR_TYPE != type) {
                    LogMgr.debug(TAG, "insertList(start):" + type.getTypeName() + "," + name);
                } else {
                    return null;
                }

                if (ListType.SINGLE_INSTANCE_TYPES.contains(type) && lists.getByType(type) != null) {
                    LogMgr.error(TAG, "insertList(error):already exist");
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        final MusicListInner list = new MusicListInner(type, name);
        // A false result from lists.add is only logged; the list is still announced, tagged and
        // returned.
        if (!lists.add(list)) {
            LogMgr.error(TAG, "insertList(error):name conflict");
        }
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_insertList(name);
            }
        });
        // The new list is tagged with the user recorded by the last kept load.
        list.setUser(userId, userName);
        LogMgr.debug(TAG, "insertList(ok):" + list.getName());

        return list;
    }

    /**
     * 处理需要插入的歌曲
     *
     * @param musics 歌曲列表
     * @return 处理好的歌曲列表
     */
    ArrayList<Music> cloneMusicsForInsert(List<Music> musics) {
        // Returns null for null or empty input; the callers shown reach here only with a non-empty
        // list.
        if (musics == null || musics.isEmpty()) {
            return null;
        }

        ArrayList<Music> clones = new ArrayList<Music>(musics.size());
        for (Music m : musics) {
            if (m.isValid()) {
                // Each valid song is copied, its storage id reset to 0 and its create date set to
                // now, so the caller's Music objects are never inserted themselves.
                Music clone = m.copy();
                clone.setStorageId(0L);
                clone.createDate = new KwDate();
                clones.add(clone);
            }
        }
        return clones;
    }

    @Override
    public void init() {
        // Observers are attached before the first load so that a login during it still triggers
        // its own reload. The first load always runs as uid 0.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        LogMgr.debug(TAG, "init");
        loadLists(0);
        timer = new KwTimer(new KwTimer.Listener() {
            @Override
            public void onTimer(KwTimer t) {
                // Each tick tags the lists with the current user, runs ModMgr.onTimer and commits
                // preferences.
                applyUserToLists(false);
                ModMgr.onTimer();
                PrefsUtils.commit();
            }
        });
        // The tick interval passed to KwTimer is 2000.
        timer.start(2000);
        ModMgr.getCloudMgr();
    }

    /**
     * Adopts an existing MusicListInner instead of building one. It applies the same ready and
     * name checks as createList and accepts only LIST_USER_CREATE. As in createList, a failed
     * lists.add is only logged, and true is still returned.
     */
    public boolean addUserList(final MusicListInner list) {
        boolean result = false;
        if (ready) {
            if (TextUtils.isEmpty(list.getName())) {
                return result;
            } else if (NameErrorType.OK != checkListName(list.getName())) {
                return result;
            } else if (ListType.LIST_USER_CREATE != list.getType()) {
                return result;
            }
        } else {
            return result;
        }

        if (!lists.add(list)) {
            LogMgr.error(TAG, "insertList(error):name conflict");
        }
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_insertList(list.getName());
            }
        });
        list.setUser(userId, userName);
        LogMgr.debug(TAG, "insertListinner(ok):" + list.getName());
        result = true;
        return result;
    }


    @Override
    public boolean deleteList2(String name) {
        if (!ready) {
            return false;
        } else if (TextUtils.isEmpty(name)) {
            return false;
        }

        LogMgr.debug(TAG, "deleteList(start):" + name);
        final MusicListInner list = lists.getByName(name);
        if (list == null) {
            LogMgr.error(TAG, "deleteList(error):list nonexistent" + name);
            return false;
        }

        // The list leaves memory even when deleteListFromDb returns false, since that result is
        // not checked.
        lists.removeByName(name);
        deleteListFromDb(list);
        createDeleteMarkerList(list);
        LogMgr.debug(TAG, "deleteList(ok):" + name);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_deleteList(list.getName());
            }
        });
        return true;
    }

    @Override
    public boolean deleteMusicAt(String name, int position) {
        // Delegates to deleteMusicRange with a count of 1, which repeats the ready and name
        // checks.
        if (!ready || TextUtils.isEmpty(name)) {
            return false;
        }
        LogMgr.debug(TAG, "deleteMusic(start):" + name + "," + position);
        return deleteMusicRange(name, position, 1);
    }

    /**
     * 删除歌单中指定位置的歌曲
     *
     * @return true删除成功
     */
    @Override
    public boolean deleteMusicRange(final String name, final int start, final int count) {
        if (!ready || TextUtils
                .isEmpty(name) || start < 0 || count <= 0) {
            return false;
        }
        MusicListInner list = lists.getByName(name);
        if (list != null) {
            // The songs are captured before removeRange, so observers receive the removed songs.
            final List delsmusic = list.getRange(start, start + count);
            if (list.removeRange(start, count)) {
                LogMgr.debug(TAG, "deleteMusic(ok)");
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                    @Override
                    public void call()
                    {
                        ((IListObserver) ob).IListObserver_updateMusic(name, delsmusic, null);
                    }
                });
                CloudMgrImpl.getInstance().markModified(list);
                if (name.equals("local.all")) {
                    LogMgr.info("发送媒体库广播", "deleteMusic start count");
                    KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
                }
                return true;
            } else {
                LogMgr.error(TAG, "deleteMusic(error):remove error");
            }
        }
        // Reached both for an unknown list and after a failed removeRange, so the failure path
        // logs this message too.
        LogMgr.error(TAG, "deleteMusic(error):list nonexistend");
        return false;
    }

    @Override
    public boolean setShowName2(final String name, String showname) {
        if (!ready || TextUtils.isEmpty(name) || TextUtils.isEmpty(showname)) {
            return false;
        }
        LogMgr.debug(TAG, "setShowName(start):" + name + "," + showname);
        MusicListInner list = lists.getByName(name);
        if (list == null) {
            return false;
        } else if (list.getType() != ListType.LIST_DEFAULT && list.getType() != ListType.LIST_PC_DEFAULT && list.getType() != ListType.LIST_MY_FAVORITE && list.getType() != ListType.LIST_RECENTLY_PLAY) {
            list.setShowName(showname);
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
                @Override
                public void call() {
                    ((IListObserver) ob).IListObserver_updateMusic(name, null, null);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteMusicPositions(final String name, Collection positions) {
        if (!ready || TextUtils.isEmpty(name) || positions == null || positions.isEmpty()) {
            return false;
        }
        MusicListInner list = lists.getByName(name);
        if (list == null) {
            return false;
        }

        LogMgr.debug(TAG, "deleteMusic(start):" + name + ",position num" + positions.size());
        final List<Music> dels = new ArrayList();
        // Each position must be an Integer, or the cast throws. The songs are collected before
        // removePositions, and null lookups are skipped.
        for (Object i : positions) {
            Music m = list.get(((Integer) i).intValue());
            if (m != null) {
                dels.add(m);
            }
        }
        list.removePositions(positions);
        LogMgr.debug(TAG, "deleteMusic(ok):" + name + ",delete num" + String.valueOf(dels.size()));
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(name, dels, null);
            }
        });
        CloudMgrImpl.getInstance().markModified(list);
        // 通知车机
        if (name.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "deleteMusic with position");
            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
        }
        return true;
    }

    @Override
    public boolean sortMusic2(final String name, Comparator comparator) {
        if (!ready || name == null || comparator == null) {
            return false;
        }
        LogMgr.debug(TAG, "sortMusic(start):" + name);

        // getListByName repeats the ready check. A sort is not marked modified for the cloud.
        MusicList list = getListByName(name);
        if (list == null) {
            LogMgr.error(TAG, "sortMusic(error):nonexistent" + name);
            return false;
        }
        ((MusicListInner) list).sortMusics(comparator);
        LogMgr.debug(TAG, "sortMusic(ok):" + name);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(name, null, null);
            }
        });
        return true;
    }

    @Override
    public MusicList insertListAutoRename2(ListType type, String name) {
        if (ready) {
            if (TextUtils.isEmpty(name)) {
                return null;
            } else {
                LogMgr.debug(TAG, "insertListAutoRename(start):" + type.getTypeName() + "," + name);
            }
        } else {
            return null;
        }
        // Example: if "Rock" is taken, the candidates are "Rock[1]", then "Rock[2]", up to
        // "Rock[99]", each one sanitized. createList still runs checkListName, so a free internal
        // name can still be rejected for length, a matching show name or a reserved name.
        String origName = name;
        name = sanitizeName(origName);
        int retry = 1;
        while (isNameTaken(name) && retry < 100) {
            name = sanitizeName(origName + "[" + retry + "]");
            retry++;
        }
        if (!isNameTaken(name)) {
            return ModMgr.getSeldaTia().createList(type, name);
        } else {
            LogMgr.error(TAG, "insertListAutoRename(error):");
            return null;
        }
    }

    /**
     * 获取指定类型的歌单集合
     *
     * @param type 歌单类型
     */
    @Override
    public Collection getListsOfType(ListType type) {
        // Unlike getAllListsOfType, this does not check ready.
        return lists.findByType(type);
    }

    @Override
    public void release() {
        LogMgr.debug(TAG, "release");
        // Detaches the same two observers that init attached.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public boolean isValidListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // codePointAt(0..2) gives ';', CR and LF in turn. Any of them in the name makes it
        // invalid.
        for (int i = 0; i < 3; i++) {
            if (name.indexOf(";\r\n".codePointAt(i)) != -1) {
                return false;
            }
        }
        // Leading or trailing whitespace fails, so " Rock" is rejected while "Rock" passes.
        return name.equals(name.trim());
    }

    /**
     * 删除歌单中指定的歌曲
     *
     * @param musicList   歌单名字
     * @param removeMusic 待删除的歌曲
     * @return true删除成功
     */
    @Override
    public boolean deleteMusic(String musicList, Music removeMusic) {
        // Wraps the single song for removeMusics, which removes that exact object rather than
        // every equal song.
        ArrayList<Music> musics = new ArrayList(1);
        musics.add(removeMusic);
        return removeMusics(musicList, musics);
    }

    public boolean changeListName2(final String oldName, final String newName) {
        if (!ready || TextUtils.isEmpty(oldName) || TextUtils
                .isEmpty(newName)) {
            LogMgr.error(TAG, "changeListName: check error ");
            return false;
        }

        final MusicListInner list1 = lists.getByName(oldName);
        // Only user-created lists can be renamed.
        if (list1 == null || list1.getType() != ListType.LIST_USER_CREATE) {
            LogMgr.error(TAG, "changeListName: check error " + oldName);
            return false;
        }

        LogMgr.debug(TAG, "changeListName(start):" + oldName + "," + newName);
        // checkListName already returns EXISTS_NAME for a taken name, so the check below is
        // reached only for names it accepts.
        if (checkListName(newName) != NameErrorType.OK) {
            LogMgr.error(TAG, "changeListName(error):" + oldName + "," + newName);
            return false;
        }
        MusicListInner list2 = lists.getByName(newName);
        if (list1 == null || list2 != null) {
            if (list2 != null) {
                LogMgr.error(TAG, "changeListName(error):name exist");
            }
            return false;
        }


        // Both the list's own name and the key inside lists must change, or getByName would no
        // longer find the list under either name.
        list1.setName(newName);
        list1.setShowName(newName);

        lists.rename(oldName, newName);
        LogMgr.debug(TAG, "changeListName(ok):" + newName);
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_changeName(newName, oldName);
            }
        });
        CloudMgrImpl.getInstance().markModified(list1);
        list1.setUser(userId, userName);
        return true;
    }

    @Override
    public boolean removeMusics(final String name, final List remove) {
        if (!ready || TextUtils.isEmpty(name) || remove == null || remove
                .isEmpty()) {
            return false;
        }

        LogMgr.debug(TAG, "deleteMusic(start):" + name + ",music num" + String.valueOf(remove.size()));
        MusicListInner list = lists.getByName(name);
        if (list == null) {
            return false;
        }
        // A single song goes through removeMusic, and several songs go through removeMusics.
        if (remove.size() == 1) {
            list.removeMusic((Music) remove.get(0));
        } else {
            list.removeMusics((Collection) remove);
        }
        LogMgr.debug(TAG, "deleteMusic(ok):" + name);
        // This path uses syncNotify, where the other edits use asyncNotify.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                ((IListObserver) ob).IListObserver_updateMusic(name, remove, null);
            }
        });
        CloudMgrImpl.getInstance().markModified(list);
        // 通知车机
        if (name.equals("local.all")) {
            LogMgr.info("发送媒体库广播", "deleteMusic with musics");
            KwCarPlay.sendMediaUpdateBroadcast(App.getInstance(), DirUtils.getDirectory(2));
        }
        return true;
    }

    /**
     * 删除歌单中与指定歌曲相同的所有歌曲
     *
     * @return 删除的歌曲数量
     */
    @Override
    public int removeMusic(String name, Music removeMusic) {
        List<Music> musics = new ArrayList(1);
        musics.add(removeMusic);
        return removeDuplicateMusics(name, musics);
    }

    /**
     * For each song, findMusic is repeated from just past the last hit until it returns a negative
     * value, collecting every match. Example: for the list [A, B, A] and removeMusics [A], the
     * hits are 0 and then 2, findMusic(A, 3) is negative, and 2 songs are removed. The count is
     * returned only if removeMusics succeeds.
     */
    @Override
    public int removeDuplicateMusics(String name, List removeMusics) {
        if (ready && !TextUtils.isEmpty(name) && removeMusics != null && !removeMusics
                .isEmpty()) {
            MusicListInner list = lists.getByName(name);
            if (list == null) {
                return 0;
            }

            List<Music> remove = new ArrayList(removeMusics.size());
            for (Object o : removeMusics) {
                Music music = (Music) o;
                int i = 0;
                while (true) {
                    i = list.findMusic(music, i);
                    if (i < 0) {
                        break;
                    }

                    remove.add(list.get(i));
                    i++;
                }
            }
            if (!remove.isEmpty() && removeMusics(name, remove)) {
                return remove.size();
            }

        }
        return 0;
    }

    /**
     * 根据名字查找歌单
     *
     * @param name 歌单名字
     * @return 歌单对象
     */
    @Override
    public MusicList getListByName(String name) {
        // Returns null before the first load completes, even for a name that exists in lists.
        if (ready && !TextUtils.isEmpty(name)) {
            return lists.getByName(name);
        }
        return null;
    }

    /**
     * 获取指定类型所有歌单集合
     *
     * @param type 歌单类型
     * @return 符合类型的歌单列表
     */
    @Override
    public Collection getAllListsOfType(ListType type) {
        if (!ready) {
            return null;
        } else {
            return lists.getAllByType(type);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * 删除该类型所有歌单列表
     *
     * @param type 歌单类型
     * @return true删除成功
     */
    public boolean deleteListsOfType(final ListType type) {
        // Single-instance types are refused. A type with no lists returns true without notifying.
        // Otherwise each list is removed, deleted from the database and given a delete marker, and
        // one notification reports every name.
        if (!ready || ListType.SINGLE_INSTANCE_TYPES.contains(type)) {
            return false;
        }

        LogMgr.debug(TAG, "deleteList(start):" + type.getTypeName());
        final Collection list = lists.selectByType(type);
        if (list == null || list.isEmpty()) {
            return true;
        }
        lists.removeByType(type);
        for (Object o : list) {
            MusicListInner l = (MusicListInner) o;
            deleteListFromDb(l);
            createDeleteMarkerList(l);
        }

        LogMgr.debug(TAG, "deleteList(ok):" + list.size());
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller() {
            @Override
            public void call() {
                for (Object o : list) {
                    MusicListInner l = (MusicListInner) o;
                    ((IListObserver) ob).IListObserver_deleteList(l.getName());
                }
            }
        });
        return true;
    }

    /**
     * 清空列表
     *
     * @param name 待清空的歌单列表
     * @return true清空成功
     */
    @Override
    public boolean clearList(String name) {
        // An empty list counts as a failure and returns false; otherwise every song is removed
        // through deleteMusicRange.
        if (!ready || TextUtils.isEmpty(name)) {
            return false;
        }
        LogMgr.debug(TAG, "deleteMusic(start):" + name);
        MusicListInner list = lists.getByName(name);

        if (list == null || list.size() <= 0) {
            LogMgr.error(TAG, "deleteMusic(error):nonexistent " + name);
            return false;
        }

        return deleteMusicRange(name, 0, list.size());
    }

    /**
     * The checks run in this order: empty, too long, illegal characters, an existing internal
     * name, an existing show name (radio lists excluded), then a reserved name. Length is measured
     * in GBK bytes after removing "_fordelete", so delete markers pass whenever their source name
     * did. Example: 20 Chinese characters take 40 bytes and pass, while 21 take 42 and give
     * TOO_LONG.
     */
    public NameErrorType checkListName(String name) {
        if (TextUtils.isEmpty(name)) {
            return NameErrorType.EMPTY;
        }
        try {
            if (name.replace("_fordelete", "").getBytes("GBK").length > 40) {
                return NameErrorType.TOO_LONG;
            }
        } catch (UnsupportedEncodingException e) {
            // A platform without GBK reports every name as ILLEGAL_CHAR.
            return NameErrorType.ILLEGAL_CHAR;
        }
        if (!isValidListName(name)) {
            return NameErrorType.ILLEGAL_CHAR;
        }
        // getListByName returns null while not ready, so before the first load only the show-name
        // and reserved checks can catch a duplicate.
        if (getListByName(name) != null) {
            return NameErrorType.EXISTS_NAME;
        }
        for (MusicList list : lists) {
            if (list.getType() != ListType.LIST_RADIO && list.getShowName().equals(name)) {
                return NameErrorType.EXISTS_NAME;
            }
        }


        String[] rln = SeldaTiaImpl.reservedListNames;
        int length2 = rln.length;
        for (int i = 0; i < length2; i++) {
            if (name.equals(rln[i])) {
                return NameErrorType.EXISTS_NAME;
            }
        }
        return NameErrorType.OK;
    }

    @Override
    public List getAllLists() {
        if (!ready) {
            return null;
        } else {
            List ret = new ArrayList();
            // Types come out in displayOrderTypes order, and within a type in lists' iteration
            // order; a single-instance type contributes at most its first list. Types not in
            // displayOrderTypes are never returned.
            for (Object type : displayOrderTypes) {
                for (MusicList list : lists) {
                    if (list.getType() == type) {
                        ret.add(list);
                        if (ListType.SINGLE_INSTANCE_TYPES.contains(type)) {
                            break;
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Numbers are appended without brackets, so "Mix" becomes "Mix1", then "Mix2", and so on, with
     * the original tried first unsanitized. Reaching retry 10000 switches to appending two random
     * numbers below 10000, repeated until a free name comes up.
     */
    public String makeUniqueName(String origName) {
        String name = origName;
        int retry = 1;
        while (isNameTaken(name) && retry < 10000) {
            name = sanitizeName(origName + retry);
            retry++;
        }
        if (retry < 10000) {
            return name;
        }
        do {
            name = origName + (int) (Math.random() * 10000.0d) + (int) (Math.random() * 10000.0d);
        } while (isNameTaken(name));
        return name;
    }

    /**
     * Returns lists' own iterator, so callers walk the live set rather than a snapshot.
     */
    public Iterator iterator() {
        return lists.iterator();
    }

}
