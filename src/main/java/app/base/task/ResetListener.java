/*
 * Event type with a single callback announcing a reset.
 */
package app.base.task;

import app.bus.Event;

public interface ResetListener extends Event {
    void onReset();
}
