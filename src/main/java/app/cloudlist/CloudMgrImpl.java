/*
 * Keeps the signed-in user's playlists in step with a server. When the list manager reports its
 * lists loaded, a logged-in user without the per-uid "merger" flag first gets a query request,
 * whose reply or failure may merge locally loaded lists in and register the device; a user with
 * the flag goes straight to a sync. A sync posts a text command describing each list, and the
 * compressed reply is parsed into a header and per-list sections that are applied in three passes.
 * The request wrappers, the processing flag and the wait and failure counters are shared by the
 * HTTP callbacks, the timer and the two observers.
 */
package app.cloudlist;

import android.text.TextUtils;

import app.log.LogFilter;
import app.log.LogManager;
import app.log.LogUtil;
import app.log2.LogReporter;
import app.list.MusicListSet;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.http3.CallbackHelper;
import app.http3.HttpCallback;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.player5.ServiceHub;
import app.seldatia.SeldaTiaHolder;
import app.user.UserServiceHolder;
import app.base.task.LyricListener;
import app.base.task.PlaylistEventListener;
import app.base.task.ShareListener;
import app.config2.PreferenceStore;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.PeriodicTimer;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * One object serves as the cloud manager, as the HTTP callback for all three of its requests and
 * as the timer listener. Replies are told apart by comparing the sender with each wrapper's
 * current session, so a wrapper that has been nulled or replaced no longer claims late replies.
 */
public class CloudMgrImpl implements ICloudMgr, HttpCallback, PeriodicTimer.OnTimerListener {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and Java class initialisation
     * guarantees that this happens only once.
     */
    private static class SingletonContainer {
        private static final CloudMgrImpl INSTANCE = new CloudMgrImpl();

        private SingletonContainer() {
        }
    }

    public static CloudMgrImpl getInstance() {
        return SingletonContainer.INSTANCE;
    }

    private CloudMgrImpl() {
        // The slot used for sync notifications is fixed here from AppConfig.isStatsEnabled, read
        // once when the singleton is built; replaceMusic2 and synchronizeIfNeeded read the same
        // setting again on every call.
        syncMode = AppConfig.isStatsEnabled() ? MessageId.typeSlot11 : MessageId.typeSlot10;
    }

    private MessageId syncMode;

    /**
     * Five minutes. It is passed to the timer and is also the unit that processResponse uses to
     * turn a server waittime into a number of skipped syncs.
     */
    private final int syncIntervalMs = 300000;
    /**
     * Consecutive sync failures. A sync reply that reaches onFinish resets it, and onComplete
     * resets it after the fifth failure in a row has been reported.
     */
    private int failCount;
    /**
     * Set from the reply's waittime in processResponse; synchronize2 lowers it by one on each call
     * it skips.
     */
    private int waitCount; //服务器忙，等待请求的次数。

    /**
     * Each wrapper is non-null only while its request is outstanding, and the callbacks null it
     * once the reply or failure is handled. synchronize2 relies on syncRequest and queryRequest
     * both being null before it starts a sync.
     */
    private HttpSessionWrapper queryRequest;
    private HttpSessionWrapper syncRequest;
    private HttpSessionWrapper addDevRequest;
    /**
     * True only while processResponse applies list sections. During that window markModified
     * ignores edits and getCloudStatus reports CLOUD_PROCESS_RESPONSE.
     */
    private boolean processing;
    private ListObserver listObserver;
    private LogoutObserver logoutObserver;
    /**
     * Created by restartTimer; stopped and dropped by release and by a successful logout.
     */
    private PeriodicTimer timer;

    // ========================== ICloudMgr interface ==========================

    @Override
    public void start() {
        LogUtil.logInfo("CloudMgrImpl", "init(start)");

        // Creating the observers registers them with MessageManager. ListObserver may run
        // onPlaylistOpen at once if the lists are already loaded, so a query or a sync can begin
        // from inside start().
        this.listObserver = new ListObserver();
        this.logoutObserver = new LogoutObserver();

        LogUtil.logInfo("CloudMgrImpl", "init(ok)");
    }

    /**
     * Undoes start and all in-flight work: both observers are unregistered, every outstanding
     * request is cancelled and dropped, the timer is stopped, and processing and waitCount are
     * reset. failCount is kept as it is.
     */
    @Override
    public void release() {
        if (this.listObserver != null) {
            this.listObserver.unregister();
            this.listObserver = null;
        }
        if (this.logoutObserver != null) {
            this.logoutObserver.unregister();
            this.logoutObserver = null;
        }

        // Nulling each wrapper after cancelling it means a late callback from the cancelled
        // session matches no wrapper in onFinish or onComplete and is ignored.
        if (queryRequest != null) {
            queryRequest.cancelRequest();
            queryRequest = null;
        }
        if (syncRequest != null) {
            syncRequest.cancelRequest();
            syncRequest = null;
        }

        if (addDevRequest != null) {
            addDevRequest.cancelRequest();
            addDevRequest = null;
        }

        if (timer != null) {
            timer.stop();
            timer = null;
        }

        processing = false;
        waitCount = 0;
        LogUtil.logInfo("CloudMgrImpl", "release(ok)");
    }

    /**
     * Derived only from syncRequest and processing, so a pending query or add-device request still
     * reads as CLOUD_IDLE.
     */
    @Override
    public ICloudMgr.CloudStatus getCloudStatus() {
        if (syncRequest != null) {
            if (processing) {
                return ICloudMgr.CloudStatus.CLOUD_PROCESS_RESPONSE;
            }
            return ICloudMgr.CloudStatus.CLOUD_REQUEST;
        }

        return ICloudMgr.CloudStatus.CLOUD_IDLE;
    }

    // ========================== IHttpCallback interface ==========================

    @Override
    public boolean isCancelled() {
        return CallbackHelper.isRetryable(this);
    }

    @Override
    public void onStart(Cancellable sender, HttpResult data) {
        CallbackHelper.notifyFinish(this, sender, data);
    }

