/*
 * Marker type adding nothing to DownloadStrategy; returned by CacheStrategyFactory.
 */
package download.cache;

import app.download3.DownloadStrategy;

public interface CacheStrategy extends DownloadStrategy {
}
