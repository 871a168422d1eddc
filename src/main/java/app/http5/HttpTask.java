/*
 * Runs one HTTP GET or POST on the thread that executes it and hands a GenericResult to the
 * subclass's notifyResult at most once, posted to callbackHandler when one is set. run() goes
 * through cancellation, timeout registration, precheck, an offline check that falls back to cache,
 * an optional cache-first read, the request, parsing and cache writing. The running flag is shared
 * with the timeout listener and cancel(): deliverResult passes a result only while it can switch
 * running from true to false, so whichever path delivers first wins. Cache entries are keyed by an
 * optional CacheHook and stored through CacheManager under the CacheConfig path.
 */
package app.http5;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bean.GenericResult;
import app.http3.HttpSessionWrapper;
import app.http3.TimeoutUtils;
import app.log.LogManager;
import app.phone.CancelableRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.CacheType;
import app.cache.CacheConfig;
import app.cache.CacheManager;

public abstract class HttpTask<T> implements Runnable, CancelableRequest {

    /**
     * When null, notifyResult runs directly on the thread calling deliverResult, which is either
     * the run thread or the thread firing the timeout listener.
     */
    private Handler callbackHandler;
    private CacheHook cacheHook;
    /**
     * Set true at the start of run and cleared by the first successful deliverResult or by cancel,
     * so any second result for the same run is dropped.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set only by cancel and never reset; once true, run returns at once and deliverResult
     * discards every result.
     */
    private boolean cancelled = false;
    /**
     * When true, getCacheKey returns null, so cache reads miss; saveCacheIfNeeded does not consult
     * it and still writes.
     */
    private boolean skipCache = false;
    private CacheConfig cacheStrategy = CacheType.QUKU;
    private boolean postMode = false;
    protected boolean cacheEnabled = false;
    protected byte[] postData;
    /**
     * Passed to each HttpSessionWrapper built in executeRequest, so headers added before run are
     * sent.
     */
    Map<String, String> headers = new HashMap<>();

    /**
     * Reset to null before each request and left null if executeRequest throws, so getLastResult
     * never exposes an earlier run's response in that case.
     */
    private HttpResult lastResult = null;
    /**
     * Kept so cancel and the timeout listener can abort the session while its blocking call is in
     * progress.
     */
    private HttpSessionWrapper request;
    // Reports a timeout result if the request is still running when the timeout elapses
    private TimeoutUtils.TimeoutListener timeoutListener = new TimeoutUtils.TimeoutListener() {
        // Captured when the HttpTask is constructed, because this listener is created by a field
        // initializer, so getStartTime reports construction time rather than the moment run
        // begins.
        private final long startTime = android.os.SystemClock.elapsedRealtime();

        // Acts only while running is true; once deliverResult has fired, running is false and the
        // timeout is ignored.
        @Override
        public void onTimeout() {
            if (isRunning()) {
                String timeoutMsg = "链接超时: " + getTimeout() + " ms";
                GenericResult<T> createResult = new GenericResult<>();

                // Uses the same code 2000 as request failures in run, so callers see a timeout as
                // a failed request; only the HttpResult code -520 tells the two apart.
                createResult.setCode(2000);
                createResult.setMessage("请求超时，请稍后重试");
                HttpResult httpResult = new HttpResult();
                httpResult.ok = false;
                // 请求超时错误码
                httpResult.code = -520;
                httpResult.message = timeoutMsg;
                httpResult.url = getUrl();
                createResult.setHttpResult(httpResult);

                // Aborts the session before delivering; the run thread's own later deliverResult
                // then finds running false and is dropped.
                HttpSessionWrapper request = getRequest();
                if (request != null) {
                    request.cancelRequest();
                }
                LogManager.info("TimeoutUtils", "onTimeout: " + createResult);
                deliverResult(callbackHandler, createResult);
            }
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public long getTimeoutMillis() {
            return getTimeout();
        }

        @Override
        public boolean isAlive() {
            return isRunning();
        }
    };

    public HttpTask(Handler handler) {
        this.callbackHandler = handler;
    }

    public HttpTask() {
    }

    /**
     * Returns the hook's key only when a hook is set, it reports caching enabled and skipCache is
     * false; any null result makes loadCachedResult a miss.
     */
    private String getCacheKey() {
        if (this.cacheHook != null && this.cacheHook.isCacheEnabled()) {
            return this.skipCache ? null : this.cacheHook.getCacheKey();
        }
        return null;
    }

    // Whether a cached result is delivered before going to the network; off by default
    protected boolean shouldUseCache() {
        // Consulted only when the network is available; offline, getNoNetworkResult tries the
        // cache whatever this returns.
        return false;
    }

    /**
     * Reads and re-parses cached bytes and returns only results whose isOk is true. An entry that
     * parses to null, to a not-ok result or throws is deleted so it is not parsed again; absent or
     * empty content returns null without deleting.
     */
    private GenericResult<T> loadCachedResult() {
        String key = getCacheKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] content = this.readCache(key);
        if (content != null && content.length != 0) {
            try {
                GenericResult<T> parsed = this.parseResponse(content);
                if (parsed != null && parsed.isOk()) {
                    return parsed;
                } else {
                    this.deleteCache(key);
                    LogManager.warn("KwHttpRunnable", "getCacheResult: parse fail, delete cache, key=" + key);
                }
            } catch (Throwable e) {
                this.deleteCache(key);
                LogManager.warn("KwHttpRunnable", "getCacheResult: parse exception, delete cache, key=" + key + ", e=" + e.getMessage());
            }
        }

        return null;
    }

