/*
 * Charges the user for VIP songs that are played or downloaded. It posts cost requests to one
 * worker thread, which submits them over HTTP and reports the charged song ids to
 * ConsumptionQuery. Callers go through getInstance, which also makes sure the worker thread and
 * the retry timer are running. deductForVip filters songs, and sendCostMessage checks the current
 * user against cachedUserId before posting a CostRequest to the worker's Handler. On the worker,
 * takeCost picks single or batch submission; songs the server rejects are queued in
 * pendingBatches, and the timer's flushPending sends them again, while listeners registered in the
 * constructor keep cachedUserId and guestMode in step with the user.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.user.UserServiceHolder;
import app.bus.MessageId;
import app.bus.MessageManager;
import vip.consume.ConsumptionQuery;
import app.event.EmptyLoginListener;
import app.event.EmptyPlayerListener;
import app.log.LogManager;
import app.log.LogUtil;
import app.http3.HttpSessionWrapper;
import app.vip.user.MusicChargeUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.PeriodicTimer;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户点击下载或播放下，给用户扣除金额的类。
 * 扣费失败的歌曲由定时器重新提交。
 */
public class CostDeducter
{
    /**
     * Songs that failed to be charged together, with the number of timer ticks that have already
     * resent them.
     */
    private static class PendingBatch
    {
        /**
         * Raised once per flushPending tick, and the batch is dropped on the tick where it goes
         * past 3. Unless the list is cleared first, a batch's songs are therefore sent on four
         * ticks in all: counts 1, 2 and 3, then 4, on which it is also removed.
         */
        public int retryCount = 0;
        public List<Music> songs = new ArrayList<Music>();
    }

    /**
     * 单例对象
     */
    private static CostDeducter instance = null;

    /**
     * 计费工作线程
     */
    private CostThread worker = null;

    /**
     * 发送扣费请求的http请求对象
     */
    private HttpSessionWrapper request = null;

    /**
     * 标识是不是正在运行
     */
    private volatile boolean running = false;

    /**
     * 当前用户id
     */
    private volatile long cachedUserId = 0;

    /**
     * 是否是游客模式
     */
    private boolean guestMode = false;

    /**
     * 定时器
     */
    private PeriodicTimer timer = new PeriodicTimer(new PeriodicTimer.OnTimerListener() {
        @Override
        public void onTick(PeriodicTimer timer) {
            // Each tick hands every queued failed song back to sendCostMessage.
            flushPending();
        }
    });

    /**
     * 消息处理工作线程
     */
    @SuppressLint("HandlerLeak")
    private class CostThread extends Thread
    {
        /**
         * Created inside run, on this thread, so it is bound to this thread's Looper; volatile so
         * callers on other threads see it once it is set.
         */
        private volatile Handler handler = null;

        /**
         * Set only after handler has been assigned, so start can wait on it and getHandler returns
         * non-null afterwards.
         */
        private volatile boolean ready = false;

        public CostThread()
        {
            setName("CostDeducterThread");
        }

        @Override
        public void run()
        {
            // Looper.prepare must come before the Handler is built, because new Handler() with no
            // arguments attaches to the calling thread's Looper and fails if there is none.
            Looper.prepare();
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CostRequest r;
                    switch (msg.what) {
                        // All three codes run the same charge; sendCostMessage posts code 1, and a
                        // message whose obj is not a CostRequest is ignored.
                        case 1:
                        case 2:
                        case 3:
                            if ((msg.obj != null) && (msg.obj instanceof CostRequest)) {
                                r = (CostRequest) msg.obj;
                                takeCost(r.userId, r.sessionId, r.songs,r.vipAccount);
                            }
                            break;
                    }
                }
            };
            this.ready = true;

