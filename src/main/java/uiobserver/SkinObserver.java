package uiobserver;

import app.bus.Event;

/**
 * Hears that the skin has changed.
 */
public interface SkinObserver extends Event {
    void onSkinChanged();
}