    private GenericResult<T> buildNoNetworkResult() {
        GenericResult<T> result = new GenericResult<>();
        result.setCode(1000);
        result.setMessage("无网络");
        return result;
    }

    /**
     * Offline path: a valid cached result is preferred, otherwise a result with code 1000 is
     * returned.
     */
    private GenericResult<T> getNoNetworkResult() {
        GenericResult<T> cachedResult = loadCachedResult();
        if (cachedResult != null) {
            LogManager.debug("KwHttpRunnable", "getNoNetworkResult: use cache");
            return cachedResult;
        } else {
            LogManager.debug("KwHttpRunnable", "getNoNetworkResult: cache not available");
            return buildNoNetworkResult();
        }
    }

    /**
     * An empty key yields an empty array; when CacheManager reports no entry, removeEntry is still
     * called for the key and an empty array returned, which loadCachedResult treats as a miss.
     */
    private byte[] readCache(String key) {
        if (TextUtils.isEmpty(key)) return new byte[0];

        if (!CacheManager.getInstance().contains(getCacheStrategy().getCachePath(), key)) {
            CacheManager.getInstance().removeEntry(getCacheStrategy().getCachePath(), key);
            return new byte[0];
        }
        return CacheManager.getInstance().getBytes(getCacheStrategy().getCachePath(), key);
    }

    private void deleteCache(String key) {
        CacheManager.getInstance().removeEntry(getCacheStrategy().getCachePath(), key);
    }

    /**
     * Stores the bytes as a String decoded with the platform default charset, using the path,
     * lifetime and strategy of getCacheStrategy; null data is logged and not stored.
     */
    protected void saveCache(String key, byte[] data) {
        LogManager.debug("KwHttpRunnable", "cacheData, " + key);

        if (data != null) {
            CacheManager.getInstance().putString(getCacheStrategy().getCachePath(),
                    getCacheStrategy().getCacheTime(),
                    getCacheStrategy().getCacheStrategy(),
                    key, new String(data));
        } else {
            LogManager.error("KwHttpRunnable", " cacheData data is null");
        }
    }

    /**
     * A task cancelled before run never starts; one cancelled mid-request has its response kept
     * from the cache hook and from notifyResult.
     */
    @Override
    public void cancel() {
        HttpSessionWrapper request = getRequest();
        if (request != null) {
            // getUrl is subclass code and may throw; the exception is swallowed so the session is
            // still cancelled and the flags set.
            try {

                LogManager.debug("KwHttpRunnable", "HttpRunnable cancel, url: " + getUrl());
            } catch (Exception ignored) {
            }

            request.cancelRequest();
        }

        this.running.set(false);
        this.cancelled = true;
    }

    /**
     * Turns response bytes into a GenericResult; callers pass only non-empty arrays and catch any
     * Throwable, run mapping it to code 3102 and loadCachedResult deleting the cache entry.
     */
    @Deprecated
    protected abstract GenericResult<T> parseResponse(@NonNull byte[] data);

    /**
     * Unlike getCacheKey this ignores skipCache, so a request that skipped the cache read still
     * stores fresh data.
     */
    protected void saveCacheIfNeeded(byte[] data) {
        if (this.cacheHook != null && this.cacheHook.isCacheEnabled()) {
            String key = this.cacheHook.getCacheKey();
            if (!TextUtils.isEmpty(key)) {
                this.saveCache(key, data);
            }
        }
    }

