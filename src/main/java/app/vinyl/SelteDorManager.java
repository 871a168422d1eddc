/*
 * Keeps an in-memory list of the user's collected vinyl albums and a flag for the last known
 * collected state. It runs add, remove, check and toggle requests through SelteDorApi and reports
 * integer codes to CheckCallback or CollectCallback. Every server answer, success included,
 * arrives in onFail, so each handler branches on QukuRequestState. After most cache changes,
 * MessageManager.subscribeMessage is called with the observers id and a subscriber that calls
 * onCollectionChanged. ensureLoaded or fetchCollectedAlbums fills the cache, checkCollected
 * answers from it once it is non-empty, and reset lets ensureLoaded fetch again.
 */
package app.vinyl;

import android.util.Log;

import app.bus.MessageId;
import app.bus.MessageManager;
import app.ixravio.QukuFailListener;
import app.ixravio.VinylAlbumListener;
import app.playback3.CollectionUtils;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.SelteDorAction;

import seltedor.SelteDorApi;

import java.util.ArrayList;
import java.util.List;

public class SelteDorManager {
    /**
     * Created lazily by getInstance, which checks again under the class lock so that two threads
     * racing through the first check still build only one instance.
     */
    private static SelteDorManager instance;
    /**
     * The message id shared by every collection-change notification that VinylRefreshListener
     * subscribers receive.
     */
    public static MessageId observers = new MessageId();
    /**
     * Set only by ensureLoaded and cleared only by reset. Direct calls to fetchCollectedAlbums
     * ignore it.
     */
    private boolean loaded;
    /**
     * The last known state, written by check results and edits. toggleCollect overwrites it from a
     * fresh check before it chooses Add or Del.
     */
    private boolean collected;
    /**
     * New collections go in at index 0. checkCollected also treats an empty list as not loaded
     * yet.
     */
    private List<VinylAlbumInfo> collectedAlbums = new ArrayList<>();


    /**
     * Only the two explicit states update the collected flag and report 3 or 4, as the cache does.
     * Any other state is reported as 6 and leaves the flag as it was.
     */
    private void handleCheckState(CheckCallback checkCallback, QukuRequestState state, String msg) {
        switch (state) {
            case VINYL_COLLECTED:
                this.collected = true;
                if (checkCallback != null) {
                    checkCallback.onCheckResult(3);
                    return;
                }
                return;
            case VINYL_UNCOLLECTED:
                this.collected = false;
                if (checkCallback != null) {
                    checkCallback.onCheckResult(4);
                    return;
                }
                return;
            default:
                if (checkCallback != null) {
                    checkCallback.onCheckResult(6);
                    return;
                }
                return;
        }
    }

    public static SelteDorManager getInstance() {
        if (instance == null) {
            synchronized (SelteDorManager.class) {
                if (instance == null) {
                    instance = new SelteDorManager();
                }
            }
        }
        return instance;
    }

    private SelteDorManager() {
    }

