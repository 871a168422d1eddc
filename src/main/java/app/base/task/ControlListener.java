/*
 * Event type for playback commands: shuffle, skip, replay, hold and resume.
 */
package app.base.task;

import app.bus.Event;

public interface ControlListener extends Event {
    void onShuffle();
    void onSkip();
    void onReplay();
    void onHold();
    void onResume();
}
