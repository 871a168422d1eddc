/*
 * Implements the vinyl album API by turning each call into a background network request. Each
 * public method builds an OnlineExtra and a URL through OnlineUrlUtils. It wraps the caller's
 * listener in a KwVinlyListenerApater subclass that forwards onFetched to the typed delegate, tags
 * a VinlyParamExtra with a request type, and fills a VinylRequest. executeRequest checks version
 * validity, puts the adapter into a ListenerWrap, configures a VinlyRunnable with the app's main
 * handler, and queues it on the NET pool. The wrap is returned at once. The only class-level state
 * is the static useSoftReference flag, which selects the wrap type.
 */
package cn.zenrevik.unkeep.vinyl;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiAlbumMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCollectMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwVinlyListener;
import cn.zenrevik.open.KwVinlyListenerApater;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnEditVinylAlbumCollectListener;
import cn.zenrevik.open.OnFetchAlbumDetailListener;
import cn.zenrevik.open.OnFetchAlbumDetailV2Listener;
import cn.zenrevik.open.OnFetchAlbumFromKwListener;
import cn.zenrevik.open.OnFetchAlbumListListener;
import cn.zenrevik.open.SelteDorAction;
import cn.zenrevik.unkeep.mod.quku.OnlineExtra;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.OnlineUrlUtils;
import cn.zenrevik.unkeep.vinyl.runnable.VinlyRunnable;

import java.util.List;

public class KwVinylPartApiImpl implements IKwVinylPartApi {

    /**
     * Built once when the class loads, with the build date filled in; checkVersionValid shows it
     * only when the secondary flag is set.
     */
    private static final String trialNotice = "此版本为测试版，将于" + ValidUtils.getBuildDate() + "到期，请及时联系商务获取正式版";

    /**
     * Nothing here assigns it, so it stays false and every wrap is a StrongReferenceListenerWrap.
     */
    private static boolean useSoftReference = false;

