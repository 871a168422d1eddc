/*
 * Keeps an in-memory list of the user's collected vinyl albums and changes it through network
 * requests. register() loads the list on a background thread and subscribes to user-info events,
 * so a logout clears the list and lets a later register() load it again. isCollected answers from
 * the cached list when it has entries; otherwise it asks the server with a CHECK request and
 * starts a reload. toggleCollection builds on isCollected to send ADD or DEL. Successful requests
 * update collectList and notify OBSERVER_VINYL_COLLECT observers, and callers receive integer
 * result codes through their listeners.
 */
package cn.zenrevik.mod.subscrible;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.IPredicate;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.Vinyl.ISelteDorListObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.subscrible.VinylColllectRunner.OnCollectListener;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton reached through getInstance(); every operation reads or changes the one shared
 * collectList.
 */
public class SelteDorImpl implements ISelteDorMgr {
    /**
     * Created lazily by getInstance().
     */
    private static SelteDorImpl instance;
    /**
     * A CopyOnWriteArrayList lets the background loader add entries while other threads read or
     * iterate the list without ConcurrentModificationException.
     */
    List collectList = new CopyOnWriteArrayList();
    /**
     * Set by register() and cleared on logout, so register() reloads and resubscribes only once
     * per login session.
     */
    boolean registered;
    /**
     * On logout, drops the cached albums so a later user does not see them.
     */
    private UserInfoMgrObserver userObserver = new UserInfoMgrObserver() {

        public void IUserInfoMgrObserver_OnLogout(boolean bFromServer, String msg, int loginType) {
            SelteDorImpl.this.registered = false;
            // Observers are notified only when there was something to clear.
            if (!SelteDorImpl.this.collectList.isEmpty()) {
                SelteDorImpl.this.collectList.clear();
                MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                    public void call() {
                        ((ISelteDorListObserver) this.ob).IListObserver_Change();
                    }
                });
            }
        }
    };

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static SelteDorImpl getInstance() {
        if (instance == null) {
            synchronized (SelteDorImpl.class) {
                if (instance == null) {
                    instance = new SelteDorImpl();
                }
            }
        }
        return instance;
    }

    private synchronized void reloadCollectList() {
        // Clearing happens at once on the caller's thread. Until the fetch finishes, the list is
        // empty, and isCollected falls back to a server CHECK.
        this.collectList.clear();
        // The fetch runs only when UserInfoHelper.c() returns true. Otherwise the list stays empty
        // and no notification is sent.
        if (UserInfoHelper.c()) {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

                public void run() {
                    HttpResult res;
                    String url = UrlManagerUtils.getSelteDorListURL();
                    HttpSession session = new HttpSession(8000L);
                    // An empty URL leaves res null, so the request is treated as a failure.
                    if (!TextUtils.isEmpty(url)) {
                        res = session.get(url);
                    } else {
                        res = null;
                    }
                    // On failure the method logs and returns without notifying, and the list stays
                    // empty.
                    if (res == null || !res.a() || res.c == null) {
                        LogMgr.e("SelteDorImpl", "获取黑胶收藏列表失败");
                        return;
                    }
                    String json = null;
                    try {
                        // the response body is DES-encrypted
                        json = new String(DES.b(DES.a(new String(res.c)), "DES_KEY_PLACEHOLDER".getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A decoding exception leaves json null, so the load ends silently here.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    try {
                        JSONArray array = new JSONArray(json);
                        // Each array element becomes one VinylAlbumInfo, appended in server order.
                        // Missing keys take optInt/optString defaults: 0 for the id and "" for the
                        // strings.
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                VinylAlbumInfo albumInfo = new VinylAlbumInfo();
                                JSONObject obj = array.optJSONObject(i);
                                albumInfo.b(obj.optInt("albumId"));
                                albumInfo.b(obj.optString("albumName"));
                                albumInfo.c(obj.optString("artist"));
                                albumInfo.e(obj.optString("pic"));
                                SelteDorImpl.this.collectList.add(albumInfo);
                            }
                        }
                        Log.e("SelteDorImpl", "黑胶收藏列表 = " + json);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Tells list observers that the reload has finished.
                    MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                        public void call() {
                            ((ISelteDorListObserver) this.ob).IListObserver_Change();
                        }
                    });
                }
            });
        }
    }

    /**
     * Result codes: 1 when UserInfoHelper.c() is false, 2 when the network is unavailable, 3 when
     * the album is collected, 4 when it is not.
     */
    public void isCollected(int albumId, OnIsCollectListener listener) {
        if (!UserInfoHelper.c()) {
            listener.onResult(1);
        } else if (!NetworkStateUtil.isAvaliable()) {
            listener.onResult(2);
        } else if (!this.collectList.isEmpty()) {
            final int id = albumId;
            final OnIsCollectListener onIsCollectListener = listener;
            VinylAlbumInfo info = (VinylAlbumInfo) ListUtils.find(this.collectList, new IPredicate<VinylAlbumInfo>() {
                public boolean isOk(VinylAlbumInfo praram) {
                    return praram.c() == id;
                }
            });
            int code;
            OnIsCollectListener resultListener;
            if (info == null) {
                code = 4;
                resultListener = onIsCollectListener;
            } else {
                code = 3;
                resultListener = onIsCollectListener;
            }
            resultListener.onResult(code);
        } else {
            // With an empty cache the server decides. A server code of 3 gives 3; any other code,
            // or a failed request, gives 4.
            new VinylColllectRunner(String.valueOf(albumId), "CHECK", new OnCollectListener() {
                public void onSuccess(int vailidCode) {
                    int i;
                    OnIsCollectListener onIsCollectListener;
                    if (vailidCode != 3) {
                        i = 4;
                        onIsCollectListener = listener;
                    } else {
                        i = 3;
                        onIsCollectListener = listener;
                    }
                    onIsCollectListener.onResult(i);
                }

                public void onFail() {
                    listener.onResult(4);
                }
            }).start();
            // Starts a reload alongside the CHECK so that later calls can be answered from the
            // cache. The reload first empties the list, which is already empty in this branch.
            reloadCollectList();
        }
    }

    /**
     * Checks the album's state first, then sends DEL if it is collected or ADD if it is not.
     * Listener codes: 5 added, 6 removed, 7 request failed; 1 and 2 are passed through from
     * isCollected.
     */
    public void toggleCollection(final VinylAlbumInfo info, final OnCollectionListener listener) {
        final long currentTimeMillis = System.currentTimeMillis();
        final int albumId = info.c();
        isCollected(albumId, new OnIsCollectListener() {
            public void onResult(int resCode) {
                // The timestamps only feed the timing log lines.
                final long checkTimeMillis = System.currentTimeMillis();
                Log.e("kwtest", "time cha check = " + (checkTimeMillis - currentTimeMillis));
                VinylColllectRunner vinylColllectRunner;
                switch (resCode) {
                    case 4:
                        vinylColllectRunner = new VinylColllectRunner(String.valueOf(albumId), "ADD", new OnCollectListener() {
                            public void onSuccess(int vailidCode) {
                                Log.e("kwtest", "time cha add = " + (System.currentTimeMillis() - checkTimeMillis));
                                listener.onResult(5);
                                // A newly added album goes to the front of the list.
                                SelteDorImpl.this.collectList.add(0, info);
                                MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                                    public void call() {
                                        ((ISelteDorListObserver) this.ob).IListObserver_Change();
                                    }
                                });
                            }

                            public void onFail() {
                                listener.onResult(7);
                            }
                        });
                        break;
                    case 3:
                        vinylColllectRunner = new VinylColllectRunner(String.valueOf(albumId), "DEL", new OnCollectListener() {
                            public void onSuccess(int vailidCode) {
                                Log.e("kwtest", "time cha del = " + (System.currentTimeMillis() - checkTimeMillis));
                                int index = ListUtils.findIndex(SelteDorImpl.this.collectList, new IPredicate<VinylAlbumInfo>() {
                                    public boolean isOk(VinylAlbumInfo praram) {
                                        return praram.c() == albumId;
                                    }
                                });
                                // The listener gets 6 before the cached list is updated.
                                listener.onResult(6);
                                // If the album is not in the cache (index -1), the method returns
                                // without notifying observers. Otherwise the album is removed and
                                // observers are notified.
                                if (index < 0 || index >= SelteDorImpl.this.collectList.size()) {
                                    if (index == -1) {
                                        return;
                                    }
                                } else {
                                    SelteDorImpl.this.collectList.remove(index);
                                }
                                MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                                    public void call() {
                                        ((ISelteDorListObserver) this.ob).IListObserver_Change();
                                    }
                                });
                            }

                            public void onFail() {
                                listener.onResult(7);
                            }
                        });
                        break;
                    // Codes 1 and 2 are forwarded unchanged. Any other code ends with no listener
                    // call and no request.
                    case 1:
                    case 2:
                        listener.onResult(resCode);
                        return;
                    default:
                        return;
                }
                // Only the ADD and DEL branches reach this point.
                vinylColllectRunner.start();
            }
        });
    }

    /**
     * A repeated call while registered does nothing.
     */
    public void register() {
        if (!this.registered) {
            this.registered = true;
            reloadCollectList();
            MessageManager.a().a(MessageID.OBSERVER_USERINFO, this.userObserver);
        }
    }

    /**
     * Sends ADD directly, without checking whether the album is already collected.
     */
    public void addCollection(final VinylAlbumInfo info, final OnCollectionListener listener) {
        final int albumId = info.c();
        VinylColllectRunner runner = new VinylColllectRunner(String.valueOf(albumId), "ADD", new OnCollectListener() {
            public void onSuccess(int vailidCode) {
                int index = ListUtils.findIndex(SelteDorImpl.this.collectList, new IPredicate<VinylAlbumInfo>() {
                    public boolean isOk(VinylAlbumInfo praram) {
                        return praram.c() == albumId;
                    }
                });
                // If the album is not cached, it is inserted at the front and observers are
                // notified. If it is already cached, the list and observers are left untouched.
                // The listener gets 5 either way.
                if (index < 0 || index >= SelteDorImpl.this.collectList.size()) {
                    if (index == -1) {
                        SelteDorImpl.this.collectList.add(0, info);
                    }
                    MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                        public void call() {
                            ((ISelteDorListObserver) this.ob).IListObserver_Change();
                        }
                    });
                }
                listener.onResult(5);
            }

            public void onFail() {
                listener.onResult(7);
            }
        });
        runner.start();
    }

    /**
     * Matches by the decimal string of each album id. For example, idStr "0123" does not match
     * album 123, because String.valueOf(123) is "123".
     */
    public void removeCollectionById(final String idStr, final OnCollectionListener listener) {
        new VinylColllectRunner(idStr, "DEL", new OnCollectListener() {
            public void onSuccess(int vailidCode) {
                int index = ListUtils.findIndex(SelteDorImpl.this.collectList, new IPredicate<VinylAlbumInfo>() {
                    public boolean isOk(VinylAlbumInfo praram) {
                        return String.valueOf(praram.c()).equals(idStr);
                    }
                });
                if (index >= 0 && index < SelteDorImpl.this.collectList.size()) {
                    SelteDorImpl.this.collectList.remove(index);
                }
                // Observers are notified even when no cached entry matched.
                MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                    public void call() {
                        ((ISelteDorListObserver) this.ob).IListObserver_Change();
                    }
                });
                listener.onResult(6);
            }

            public void onFail() {
                listener.onResult(7);
            }
        }).start();
    }

    /**
     * Same DEL request as removeCollectionById, but matches on the album's int id.
     */
    public void removeCollection(final VinylAlbumInfo info, final OnCollectionListener listener) {
        final int albumId = info.c();
        VinylColllectRunner runner = new VinylColllectRunner(String.valueOf(albumId), "DEL", new OnCollectListener() {
            public void onSuccess(int vailidCode) {
                int index = ListUtils.findIndex(SelteDorImpl.this.collectList, new IPredicate<VinylAlbumInfo>() {
                    public boolean isOk(VinylAlbumInfo praram) {
                        return praram.c() == albumId;
                    }
                });
                if (index < 0 || index >= SelteDorImpl.this.collectList.size()) {
                    // If the album is not cached, the listener gets 6 and observers are not
                    // notified.
                    if (index == -1) {
                        listener.onResult(6);
                        return;
                    }
                } else {
                    SelteDorImpl.this.collectList.remove(index);
                }
                MessageManager.a().a(MessageID.OBSERVER_VINYL_COLLECT, new MessageManager.Caller<ISelteDorListObserver>() {
                    public void call() {
                        ((ISelteDorListObserver) this.ob).IListObserver_Change();
                    }
                });
                listener.onResult(6);
            }

            public void onFail() {
                listener.onResult(7);
            }
        });
        runner.start();
    }

    /**
     * Returns the live list itself. Callers see later changes, and any change they make alters the
     * shared cache.
     */
    public List getCollectList() {
        return this.collectList;
    }

}
