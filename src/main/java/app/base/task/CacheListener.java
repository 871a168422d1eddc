/*
 * Event type reporting that caching was switched on or off.
 */
package app.base.task;

import app.bus.Event;

public interface CacheListener extends Event {
    void onCacheToggled(boolean enabled);
}
