/*
 * Keeps, per user, two sets of song ids from the server (songs already consumed and songs bought
 * under VIP) and answers membership queries from memory. One instance registers login and app
 * listeners in its constructor and starts a TickTimer; login, network-change and timer events all
 * lead to loadData, which starts background HTTP requests that merge results into the sets, write
 * them to per-user serialized files, and report completion through MessageManager. Without
 * network, the files are read once instead. The sets are replaced by copy rather than changed in
 * place (except by clearCache), and serverTimestamp from the last accepted response is passed to
 * the URL builders on later requests.
 */
package vip.consume;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.LogManager;
import app.log.LogUtil;

import app.userinfo.UserInfoHelper;

import app.http3.HttpSessionWrapper;

import app.bus.MessageId;
import app.bus.MessageManager;

import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;

import app.vip.user.MusicChargeUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ConsumptionQuery implements TickTimer.OnTimerListener {

    private static ConsumptionQuery instance;

    /**
     * Each cache file is one of these directories followed by the decimal user id; readCache and
     * writeCache append it.
     */
    private String consumptionDir = DirectoryUtils.getDirectory(10) + "songconsum/";//文件路径
    private String boughtSongDir = DirectoryUtils.getDirectory(10) + "viponlyconsum/";//文件路径
    /**
     * User id the cached sets belong to. It is 0 until refreshUserId or readCache resolves it, and
     * clearCache sets it back to 0.
     */
    private int userId = 0;
    @NonNull
    private volatile HashSet<String> consumedSongIds = new HashSet<>();
    @NonNull
    private volatile HashSet<String> boughtSongIdsByVip = new HashSet<>();

    /**
     * A Requesting flag marks an HTTP call in flight. A second start while it is set only raises
     * the matching Waiting flag, and the done callback then starts one follow-up, so a burst of
     * loadData calls queues at most one extra request per kind.
     */
    private boolean consumptionRequesting = false;
    private boolean boughtSongRequesting = false;
    /**
     * Outcome of the last finished request of each kind; loadData(false) skips a kind whose last
     * request succeeded.
     */
    private boolean consumptionRequestSucceeded = false;
    private boolean boughtSongRequestSucceeded = false;
    private boolean consumptionWaiting = false;
    private boolean boughtSongWaiting = false;
    /**
     * Set once the local file has been attempted, whether or not it held data, so each file is
     * read at most once for the life of the instance.
     */
    private volatile boolean consumptionLoadedFromLocal = false;
    private volatile boolean boughtSongLoadedFromLocal = false;

    /**
     * Timestamp from the last accepted server response. While it is 0, a successful response
     * replaces its set instead of merging into it.
     */
    private long serverTimestamp = 0;
    /**
     * elapsedRealtime of the last completed request of each kind, recorded on failure too; both
     * start at 0, which onTick treats as long ago.
     */
    private long consumptionRequestTime = 0;
    private long boughtSongRequestTime = 0;

    private TickTimer refreshTimer = null;

    private final EmptyLoginListener loginObserver = new EmptyLoginListener() {

        @Override
        public void onShareDetail(boolean isNew, String platform, String user) {
            // Only a new login triggers loading. A login status of 2 is skipped, and any login
            // type other than the default forces both requests to go to the server.
            if (isNew) {

                UserInfo info = UserInfoHelper.getUserInfo();
                if (null!= info && 2 != info.getLoginStatus()) {
                    LogManager.info("ConsumptionQueryUtil", "登录成功，初始化数据 " + info.getLoginType() + " , " + info.getLoginStatus());
                    loadData(!UserInfo.DEFAULT_LOGIN_TYPE.equals(info.getLoginType()));
                }
            }
        }

        @Override
        public void onShareProgress(boolean isForceExit, String srcplatform, int showExitBtn) {
            // Resets the uid, the timestamp and both sets and stops the timer, so queries answer
            // false until data is loaded again.
            clearCache();
        }

    };

    private EmptyPlayerListener appObserver = new EmptyPlayerListener() {

        @Override
        public void updateState(boolean noNetwork, boolean connect) {
            super.updateState(noNetwork, connect);
            LogManager.info("ConsumptionQueryUtil", "IAppObserver_NetworkStateChanged state : " + noNetwork + " , isWifi : " + connect);
            // Calls loadData only when the first flag is true; loadData checks NetworkUtils itself
            // and falls back to the local files when no network is reported.
            if (noNetwork) {
                loadData(false);
            }
        }

        @Override
        public void onAppExit() {
            release();
        }
    };

    private ConsumptionQuery() {
        attachObservers();
    }

    /**
     * Runs from the constructor, so the listeners and the timer exist from the first getInstance
     * call; release removes both listeners.
     */
    private void attachObservers() {
        LogUtil.logInfo("ConsumptionQueryUtil", "attachMessage");
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, loginObserver);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2,
                appObserver);
        serverTimestamp = 0;
        startRefreshTimer();
    }

    /**
     * Runs on a NET pool thread as a blocking GET with a 10000 timeout. An accepted response is
     * merged into a copy of the set, swapped in and written to the file before success is
     * reported. Any failure along the way (HTTP error, empty body, bad JSON, uid mismatch, missing
     * songs) falls through to a one-time local load and a failure report.
     */
    private void requestBoughtSongByVip(final String url) {
        HttpSessionWrapper request = new HttpSessionWrapper();
        request.setTimeout(10000);
        HttpResult httpResult = request.getSync(url);
        boolean success = httpResult.isOk();
        if (success) {
            String resultString = httpResult.dataToString();
            if (!TextUtils.isEmpty(resultString)) {
                Map<String, String> map = JsonUtils.jsonToMap(resultString);
                if (map != null) {
                    List<String> songsId = parseResponse(map, url);
                    if (songsId != null) {
                        // This check runs after parseResponse has stored the response's timestamp.
                        // The set is emptied first only when neither an earlier response nor this
                        // one supplied a non-zero timestamp.
                        if (serverTimestamp == 0) {
                            boughtSongIdsByVip = new HashSet<>();
                        }
                        // Building a copy and swapping the reference means isIdInSet never reads a
                        // set while ids are being added to it.
                        HashSet<String> newBoughtSongIdsByVip = new HashSet<>(boughtSongIdsByVip);
                        newBoughtSongIdsByVip.addAll(songsId);
                        boughtSongIdsByVip = newBoughtSongIdsByVip;
                        writeCache(boughtSongDir, newBoughtSongIdsByVip);
                        onBoughtSongRequestDone(true);
                        return;
                    }
                } else {
                    LogManager.error("ConsumptionQueryUtil", "requestBoughtSongByVipInfo mBoughtSongByVipResultMap is null ");
                }
            }
        }
        // The file is used only if it was never loaded before; the done callback then clears the
        // requesting flag so later requests can start.
        loadBoughtSongOnce();
        onBoughtSongRequestDone(false);
    }

    /**
     * Same steps as requestBoughtSongByVip, applied to the consumed set, except that no timeout is
     * set on the session.
     */
    private void requestConsumption(final String url) {
        HttpSessionWrapper request = new HttpSessionWrapper();
        HttpResult httpResult = request.getSync(url);
        boolean success = httpResult.isOk();
        if (success) {
            String resultString = httpResult.dataToString();
            if (!TextUtils.isEmpty(resultString)) {
                Map<String, String> map = JsonUtils.jsonToMap(resultString);
                if (map != null) {
                    List<String> songsId = parseResponse(map, url);
                    if (songsId != null) {
                        if (serverTimestamp == 0) {
                            consumedSongIds = new HashSet<>();
                        }
                        HashSet<String> newConsumedSongIds = new HashSet<>(consumedSongIds);
                        newConsumedSongIds.addAll(songsId);
                        consumedSongIds = newConsumedSongIds;
                        writeCache(consumptionDir, newConsumedSongIds);
                        onConsumptionRequestDone(true);
                        return;
                    }
                } else {
                    LogManager.error("ConsumptionQueryUtil", "requestConsumptionInfo mResultMap is null ");
                }
            }
        }
        loadConsumptionOnce();
        onConsumptionRequestDone(false);
    }

    /**
     * A missing or unreadable file leaves the in-memory set unchanged rather than clearing it.
     */
    private void loadBoughtSongByVipFromLocal() {
        LogManager.info("ConsumptionQueryUtil", "loadBoughtSongByVipInfoFromLocal");
        HashSet<String> cacheIds = readCache(boughtSongDir);
        if (cacheIds != null) {
            boughtSongIdsByVip = cacheIds;
        }
    }

    private void loadConsumptionFromLocal() {
        LogManager.info("ConsumptionQueryUtil", "loadConsumptionInfoFromLocal");
        HashSet<String> cacheIds = readCache(consumptionDir);
        if (cacheIds != null) {
            consumedSongIds = cacheIds;
        }
    }

    private void loadDataFromLocal() {
        LogManager.info("ConsumptionQueryUtil", "loadDataFromLocal");
        loadConsumptionOnce();
        loadBoughtSongOnce();
    }

    /**
     * If there is no user info, the previous userId is kept. The temporary uid is used only when
     * the result is not positive, and a still non-positive id makes loadData stop.
     */
    private void refreshUserId() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        if (userId <= 0) {
            LogManager.info("ConsumptionQueryUtil", "ConsumptionQuery_uid: from getLocalPayUserId");
            userId = MusicChargeUtils.getTemporaryUid();
        }
        LogManager.info("ConsumptionQueryUtil", "ConsumptionQuery_uid: " + userId);
    }

    /**
     * Drops the first and last characters and splits on commas, so "[11,22]" gives "11" and "22".
     * "[]" gives one empty string, and strings shorter than 2 give null. Items are not trimmed,
     * and the list is fixed-size.
     */
    private List<String> parseSongList(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        if (length < 2) {
            return null;
        } else {
            return Arrays.asList(string.substring(1, length - 1).split(","));
        }
    }

    /**
     * A response is accepted only if the request URL contains the current uid as text, which is a
     * substring test. The songs list is read first; if it parses, a non-empty timestamp is parsed
     * with zero for bad input, stored, and published multiplied by 1000, so 42 becomes 42000.
     * Otherwise null is returned.
     */
    private List<String> parseResponse(Map<String, String> map, String url) {
        // 只接受针对当前用户发出的请求结果
        if (url.contains("" + userId)) {
            List<String> songsId = parseSongList(map.get("songs"));
            if (songsId != null) {
                LogUtil.logInfo("ConsumptionQueryUtil", "数据解析成功");
                String curTimeStampstr = map.get("timestamp");
                if (TextUtils.isEmpty(curTimeStampstr)) {
                    LogUtil.logInfo("ConsumptionQueryUtil", "时间戳为空");

                } else {
                    if (curTimeStampstr == null) {
                        curTimeStampstr = "0";
                    }
                    serverTimestamp = StringUtils.parseLongOrZero(curTimeStampstr);
                    MusicChargeConstant.timestamp = serverTimestamp * 1000;
                    LogUtil.logInfo("ConsumptionQueryUtil", "timeStamp:" + serverTimestamp);
                }
                return songsId;
            } else {
                LogUtil.logInfo("ConsumptionQueryUtil", "数据解析失败");
            }
        } else {
            LogUtil.logInfo("ConsumptionQueryUtil", "请求与当前用户不一致，id：" + userId + "  url:" + url);
        }
        return null;
    }

    /**
     * 尝试从文件读取缓存数据
     *
     * @return 返回读取的文件内容
     */
    @SuppressWarnings("unchecked")
    private HashSet<String> readCache(String path) {
        // 从缓存文件读取数据
        FileInputStream fis = null;
        //通过对象输入流准备读取文件
        ObjectInputStream ois = null;
        HashSet<String> cacheString = null;
        // The uid is resolved the same way as in refreshUserId, without logging, because the file
        // name depends on it. With no positive uid there is no file to read, so null is returned.
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        if (userId <= 0) {
            userId = MusicChargeUtils.getTemporaryUid();
        }
        if (userId <= 0) {
            return null;
        }
        // The directory string already ends in a slash, so uid 123 reads songconsum/123 under that
        // base.
        path = path + userId;
        try {
            // path:文件路径
            fis = new FileInputStream(path);
            //实例化对象输入流
            ois = new ObjectInputStream(fis);
            // Any failure, including a missing file or a file holding another type (the cast
            // throws), is caught below and leaves null.
            cacheString = (HashSet<String>) ois.readObject();
            LogManager.info("ConsumptionQueryUtil", "缓存载入成功");
        } catch (Exception e) {
            LogManager.info("ConsumptionQueryUtil", "缓存载入失败");
        } finally {
            resetState();
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(fis);
        }
        return cacheString;
    }

    /**
     * Runs on app exit: clears the data, stops the timer and detaches both listeners. The static
     * instance is not reset, so a later getInstance returns this detached object.
     */
    private void release() {
        LogUtil.logInfo("ConsumptionQueryUtil", "release");
        clearCache();
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, loginObserver);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, appObserver);
    }

    /**
     * Returns silently when the URL builder gives an empty string. Otherwise it either queues one
     * follow-up behind an in-flight request or starts the request on a NET pool thread.
     */
    private void startBoughtSongByVipRequest() {
        String url = NativeRequestBuilder.getBoughtSongByVipUrl(serverTimestamp);
        LogUtil.logInfo("ConsumptionQueryUtil", "BoughtSongByVip_URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (boughtSongRequesting) {
            boughtSongWaiting = true;
            LogManager.info("ConsumptionQueryUtil", "requestBoughtSongByVipInfo is requesting, wait");
        } else {
            boughtSongRequesting = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> ConsumptionQuery.this.requestBoughtSongByVip(url));
        }
    }

    private void startConsumptionRequest() {
        String url = NativeRequestBuilder.getConsumptionInfoUrl(serverTimestamp);
        LogManager.info("ConsumptionQueryUtil", "ConsumptionInfo_URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (consumptionRequesting) {
            consumptionWaiting = true;
            LogManager.info("ConsumptionQueryUtil", "requestConsumptionInfo is requesting, wait");
        } else {
            consumptionRequesting = true;
            KwThreadPool.runThread(KwThreadPool.JobType.NET,
                    () -> ConsumptionQuery.this.requestConsumption(url));
        }
    }

    /**
     * An existing timer is stopped before start, so repeated calls keep a single TickTimer
     * running, started with 300000.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new TickTimer(this);
            refreshTimer.setListener(this);
        } else {
            refreshTimer.stop();
        }
        refreshTimer.start(300000);
        LogUtil.logInfo("ConsumptionQueryUtil", "计时器开启");
    }

    private void loadBoughtSongOnce() {
        if (!boughtSongLoadedFromLocal) {
            loadBoughtSongByVipFromLocal();
            boughtSongLoadedFromLocal = true;
        }
    }

    private void loadConsumptionOnce() {
        if (!consumptionLoadedFromLocal) {
            loadConsumptionFromLocal();
            consumptionLoadedFromLocal = true;
        }
    }

    /**
     * 尝试往文件里写数据
     */
    private boolean writeCache(String path, HashSet<String> content) {
        // Refuses null content. The directory is created if needed, then the whole set is
        // serialized over the per-uid file, truncating earlier content. Returns false on any
        // failure; the in-memory set is not affected.
        if (content == null) {
            return false;
        }
        File desFile = new File(path);
        if (!desFile.exists()) {
            try {
                desFile.mkdirs();
            } catch (Exception e) {
                LogManager.error("ConsumptionQueryUtil", "writeToFile 创建文件夹失败 dirPath ： " + path);
                return false;
            }
        }
        //1.根据path路径创建文件
        path = path + userId;
        File file = new File(path);
        //文件输出流
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            //如果文件不存在 就创建这个文件
            if (!file.exists()) {
                file.createNewFile();
            }
            //实例化文件输出流 对象 每次必须覆盖掉之前的数据 所以此处不能用追加
            fos = new FileOutputStream(path);
            //对象序列化 把这个对象类型的值保存再硬盘里面去
            //实例化对象输出流
            oos = new ObjectOutputStream(fos);
            //把对象输出流保存在文件输出流里面
            oos.writeObject(content);
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("ConsumptionQueryUtil", "writeToFile 写入失败 msg ： " + e.getMessage());
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(oos);
        }
        return true;
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // clear() empties the current sets in place rather than swapping them. The succeeded and
        // loaded-from-local flags stay as they are, so a later loadData(false) still skips a kind
        // whose last request succeeded, and the files are not read again.
        userId = 0;
        serverTimestamp = 0;
        consumedSongIds.clear();
        boughtSongIdsByVip.clear();
        LogUtil.logInfo("ConsumptionQueryUtil", "缓存已清空");

        if (refreshTimer != null) {
            refreshTimer.stop();
            LogUtil.logInfo("ConsumptionQueryUtil", "计时器停止");
        }
        resetState();
    }

    /**
     * 获取对象实例，不存在则新建
     *
     * @return 唯一实例
     */
    public synchronized static ConsumptionQuery getInstance() {
        // Synchronized so concurrent first calls create one instance, which registers the
        // listeners only once.
        LogUtil.logInfo("ConsumptionQueryUtil", "getInstance");
        if (instance == null) {
            instance = new ConsumptionQuery();
        }
        return instance;
    }

    private boolean isIdInSet(long mid, HashSet<String> set) {
        boolean hasLocalSession = UserInfoHelper.hasLocalSession();
        // Answers only when the cached data belongs to the current identity. With a local session,
        // the session's uid must equal userId; without one, any positive userId such as the
        // temporary uid is accepted. && binds tighter than ||, so these are the two alternatives.
        if (hasLocalSession && UserInfoHelper.getUserInfo() != null && UserInfoHelper.getUserInfo().getUid() == userId || !UserInfoHelper.hasLocalSession() && userId > 0) {
            boolean isFind = false;
            if (set == null) {
                return false;
            }
            try {
                // Ids are stored as decimal strings, so mid 123 is looked up as "123".
                isFind = set.contains(String.valueOf(mid));
            } catch (Exception e) {
            }

            if (isFind) {
                LogUtil.logInfo("ConsumptionQueryUtil", "查询成功，id:" + mid);
            } else {
                LogUtil.logInfo("ConsumptionQueryUtil", "查询失败，id:" + mid);
            }
            resetState();
            return isFind;
        } else {
            LogUtil.logInfo("ConsumptionQueryUtil", "查询失败，未登录，id:" + mid);
            resetState();
            return false;
        }
    }

    /**
     * Only the consumed set is checked here; the VIP-bought set is not consulted.
     */
    public boolean isConsumed(long mid) {
        return isIdInSet(mid, consumedSongIds);
    }

    /**
     * 数据初始化
     */
    public void loadData(boolean forceGotoServer) {
        // With network and a positive uid, forceGotoServer starts both requests; otherwise only
        // kinds whose last request did not succeed are requested. With network but no uid, nothing
        // happens. Without network, the files are read on a pool thread unless both were already
        // attempted.
        boolean isAvailable = NetworkUtils.isAvailable();
        LogManager.info("ConsumptionQueryUtil", "loadData_force : " + forceGotoServer + ", available : " + isAvailable);
        if (isAvailable) {
            refreshUserId();
            if (userId > 0) {
                if (forceGotoServer) {
                    startConsumptionRequest();
                    startBoughtSongByVipRequest();
                } else {
                    if (!consumptionRequestSucceeded) {
                        startConsumptionRequest();
                    } else {
                        LogManager.info("ConsumptionQueryUtil", "loadData_isConsumptionInfoRequestSuccess true");
                    }
                    if (!boughtSongRequestSucceeded) {
                        startBoughtSongByVipRequest();
                    } else {
                        LogManager.info("ConsumptionQueryUtil", "loadData_isBoughtSongByVipInfoRequestSuccess true");
                    }
                }
            } else {
                LogManager.info("ConsumptionQueryUtil", "loadData curUid<=0 stop");
            }
        } else if (!consumptionLoadedFromLocal || !boughtSongLoadedFromLocal) {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this::loadDataFromLocal);
        }
    }

    @Override
    public void onTick(TickTimer timer) {
        // Uses the older of the two completion times, so a forced refresh happens once either kind
        // has gone 900000 ms of elapsedRealtime without completing. Before any request both times
        // are 0, so at an uptime of 1000000 the first tick forces (1000000 - 0 >= 900000).
        long timeInterval = Math.min(consumptionRequestTime, boughtSongRequestTime);
        boolean forceGotoServer = (SystemClock.elapsedRealtime() - timeInterval) >= 900000L;
        loadData(forceGotoServer);
    }

    /**
     * Only VIP-only purchases are recorded, and only in memory; refresh() persists them.
     */
    public void addBoughtSong(long mid, boolean isViponly) {
        String midStr = String.valueOf(mid);
        if (isViponly) {
            // Copies before adding, as the server merge does, so readers keep a stable set.
            HashSet<String> newBoughtSongIdsByVip = new HashSet<>(boughtSongIdsByVip);
            newBoughtSongIdsByVip.add(midStr);
            boughtSongIdsByVip = newBoughtSongIdsByVip;
        }
        resetState();
    }

    public void addBoughtSongs(String midsStr) {
        // Takes the same bracketed list format as the server's songs field, such as "[5,6]", and
        // merges it into the VIP-bought set in memory only. A null or too-short string adds
        // nothing.
        List<String> songList = parseSongList(midsStr);
        if (songList != null) {
            HashSet<String> newBoughtSongIdsByVip = new HashSet<>(boughtSongIdsByVip);
            newBoughtSongIdsByVip.addAll(songList);
            boughtSongIdsByVip = newBoughtSongIdsByVip;
            LogUtil.logInfo("ConsumptionQueryUtil", "添加成功,id：" + midsStr);
        } else {
            LogUtil.logInfo("ConsumptionQueryUtil", "添加失败，id:" + midsStr);
        }
    }

    private void onBoughtSongRequestDone(final boolean isSuc) {
        // State is changed inside a subscriber passed to MessageManager, not directly on the
        // network thread. A waiting request is started from there after the waiting flag is
        // cleared, so only one follow-up runs.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                boughtSongRequesting = false;
                boughtSongRequestSucceeded = isSuc;
                boughtSongRequestTime = SystemClock.elapsedRealtime();
                if (boughtSongWaiting) {
                    LogManager.info("ConsumptionQueryUtil", "isBoughtSongByVipInfoWaiting true go");
                    boughtSongWaiting = false;
                    startBoughtSongByVipRequest();
                }
            }
        });
    }

    private void onConsumptionRequestDone(final boolean isSuc) {
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                consumptionRequesting = false;
                consumptionRequestSucceeded = isSuc;
                consumptionRequestTime = SystemClock.elapsedRealtime();
                if (consumptionWaiting) {
                    LogManager.info("ConsumptionQueryUtil", "isConsumptionInfoWaiting true go");
                    consumptionWaiting = false;
                    startConsumptionRequest();
                }
            }
        });
    }

    // 目前不做任何处理
    private void resetState() {
    }

    /**
     * Persists the VIP-bought set, including ids added by addBoughtSong and addBoughtSongs, on a
     * NORMAL pool thread; the copy is taken when that thread runs.
     */
    public void refresh() {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

            @Override
            public void run() {
                HashSet<String> newBoughtSongIdsByVip = new HashSet<>(boughtSongIdsByVip);
                writeCache(boughtSongDir, newBoughtSongIdsByVip);
            }
        });
    }
}
