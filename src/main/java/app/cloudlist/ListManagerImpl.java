/*
 * Keeps the in-memory set of music lists for the current user, applies list and song edits to it,
 * and announces changes by handing TypedSubscriber callbacks for typeSlot9 to MessageManager.
 * start registers an app-exit observer and a login observer, requests a forced load for uid 0,
 * starts the cloud manager and starts a TickTimer whose ticks call saveAllLists. Each load runs on
 * a KwThreadPool job that fills a fresh MusicListSet and merges it into lists from a callback.
 * Most public methods return null, false or -1 until initComplete is set by the first load. Edits
 * mark the list through CloudMgrImpl.markModified, and only the temporary and recently-played
 * lists are saved right after an edit.
 */
package app.cloudlist;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.bus.MessageManager.TypedSubscriber;
import app.base.task.ExtendedPlaylistListener;
import app.base.task.PlaylistEventListener;
import app.db2.DatabaseHelper;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import kotlin.jvm.functions.Function0;
import app.list.CloudMgrFactory;
import app.list.MusicListSet;
import app.log.LogManager;
import app.log.LogUtil;
import app.player5.ServiceHub;
import app.startup.data.FirstPlayTimeUtils;
import app.user.UserServiceHolder;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DateUtils2;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ListManagerImpl implements ISeldaTia
{
    /**
     * Live set that every lookup and edit here acts on, and that saveAllLists iterates; getLists
     * hands out a new ArrayList of its entries rather than the set itself.
     */
    public final MusicListSet lists = new MusicListSet();
    /**
     * Owner name passed to saveAsync and saveListInfo2; it stays the empty string until a load
     * completes for a logged-in user.
     */
    private String currentUserName = "";
    /**
     * Owner uid passed with currentUserName; it is assigned only at the end of a load whose uid
     * still matches the logged-in user, and is 0 when the login state is 0.
     */
    private long currentUid = 0;
    /**
     * Gate checked by most public methods; it is set to true by the first finished load and
     * nothing in this class sets it back to false.
     */
    private boolean initComplete;
    /**
     * Uid of the most recent load request; the starting value -1 cannot equal a uid passed by the
     * callers here, so the first request never hits the same-uid early return.
     */
    private volatile long loadingUid = -1;
    /**
     * True from the start of a load request until the load job or its merge callback finishes.
     */
    private boolean loading;
    /**
     * Created on the main thread by start; each tick triggers a save of all lists.
     */
    private TickTimer timer;
    /**
     * Registered on typeSlot2 in start; its onAppExit saves every list through saveAllLists(true).
     */
    private EmptyPlayerListener appExitObserver = new EmptyPlayerListener()
    {
        @Override
        public void onAppExit()
        {
            LogManager.error("SeldaTiaImpl", "IAppObserver_PrepareExitApp save data");
            saveAllLists(true);
        }
    };
    /**
     * Registered on typeSlot8 in start; it reloads lists whenever the user logs out or logs in.
     */
    private EmptyLoginListener loginObserver = new EmptyLoginListener()
    {
        @Override
        public void onShareProgress(boolean success, String s, int errCode)
        {
            // A successful logout forces a reload for uid 0, so the user-owned lists of the
            // previous account are replaced with those stored for the logged-out state.
            if (success)
            {
                LogManager.debug("SeldaTiaImpl", "LogOut");
                loadUserLists(0, true);
            }
        }

        @Override
        public void onShareDetail(boolean success, String uid, String pwd)
        {
            LogManager.info("SeldaTiaImpl-onLogin", "SeldaTiaImpl-IUserInfoMgrObserver_OnLogin-suc:" + success);
            if (!success)
            {
                return;
            }
            // Without user info nothing is loaded, and the lists of the previous user stay in
            // place.
            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
            if (userInfo == null)
            {
                return;
            }
            LogManager.debug("SeldaTiaImpl", "读取uid：" + userInfo.getUid());
            // Visitor logins load without force, so a second visitor login for the uid that is
            // already being loaded returns early; every other login forces a reload.
            boolean visitor = UserInfo.VISITOR_LOGIN_TYPE.equalsIgnoreCase(userInfo.getLoginType());
            loadUserLists(userInfo.getUid(), !visitor);
        }
    };

    /**
     * Deletes a list's songs and then its own row inside one transaction, while DatabaseHelper's
     * lock is held. It returns false for a list whose id is 0, for a closed database, for an
     * SQLException, or for any other exception on the way. Because setTransactionSuccessful is
     * reached only after both statements succeed, a failed statement leaves the transaction
     * unmarked when endTransaction runs. The finally block ends the transaction and unlocks the
     * database even on the early return in the catch.
     */
    private boolean deleteListRows(final MusicListInner l)
    {
        try
        {
            if (l.getListId() == 0)
            {
                return false;
            }
            final SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (!db.isOpen())
            {
                return false;
            }

            // The lock is taken before beginTransaction and released last in the finally block, so
            // every path that reaches this line pairs it with one unlock.
            DatabaseHelper.getInstance().lock("SeldaTiaImpl.deleteListFromDatabase");
            try
            {
                db.beginTransaction();

                // Song rows are keyed by listid and go first; the list row, keyed by its own id,
                // follows in the same transaction.
                db.execSQL("DELETE FROM kwhd_music WHERE listid = " + Long.toString(l.getListId()));
                db.execSQL("DELETE FROM kwhd_list WHERE id = " + Long.toString(l.getListId()));

                db.setTransactionSuccessful();
            }
            catch (SQLException e)
            {
                LogManager.error("SeldaTiaImpl", "deleteListFromDatabase(error):" + l.getName() + "," + e.getMessage());
                // Returning here still runs the finally block below, which ends the transaction
                // and unlocks the database.
                return false;
            }
            finally
            {
                try
                {
                    db.endTransaction();
                }
                catch (Exception e)
                {
                    LogManager.errorWithThrowable("SeldaTiaImpl", " m:deleteListFromDatabase ", e);
                }

                LogManager.debug("SeldaTiaImpl", "deleteListFromDatabase finally " + l.getName());
                DatabaseHelper.getInstance().unlock();
            }
            return true;
        }
        catch (Exception e)
        {
            // This outer catch covers failures that occur before the lock is taken, such as
            // getting the database, so no unlock is owed here.
            LogManager.error("SeldaTiaImpl", " m:deleteListFromDatabase deleteListFromDatabase listName:" + l.getName() + " " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns true only for the names of LIST_TEMPORARY and LIST_RECENTLY_PLAY; the edit methods
     * call saveAllLists right away in that case, and changes to other lists wait for the timer
     * tick or for app exit.
     */
    private boolean needsImmediateSave(final String listName)
    {
        boolean needSave = false;
        if (ListType.LIST_TEMPORARY.getListName().equals(listName) || ListType.LIST_RECENTLY_PLAY.getListName().equals(listName))
        {
            needSave = true;
        }

        if (needSave)
        {
            LogManager.info("SeldaTiaImpl", "[isNeedSaveRightNow]-listName:" + listName);
        }

        return needSave;
    }

    @NonNull
    @Override
    public Collection<MusicList> getLists()
    {
        // Copies entries 0..size into a new ArrayList, so callers can sort or trim the result
        // without touching the set.
        List<MusicList> copy = new ArrayList<>(lists.subList(0, lists.size()));
        return copy;
    }

    /**
     * Names that checkNameError reports as EXISTS_NAME even when no list has them.
     */
    public static final String[] reservedNames = {"我的下载"};

    /**
     * Loads the lists stored for uid and merges them into lists. A non-forced request for the uid
     * already requested returns at once. Otherwise it records the uid, sends a sync callback, and
     * builds a new MusicListSet on a KwThreadPool job; the merge itself runs in the callback
     * passed to cancelSubscriber. The method is synchronized, but that covers only the request
     * bookkeeping, because the load and the merge run after it returns.
     */
    private synchronized void loadUserLists(final int uid, boolean forceLoad)
    {
        LogManager.debug("SeldaTiaImpl",
                "loadMv(start):" + uid + " curInitLoadingUid:" + loadingUid + " loading:" + loading + " forceLoad:" + forceLoad);
        if (!forceLoad && loadingUid == uid)
        {
            LogManager.debug("SeldaTiaImpl", "loadMv(start)-same uid return");
            return;
        }
        LogManager.info("SeldaTiaImpl-onLogin", "do load");
        loadingUid = uid;
        loading = true;
        // initLocalAll is true only while no LIST_LOCAL_ALL list exists yet, which is normally the
        // first load; later loads reuse the one already held.
        final MusicList tmpListLocal = lists.getListByType(ListType.LIST_LOCAL_ALL);
        final boolean initLocalAll = tmpListLocal == null;
        // Before loading starts, the subscriber's call invokes ob.onPlaylistSync.
        MessageManager.getInstance().subscribeMessage(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                ob.onPlaylistSync();
            }
        });

        KwThreadPool.runJob(KwThreadPool.JobType.NORMAL, new Runnable()
        {
            @Override
            public void run()
            {
                LogManager.debug("SeldaTiaImpl",
                        "ListSet." + "loadMv" + "(start):" + uid + "," + initLocalAll);
                final MusicListSet loaded = new MusicListSet();
                // uid 0 passes false to initDefaultLists, so the default lists are set up for the
                // logged-out case.
                loaded.loadLists(uid, initLocalAll);
                LogManager.debug("SeldaTiaImpl", "ListSet." + "loadMv" + "(ok): list num " + loaded.size());
                loaded.initDefaultLists(uid != 0);

                final String opt = "loadMv".toString();
                MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber()
                {
                    @Override
                    public void call()
                    {
                        LogManager.debug("SeldaTiaImpl", opt + " uithread(start):" + uid);

                        String name = UserServiceHolder.getInstance().getUserInfo().getUserName();
                        String userName = "";
                        if (name == null)
                        {
                            name = "";
                        }
                        int c_uid = UserServiceHolder.getInstance().getUserInfo().getUid();
                        // Login state 0 means logged out here: the merge is then done for uid 0
                        // and userName stays empty, even though a name was read.
                        if (UserServiceHolder.getInstance().getUserInfo().getLoginState() == 0)
                        {
                            c_uid = 0;
                        }
                        else
                        {
                            userName = name;
                        }

                        // Shared-type lists from the new load are added only when lists holds none
                        // of that type, so a shared list that is already present is kept. This
                        // step runs before the uid check, so it happens even when the user has
                        // changed.
                        for (MusicListInner l : loaded)
                        {
                            if (l == null)
                            {
                                continue;
                            }
                            if (ListType.SHARED_TYPES.contains(l.getType()))
                            {
                                if (lists.getListByType(l.getType()) == null)
                                {
                                    lists.addList(l);
                                }
                            }
                            LogManager.debug("SeldaTiaImpl",
                                    StringUtils.format("loadMv 歌单:%s 类型:%s 歌曲数量:%s", l.getShowName(), l.getType(), l.size()));
                        }

                        // If the logged-in uid no longer equals the uid this load was made for,
                        // the user-owned lists and currentUid are left untouched. For example, a
                        // load for 0 that finishes after a login as 123 gives c_uid 123 != 0 and
                        // returns here.
                        if (c_uid != uid)
                        {
                            LogManager.debug("SeldaTiaImpl",
                                    StringUtils.format("loadMv uithread(return):user change:%s currentUid:%s uid:%s", userName, c_uid, uid));
                            return;
                        }

                        // Every user-owned type is cleared before the loaded ones are added, so
                        // user lists are replaced rather than merged, and lists deleted elsewhere
                        // do not survive a reload.
                        for (ListType t : ListType.USER_TYPES)
                        {
                            lists.removeListsByType(t);
                        }

                        for (MusicListInner l : loaded)
                        {
                            if (ListType.USER_TYPES.contains(l.getType()))
                            {

                                LogManager.debug("SeldaTiaImpl", "loadMv" + " uithread" + "(mid):add " + l.getName());
                                lists.addList(l);
                            }
                        }

                        // The owner fields change only after the new user lists are in place, so
                        // later saves write under the identity that matches those lists.
                        currentUserName = userName;
                        currentUid = c_uid;
                        loading = false;

                        LogManager.debug("SeldaTiaImpl", "loadMv" + "(ok):" + currentUid);
                        // The first completed merge sends ob.onPlaylistReload once; every merge
                        // that gets this far then sends ob.onPlaylistOpen.
                        if (!initComplete)
                        {
                            LogManager.info("SeldaTiaImpl", "initComplete 1");
                            initComplete = true;
                            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
                            {
                                @Override
                                public void call()
                                {
                                    ob.onPlaylistReload();
                                }
                            });
                        }
                        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
                        {
                            @Override
                            public void call()
                            {
                                ob.onPlaylistOpen();
                            }
                        });

                    }
                });

                // Whichever of the job and the merge callback finds initComplete still false sets
                // it and sends ob.onPlaylistReload. On this path the flag becomes true even if the
                // callback returned early on a user change.
                if (!initComplete)
                {
                    LogManager.info("SeldaTiaImpl", "initComplete 2");
                    initComplete = true;
                    MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
                    {
                        @Override
                        public void call()
                        {
                            ob.onPlaylistReload();
                        }
                    });
                }


                loading = false;
            }
        });
    }


    private boolean containsList(String listName)
    {
        return lists.containsListName(listName);
    }

    @Override
    public String getUniqueName(String name)
    {
        // Tries name, name1, name2, ... and falls back to random suffixes
        int i = 1;
        String candidate;
        for (candidate = name; containsList(candidate) && i < 10000; candidate = sanitizeName(name + i), i++)
        {
        }
        if (i < 10000)
        {
            return candidate;
        }
        String randomName;
        do
        {
            // Two random integers in 0..9999 are appended after the name without sanitizing, and
            // the loop repeats until no list has that name.
            randomName = name + (int) (Math.random() * 10000.0) + (int) (Math.random() * 10000.0);
        }
        while (containsList(randomName));
        return randomName;
    }

    // Replaces the characters that are not allowed in list names with 'a'
    public static String sanitizeName(String name)
    {
        // Semicolon, carriage return and line feed are the characters replaced, the same set
        // isLegalName rejects; for example "a;b" becomes "aab".
        final char cs[] = ";\r\n".toCharArray();
        String str = new String(name);
        for (char c : cs)
        {
            if (str.indexOf(c) != -1)
            {
                str = str.replace(c, 'a');
            }
        }

        return str;
    }

    /**
     * When AppConfig reports stats enabled, nothing is recorded. Otherwise, for a user-created
     * list with a cloud id above 0, it creates a placeholder named "<name>_fordelete" that carries
     * the cloud id and version. The placeholder is LIST_DELETE_CACHE1 when the cloud manager is
     * idle, LIST_DELETE_CACHE2 during a request, and nothing is created in any other state.
     * createList returns null when the placeholder name fails checkNameError, and then nothing is
     * recorded.
     */
    private void cacheDeletedList(MusicListInner deletedList)
    {
        if (AppConfig.isStatsEnabled())
        {
            LogManager.info("SeldaTiaImpl", "cacheDeleteList 使用新版api不需要执行");
            return;
        }

        if (deletedList.getType() == ListType.LIST_USER_CREATE
                && deletedList.getCloudId() > 0)
        {
            if (CloudMgrFactory.getCloudMgr().getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE)
            {
                MusicListInner lc = (MusicListInner) createList(ListType.LIST_DELETE_CACHE1, deletedList.getName() + "_fordelete");
                if (lc != null)
                {
                    lc.setCloudId(deletedList.getCloudId());
                    lc.setVersion(deletedList.getVersion());
                }
            }
            else if (CloudMgrFactory.getCloudMgr().getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST)
            {
                MusicListInner lc = (MusicListInner) createList(ListType.LIST_DELETE_CACHE2, deletedList.getName() + "_fordelete");
                if (lc != null)
                {
                    lc.setCloudId(deletedList.getCloudId());
                    lc.setVersion(deletedList.getVersion());
                }
            }
        }
    }

    /**
     * Order in which getShowLists collects types: favourites first, then user-created lists.
     */
    public static final ArrayList<ListType> displayTypes = new ArrayList<ListType>(
            Arrays.asList(ListType.LIST_MY_FAVORITE, ListType.LIST_USER_CREATE));


    /**
     * Looks lists up by internal name, not show name; it returns null before init or for an empty
     * name.
     */
    @Nullable
    @Override
    public MusicList getList(String listName)
    {
        if (!initComplete || TextUtils.isEmpty(listName))
        {
            return null;
        }
        return lists.getListByName(listName);
    }

    /**
     * Returns null for any type outside UNIQUE_TYPES, even if lists of that type exist, so
     * findListsByType is the lookup for other types.
     */
    @Nullable
    @Override
    public MusicList getUniqueList(ListType type)
    {
        if (!initComplete || !ListType.UNIQUE_TYPES.contains(type))
        {
            return null;
        }
        return lists.getListByType(type);
    }

    /**
     * Ids at or below 0 return null without a lookup; an id of 0 is also what deleteListRows
     * treats as having no database rows.
     */
    @Nullable
    @Override
    public MusicList findListById(long id)
    {
        if (!initComplete || id <= 0)
        {
            return null;
        }
        return lists.getListById(id);
    }

    /**
     * Returns favourites first, followed by matching lists sorted with listOrder; it returns null
     * before init. For each display type it scans all lists: favourites go to veryPopular without
     * stopping the scan, so every favourite list is included, while a match of another type goes
     * to popular, and the scan for that type stops after the first match when the type is unique.
     */
    @Nullable
    @Override
    public List<MusicList> getShowLists()
    {
        if (!initComplete)
        {
            return null;
        }
        List<MusicList> veryPopular = new ArrayList<MusicList>();
        List<MusicList> popular = new ArrayList<MusicList>();
        List<MusicListInner> all = lists.getAllLists();
        for (ListType type : displayTypes)
        {
            for (MusicList l : all)
            {
                if (l.getType() == ListType.LIST_MY_FAVORITE && type == ListType.LIST_MY_FAVORITE)
                {
                    veryPopular.add(l);
                }
                else if (l.getType() == type)
                {
                    popular.add(l);
                    if (ListType.UNIQUE_TYPES.contains(type))
                    {
                        break;
                    }
                }
            }
        }

        Collections.sort(popular, listOrder);
        veryPopular.addAll(popular);

        return veryPopular;
    }

    /**
     * Same as insertList with notify true, so it accepts only user-created lists.
     */
    @Override
    public boolean insertUserList(MusicListInner l)
    {
        return insertList(l, true);
    }


    /**
     * Wraps the song in a one-element list for insertMusics, which appends it with notification
     * and returns the same codes: an index, -1 or -2.
     */
    @Override
    public int insertMusic(String listName, Music insertMusic)
    {
        if (insertMusic == null)
        {
            LogManager.error("SeldaTiaImpl", "insertMusic: null");
            return -1;
        }
        LogManager.info("SeldaTiaImpl", "insertMusic(start):one music," + listName + "," + insertMusic.rid);
        ArrayList<Music> list = new ArrayList<>(1);
        list.add(insertMusic);
        final int ret = insertMusics(listName, list);
        return ret;
    }

    /**
     * A negative index is rejected here with -1; every other check is left to insertMusicsAt.
     */
    @Override
    public int insertMusicAt(String listName, Music insertMusic, int index)
    {
        if (insertMusic == null || index < 0)
        {
            LogManager.error("SeldaTiaImpl", "insertMusic: null");
            return -1;
        }
        LogManager.info("SeldaTiaImpl", "insertMusic(start):one music," + listName + "," + insertMusic.rid);
        ArrayList<Music> list = new ArrayList<>(1);
        list.add(insertMusic);
        return insertMusicsAt(listName, list, index);
    }

    /**
     * Appends copies of the songs to the end of the named list and returns the index of the first
     * new song, which is the list size after any older copies were removed. It returns -1 for bad
     * input, an unknown list or nothing left to add. It returns -2 when the current size plus the
     * number of songs passed in exceeds the type's max size; the count is taken before filtering.
     * With max 100, 98 songs held and 3 offered, of which 2 are already present, the result is -2.
     */
    public int insertMusicList(final String listName, final List<Music> musics, boolean notify)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || null == musics)
        {
            LogManager.error("SeldaTiaImpl",
                    StringUtils.format("insertMusic(error): initComplete:%s TextUtils.isEmpty(listName):%s (null == music):%s", initComplete,
                            TextUtils.isEmpty(listName), null == musics));
            return -1;
        }

        if (null != musics && musics.isEmpty())
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error): music.isEmpty()");
            return -1;
        }

        LogManager.info("SeldaTiaImpl", "insertMusic(start):" + listName + "," + (musics == null ? -1 : musics.size()));

        final MusicListInner l = lists.getListByName(listName);

        if (null == l)
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error): null == l list nonexistend");
            return -1;
        }

        if ((l.size() + musics.size()) > l.getType().getMaxSize())
        {
            final String opt = "insertMusic";
            // On overflow the subscriber's call invokes ob.onPlaylistRename with the list name
            // before -2 is returned.
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    ob.onPlaylistRename(listName);
                }
            });
            LogManager.error("SeldaTiaImpl", opt + ": insertOverflow " + listName);
            return -2;
        }

        // Only non-null available songs are cloned; each clone has local id 0 and addTime set to
        // now, so the caller's objects are not put into the list.
        final ArrayList<Music> insertMusic = cloneMusics(musics);
        if (null == insertMusic || insertMusic.isEmpty())
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error): insertMusic == null ||  insertMusic.isEmpty()");
            return -1;
        }

        final ArrayList<Music> deleteMusic = new ArrayList<Music>();
        // Every song already in the list that matches an incoming song is removed and collected in
        // deleteMusic, so a re-added song moves to the end: [A,B,C] plus A gives [B,C,A]. These
        // removals stay in effect if the method later returns -1.
        for (int i = 0; i < insertMusic.size(); ++i)
        {
            Music m = insertMusic.get(i);
            int index = 0;
            while (true)
            {
                index = l.indexOfMusic(m, index);
                if (index == -1)
                {
                    break;
                }
                else
                {
                    deleteMusic.add(l.getMusic(index));
                    l.removeMusicAt(index);
                }

            }
        }
        // Lower-cased file-path hash codes of the songs still held, used below to match local
        // files by path regardless of case.
        final HashSet<Integer> existMusicSet = new HashSet<>();
        try
        {

            for (int i = 0; i < l.size(); i++)
            {
                Music v = l.getMusic(i);
                if (v == null)
                {
                    continue;
                }
                String vName = v.filePath;
                if (vName != null)
                {
                    existMusicSet.add(vName.toLowerCase().hashCode());
                }
            }
        }
        catch (Exception e)
        {
            LogManager.errorWithThrowable("SeldaTiaImpl", " m:insertMusic ", e);
        }
        // Walking backwards lets remove(i) drop an entry without shifting the entries not yet
        // visited.
        for (int i = insertMusic.size() - 1; i >= 0; --i)
        {
            Music m = insertMusic.get(i);

            // Cloud-disk songs headed for a list other than the four special names are dropped
            // when rid <= 0; otherwise their cloud URL is set to the empty string before
            // insertion.
            if (m.isCloudDisk())
            {
                if (!isSpecialListName(listName))
                {
                    if (m.rid <= 0)
                    {
                        LogManager.info("SeldaTiaImpl", "云盘歌曲，并且rid < 0 不能添加到非播放列表:" + listName);
                        insertMusic.remove(i);
                        continue;
                    }
                    else
                    {
                        m.setCloudUrl("", "insertMusic");
                    }
                }
            }

            // Local files are dropped when the list already holds the same song by indexOfEx or
            // holds a file at the same path ignoring case.
            if (m.isLocalFile())
            {
                if (-1 != l.indexOfEx(m))
                {
                    insertMusic.remove(i);
                    continue;
                }
                if (m.filePath != null && existMusicSet.contains(m.filePath.toLowerCase().hashCode()))
                {
                    insertMusic.remove(i);
                    continue;
                }
            }
        }
        if (insertMusic.isEmpty())
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error):  insertMusic.isEmpty()");
            return -1;
        }


        final int index = l.size();
        l.addMusicList(insertMusic, false);

        if (needsImmediateSave(listName))
        {
            saveAllLists(false);
        }
        LogManager.info("SeldaTiaImpl", "insertMusic(ok):insert num" + insertMusic.size() + ",delete num" + deleteMusic.size());
        // With notify, the subscriber's call passes the start index to
        // ExtendedPlaylistListener.onPlaylistSongsMoved, then sends onPlaylistMerge with the
        // removed copies and the inserted songs.
        if (notify)
        {
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    if (ob instanceof ExtendedPlaylistListener)
                    {
                        ((ExtendedPlaylistListener) ob).onPlaylistSongsMoved(listName, insertMusic, index);
                    }
                    ob.onPlaylistMerge((String) listName, deleteMusic, insertMusic);
                }
            });
        }
        // Marks the list as modified even when notify is false.
        CloudMgrImpl.getInstance().markModified(l);
        return index;
    }

    /**
     * Removes dleCount songs starting at startIndex, so start 2 with count 3 removes indices 2, 3
     * and 4. Before init, an empty name, a negative start or a count at or below 0 return false
     * without logging. With notify, the subscriber's call passes the removed songs to
     * ExtendedPlaylistListener.onPlaylistSongsAdded and then to onPlaylistMerge with null as the
     * inserted songs.
     */
    public boolean removeMusicRange(final String listName, final int startIndex, final int dleCount, boolean notify)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || startIndex < 0 || dleCount <= 0)
        {
            return false;
        }
        final MusicListInner l = lists.getListByName(listName);
        if (l != null)
        {
            // The subList is taken before removeMusicRange so that the removed songs can be reported to
            // listeners. Whether it is still valid after the removal depends on MusicListInner.
            final List<Music> tmpmusic = l.subList(startIndex, startIndex + dleCount);
            final boolean ok = l.removeMusicRange(startIndex, dleCount);
            if (ok)
            {
                LogManager.debug("SeldaTiaImpl", "deleteMusic(ok)");
                if (needsImmediateSave(listName))
                {
                    saveAllLists(false);
                }
                if (notify)
                {
                    MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
                    {
                        @Override
                        public void call()
                        {

                            if (ob instanceof ExtendedPlaylistListener)
                            {
                                ((ExtendedPlaylistListener) ob).onPlaylistSongsAdded(listName, tmpmusic);
                            }
                            ob.onPlaylistMerge((String) listName, tmpmusic, null);
                        }
                    });
                }

                CloudMgrImpl.getInstance().markModified(l);
                return true;
            }
            else
            {
                LogManager.error("SeldaTiaImpl", "deleteMusic(error):remove error");
            }
        }
        // This is also logged when the list exists but removeMusicRange fails.
        LogManager.error("SeldaTiaImpl", "deleteMusic(error):list nonexistend");
        return false;
    }

    /**
     * An empty list returns false and logs nonexistent; otherwise the whole range 0..size goes
     * through removeMusicRange.
     */
    public boolean removeAllMusic(String listName, boolean notify)
    {
        if (!initComplete || TextUtils.isEmpty(listName))
        {
            return false;
        }
        LogManager.debug("SeldaTiaImpl", "deleteMusic" + "(start):" + listName);
        MusicList l = lists.getListByName(listName);
        if (l != null && l.size() > 0)
        {
            return removeMusicRange(listName, 0, l.size(), notify);
        }
        else
        {
            LogManager.error("SeldaTiaImpl", "deleteMusic" + "(error):nonexistent " + listName);
            return false;
        }
    }


    /**
     * Wraps one song for deleteMusics, which removes it by value and returns that method's result.
     */
    @Override
    public boolean deleteMusic(String listName, Music music)
    {
        ArrayList<Music> list = new ArrayList<>(1);
        list.add(music);
        return deleteMusics(listName, list);
    }

    /**
     * Removes every song with notification; an already empty list returns false.
     */
    @Override
    public boolean clearList(String listName)
    {
        return removeAllMusic(listName, true);
    }

    /**
     * Removes songs by value, using removeMusic for one and removeMusics for several. Once the
     * list is found, it always notifies, marks the list modified and returns true, whether or not
     * any of the songs were present.
     */
    @Override
    public boolean deleteMusics(final String listName, List<Music> delmusic)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || null == delmusic || delmusic.isEmpty())
        {
            return false;
        }
        LogManager.debug("SeldaTiaImpl", "deleteMusic(start):" + listName + ",music num" + String.valueOf(delmusic.size()));
        final MusicListInner l = lists.getListByName(listName);
        if (l == null)
        {
            return false;
        }
        if (delmusic.size() == 1)
        {
            l.removeMusic(delmusic.get(0));
        }
        else
        {
            l.removeMusics(delmusic);
        }

        if (needsImmediateSave(listName))
        {
            saveAllLists(false);
        }

        LogManager.debug("SeldaTiaImpl", "deleteMusic" + "(ok):" + listName);
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                // The subscriber's call gives the songs that were asked for to
                // onPlaylistSongsAdded and onPlaylistMerge, not a list of the songs actually
                // removed.
                if (ob instanceof ExtendedPlaylistListener)
                {
                    ((ExtendedPlaylistListener) ob).onPlaylistSongsAdded(listName, delmusic);
                }
                ob.onPlaylistMerge((String) listName, (List<Music>) delmusic, null);
            }
        });
        CloudMgrImpl.getInstance().markModified(l);
        return true;
    }

    /**
     * Removes a range with notification; the checks on index and count are those of
     * removeMusicRange.
     */
    @Override
    public boolean deleteMusicRange(final String listName, final int startIndex, final int dleCount)
    {
        return removeMusicRange(listName, startIndex, dleCount, true);
    }

    /**
     * Removes the single song at index; a negative index is rejected by removeMusicRange.
     */
    @Override
    public boolean deleteMusicAt(final String listName, final int index)
    {
        if (!initComplete || TextUtils.isEmpty(listName))
        {
            return false;
        }
        LogManager.debug("SeldaTiaImpl", "deleteMusic" + "(start):" + listName + "," + index);
        return deleteMusicRange(listName, index, 1);
    }

    /**
     * Rejects an empty name, a name containing ';', CR or LF, and a name with leading or trailing
     * characters that trim strips (code points up to U+0020); " Mix" fails because trim gives
     * "Mix".
     */
    public boolean isLegalName(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return false;
        }
        for (int i = 0; i < 3; ++i)
        {
            if (name.indexOf(";\r\n".codePointAt(i)) != -1)
            {
                return false;
            }
        }

        return name.equals(name.trim());
    }

    /**
     * Checks in order: EMPTY, then TOO_LONG, then ILLEGAL_CHAR, then EXISTS_NAME. TOO_LONG means
     * more than 400 bytes in GBK once "_fordelete" is removed, so 200 common Chinese characters at
     * two bytes each pass while 201 fail, and "Mix_fordelete" is measured as "Mix". An encoding
     * failure also yields ILLEGAL_CHAR. A name counts as existing when it matches an internal
     * name, the show name of any non-radio list, or a reserved name.
     */
    @NonNull
    public NameErrorType checkNameError(String listName)
    {
        if (TextUtils.isEmpty(listName))
        {
            return NameErrorType.EMPTY;
        }
        try
        {

            String tmp = listName.replace("_fordelete", "");
            byte[] bytes = tmp.getBytes("GBK");
            if (bytes.length > 400)
            {
                return NameErrorType.TOO_LONG;
            }
        }
        catch (Exception e)
        {
            LogManager.error("SeldaTiaImpl", " m:vaildListName " + e.getMessage());
            return NameErrorType.ILLEGAL_CHAR;
        }
        if (!isLegalName(listName))
        {
            return NameErrorType.ILLEGAL_CHAR;
        }
        // getList returns null before init, so before then only the show-name scan and the
        // reserved names can report EXISTS_NAME.
        if (getList(listName) != null)
        {
            return NameErrorType.EXISTS_NAME;
        }
        List<MusicListInner> all = lists.getAllLists();
        for (MusicList l : all)
        {
            if (l.getType() == ListType.LIST_RADIO)
            {
                continue;
            }
            if (l.getShowName().equals(listName))
            {
                return NameErrorType.EXISTS_NAME;
            }
        }
        for (String s : reservedNames)
        {
            if (listName.equals(s))
            {
                return NameErrorType.EXISTS_NAME;
            }
        }
        return NameErrorType.OK;
    }


    /**
     * Hands addSubscriber a callback that calls saveAsync on each list, using currentUid and
     * currentUserName as they are when the callback runs, not when the save was requested. An
     * exception stops the loop, so later lists in that pass are not saved, and the exception is
     * logged. It returns true without waiting for the callback.
     */
    private boolean saveAllLists(boolean clear)
    {
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber()
        {
            @Override
            public void call()
            {
                try
                {
                    for (MusicListInner l : lists)
                    {
                        l.saveAsync(currentUid, currentUserName);
                    }
                }
                catch (Exception e)
                {
                    LogManager.errorWithThrowable("ISeldaTia", "save fail: ", e);
                }


            }
        });
        return true;
    }

    /**
     * The four internal names that accept cloud-disk songs unchanged in both insert paths,
     * compared as literal strings rather than through ListType.
     */
    private static boolean isSpecialListName(String listName)
    {
        if (listName.equals("list.temporary") || listName.equals("download.finish") || listName.equals("download.unfinish") || listName.equals("local.all"))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null or empty input; otherwise it returns clones of the non-null available
     * songs, which can be an empty list. Each clone has local id 0 and addTime set to now. An
     * exception partway through returns the clones made so far.
     */
    ArrayList<Music> cloneMusics(List<Music> srcMusics)
    {
        if (srcMusics == null || srcMusics.isEmpty())
        {
            return null;
        }

        ArrayList<Music> cloneMusics = new ArrayList<>(srcMusics.size());
        try
        {
            for (Music m : srcMusics)
            {
                if (m == null)
                {
                    continue;
                }
                if (!m.isAvailable())
                {
                    continue;
                }

                Music tmpMusic = m.clone();
                tmpMusic.setLocalId(0);
                tmpMusic.addTime = DateUtils2.formatNow();
                cloneMusics.add(tmpMusic);
            }
        }
        catch (Exception e)
        {
            LogManager.errorWithThrowable("SeldaTiaImpl", " m:getMusicClone ", e);
        }
        return cloneMusics;
    }

    /**
     * Appends with notification and returns an index, -1 or -2.
     */
    @Override
    public int insertMusics(String listName, List<Music> musics)
    {
        return insertMusicList(listName, musics, true);
    }

    /**
     * Inserts copies at index, where 0..size is accepted and size appends. Unlike insertMusicList,
     * it leaves existing copies in place and drops any incoming song that indexOfEx finds in the
     * list, not just local files. It returns -1 or -2 under the same rules, otherwise the count
     * actually inserted, which can be 0 when every song was filtered out, or -1 if addAll reports
     * false. Notification and markModified happen every time the method gets that far.
     */
    @Override
    public int insertMusicsAt(final String listName, final List<Music> insertMusics, final int index)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || null == insertMusics || index < 0)
        {
            LogManager.error("SeldaTiaImpl",
                    StringUtils.format("insertMusic(error): initComplete:%s TextUtils.isEmpty(listName):%s music:%s position:%s", initComplete,
                            TextUtils.isEmpty(listName), null == insertMusics, index));
            return -1;
        }
        final MusicListInner l = lists.getListByName(listName);
        if (l == null || index > l.size())
        {
            LogManager.error("SeldaTiaImpl", StringUtils.format("insertMusic(error): l:%s ", l));
            return -1;
        }

        if (null != insertMusics && insertMusics.isEmpty())
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error): music.isEmpty() ");
            return -1;
        }

        if ((l.size() + insertMusics.size()) > l.getType().getMaxSize())
        {
            final String opt = "insertMusic";
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    ob.onPlaylistRename(listName);
                }
            });
            LogManager.info("SeldaTiaImpl", opt + ": insertOverflow " + listName);
            return -2;
        }
        LogManager.debug("SeldaTiaImpl", "insertMusic(start):" + listName + "," + insertMusics.size() + ", " + index);

        final ArrayList<Music> cloneMusics = cloneMusics(insertMusics);
        if (null == cloneMusics)
        {
            LogManager.error("SeldaTiaImpl", "insertMusic(error): insertMusic is null ");
            return -1;
        }

        // Backward walk so that removing entry i leaves the indices still to visit unchanged.
        for (int i = cloneMusics.size() - 1; i >= 0; --i)
        {
            Music m = cloneMusics.get(i);
            if (m.isCloudDisk())
            {
                if (!isSpecialListName(listName))
                {
                    if (m.rid <= 0)
                    {
                        LogManager.info("SeldaTiaImpl", "云盘歌曲，并且rid < 0 不能添加到非播放列表:" + listName);
                        cloneMusics.remove(i);
                        continue;
                    }
                    else
                    {
                        m.setCloudUrl("", "insertMusic2");
                    }
                }
            }
            if (-1 != l.indexOfEx(m))
            {
                cloneMusics.remove(i);
                continue;
            }
        }
        LogManager.debug("SeldaTiaImpl", "insertMusic(ok):insert num " + cloneMusics.size());
        boolean ok = l.addAll(index, cloneMusics);

        if (needsImmediateSave(listName))
        {
            saveAllLists(false);
        }
        // The subscriber's call passes the insert index to
        // ExtendedPlaylistListener.onPlaylistSongsMoved and sends onPlaylistMerge with no removed
        // songs.
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                if (ob instanceof ExtendedPlaylistListener)
                {
                    ((ExtendedPlaylistListener) ob).onPlaylistSongsMoved(listName, cloneMusics, index);
                }
                ob.onPlaylistMerge((String) listName, null, cloneMusics);
            }
        });
        CloudMgrImpl.getInstance().markModified(l);
        return ok ? cloneMusics.size() : -1;
    }

    /**
     * Returns null before init, for a name that fails checkNameError, for LIST_ERROR_TYPE, or when
     * a unique type already has a list. A false result from addList is only logged: the new object
     * is still announced through ob.onPlaylistCreate, has its info saved and is returned.
     */
    @Override
    public MusicList createList(ListType type, String listName)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || NameErrorType.OK != checkNameError(listName) || ListType.LIST_ERROR_TYPE == type)
        {
            return null;
        }
        LogManager.info("SeldaTiaImpl", "insertList(start):" + type.getListName() + "," + listName);

        if (ListType.UNIQUE_TYPES.contains(type) && lists.getListByType(type) != null)
        {
            LogManager.error("SeldaTiaImpl", "insertList(error):already exist");
            return null;
        }
        final MusicListInner l = new MusicListInner(type, listName);
        boolean res = lists.addList(l);
        if (!res)
        {
            LogManager.error("SeldaTiaImpl", "insertList(error):name conflict");
        }

        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                ob.onPlaylistCreate(listName);
            }
        });

        // The list's info is saved under the current owner at once, while its songs are saved by
        // saveAllLists.
        l.saveListInfo2(currentUid, currentUserName);
        if (needsImmediateSave(listName))
        {
            saveAllLists(false);
        }
        LogManager.info("SeldaTiaImpl", "insertList(ok):" + l.getName());
        return l;
    }

    /**
     * Accepts only a LIST_USER_CREATE list whose name passes checkNameError. As in createList, a
     * false result from addList is logged but the method still saves the list info and returns
     * true; notification is sent only when notify is set.
     */
    @Override
    public boolean insertList(MusicListInner l, boolean notify)
    {
        if (!initComplete || TextUtils.isEmpty(l.getName()) || NameErrorType.OK != checkNameError(l.getName()) || ListType.LIST_USER_CREATE != l.getType())
        {
            return false;
        }
        boolean res = lists.addList(l);
        if (!res)
        {
            LogManager.error("SeldaTiaImpl", "insertList(error):name conflict");
        }
        if (notify)
        {
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    ob.onPlaylistCreate(l.getName());
                }
            });
        }
        l.saveListInfo2(currentUid, currentUserName);
        if (needsImmediateSave(l.getName()))
        {
            saveAllLists(false);
        }
        LogManager.info("SeldaTiaImpl", "insertListinner(ok):" + l.getName());
        return true;
    }

    // Replaces the list content with the given songs, keeping entries without rid and the one currently playing
    @Override
    public void replaceMusic(final List<Music> musics, final MusicListInner l, boolean notify)
    {
        // Walks the incoming songs against the list by position dIndex. A matching song advances
        // past that slot. A current song with rid <= 0 is skipped and kept while the same incoming
        // song is tried at the next slot. Any other song is overwritten, and the newcomer takes
        // playSrc and addTime from the old song with its rid. Current [X(rid 0), A, B] with
        // incoming [A, C]: X is skipped, A matches, C replaces B, and dIndex ends at 3. Before
        // init it still runs, and it never calls markModified.
        if (null == l || TextUtils.isEmpty(l.getName()) || null == musics || musics.isEmpty())
        {
            return;
        }
        final List<Music> delMusic = new ArrayList<Music>();
        final List<Music> insertMusic = new ArrayList<Music>();
        // Keyed by rid, so when several old songs share a rid, including rid 0, the last one wins.
        final LongSparseArray<Music> oldMusicArray = new LongSparseArray<Music>();

        final List<Music> srcMusic = l.getMusics();
        final int srcMusicSize = srcMusic.size();
        for (Music m : srcMusic)
        {
            oldMusicArray.put(m.rid, m);
        }

        int dIndex = 0;
        for (int i = 0; i < musics.size(); ++i)
        {
            Music dMusic = musics.get(i);
            while (null != dMusic)
            {
                if (dIndex < srcMusicSize)
                {
                    Music cMusic = l.getMusic(dIndex);
                    if (cMusic.isSameMusic(dMusic))
                    {
                        ++dIndex;
                        break;
                    }

                    if (cMusic.rid <= 0)
                    {
                        ++dIndex;
                        continue;
                    }
                    else
                    {
                        delMusic.add(cMusic);
                        insertMusic.add(dMusic);

                        Music oldMusic = oldMusicArray.get(dMusic.rid);
                        if (oldMusic != null)
                        {
                            dMusic.playSrc = oldMusic.playSrc;
                            dMusic.addTime = oldMusic.addTime;
                        }
                        else
                        {
                            dMusic.addTime = DateUtils2.formatNow();
                        }

                        l.setMusicAt(dIndex, dMusic);
                        ++dIndex;
                        break;
                    }
                }
                else
                {
                    // Incoming songs past the old length are appended; the second argument of
                    // addMusic is the negation of notify.
                    l.addMusic(dMusic, !notify);
                    insertMusic.add(dMusic);
                    ++dIndex;
                    break;
                }
            }
        }

        // The songs left past dIndex are removed from the end backwards, except local files and
        // the song that is the current music, which is compared by reference. Each is inserted at
        // the same position in delMusic, which restores the list's own order: with delMusic [B]
        // and tail C, D, removing D gives [B,D] and then removing C gives [B,C,D].
        if (dIndex < srcMusicSize)
        {

            int del_index = delMusic.size();
            for (int i = srcMusicSize - 1; i >= dIndex && i >= 0; --i)
            {
                Music m = l.getMusic(i);
                if (ServiceHub.getNetworkInfo().getCurrentMusic() != m && !m.isLocalFile())
                {

                    l.removeMusicAt(i);
                    delMusic.add(del_index, m);
                }
            }
        }

        // Called once after all the direct setMusicAt, addMusic and removeMusicAt edits above.
        l.rebuildHashCodes();
        LogUtil.logInfo("SeldaTiaImpl", "listName:" + l.getShowName() + " " + "replaceMusic" + "(ok):" + "delete " + delMusic.size() + ", insert " + insertMusic.size());

        // Listeners are notified and a save is made only when notify is true; the negated flag is
        // passed as the second argument to appendMusic.
        if (notify)
        {
            // The subscriber's call sends the removed and inserted songs to
            // ExtendedPlaylistListener only when each group is non-empty, with 0 as the moved
            // index, and then sends onPlaylistMerge.
            MessageManager.getInstance().subscribeMessage(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    if (ob instanceof ExtendedPlaylistListener)
                    {
                        if (!delMusic.isEmpty())
                        {
                            ((ExtendedPlaylistListener) ob).onPlaylistSongsAdded(l.getName(), delMusic);
                        }
                        if (!insertMusic.isEmpty())
                        {
                            ((ExtendedPlaylistListener) ob).onPlaylistSongsMoved(l.getName(), insertMusic, 0);
                        }
                    }

                    ob.onPlaylistMerge(l.getName(), delMusic, insertMusic);
                }
            });
            saveAllLists(false);
        }
    }

    /**
     * Returns -1 for an empty name, a null song, an unknown or empty list, and before init,
     * because getList returns null then.
     */
    @Override
    public int getMusicIndex(String listName, Music music)
    {
        if (TextUtils.isEmpty(listName) || null == music)
        {
            return -1;
        }

        MusicList l = getList(listName);
        if (null != l)
        {
            if (l.size() > 0)
            {
                return l.indexOfMusic(music);
            }
        }

        return -1;
    }

    /**
     * Wraps one song; the result is the number of entries matching it that were collected and
     * deleted.
     */
    @Override
    public int deleteSameMusic(String listName, Music music)
    {
        ArrayList<Music> tmp = new ArrayList<>(1);
        tmp.add(music);
        return deleteSameMusics(listName, tmp);
    }

    /**
     * Collects every entry in the list that matches any of the given songs, then deletes them
     * through deleteMusics and returns the number collected, or 0. A song given twice collects its
     * matches twice, so the result counts those entries twice.
     */
    @Override
    public int deleteSameMusics(String listName, List<Music> musics)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || null == musics || musics.isEmpty())
        {
            return 0;
        }
        final MusicListInner l = lists.getListByName(listName);
        if (l == null)
        {
            return 0;
        }
        final ArrayList<Music> reaInfos = new ArrayList<>(musics.size());
        for (Music m : musics)
        {
            int cIndex = 0;
            while (true)
            {
                cIndex = l.indexOfMusic(m, cIndex);
                if (cIndex < 0)
                {
                    break;
                }
                reaInfos.add(l.getMusic(cIndex));
                // Moving past the match lets the next indexOfMusic search find later duplicates
                // rather than the same entry again.
                ++cIndex;
            }
        }

        if ((!reaInfos.isEmpty()) && deleteMusics(listName, reaInfos))
        {
            return reaInfos.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Only user-created lists can be renamed. The new name must pass checkNameError and not be in
     * use. The list's own name and show name are updated first, then the set's entry for the old
     * name. After that the subscriber's call sends ob.onPlaylistUpdate with the new and old names,
     * the list is marked modified and its info is saved.
     */
    @Override
    public boolean changeListName(String oldListName, String newListName)
    {
        if (!initComplete || TextUtils.isEmpty(oldListName) || TextUtils.isEmpty(newListName))
        {
            LogManager.error("SeldaTiaImpl", "changeListName: check error ");
            return false;
        }

        MusicListInner l = lists.getListByName(oldListName);
        if (l == null || l.getType() != ListType.LIST_USER_CREATE)
        {
            LogManager.error("SeldaTiaImpl", "changeListName: check error " + oldListName);
            return false;
        }
        final String opt = "changeListName";
        LogManager.info("SeldaTiaImpl", opt + "(start):" + oldListName + "," + newListName);

        if (NameErrorType.OK != checkNameError(newListName))
        {
            LogManager.error("SeldaTiaImpl", opt + "(error):" + oldListName + "," + newListName);
            return false;
        }

        MusicListInner newListExist = lists.getListByName(newListName);
        if (newListExist != null)
        {
            if (newListExist != null)
            {
                LogManager.error("SeldaTiaImpl", opt + "(error):name exist");
            }
            return false;
        }

        l.setListName(newListName);
        l.setShowName(newListName);
        lists.renameList(oldListName, newListName);

        LogManager.info("SeldaTiaImpl", opt + "(ok):" + newListName);
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                ob.onPlaylistUpdate(newListName, oldListName);
            }
        });

        CloudMgrImpl.getInstance().markModified(l);
        l.saveListInfo2(currentUid, currentUserName);

        return true;
    }


    /**
     * Changes only the show name and sends ob.onPlaylistRename. Default, PC default, favourite and
     * recently-played lists are refused. Nothing is marked modified or saved here, so the change
     * reaches storage only on a later save.
     */
    @Override
    public boolean changeShowName(String listName, String showName)
    {
        if (!initComplete || TextUtils.isEmpty(listName) || TextUtils.isEmpty(showName))
        {
            return false;
        }
        final String opt = "setShowName";
        LogManager.info("SeldaTiaImpl", opt + "(start):" + listName + "," + showName);

        MusicListInner l = lists.getListByName(listName);
        if (null == l)
        {
            return false;
        }

        if (!(l.getType() == ListType.LIST_DEFAULT || l.getType() == ListType.LIST_PC_DEFAULT || l.getType() == ListType.LIST_MY_FAVORITE
                || l.getType() == ListType.LIST_RECENTLY_PLAY))
        {
            l.setShowName(showName);
        }
        else
        {
            return false;
        }

        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                ob.onPlaylistRename((String) listName);
            }
        });

        return true;
    }


    /**
     * Deletes every list of a non-unique type, and returns true when no such list exists. The
     * lists are taken before being removed from the set, so each one can still have its database
     * rows deleted and a cloud-delete placeholder recorded. The result of deleteListRows is not
     * checked.
     */
    @Override
    public boolean deleteListsByType(ListType type)
    {
        if (!initComplete || ListType.UNIQUE_TYPES.contains(type))
        {
            return false;
        }
        final String opt = "deleteList";
        LogManager.info("SeldaTiaImpl", opt + "(start):" + type.getListName());

        final Collection<MusicListInner> ls = lists.getInnerListsByType(type);
        if (ls == null || ls.isEmpty())
        {
            return true;
        }

        lists.removeListsByType(type);

        for (MusicListInner l : ls)
        {
            deleteListRows(l);
            cacheDeletedList(l);
        }

        LogManager.info("SeldaTiaImpl", opt + "(ok):" + ls.size());
        MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
        {
            @Override
            public void call()
            {
                // For each removed list, the subscriber's call passes it to
                // ExtendedPlaylistListener.onMusicListOpened and then sends ob.onPlaylistCreate
                // with its name.
                for (MusicList l : ls)
                {
                    if (ob instanceof ExtendedPlaylistListener)
                    {
                        ((ExtendedPlaylistListener) ob).onMusicListOpened(l);
                    }
                    ob.onPlaylistCreate(l.getName());
                }
            }
        });

        if (ls.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Deletes the named list with notification.
     */
    @Override
    public boolean removeList(String listName)
    {
        return deleteList(listName, true);
    }

    /**
     * Refuses a missing list and any unique-type list. Otherwise it removes the list from the set,
     * deletes its rows and records any cloud-delete placeholder before notifying. It returns true
     * even if deleteListRows failed.
     */
    @Override
    public boolean deleteList(String listName, boolean notify)
    {
        if (!initComplete || TextUtils.isEmpty(listName))
        {
            return false;
        }
        final String opt = "deleteList";
        LogManager.info("SeldaTiaImpl", opt + "(start):" + listName);

        final MusicListInner l = lists.getListByName(listName);

        if (l == null || ListType.UNIQUE_TYPES.contains(l.getType()))
        {
            if (l == null)
            {
                LogManager.error("SeldaTiaImpl", opt + "(error):list nonexistent" + listName);
            }
            else
            {
                LogManager.error("SeldaTiaImpl", opt + "(error):list " + listName + " cannot delete");
            }
            return false;
        }

        lists.removeListByName(listName);
        deleteListRows(l);
        cacheDeletedList(l);

        LogManager.info("SeldaTiaImpl", opt + "(ok):" + listName);
        if (notify)
        {
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9, new TypedSubscriber<PlaylistEventListener>()
            {
                @Override
                public void call()
                {
                    if (ob instanceof ExtendedPlaylistListener)
                    {
                        ((ExtendedPlaylistListener) ob).onMusicListOpened(l);
                    }
                    ob.onPlaylistCreate(l.getName());
                }
            });
        }
        return true;
    }


    /**
     * Unlike the other lookups it does not check initComplete, and it returns whatever
     * getListsByType gives.
     */
    @Override
    public Collection<MusicList> findListsByType(ListType type)
    {
        return lists.getListsByType(type);
    }

    // Orders by ascending sort order, then by descending cloud id
    public static Comparator<MusicList> listOrder = new Comparator<MusicList>()
    {
        @Override
        public int compare(MusicList first, MusicList second)
        {
            // Lists that are not both MusicListInner compare as equal, and Collections.sort is
            // stable, so such lists keep their relative order. Orders 1 and 2 give -1; equal
            // orders with cloud ids 50 and 30 give -1, so the list with 50 comes first.
            if (first instanceof MusicListInner && second instanceof MusicListInner)
            {
                MusicListInner f = (MusicListInner) first;
                MusicListInner s = (MusicListInner) second;

                int fOrder = f.getSortOrder();
                int sOrder = s.getSortOrder();
                if (fOrder == sOrder)
                {
                    long fMaxTime = f.getCloudId();
                    long sMaxTime = s.getCloudId();
                    if (fMaxTime == sMaxTime)
                    {
                        return 0;
                    }
                    else if (fMaxTime > sMaxTime)
                    {
                        return -1;
                    }
                    else
                    {
                        return 1;
                    }
                }
                else if (fOrder > sOrder)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }

            return 0;
        }
    };

    /**
     * Only calls start, so both entry points run the same setup.
     */
    @Override
    public void init()
    {
        start();
    }

    /**
     * Records the current elapsedRealtime through FirstPlayTimeUtils.setChargeEnd and registers
     * both observers before requesting the first forced load for uid 0, so a login arriving during
     * that load triggers its own reload. It then starts the cloud manager and, on the main thread,
     * creates the save timer.
     */
    @Override
    public void start()
    {

        FirstPlayTimeUtils.setChargeEnd(SystemClock.elapsedRealtime());
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, appExitObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);

        LogManager.info("ISeldaTia", "init invoked");
        loadUserLists(0, true);
        CloudMgrFactory.getCloudMgr().start();


        MainThreadUtils.runOnMainThread(new Function0<Unit>()
        {
            @Override
            public Unit invoke()
            {
                // Each tick calls saveAllLists(false); 10000 is the value passed to
                // TickTimer.start.
                timer = new TickTimer(new TickTimer.OnTimerListener()
                {
                    @Override
                    public void onTick(TickTimer tickTimer)
                    {
                        saveAllLists(false);
                    }
                });
                timer.start(10000);
                return null;
            }
        });
    }

    /**
     * Unregisters the exit and login observers that start registered; the timer and the lists are
     * left as they are.
     */
    @Override
    public void release()
    {
        LogManager.info("SeldaTiaImpl", "release");
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, appExitObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
    }

    /**
     * Becomes true when the first load finishes; callers can check it before relying on methods
     * that return null or false until then.
     */
    @Override
    public boolean isInitComplete()
    {
        return initComplete;
    }
}
