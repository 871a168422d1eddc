/*
 * Event type that receives the play mode as an index.
 */
package app.base.task;

import app.bus.Event;

public interface ModeListener extends Event {
    void setPlayModeIndex(int index);
}
