/*
 * Keeps a signed-in user's song lists in step with a cloud list service over HTTP. For each user,
 * a chkdev query first decides whether server lists must be merged into the local ones
 * (processQuery2, mergeLists, addDevice). After that, synchronize2 posts a command built by
 * buildCommand. SyncResponseTask parses the compressed reply off-thread with parseResponse, and
 * ResponseRunner applies it through processList2 and its process handlers. The three HttpSession
 * fields mark requests in flight; waitCount, failCount and responding are shared with the helper
 * classes. Each list's modify count marks what was sent and what changed meanwhile.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * Single shared instance: HTTP callbacks and timer ticks all arrive here and are told apart by
 * comparing the given session or timer with the stored fields.
 */
public class CloudMgrImpl implements IHttpNotify, KwTimer.Listener, ICloudMgr {
    private static final CloudMgrImpl instance = new CloudMgrImpl();
    /**
     * Created in init2 and released and nulled in release2; on creation it may immediately start
     * the merge query or a sync.
     */
    private ListenListObserver listListObserver;
    /**
     * Default endpoint; init2 replaces it with the "cloudserver" value of the "list" config
     * section when that value is non-empty.
     */
    String serverUrl = "http://cloudlist.example/pl.svc";
    /**
     * The chkdev merge query; while it is set, synchronize2 refuses to start a sync.
     */
    HttpSession querySession;
    /**
     * True while ResponseRunner applies a reply; together with a set syncSession it makes
     * markModified skip counting and getStatus report CLOUD_PROCESS_RESPONSE.
     */
    boolean responding;
    /**
     * The ucheck sync post; it stays set from sending until SyncResponseTask has parsed the reply
     * (or until failure, logout or release), so only one sync runs at a time.
     */
    HttpSession syncSession;
    KwTimer timer;
    /**
     * Number of upcoming synchronize2 calls to refuse after the server sent a waittime; each
     * refused call takes one off.
     */
    int waitCount;
    private ListenUserObserver userObserver;
    /**
     * Same value that restartTimer and the waittime conversion in parseResponse write out
     * literally.
     */
    private final int timerInterval = 300000;
    /**
     * Consecutive failed sync posts; a finished sync post resets it to 0.
     */
    private int failCount;
    /**
     * The adddev request sent after a merge; cleared when it finishes or fails, and its reply is
     * only logged.
     */
    HttpSession addDevSession;

    private CloudMgrImpl() {
    }

