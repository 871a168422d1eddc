/*
 * Event type reporting a new name string.
 */
package app.base.task;

import app.bus.Event;

public interface NameListener extends Event {
    void onNameChanged(String name);
}
