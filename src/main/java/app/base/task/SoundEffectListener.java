/*
 * Event type that sets an effect level or resets the effect.
 */
package app.base.task;

import app.bus.Event;

public interface SoundEffectListener extends Event {
    void setEffectLevel(int level);
    void reset();
}
