/*
 * Event type that receives the quality setting as an int.
 */
package app.base.task;

import app.bus.Event;

public interface QualityListener extends Event {
    void setQuality(int quality);
}