    /**
     * Clears timeoutListener, marks the result non-silent, then drops it if cancelled. The
     * compareAndSet lets only the first of the run path and the timeout listener through; the
     * winner either posts to the handler or calls notifyResult directly.
     */
    protected void deliverResult(Handler callbackHandler, GenericResult<T> result) {
        this.timeoutListener = null;
        if (result != null) {
            // run creates its results silent, and every result delivered is turned non-silent
            // here, parsed and cached ones included.
            result.setSilent(false);
        }
        if (this.isCancelled()) {
            LogManager.warn("KwHttpRunnable", "[callBack] cancelled");
            return;
        }
        if (this.running.compareAndSet(true, false)) {
            LogManager.info("KwHttpRunnable", "[callBack] result: " + result + ", handler:" + callbackHandler);
            if (callbackHandler != null) {
                callbackHandler.post(() -> this.dispatchResult(result));
            } else {
                this.notifyResult(result);
            }
        } else {
            LogManager.warn("KwHttpRunnable", "[callBack] not running, " + result);
        }
    }

    /**
     * Builds a new session for each call with a fixed 10000 ms session timeout, independent of
     * getTimeout; when HTTP optimisation is off, retries and keep-alive are disabled.
     */
    protected HttpResult executeRequest(String url) {
        HttpSessionWrapper request = new HttpSessionWrapper();
        request.setHeaders(headers);
        request.setTimeout(10000L);
        if (!AppConfig.isHttpOptimizeEnabled()) {
            request.setRetryEnabled(false);
            request.setKeepAlive(false);
        }
        // Stored before the blocking call so cancel and the timeout listener can abort it while it
        // runs.
        this.request = request;
        if (isPostMode()) {
            // Body comes from buildPostData(), which by default returns the postData field;
            // subclasses may override it to build the body themselves.
            byte[] postData = buildPostData();
            LogManager.info("KwHttpRunnable", "use post " + url + " getPostData " + postData);
            return request.postSync(url, postData);
        }
        return request.getSync(url);
    }

    /**
     * Receives the single delivered result, on the handler's thread when a handler is set; the
     * result may be a cached, parsed or error result.
     */
    protected abstract void notifyResult(GenericResult<T> result);

    /**
     * Registers only for a positive timeout; run already checks the same condition before calling.
     */
    private void scheduleTimeout(int timeout) {
        if (timeout > 0) {
            TimeoutUtils.getInstance().addListener(this.timeoutListener);
        }
    }

    /**
     * Milliseconds, as the timeout message shows; zero or a negative value registers no timeout
     * listener.
     */
    protected abstract int getTimeout();

