/*
 * Picks the cache strategy for a download type; each call returns a new instance.
 */
package download.cache;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.service.DownloadProxy;

public class CacheStrategyFactory {

    public static final CacheStrategy forType(DownloadType downloadType) {
        switch (downloadType) {
            // Playback and prefetch share one layout, so prefetched files land where playback
            // looks.
            case Play: case Prefetch:
                return new PlayCacheStrategy();
            case Download:
                return new DownloadCacheStrategy();
            // Other types get null, so callers must check.
            default: return null;
        }
    }

    public static CacheStrategy forDownType(DownloadProxy.DownType downType) {
        // Converts the service enum first, so both entry points map alike.
        return forType(DownloadType.fromDownType(downType));
    }
}