            // Blocks here and processes queued messages one at a time, so charge requests run in
            // posting order on this thread.
            Looper.loop();
        }

        @Override
        public synchronized void start()
        {
            super.start();
            // Spins, yielding with sleep(0), until run has created the handler, so a caller that
            // starts the thread can post to getHandler straight away; an interrupt is printed and
            // the wait continues.
            while (!this.ready)
            {
                try {
                    sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public Handler getHandler()
        {
            return this.handler;
        }
    }


    /**
     * Failed-charge batches waiting for the timer. They are added by takeBatchMusicCost and
     * takeSingMusicCost on the worker, read by flushPending, and cleared by the login listener.
     */
    private List<PendingBatch> pendingBatches = new ArrayList<PendingBatch>();

    private void flushPending() {
        final List<Music> musics = new ArrayList<>();
        // The first pass bumps every batch's count and gathers all their songs, so the songs of a
        // batch about to be dropped still go out on this tick.
        for (int i = 0; i < pendingBatches.size(); i++) {
            PendingBatch batch = pendingBatches.get(i);
            batch.retryCount++;
            musics.addAll(batch.songs);
        }
        // The second pass removes batches whose count has passed 3, through the iterator so that
        // removing while walking does not throw.
        Iterator<PendingBatch> it = pendingBatches.iterator();
        while (it.hasNext())
        {
            PendingBatch batch = it.next();
            if (batch.retryCount > 3) {
                it.remove();
            }
        }


        // The resend is handed to MessageManager as a Subscriber and passes the same user checks
        // as a first submission. With no queued batches the list is empty, and takeCost then
        // returns false without a request.
        MessageManager.getInstance().addSubscriber( new MessageManager.Subscriber()
        {

            @Override
            public void call()
            {
                sendCostMessage(musics);
            }
        });


    }

    private EmptyPlayerListener releaseListener = new EmptyPlayerListener()
    {
        @Override
        public void onAppExit()
        {
            CostDeducter.this.release();
        }
    };

    private EmptyLoginListener userListener = new EmptyLoginListener()
    {
        @Override
        public void onShareDetail(boolean success, String carSrc, String userErr)
        {
            // Refreshes the cached uid from the logged-in user and leaves guest mode; if there is
            // no user info, the cached values stay as they were.
            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
            if (userInfo != null)
            {
                cachedUserId = userInfo.getUid();
                guestMode = false;
            }
        }

        @Override
        public void onShareProgress(boolean success, String userErr, int errorNo)
        {
            // Zeroes the cached uid and discards queued failures. If a temporary uid above 0
            // exists, it becomes the cached uid in guest mode; otherwise the cached uid stays 0
            // and sendCostMessage rejects every request.
            cachedUserId = 0L;
            pendingBatches.clear();
            int tmpUid = MusicChargeUtils.getTemporaryUid();
            if (tmpUid > 0) {
                cachedUserId = tmpUid;
                guestMode = true;
            }
        }
    };

    /**
     * Payload carried from sendCostMessage to the worker in Message.obj; vipAccount turns into
     * accttype=1 in the request body.
     */
    private static class CostRequest
    {
        public int userId;
        public String sessionId;
        public List<Music> songs;
        public boolean vipAccount;
    }

    /**
     * 私有构造函数
     */
    private CostDeducter()
    {
        // Listeners are registered once, here, and stay registered until release runs on app exit.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, userListener);
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot2, releaseListener);
    }

    /**
     * 获取单例
     */
    public static synchronized CostDeducter getInstance()
    {
        // Lazily creates the single instance under the class lock. ensureWorker runs on every
        // call, so callers always get an instance whose worker has been started.
        if (instance == null)
        {
            instance = new CostDeducter();
        }
        instance.ensureWorker();
        return instance;
    }

    /**
     * 注销消息监听
     */
    private void release()
    {
        LogUtil.logInfo("CostDeducter", "release");
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot8, userListener);
        MessageManager.getInstance().removeMessageListener(MessageId.typeSlot2, releaseListener);
    }

    /**
     * 确保计费工作线程正常
     */
    public synchronized void ensureWorker()
    {
        // Runs on the first call only: creates the worker, starts the retry timer and seeds
        // cachedUserId. The logged-in uid is used if non-zero, otherwise the temporary user in
        // guest mode; with neither, cachedUserId keeps its value.
        if (worker == null)
        {
            worker = new CostThread();
            startTimer();

            UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();
            if ((userInfo != null) && (userInfo.getUid() != 0)) {
                cachedUserId = userInfo.getUid();
                guestMode = false;
            } else {
                UserInfo userInfo2 = MusicChargeUtils.getTemporaryUser();
                if (userInfo2 != null) {
                    cachedUserId = userInfo2.getUid();
                    guestMode = true;
                }
            }
        }

        // CostThread.start returns only once its handler exists.
        if (!worker.isAlive())
        {
            worker.start();
        }
    }

    /**
     * 在线播放下载如果是VIP就扣钱
     */
    public void deductForVip(Music music) {
        if (music != null && music.authInfo != null) {
            // The charge decision comes from the low-quality download auth result; songs that are
            // null or have no auth info are ignored.
            MusicAuthResult authResult = music.authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
            if (authResult == null) {
                return;
            }
            // Only VIP, SONG_VIP and ALBUM_VIP songs with a vipPrice above 0 are charged, one song
            // per request; every other type returns without a message.
            switch (authResult.chargeType) {
                case VIP:
                case SONG_VIP:
                case ALBUM_VIP:
                    if (authResult.vipPrice <= 0) {
                        return;
                    }
                    List<Music> songs = new ArrayList<Music>();
                    songs.add(music);
                    sendCostMessage(songs);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送扣费消息，交给扣费工作线程来扣费
     */
    private void sendCostMessage(List<Music> songs) {
        boolean vipAccount = false;
        String sessionId = "";
        int userId = 0;

        UserInfo userInfo = UserServiceHolder.getInstance().getUserInfo();

        // With no logged-in user or a uid of 0, the temporary user is used and the request is
        // marked as a VIP account; with no temporary user, nothing is sent.
        if ((userInfo == null) || (userInfo.getUid() == 0)) {
            userInfo = MusicChargeUtils.getTemporaryUser();
            if (userInfo == null) {
                return;
            }
            vipAccount = true;
        }

        userId = userInfo.getUid();
        sessionId = userInfo.getSessionId();

        // The request is dropped when the uid is not positive, the session id is empty, or the uid
        // differs from cachedUserId. For example, uid 42 with cachedUserId still at 0 sends
        // nothing.
        if ((userId <= 0) || (TextUtils.isEmpty(sessionId)) || (userId != this.cachedUserId)) {
            return;
        }
        Message msg = new Message();
        CostRequest request = new CostRequest();
        request.songs = songs;
        request.sessionId = sessionId;
        request.userId = userId;
        request.vipAccount = vipAccount;
        msg.obj = request;
        msg.what = 1;
        // The field is read once into a local so the null check and the send use the same worker;
        // a worker without a handler drops the request.
        CostThread w = worker;
        if ((w == null) || (w.getHandler() == null)) {
            return;
        }
        w.getHandler().sendMessage(msg);
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        if (timer != null) {
            // 5 × 60 × 1000 = 300000 ms, five minutes between flushPending ticks.
            timer.start(5 * 60 * 1000);
            LogUtil.logInfo("CostDeducter", "计时器开启");
        }
    }

    /**
     * 获取批量歌曲的计费参数信息
     *
     * @param uid 当前用户id，未登录传-1
     * @param songList 要计费的歌曲列表
     * @return 计费参数信息
     */
    private String buildBatchParams(int uid, String sid, List<Music> songList, boolean vipAccount) {
        // A null or empty list gives an empty string.
        if ((songList == null) || (songList.size() <= 0)) {
            return "";
        }
        // Batch body: the base params, fmt=audio, then res= followed by rid:bitrate pairs
        // separated by commas.
        StringBuilder params = buildBaseParams(uid, sid, vipAccount);
        params.append("&fmt=");
        params.append("audio");
        params.append("&res=");

        for (int i = 0, len = songList.size(); i < len; i++)
        {
            Music music = songList.get(i);
            if ((music != null) && (music.authInfo != null)) {
                MusicAuthResult authResult = music.authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
                if (authResult != null) {
                    // Songs with no auth result or with a rid of 0 or less are left out. A rid
                    // whose digits already occur in the string built so far is skipped, so a
                    // repeated song is listed once.
                    if ((music.rid <= 0) || (params.indexOf(String.valueOf(music.rid)) != -1)) {
                        continue;
                    }
                    params.append(music.rid);
                    params.append(":");
                    params.append(authResult.vipBitrate);
                    params.append(",");
                }

            }
        }

        // Cuts the trailing comma: rids 101 and 202 at bitrates 128 and 320 give
        // "...&res=101:128,202:320". When no comma is found, the body is logged with the session
        // id masked and returned whole.
        int lastIndex = params.lastIndexOf(",");
        if (lastIndex != -1) {
            return params.substring(0, lastIndex);
        } else {
            LogUtil.logInfo("xsp", params.toString().replaceAll("sid=[^&]*", "sid=***"));
        }

        return params.toString();
    }

    /**
     * 获取歌曲计费参数信息
     *
     * @param music 歌曲
     * @return 计费参数信息
     */
    private String buildSingleParams(int uid, String sid, Music music,boolean vipAccount) {
        // Returns an empty string when the song has no auth info or no low-quality download
        // result.
        if ((music == null) || (music.authInfo == null)) {
            return "";
        }
        MusicAuthResult authResult = music.authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
        if (authResult == null) {
            return "";
        }
        StringBuilder params = null;
        if (authResult != null) {
            // Single-song body: the base params plus pid (the auth result's vipKey), id (the rid),
            // br (vipBitrate) and fmt=audio.
            params = buildBaseParams(uid, sid, vipAccount);
            params.append("&pid=");
            params.append(authResult.vipKey);
            params.append("&id=");
            params.append(music.rid);
            params.append("&br=");
            params.append(authResult.vipBitrate);
            params.append("&fmt=");
            params.append("audio");
        }

        if (params == null) {
            return "";
        }
        // The session id is replaced by *** before logging.
        LogUtil.logInfoMessage("CostDeducter","cost" + params.toString().replaceAll("sid=[^&]*", "sid=***") );
        return params.toString();
    }

    /**
     * 获取基础参数
     *
     * @param uid 用户id
     * @param sid sessionId
     * @return 基础参数
     */
    private StringBuilder buildBaseParams(int uid, String sid, boolean vipAccount) {
        // Builds the fields shared by single and batch bodies. A uid of -1 and an empty or null
        // sid are sent as empty values rather than left out. For example, uid 42, sid s1 and
        // vipAccount true give "uid=42&sid=s1&accttype=1&ver=...", then op=submit, action=download
        // and carSource equal to src.
        StringBuilder params = new StringBuilder();
        if (uid != -1) {
            params.append("uid=");
            params.append(uid);
        } else {
            params.append("uid=");
        }

        if (!TextUtils.isEmpty(sid)) {
            params.append("&sid=");
            params.append(sid);
        } else {
            params.append("&sid=");
        }
        if (vipAccount) {
            params.append("&accttype=1");
        }

        params.append("&ver=");
        params.append(DeviceUtils2.appVersion);
        params.append("&src=");
        params.append(DeviceUtils2.installFileName);
        params.append("&op=submit");
        params.append("&action=");
        params.append("download");
        params.append("&carSource=");
        params.append(DeviceUtils2.installFileName);
        return params;
    }

    /**
     * 扣费方法
     *
     * @param uid 用户id，未登录或游客用户传-1
     * @param sid 用户的认证id
     * @param songList 要计费的歌曲列表
     * @return true 已提交扣费，false 列表为空
     */
    private boolean takeCost(int uid, String sid, List<Music> songList, boolean vipAccount) {
        // Runs on the worker thread: one song uses the single body and more than one the batch
        // body, while an empty list sends nothing and returns false.
        if (songList.size() == 1) {
            takeSingMusicCost(uid, sid, songList.get(0), vipAccount);
        } else if (songList.size() > 1) {
            takeBatchMusicCost(uid, sid, songList, vipAccount);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 对多个歌曲进行计费扣量的处理
     *
     * @param uid 用户id，未登录或游客用户传-1
     * @param sid 用户的认证id
     * @param songList 要计费的歌曲列表
     */
    private void takeBatchMusicCost(int uid, String sid, List<Music> songList, boolean vipAccount) {
        // costInfo collects charged song ids as array text; json is the same builder, so appends
        // through either name change both.
        StringBuilder costInfo = new StringBuilder();
        costInfo.append("[");
        PendingBatch batch = new PendingBatch();
        final StringBuilder json = costInfo;
        // Up to three attempts, each with a new HttpSessionWrapper and a 5000 ms timeout, stored
        // in the request field.
        int retryCount = 3;
        for (int retry = 0; retry < retryCount; retry++) {
            request = new HttpSessionWrapper();
            request.setTimeout(5000);
            String params = buildBatchParams(uid, sid, songList, vipAccount);
            if (params == null) {
                return;
            }
            String url = NativeRequestBuilder.getCostUrl(false);
            HttpResult result = request.postSync(url, params.getBytes());
            // A missing or non-OK HTTP result moves on to the next attempt. So does a parse
            // exception, or a result other than ok or fail, since neither reaches a break.
            if ((result == null) || (!result.isOk())) {
                continue;
            }
            try {
                JSONObject res = new JSONObject(result.getDataString());
                // Overall result fail: each song marked fail is matched back to its Music by id
                // and queued for retry, and each song marked ok has its id recorded as charged.
                // The loop then stops without retrying.
                if (res.has("result") && "fail".equalsIgnoreCase(res.optString("result"))) {
                    if (res.has("songs")) {
                        JSONArray songs = res.optJSONArray("songs");
                        for (int i = 0; i < songs.length(); i++) {
                            JSONObject song = songs.optJSONObject(i);
                            if (song.has("result") && "fail".equalsIgnoreCase(song.optString("result"))) {
                                if (song.has("id") && (song.optLong("id") > 0)
                                        && !batch.songs.contains(song.optLong("id"))) {
                                    Music failMusic = findMusicById(song.optLong("id"), songList);
                                    if (failMusic != null) {
                                        batch.songs.add(failMusic);
                                    }
                                }
                            } else if (song.has("result") && "ok".equalsIgnoreCase(song.optString("result"))) {
                                if (song.has("id") && (song.optLong("id") > 0)) {
                                    costInfo.append(String.valueOf(song.optLong("id")));
                                    costInfo.append(",");
                                }
                            }
                        }
                    }
                    break;
                } else if (res.has("result") && "ok".equalsIgnoreCase(res.optString("result"))) {
                    // Overall result ok: every song entry with a non-empty id is recorded as
                    // charged; a response without songs ends the loop with nothing recorded.
                    JSONArray songs = res.optJSONArray("songs");
                    if (songs == null) {
                        break;
                    }
                    for (int i = 0, len = songs.length(); i < len; i++) {
                        JSONObject song = songs.optJSONObject(i);
                        String songId = song.optString("id");
                        if (!TextUtils.isEmpty(songId)) {
                            costInfo.append(String.valueOf(songId));
                            costInfo.append(",");
                            int costMoney = song.optInt("cost");
                        }
                    }
                    break;
                }
            } catch (Exception err) {
                LogManager.error("CostDeducter", "takeBatchMusicCost 出错啦 : " + err.getMessage());
            }

        }

        // Removes the trailing comma, so ids 5 and 7 give "[5,7" and, after the bracket below,
        // "[5,7]"; when every attempt fails, the text is "[]".
        int lastIndex = costInfo.lastIndexOf(",");
        if (lastIndex != -1) {
            String jsonTmp = costInfo.substring(0, lastIndex);
            costInfo.setLength(0);
            costInfo.append(jsonTmp);
        }

        // Only a batch holding at least one failed song is queued.
        if (batch.songs.size() > 0) {
            pendingBatches.add(batch);
        }

        json.append("]");
        // The charged ids go to ConsumptionQuery through a MessageManager Subscriber, followed by
        // a refresh; this also happens when no id was recorded.
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber()
        {
            @Override
            public void call()
            {
                ConsumptionQuery.getInstance().addBoughtSongs(json.toString());
                ConsumptionQuery.getInstance().refresh();
            }
        });

    }

    /**
     * 查找同一个id的Music,如果没有找着会返回null
     */
    private Music findMusicById(long failId, List<Music> failSongList) {
        // Linear scan that returns the first song whose rid equals the id; a null list or no match
        // gives null.
        if (failSongList != null) {
            for (int j = 0; j < failSongList.size(); j++) {
                Music music = failSongList.get(j);
                if ((music != null) && (failId == music.rid)) {
                    return music;
                }
            }
        }
        return null;
    }

    /**
     * 对单个歌曲进行计费扣量的处理
     *
     * @param uid 用户id，未登录或游客用户传-1
     * @param sid 用户的认证id
     * @param music 要计费的歌曲
     */
    private void takeSingMusicCost(int uid, String sid, final Music music, boolean vipAccount) {
        // Null songs and songs with a rid of 0 or less are not charged.
        if ((music == null) || (music.rid <= 0)) {
            return;
        }
        // Only HTTP failures retry: the break at the end runs after any parsed reply or exception,
        // so a reply from the server ends the loop.
        int retryCount = 3;
        for (int retry = 0; retry < retryCount; retry++) {
            request = new HttpSessionWrapper();
            request.setTimeout(5000);
            String params = buildSingleParams(uid, sid, music,vipAccount);
            if (params == null) {
                return;
            }
            String url = NativeRequestBuilder.getCostUrl(false);
            LogUtil.logInfo("CostDeducter", "" + url);
            LogUtil.logInfo("CostDeducter", "para: " + params.replaceAll("sid=[^&]*", "sid=***"));
            HttpResult result = request.postSync(url, params.getBytes());
            if ((result == null) || (!result.isOk())) {
                continue;
            }

            try {
                JSONObject res = new JSONObject(result.getDataString());
                // Result ok with a cost above 0 records the rid as bought and refreshes
                // ConsumptionQuery through a Subscriber; ok with a cost of 0 records nothing.
                if ("ok".equalsIgnoreCase(res.optString("result"))) {
                    int money = res.optInt("cost");
                    if (money > 0) {
                        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber()
                        {
                            @Override
                            public void call()
                            {
                                ConsumptionQuery.getInstance().addBoughtSong(music.rid, true);
                                ConsumptionQuery.getInstance().refresh();
                            }
                        });
                    }
                } else {
                    // Any other result queues the song alone as a new batch for the timer.
                    PendingBatch batch = new PendingBatch();
                    batch.songs.add(music);
                    pendingBatches.add(batch);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogManager.error("CostDeducter", "takeSingMusicCost 出错啦 : " + e.getMessage());
            }
            break;
        }
    }
}