    /**
     * Handles a successful reply. The three branches are chained with else-if and each is keyed on
     * its own wrapper's session.
     */
    @Override
    public void onFinish(final Cancellable sender, final HttpResult data) {
        LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFinish(start)");
        LogReporter.reportCloudLog(CloudLog.LogType.Success);

        // 请求列表
        if (this.queryRequest != null && sender == this.queryRequest.getCurrentSession()) {
            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFinish(mid):httpQuery");
            this.processQuery2(data.getDataString());
            // processQuery2 may merge lists and start the add-device request. queryRequest must be
            // cleared before synchronizeIfNeeded runs, because synchronize2 refuses to start while
            // a query is pending.
            queryRequest = null;

            this.synchronizeIfNeeded();
            restartTimer();
        }
        // 同步
        else if (syncRequest != null && sender == syncRequest.getCurrentSession()) {
            // A reply that reaches this branch ends the failure streak even before its body has
            // been parsed.
            this.failCount = 0;

            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFinish(mid):httpSync");
            final byte[] responseData = data.data;
            final HttpSessionWrapper request = syncRequest;
            // Decompressing and applying the response runs on the main thread, where the lists are
            // edited. The bytes are captured first because they are read later.
            MessageManager.getInstance().asyncRun(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    // Release and logout cancel and null syncRequest, so if either ran before this
                    // posted task, the captured wrapper no longer matches and the stale bytes are
                    // dropped.
                    if (request != syncRequest) {
                        return;
                    }

                    boolean result = false;
                    // A null body leaves result false, so listeners are told that the sync did not
                    // succeed.
                    if (responseData != null) {
                        result = processResponse(responseData);
                    }
                    // syncRequest is cleared only after parsing finishes.
                    // Until then getCloudStatus reports a sync in progress and synchronize2 refuses to
                    // start another.
                    syncRequest = null;

                    // The inner subscriber needs an effectively final copy of result.
                    final boolean successCopy = result;
                    MessageManager.getInstance().removeMessageSubscriber(syncMode, new MessageManager.TypedSubscriber<LyricListener>() {
                        @Override
                        public void call() {
                            ob.onLyricToggled(successCopy);
                        }
                    });
                }
            });
        }
        // 添加设备
        else if (addDevRequest != null && sender == addDevRequest.getCurrentSession()) {
            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFinish(mid):httpAddDev " + data.getDataString());
            addDevRequest = null;
        }
    }

    @Override
    public void onData(Cancellable sender, int bytesRead, int contentLength, byte[] data, int dataLength) {
    }

    /**
     * Handles a failed request. Unlike onFinish, the three checks are separate ifs, each keyed on
     * its own wrapper's session.
     */
    @Override
    public void onComplete(Cancellable sender, HttpResult result) {
        LogUtil.logInfoMessage("CloudMgrImpl", "IHttpNotifyFailed(start):" + result.errorMessage);
        if (queryRequest != null && sender == queryRequest.getCurrentSession()) {
            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFailed(mid):httpQuery");
            // 请求列表失败，因此采取组合本地每个列表进行同步的方法
            this.mergeLists();

            // As on success, the query is marked done before synchronizeIfNeeded so that the sync
            // is not refused.
            queryRequest = null;

            synchronizeIfNeeded();
            restartTimer();
        }
        if (syncRequest != null && sender == syncRequest.getCurrentSession()) {
            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFailed(mid):httpSync");

            // Only every fifth consecutive failure is reported: with failCount at 4, the increment
            // makes it 5, 5 > 4 reports it, and counting restarts from 0.
            if (++failCount > 4) {
                LogReporter.reportCloudLog(CloudLog.LogType.Fail);
                LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.CLOUD.name(), null, 1);
                failCount = 0;
            }

            // sync失败的，将列表都恢复回去
            Collection<MusicList> listcache = SeldaTiaHolder.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE2);
            // The cached collection is read before its type is cleared. Each cached name is then
            // inserted as a LIST_DELETE_CACHE1 entry, and the list that getList returns for that
            // name gets the cached cloud id and version. buildSyncCommand turns LIST_DELETE_CACHE1
            // entries into delete commands on the next sync.
            SeldaTiaHolder.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE2);
            if (listcache != null) {
                for (MusicList l : listcache) {
                    SeldaTiaHolder.getInstance().insertList(ListType.LIST_DELETE_CACHE1, l.getName());
                    MusicListInner listc = (MusicListInner) SeldaTiaHolder.getInstance().getList(l.getName());
                    if (listc == null) {
                        continue;
                    }
                    listc.setCloudId(((MusicListInner) l).getCloudId());
                    listc.setVersion(((MusicListInner) l).getVersion());
                }
            }

            // Listeners get onLyricToggled(false) on the syncMode slot, the same call the success
            // path makes with the parse result.
            MessageManager.getInstance().removeMessageSubscriber(syncMode, new MessageManager.TypedSubscriber<LyricListener>() {

                @Override
                public void call() {
                    ob.onLyricToggled(false);
                }

            });
            // Once syncRequest is cleared, the next call to synchronize2 may start a new sync.
            syncRequest = null;
        }

        // 添加设备
        if (addDevRequest != null && sender == addDevRequest.getCurrentSession()) {
            addDevRequest = null;
            LogUtil.logInfo("CloudMgrImpl", "IHttpNotifyFailed(mid):httpAddDev");
        }
    }

    @Override
    public void onProgress(Cancellable sender, long bytesTransferred, long bytesTotal) {
        CallbackHelper.notifyProgress(this, sender, bytesTransferred, bytesTotal);
    }

    @Override
    public void onRetry(Cancellable sender, int retriesRemaining, HttpResult data) {

    }

    @Override
    public void onCancel(Cancellable sender) {
        CallbackHelper.notifyStart(this, sender);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CallbackHelper.notifyFailure(this, call, e);
    }

    @Override
    public void onResponseError(Call call, HttpResponse response) {
        CallbackHelper.notifyResponseError(this, call, response);
    }

    // ========================== PeriodicTimer.OnTimerListener interface ==========================

    @Override
    public void onTick(PeriodicTimer ticker) {
        // Ticks from a timer that restartTimer has since replaced are ignored, so only the newest
        // timer triggers syncs.
        if (ticker == this.timer) {
            synchronizeIfNeeded();
        }
    }

    private void restartTimer() {
        // With the cache setting off no timer runs, and syncs start only from list loads and query
        // replies. Otherwise any old timer is stopped and a new one is started with
        // syncIntervalMs.
        if (!AppConfig.isCacheEnabled()) {
            return;
        }
        if (timer != null) {
            timer.stop();
        }

        timer = new PeriodicTimer(this);
        timer.start(syncIntervalMs);
    }

    /**
     * Listens on MessageId.typeSlot9 but reacts only to onPlaylistOpen; every other callback is
     * empty.
     */
    private class ListObserver implements PlaylistEventListener {
        public ListObserver() {
            MessageManager.getInstance().addMessageListener(MessageId.typeSlot9, this);

            // 可能listmanager的列表已经加载完成了，错过了观察。
            if (SeldaTiaHolder.getInstance().isInitComplete()) {
                onPlaylistOpen();
            }
        }

        public void unregister() {
            MessageManager.getInstance().removeMessageListener(MessageId.typeSlot9, this);
        }

        @Override
        public void onPlaylistCreate(String listName) {
        }

        @Override
        public void onPlaylistMerge(String listName, List<Music> list, List<Music> list2) {
        }

        @Override
        public void onPlaylistDelete(String listName) {
        }

        @Override
        public void onPlaylistUpdate(String listName, String operationType) {
        }

        @Override
        public void onPlaylistReload() {
        }

        @Override
        public void onPlaylistSync() {
        }

        @Override
        public void onPlaylistRename(String listName) {
        }

        /**
         * Chooses between the first-time query and a direct sync using a per-uid preference key
         * made of the uid followed by "merger". For example, uid 42 reads the key "42merger" in
         * the "list" store, and false (the default) leads to the query.
         */
        @Override
        public void onPlaylistOpen() {
            LogUtil.logInfo("CloudMgrImpl", "IListObserver_loadComplete(start):" + UserServiceHolder.getInstance().getUserInfo().getUid());

            // 未登陆时不需要同步
            if (UserServiceHolder.getInstance().getUserInfo().getLoginStatus() == 0 || UserServiceHolder.getInstance().getUserInfo().getUid() == 0) {
                return;
            }

            // 查询一次服务器端列表数据
            boolean merger = PreferenceStore.getBoolean("list", UserServiceHolder.getInstance().getUserInfo().getUid() + "merger", false);
            LogUtil.logInfo("CloudMgrImpl", "IListObserver_loadComplete(mid):merger " + merger);
            if (!merger) {
                // 必须合并
                if (queryRequest != null) {
                    // A query already pending is cancelled and queryRequest is replaced right
                    // after, so only the new session's reply is handled.
                    queryRequest.cancelRequest();
                }
                queryRequest = new HttpSessionWrapper();
                // Ten-second timeout, the same as for the sync and add-device requests.
                queryRequest.setTimeout(10000L);

                String command = NativeRequestBuilder.buildQueryUrl();
                LogUtil.logInfo("CloudMgrImpl", "IListObserver_loadComplete(mid):merger url " + command);
                queryRequest.getStringAsync(command, CloudMgrImpl.this);
            } else {
                // 不需要合并，直接同步。
                if (UserServiceHolder.getInstance().getUserInfo().getUid() != 0) {
                    LogUtil.logInfo("CloudMgrImpl", "IListObserver_loadComplete(ok): 不需要合并，直接同步。");
                    synchronizeIfNeeded();
                    restartTimer();
                }
            }
        }
    }

    // 登出观察
    private class LogoutObserver implements ShareListener {

        public LogoutObserver() {
            MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, this);
        }

        public void unregister() {
            MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, this);
        }

        @Override
        public void onShareResult(boolean paramBoolean, String paramString) {
        }

        @Override
        public void onShareDetail(boolean paramBoolean, String paramString1,
                                  String paramString2) {
        }

        /**
         * Only this callback acts. On success it stops the timer and cancels every request as
         * release does, but both observers stay registered, so a later list load can start syncing
         * again. failCount is not reset.
         */
        @Override
        public void onShareProgress(boolean success, String msg, int logoutType) {
            LogUtil.logInfoMessage("CloudMgrImpl", "OnLogout: " + success + " msg: " + msg + " logoutType: " + logoutType);
            if (success) {
                if (timer != null) {
                    timer.stop();
                    timer = null;
                }
                if (syncRequest != null) {
                    syncRequest.cancelRequest();
                    syncRequest = null;
                }
                if (queryRequest != null) {
                    queryRequest.cancelRequest();
                    queryRequest = null;
                }
                if (addDevRequest != null) {
                    addDevRequest.cancelRequest();
                    addDevRequest = null;
                }

                processing = false;
                waitCount = 0;
            }
        }

    }

    /**
     * Registers this device with the server and sets the per-uid merger flag right after sending,
     * so the flag is set whether or not the request succeeds. onPlaylistOpen then skips the query
     * for this user.
     */
    private void addDevice() {
        // An earlier add-device request is cancelled before addDevRequest is overwritten, so its
        // reply no longer matches.
        if (addDevRequest != null) {
            LogUtil.logWarn("CloudMgrImpl", "addDevOk:null != httpAddDev");
            addDevRequest.cancelRequest();
        }
        String command = NativeRequestBuilder.buildAddDeviceUrl(UserServiceHolder.getInstance().getUserInfo().getUid(), UserServiceHolder.getInstance().getUserInfo().getSessionId(), DeviceUtils2.getUniqueId());
        addDevRequest = new HttpSessionWrapper();
        addDevRequest.setTimeout(10000L);
        addDevRequest.getStringAsync(command, this);
        // 标记该用户已合并
        PreferenceStore.putBoolean("list", UserServiceHolder.getInstance().getUserInfo().getUid() + "merger", true, false);
        LogUtil.logInfo("CloudMgrImpl", "addDevOk(ok):" + command.toString());
    }

    /**
     * Reads lists into a separate MusicListSet and copies them into the SeldaTiaHolder lists.
     * Default and favourites songs are inserted into the list of the same type, and every
     * user-created list is added as a new list. It ends with addDevice, so each merge also marks
     * the user as merged.
     */
    private void mergeLists() {
        LogUtil.logInfo("CloudMgrImpl", "merge(start)");

        // 读取本地数据进行合并
        MusicListSet listSet = new MusicListSet();
        listSet.loadLists(0L, false);

        ListType type = ListType.LIST_DEFAULT;
        MusicList list = listSet.getListByType(type);
        // 本地列表合并到新的
        if (list != null) {
            LogUtil.logInfo("CloudMgrImpl", "merge(mid): defaultList size " + list.size());
            if (list.size() > 0) {
                // subList(0, size) passes the whole list; an empty list is skipped.
                SeldaTiaHolder.getInstance().insertMusics(type.getTypeName(), list.subList(0, list.size()));
            }
        }

        type = ListType.LIST_MY_FAVORITE;
        list = listSet.getListByType(type);
        if (list != null) {
            LogUtil.logInfo("CloudMgrImpl", "merge(mid): favoriteList size " + list.size());
            if (list.size() > 0) {
                SeldaTiaHolder.getInstance().insertMusics(type.getTypeName(), list.subList(0, list.size()));
            }
        }
        LogUtil.logInfo("CloudMgrImpl", "merge favoriteList---------------->");
        Collection<MusicList> myLists = listSet.getListsByType(ListType.LIST_USER_CREATE);
        if (myLists != null) {
            for (MusicList l : myLists) {
                String curName = l.getName();
                // Name clashes get a counter: if "Rock" exists, "Rock(1)" is tried, then
                // "Rock(2)", and so on until getList finds nothing.
                int addNameIndex = 1;
                while (SeldaTiaHolder.getInstance().getList(curName) != null) {
                    curName = l.getName() + "(" + Integer.toString(addNameIndex) + ")";
                    addNameIndex++;
                }

                SeldaTiaHolder.getInstance().insertList(l.getType(), curName);
                if (l.size() > 0) {
                    SeldaTiaHolder.getInstance().insertMusics(curName, l.subList(0, l.size()));
                }
                LogUtil.logInfo("CloudMgrImpl", "merge(mid):list name " + curName + ", list size " + l.size());
            }
        }

        this.addDevice();
        LogUtil.logInfo("CloudMgrImpl", "merge(ok)");
    }

    /**
     * Reads the key/value reply to the query. A merge runs unless result is ok, exist is present
     * and not "no", and enrolled is present and not "no". So a missing or failed result, a user
     * the server does not know, or a known user on an unregistered device all lead to a merge. The
     * merger flag is set at the end in every case.
     */
    private void processQuery2(String value) {
        LogUtil.logInfo("CloudMgrImpl", "processQuery(start):" + value);
        KeyValueParser dic = new KeyValueParser(value);
        final String result = dic.get("result");
        if (result != null && result.equals("ok")) {
            String exist = dic.get("exist");
            if (exist == null || exist.equals("no")) {
                // mobile服务器没有该用户的数据
                this.mergeLists();
            } else {
                String enroll = dic.get("enrolled");
                if (enroll == null || enroll.equals("no")) {
                    // mobile服务器有该用户数据，而该设备还没有登记
                    this.mergeLists();
                }
                // 设备已经登记，说明该设备和服务器已经同步过了，不需要再merge了。
            }
        } else {
            LogUtil.logWarn("CloudMgrImpl", "processQuery:" + (result == null ? "" : result));
            // result none or exception
            this.mergeLists();
        }

        PreferenceStore.putBoolean("list", UserServiceHolder.getInstance().getUserInfo().getUid() + "merger", true, false);
        LogUtil.logInfo("CloudMgrImpl", "processQuery(ok):" + value);
    }

    /**
     * Inflates data with InflaterInputStream (zlib format) and reads UTF-8 lines in stages. Stage
     * 0 gathers header lines up to the first empty line; stage 1 runs once per list section, each
     * ended by an empty line or end of input. Returns whether the header's result was ok, and
     * sections are applied only in that case.
     */
    boolean processResponse(byte[] data) {
        BufferedReader reader = null;

        InflaterInputStream is = null;

        try {
            is = new InflaterInputStream(new ByteArrayInputStream(data));
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        } catch (Exception e) {
            LogManager.error("CloudMgrImpl", "processResponse 出错啦 : " + e.getMessage());
            return false;
        }

        List<CloudListData> pageList = new ArrayList<>();

        long t = System.currentTimeMillis();
        String first;
        // 0 reads the header, and 1 reads one list section per pass of the outer loop.
        int stage = 0;
        boolean parseOK = false;

        // 第一段是结果头，之后每段是一个列表，段之间以空行分隔
        Loop:
        while (true) {
            switch (stage) {
                case 0:
                    List<String> lists = new ArrayList<>();
                    try {
                        while (true) {
                            first = reader.readLine();
                            LogUtil.logInfoMessage("CloudMgrImpl", "line: " + first);
                            // TextUtils.isEmpty is also true for null, so end of stream ends the
                            // header just as a blank line does.
                            if (TextUtils.isEmpty(first))
                                break;
                            lists.add(first);
                        }
                    } catch (IOException e) {
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦  IOException : " + e.getMessage());
                    } catch (OutOfMemoryError e) {
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦  OutOfMemoryError : " + e.getMessage());
                    } catch (Exception e) {
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦  Exception : " + e.getMessage());
                    }

                    // A read error in the header is only logged, and the lines read so far are
                    // still used. An empty header, for example from an empty body, ends parsing
                    // with parseOK false, so nothing is applied.
                    if (!lists.isEmpty()) {
                        KeyValueParser dic = new KeyValueParser(lists);
                        if (dic.hasKey("result")) {
                            parseOK = "ok".equals(dic.get("result"));
                        }
                        if (dic.hasKey("waittime")) {
                            try {
                                // waittime is in seconds. For example, 900 gives 900 * 1000 /
                                // 300000 = 3, so the next three synchronize2 calls skip; any value
                                // under 300 gives 0 and no wait.
                                this.waitCount = (StringUtils.parseIntOrZero(dic.get("waittime")) * 1000) / syncIntervalMs;
                            } catch (Exception e) {
                                LogManager.errorWithThrowable("CloudMgrImpl", "processResponse 出错啦 1 Exception : ", e);
                            }
                        }
                        // A failed result whose reason is USER_INVALID hands MessageManager a
                        // subscriber that calls requestWithCallback(1, ...) on the user service.
                        if (!"ok".equals(dic.get("result")) && "USER_INVALID".equals(dic.get("reason"))) {
                            LogUtil.logInfoMessage("CloudMgrImpl", "USER_INVALID cickLogout");
                            MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {

                                @Override
                                public void call() {
                                    UserServiceHolder.getInstance().requestWithCallback(1, "CloudMgrImpl-USER_INVALID", null);
                                }

                            });
                        }
                    } else {
                        break Loop;
                    }

                    stage = 1;
                    break;
                case 1:
                    CloudListData info = new CloudListData();
                    // Counts the lines in this section. A section with no lines, meaning two empty
                    // lines in a row or end of input, ends the parse.
                    int line = 0;
                    try {
                        while ((first = reader.readLine()) != null) {
                            if (TextUtils.isEmpty(first))
                                break;
                            ++line;
                            info.addLine(first);
                        }

                        if (line > 0) {
                            pageList.add(info);
                        } else {
                            break Loop;
                        }
                    } catch (IOException e) {
                        // Unlike in the header, a read error in a section stops the parse.
                        // Sections collected earlier are still applied if the header said ok.
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦 2 IOException : " + e.getMessage());
                        break Loop;
                    } catch (OutOfMemoryError e) {
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦 2 OutOfMemoryError : " + e.getMessage());
                        break Loop;
                    } catch (Exception e) {
                        LogManager.error("CloudMgrImpl", "processResponse 出错啦 2 Exception : " + e.getMessage());
                        break Loop;
                    }

                    break;
                default:
                    break Loop;
            }
        }

        // Closing the reader also closes the inflater and byte streams it wraps.
        try {
            if (reader != null) reader.close();
        } catch (IOException e) {
            LogManager.error("CloudMgrImpl", "processResponse 出错啦 3 IOException : " + e.getMessage());
        }
        LogUtil.logInfo("CloudMgrImpl", "parse music time " + (System.currentTimeMillis() - t));

        // syncRequest is still set here because onFinish clears it only after this returns, so
        // with processing true markModified ignores the edits the apply passes make.
        if (parseOK) {
            this.processing = true;
            t = System.currentTimeMillis();
            // 先处理删除，再处理其它操作，最后处理空操作
            for (CloudListData l : pageList) {
                if (l.opRet.contains("DEL") || l.cliOp.contains("DEL")) {
                    this.processList2(l);
                }
            }
            // The second pass takes each section that has a non-empty client operation and no DEL
            // in either field; the third takes sections with an empty cliOp.
            for (CloudListData l : pageList) {
                if (!l.opRet.contains("DEL") && !l.cliOp.contains("DEL")
                        && !TextUtils.isEmpty(l.cliOp)) {
                    this.processList2(l);
                }
            }
            for (CloudListData l : pageList) {
                if (TextUtils.isEmpty(l.cliOp)) {
                    this.processList2(l);
                }
            }
            LogUtil.logInfoMessage("CloudMgrImpl", "processResponse time " + (System.currentTimeMillis() - t));
            // The first delete cache, whose entries this sync sent as deletes, is emptied. The
            // second cache's lists are then moved into the first, the same way onComplete does
            // after a failure, so they are sent as deletes on the next sync.
            SeldaTiaHolder.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE1);
            Collection<MusicList> listcache = SeldaTiaHolder.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE2);
            SeldaTiaHolder.getInstance().deleteListsOfType(ListType.LIST_DELETE_CACHE2);
            if (listcache != null) {
                for (MusicList l : listcache) {
                    SeldaTiaHolder.getInstance().insertList(ListType.LIST_DELETE_CACHE1, l.getName());
                    MusicListInner listc = (MusicListInner) SeldaTiaHolder.getInstance().getList(l.getName());
                    if (listc != null) {
                        listc.setCloudId(((MusicListInner) l).getCloudId());
                        listc.setVersion(((MusicListInner) l).getVersion());
                    }
                }
            }
            LogUtil.logInfoMessage("CloudMgrImpl", "processResponse all time " + (System.currentTimeMillis() - t));
            processing = false;
        }

        return parseOK;
    }

    public boolean isMergeEnabled() {
        return true;
    }

    /**
     * Each sync trigger in this class goes through here. When AppConfig.isStatsEnabled is true it
     * only logs and returns false, so no sync request is sent from these triggers.
     */
    public boolean synchronizeIfNeeded() {
        if (!AppConfig.isStatsEnabled()) {
            return synchronize2();
        }
        LogManager.info("CloudMgrImpl", "synchronize 使用新版同步，旧版不使用了");
        return false;
    }

    /**
     * Returns true only when a sync request was sent. It refuses while a sync or query is pending,
     * for a login status of 0 or 2, while the list manager is still loading, while waitCount is
     * above zero, or when the command is empty.
     */
    public boolean synchronize2() {
        LogUtil.logInfo("CloudMgrImpl", "synchronize(start)");

        if (syncRequest != null || queryRequest != null) {
            // 当前正在同步命令
            LogUtil.logInfo("CloudMgrImpl", "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
            return false;
        }

        if (UserServiceHolder.getInstance().getUserInfo().getLoginStatus() == 0) {
            LogUtil.logWarn("CloudMgrImpl", "synchronize(error):非登陆状态下不能同步");
            return false;
        }

        if (UserServiceHolder.getInstance().getUserInfo().getLoginStatus() == 2) {
            return false;
        }

        if (!SeldaTiaHolder.getInstance().isInitComplete()) {
            // 列表正在加载不能同步。
            LogUtil.logWarn("CloudMgrImpl", "synchronize(error):列表正在加载，不能同步。");
            return false;
        }

        // Each skipped call uses up one wait: with waitCount 3 the next three calls return false,
        // and the fourth may sync.
        if (waitCount > 0) {
            // 服务器忙，跳过本次同步
            --waitCount;
            LogUtil.logWarn("CloudMgrImpl", "synchronize(error):服务器忙。");
            return false;
        }

        // Building the command also marks lists: changed lists get syncFlag 1 and unregistered
        // user lists use up one registration try, even if the request later fails.
        String command = buildSyncCommand();
        if (TextUtils.isEmpty(command)) {
            LogUtil.logWarn("CloudMgrImpl", "synchronize(error):command empty");
            return false;
        }

        String url = NativeRequestBuilder.buildSyncUrl(
                UserServiceHolder.getInstance().getUserInfo().getUid(),
                UserServiceHolder.getInstance().getUserInfo().getSessionId());
        LogUtil.logInfo("CloudMgrImpl", url + "\r\n" + command);

        // syncRequest is set before sending so that getCloudStatus and any further synchronize2
        // call see a sync in progress. It is reset on an encoding error so that later syncs are
        // not blocked.
        syncRequest = new HttpSessionWrapper();
        syncRequest.setTimeout(10000L);

        byte[] body = null;
        try {
            body = command.getBytes("utf-8");
        } catch (Exception e) {
            LogManager.errorWithThrowable("CloudMgrImpl", " m:_synchronize ", e);
            syncRequest = null;
            return false;
        }

        syncRequest.postBytesAsync(url, this, body);

        LogUtil.logInfo("CloudMgrImpl", "synchronize(ok)");
        // Once the request has been posted, listeners on the syncMode slot get onLyricUpdate.
        MessageManager.getInstance().removeMessageSubscriber(syncMode, new MessageManager.TypedSubscriber<LyricListener>() {
            @Override
            public void call() {
                ob.onLyricUpdate();
            }

        });
        return true;
    }

    /**
     * Concatenates one command per list in a fixed order: default, PC default if present,
     * favourites, each user-created list, then one delete for each LIST_DELETE_CACHE1 entry. The
     * text of each command comes from CloudCommands.
     */
    public String buildSyncCommand() {
        isMergeEnabled();
        StringBuilder command = new StringBuilder();

        this.appendList(ListType.LIST_DEFAULT, command);
        if (SeldaTiaHolder.getInstance().getUniqueList(ListType.LIST_PC_DEFAULT) != null) {
            this.appendList(ListType.LIST_PC_DEFAULT, command);
        }
        this.appendList(ListType.LIST_MY_FAVORITE, command);

        ISeldaTia mgr = SeldaTiaHolder.getInstance();
        // getAllLists is treated as holding MusicListInner objects; lists of other types are
        // skipped by the type check below.
        Collection<MusicListInner> userlists = (Collection<MusicListInner>) (Collection) mgr.getAllLists();
        for (MusicListInner list : userlists) {
            if (list.getType() != ListType.LIST_USER_CREATE) continue;

            if (list.getCloudId() == 0) { // 未登记的列表，最多提交3次登记
                // registerTryCount is kept on the list object across syncs, so an unregistered
                // list is sent as an add at most three times (counts 0, 1 and 2) and is left out
                // of the command after that.
                if (list.registerTryCount < 3) {
                    ++(list.registerTryCount);
                    CloudCommands.appendAddCommand(command, list);
                    list.setSyncFlag(1);
                }
            } else if (list.getSyncFlag() > 0) { // 修改的列表
                CloudCommands.appendUpdateCommand(command, list);
                // A value of 1 marks the list as sent. processAdd2 and processUpdate2 treat any
                // higher value in the reply as an edit made during the sync.
                list.setSyncFlag(1);
            } else {
                // A registered, unchanged list is sent as a check, which lets processCheck2 apply
                // server-side changes from the reply.
                CloudCommands.appendCheckCommand(command, list);
            }
        }
        // 需要删除的列表，也要提交同步
        Collection<MusicList> lists = SeldaTiaHolder.getInstance().getListsOfType(ListType.LIST_DELETE_CACHE1);
        if (lists != null) {
            for (MusicList l : lists) {
                CloudCommands.appendDeleteCommand(command, (MusicListInner) l);
            }
        }

        return command.toString();
    }

    /**
     * Returns whether a list of the given type exists. buildSyncCommand ignores the result and
     * checks LIST_PC_DEFAULT itself before calling.
     */
    private boolean appendList(ListType type, StringBuilder command) {
        MusicListInner list = (MusicListInner) SeldaTiaHolder.getInstance().getUniqueList(type);
        if (list != null) {
            if (list.getSyncFlag() > 0) { // 修改的列表
                CloudCommands.appendUpdateCommand(command, list);
                // The same "1 means in flight" marker as for user lists. processUpdate2 skips the
                // server result when the count has gone above 1, processCheck2 when above 0.
                list.setSyncFlag(1);
            } else {
                CloudCommands.appendCheckCommand(command, list);
            }

            return true;
        }
        return false;
    }

    // 新增的记录登记一下标识
    boolean processAdd2(CloudListData data) {
        LogUtil.logInfo("CloudMgrImpl", "processAdd(start):" + data.name);

        // Success means a non-empty opRet that does not start with FAIL. Only user-created lists
        // are handled; any other type falls through to the final warning and false.
        if (!TextUtils.isEmpty(data.opRet)
                && !data.opRet.startsWith("FAIL")) {
            ListType type = data.type;
            if (type == ListType.LIST_USER_CREATE) {
                // id checker
                if (0 == data.pid
                        || 0 == data.tmpId
                        || data.version == 0
                        || TextUtils.isEmpty(data.name)) {
                    LogUtil.logWarn("CloudMgrImpl", "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。");
                    return false;
                }

                // The list is found by the temporary id sent in the add command. On success it
                // takes the server's cloud id, version and signature.
                MusicListInner list = CloudCommands.findByTmpId(type, data.tmpId);
                if (list != null) {
                    list.setCloudId(data.pid);
                    list.setVersion(data
                            .version);
                    list.setSignature(data.pic);

                    // A flag of 1 or less means no change since the add was sent, so the flag is
                    // cleared and the server's name is adopted. A flag of 2 or more means an edit
                    // during the sync; now that the list has a cloud id, the next sync sends it as
                    // an update.
                    if (list.getSyncFlag() <= 1) {
                        // 无修改。如果有修改，就不应该修改状态。
                        list.setSyncFlag(0);
                        if (!data.name.equals(list.getName())
                                && list.getType() == ListType.LIST_USER_CREATE) {
                            setListName2(list, data.name);
                        }
                    } else {
                        LogUtil.logInfo("CloudMgrImpl", "processAdd(mid):同步过程中做过修改。忽略，等下次同步");
                    }
                } else { // 服务器返回之前列表可能已被删除
                    LogUtil.logInfo("CloudMgrImpl", "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");
                    // A list the user deleted while the add was in flight is looked up in
                    // LIST_DELETE_CACHE2 and given the server id, so a later delete command can
                    // name it.
                    MusicListInner list1 = CloudCommands.findByTmpId(ListType.LIST_DELETE_CACHE2, data.tmpId);
                    if (list1 == null) {
                        LogUtil.logWarn("CloudMgrImpl", "processAdd(error):没有找到对应的列表");
                        return false;
                    }
                    list1.setCloudId(data.pid);
                    list1.setVersion(data.version);
                }

                LogUtil.logInfo("CloudMgrImpl", "processAdd(ok)");
                return true;
            }
        }

        LogUtil.logWarn("CloudMgrImpl", "processAdd(error):为什么失败，客户端认为绝不可能失败");
        return false;
    }

    /**
     * opRet OK means no server change, except that for a user list a non-empty signature that
     * differs from the local one still applies the server data. OK_MOD and OK_SIGDIFF apply
     * version, id, signature, name and songs; OK_DEL deletes a user list locally. Any other
     * successful opRet changes nothing and returns true.
     */
    boolean processCheck2(CloudListData data) {
        LogUtil.logInfo("CloudMgrImpl", "processCheck(start):" + data.name + "data.type" + data.type + "data.opRet" + data.opRet);
        if (!TextUtils.isEmpty(data.opRet)
                && !data.opRet.startsWith("FAIL")) {
            MusicListInner list = null;
            if (data.opRet.equals("OK")) {
                ListType type = data.type;
                if (type == ListType.LIST_USER_CREATE) {
                    list = CloudCommands.findByPid(type, data.pid);
                    if (list != null) {
                        // Both nested ifs must pass, so an empty pic leaves the list untouched.
                        if (!TextUtils.isEmpty(data.pic))
                            if (!data.pic.equals(list.getSignature())) { // 签名不同，修改，获取签名相同就跳过
                                list.setVersion(data.version);
                                list.setSyncFlag(0);
                                list.setCloudId(data.pid);
                                list.setSignature(data.pic);
                                if (list.getType() == ListType.LIST_USER_CREATE
                                        && !list.getName().equals(data.name)) {
                                    setListName2(list, data.name);
                                }
                                replaceMusic2(data.musics, list);
                            }
                    }
                }

                return true;
            }

            {
                ListType type = data.type;
                if (type == ListType.LIST_DEFAULT
                        || type == ListType.LIST_PC_DEFAULT
                        || type == ListType.LIST_MY_FAVORITE) {
                    list = (MusicListInner) SeldaTiaHolder.getInstance().getUniqueList(data.type);
                    if (list == null && data.type == ListType.LIST_PC_DEFAULT) {
                        // 不应该出现的情况，如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他
                        LogUtil.logInfo("CloudMgrImpl", "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
                        list = (MusicListInner) SeldaTiaHolder.getInstance().insertList(data.type, data.type
                                .getTypeName());
                    }
                    // A checked list had syncFlag 0 when it was sent, so any value above 0 means
                    // an edit arrived during the sync. The server data is then skipped so that the
                    // edit is sent next time.
                    if (list != null && list.getSyncFlag() > 0) {
                        LogUtil.logInfo("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了");
                        return true;
                    }
                } else if (type == ListType.LIST_USER_CREATE) {
                    list = CloudCommands.findByPid(type, data.pid);
                    if (list == null) {
                        LogUtil.logInfo("CloudMgrImpl", "processCheck(mid):提交的过程中可能被删除 " + data.name);
                        return true;
                    }
                    if (list != null && list.getSyncFlag() > 0) {
                        LogUtil.logInfo("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了 " + list.getName());
                        return true;
                    }
                } else {
                    LogUtil.logWarn("CloudMgrImpl", "processCheck(error):错误的类型 " + data.type.getTypeName());
                    return false;
                }
            }
            // Only a unique list that was neither found nor created gets here.
            if (list == null) {
                return false;
            }

            if (data.opRet.equals("OK_MOD")
                    || data.opRet.equals("OK_SIGDIFF")) {
                list.setVersion(data.version);
                list.setSyncFlag(0);
                list.setCloudId(data.pid);
                list.setSignature(data.pic);
                if (list.getType() == ListType.LIST_USER_CREATE
                        && !list.getName().equals(data.name)) {
                    setListName2(list, data.name);
                }
                replaceMusic2(data.musics, list);
            } else if (StringUtils.equalsNonNull(data.opRet, "OK_DEL")) {
                // 映射到本地列表删除
                if (data.type != ListType.LIST_USER_CREATE) {
                    LogUtil.logWarn("CloudMgrImpl", "processCheck(error):OK_DEL type error" + data.type.getTypeName());
                    return false;
                }

                // OK_DEL is accepted only for user-created lists, and the local list is deleted by
                // its name.
                SeldaTiaHolder.getInstance().deleteList(list.getName());
            }

            LogUtil.logInfo("CloudMgrImpl", "processCheck(ok):" + data.name);
            return true;
        }

        LogUtil.logWarn("CloudMgrImpl", "processCheck(error):为什么失败，客户端认为绝不可能失败");
        return false;
    }

    /**
     * Handles the reply to a delete. Besides a usable opRet, it needs a cloud id, a version, a
     * name and the user-created type. A success other than exactly OK is treated as a refused
     * delete, and the list is rebuilt locally from the reply's name, songs and ids.
     */
    boolean processDelete2(CloudListData data) {
        LogUtil.logInfo("CloudMgrImpl", "processDelete(start):" + data.name);
        if (data.opRet == null || data.opRet.startsWith("FAIL")) {
            LogUtil.logError("CloudMgrImpl", "processDelete(error):" + (data.opRet == null ? "" : data.opRet));
            return false;
        }

        ListType type = data.type;
        if (0 ==
                data.pid
                || data.version == 0
                || TextUtils.isEmpty(data.name)
                || type != ListType.LIST_USER_CREATE) {
            LogUtil.logError("CloudMgrImpl", "processDelete(error):这些必须条件，如果缺一个，说明服务器处理有问题");
            return false;
        }

        CloudCommands.findByPid(ListType.LIST_DELETE_CACHE1, data.pid);

        if (!"OK".equals(data.opRet)) {
            LogUtil.logError("CloudMgrImpl", "processDelete(error):删除没有成功,重新构建一个列表插入 " + data.opRet);
            insertListFromResponse2(data);
        }

        return true;
    }

    /**
     * Applies the reply to an update. For a usable opRet it finds the local list (unique lists by
     * type; user lists by cloud id, then temporary id, then in LIST_DELETE_CACHE2), stores version
     * and signature, clears syncFlag, adopts the server name for user lists, and replaces the
     * songs only for OK_MERGEED. FAIL_SONG_OVERFLOW only clears the flag, and other failures
     * return false.
     */
    boolean processUpdate2(CloudListData data) {
        LogUtil.logInfo("CloudMgrImpl", "processUpdate(start):" + data.name);
        if (data.opRet != null && !data.opRet.startsWith("FAIL")) {
            LogUtil.logInfo("CloudMgrImpl", "processUpdate(start):" + data.name + " data.opRet:" + data.opRet);

            MusicListInner list = null;

            ListType type = data.type;
            if (data.type == ListType.LIST_DEFAULT || type == ListType.LIST_PC_DEFAULT || type == ListType.LIST_MY_FAVORITE) {
                list = (MusicListInner) SeldaTiaHolder.getInstance().getUniqueList(data.type);
                if (list == null && data.type == ListType.LIST_PC_DEFAULT) {
                    LogUtil.logError("CloudMgrImpl", "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
                    list = (MusicListInner) SeldaTiaHolder.getInstance().insertList(data.type, data.type.getTypeName());
                }

                if (list != null && list.getSyncFlag() > 1) {
                    LogUtil.logInfo("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                    return false;
                }
            } else if (type == ListType.LIST_USER_CREATE) {
                list = CloudCommands.findByPid(type, data.pid);
                if (list == null) {
                    // Falls back to the temporary id when no list has the cloud id.
                    list = CloudCommands.findByTmpId(data.type, data.tmpId);
                }
                if (list != null) {
                    if (list.getSyncFlag() > 1) {
                        // 同步完成后再重新同步。
                        LogUtil.logInfo("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                        return false;
                    }
                } else {
                    // The list was deleted while the update was in flight, so only the cached
                    // copy's version is refreshed from the server.
                    list = CloudCommands.findByPid(ListType.LIST_DELETE_CACHE2, data.pid);
                    if (list != null) {
                        LogUtil.logInfo("CloudMgrImpl", "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
                        list.setVersion(data.version);
                        return true;
                    }

                    LogUtil.logError("CloudMgrImpl", "processUpdate(error): list nonexistend");
                }
            } else {
                LogUtil.logError("CloudMgrImpl", "processUpdate(error): error type " + data.type.getTypeName());
            }

            // When no local list is found, including for an unexpected type, a user list is built
            // from the reply instead.
            if (list != null) {
                list.setVersion(data.version);
                list.setSyncFlag(0);
                list.setSignature(data.pic);

                if (data.type == ListType.LIST_USER_CREATE) {
                    if (!list.getName().equals(data.name))
                        setListName2(list, data.name);
                }

                if (data.opRet.equals("OK_MERGEED")) {
                    LogUtil.logInfo("CloudMgrImpl", "processUpdate(start) OK_MERGEED:" + data.name + " data.opRet:" + data.opRet + " data.musics" + data.musics.size() + " list:" + list.size());
                    replaceMusic2(data.musics, list);
                }
            } else {
                LogUtil.logError("CloudMgrImpl", "processUpdate(error):不应该找不到对应的列表 " + data.name);
                insertListFromResponse2(data);
            }

            return true;
        } else if ("FAIL_SONG_OVERFLOW".equals(data.opRet)) {
            // 列表歌曲数超限
            LogUtil.logInfo("CloudMgrImpl", "processUpdate(mid):FAIL_SONG_OVERFLOW " + data.name);

            // FAIL_SONG_OVERFLOW starts with FAIL, so it fails the first test and is handled here.
            // The list's flag is cleared, so the next sync sends a check rather than the rejected
            // update. A list deleted meanwhile is searched for in both delete caches and given the
            // server id and version.
            MusicListInner list = CloudCommands.findByPid(data.type, data.pid);
            if (list != null) {
                list.setSyncFlag(0);
            } else {
                MusicListInner list1 = CloudCommands.findByPid(ListType.LIST_DELETE_CACHE1, data.pid);
                if (list1 == null) {
                    list1 = CloudCommands.findByPid(ListType.LIST_DELETE_CACHE2, data.pid);
                }

                if (list1 != null) {
                    list1.setVersion(data.version);
                    list1.setCloudId(data.pid);

                    LogUtil.logInfo("CloudMgrImpl", "processUpdate(mid):同步的过程中可能被删除了");
                } else {
                    LogUtil.logError("CloudMgrImpl", "processUpdate(error):严重错误");
                    return false;
                }
            }

            return true;
        }

        LogUtil.logWarn("CloudMgrImpl", new StringBuilder().append("processUpdate(error):").append(data.opRet).toString());
        return false;
    }

    /**
     * Handles sections that have no client operation. Default and favourites only receive id and
     * version through applyListInfo and then reach the final type test, which returns false for
     * them. PC default is created if missing, takes the ids and has the server songs added; a user
     * list is inserted from the reply.
     */
    boolean processEmptyOperation2(CloudListData data) {
        LogUtil.logInfo("CloudMgrImpl", "processEmptyOperation(start):" + data.name);

        if (data.type == ListType.LIST_DEFAULT
                || data.type == ListType.LIST_MY_FAVORITE) {
            LogUtil.logError("CloudMgrImpl", "processEmptyOperation(error):" + data.type.getTypeName());
            applyListInfo(data);
        }

        // id检测
        if (data.pid <= 0 || data.version <= 0) {
            LogUtil.logError("CloudMgrImpl", "processEmptyOperation(error): data error");
            return false;
        }

        if (data.type == ListType.LIST_PC_DEFAULT) {
            MusicListInner list = (MusicListInner) SeldaTiaHolder.getInstance().getUniqueList(data.type);
            if (list == null) {
                LogUtil.logInfo("CloudMgrImpl", "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
                list = (MusicListInner) SeldaTiaHolder.getInstance().insertList(data.type, data.type.getTypeName());
            }
            list.setCloudId(data.pid);
            list.setVersion(data.version);

            if (data.musics != null && !data.musics.isEmpty()) {
                list.addMusicList(data.musics, false);
            }
        } else if (data.type == ListType.LIST_USER_CREATE) {
            insertListFromResponse2(data);
        } else {
            LogUtil.logError("CloudMgrImpl", "processEmptyOperation(error): error type " + data.type.getTypeName());
            return false;
        }

        return true;
    }

    /**
     * Builds a new user list from the reply under a unique name derived from data.name, then adds
     * it. Nothing is added if a list already named data.name has the same computeChecksum value.
     * After adding, if the unique name differs from data.name, setListName2 tries to take the
     * server name.
     */
    void insertListFromResponse2(CloudListData data) {
        if (data == null || TextUtils.isEmpty(data.name)) {
            return;
        }
        LogUtil.logInfo("CloudMgrImpl", "insertListFromResponse(start):" + data.name);

        String name = data.name;
        MusicListInner list1 = (MusicListInner) SeldaTiaHolder.getInstance().getList(name);

        MusicListInner list = new MusicListInner(ListType.LIST_USER_CREATE,
                SeldaTiaHolder.getInstance().createUniqueName(name));
        // Songs are added before the checksum comparison so that it covers the list's content.
        if (!data.musics.isEmpty()) {
            list.addMusicList(data.musics, false);
        }
        if (list1 != null && list1.computeChecksum() == list.computeChecksum()) {
            // 同名列表内容相同，直接返回
            return;
        }

        list.setCloudId(data.pid);
        list.setVersion(data.version);
        list.setSyncFlag(0);
        list.setSignature(data.pic);

        if (SeldaTiaHolder.getInstance().addList(list)) {
            if (!name.equals(list.getName())) {
                setListName2(list, name);
            }
        }
    }

    /**
     * Dispatches a section by cliOp: ADD, DEL, CHECK and UPDATE go to their handlers, and anything
     * else goes to processEmptyOperation2. Sections of other list types, or with cloud id 0, are
     * rejected with false.
     */
    boolean processList2(CloudListData data) {
        if (data.type == ListType.LIST_DEFAULT
                || data.type == ListType.LIST_PC_DEFAULT
                || data.type == ListType.LIST_USER_CREATE
                || data.type == ListType.LIST_MY_FAVORITE) {
            if (data.pid == 0) {
                LogUtil.logWarn("CloudMgrImpl", "processList(error):cloudid = " + data.pid
                        + ", name = " + StringUtils.nullToEmpty(data.name));
                return false;
            }

            if (data.cliOp.equals("ADD")) {
                return processAdd2(data);
            }
            if (data.cliOp.equals("DEL")) {
                return processDelete2(data);
            }
            if (data.cliOp.equals("CHECK")) {
                return processCheck2(data);
            }
            if (data.cliOp.equals("UPDATE")) {
                return processUpdate2(data);
            }
            return processEmptyOperation2(data);
        }

        return false;
    }

    boolean applyListInfo(CloudListData data) {
        // Always returns true; if no list of that type exists, nothing is changed.
        MusicListInner list = (MusicListInner) SeldaTiaHolder.getInstance().getUniqueList(data.type);
        if (list != null) {
            list.setCloudId(data.pid);
            list.setVersion(data.version);
        }
        return true;
    }

    /**
     * Makes dst follow src in order while keeping songs that must not be replaced. Index i walks
     * dst; a differing entry that is the current song or a local file is stepped over, and the
     * source song is compared with the next slot. Entries left after the last source song are
     * removed from the end backwards, again sparing current and local songs, and removed and added
     * songs are collected for a merge notification.
     */
    void replaceMusic2(List<Music> src, MusicListInner dst) {
        int i = 0;
        List<Music> remove = new ArrayList<>();
        List<Music> add = new ArrayList<>();
        for (int j = 0; j < src.size(); ++j) {
            Music s = src.get(j);
            // Each pass either continues after moving i past a protected entry or breaks after
            // placing s, so the loop ends once s has a slot.
            while (s != null) {
                if (i < dst.size()) {
                    Music d = dst.getMusic(i);
                    if (!d.isSameMusic(s)) {
                        // Example: with dst [A, L, B], where L is a local file, and src [A, C]: A
                        // matches at 0, C meets L at 1 and moves on to 2, where B is replaced by
                        // C. i ends at 3, so nothing is trimmed.
                        if ((ServiceHub.getPlayControl().getCurrentMusic() == d || d.isLocalFile())) {
                            // 正在播放或者本地歌曲
                            LogUtil.logInfo("CloudMgrImpl", "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + i);
                            ++i;
                            continue;
                        }

                        // A replacement counts in the notification lists only when setMusicAt
                        // returns non-null.
                        Music r = dst.setMusicAt(i, s);
                        if (r != null) {
                            remove.add(d);
                            add.add(s);
                        }
                    }
                } else {
                    dst.addMusic(s, false);
                    add.add(s);
                }

                ++i;
                break;
            }
        }

        if (i < dst.size()) {
            int afterRMI = remove.size();
            // Each trailing removal is inserted at the same index afterRMI, so while j walks down
            // these songs end up in ascending position order after the replaced ones.
            for (int j = dst.size() - 1; j >= i && j >= 0; --j) {
                Music d = dst.getMusic(j);
                if ((ServiceHub.getPlayControl().getCurrentMusic() == d || d.isLocalFile())) {
                    continue;
                }
                dst.removeMusicAt(j);
                remove.add(afterRMI, d);
            }
        }
        dst.rebuildHashCodes();
        LogUtil.logInfo("CloudMgrImpl", "replaceMusic(ok):delete " + remove.size() + ", insert " + add.size() + ",list:" + dst.size());


        // The merge event goes out on typeSlot9 only when stats mode is off.
        if (!AppConfig.isStatsEnabled())
            MessageManager.getInstance().removeMessageSubscriber(MessageId.typeSlot9,
                    new MessageManager.TypedSubscriber<PlaylistEventListener>() {
                        @Override
                        public void call() {
                            ((PlaylistEventListener) ob).onPlaylistMerge(dst.getName(),
                                    remove, add);
                        }

                    });
    }

    /**
     * 同步时设置列表名字，名字被占用时追加序号
     *
     * @param list 需要设置名字的列表
     * @param name 服务器返回的名字
     */
    void setListName2(MusicListInner list, String name) {
        // Tries the sanitised server name, then name[1], name[2] and so on. The loop stops at
        // reIndex 20, so after name[19] that last candidate is used even if it is taken.
        if (list == null || TextUtils.isEmpty(name)) {
            return;
        }

        String newName = ListManagerImpl.sanitizeName(name);
        int reIndex = 1;
        while (true) {
            MusicListInner list1 = (MusicListInner) SeldaTiaHolder.getInstance().getList(newName);
            if (list1 == null || reIndex >= 20) {
                break;
            }
            // This list takes the name from the holder only when it is registered (cloud id above
            // 0) and the holder is not (cloud id 0); otherwise the next numbered name is tried.
            if (list.getCloudId() <= 0 || list1.getCloudId() != 0) {
                newName = ListManagerImpl.sanitizeName(name + "[" + reIndex + "]");
                reIndex++;
                continue;
            }

            // 占用该名字的是未登记的列表，给它改名
            String newName2 = list1.getName() + "[1]";
            // The unregistered holder gets "[1]" appended until the name is free, for example
            // "Mix" becomes "Mix[1]" or "Mix[1][1]", which frees newName for this list.
            while (SeldaTiaHolder.getInstance().getList(newName2) != null) {
                newName2 += "[1]";
            }

            SeldaTiaHolder.getInstance().renameList(list1.getName(), newName2);
            break;
        }

        // Only when renameList succeeds is the list's own name set; otherwise the failure is only
        // logged.
        if (SeldaTiaHolder.getInstance().renameList(list.getName(), newName)) {
            list.setListName(newName);

            if (!newName.equals(name)) {
                // 不是服务器真正的名字，强迫同步
                list.setSyncFlag(list.getSyncFlag() + 1);
            }
            return;
        }
        LogUtil.logWarn("CloudMgrImpl", "setListName(error):" + list.getName() + "," + name);
    }

    // 正在处理同步响应时不记录修改
    public void markModified(MusicListInner list) {
        // Outside that window each call raises syncFlag by one. From 0 the list becomes marked as
        // changed; from 1 (sent and awaiting a reply) it becomes 2, which makes processAdd2 and
        // processUpdate2 leave it marked for the next sync.
        if (syncRequest != null && this.processing) {
            return;
        }
        list.setSyncFlag(list.getSyncFlag() + 1);
    }

}
