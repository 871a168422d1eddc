/*
 * Marker event type that adds no callbacks of its own.
 */
package app.base.task;

import app.bus.Event;

public interface EmptyListener extends Event {
}
