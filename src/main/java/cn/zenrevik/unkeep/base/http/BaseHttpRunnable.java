/*
 * Performs one HTTP request and reports a single outcome through a callback. A subclass supplies
 * the URL, parser, log properties and cache key. run fetches from the network, using GET when
 * method is 0 and POST otherwise, or reads a cached response when no network is available. Each
 * outcome passes through sendResult, which drops it once the object is cancelled or has no
 * callback. Otherwise sendResult calls back inline or posts to the handler. The session field also
 * serves as the cancellation flag.
 */
package cn.zenrevik.unkeep.base.http;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.open.base.Cancellable;

public abstract class BaseHttpRunnable<T> implements Runnable, Cancellable {
    private final static String TAG = BaseHttpRunnable.class.getSimpleName();
    /**
     * 0 selects a GET through HttpSession.fetch, and any other value selects a POST of
     * getPostBody().
     */
    private int method = 0;
    /**
     * A non-null value means a request may still report, and null means cancelled, which is what
     * isCancelled tests.
     */
    private HttpSession session;
    /**
     * When null, callbacks run on the thread executing run; otherwise they are posted to this
     * handler.
     */
    private Handler handler;
    private HttpResultCallback<T> callback;
    private boolean needLogin = false;
    /**
     * Gates both reading a cached response when offline and writing a successful response back.
     */
    private boolean cacheEnabled = CacheKeyUtils.isCacheEnabled();
    /**
     * When true, the offline path reports a network error instead of using the cache.
     */
    private boolean forceFetch = false;
    private CacheCategoryNames cacheCategory = CacheCategoryNames.CATEGORY_QUKU_TYPE;

    /**
     * When needLogin is set, run uses this as the logged-in check, so returning false makes every
     * such run end with -10003.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    protected abstract String getUrl();

    protected abstract CgiRequestLog.Properties getLogProperties();

    /**
     * Null disables caching for the request: run skips writeCache, and the offline path reports
     * -1004.
     */
    protected String getCacheKey() {
        return null;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    protected abstract IKwParser<T> createParser();

    private void writeCache(String cacheKey, byte[] data) {
        if (cacheEnabled) {
            CacheKeyUtils.cacheData(cacheKey, data);
        }
    }

    private void fetchFromCache() {
        // Every failure branch below reports the same -1004 code, because this path is reached
        // only when the network is unavailable.
        if (!cacheEnabled) {
            sendError(-1004, "网络请求错误", null);
            KwLog.d(TAG, "no network");
            return;
        }

        if (forceFetch) {
            sendError(-1004, "网络请求错误", null);
            KwLog.info(TAG, "forceFetchData");
            return;
        }

        String cacheKey = getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            sendError(-1004, "网络请求错误", null);
            KwLog.trace(TAG, "cache key is null");
            return;
        }

        byte[] data = readCache(cacheKey);
        if (data == null || data.length == 0) {
            sendError(-1004, "网络请求错误", null);
            KwLog.trace(TAG, "cache data is null");
            return;
        }

        // A parser that throws, or a null parser, becomes -1004 through the catch below, while a
        // non-zero parse code is passed on as a parse error.
        IKwParser<T> createParser = this.createParser();
        try {
            IKwParser.Result<T> parse = createParser.parse(data);
            if (parse.getCode() == 0) {
                sendResult(0, "获取成功", parse.getMessage(), parse.getData());
            } else {
                sendError(parse.getCode(), "解析数据出错", parse.getMessage());
            }
        } catch (Throwable throwable) {
            sendError(-1004, "网络请求错误", null);
        }
        KwLog.trace(TAG, "get from cache");
    }

