/*
 * Event type that receives the muted state.
 */
package app.base.task;

import app.bus.Event;

public interface MuteListener extends Event {
    void setMuted(boolean muted);
}
