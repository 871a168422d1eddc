/*
 * Event type carrying account updates, given as an info string with a token, and VIP state
 * changes.
 */
package app.base.task;

import app.bus.Event;

public interface AccountListener extends Event {
    void onAccountUpdate(String info, String token);
    void onVipStateChanged(boolean isVipUser);
}
