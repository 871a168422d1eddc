package app.base.task;

import app.bus.Event;

import ui.MainViewListener;

/**
 * Lets one implementation be registered both as a bus event and as a main view listener.
 */
public interface CombinedPlayCallback extends Event, MainViewListener {
    /** The app is exiting (App.exitApp posts it on the app slot). */
    void onAppExit();
}
