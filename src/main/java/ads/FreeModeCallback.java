/*
 * Event that AdManager raises on free-mode changes and token-status checks.
 */
package ads;

import app.bus.Event;

import cn.zenrevik.commercialization.FreeModeType;

public interface FreeModeCallback extends Event {
    void onFreeModeChanged(FreeModeType freeModeType, long remainingSeconds);

    void onTokenStatusChecked();
}
