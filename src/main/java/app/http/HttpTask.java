/*
 * Base Runnable for one HTTP GET whose response a subclass parses and receives. run resolves the
 * URL and tries the cache first. When no cached bytes exist, it fetches from the network with a
 * timeout of 10000. It parses any bytes through parseResponse and writes fresh code-200 responses
 * back to the cache. Finally it hands an ErrorInfo and the parsed data to onResult. Setters must
 * be called before run.
 */
package app.http;

import android.os.Handler;
import android.text.TextUtils;

import app.http3.HttpSessionWrapper;
import app.net.Response;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkUtils;

import cn.zenrevik.base.log.LogMgr;

import app.adrequest.RequestConfig;
import app.cache.CacheConfig;
import app.cache.CacheManager;

import book.api.ErrorInfo;

public abstract class HttpTask<T> implements Runnable {
    private boolean enabled = false;
    private boolean cacheWrite = true;
    /**
     * When true, cached bytes are ignored on read, but a fresh 200 response is still written to
     * the cache.
     */
    private boolean bypassCache = false;
    private CacheConfig cacheKey = RequestConfig.DEFAULT;

    /**
     * Null means onResult runs on the thread executing run; otherwise the call is posted to this
     * handler.
     */
    private Handler callbackHandler = null;

    private void saveToCache(String url, byte[] data) {
        if (cacheWrite) {
            // The bytes are stored as a String decoded with the platform default charset.
            CacheManager.getInstance().putString(cacheKey.getCachePath(), cacheKey.getCacheTime(), cacheKey.getCacheStrategy(),
                    url, new String(data));
        }
    }

    private void deliver(Handler handler, final ErrorInfo error, final T data) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(error, data);
                }
            });
        } else {
            onResult(error, data);
        }
    }

    /**
     * An empty URL, a bypass or a missing entry all return null, which run treats as a miss.
     */
    private byte[] readFromCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (bypassCache) {
            return null;
        }

        if (!CacheManager.getInstance().contains(cacheKey.getCachePath(), url)) {
            CacheManager.getInstance().removeEntry(cacheKey.getCachePath(), url);
            return null;
        }

        return CacheManager.getInstance().getBytes(cacheKey.getCachePath(), url);
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();

        String url = getUrl();

        LogMgr.log("HttpRunnable", "http -> zhangsan HttpRunnable url:" + url);
        byte[] data = readFromCache(url);
        // An empty byte array counts as a miss, the same as null.
        boolean cacheHit = data != null && data.length > 0;
        ErrorInfo error = new ErrorInfo();

        if (!cacheHit) {
            if (NetworkUtils.isNetworkAvailable()) {
                HttpSessionWrapper sw = new HttpSessionWrapper();
                sw.setTimeout(10000L);
                HttpResult result = sw.getSync(url);
                if (result.ok) {
                    data = result.data;
                } else {
                    // Failed HTTP codes are offset by 10000, so 404 becomes 10404; data stays null
                    // and nothing is parsed.
                    error.code = result.code + 10000;
                    error.msg = "";
                    error.extra = result.extra;
                }
            } else {
                error.code = 30000;
                error.msg = "";
            }
        }

        T t = null;
        if (data != null && data.length > 0) {
            Response<T> response = parseResponse(data);
            if (response != null) {
                // Once bytes are parsed, the response's own code and message replace any earlier
                // error, for cached and fresh data alike.
                error.code = response.getCode();
                error.msg = response.getMessage();
                error.extra = response.getExtra();
                // Only fresh responses with code 200 are cached, so a cache hit never rewrites its
                // entry.
                if (response.getCode() == 200 && !cacheHit) {
                    saveToCache(url, data);
                }
                t = response.getData();
            } else {
                // When parseResponse returns null, the task reports 20003 and no data.
                error.code = 20003;
                error.msg = "";
            }
        }

        deliver(callbackHandler, error, t);

        long time = System.currentTimeMillis() - start;
        LogMgr.log("HttpRunnable", "request complete time: " + time + "");
    }

    protected abstract String getUrl();

    protected abstract Response<T> parseResponse(byte[] data);

    protected abstract void onResult(ErrorInfo error, T t);


    public void setBypassCache(boolean bypassCache) {
        this.bypassCache = bypassCache;
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }
}
