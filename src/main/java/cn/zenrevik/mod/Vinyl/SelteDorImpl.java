/*
 * Keeps an in-memory list of the user's collected vinyl albums and serves collect-state checks,
 * toggles, adds and removals through SelteDorApi. fetchSelteDorList fills the list; init runs it
 * once, and isCollect runs it again whenever the list is empty. Server callbacks update
 * collectList and mIsCollected, and list changes are broadcast to ISelteDorListObserver under
 * OBSERVER_VINYL_COLLECT. collectOrCancleAlbum first asks isCollect for the current state and then
 * sends the opposite action, so its outcome depends on that lookup. Callers receive the int codes
 * declared here.
 */
package cn.zenrevik.mod.Vinyl;

import android.util.Log;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.util.ListUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.OnEditVinylAlbumCollectListener;
import cn.zenrevik.open.OnFetchAlbumListListener;
import cn.zenrevik.open.SelteDorAction;
import cn.zenrevik.openVinyl.seltedor.SelteDorApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：黑胶收藏专辑
 */
public class SelteDorImpl implements ISelteDorMgr {

    private static final String TAG = "SelteDorImpl";
    /**
     * Id passed to syncNotify for the list-change broadcasts below.
     */
    public static MessageID OBSERVER_VINYL_COLLECT = new MessageID();

    /**
     * Single instance, built lazily by getInstance; the private constructor leaves that as the
     * only way to get one.
     */
    private static SelteDorImpl selteDorImpl;
    /**
     * Cache of collected albums, with new additions at index 0. isCollect treats an empty list as
     * not loaded and asks the server.
     */
    private List<VinylAlbumInfo> collectList = new ArrayList<>();
    private SelteDorImpl(){

    }

    /**
     * The second null test inside the lock lets two threads that both passed the first test still
     * create only one instance.
     */
    public static SelteDorImpl getInstance(){
        if (selteDorImpl == null){
            synchronized (SelteDorImpl.class){
                if (selteDorImpl == null){
                    selteDorImpl = new SelteDorImpl();
                }
            }
        }
        return selteDorImpl;
    }

    public static final String VINYL_ALUMB_FREE = "0";
    public static final String VINYL_ALUMB_PAY = "1";

    /**
     * Codes 1 to 4 report state to OnIsCollectListener; 5 to 7 report the outcome of an edit to
     * OnCollectionListener.
     */
    public static final int NOT_LOGIN = 1; // 未登录
    public static final int NO_NET = 2; // 没网络
    public static final int COLLECTED = 3; // 收藏过
    public static final int UNCOLLECTED = 4; // 没有收藏过

    public static final int COLLECTSUCC = 5; // 收藏成功
    public static final int UNCOLLECTSUCC = 6; // 取消收藏成功
    public static final int ERROR = 7; // 出错

    /**
     * One flag for whichever album was last checked or edited, not a per-album record.
     */
    private boolean mIsCollected;// 是否已经收藏

    /**
     * Makes init fetch only on its first call, until relase clears it.
     */
    private boolean isInit = false;

    public static final String CHECK = "CHECK";
    public static final String DEL = "DEL";
    public static final String ADD = "ADD";

    /**
     * Maps a server check result to a code, COLLECTED or UNCOLLECTED as the cache does. Any other
     * state, including errors, reports UNCOLLECTSUCC and leaves mIsCollected unchanged.
     */
    private void handleCollectState(OnIsCollectListener callback, QukuRequestState state, String response) {
        switch (state) {
            case VINYL_COLLECTED:
                mIsCollected = true;
                if(callback != null){
                    callback.onResult(COLLECTED);
                }
                break;
            case VINYL_UNCOLLECTED:
                mIsCollected = false;
                if(callback != null){
                    callback.onResult(UNCOLLECTED);
                }
                break;
            default:
                if(callback != null) {
                    callback.onResult(UNCOLLECTSUCC);
                }
                break;
        }
    }

    @Override
    public void isCollect(long aid, OnIsCollectListener listener) {

        if (!UserInfoHelper.isUserLogon()) {
            listener.onResult(NOT_LOGIN);
            return;
        }

        if (!NetworkStateUtil.isAvailable()) {
            listener.onResult(NO_NET);
            return;
        }
        // A loaded (non-empty) cache is looked up locally, matching by album id.
        if (!collectList.isEmpty()){
            VinylAlbumInfo info = ListUtils.findFirst(collectList, new ListUtils.IPredicate<VinylAlbumInfo>() {
                @Override
                public boolean isOk(VinylAlbumInfo item) {
                    return item.getAid() == aid;
                }
            });
            if (info == null){
                listener.onResult(UNCOLLECTED);
            }else {
                listener.onResult(COLLECTED);
            }

        }else {
            // With no cache, the server's Check answer goes through handleCollectState while a
            // full list fetch starts. That fetch clears collectList and refills it when its
            // callback arrives.
            SelteDorApi.editVinylAlbumCollectFunction(String.valueOf(aid), SelteDorAction.Check, (state, response)-> {
                handleCollectState(listener,state,response);
            });
            fetchSelteDorList();
        }
    }