    @Override
    public void run() {
        // Cancelled before start means nothing is delivered and notifyResult is never called.
        if (isCancelled()) {
            LogManager.info("KwHttpRunnable", "run cancelled");
            return;
        }
        // Must precede every deliverResult below, which delivers only if it can switch this flag
        // from true to false.
        running.set(true);
        long requestStartTime = SystemClock.elapsedRealtime();
        int timeout = getTimeout();
        if (timeout > 0) {
            scheduleTimeout(timeout);
        }
        // A non-null precheck result ends the run before any network check, cache read or request.
        GenericResult<T> precheckResult = precheck();
        if (precheckResult != null) {
            deliverResult(callbackHandler, precheckResult);
            LogManager.debug("KwHttpRunnable", "check, request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            GenericResult<T> noNetworkResult = getNoNetworkResult();
            deliverResult(callbackHandler, noNetworkResult);
            LogManager.debug("KwHttpRunnable", "no network, request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
            return;
        }
        // Reached only with network available; a valid cache hit is delivered and the request is
        // skipped.
        if (shouldUseCache()) {
            GenericResult<T> cachedResult = loadCachedResult();
            if (cachedResult != null) {
                deliverResult(callbackHandler, cachedResult);
                LogManager.debug("KwHttpRunnable", "use cache, request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
                return;
            }
        }
        String url = getUrl();
        LogManager.debug("KwHttpRunnable", "http -> KwHttpRunnable-url:" + url);
        GenericResult<T> result = new GenericResult<>();
        // deliverResult clears this flag again, so it does not reach the callback.
        result.setSilent(true);
        // A null or empty URL is reported as code 1001 without sending a request.
        if (TextUtils.isEmpty(url)) {
            result.setCode(1001);
            result.setMessage("URL错误");
            result.setExtra("url: " + url);
            deliverResult(callbackHandler, result);
            LogManager.debug("KwHttpRunnable", "url is null, request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
            return;
        }

        lastResult = null;
        try {
            lastResult = executeRequest(url);
        } catch (Throwable e) {
            LogManager.debug("KwHttpRunnable", "fetch e: " + e);
        }
        if (lastResult == null) {
            LogManager.debug("KwHttpRunnable", "http -> httpResult is null");
            result.setCode(2000);
            result.setMessage("httpResult is null");
            deliverResult(callbackHandler, result);
            return;
        }
        result.setHttpResult(lastResult);
        // The hook sees every non-null response, failed or not, before the ok check, unless the
        // task was cancelled.
        if (cacheHook != null && !cancelled) {
            cacheHook.onResult(this.lastResult);
        }
        // A failed response becomes code 2000 with its message, and its code as text in extra; for
        // example a code of 500 becomes "500".
        if (!lastResult.isOk()) {
            result.setCode(2000);
            result.setMessage(lastResult.message);
            result.setExtra(String.valueOf(lastResult.code));
            deliverResult(callbackHandler, result);
            LogManager.debug("KwHttpRunnable", "request result fail, request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
            LogManager.debug("KwHttpRunnable", "http -> httpResult is fail code:" + lastResult.code + " msg:" + lastResult.message);
            return;
        }
        byte[] data = lastResult.data;
        if (data != null && data.length > 0) {
            GenericResult<T> parsedResult = null;
            try {
                parsedResult = parseResponse(data);
            } catch (Throwable e) {
                parsedResult = new GenericResult<>();
                parsedResult.setCode(3102);
                parsedResult.setMessage("解析异常");
                parsedResult.setExtra("e： " + e.getMessage());
            }
            // A null from the parser leaves the base result, which already carries lastResult,
            // with code 3000.
            if (parsedResult == null) {
                result.setCode(3000);
                result.setMessage("解析器返回空");
            } else {
                parsedResult.setHttpResult(lastResult);
                // Only a code 0 result with non-null data that isValid is cached, and the raw
                // bytes are stored, so loadCachedResult parses them again later.
                if (parsedResult.getCode() == 0) {
                    T responseData = parsedResult.getData();
                    if (responseData != null && parsedResult.isValid()) {
                        saveCacheIfNeeded(data);
                    }
                }
                result = parsedResult;
            }
        } else {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("data 为空");
        }
        deliverResult(callbackHandler, result);
        LogManager.debug("KwHttpRunnable", "request complete time: " + (SystemClock.elapsedRealtime() - requestStartTime) + "ms");
    }

    /**
     * Runs on the callback handler's thread when posted by deliverResult.
     */
    private void dispatchResult(GenericResult<T> result) {
        this.notifyResult(result);
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * Same as setCallbackHandler.
     */
    public void setHandler(Handler handler) {
        setCallbackHandler(handler);
    }

    public void setCacheHook(CacheHook hook) {
        this.cacheHook = hook;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setPostData(byte[] data) {
        this.postData = data;
    }

    /**
     * Subclasses may override to build the POST body; the default returns whatever setPostData
     * stored, possibly null.
     */
    protected byte[] buildPostData() {
        return this.postData;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Called by run, by the timeout listener and by cancel, so it may be called several times per
     * task and from different threads.
     */
    protected abstract String getUrl();

    /**
     * Subclasses return a non-null result to finish the run early with it; the default lets the
     * request proceed.
     */
    protected GenericResult<T> precheck() {
        return null;
    }

    public HttpResult getLastResult() {
        return this.lastResult;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isRunning() {
        return this.running.get();
    }

    /**
     * A null strategy is accepted here and replaced by CacheType.QUKU in getCacheStrategy.
     */
    public void setCacheStrategy(CacheConfig strategy) {
        this.cacheStrategy = strategy;
    }

    /**
     * A null strategy passed to the setter falls back to the request cache (CacheType.QUKU) on first use.
     */
    protected CacheConfig getCacheStrategy() {
        if (this.cacheStrategy == null) {
            this.cacheStrategy = CacheType.QUKU;
        }
        return this.cacheStrategy;
    }

    public void setPostMode(boolean postMode) {
        this.postMode = postMode;
    }

    protected boolean isPostMode() {
        return this.postMode;
    }

    /**
     * Null until executeRequest first runs; afterwards the most recent session.
     */
    protected HttpSessionWrapper getRequest() {
        return request;
    }
}
