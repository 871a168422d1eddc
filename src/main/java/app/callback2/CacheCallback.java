/*
 * Cache listener built on LoadCallback rather than BaseCallback, reporting the cache list with its
 * total size, a clear, and an added key with its timestamp.
 */
package app.callback2;

import cn.zenrevik.mod.cache.ICache;

import java.util.List;

public interface CacheCallback extends LoadCallback {
    void onCacheListLoaded(List<ICache> cacheList, long totalSize);

    void onCacheCleared();

    void onCacheAdded(String cacheKey, long timestamp);
}