    /**
     * Shows at most one toast per request: expiring soon takes precedence, then primary disabled,
     * then secondary disabled; if none holds, nothing is shown. It never stops the request from
     * running.
     */
    private static void checkVersionValid() {
        String validNotice = "此版本在" + ValidUtils.getVersionDate() + "过期";
        if (ValidUtils.isExpiringSoon()) {
            KwLog.info("IxraVio checkValid", validNotice);
            ToastUtil.showDefault(validNotice);
        } else {

            if (ValidUtils.isPrimaryDisabled()) {
                ToastUtil.showDefault("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
            } else if (ValidUtils.isSecondaryDisabled()) {
                ToastUtil.showDefault(trialNotice);
            }
        }
    }

    /**
     * Shared by every public method: version check, then wrap, then runnable setup, then
     * submission, in that order, so the listener is in place before the job can finish.
     */
    private <T> ListenerWrap executeRequest(VinylRequest<T> request) {
        checkVersionValid();

        ListenerWrap wrap = createListenerWrap();
        // The wrap holds the adapter, not the caller's listener; the runnable reports through the
        // wrap.
        wrap.setListener(request.listener);

        VinlyRunnable<T> runnable = new VinlyRunnable<T>(request.url, wrap, request.extra);
        runnable.setHandler(App.getMainHandler());
        // The needCache flag feeds the runnable's login setting; only fetchAlbumList and
        // editCollectAlbum set it to true.
        runnable.setNeedLogin(request.needCache);
        runnable.setUsePost(request.usePost);
        runnable.setLogProperties(request.properties);
        // 如果有Key，且开关打开，使用缓存
        if (!TextUtils.isEmpty(request.cacheKey) && CacheKeyUtils.isCacheEnabled()) {
            runnable.setUseCache(true);
            runnable.setRequestCacheKey(request.cacheKey);
        }

        KwThreadPool.JobType jobTpe = KwThreadPool.JobType.NET;

        // Runs asynchronously; the result reaches the listener later, while the returned wrap is
        // the caller's handle now.
        KwThreadPool.runThread(jobTpe, runnable);
        return wrap;
    }

    /**
     * Returns null while caching is switched off, which makes executeRequest skip its cache setup;
     * the keyword and page arguments are passed straight to resolveVinylKey.
     */
    private String buildCacheKey(String url, OnlineExtra extra, String keyword, int pn, int rn) {
        if (CacheKeyUtils.isCacheEnabled()) {
            return CacheKeyUtils.resolveVinylKey(url, extra, keyword, pn, rn);
        }

        return null;
    }

    /**
     * Mutable holder for one request; each setter returns this, and both flags default to false
     * when not set.
     */
    public static class VinylRequest<T> {
        public String url;
        public String cacheKey;
        public KwVinlyListener<T> listener;
        public VinlyRunnable.Extra extra;
        public CgiRequestLog.Properties properties;

        public boolean needCache = false;
        public boolean usePost = false;

        public VinylRequest<T> setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public VinylRequest<T> setProperties(CgiRequestLog.Properties properties) {
            this.properties = properties;
            return this;
        }

        public VinylRequest<T> setExtra(VinlyRunnable.Extra extra) {
            this.extra = extra;
            return this;
        }

        public VinylRequest<T> setListener(KwVinlyListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public VinylRequest<T> setNeedCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public VinylRequest<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public VinylRequest<T> setUsePost(boolean usePost) {
            this.usePost = usePost;
            return this;
        }
    }

    @Override
    public ListenerWrap fetchAlbumList(final OnFetchAlbumListListener listener) {
        KwLog.info("KwVinylPartApiImpl","fetchSelteDorAlbumList");
        // The collected list needs no album id, so the id is 0 and the key is null.
        OnlineExtra extra = OnlineExtra.createWithId(0L, null, OnlineType.VINYL_ALBUM_COLLECTED_LIST);
        // No keyword and zero page values: the request fetches one unpaged list.
        final String url = OnlineUrlUtils.buildVinylUrl(extra, null, 0, 0);

        // Forwards the result only when the adapter still yields a delegate; otherwise it is
        // dropped silently.
        final KwVinlyListener<List<VinylAlbumInfo>> vinylListener =
                new KwVinlyListenerApater<List<VinylAlbumInfo>>(listener) {
                    @Override
                    public void onFetched(QukuRequestState state, String msg, List<VinylAlbumInfo> result) {
                        OnFetchAlbumListListener delegate = (OnFetchAlbumListListener) this.getDelegateListener();
                        if (delegate != null) {
                            delegate.onFetch(state, msg, result);
                        }
                    }
                };

        VinlyParamExtra paramsExtra = new VinlyParamExtra();
        // Request types used by this class: 1 Kw list, 2 collected list, 3 collection edit, 4
        // detail tracks, 5 detail V2.
        paramsExtra.requestType = 2;

        VinylRequest<List<VinylAlbumInfo>> request = new VinylRequest<List<VinylAlbumInfo>>();
        request.setUrl(url);
        request.setExtra(paramsExtra);
        request.setListener(vinylListener);
        // Flagged true but given no cache key, so the response is never cached.
        request.setNeedCache(true);

        CgiSubType subType = CgiSubType.COLLECT;
        // The log subtype receives this call's mode string before being wrapped in the request's
        // log properties.
        subType.setMode(new CgiCollectMode("VINYL_USER_ALBUM_LIST"));
        request.setProperties(new CgiRequestLog.Properties(subType));

        return executeRequest(request);
    }

    public boolean isSoftReference() {
        return useSoftReference;
    }

    /**
     * Picks the reference strength for the listener the wrap will hold, based on the static flag.
     */
    private ListenerWrap createListenerWrap() {
        return isSoftReference() ? new ListenerWrap.SoftReferenceListenerWrap()
                : new ListenerWrap.StrongReferenceListenerWrap();
    }

    @Override
    public ListenerWrap fetchAlbumDetailV2(VinylAlbumInfo albumInfo, final OnFetchAlbumDetailV2Listener listener) {
        KwLog.info("KwVinylPartApiImpl","fetchAlbumDetailInfo item: " + albumInfo);
        // albumInfo must be non-null; getAid dereferences it, so a null argument throws
        // NullPointerException before any request is made.
        OnlineExtra extra = OnlineExtra.createWithId(albumInfo.getAid(), null, OnlineType.VINYL_ALBUM_DETAIL);
        String url = OnlineUrlUtils.buildVinylUrl(extra, null, 0, 0);
        // Null when caching is off, in which case executeRequest leaves caching disabled.
        String cacheKey = buildCacheKey(url, extra, null, 0, 0);

        final KwVinlyListener<VinylAlbumDetailInfo> vinylListener = new KwVinlyListenerApater<VinylAlbumDetailInfo>(
                listener) {
            @Override
            public void onFetched(QukuRequestState state, String msg, VinylAlbumDetailInfo result) {
                OnFetchAlbumDetailV2Listener delegate = (OnFetchAlbumDetailV2Listener) this.getDelegateListener();
                if (delegate != null) {
                    delegate.onFetched(state, msg, result);
                }
            }

        };

        VinlyParamExtra paramsExtra = new VinlyParamExtra();
        paramsExtra.requestType = 5;
        // Passes the album's extend value through to the runnable alongside the type.
        paramsExtra.extend = albumInfo.getExtend();

        VinylRequest<VinylAlbumDetailInfo> request = new VinylRequest<VinylAlbumDetailInfo>();
        request.setUrl(url);
        request.setCacheKey(cacheKey);
        request.setListener(vinylListener);
        request.setExtra(paramsExtra);

        // Same URL and log mode as fetchAlbumDetail; the two calls differ only in request type (5
        // vs 4) and result type.
        CgiSubType subType = CgiSubType.ALBUM;
        subType.setMode(new CgiAlbumMode("VINYL_ALBUM_DETAIL"));
        request.setProperties(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    @Override
    public ListenerWrap fetchAlbumFromKw(final OnFetchAlbumFromKwListener listener) {
        KwLog.info("KwVinylPartApiImpl","fetchVinylAlbumList");

        // Like the collected list, the Kw list takes no album id.
        OnlineExtra extra = OnlineExtra.createWithId(0L, null, OnlineType.VINYL_ALBUM_FROM_KW_LIST);
        String url = OnlineUrlUtils.buildVinylUrl(extra, null, 0, 0);
        // Unlike the collected list, this list is eligible for caching when the switch is on.
        String cacheKey = buildCacheKey(url, extra, null, 0, 0);

        final KwVinlyListener<List<VinylAlbumInfo>> vinylListener =
                new KwVinlyListenerApater<List<VinylAlbumInfo>>(listener) {
                    @Override
                    public void onFetched(QukuRequestState state, String msg, List<VinylAlbumInfo> result) {
                        OnFetchAlbumFromKwListener delegate = (OnFetchAlbumFromKwListener) this.getDelegateListener();
                        if (delegate != null) {
                            delegate.onFetch(state, msg, result);
                        }

                    }
                };

        VinlyParamExtra paramsExtra = new VinlyParamExtra();
        paramsExtra.requestType = 1;

        VinylRequest<List<VinylAlbumInfo>> request = new VinylRequest<List<VinylAlbumInfo>>();
        request.setUrl(url);
        request.setCacheKey(cacheKey);
        request.setListener(vinylListener);
        request.setExtra(paramsExtra);

        CgiSubType subType = CgiSubType.ALBUM;
        // Logged under the plain VINYL album mode, not VINYL_ALBUM_DETAIL.
        subType.setMode(new CgiAlbumMode("VINYL"));
        request.setProperties(new CgiRequestLog.Properties(subType));

        return executeRequest(request);
    }

    @Override
    public ListenerWrap editCollectAlbum(
        String aid, SelteDorAction action, final OnEditVinylAlbumCollectListener listener
    ) {
        KwLog.info("KwVinylPartApiImpl","editSelteDorAlbum albumId: " + aid + " action: " + action);

        // The action's string goes in as the key and no id is used; a null action throws
        // NullPointerException here.
        OnlineExtra extra = OnlineExtra.createWithKey(null, action.getAction(), OnlineType.VINYL_ALBUM_EDIT_COLLECT);
        // The album id goes in the keyword slot, the one method here that passes a non-null
        // keyword.
        String url = OnlineUrlUtils.buildVinylUrl(extra, aid, 0, 0);

        // Maps the Long status code from a successful request to a request state and a fixed
        // message for the caller's onResult.
        final KwVinlyListener<Long> vinylListener = new KwVinlyListenerApater<Long>(listener) {
            @Override
            public void onFetched(QukuRequestState state, String msg, Long camplete_status) {
                OnEditVinylAlbumCollectListener delegate = (OnEditVinylAlbumCollectListener) this.getDelegateListener();
                if (delegate == null) {
                    return;
                }
                // Any non-success state is passed on with the original message, without looking at
                // the code.
                if (state != QukuRequestState.SUCCESS) {
                    delegate.onResult(state, msg);
                    return;
                }

                // code 10009 , error_msg 未收藏
                if (camplete_status == 10009) {
                    delegate.onResult(QukuRequestState.VINYL_UNCOLLECTED, "该黑胶专辑未收藏");
                }
                // code 10008 , error_msg 已收藏
                else if (camplete_status == 10008) {
                    delegate.onResult(QukuRequestState.VINYL_COLLECTED, "该黑胶专辑已收藏");
                }
                // code 200 , error_msg 操作成功
                else if (camplete_status == 200) {
                    delegate.onResult(QukuRequestState.SUCCESS, "操作成功");
                }
                else {
                    // Any other code, for example 500, becomes FAILURE with the message "code is:
                    // 500".
                    delegate.onResult(QukuRequestState.FAILURE, "code is: " + camplete_status);
                }
            }
        };

        VinlyParamExtra paramsExtra = new VinlyParamExtra();
        paramsExtra.requestType = 3;

        VinylRequest<Long> request = new VinylRequest<Long>();
        request.setUrl(url);
        request.setExtra(paramsExtra);
        request.setListener(vinylListener);
        // Same login flag as the collected list; the edit is sent as POST rather than the default.
        request.setNeedCache(true);
        request.setUsePost(true);

        CgiSubType subType = CgiSubType.COLLECT;
        subType.setMode(new CgiCollectMode("VINYL_ALBUM_EDIT_COLLECT"));
        request.setProperties(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }

    @Override
    public ListenerWrap fetchAlbumDetail(
        VinylAlbumInfo albumInfo, final OnFetchAlbumDetailListener listener
    ) {
        KwLog.info("KwVinylPartApiImpl","fetchAlbumDetailInfo item: " + albumInfo);
        // Same precondition as fetchAlbumDetailV2: albumInfo must be non-null.
        OnlineExtra extra = OnlineExtra.createWithId(albumInfo.getAid(), null, OnlineType.VINYL_ALBUM_DETAIL);
        String url = OnlineUrlUtils.buildVinylUrl(extra, null, 0, 0);
        String cacheKey = buildCacheKey(url, extra, null, 0, 0);

        final KwVinlyListener<List<VinylMusicInfo>> vinylListener =
                new KwVinlyListenerApater<List<VinylMusicInfo>>(listener) {
                    @Override
                    public void onFetched(QukuRequestState state, String msg, List<VinylMusicInfo> result) {
                        OnFetchAlbumDetailListener delegate = (OnFetchAlbumDetailListener) this.getDelegateListener();
                        if (delegate != null) {
                            delegate.onFetched(state, msg, result);
                        }
                    }
                };

        VinlyParamExtra paramsExtra = new VinlyParamExtra();
        // Type 4 makes the runnable deliver a List of VinylMusicInfo instead of a
        // VinylAlbumDetailInfo.
        paramsExtra.requestType = 4;
        paramsExtra.extend = albumInfo.getExtend();

        VinylRequest<List<VinylMusicInfo>> request = new VinylRequest<List<VinylMusicInfo>>();
        request.setUrl(url);
        request.setCacheKey(cacheKey);
        request.setListener(vinylListener);
        request.setExtra(paramsExtra);

        CgiSubType subType = CgiSubType.ALBUM;
        subType.setMode(new CgiAlbumMode("VINYL_ALBUM_DETAIL"));
        request.setProperties(new CgiRequestLog.Properties(subType));
        return executeRequest(request);
    }
}
