/*
 * Event type with a single callback announcing that a clear happened.
 */
package app.base.task;

import app.bus.Event;

public interface ClearListener extends Event {
    void onClear();
}
