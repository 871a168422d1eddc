/*
 * Event type with a single callback announcing that something completed.
 */
package app.base.task;

import app.bus.Event;

public interface CompleteListener extends Event {
    void onComplete();
}
