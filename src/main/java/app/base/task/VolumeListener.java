/*
 * Event type that receives a volume as an int.
 */
package app.base.task;

import app.bus.Event;

public interface VolumeListener extends Event {
    void setVolume(int volume);
}
