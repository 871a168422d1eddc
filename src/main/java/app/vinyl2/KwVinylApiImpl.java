/*
 * Implements VinylApi. Each fetch or edit method builds a vinyl URL with UrlBuilder and wraps the
 * caller's listener in a BaseQukuListener subclass that forwards typed results. It then passes a
 * RequestBuilder to executeRequest. executeRequest shows any build notice, stores the callback in
 * a new ValueHolder, sets up a QukuRequest with the main handler, caching and stats, and hands it
 * to the network thread pool. The holder is returned right after the handoff. The static
 * useAlternateImpl flag decides which kind of ValueHolder every request gets.
 */
package app.vinyl2;

import android.text.TextUtils;

import app.ixravio.BaseQukuListener;
import app.ixravio.QukuFailListener;
import app.ixravio.QukuListener;
import app.ixravio.ValueHolder;
import app.ixravio.VinylAlbumDetailListener;
import app.ixravio.VinylAlbumListListener;
import app.ixravio.VinylAlbumListener;
import app.log.LogManager;
import app.log4.CgiLog;
import app.player5.ToastHelper;
import app.brivotia.QukuItem;
import app.brivotia.UrlBuilder;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.SelteDorAction;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import request.QukuRequest;

import java.util.List;

public class KwVinylApiImpl implements VinylApi {

    /**
     * Built once when the class loads, so it holds the cutoff text that FeatureGate gives at that
     * moment.
     */
    private static final String testVersionNotice = "此版本为测试版，将于" + FeatureGate.getCutoffDateText() + "到期，请及时联系商务获取正式版";
    private static boolean useAlternateImpl = false;

    /**
     * Checks cutoff-soon, then test build, then trial build, and shows a toast for the first one
     * that holds, so at most one toast appears per request. It runs at the start of every
     * executeRequest.
     */
    private static void checkVersion() {
        String cutoffNotice = "此版本在" + FeatureGate.getCutoffDate() + "过期";
        if (FeatureGate.isCutoffSoon()) {
            LogManager.info("IxraVio checkValid", cutoffNotice);
            ToastHelper.showToast(cutoffNotice);
        } else if (FeatureGate.isTestBuild()) {
            ToastHelper.showToast("此版本为测试版，如需发布正式版本，请联系商务获取正式版");
        } else if (FeatureGate.isTrialBuild()) {
            ToastHelper.showToast(testVersionNotice);
        }
    }

    /**
     * Mutable fluent holder for one request's settings. Each setter returns this so calls chain,
     * and caching and force refresh stay off unless they are set.
     */
    public static class RequestBuilder<T> {
        // 请求 / 缓存键 / 回调
        public String url;
        /**
         * Becomes the request's cache key only when it is non-empty and CacheKeyUtils has cache
         * keys enabled.
         */
        public String extra;
        public QukuListener<T> callback;

        // 参数 / 统计
        public QukuRequest.RequestParams requestParams;
        public CgiLog.CgiProperties  statParams;

        public boolean cacheEnabled = false;
        public boolean forceRefresh = false;

        public RequestBuilder<T> setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public RequestBuilder<T> setStatParams(CgiLog.CgiProperties statParams) {
            this.statParams = statParams;
            return this;
        }

        public RequestBuilder<T> setRequestParams(QukuRequest.RequestParams requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public RequestBuilder<T> setCallback(QukuListener<T> callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder<T> setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public RequestBuilder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder<T> setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }
    }

    /**
     * Puts the callback into the holder before the QukuRequest is created with that holder, so the
     * request has its listener before it can run on the pool.
     */
    private <T> ValueHolder executeRequest(RequestBuilder<T> builder) {
        checkVersion();
        ValueHolder result = createResult();
        result.set(builder.callback);
        QukuRequest request = new QukuRequest(builder.url, result, builder.requestParams);
        request.setHandler(App.getMainHandler());
        request.setCacheEnabled(builder.cacheEnabled);
        request.setForceRefresh(builder.forceRefresh);
        request.setStatParams(builder.statParams);
        // A null extra, which buildRequestUrl returns when cache keys are off or which a builder
        // has when setExtra was never called, skips the custom key.
        if (!TextUtils.isEmpty(builder.extra) && CacheKeyUtils.isCacheEnabled()) {
            request.setUseCacheKey(true);
            request.setCacheKey(builder.extra);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, request);
        return result;
    }

