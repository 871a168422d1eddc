/*
 * Event type with a single callback asking for a refresh.
 */
package app.base.task;

import app.bus.Event;

public interface RefreshListener extends Event {
    void onRefresh();
}