    @Override
    public void init() {
        if (isInit){
            return;
        }
        isInit = true;
        fetchSelteDorList();

    }

    /**
     * NOT_LOGIN and NO_NET are passed on without a request. COLLECTED leads to a Del request.
     * UNCOLLECTED, COLLECTSUCC and the UNCOLLECTSUCC error fallback lead to an Add request.
     */
    @Override
    public void collectOrCancleAlbum(VinylAlbumInfo albumInfo, OnCollectionListener listener) {
        long rid = albumInfo.getAid();
        isCollect(rid, new OnIsCollectListener() {
            @Override
            public void onResult(int code) {
                switch (code){
                    case NOT_LOGIN:
                        listener.onResult(NOT_LOGIN);
                        break;
                    case NO_NET:
                        listener.onResult(NO_NET);
                        break;
                    case COLLECTED:
                    case UNCOLLECTED:
                    case COLLECTSUCC:
                    case UNCOLLECTSUCC:
                        // Only COLLECTED counts as collected, so an unknown server state ends up
                        // sending Add.
                        mIsCollected = code == COLLECTED ? true: false;
                        SelteDorApi.editVinylAlbumCollectFunction(String.valueOf(albumInfo.getAid()), mIsCollected ? SelteDorAction.Del : SelteDorAction.Add, (state, response)->{
                            switch (state) {
                                case SUCCESS:
                                    // On SUCCESS the flag flips to the new state. An add reports
                                    // COLLECTSUCC and puts the album at the front of the cache. A
                                    // delete reports UNCOLLECTSUCC and removes the first entry
                                    // with the same id. The cache is only edited when listener is
                                    // non-null.
                                    mIsCollected = !mIsCollected;
                                    if (listener != null) {
                                        if (mIsCollected) {
                                            listener.onResult(COLLECTSUCC);

                                            collectList.add(0, albumInfo);
                                        } else {
                                            listener.onResult(UNCOLLECTSUCC);
                                            // Searches with indexOfFirstMatch and the same-id
                                            // predicate, then removes that position. An index of
                                            // -1 returns before observers are notified.
                                            int index = ListUtils.indexOfFirstMatch(collectList, new ListUtils.IPredicate<VinylAlbumInfo>() {
                                                @Override
                                                public boolean isOk(VinylAlbumInfo item) {
                                                    return item.getAid() == rid;
                                                }
                                            });
                                            if (index >= 0 && index < collectList.size()){
                                                collectList.remove(index);
                                            }else if (index == -1){
                                                return;
                                            }

                                        }

                                    }
                                    // Broadcast after the cache edit, so observers read the
                                    // updated list.
                                    MessageManager.getInstance().syncNotify(OBSERVER_VINYL_COLLECT,
                                            new MessageManager.Caller<ISelteDorListObserver>() {
                                                @Override
                                                public void call() {
                                                    ob.IListObserver_Change();
                                                }
                                            });
                                    break;

                                // The server says the album is already in the requested state. The
                                // flag is set to match and the success code is reported without
                                // touching the cache or notifying observers.
                                case VINYL_COLLECTED:
                                    mIsCollected = true;
                                    if(listener != null){
                                        listener.onResult(COLLECTSUCC);
                                    }
                                    break;
                                case VINYL_UNCOLLECTED:
                                    mIsCollected = false;
                                    if(listener != null){
                                        listener.onResult(UNCOLLECTSUCC);
                                    }
                                    break;
                                default:
                                    if(listener != null){
                                        listener.onResult(UNCOLLECTSUCC);
                                    }
                                    break;

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 取消收藏专辑
     */
    public void cancleCollectAlbum(VinylAlbumInfo albumInfo, OnCollectionListener listener) {
        // Sends Del without checking the state first, and a failed request reports ERROR.
        // Otherwise the first same-id entry leaves the cache and observers are notified.
        // UNCOLLECTSUCC is reported in both cases, with no broadcast when the album was not
        // cached.
        long rid = albumInfo.getAid();
        SelteDorApi.editVinylAlbumCollectFunction(String.valueOf(albumInfo.getAid()), SelteDorAction.Del, (state, response) -> {
            // The server answers VINYL_UNCOLLECTED for an album that was not collected; that still
            // leaves it uncollected.
            if (state != QukuRequestState.SUCCESS && state != QukuRequestState.VINYL_UNCOLLECTED) {
                listener.onResult(ERROR);
                return;
            }
            int index = ListUtils.indexOfFirstMatch(collectList, new ListUtils.IPredicate<VinylAlbumInfo>() {
                @Override
                public boolean isOk(VinylAlbumInfo item) {
                    return item.getAid() == rid;
                }
            });
            if (index >= 0 && index < collectList.size()){
                collectList.remove(index);
            }else if (index == -1){
                listener.onResult(UNCOLLECTSUCC);
                return;
            }
            MessageManager.getInstance().syncNotify(OBSERVER_VINYL_COLLECT,
                    new MessageManager.Caller<ISelteDorListObserver>() {
                        @Override
                        public void call() {
                            ob.IListObserver_Change();
                        }
                    });
            listener.onResult(UNCOLLECTSUCC);
        });
    }

    /**
     * 收藏专辑
     */
    public void collectAlbum(VinylAlbumInfo albumInfo, OnCollectionListener listener) {
        // Sends Add. On success, an album already cached reports COLLECTSUCC without a broadcast.
        // A new album goes to the front of the cache before observers are notified.
        long rid = albumInfo.getAid();
        SelteDorApi.editVinylAlbumCollectFunction(String.valueOf(albumInfo.getAid()), SelteDorAction.Add, (state, response) -> {
            // The server answers VINYL_COLLECTED for an album that was already collected; that
            // still leaves it collected.
            if (state != QukuRequestState.SUCCESS && state != QukuRequestState.VINYL_COLLECTED) {
                listener.onResult(ERROR);
                return;
            }
            int index = ListUtils.indexOfFirstMatch(collectList, new ListUtils.IPredicate<VinylAlbumInfo>() {
                @Override
                public boolean isOk(VinylAlbumInfo item) {
                    return item.getAid() == rid;
                }
            });
            if (index >= 0 && index < collectList.size()){
                listener.onResult(COLLECTSUCC);
                return;
            }
            if (index == -1){
                collectList.add(0, albumInfo);
            }
            MessageManager.getInstance().syncNotify(OBSERVER_VINYL_COLLECT,
                    new MessageManager.Caller<ISelteDorListObserver>() {
                        @Override
                        public void call() {
                            ob.IListObserver_Change();
                        }
                    });
            listener.onResult(COLLECTSUCC);
        });
    }

    /**
     * 拉取已收藏的黑胶专辑列表
     */
    private synchronized void fetchSelteDorList() {
        // Clears at once, so lookups see an empty list until the server answers. A logged-out user
        // ends up with an empty list and no request.
        collectList.clear();
        if (UserInfoHelper.isUserLogon()){
            SelteDorApi.fetchCollectedAlbumList(new OnFetchAlbumListListener() {
                @Override
                public void onFetch(QukuRequestState state, String response,List<VinylAlbumInfo> data) {
                    Log.e("vinbaseActivity", "fetchCollectedAlbumList = " + state +", message = "+response);
                    if (data == null){
                        Log.e("vinbaseActivity", "fetchCollectedAlbumList is null " );
                        return;
                    }
                    // Appends the returned albums and then notifies. Null data leaves the list
                    // empty and sends no broadcast.
                    collectList.addAll(data);
                    MessageManager.getInstance().syncNotify(OBSERVER_VINYL_COLLECT,
                            new MessageManager.Caller<ISelteDorListObserver>() {
                                @Override
                                public void call() {
                                    ob.IListObserver_Change();
                                }
                            });
                }
            });
        }
    }

    @Override
    public List<VinylAlbumInfo> getCollectList() {
        // Returns the live cache itself, so callers see later changes, and any edit they make
        // changes the cache.
        return collectList;
    }

    @Override
    public void setCollectList(List<VinylAlbumInfo> list) {

    }

    public void relase(){
        // Empties the cache and resets isInit, so the next init fetches the list again.
        collectList.clear();
        isInit = false;
        if (!collectList.isEmpty()){
            collectList.clear();
            MessageManager.getInstance().syncNotify(OBSERVER_VINYL_COLLECT,
                    new MessageManager.Caller<ISelteDorListObserver>() {
                        @Override
                        public void call() {
                            ob.IListObserver_Change();
                        }
                    });
        }
    }

}
