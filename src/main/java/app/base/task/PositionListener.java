/*
 * Event type reporting the play position with a playing flag, and duration changes.
 */
package app.base.task;

import app.bus.Event;

public interface PositionListener extends Event {
    void onPositionUpdate(long playTimeMs, boolean isPlay);
    void onDurationChanged(long currentTimeMs);
}
