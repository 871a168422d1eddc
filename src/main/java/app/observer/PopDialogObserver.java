package app.observer;

import app.bus.Event;

/**
 * Told on the pop dialog slot when the ad picture pop-up closes.
 */
public interface PopDialogObserver extends Event {
    void onPopDialogDismiss();
}
