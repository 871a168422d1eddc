package uiobserver;

import app.bus.Event;

/**
 * Hears that the karaoke configuration has changed; source tells who changed it.
 */
public interface KaraokeConfigObserver extends Event {
    void onConfigChanged(String source);
}