    /**
     * When hasItem is false the entry is removed and null is returned, so the getBytes call is
     * reached only when hasItem is true.
     */
    private byte[] readCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        if (!CacheMgr.getInstance().hasItem(cacheCategory.getCacheName(), cacheKey)) {
            CacheMgr.getInstance().removeItem(cacheCategory.getCacheName(), cacheKey);
            return null;
        }
        return CacheMgr.getInstance().getBytes(cacheCategory.getCacheName(), cacheKey);
    }

    protected byte[] getPostBody() {
        return null;
    }

    @Override
    public final void run() {
        // 处理已有的 session
        if (session != null) {
            // Cancelling the previous session first keeps a rerun of the same object from leaving
            // the earlier request active.
            session.cancel();
            session = null;
        }
        final HttpSession currentSession = new HttpSession();
        // Assigning session clears the cancelled state, so a runnable cancelled before run still
        // executes. cancel has nulled the callback, though, so sendResult drops the outcome unless
        // setCallback is called again.
        session = currentSession;

        // This check comes before the URL check, so a logged-out user gets -10003 even when getUrl
        // returns empty.
        if (needLogin) {
            if (!isLoginRequired()) {
                sendError(-10003, "用户未登录", null);
                return;
            }
        }

        String url = getUrl();
        KwLog.info(TAG, "url:" + url);
        if (TextUtils.isEmpty(url)) {
            sendError(-10001, "URL 为空", null);
            return;
        }

        HttpResult result = null;

        if (!NetworkStateUtil.isAvailable()) {
            fetchFromCache();
            return;
        } else {
            if (method == 0) {
                result = currentSession.fetch(url);
            } else {
                result = currentSession.postSync(url, getPostBody());
            }
        }

        CgiRequestLog.Properties logProperties = getLogProperties();

        if (logProperties != null) {
            logProperties.setResult(result);
            CgiRequestLog.send(logProperties);
        }

        if (result.isOk()) {
            IKwParser<T> createParser = createParser();
            if (createParser == null) {
                sendError(-10002, "没有解析器", null);
                return;
            } else if (isCancelled()) {
                LogMgr.e(TAG, "user cancel");
                return;
            }

            IKwParser.Result<T> parse = createParser.parse(result.data);
            if (parse.getCode() == 0) {
                sendResult(0, "获取成功", parse.getMessage(), parse.getData());
                // Raw bytes are cached only after a successful parse, so a response that fails to
                // parse is not stored.
                if (result.data != null && getCacheKey() != null) {
                    writeCache(getCacheKey(), result.data);
                }
            } else {
                sendError(parse.getCode(), "解析数据出错", parse.getMessage());
            }
        } else {
            // The session's error text goes in extra, so callers can tell causes apart under the
            // shared -1004 code.
            sendError(-1004, "网络请求错误", result.errorMessage);
        }
    }

    private void sendError(int code, String message, String extra) {
        sendResult(code, message, extra, null);
    }

    private void sendResult(final int code, final String message, final String extra, final T data) {
        LogMgr.e(TAG, "sendResult" + " code:" + code + " message: " + message + " extra:" + extra);
        // Outcomes produced after cancel are dropped here, including those from the offline path,
        // which never checks cancellation itself.
        if (isCancelled()) {
            LogMgr.e(TAG, "user cancel");
            return;
        }

        final HttpResultCallback<T> resultCallback = getCallback();
        if (resultCallback == null) {
            LogMgr.info(TAG, "callback is null，callback cancel");
            return;
        }

        if (handler == null) {
            LogMgr.info(TAG, "handler is null,在当前线程回调");
            resultCallback.onResult(code, message, extra, data);
        } else {
            // The callback is captured before posting, so a cancel made after this point does not
            // stop the posted delivery.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogMgr.info(TAG, "handler is " + handler + ",在handler线程回调");
                    resultCallback.onResult(code, message, extra, data);
                }
            });
        }
    }

    @Override
    public boolean isCancelled() {
        return session == null;
    }

    @Override
    public void cancel() {
        // The callback is cleared before the session check, so even an idle or already cancelled
        // runnable stops delivering results.
        callback = null; // 取消回调
        if (!isCancelled()) {
            session.cancel();
            session = null;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected HttpResultCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(final HttpResultCallback<T> callback) {
        this.callback = callback;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