    /**
     * Returns the CacheKeyUtils vinyl key for these arguments, or null when cache keys are
     * disabled. Callers pass the result as extra.
     */
    private String buildRequestUrl(String url, QukuItem item, String extra, int pageSize, int pageNum) {
        if (CacheKeyUtils.isCacheEnabled()) {
            return CacheKeyUtils.getVinylRequestKey(url, item, extra, pageSize, pageNum);
        }
        return null;
    }

    /**
     * Gives a SoftHolder when isAlternateImpl() is true, and a StrongHolder otherwise. With the
     * flag at its default of false, every request gets a StrongHolder.
     */
    private ValueHolder createResult() {
        return isAlternateImpl() ? new ValueHolder.SoftHolder() : new ValueHolder.StrongHolder();
    }


    //收藏专辑列表
    @Override
    public ValueHolder fetchCollectAlbumList(VinylAlbumListener listener) {
        LogManager.info("KwVinylPartApiImpl", "fetchSelteDorAlbumList");
        // No album id is given and both page values are 0. The request is cached but sets no
        // custom cache key.
        String url = UrlBuilder.buildVinylUrl(QukuItem.of(0, null, OnlineType.VINYL_ALBUM_COLLECTED_LIST), null, 0, 0);
        BaseQukuListener<List<VinylAlbumInfo>> callback = new BaseQukuListener<List<VinylAlbumInfo>>(listener) {
            @Override
            public void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> list) {
                // The listener is read back from the wrapper and null-checked on each result, so
                // results reach the caller only while getCallback() returns it.
                VinylAlbumListener listener = (VinylAlbumListener) getCallback();
                if (listener != null) {
                    listener.onResult(state, msg, list);
                }
            }
        };

        VinylRequestParams requestParams = new VinylRequestParams();
        // Each method tags its params with its own kind: 2 here, 1 for the full list, 3 for edits
        // and 5 for details.
        requestParams.kind = 2;
        return executeRequest(new RequestBuilder<List<VinylAlbumInfo>>()
                .setUrl(url)
                .setRequestParams(requestParams)
                .setCallback(callback)
                .setCacheEnabled(true));

    }

    //总专辑列表
    @Override
    public ValueHolder fetchAlbumList(VinylAlbumListListener listener) {
        LogManager.info("KwVinylPartApiImpl", "fetchVinylAlbumList");
        QukuItem item = QukuItem.of(0, null, OnlineType.VINYL_ALBUM_FROM_KW_LIST);
        String url = UrlBuilder.buildVinylUrl(item, null, 0, 0);
        // The URL and its cache-key form come from the same item and paging values, so the key
        // follows the URL.
        String requestUrl = buildRequestUrl(url, item, null, 0, 0);
        BaseQukuListener<List<VinylAlbumInfo>> callback = new BaseQukuListener<List<VinylAlbumInfo>>(listener) {
            @Override
            public void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> list) {
                VinylAlbumListListener listener = (VinylAlbumListListener) getCallback();
                if (listener != null) {
                    listener.onResult(state, msg, list);
                }
            }
        };

