package cn.zenrevik.base.http.runnable;

import cn.zenrevik.base.http.HttpResult;

/**
 * Hooks of a KwHttpRunnable: the cache key and whether the cache is used, and each HTTP answer
 * (for the request log).
 */
public interface IHttpRequestEventCallback {
    String getRequestCacheKey();

    boolean isRequestUseCache();

    void onRequestRespond(HttpResult result);
}
