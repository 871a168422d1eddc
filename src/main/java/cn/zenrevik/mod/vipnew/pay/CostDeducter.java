/*
 * Reports songs for charging to a payment endpoint on a dedicated looper thread, and records which
 * song ids the server charged. postCost picks the logged-in account or, failing that, a local
 * fallback user, and checks that it matches the uid captured in userId. It then hands a CostMsg to
 * the thread's handler, which calls submitCost: one song goes through submitSingleCost, several
 * through submitBatchCost. Songs the server rejects are queued as FailBean groups in failBeans,
 * and a five-minute timer runs flushFailBeans to resend them through postCost. getInstance builds
 * the singleton, which attaches the login and app-exit observers, and starts the thread and timer
 * on first use.
 */
package cn.zenrevik.mod.vipnew.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.KwTimer.Listener;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进程内单例
 * 
 * @see #getInstance()
 */
public class CostDeducter {
    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static CostDeducter instance = null;
    private DeducterThread thread = null;
    private HttpSession session = null;
    private volatile boolean running = false;
    /**
     * The uid that postCost requires the current user to match. It is set in startDeducterThread
     * and by the login and logout observers. While it is 0, nothing is submitted. It is volatile
     * so that writes from the observers are seen by the thread that calls postCost.
     */
    volatile long userId = 0;
    /**
     * True when userId came from the local fallback user rather than from a logged-in account.
     */
    boolean usingFallbackUser;
    /**
     * Each tick of the timer resends queued failures; startTimer gives it a 300000 ms period.
     */
    private KwTimer timer = new KwTimer(new Listener() {
        @Override
        public void onTimer(KwTimer timer) {
            flushFailBeans();
        }
    });
    /**
     * Holds FailBean groups. The submit methods add to it on the deducter thread, flushFailBeans
     * ages and prunes it from the timer callback, and logout clears it.
     */
    List failBeans = new ArrayList();
    /**
     * Caps the number of posts in each submit method; a further post happens only when the HTTP
     * result is missing or not ok.
     */
    private static int retryCount = 3;// 一首歌曲请求的次数

    /**
     * Owns a Looper and the Handler bound to it. start() blocks until the handler exists, so
     * postCost can send to it right after startDeducterThread returns.
     */
    @SuppressLint("HandlerLeak")
    class DeducterThread extends Thread {
        private volatile Handler handler = null;
        private volatile boolean ready = false;