    /**
     * A failed request reports 7 and leaves the cache as it was. Otherwise (already collected
     * counts too) a missing album is put at the front and the callback gets 5.
     */
    public void collectAlbum(final VinylAlbumInfo albumInfo, final CollectCallback callback) {
        // The id is taken before the request because the predicate inside the callback needs a
        // final value. Both albumInfo and callback must be non-null, since neither is checked.
        final long albumId = albumInfo.getAlbumId();
        // The id goes to the server as a decimal string, so 12345 becomes "12345".
        SelteDorApi.editVinylAlbumCollect(String.valueOf(albumInfo.getAlbumId()), SelteDorAction.Add, new QukuFailListener() {
            @Override
            public void onFail(QukuRequestState state, String msg) {
                // VINYL_COLLECTED counts as success, so an album the server already holds is still
                // added to the cache.
                if (state != QukuRequestState.SUCCESS && state != QukuRequestState.VINYL_COLLECTED) {
                    callback.onCollectResult(7);
                    return;
                }
                // Finds the album by id and skips null entries.
                int index = CollectionUtils.indexOfFirst(SelteDorManager.this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                    @Override
                    public boolean matches(VinylAlbumInfo item) {
                        if (item == null) {
                            return false;
                        }
                        if (item.getAlbumId() == albumId) {
                            return true;
                        }
                        return false;
                    }
                });
                // When the album is already cached, the cache is unchanged, so it reports without
                // notifying anyone.
                if (index >= 0 && index < SelteDorManager.this.collectedAlbums.size()) {
                    callback.onCollectResult(5);
                    return;
                }
                if (index == -1) {
                    SelteDorManager.this.collectedAlbums.add(0, albumInfo);
                }
                MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                    @Override
                    public void call() {
                        ob.onCollectionChanged();
                    }
                });
                callback.onCollectResult(5);
            }


        });
    }

    /**
     * A failed request reports 7 and leaves the cache as it was. Otherwise (not collected counts
     * too) a cached album is removed and the callback gets 6.
     */
    public void uncollectAlbum(final VinylAlbumInfo albumInfo, final CollectCallback callback) {
        final long albumId = albumInfo.getAlbumId();
        SelteDorApi.editVinylAlbumCollect(String.valueOf(albumInfo.getAlbumId()), SelteDorAction.Del, new QukuFailListener() {
            @Override
            public void onFail(QukuRequestState state, String msg) {
                if (state != QukuRequestState.SUCCESS && state != QukuRequestState.VINYL_UNCOLLECTED) {
                    callback.onCollectResult(7);
                    return;
                }
                int index = CollectionUtils.indexOfFirst(SelteDorManager.this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                    @Override
                    public boolean matches(VinylAlbumInfo item) {
                        if (item == null) {
                            return false;
                        }
                        if (item.getAlbumId() == albumId) {
                            return true;
                        }
                        return false;
                    }
                });
                // When the album is not cached (-1), it reports 6 without notifying. Any other
                // out-of-range index falls through to the notification.
                if (index < 0 || index >= SelteDorManager.this.collectedAlbums.size()) {
                    if (index == -1) {
                        callback.onCollectResult(6);
                        return;
                    }
                } else {
                    SelteDorManager.this.collectedAlbums.remove(index);
                }
                MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                    @Override
                    public void call() {
                        ob.onCollectionChanged();
                    }
                });
                callback.onCollectResult(6);
            }


        });
    }

    /**
     * First checks the current state, then sends the opposite action. A null album reports 7
     * without any request being made, and a failed request reports 7 too.
     */
    public void toggleCollect(final VinylAlbumInfo albumInfo, final CollectCallback callback) {
        // A null album makes no request and reports 7. A null callback then gets nothing at all.
        if (albumInfo != null) {
            final long albumId = albumInfo.getAlbumId();
            // Results 1 and 2 are passed straight to the callback. Result 6 from an unexpected
            // server state is treated like 4, so Add is sent.
            checkCollected(albumId, new CheckCallback() {

                // Maps the server's answer to the Add or Del sent from onCheckResult into a code
                // and a cache update. Unknown states report 7 and change nothing.
                private void handleCollectResult(CollectCallback callback, VinylAlbumInfo albumInfo, long albumId, QukuRequestState state, String msg) {
                    switch (state) {
                        case SUCCESS:
                            // SUCCESS flips the flag instead of reading a state, which relies on
                            // onCheckResult having just set it from the check. For example,
                            // collected false, Add succeeds, the flag becomes true and the
                            // callback gets 5.
                            SelteDorManager.this.collected = !SelteDorManager.this.collected;
                            // With a null callback the cache is not updated, but the notification
                            // below still runs.
                            if (callback != null) {
                                if (SelteDorManager.this.collected) {
                                    // The callback fires before the album is added at the front of
                                    // the cache.
                                    callback.onCollectResult(5);
                                    SelteDorManager.this.collectedAlbums.add(0, albumInfo);
                                } else {
                                    callback.onCollectResult(6);
                                    int index = CollectionUtils.indexOfFirst(SelteDorManager.this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                                        @Override
                                        public boolean matches(VinylAlbumInfo item) {
                                            if (item == null) {
                                                return false;
                                            }
                                            if (item.getAlbumId() == albumId) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    if (index < 0 || index >= SelteDorManager.this.collectedAlbums.size()) {
                                        // When the album was not cached, it returns before
                                        // notifying.
                                        if (index == -1) {
                                            return;
                                        }
                                    } else {
                                        SelteDorManager.this.collectedAlbums.remove(index);
                                    }
                                }
                            }
                            MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                                @Override
                                public void call() {
                                    ob.onCollectionChanged();
                                }
                            });
                            return;
                        // The server already had the album, so the flag is set to true. The cache
                        // gains the album, with a notification, only if it was missing, and the
                        // callback gets 5 either way.
                        case VINYL_COLLECTED:
                            SelteDorManager.this.collected = true;
                            VinylAlbumInfo oldAlbumInfo = (VinylAlbumInfo) CollectionUtils.findFirst(SelteDorManager.this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                                @Override
                                public boolean matches(VinylAlbumInfo item) {
                                    if (item == null) {
                                        return false;
                                    }
                                    if (item.getAlbumId() == albumId) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            if (oldAlbumInfo == null) {
                                SelteDorManager.this.collectedAlbums.add(0, albumInfo);
                                MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCollectionChanged();
                                    }
                                });
                            }
                            if (callback != null) {
                                callback.onCollectResult(5);
                                return;
                            }
                            return;
                        case VINYL_UNCOLLECTED:
                            // The server did not have the album, so the flag is set to false. A
                            // cached copy is removed, with a notification, and the callback gets 6
                            // either way.
                            SelteDorManager.this.collected = false;
                            oldAlbumInfo = (VinylAlbumInfo) CollectionUtils.findFirst(SelteDorManager.this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                                @Override
                                public boolean matches(VinylAlbumInfo item) {
                                    if (item == null) {
                                        return false;
                                    }
                                    if (item.getAlbumId() == albumId) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            if (oldAlbumInfo != null) {
                                SelteDorManager.this.collectedAlbums.remove(oldAlbumInfo);
                                MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCollectionChanged();
                                    }
                                });
                            }
                            if (callback != null) {
                                callback.onCollectResult(6);
                                return;
                            }
                            return;
                        default:
                            if (callback != null) {
                                callback.onCollectResult(7);
                                return;
                            }
                            return;
                    }
                }

                @Override
                public void onCheckResult(int result) {
                    // Only codes 1 to 6 lead anywhere. Any other result returns without calling
                    // the callback.
                    switch (result) {
                        case 1:
                            callback.onCollectResult(1);
                            return;
                        case 2:
                            callback.onCollectResult(2);
                            return;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // Result 3 sets collected to true, so Del is sent. Results 4, 5 and 6
                            // set it to false, so Add is sent.
                            SelteDorManager.this.collected = result == 3;
                            SelteDorApi.editVinylAlbumCollect(String.valueOf(albumInfo.getAlbumId()), !SelteDorManager.this.collected ? SelteDorAction.Add : SelteDorAction.Del, (state, msg) -> handleCollectResult(callback, albumInfo, albumId, state, msg));
                            return;
                        default:
                            return;
                    }
                }
            });
        } else if (callback != null) {
            callback.onCollectResult(7);
        }
    }

    public void ensureLoaded() {
        // Makes the first call fetch and later calls do nothing until reset clears the flag.
        if (!this.loaded) {
            this.loaded = true;
            fetchCollectedAlbums();
        }
    }

    /**
     * The order matters: session first, then network, then the cache. While the cache is empty
     * (not loaded yet), the server is asked and the cache is loaded again.
     */
    public void checkCollected(final long albumId, final CheckCallback checkCallback) {
        if (!UserInfoHelper.hasLocalSession()) {
            checkCallback.onCheckResult(1);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            checkCallback.onCheckResult(2);
        } else if (!this.collectedAlbums.isEmpty()) {
            // With the cache [album 7], checking id 7 gives 3 and id 9 gives 4, without asking the
            // server.
            if (((VinylAlbumInfo) CollectionUtils.findFirst(this.collectedAlbums, new CollectionUtils.ItemPredicate<VinylAlbumInfo>() {
                @Override
                public boolean matches(VinylAlbumInfo t) {
                    if (t == null) {
                        return false;
                    }
                    if (t.getAlbumId() == albumId) {
                        return true;
                    }
                    return false;
                }
            })) == null) {
                checkCallback.onCheckResult(4);
            } else {
                checkCallback.onCheckResult(3);
            }
        } else {
            // The server check and a full list fetch start together. The fetch clears the cache
            // first, so this branch runs again until the fetch fills the cache.
            SelteDorApi.editVinylAlbumCollect(String.valueOf(albumId), SelteDorAction.Check, (state, msg) -> handleCheckState(checkCallback, state, msg));
            fetchCollectedAlbums();
        }
    }

    public void reset() {
        // Emptying the cache and clearing loaded makes the next ensureLoaded fetch again and
        // checkCollected ask the server.
        this.collectedAlbums.clear();
        this.loaded = false;
        if (!this.collectedAlbums.isEmpty()) {
            this.collectedAlbums.clear();
            MessageManager.getInstance().subscribeMessage(observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                @Override
                public void call() {
                    ob.onCollectionChanged();
                }
            });
        }
    }

    public void fetchCollectedAlbums() {
        // The clearing and the request run inside the call of the Subscriber passed to
        // removeSubscriber. Without a local session the cache stays empty.
        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                SelteDorManager.this.collectedAlbums.clear();
                if (UserInfoHelper.hasLocalSession()) {
                    SelteDorApi.fetchCollectedAlbumList(new VinylAlbumListener() {

                        @Override
                        public void onResult(QukuRequestState state, String reason, List<VinylAlbumInfo> infoList) {
                            Log.e("vinbaseActivity", "fetchCollectedAlbumList = " + state + ", message = " + reason);
                            // A non-null result is appended in server order and then announced. A
                            // null result is only logged and leaves the cache empty.
                            if (infoList != null) {
                                SelteDorManager.this.collectedAlbums.addAll(infoList);
                                MessageManager.getInstance().subscribeMessage(SelteDorManager.observers, new MessageManager.TypedSubscriber<VinylRefreshListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCollectionChanged();
                                    }
                                });
                                return;
                            }
                            Log.e("vinbaseActivity", "fetchCollectedAlbumList is null ");
                        }


                    });
                }
            }

        });
    }

    /**
     * Returns the live list, so callers see later updates and any change they make alters the
     * cache itself.
     */
    public List<VinylAlbumInfo> getCollectedAlbums() {
        return this.collectedAlbums;
    }
}