        VinylRequestParams requestParams = new VinylRequestParams();
        requestParams.kind = 1;
        return executeRequest(new RequestBuilder<List<VinylAlbumInfo>>()
                .setUrl(url)
                .setExtra(requestUrl)
                .setCallback(callback)
                .setRequestParams(requestParams)
                .setStatParams(new CgiLog.CgiProperties("ALBUM").setSubType("VINYL")));
    }

    // 专辑收藏编辑
    @Override
    public ValueHolder editCollectAlbum(String albumId, SelteDorAction action, QukuFailListener listener) {
        LogManager.info("KwVinylPartApiImpl", "editSelteDorAlbum albumId: " + albumId + " action: " + action);
        // The action's getAction() value is carried in the QukuItem, and albumId is passed
        // separately to the URL builder.
        String url = UrlBuilder.buildVinylUrl(QukuItem.ofSource(null, action.getAction(), OnlineType.VINYL_ALBUM_EDIT_COLLECT), albumId, 0, 0);

                BaseQukuListener<Long> callback = new BaseQukuListener<Long>(listener) {
            @Override
            public void onResult(QukuRequestState state, String msg, Long code) {
                QukuFailListener listener = (QukuFailListener) getCallback();
                if (listener != null) {
                    // On SUCCESS, the server code picks the state: 10009 gives VINYL_UNCOLLECTED,
                    // 10008 gives VINYL_COLLECTED and 200 gives SUCCESS. Any other code, such as
                    // 500, gives FAILURE with the message code is: 500. Every outcome, success
                    // included, is reported through onFail.
                    if (state == QukuRequestState.SUCCESS) {
                        if (code == 10009) {
                            listener.onFail(QukuRequestState.VINYL_UNCOLLECTED, "该黑胶专辑未收藏");
                        } else if (code == 10008) {
                            listener.onFail(QukuRequestState.VINYL_COLLECTED, "该黑胶专辑已收藏");
                        } else if (code == 200) {
                            listener.onFail(QukuRequestState.SUCCESS, "操作成功");
                        } else {
                            listener.onFail(QukuRequestState.FAILURE, "code is: " + code);
                        }
                    } else {
                        // Non-success states pass through with the request's own message.
                        listener.onFail(state, msg);
                    }
                }
            }
        };

        VinylRequestParams requestParams = new VinylRequestParams();
        requestParams.kind = 3;
        // Unlike the fetch methods, edits set both cacheEnabled and forceRefresh.
        return executeRequest(new RequestBuilder<Long>()
                .setUrl(url)
                .setRequestParams(requestParams)
                .setCallback(callback)
                .setCacheEnabled(true)
                .setForceRefresh(true));
    }

    // 黑胶专辑详情
        public ValueHolder fetchAlbumDetail(VinylAlbumInfo album, VinylAlbumDetailListener listener) {
        // This method is not declared in VinylApi, so only callers that hold this class can reach
        // it. The album must be non-null because its name is read here.
        LogManager.info("KwVinylPartApiImpl", "fetchAlbumDetailInfoV2 " + album.getAlbumName());
        QukuItem item = QukuItem.of(album.getAlbumId(), null, OnlineType.VINYL_ALBUM_DETAIL);
        String url = UrlBuilder.buildVinylUrl(item, null, 0, 0);
        String requestUrl = buildRequestUrl(url, item, null, 0, 0);
        BaseQukuListener<VinylAlbumDetailInfo> callback = new BaseQukuListener<VinylAlbumDetailInfo>(listener) {
            @Override
            public void onResult(QukuRequestState state, String msg, cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo info) {
                VinylAlbumDetailListener listener = (VinylAlbumDetailListener) getCallback();
                if (listener != null) {
                    listener.onResult(state, msg, info);
                }
            }
        };

        VinylRequestParams requestParams = new VinylRequestParams();
        requestParams.kind = 5;
        // The album id goes into the QukuItem as a number and into the params as a string.
        requestParams.albumId = String.valueOf(album.getAlbumId());
        return executeRequest(new RequestBuilder<VinylAlbumDetailInfo>()
                .setUrl(url)
                .setExtra(requestUrl)
                .setCallback(callback)
                .setRequestParams(requestParams)
                .setStatParams(new CgiLog.CgiProperties("ALBUM").setSubType("VINYL_ALBUM_DETAIL")));
    }

    /**
     * Read by createResult on every request. Because useAlternateImpl is static, all instances
     * share the same choice.
     */
    public boolean isAlternateImpl() {
        return useAlternateImpl;
    }
}
