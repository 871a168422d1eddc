/*
 * Keeps the local recent-play table and the cloud list in step. Each request is built as Base64
 * JSON params and posted on a thread pool by postAsync, and wrapper callbacks apply the result to
 * the local database before the caller's CloudCallback is told. A local row's type marks its
 * state: 3 is a pending upload, 2 is a pending deletion, and a successful upload sets the returned
 * rows to 1. syncFromCloud pushes the pending rows, triggered by the sync timer, by player state
 * changes and by syncLocalAndCloud after a login. syncLocalAndCloud fetches the cloud list and
 * rewrites the local table from a merge. The enabled flag makes every upload, delete, fetch and
 * sync method return early when false.
 */
package cloud;

import android.util.Base64;
import android.util.Log;

import app.db.DbManagers;
import app.device.DeviceInfo2;
import app.event.EmptyPlayerListener;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.message.MessageBus;
import app.message.MessageType;
import app.vip.LocalUserInfo;
import app.vip.VipManager;
import daldaro.ChapterViewCallback;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.util.JsonListParser;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.KitInfo;
import cn.zenrevik.base.log.LogMgr;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSync {
    /**
     * Created once by registerObservers. Non-null means the observer has already been posted to
     * MessageBus.
     */
    ChapterViewCallback loginObserver;
    private Object lock = new Object();
    /**
     * Starts true, but CloudRecentStore's constructor overwrites it through setSyncEnabled, which
     * also starts or stops syncTimer.
     */
    private boolean enabled = true;
    /**
     * Null until the first setSyncEnabled(true) creates it, and reused after that.
     */
    private TickTimer syncTimer;

    /**
     * The holder class delays creating the instance until the first call, and class initialization
     * guarantees it is created once.
     */
    public static CloudSync getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Merges local pending uploads, local deletions and cloud entries by book id, keeping the newest 50
    private Collection<RecentBean> mergeRecents(List<RecentBean> pendingUploads, List<RecentBean> pendingDeletes, List<RecentBean> cloudRecents) {
        // The map keeps the position of each book id's first put, and replacing a value does not
        // move it. An untrimmed result therefore lists pending uploads first, then books that
        // appear only in the cloud.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (pendingUploads != null && pendingUploads.size() > 0) {
            for (RecentBean recentBean : pendingUploads) {
                linkedHashMap.put(recentBean.bookId, recentBean);
            }
        }
        if (cloudRecents != null && cloudRecents.size() > 0) {
            for (RecentBean recentBean2 : cloudRecents) {
                if (linkedHashMap.containsKey(recentBean2.bookId)) {
                    // A cloud entry replaces a pending upload only when it is strictly newer, and
                    // on a tie the local upload stays. For example, an upload of book 7 at 100
                    // against a cloud entry at 120 keeps the cloud entry.
                    if (((RecentBean) linkedHashMap.get(recentBean2.bookId)).lastAccessTime < recentBean2.lastAccessTime) {
                        linkedHashMap.put(recentBean2.bookId, recentBean2);
                    }
                } else {
                    linkedHashMap.put(recentBean2.bookId, recentBean2);
                }
            }
        }
        if (pendingDeletes != null && pendingDeletes.size() > 0) {
            for (RecentBean recentBean3 : pendingDeletes) {
                // A deletion removes a book only when it is strictly newer than the entry that
                // survived. With book 7 kept at 120, a deletion at 110 leaves it and a deletion at
                // 130 removes it. Deletions for books not in the map are ignored.
                if (linkedHashMap.containsKey(recentBean3.bookId) && ((RecentBean) linkedHashMap.get(recentBean3.bookId)).lastAccessTime < recentBean3.lastAccessTime) {
                    linkedHashMap.remove(recentBean3.bookId);
                }
            }
        }
        List arrayList = new ArrayList(linkedHashMap.values());
        // Sorting, newest first, happens only when trimming is needed; with 50 or fewer entries
        // the map order is kept.
        if (linkedHashMap.size() > 50) {
            Collections.sort(arrayList, new Comparator<RecentBean>() {
                @Override
                public int compare(RecentBean recentBean, RecentBean recentBean2) {
                    return recentBean2.lastAccessTime - recentBean.lastAccessTime;
                }
            });
            arrayList = arrayList.subList(0, 50);
        }
        return arrayList;
    }

    /**
     * Safe to call more than once for the login observer, which is created and posted only once. A
     * new player-state listener is posted on every call, so callers guard it, as
     * CloudRecentStore.init does with its started flag.
     */
    public void registerObservers() {
        if (this.loginObserver == null) {
            this.loginObserver = new ChapterViewCallback() {
                private boolean isSycByLogin = false;

                @Override
                public void onShareDetail(boolean success, String message, String loginType) {
                    Log.i("艾迦号", "IUserInfoMgrObserver_OnLogin success " + success + " message: " + message + " LoginType: " + loginType);
                    LogManager.debug("CloudMgr-onLogin", "changtingkit-CloudMgr-IUserInfoMgrObserver_OnLogin-success:" + success + "-isSycByLogin:" + this.isSycByLogin);
                    // isSycByLogin lets only the first successful onShareDetail run a full sync.
                    // Later successes are ignored until onShareProgress clears the flag.
                    if (success && !this.isSycByLogin) {
                        this.isSycByLogin = true;
                        LogManager.debug("CloudMgr-onLogin", "changtingkit-CloudMgr-IUserInfoMgrObserver_OnLogin-doSync");
                        CloudSync.this.syncLocalAndCloud();
                    }
                }

                @Override
                public void onShareResult(boolean z, String str) {
                }

                @Override
                public void onShareProgress(boolean z, String str, int i) {
                    this.isSycByLogin = false;
                }
            };
            MessageBus.getInstance().post(MessageType.USER_INFO, this.loginObserver);
        }
        MessageBus.getInstance().post(MessageType.PLAYER_STATE, new EmptyPlayerListener() {
            @Override
            public void updateState(boolean z, boolean z2) {
                super.updateState(z, z2);
                // Only a true first argument pushes pending rows; a false one is ignored here.
                if (z) {
                    CloudSync.this.syncFromCloud();
                }
            }
        });
    }

    /**
     * Enabling starts the existing timer if it has stopped, or creates one with a tick that syncs.
     * Disabling stops a running timer but keeps the object for a later restart. Calling it twice
     * with true leaves a single running timer.
     */
    public void setSyncEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            TickTimer tickTimer = this.syncTimer;
            if (tickTimer != null) {
                if (!tickTimer.isRunning()) {
                    this.syncTimer.start(5000);
                    return;
                }
                return;
            }
            this.syncTimer = new TickTimer(new TickTimer.OnTimerListener() {
                @Override
                public void onTick(TickTimer tickTimer) {
                    // A tick without a network skips the push and leaves the pending rows for a
                    // later tick.
                    if (NetworkUtils.isNetworkAvailable()) {
                        CloudSync.this.syncFromCloud();
                    }
                }
            });
            this.syncTimer.start(5000);
            return;
        }
        TickTimer tickTimer2 = this.syncTimer;
        if (tickTimer2 != null && tickTimer2.isRunning()) {
            this.syncTimer.stop();
        }
    }

    private static class SingletonHolder {
        private static CloudSync INSTANCE = new CloudSync();
    }

    /**
     * Stores each book returned by a delete response in the recent database.
     */
    private void saveBooks(List<BookBean> books) {
        for (int i = 0; i < books.size(); i++) {
            DbManagers.getRecentDbMgr().saveBook(books.get(i));
        }
    }

    /**
     * Removes the given rows from the local table; it is called once the cloud confirms their
     * deletion.
     */
    private void saveLocalRecents(List<RecentBean> recents) {
        DbManagers.getRecentDbMgr().deleteRecentBeans(recents);
    }

    private void updateLocalRecents(List<RecentBean> recents) {
        // Setting type 1 takes the rows out of the type-3 query that syncFromCloud uploads from.
        DbManagers.getRecentDbMgr().setRecentsType(recents, 1);
    }

    private void syncFromCloud() {
        // Deletions are queued before uploads. Both run with null callbacks and byUser false, so
        // their results reach only the local table, through the inner wrapper callbacks. A failed
        // request leaves rows at their pending type for the next pass.
        if (!this.enabled) {
            LogMgr.info("CloudMgr", "synCloud 禁用同步功能");
            return;
        }
        List<RecentBean> recentsByType = DbManagers.getRecentDbMgr().getRecentsByType(2);
        List<RecentBean> recentsByType2 = DbManagers.getRecentDbMgr().getRecentsByType(3);
        if (recentsByType != null && !recentsByType.isEmpty()) {
            deleteRecentsFromCloud(recentsByType, null, false);
        }
        if (recentsByType2 != null && !recentsByType2.isEmpty()) {
            uploadRecentsInner(recentsByType2, null, false);
        }
    }

    // action: 0 uploads plays, 1 queries the cloud list, 2 deletes plays
    private String buildRequestParams(List<RecentBean> recents, int action) throws JSONException {
        String userId;
        String sessionId;
        LocalUserInfo currentUserInfo = VipManager.getCurrentUserInfo();
        // Without a current user, userId and sessionId are both sent as empty strings.
        if (currentUserInfo != null) {
            userId = currentUserInfo.getUserId();
            sessionId = currentUserInfo.getSessionId();
        } else {
            sessionId = "";
            userId = sessionId;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("userId", userId);
        jSONObject.put("sessionId", sessionId);
        jSONObject.put("appuid", DeviceInfo2.getAppUid());
        jSONObject.put("version", KitInfo.getVersion());
        jSONObject.put("deviceId", DeviceInfo2.deviceId);
        jSONObject.put("time", System.currentTimeMillis());
        jSONObject.put("source", DeviceUtils2.installFileName);
        // The query sends ext_old and rn in place of a plays array; rn is 50, the same cap that
        // mergeRecents applies.
        if (action == 1) {
            jSONObject.put("ext_old", 1);
            jSONObject.put("rn", 50);
        } else {
            jSONObject.put("plays", buildPlaysJson(recents, action));
        }
        // NO_WRAP keeps line breaks out of the value. It is URL-encoded only for upload and
        // delete, not for the query.
        String encodeToString = Base64.encodeToString(jSONObject.toString().getBytes(), Base64.NO_WRAP);
        // The whole request body is one form field named params.
        return "params=" + (action != 1 ? URLEncoder.encode(encodeToString) : encodeToString);
    }

    /**
     * Emits one object per list entry, in list order. Deletions carry only albumId, while uploads
     * (action 0) add book, chapter, cover, duration, progress and access-time fields. A null entry
     * still adds an empty object.
     */
    private JSONArray buildPlaysJson(List<RecentBean> recents, int action) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        for (RecentBean recentBean : recents) {
            JSONObject jSONObject = new JSONObject();
            if (recentBean != null) {
                jSONObject.put("albumId", recentBean.bookId);
                Log.i("艾迦号", "name: " + recentBean.bookName + " action: " + action);
                if (action == 0) {
                    jSONObject.put("artistName", recentBean.artist);
                    jSONObject.put("name", recentBean.bookName);
                    jSONObject.put("songId", recentBean.chapterId);
                    jSONObject.put("songName", recentBean.chapterName);
                    jSONObject.put("coverImg", recentBean.img);
                    jSONObject.put("duration", recentBean.duration);
                    jSONObject.put("currentTime", recentBean.progress);
                    jSONObject.put("lastAccessTime", recentBean.lastAccessTime);
                }
            }
            jSONArray.put(jSONObject);
        }
        return jSONArray;
    }

    /**
     * The entry point for deletes the user asks for. It reports 506 when sync is disabled and
     * otherwise delegates with byUser true, which changes only the log text.
     */
    public void deleteRecents(final List<RecentBean> list, final CloudCallback cloudCallback) {
        if (!this.enabled) {
            LogMgr.info("CloudMgr", "deleteRecentFromCloud 禁用同步功能");
            if (cloudCallback != null) {
                cloudCallback.onFail(506, "");
                return;
            }
            return;
        }
        deleteRecentsFromCloud(list, cloudCallback, true);
    }

    /**
     * Reports 501 without a network, 502 when not logged in, 505 for an empty list or a request
     * build error, and 506 when disabled; postAsync can add 501, 503 and 504. The 506 path goes
     * straight to the caller and skips the wrapper's log. Local rows are deleted only on success,
     * so a failed deletion leaves them at type 2.
     */
    public void deleteRecentsFromCloud(final List<RecentBean> list, final CloudCallback cloudCallback, final boolean byUser) {
        if (!this.enabled) {
            if (cloudCallback != null) {
                cloudCallback.onFail(506, "");
            }
            return;
        }
        LogMgr.info("CloudMgr", "deleteRecentFromCloud " + byUser);
        final CloudCallback cloudCallback2 = new CloudCallback() {
            @Override
            public void onSuccess(List<RecentBean> recents, List<BookBean> books) {
                LogMgr.info("CloudMgr", "deleteRecentFromCloud " + byUser + "onSuccess");
                // The success wrapper stores the returned books, removes the sent rows locally and
                // gives the caller the sent list, not the server's recents.
                CloudSync.this.saveBooks(books);
                CloudSync.this.saveLocalRecents(list);
                if (cloudCallback != null) {
                    cloudCallback.onSuccess(list, books);
                }
            }

            @Override
            public void onFail(int code, String message) {
                LogMgr.info("CloudMgr", "deleteRecentFromCloud " + byUser + "onFail:" + code + " message: " + message);
                if (cloudCallback != null) {
                    cloudCallback.onFail(code, message);
                }
            }
        };
        // The network is checked before the login, so an offline user who is logged out gets 501.
        if (!NetworkUtils.isNetworkAvailable()) {
            cloudCallback2.onFail(501, "无网络连接");
        } else if (VipManager.isLoggedIn()) {
            if (list == null || list.size() == 0) {
                cloudCallback2.onFail(505, "recentBeans is empty");
                return;
            }
            try {
                postAsync(ChangtingUrlUtils.deleteUrl(), buildRequestParams(list, 2), cloudCallback2);
            } catch (Exception e) {
                cloudCallback2.onFail(505, "excption:" + e.getMessage());
            }
        } else {
            cloudCallback2.onFail(502, "用户未登录");
        }
    }

    /**
     * Returns silently when sync is disabled or the user is logged out. On a successful fetch it
     * first pushes the pending rows, then replaces the local table with the merge of pending
     * uploads, pending deletions and the cloud list. A failed fetch changes nothing locally.
     */
    public void syncLocalAndCloud() {
        if (!this.enabled) {
            LogMgr.info("CloudMgr", "syncLocalAndCloud 禁用同步功能");
            return;
        }
        if (!VipManager.isLoggedIn()) {
            return;
        }
        fetchRecentsFromCloud(new CloudCallback() {
            @Override
            public void onSuccess(List<RecentBean> recents, List<BookBean> books) {
                if (recents != null) {
                    Log.e("艾迦号", "recentBeans: " + recents.size());
                }
                CloudSync.this.syncFromCloud();
                List<RecentBean> pendingUploads = DbManagers.getRecentDbMgr().getRecentsByType(3);
                List<RecentBean> pendingDeletes = DbManagers.getRecentDbMgr().getRecentsByType(2);
                Collection merged = CloudSync.this.mergeRecents(pendingUploads, pendingDeletes, recents);
                // The clear comes before the merged rows are written, and those rows are then
                // re-marked below; reversing the two calls would wipe the merge.
                DbManagers.getRecentDbMgr().clearRecents();
                DbManagers.getRecentDbMgr().setRecentsDefaultType(merged);
                // Rows still being pushed stay pending (3 for kept uploads, 2 for deletions that
                // removed their book), so a failed push is sent again by a later pass.
                List<RecentBean> uploading = new ArrayList<RecentBean>(merged);
                uploading.retainAll(pendingUploads);
                DbManagers.getRecentDbMgr().setRecentsType(uploading, 3);
                pendingDeletes.removeAll(merged);
                DbManagers.getRecentDbMgr().setRecentsType(pendingDeletes, 2);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    /**
     * The public upload entry; it passes byUser true.
     */
    public void uploadRecents(final List<RecentBean> list, final CloudCallback cloudCallback) {
        uploadRecentsInner(list, cloudCallback, true);
    }

    /**
     * byUser only tags the log lines, distinguishing a user action from a background pass.
     */
    public void uploadRecentsInner(final List<RecentBean> list, final CloudCallback cloudCallback, final boolean byUser) {
        if (!this.enabled) {
            LogMgr.info("CloudMgr", "updateRecent2CloudInner 禁用同步功能");
            if (cloudCallback != null) {
                cloudCallback.onFail(506, "");
                return;
            }
            return;
        }
        LogMgr.info("CloudMgr", "updateRecent2Cloud " + byUser);
        final CloudCallback cloudCallback2 = new CloudCallback() {
            @Override
            public void onSuccess(List<RecentBean> recents, List<BookBean> books) {
                LogMgr.info("CloudMgr", "updateRecent2Cloud " + byUser + " onSuccess");
                // Marks the rows returned by the server as type 1, not the sent list, while the
                // caller still receives the sent list.
                CloudSync.this.updateLocalRecents(recents);
                if (cloudCallback != null) {
                    cloudCallback.onSuccess(list, books);
                }
            }

            @Override
            public void onFail(int code, String message) {
                LogMgr.info("CloudMgr", "updateRecent2Cloud " + byUser + " onFail: " + code + " message: " + message);
                if (cloudCallback != null) {
                    cloudCallback.onFail(code, message);
                }
            }
        };
        if (!NetworkUtils.isNetworkAvailable()) {
            cloudCallback2.onFail(501, "无网络连接");
        } else if (VipManager.isLoggedIn()) {
            if (list == null || list.size() == 0) {
                cloudCallback2.onFail(505, "recentBeans is empty");
                return;
            }
            try {
                postAsync(ChangtingUrlUtils.appendUrl(), buildRequestParams(list, 0), cloudCallback2);
            } catch (Exception e) {
                cloudCallback2.onFail(505, "exception:" + e.getMessage());
            }
        } else {
            cloudCallback2.onFail(502, "用户未登录");
        }
    }

    /**
     * Unlike upload and delete, it does not check the network first; a failed HTTP call comes back
     * from postAsync as 501. The callback gets the parsed recents and books unchanged.
     */
    public void fetchRecentsFromCloud(CloudCallback cloudCallback) {
        if (!this.enabled) {
            cloudCallback.onFail(506, "");
            return;
        }
        if (VipManager.isLoggedIn()) {
            try {
                postAsync(ChangtingUrlUtils.queryUrl(), buildRequestParams(null, 1), cloudCallback);
            } catch (Exception e) {
                if (cloudCallback != null) {
                    cloudCallback.onFail(505, "excption: " + e.getMessage());
                }
            }
        } else if (cloudCallback != null) {
            cloudCallback.onFail(502, "用户未登录");
        }
    }

    /**
     * Runs the POST inside a KwThreadPool job, so callbacks are invoked from that job and not from
     * the caller. An HTTP failure gives 501 with the status and reason. A body code other than 200
     * gives 504, and a missing code reads as 0, so the message is "code:0". An unparsable body
     * gives 503.
     */
    private void postAsync(final String url, final String params, final CloudCallback cloudCallback) {
        KwThreadPool.runJob(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                HttpSessionWrapper httpSessionWrapper = new HttpSessionWrapper();
                httpSessionWrapper.setTimeout(3000L);
                HttpResult postSync = httpSessionWrapper.postSync(url, params.getBytes());
                if (postSync.isOk()) {
                    String body = postSync.getBodyString();
                    try {
                        JSONObject jSONObject = new JSONObject(body);
                        LogMgr.debug("cloud", postSync.getBodyString());
                        int optInt = jSONObject.optInt("code");
                        if (optInt == 200) {
                            List<RecentBean> recents = JsonListParser.parseRecentList(jSONObject);
                            List<BookBean> books = JsonListParser.parseBookList(jSONObject);
                            if (cloudCallback != null) {
                                // onSuccess runs inside the try, so an exception thrown by the
                                // callback is reported to the same callback as onFail 503.
                                cloudCallback.onSuccess(recents, books);
                            }
                        } else if (cloudCallback != null) {
                            cloudCallback.onFail(504, "code:" + optInt);
                        }
                    } catch (Exception e) {
                        if (cloudCallback != null) {
                            cloudCallback.onFail(503, "excption: " + e.getMessage());
                        }
                    }
                } else if (cloudCallback != null) {
                    cloudCallback.onFail(501, "http:" + postSync.httpCode + " reason: " + postSync.errorDescription);
                }
            }
        });
    }
}
