package cn.zenrevik.base.http.runnable;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.open.base.Cancellable;

/**
 * One request of the older API: check, cache, GET or POST of getUrl(), parse, and onResult on the
 * handler's thread (or on the worker thread when there is no handler). A cancelled request
 * delivers nothing.
 */
public abstract class KwHttpRunnable<T> implements Runnable, Cancellable {
    private static final String TAG = "KwHttpRunnable";

    private final Handler handler;
    private IHttpRequestEventCallback httpRequestEventCallback;
    private volatile boolean cancelled;
    private boolean usePost;

    public KwHttpRunnable() {
        this(null);
    }

    public KwHttpRunnable(Handler handler) {
        this.handler = handler;
    }

    protected abstract String getUrl();

    protected abstract DataResult<T> parse(byte[] data);

    protected abstract void onResult(DataResult<T> result);

    /**
     * A result here ends the request before it is sent; null lets it go on.
     */
    protected DataResult<T> check() {
        return null;
    }

    public void setHttpRequestEventCallback(IHttpRequestEventCallback callback) {
        this.httpRequestEventCallback = callback;
    }

    public void setUsePost(boolean usePost) {
        this.usePost = usePost;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        DataResult<T> result = check();
        if (result == null) {
            result = request();
        }
        deliver(result);
    }

    private DataResult<T> request() {
        IHttpRequestEventCallback callback = this.httpRequestEventCallback;
        String cacheKey = callback != null ? callback.getRequestCacheKey() : null;
        boolean useCache = callback != null && callback.isRequestUseCache() && !TextUtils.isEmpty(cacheKey);
        String category = CacheCategoryNames.CATEGORY_QUKU_TYPE.getCacheName();
        if (useCache) {
            byte[] cached = CacheMgr.getInstance().getBytes(category, cacheKey);
            if (cached != null && cached.length > 0) {
                DataResult<T> cachedResult = parse(cached);
                if (cachedResult != null && cachedResult.getCode() == DataResult.CODE_SUCCESS) {
                    return cachedResult;
                }
                CacheMgr.getInstance().removeItem(category, cacheKey);
            }
        }
        if (!NetworkUtils.isAvailable()) {
            return error(DataResult.CODE_NO_CONNECT, DataResult.MESSAGE_NO_CONNECT);
        }
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return error(DataResult.CODE_URL_ERROR, DataResult.MESSAGE_URL_ERROR);
        }
        HttpSession session = new HttpSession();
        HttpResult httpResult = usePost ? session.postSync(url, null) : session.fetch(url);
        if (callback != null) {
            callback.onRequestRespond(httpResult);
        }
        if (httpResult == null || !httpResult.isOk()) {
            KwLog.error(TAG, "request failed, url: " + url);
            return error(DataResult.CODE_HTTP_ERROR, DataResult.MESSAGE_HTTP_ERROR);
        }
        byte[] data = httpResult.getData();
        if (data == null || data.length == 0) {
            return error(DataResult.CODE_DATA_EMPTY, DataResult.MESSAGE_DATA_EMPTY);
        }
        DataResult<T> result = parse(data);
        if (result == null) {
            return error(DataResult.CODE_PARSE_RETURN_NULL, DataResult.MESSAGE_PARSE_RETURN_NULL);
        }
        if (useCache && result.getCode() == DataResult.CODE_SUCCESS && result.canCache()) {
            CacheCategoryNames quku = CacheCategoryNames.CATEGORY_QUKU_TYPE;
            CacheMgr.getInstance().putBytes(category, quku.getExpireSeconds(), quku.getRetainCount(), cacheKey, data);
        }
        return result;
    }

    private DataResult<T> error(int code, String message) {
        DataResult<T> result = new DataResult<>();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    private void deliver(final DataResult<T> result) {
        if (cancelled) {
            return;
        }
        if (handler == null) {
            onResult(result);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onResult(result);
                }
            }
        });
    }
}
