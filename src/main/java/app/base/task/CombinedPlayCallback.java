package app.base.task;

import app.bus.Event;

import ui.MainViewListener;

/**
 * Lets one implementation be registered both as a bus event and as a main view listener.
 */
public interface CombinedPlayCallback extends Event, MainViewListener {
    /** The app is exiting (App.exitApp posts it on the app slot). */
    void onAppExit();

    /** The app's online data was loaded (or read from the cache); StrongLoginManager2 retries on it. */
    default void onDataReady(boolean success, boolean isFromCache) {}
}
