/*
 * Event type with a single callback announcing readiness.
 */
package app.base.task;

import app.bus.Event;

public interface ReadyListener extends Event {
    void onReady();
}
