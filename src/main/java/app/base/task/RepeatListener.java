/*
 * Event type that sets repeat on or off and announces repeat changes.
 */
package app.base.task;

import app.bus.Event;

public interface RepeatListener extends Event {
    void setRepeat(boolean enabled);
    void onRepeatChanged();
}
