/*
 * Event type with a single callback announcing an exit.
 */
package app.base.task;

import app.bus.Event;

public interface ExitListener extends Event {
    void onExit();
}
