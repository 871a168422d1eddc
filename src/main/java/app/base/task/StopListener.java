/*
 * Event type with a single callback asking for everything to stop.
 */
package app.base.task;

import app.bus.Event;

public interface StopListener extends Event {
    void onStopAll();
}