        public DeducterThread() {
            super();
            this.setName("CostDeducterThread");
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            // prepare must come first because a no-argument Handler binds to the calling thread's
            // looper.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // All three codes run submitCost; postCost only ever sends code 1.
                        case 1:
                        case 2:
                        case 3:
                            if (msg.obj != null && msg.obj instanceof CostMsg) {
                                CostMsg costMsg = (CostMsg) msg.obj;
                                submitCost(costMsg.uid, costMsg.sessionId, costMsg.musics,
                                        costMsg.fallback);
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
            // ready is set only after the handler is assigned, so the waiting start() never sees a
            // null handler; loop() then processes messages on this thread.
            ready = true;
            Looper.loop();
        }

        @Override
        public void start() {
            synchronized (this) {
                super.start();
                // Spins with sleep(0) until run() on the new thread flips ready.
                while (!ready) {// 等待Handler创建完成
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Snapshot of uid, session id, songs and fallback flag taken in postCost and carried to the
     * handler in msg.obj.
     */
    static class CostMsg {
        public List musics;
        public String sessionId;
        public int uid;
        public boolean fallback;
    }

    /**
     * A group of songs rejected in one submission. flushFailBeans increments failCount on each
     * pass, so the group is resent at counts 1 through 4 and removed on the fourth pass.
     */
    static class FailBean {
        public int failCount = 0;
        public List musics = new ArrayList();
    }

    /**
     * Linear scan that skips null entries and returns the first song whose rid equals the given
     * id, or null.
     */
    private Music findMusicById(long rid, List musics) {
        for (int i = 0; i < musics.size(); i++) {
            Music music = (Music) musics.get(i);
            if (music != null) {
                if (rid == music.rid) {
                    return music;
                }
            }
        }
        return null;
    }

    /**
     * Registers the observers that release later detaches.
     */
    private CostDeducter() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Builds the query prefix shared by single and batch posts. A uid of -1 gives "uid=", an empty
     * sid gives "&sid=", and isLoc adds accttype=1. Example: uid 42, sid "abc", isLoc false gives
     * "uid=42&sid=abc&ver=...&op=submit&action=download".
     */
    private StringBuilder buildBaseParams(int uid, String sessionid, boolean isLoc) {
        StringBuilder sb = new StringBuilder();
        if (uid != -1)
            sb.append("uid=").append(uid);
        else
            sb.append("uid=");
        if (!TextUtils.isEmpty(sessionid)) {
            sb.append("&sid=").append(sessionid);
        } else {
            sb.append("&sid=");
        }
        if (isLoc) {
            sb.append("&accttype=1");
        }

        sb.append("&ver=").append(DeviceUtils.VERSION_CODE) //
                .append("&src=").append(DeviceUtils.INSTALL_SOURCE) //
                .append("&packageName=").append(DeviceUtils.PACKAGE_NAME) //
                .append("&packageSign=").append(DeviceUtils.SIGN) //
                .append("&op=submit&action=").append("download");
        return sb;
    }

    // 日志中隐藏sid
    private static String hideSid(String para, String sid) {
        // A null para or an empty sid returns the input unchanged; otherwise only the exact text
        // "&sid=<sid>" is masked.
        if (para == null || TextUtils.isEmpty(sid)) {
            return para;
        }
        return para.replace("&sid=" + sid, "&sid=***");
    }

    /**
     * Returns "" when the song has no authInfo or no low-quality auth result. Otherwise it appends
     * pid, id and br from that low-quality result to the base params.
     */
    private String buildSingleParams(int uid, String sid, Music music, boolean isLoc) {
        if (music.authInfo == null) {
            return "";
        }
        MusicAuthResult authResult = music.authInfo.getAuthResult(Quality.Q_LOW);

        StringBuilder sb = null;
        if (authResult != null) {
            sb = buildBaseParams(uid, sid, isLoc);
            sb.append("&pid=").append(authResult.pid).append("&id=").append(music.rid)
                    .append("&br=").append(authResult.bitrate).append("&fmt=").append("audio");
        }
        if (sb == null) {
            return "";
        }
        LogMgr.info("CostDeducter", "cost" + hideSid(sb.toString(), sid));
        return sb.toString();
    }

    /**
     * Appends "rid:bitrate," for each song that has a low-quality auth result and a positive rid.
     * A rid is skipped when its decimal text already occurs anywhere in the builder, which also
     * catches repeats of earlier ids.
     */
    private String buildBatchParams(int uid, String sid, List ds, boolean isLoc) {
        if (ds == null || ds.size() <= 0) {
            return "";
        }
        StringBuilder sb = buildBaseParams(uid, sid, isLoc)//
                .append("&fmt=").append("audio")//
                .append("&res=");

        for (int i = 0, len = ds.size(); i < len; i++) {
            Music d = (Music) ds.get(i);
            if (d != null && d.authInfo != null) {

                MusicAuthResult auth = d.authInfo.getAuthResult(Quality.Q_LOW);

                if (auth != null && d != null && d.rid > 0 && sb.indexOf(String.valueOf(d.rid)) == -1) {
                    sb.append(d.rid).append(":").append(auth.bitrate).append(",");
                }
            }
        }

        // Drops the trailing comma. For example, rids 101 (bitrate 128) and 202 (bitrate 320) end
        // as "&res=101:128,202:320". When no song qualified, the string still ends in "&res=" and
        // is logged before being returned.
        int lastIndex = sb.lastIndexOf(",");
        if (lastIndex != -1) {
            return sb.substring(0, lastIndex);
        } else {
            String para = sb.toString();
            LogMgr.debug("dbg", hideSid(para, sid));
            return para;
        }

    }

    /**
     * Skips null songs and non-positive rids. Any parsed response, and any JSON failure, ends the
     * loop; only a missing or non-ok HTTP result leads to another attempt.
     */
    private void submitSingleCost(int uid, String sid, Music music, boolean isLoc) {
        if (music == null || music.rid <= 0) {
            return;
        }
        for (int i = 0; i < retryCount; i++) {
            session = new HttpSession(10000);
            String para = buildSingleParams(uid, sid, music, isLoc);
            if (para == null) {
                return;
            }
            String url1 = "https://payment.example/music.pay";
            url1 += "";
            LogMgr.debug("CostDeducter", url1);
            LogMgr.debug("CostDeducter", "para: " + hideSid(para, sid));
            HttpResult result = session.post(url1, para.getBytes());
            if (result != null && result.isOk()) {
                String res = result.dataToString();
                try {
                    JSONObject obj = new JSONObject(res);
                    String ok = obj.optString("result");
                    // An "ok" result with cost above 0 records the rid as consumed and saves the
                    // cache on MessageManager's async runner; a cost of 0 records nothing.
                    if ("ok".equalsIgnoreCase(ok)) {
                        int cost = obj.optInt("cost");
                        if (cost > 0) {
                            MessageManager.getInstance().asyncRun(new Runner() {
                                @Override
                                public void call() {
                                    ConsumptionQueryUtil.getInstance().recordId(music.rid, true);
                                    ConsumptionQueryUtil.getInstance().saveCacheAsync();
                                }
                            });
                        }
                        return;
                    } else {
                        // Any other result queues the song alone for the timer to resend.
                        FailBean bean = new FailBean();
                        bean.musics.add(music);
                        failBeans.add(bean);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that cannot be parsed ends the method with nothing recorded and nothing
                // queued.
                return;
            }
        }
    }

    private void submitBatchCost(int uid, String sid, List musics, boolean isLoc) {
        // Collects the charged ids; after the loop it becomes "[id,id]" for addIdToList.
        final StringBuilder sb = new StringBuilder();
        int cost = 0;
        sb.append("[");
        FailBean failBean = new FailBean();
        // Leaves the loop on a top-level "fail" or "ok" result. Any other result, a JSON error or
        // an HTTP failure moves on to the next attempt.
        for (int i = 0; i < retryCount; i++) {
            session = new HttpSession(10000);
            String para = buildBatchParams(uid, sid, musics, isLoc);
            if (para == null) {
                return;
            }
            String url2 = "https://payment.example/music.pay";
            HttpResult result = session.post(url2, para.getBytes());
            if (result != null && result.isOk()) {
                String res = result.dataToString();
                JSONObject obj;
                try {
                    obj = new JSONObject(res);
                    // On a top-level fail, each per-song entry is handled on its own. Failed ids
                    // are mapped back to their Music and put in failBean; ok ids are still
                    // appended as charged.
                    if (obj.has("result") && "fail".equalsIgnoreCase(obj.getString("result"))) {
                        if (obj.has("songs")) {
                            JSONArray songs = obj.getJSONArray("songs");
                            for (int k = 0; k < songs.length(); k++) {
                                obj = songs.getJSONObject(k);
                                if (obj.has("result")
                                        && "fail".equalsIgnoreCase(obj.getString("result"))) {
                                    if (obj.has("id") && obj.getLong("id") > 0) {
                                        if (!failBean.musics.contains(obj.getLong("id"))) {
                                            Music findFail = findMusicById(obj.getLong("id"),
                                                    musics);
                                            if (findFail != null) {
                                                failBean.musics.add(findFail);
                                            }
                                        }

                                    }
                                } else if (obj.has("result")
                                        && "ok".equalsIgnoreCase(obj.getString("result"))) {
                                    boolean hasId = obj.has("id");
                                    if (hasId) {
                                        long musicId = obj.getLong("id");
                                        if (musicId > 0) {
                                            sb.append(String.valueOf(musicId)).append(",");
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    } else if (obj.has("result") && "ok".equalsIgnoreCase(obj.getString("result"))) {
                        // On a top-level ok, every song entry with a non-empty id is appended and
                        // its cost is summed.
                        JSONArray ja = obj.optJSONArray("songs");
                        if (ja == null) {
                            break;
                        }
                        int len = ja.length();
                        for (int j = 0; j < len; j++) {
                            JSONObject songObj = ja.optJSONObject(j);
                            String sidInResponse = songObj.optString("id");
                            if (!TextUtils.isEmpty(sidInResponse)) {
                                sb.append(String.valueOf(sidInResponse)).append(",");
                                cost += songObj.optInt("cost");
                            }
                        }
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }

        // Example: "101,202," becomes "101,202" and then "[101,202]". With no ids, "[]" is still
        // handed to addIdToList.
        int lastIndex = sb.lastIndexOf(",");
        if (lastIndex != -1) {
            String para = sb.substring(0, lastIndex);
            sb.setLength(0);
            sb.append(para);
        }

        // Only a non-empty group is queued for retry.
        if (failBean.musics.size() > 0) {
            failBeans.add(failBean);
        }
        sb.append("]");
        MessageManager.getInstance().asyncRun(new Runner() {
            @Override
            public void call() {
                ConsumptionQueryUtil.getInstance().addIdToList(sb.toString());
                ConsumptionQueryUtil.getInstance().saveCacheAsync();
            }
        });
    }

    /**
     * Returns true when deduction is disabled (nothing is sent) or when something was submitted;
     * returns false only for an empty list.
     */
    private boolean submitCost(int uid, String sid, List ds, boolean isLoc) {
        if (!MusicChargeUtils.isDeductEnabled()) {
            return true;
        }
        if (ds.size() == 1) {
            submitSingleCost(uid, sid, (Music) ds.get(0), isLoc);
        } else if (ds.size() > 1) {
            submitBatchCost(uid, sid, ds, isLoc);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Calls startDeducterThread on every call; that method creates the thread only once, and
     * synchronization keeps two callers from building two instances.
     */
    public static synchronized CostDeducter getInstance() {
        if (instance == null) {
            instance = new CostDeducter();
        }
        instance.startDeducterThread();
        return instance;
    }

    /**
     * Runs on app exit through appObserver and detaches the two observers attached by the
     * constructor.
     */
    final void release() {
        LogMgr.debug("CostDeducter", "release");
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    private void startTimer() {
        if (timer != null) {
            timer.start(300000);// 五分钟检查一次
            LogMgr.debug("CostDeducter", "计时器开启");
        }
    }

    /**
     * Increments each group's count and gathers its songs before pruning groups whose count
     * exceeds 3, so a group is still resent on the pass that drops it. Resent songs stay in their
     * old group, and a fresh failure adds a new group. The gathered list goes through postCost via
     * syncRun; an empty list reaches submitCost, which returns false.
     */
    final void flushFailBeans() {
        List failList = new ArrayList();
        for (int i = 0; i < failBeans.size(); i++) {
            FailBean bean = (FailBean) failBeans.get(i);
            bean.failCount++;
            failList.addAll(bean.musics);
        }
        Iterator iterator = failBeans.iterator();
        while (iterator.hasNext()) {
            FailBean next = (FailBean) iterator.next();
            if (next.failCount > 3) {
                iterator.remove();
            }
        }

        MessageManager.getInstance().syncRun(new Runner() {
            @Override
            public void call() {
                postCost(failList);
            }
        });
    }

    /**
     * Creates the thread and starts the timer only once. userId is taken from the logged-in uid,
     * or from the local fallback user when there is none or its uid is 0. If neither exists,
     * userId keeps its value (0 at first), and postCost sends nothing until a login.
     */
    public synchronized void startDeducterThread() {
        if (thread == null) {
            thread = new DeducterThread();
            startTimer();
            UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
            if (user == null || user.getUid() == 0) {
                user = MusicChargeUtils.getLocalUser();
                if (user != null) {
                    userId = user.getUid();
                    usingFallbackUser = true;
                }
            } else {
                userId = user.getUid();
                usingFallbackUser = false;
            }
        }
        // Skipped once the thread is running; start() returns only after the handler is ready.
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    private AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            release();
        }
    };

    /**
     * Login switches userId to the account uid. Logout clears the previous user's queued failures,
     * then falls back to a positive local id, or leaves userId at 0.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String message,
                String userWebName) {
            UserInfo user = ModMgr.getUserInfoMgr().getUserInfo();
            if (user != null) {
                userId = user.getUid();
                usingFallbackUser = false;
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String message,
                int userLogoutType) {
            userId = 0;
            failBeans.clear();
            int id = MusicChargeUtils.getLocalUserId();
            if (id > 0) {
                userId = id;
                usingFallbackUser = true;
            }
        }
    };

    /**
     * Falls back to the local user when no one is logged in, and returns if there is none. A
     * message is built only when uid > 0, the session id is non-empty and uid equals userId. For
     * example, logged-in uid 42 with userId still 0 is dropped. The message is silently lost if
     * the handler does not exist yet.
     */
    public void postCost(List ds) {
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();
        boolean isLocalUser = false;
        if (userInfo == null || userInfo.getUid() == 0) {
            userInfo = MusicChargeUtils.getLocalUser();
            isLocalUser = true;
            if (userInfo == null) {
                return;
            }
        }
        int uid = userInfo.getUid();
        String sid = userInfo.getSessionId();
        // 当前用户与记录的用户不一致时不提交
        if (uid > 0 && !TextUtils.isEmpty(sid) && uid == userId) {
            Message msg = new Message();
            CostMsg costMsg = new CostMsg();
            costMsg.musics = ds;
            costMsg.sessionId = sid;
            costMsg.uid = uid;
            costMsg.fallback = isLocalUser;
            msg.obj = costMsg;
            msg.what = 1;
            if (thread != null && thread.getHandler() != null) {
                thread.getHandler().sendMessage(msg);
            }
        }

    }
}
