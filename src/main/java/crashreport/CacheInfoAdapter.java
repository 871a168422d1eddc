/*
 * Presents the registry's caches as a cache item: clear() delegates to CoreFeatureRegistry, and
 * the reported size is always zero.
 */
package crashreport;

import cn.zenrevik.mod.cache.CacheInfo;

public final class CacheInfoAdapter implements CacheInfo.CacheItem {

    @Override
    public void clear() {
        CoreFeatureRegistry.clearCaches();
    }

    @Override
    public int size() {
        return 0;
    }
}
