/*
 * Lets HttpTask check whether caching is on, obtain the cache key and receive fetched results.
 */
package app.http5;

import cn.zenrevik.base.http.HttpResult;

public interface CacheHook {
    boolean isCacheEnabled();
    String getCacheKey();
    void onResult(HttpResult httpResult);
}