    /**
     * Merging is skipped only when result is "ok", exist is present and not "no", and enrolled is
     * present and not "no". Every other case merges, including a missing or non-ok result. For
     * example, result=ok, exist=yes, enrolled=no merges; result=ok, exist=yes, enrolled=yes does
     * not.
     */
    private void processQuery2(String response) {
        LogMgr.debug("CloudMgrImpl", "processQuery(start):" + response);
        KeyValue keyValue = new KeyValue(response);
        String result = keyValue.getValue("result");
        if(result != null && result.equals("ok")) {
            String exist = keyValue.getValue("exist");
            if(exist == null || exist.equals("no")) {
                this.mergeLists();
            } else {
                String enrolled = keyValue.getValue("enrolled");
                if(enrolled == null || enrolled.equals("no")) {
                    this.mergeLists();
                }
            }
        } else {
            LogMgr.e("CloudMgrImpl", "processQuery:" + (result == null?"":result));
            this.mergeLists();
        }

        // Records for this user that the merge question is settled, so later list loads go
        // straight to synchronize2 instead of sending another chkdev query.
        ConfMgr.setBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserId() + "merger", true, false);
        LogMgr.debug("CloudMgrImpl", "processQuery(ok):" + response);
    }

    /**
     * Adds one built-in list to the command: an update entry when it has local changes, otherwise
     * a check entry. It returns false and appends nothing when no list of that type exists; the
     * callers ignore the result.
     */
    private boolean addListToCommand(ListType type, StringBuilder command) {
        MusicListInner list = (MusicListInner) SeldaTiaImpl.getInstance().getListByType(type);
        if(list != null) {
            if(list.getModifyCount() > 0) {
                CloudHelp.appendUpdateCommand(command, list);
                // A count of 1 means the list was sent; a later local change raises it above 1,
                // which the reply handlers read as changed during the sync.
                list.setModifyCount(1);
            } else {
                CloudHelp.appendCheckCommand(command, list);
            }

            return true;
        } else {
            return false;
        }
    }

    public static CloudMgrImpl getInstance() {
        return instance;
    }

    /**
     * The old timer is stopped before it is replaced, so only the newest one is live; onTimer also
     * ignores ticks from any timer that is not the stored one.
     */
    final void restartTimer() {
        if(this.timer != null) {
            this.timer.stop();
        }

        this.timer = new KwTimer(this);
        this.timer.start(300000);
    }

    /**
     * Registers this device for the user with user id, session id and device key as query
     * parameters.
     */
    private void addDevice() {
        StringBuilder command = new StringBuilder();
        command.append(this.serverUrl);
        command.append("?op=adddev");
        command.append("&uid=");
        command.append(ModMgr.getUserInfoMgr().getCurrentUserId());
        command.append("&sid=");
        command.append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
        command.append("&devkey=");
        command.append(DeviceUtils.getDeviceId());
        // Any earlier adddev request is cancelled before the field is overwritten.
        if(null != this.addDevSession) {
            LogMgr.e("CloudMgrImpl", "addDevOk:null != httpAddDev");
            this.addDevSession.cancel();
        }

        this.addDevSession = new HttpSession(10000L);
        this.addDevSession.setCacheEnabled(false);
        this.addDevSession.asyncGet(command.toString(), this);
        // Sets the same per-user merge flag as processQuery2, so the flag is also set when
        // mergeLists runs after a failed query.
        ConfMgr.setBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserId() + "merger", true, false);
        // the request url carries the session id, so only the server part is logged
        LogMgr.debug("CloudMgrImpl", "addDevOk(ok):" + this.serverUrl + "?op=adddev");
    }

    /**
     * Copies server lists from a freshly loaded ListSet into the local lists. Songs of the server
     * default and favorite lists are inserted into the local lists of the same type. Each server
     * user-created list becomes a new local list. Finally, addDevice registers the device.
     */
    private void mergeLists() {
        LogMgr.debug("CloudMgrImpl", "merge(start)");
        ListSet serverSet = new ListSet();
        serverSet.load(0L, false);
        MusicListInner defaultList = serverSet.getListByType(ListType.LIST_DEFAULT);
        if(defaultList != null) {
            LogMgr.debug("CloudMgrImpl", "merge(mid): defaultList size " + defaultList.size());
            if(defaultList.size() > 0) {
                SeldaTiaImpl.getInstance().insertMusics(ListType.LIST_DEFAULT.getListName(), defaultList.getMusics(0, defaultList.size()));
            }
        }

        MusicListInner favoriteList = serverSet.getListByType(ListType.LIST_MY_FAVORITE);
        if(favoriteList != null) {
            LogMgr.debug("CloudMgrImpl", "merge(mid): favoriteList size " + favoriteList.size());
            if(favoriteList.size() > 0) {
                SeldaTiaImpl.getInstance().insertMusics(ListType.LIST_MY_FAVORITE.getListName(), favoriteList.getMusics(0, favoriteList.size()));
            }
        }

        LogMgr.debug("CloudMgrImpl", "merge favoriteList---------------->");
        Collection lists = serverSet.getListsOfType(ListType.LIST_USER_CREATE);
        if(lists != null) {
            Iterator iterator = lists.iterator();

            while(iterator.hasNext()) {
                MusicList list = (MusicList)iterator.next();
                String name = list.getName();
                // A clashing name gets a counter built from the original name each time: if "Mix"
                // and "Mix(1)" exist, the list is created as "Mix(2)".
                int n = 1;

                while(SeldaTiaImpl.getInstance().getListByName(name) != null) {
                    name = list.getName() + "(" + Integer.toString(n) + ")";
                    ++n;
                }

                SeldaTiaImpl.getInstance().createList(list.getType(), name);
                if(list.size() > 0) {
                    SeldaTiaImpl.getInstance().insertMusics(name, list.getMusics(0, list.size()));
                }

                LogMgr.debug("CloudMgrImpl", "merge(mid):list name " + name + ", list size " + list.size());
            }
        }


        addDevice();
        LogMgr.debug("CloudMgrImpl", "merge(ok)");
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.e("CloudMgrImpl", "IHttpNotifyFailed(start):" + result.errorDescription);
        if(session == this.querySession) {
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpQuery");
            // A failed merge query still merges. querySession is cleared before synchronize2
            // because synchronize2 refuses while it is set; the timer is then started.
            this.mergeLists();
            this.querySession = null;
            this.synchronize2();
            this.restartTimer();
        }

        if(session == this.syncSession) {
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpSync");
            // On the fifth consecutive failure (failCount 5) a cloud failure log is sent and
            // counting starts again from 0.
            ++this.failCount;
            if(this.failCount > 4) {
                ServiceLogUtils.sendCloudLog(CloudLog.LogType.Fail);
                ServiceLevelLogger.sendLog(LogDef.LogType.CLOUD.name(), null, 1);
                this.failCount = 0;
            }

            // Lists in LIST_DELETE_CACHE2 are recreated as LIST_DELETE_CACHE1 lists, keeping cloud
            // id and version, so buildCommand sends their delete entries next time; ResponseRunner
            // does the same after a successful reply.
            Collection lists = SeldaTiaImpl.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE2);
            SeldaTiaImpl.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE2);
            if(lists != null) {
                Iterator iterator = lists.iterator();

                while(iterator.hasNext()) {
                    MusicList cached = (MusicList)iterator.next();
                    SeldaTiaImpl.getInstance().createList(ListType.LIST_DELETE_CACHE1, cached.getName());
                    MusicListInner list = (MusicListInner)SeldaTiaImpl.getInstance().getListByName(cached.getName());
                    MusicListInner old = (MusicListInner)cached;
                    list.setCloudId(old.getCloudId());
                    list.setVersion(old.getListVersion());
                }
            }

            // Observers get endSync(false), and syncSession is cleared so the next timer tick can
            // start a new sync.
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CLOUD, new SyncFailedCaller(this));
            this.syncSession = null;
        }

        if(session == this.addDevSession) {
            this.addDevSession = null;
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpAddDev");
        }

    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(start)");
        // The success log is sent for every finished request, whichever session it belongs to.
        ServiceLogUtils.sendCloudLog(CloudLog.LogType.Success);
        if(session == this.querySession) {
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpQuery");
            // As in the failure path, querySession must be null before synchronize2 is called, or
            // synchronize2 returns false.
            processQuery2(result.dataToString());
            this.querySession = null;
            this.synchronize2();
            this.restartTimer();
        } else if(session == this.syncSession) {
            this.failCount = 0;
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpSync");
            byte[] buffer = result.data;
            // Inflating and parsing run on a pool thread. syncSession stays set meanwhile, so no
            // new sync can start until SyncResponseTask clears it.
            KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new SyncResponseTask(this, buffer));
        } else if(session == this.addDevSession) {
            LogMgr.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpAddDev " + result.dataToString());
            this.addDevSession = null;
        }

    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalLength, int currentLength, byte[] buffer, int bufferLength) {
    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result) {
    }

    @Override
    public void init2() {
        LogMgr.debug("CloudMgrImpl", "init(start)");
        SeldaTiaImpl.getInstance();
        // Constructing the observers registers them with MessageManager; the list observer may
        // start a query or sync at once if the lists are already loaded.
        this.listListObserver = new ListenListObserver(this);
        this.userObserver = new ListenUserObserver(this);
        String url = ConfMgr.getStringValue("list", "cloudserver", "");
        if(!TextUtils.isEmpty(url)) {
            this.serverUrl = url;
        }

        LogMgr.debug("CloudMgrImpl", "init(ok):" + this.serverUrl);
    }

    /**
     * Raises the list's modify count by one, except while a reply is being applied with a sync
     * session still set; in that case the count is left unchanged.
     */
    public void markModified(MusicListInner list) {
        if(this.syncSession != null && this.responding) {
            ;
        } else {
            list.setModifyCount(list.getModifyCount() + 1);
        }

    }

    /**
     * Renames a local list toward a wanted name, using the first free variant: sanitizeName(name),
     * then name[1], name[2] and so on. For example, wanting "Rock" when "Rock" is taken and
     * "Rock[1]" is free gives "Rock[1]".
     */
    void setListName2(MusicListInner myList, String name) {
        if(myList != null && !TextUtils.isEmpty(name)) {
            int i = 1;
            String newName = SeldaTiaImpl.sanitizeName(name);

            while(true) {
                MusicListInner serverList = (MusicListInner)SeldaTiaImpl.getInstance().getListByName(newName);
                // Stops at a free name or once i reaches 20. In the second case the last candidate
                // may still be taken, changeListName2 then reports failure, and the error is only
                // logged.
                if(serverList == null || i >= 20) {
                    break;
                }

                if(myList.getCloudId() > 0L && serverList.getCloudId() == 0L) {
                    // the local list without cloud id gives way to the cloud list
                    String otherName = serverList.getName() + "[1]";
                    // The displaced list gets "[1]" appended until its name is free, e.g. "Rock"
                    // becomes "Rock[1]", or "Rock[1][1]" if that is taken; this list then keeps
                    // newName.
                    while(SeldaTiaImpl.getInstance().getListByName(otherName) != null) {
                        otherName = otherName + "[1]";
                    }

                    SeldaTiaImpl.getInstance().changeListName2(serverList.getName(), otherName);
                    break;
                }
                newName = SeldaTiaImpl.sanitizeName(name + "[" + i + "]");
                ++i;
            }

            // The stored list is renamed first; the object's own name is updated only after that
            // succeeded.
            boolean ok = SeldaTiaImpl.getInstance().changeListName2(myList.getName(), newName);
            if(ok) {
                myList.updateName(newName);
                // When the wanted name could not be used, the count is raised so the chosen name
                // goes to the server on the next sync.
                if(!newName.equals(name)) {
                    myList.setModifyCount(myList.getModifyCount() + 1);
                }
            } else {
                LogMgr.e("CloudMgrImpl", "setListName(error):" + myList.getName() + "," + name);
            }
        }

    }

    /**
     * Aligns the local list with the server's song order, position by position. Songs that are now
     * playing, are local, or have a local file are never replaced or removed; the server song is
     * compared with the next local position instead. For example, local [A,B,C,D] against server
     * [A,X] replaces B with X and removes C and D, giving deletions [B,C,D] and insertions [X].
     */
    void replaceMusic2(List music, MusicListInner list) {
        List deleteSongs = new ArrayList();
        List insertSongs = new ArrayList();
        int i = 0;

        int n;
        for(n = 0; n < music.size(); ++n) {
            Music newMusic = (Music)music.get(n);
            // The inner loop exists only so that continue can retry the same server song against
            // the next local position; every other path leaves it through break.
            while(newMusic != null) {
                if(i < list.size()) {
                    Music oldMusic = (Music)list.get(i);
                    if(!oldMusic.isSame(newMusic)) {
                        if(ModMgr.getPlayControl().getNowPlayingMusic() == oldMusic || oldMusic.isLocalMusic() || oldMusic.hasLocalFile()) {
                            LogMgr.debug("CloudMgrImpl", "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + i);
                            ++i;
                            continue;
                        }

                        deleteSongs.add(oldMusic);
                        insertSongs.add(newMusic);
                        list.set(i, newMusic);
                    }
                } else {
                    list.add(newMusic);
                    insertSongs.add(newMusic);
                }

                ++i;
                break;
            }
        }

        // i marks where the server sequence ended; removal walks backwards from the end so the
        // indices still to visit stay valid.
        if(i < list.size()) {
            n = deleteSongs.size();

            for(int j = list.size() - 1; j >= i && j >= 0; --j) {
                Music m = (Music)list.get(j);
                if(m != null && ModMgr.getPlayControl().getNowPlayingMusic() != m && !m.isLocalMusic() && !m.hasLocalFile()) {
                    list.removeMusic(j);
                    // Each tail deletion is inserted at index n, the number of deletions made
                    // before the tail. This keeps them in ascending list order even though the
                    // loop runs backwards.
                    deleteSongs.add(n, m);
                }
            }
        }

        LogMgr.debug("CloudMgrImpl", "replaceMusic(ok):delete " + deleteSongs.size() + ", insert ");
        // Observers receive the list name with its deletions and insertions asynchronously through
        // ListUpdateCaller.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new ListUpdateCaller(this, list, deleteSongs, insertSongs));
    }

    /**
     * Applies the reply to an ADD entry. It requires a non-FAIL result, the user-created type,
     * non-zero pid, tmpid and ver, and a name. The list is looked up by the temporary id it was
     * sent with and receives the server's cloud id and version.
     */
    boolean processAdd2(CloudListData data) {
        LogMgr.debug("CloudMgrImpl", "processAdd(start):" + data.name);
        String failed = null;
        if(!TextUtils.isEmpty(data.opResult) && !data.opResult.startsWith("FAIL") && data.type == ListType.LIST_USER_CREATE) {
            if(0L != data.pid && 0L != data.tmpid && data.ver != 0 && !TextUtils.isEmpty(data.name)) {
                MusicListInner serverList = CloudHelp.findListById(ListType.LIST_USER_CREATE, data.tmpid);
                if(serverList != null) {
                    serverList.setCloudId(data.pid);
                    serverList.setVersion(data.ver);
                    // 1 is the value buildCommand set when sending. A higher count means the list
                    // was edited during the sync, so the count is kept and those edits go out next
                    // time.
                    if(serverList.getModifyCount() <= 1) {
                        serverList.setModifyCount(0);
                        if(!data.name.equals(serverList.getName()) && serverList.getType() == ListType.LIST_USER_CREATE) {
                            setListName2(serverList, data.name);
                        }
                    } else {
                        LogMgr.debug("CloudMgrImpl", "processAdd(mid):同步过程中做过修改。忽略，等下次同步");
                    }

                    LogMgr.debug("CloudMgrImpl", "processAdd(ok)");
                    return true;
                } else {
                    LogMgr.debug("CloudMgrImpl", "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");
                    // A list deleted meanwhile is looked up in LIST_DELETE_CACHE2; giving it the
                    // cloud id lets its later delete entry refer to the server list.
                    MusicListInner deletedList = CloudHelp.findListById(ListType.LIST_DELETE_CACHE2, data.tmpid);
                    if(deletedList != null) {
                        deletedList.setCloudId(data.pid);
                        deletedList.setVersion(data.ver);
                        LogMgr.debug("CloudMgrImpl", "processAdd(ok)");
                        return true;
                    } else {
                        failed = "processAdd(error):没有找到对应的列表";
                        LogMgr.e("CloudMgrImpl", failed);
                        return false;
                    }
                }
            } else {
                failed = "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。";
                LogMgr.e("CloudMgrImpl", failed);
                return false;
            }
        } else {
            failed = "processAdd(error):为什么失败，客户端认为绝不可能失败";
            LogMgr.e("CloudMgrImpl", failed);
            return false;
        }
    }

    /**
     * Reads the reply body as zlib data (the request asked for compress=yes) and decodes it as
     * UTF-8 lines. A header block carries result, waittime and reason; each later block becomes
     * one CloudListData, fed line by line to parseLine. Returns true only when the header result
     * is "ok", and only then are the blocks applied through ResponseRunner.
     */
    boolean parseResponse(byte[] buffer) {
        LogMgr.e("歌单信息", buffer.toString());
        Collection responses = new ArrayList();
        boolean result = false;
        BufferedReader reader;

        try {
            InflaterInputStream inputStream = new InflaterInputStream(new ByteArrayInputStream(buffer));
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        long t = System.currentTimeMillis();
        int headCount = 0;

        // the response is a header block followed by one block per list, blocks separated by empty lines
        readLoop:
        while(true) {
            if(headCount == 0) {
                List headLines = new ArrayList();

                try {
                    while(true) {
                        String str = reader.readLine();
                        // A null line at the end of the stream counts as empty here too, ending
                        // the header.
                        if(TextUtils.isEmpty(str)) {
                            break;
                        }

                        headLines.add(str);
                    }
                } catch (IOException | OutOfMemoryError e) {
                }

                // If the header is empty, control falls to the final break, so nothing is parsed
                // and result stays false.
                if(!headLines.isEmpty()) {
                    KeyValue keyValue = new KeyValue(headLines);
                    if(keyValue.containsKey("result")) {
                        result = keyValue.getValue("result").equals("ok");
                    }

                    if(keyValue.containsKey("waittime")) {
                        try {
                            // Converts waittime, multiplied by 1000, into whole 300000 ms timer
                            // periods: 900 gives 900*1000/300000 = 3 refused syncs, and anything
                            // under 300 gives 0.
                            this.waitCount = Integer.valueOf(keyValue.getValue("waittime")).intValue() * 1000 / 300000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if(!"ok".equals(keyValue.getValue("result")) && "USER_INVALID".equals(keyValue.getValue("reason"))) {
                        // Only a non-ok result with reason USER_INVALID hands the case to
                        // UserInvalidRunner through syncRun.
                        MessageManager.getInstance().syncRun(new UserInvalidRunner(this));
                    }

                    // Once the header has been read, every later block is treated as a list block.
                    headCount = 1;
                    continue;
                }
            } else {
                CloudListData data = new CloudListData();
                int lineCount = 0;

                try {
                    while(true) {
                        String str = reader.readLine();
                        Log.e("歌单信息", "" + str);
                        if(TextUtils.isEmpty(str)) {
                            // A blank or null line ends a block. A block with lines is kept and
                            // reading moves on to the next block. A blank line with no lines
                            // before it ends parsing, so two blank lines in a row or the end of
                            // data stop the loop. A block cut short by a read error is dropped.
                            if(lineCount > 0) {
                                responses.add(data);
                                continue readLoop;
                            }
                            break;
                        }

                        ++lineCount;
                        data.parseLine(str);
                    }
                } catch (IOException | OutOfMemoryError e) {
                }
            }
            // Reached after an empty header, an empty block or a read error.
            break;
        }

        try {
            reader.close();
        } catch (IOException e) {
            ;
        }

        LogMgr.debug("CloudMgrImpl", "parse music time " + (System.currentTimeMillis() - t));

        if(result) {
            // The lists change later, when MessageManager runs the ResponseRunner; this method
            // returns before that happens.
            MessageManager.getInstance().asyncRun(new ResponseRunner(this, responses));
        }

        return result;
    }

    @Override
    public void release2() {
        if(this.listListObserver != null) {
            this.listListObserver.release();
            this.listListObserver = null;
        }

        if(this.userObserver != null) {
            this.userObserver.release();
            this.userObserver = null;
        }

        if(this.querySession != null) {
            this.querySession.cancel();
            this.querySession = null;
        }

        if(this.syncSession != null) {
            this.syncSession.cancel();
            this.syncSession = null;
        }

        if(this.addDevSession != null) {
            this.addDevSession.cancel();
            this.addDevSession = null;
        }

        if(this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }

        this.responding = false;
        this.waitCount = 0;
        LogMgr.debug("CloudMgrImpl", "release(ok):" + this.serverUrl);
    }

    /**
     * Applies the reply to a CHECK entry; "OK" means unchanged. Otherwise the local list is found
     * by type for the default, PC default and favorite lists (the PC default is created if
     * missing), or by pid for user lists. A count above 0 means it was edited after being sent as
     * a check, so the server data is not applied now.
     */
    boolean processCheck2(CloudListData data) {
        LogMgr.debug("CloudMgrImpl", "processCheck(start):" + data.name);
        if(!TextUtils.isEmpty(data.opResult) && !data.opResult.startsWith("FAIL")) {
            if(data.opResult.equals("OK")) {
                return true;
            } else {
                MusicListInner list;
                if(data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_PC_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
                    list = (MusicListInner)SeldaTiaImpl.getInstance().getListByType(data.type);
                    if(list == null && data.type == ListType.LIST_PC_DEFAULT) {
                        LogMgr.debug("CloudMgrImpl", "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
                        list = (MusicListInner)SeldaTiaImpl.getInstance().createList(data.type, data.type.getListName());
                    }

                    if(list != null && list.getModifyCount() > 0) {
                        LogMgr.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了");
                        return true;
                    }
                } else {
                    if(data.type != ListType.LIST_USER_CREATE) {
                        LogMgr.e("CloudMgrImpl", "processCheck(error):错误的类型 " + data.type.getListName());
                        return false;
                    }

                    list = CloudHelp.findListByPid(ListType.LIST_USER_CREATE, data.pid);
                    if(list == null) {
                        LogMgr.debug("CloudMgrImpl", "processCheck(mid):提交的过程中可能被删除 " + data.name);
                        return true;
                    }

                    if(list.getModifyCount() > 0) {
                        LogMgr.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了 " + list.getName());
                        return true;
                    }
                }

                // OK_MOD and OK_SIGDIFF take over the server version, cloud id, name and songs and
                // clear the count. OK_DEL deletes the local list by name, which is allowed only
                // for user-created lists. Other results change nothing and still return true.
                if(data.opResult.equals("OK_MOD") || data.opResult.equals("OK_SIGDIFF")) {
                    list.setVersion(data.ver);
                    list.setModifyCount(0);
                    list.setCloudId(data.pid);
                    if(list.getType() == ListType.LIST_USER_CREATE && !list.getName().equals(data.name)) {
                        setListName2(list, data.name);
                    }

                    LogMgr.debug("CloudMgrImpl", "replaceMusic from  processCheck");
                    replaceMusic2(data.songs, list);
                }
                else if(StringUtils.equalsIgnoreCase(data.opResult, "OK_DEL")) {
                    if(data.type != ListType.LIST_USER_CREATE) {
                        LogMgr.e("CloudMgrImpl", "processCheck(error):OK_DEL type error" + data.type.getListName());
                        return false;
                    }

                    SeldaTiaImpl.getInstance().deleteList2(data.name);
                }

                LogMgr.debug("CloudMgrImpl", "processCheck(ok):" + data.name);
                return true;
            }
        } else {
            LogMgr.e("CloudMgrImpl", "processCheck(error):为什么失败，客户端认为绝不可能失败");
            return false;
        }
    }

    /**
     * Creates a new local user-created list from server data under a name from makeUniqueName. It
     * already carries cloud id, version and count 0, so it is not sent back as a change. If that
     * name differs from the server's, setListName2 tries to reach the server name.
     */
    void insertList(CloudListData cloudList) {
        if(cloudList != null && !TextUtils.isEmpty(cloudList.name)) {
            LogMgr.debug("CloudMgrImpl", "insertListFromResponse(start):" + cloudList.name);
            String newName = SeldaTiaImpl.getInstance().makeUniqueName(cloudList.name);
            MusicListInner myList = new MusicListInner(ListType.LIST_USER_CREATE, newName);
            if(!cloudList.songs.isEmpty()) {
                myList.appendMusics(cloudList.songs);
            }

            myList.setCloudId(cloudList.pid);
            myList.setVersion(cloudList.ver);
            myList.setModifyCount(0);
            boolean ok = SeldaTiaImpl.getInstance().addUserList(myList);
            if(ok && !cloudList.name.equals(myList.getName())) {
                setListName2(myList, cloudList.name);
            }
        }

    }

    @Override
    public ICloudMgr.CloudStatus getStatus() {
        if(this.syncSession != null) {
            return this.responding ? ICloudMgr.CloudStatus.CLOUD_PROCESS_RESPONSE : ICloudMgr.CloudStatus.CLOUD_REQUEST;
        } else {
            return ICloudMgr.CloudStatus.CLOUD_IDLE;
        }
    }

    /**
     * Applies the reply to an UPDATE entry. It returns false on any FAIL result other than
     * FAIL_SONG_OVERFLOW. It also returns false when the list was edited again during the sync
     * (count above 1), which leaves the list pending for the next command.
     */
    boolean processUpdate2(CloudListData data) {
        LogMgr.debug("CloudMgrImpl", "processUpdate(start):" + data.name);
        if(data.opResult == null || data.opResult.startsWith("FAIL")) {
            String myList;
            // FAIL_SONG_OVERFLOW clears the count of a live list, so the rejected change is not
            // sent again. If the list was deleted meanwhile, its delete-cache entry takes over
            // version and cloud id.
            if(data.opResult == null || !data.opResult.equals("FAIL_SONG_OVERFLOW")) {
                LogMgr.e("CloudMgrImpl", "processUpdate(error):" + data.opResult);
                return false;
            } else {
                LogMgr.debug("CloudMgrImpl", "processUpdate(mid):FAIL_SONG_OVERFLOW " + data.name);
                MusicListInner list = CloudHelp.findListByPid(data.type, data.pid);
                if(list != null) {
                    list.setModifyCount(0);
                } else {
                    list = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE1, data.pid);
                    if(list == null) {
                        list = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE2, data.pid);
                    }

                    if(list == null) {
                        myList = "processUpdate(error):严重错误";
                        LogMgr.e("CloudMgrImpl", myList);
                        return false;
                    }

                    list.setVersion(data.ver);
                    list.setCloudId(data.pid);
                    LogMgr.debug("CloudMgrImpl", "processUpdate(mid):同步的过程中可能被删除了");
                }

                return true;
            }
        } else {
            MusicListInner list;
            if(data.type != ListType.LIST_DEFAULT && data.type != ListType.LIST_PC_DEFAULT && data.type != ListType.LIST_MY_FAVORITE) {
                String message;
                if(data.type == ListType.LIST_USER_CREATE) {
                    // User lists are found by cloud id, or by temporary id when they had none yet.
                    list = CloudHelp.findListByPid(data.type, data.pid);
                    if(list == null) {
                        list = CloudHelp.findListById(data.type, data.tmpid);
                    }

                    if(list != null) {
                        if(list.getModifyCount() > 1) {
                            LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                            return false;
                        }
                    } else {
                        // A list deleted during the sync only gets its version refreshed, so the
                        // pending delete can still go ahead.
                        list = CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE2, data.pid);
                        if(list != null) {
                            LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
                            list.setVersion(data.ver);
                            return true;
                        }

                        message = "processUpdate(error): list nonexistend";
                        LogMgr.e("CloudMgrImpl", message);
                    }
                } else {
                    list = null;
                    message = "processUpdate(error): error type " + data.type.getListName();
                    LogMgr.e("CloudMgrImpl", message);
                }
            } else {
                list = (MusicListInner)SeldaTiaImpl.getInstance().getListByType(data.type);
                if(list == null && data.type == ListType.LIST_PC_DEFAULT) {
                    LogMgr.e("CloudMgrImpl", "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
                    list = (MusicListInner)SeldaTiaImpl.getInstance().createList(data.type, data.type.getListName());
                }

                if(list != null && list.getModifyCount() > 1) {
                    LogMgr.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                    return false;
                }
            }

            if(list != null) {
                list.setVersion(data.ver);
                list.setModifyCount(0);
                if(data.type == ListType.LIST_USER_CREATE && !list.getName().equals(data.name)) {
                    setListName2(list, data.name);
                }

                // Only OK_MERGEED carries a merged song list to copy in; other success results
                // keep the local songs.
                if(data.opResult.equals("OK_MERGEED")) {
                    LogMgr.debug("CloudMgrImpl", "replaceMusic from  processUpdate");
                    replaceMusic2(data.songs, list);
                }
            } else {
                LogMgr.e("CloudMgrImpl", "processUpdate(error):不应该找不到对应的列表 " + data.name);
                // A success reply for a list that exists nowhere locally recreates it from the
                // reply data.
                insertList(data);
            }

            return true;
        }
    }

    /**
     * In debug builds it only reads the user-created lists; it always returns true, and
     * buildCommand calls it first.
     */
    public boolean clearDebugLists() {
        if(App.IS_DEBUG) {
            SeldaTiaImpl.getInstance().getListsOfType(ListType.LIST_USER_CREATE);
            SeldaTiaImpl.getInstance().getAllListsOfType(ListType.LIST_USER_CREATE);
        }

        return true;
    }

    /**
     * Applies the reply to a DEL entry; it requires pid, ver, a name and the user-created type.
     * Any result other than "OK" means the server kept the list, so it is rebuilt locally with
     * insertList.
     */
    boolean processDelete2(CloudListData data) {
        LogMgr.debug("CloudMgrImpl", "processDelete(start):" + data.name);
        if(data.opResult != null && !data.opResult.startsWith("FAIL")) {
            if(0L != data.pid && data.ver != 0 && !TextUtils.isEmpty(data.name) && data.type == ListType.LIST_USER_CREATE) {
                CloudHelp.findListByPid(ListType.LIST_DELETE_CACHE1, data.pid);
                if(!data.opResult.equals("OK")) {
                    LogMgr.e("CloudMgrImpl", "processDelete(error):删除没有成功,重新构建一个列表插入 " + data.opResult);
                    this.insertList(data);
                }

                return true;
            } else {
                LogMgr.e("CloudMgrImpl", "processDelete(error):这些必须条件，如果缺一个，说明服务器处理有问题");
                return false;
            }
        } else {
            LogMgr.e("CloudMgrImpl", "processDelete(error):" + (data.opResult == null?"":data.opResult));
            return false;
        }
    }

    /**
     * Builds the request body in a fixed order: default, PC default (when present) and favorite
     * lists, then user-created lists, then a delete entry for each LIST_DELETE_CACHE1 list. Each
     * user list is sent as an add (no cloud id yet), an update (count above 0) or a check.
     */
    public String buildCommand() {
        this.clearDebugLists();
        StringBuilder command = new StringBuilder();
        this.addListToCommand(ListType.LIST_DEFAULT, command);
        if(SeldaTiaImpl.getInstance().getListByType(ListType.LIST_PC_DEFAULT) != null) {
            this.addListToCommand(ListType.LIST_PC_DEFAULT, command);
        }

        this.addListToCommand(ListType.LIST_MY_FAVORITE, command);
        Iterator collection = SeldaTiaImpl.getInstance().iterator();

        MusicListInner iterator;
        while(collection.hasNext()) {
            iterator = (MusicListInner)collection.next();
            if(iterator.getType() == ListType.LIST_USER_CREATE) {
                if(iterator.getCloudId() == 0L) {
                    // lists without a cloud id are offered for adding at most three times
                    if(iterator.addRetryCount >= 3) {
                        continue;
                    }

                    // The counter rises on every send, so after three adds without a cloud id
                    // coming back, the list stops being sent.
                    ++iterator.addRetryCount;
                    CloudHelp.appendAddCommand(command, iterator);
                } else if(iterator.getModifyCount() > 0) {
                    CloudHelp.appendUpdateCommand(command, iterator);
                } else {
                    CloudHelp.appendCheckCommand(command, iterator);
                    // Checked lists skip the marker below and keep count 0, which lets
                    // processCheck2 spot edits made during the sync.
                    continue;
                }

                // Added and updated lists are marked 1; reply handlers treat a count above 1 as
                // changed while the request was in flight.
                iterator.setModifyCount(1);
            }
        }

        if(App.IS_DEBUG) {
            Collection lists = SeldaTiaImpl.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE2);
            if(lists != null) {
                lists.isEmpty();
            }
        }

        Collection lists1 = SeldaTiaImpl.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE1);
        if(lists1 != null) {
            Iterator deleteIterator = lists1.iterator();

            while(deleteIterator.hasNext()) {
                MusicList deleted = (MusicList)deleteIterator.next();
                CloudHelp.appendDeleteCommand(command, (MusicListInner) deleted);
            }
        }

        return command.toString();
    }

    boolean updateListInfo(CloudListData data) {
        MusicListInner list = (MusicListInner) SeldaTiaImpl.getInstance().getListByType(data.type);
        if(list != null) {
            list.setCloudId(data.pid);
            list.setVersion(data.ver);
        }

        return true;
    }

    /**
     * Starts one sync unless something blocks it. Checks run in order: a sync or merge query in
     * flight, logged out or still logging in, lists not ready, a server wait pending, an empty
     * command. Each refusal returns false, and a refusal for waitCount uses up one wait period. On
     * success, observers get startSync and the reply arrives in IHttpNotifyFinish or
     * IHttpNotifyFailed.
     */
    public boolean synchronize2() {
        LogMgr.debug("CloudMgrImpl", "synchronize(start)");
        if(this.syncSession != null || this.querySession != null) {
            LogMgr.debug("CloudMgrImpl", "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
            return false;
        } else if(ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATE_NOT_LOGIN) {
            LogMgr.e("CloudMgrImpl", "synchronize(error):非登陆状态下不能同步");
            return false;
        } else if(ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATE_LOGGING_IN) {
            return false;
        } else if(!SeldaTiaImpl.getInstance().isReady()) {
            LogMgr.e("CloudMgrImpl", "synchronize(error):列表正在加载，不能同步。");
            return false;
        } else if(this.waitCount > 0) {
            --this.waitCount;
            LogMgr.e("CloudMgrImpl", "synchronize(error):服务器忙。");
            return false;
        } else {
            // buildCommand already updates modify counts and add retry counters here, before the
            // post is attempted.
            String command = this.buildCommand();
            if(TextUtils.isEmpty(command)) {
                LogMgr.e("CloudMgrImpl", "synchronize(error):command empty");
                return false;
            } else {
                StringBuilder url = new StringBuilder();
                url.append(this.serverUrl);
                url.append("?op=ucheck");
                url.append("&fmt=mobile");
                url.append("&client=android_car");
                // compress=yes is why parseResponse inflates the body before reading it.
                url.append("&compress=yes");
                url.append("&encode=utf-8");
                url.append("&uid=");
                url.append(ModMgr.getUserInfoMgr().getCurrentUserId());
                url.append("&sid=");
                url.append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                if(App.IS_DEBUG) {
                    LogMgr.debug("CloudMgrImpl", url.toString() + "\r\n" + command);
                }

                // Set before posting so the callbacks can be matched to it and a second
                // synchronize2 call is refused.
                this.syncSession = new HttpSession(10000L);

                try {
                    boolean posted = this.syncSession.asyncPost(url.toString(), this, command.getBytes("UTF-8"));
                    if(!posted) {
                        LogMgr.e("CloudMgrImpl", "synchronize(error):httpSync.asyncPost error");
                        // Clearing the field lets the next timer tick try again.
                        this.syncSession = null;
                        return false;
                    } else {
                        LogMgr.debug("CloudMgrImpl", "synchronize(ok)");
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CLOUD, new SyncStartCaller(this));
                        return true;
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    this.syncSession = null;
                    return false;
                }
            }
        }
    }

    /**
     * Handles reply entries the client did not send, i.e. with an empty client operation, and
     * needs positive pid and ver. A PC default list is created if missing and receives the ids and
     * the songs appended. User lists are inserted as new lists. Default and favorite lists only
     * take over ids and then return false.
     */
    boolean processEmptyOperation2(CloudListData data) {
        LogMgr.debug("CloudMgrImpl", "processEmptyOperation(start):" + data.name);
        if(data.type == ListType.LIST_DEFAULT || data.type == ListType.LIST_MY_FAVORITE) {
            LogMgr.e("CloudMgrImpl", "processEmptyOperation(error):" + data.type.getListName());
            this.updateListInfo(data);
        }

        if(data.pid > 0L && data.ver > 0) {
            MusicListInner list;
            if(data.type == ListType.LIST_PC_DEFAULT) {
                list = (MusicListInner)SeldaTiaImpl.getInstance().getListByType(data.type);
                if(list == null) {
                    LogMgr.debug("CloudMgrImpl", "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
                    list = (MusicListInner)SeldaTiaImpl.getInstance().createList(data.type, data.type.getListName());
                }

                list.setCloudId(data.pid);
                list.setVersion(data.ver);
                if(data.songs != null && !data.songs.isEmpty()) {
                    list.appendMusics(data.songs);
                }

                return true;
            } else if(data.type != ListType.LIST_USER_CREATE) {
                LogMgr.e("CloudMgrImpl", "processEmptyOperation(error): error type " + data.type.getListName());
                return false;
            } else {
                this.insertList(data);
                return true;
            }
        } else {
            LogMgr.e("CloudMgrImpl", "processEmptyOperation(error): data error");
            return false;
        }
    }

    /**
     * Entry point for one reply block. It rejects types other than the four synced ones and
     * entries without a cloud id, then dispatches on the operation the client sent: ADD, DEL,
     * CHECK or UPDATE. Any other operation, including an empty one, goes to
     * processEmptyOperation2.
     */
    boolean processList2(CloudListData data) {
        if(data.type != ListType.LIST_DEFAULT && data.type != ListType.LIST_PC_DEFAULT && data.type != ListType.LIST_USER_CREATE && data.type != ListType.LIST_MY_FAVORITE) {
            return false;
        } else if(data.pid == 0L) {
            LogMgr.e("CloudMgrImpl", "processList(error):cloudid = " + data.pid + ", name = " + StringUtils.getNotNullString(data.name));
            return false;
        } else if(data.clientOp.equals("ADD")) {
            return this.processAdd2(data);
        } else if(data.clientOp.equals("DEL")) {
            return this.processDelete2(data);
        } else if(data.clientOp.equals("CHECK")) {
            return this.processCheck2(data);
        } else if(data.clientOp.equals("UPDATE")) {
            return this.processUpdate2(data);
        } else {
            return processEmptyOperation2(data);
        }
    }

    @Override
    public void onTimer(KwTimer kwTimer) {
        if(kwTimer == this.timer) {
            this.synchronize2();
        }

    }
}
