/*
 * Deprecated event type with a start callback and a generic integer event plus an info string.
 */
package app.base.task;

import app.bus.Event;

@Deprecated
public interface LegacyListener extends Event {
    void onLegacyStart();
    void onLegacyEvent(int event, String additionalInfo);
}
