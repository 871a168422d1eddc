/*
 * Event type for lyric content updates and for lyrics being switched on or off.
 */
package app.base.task;

import app.bus.Event;

public interface LyricListener extends Event {
    void onLyricUpdate();
    void onLyricToggled(boolean enabled);
}
