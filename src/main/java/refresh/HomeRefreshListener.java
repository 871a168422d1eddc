package refresh;

import app.bus.Event;

/**
 * Message listener of the home page, told when the page should reload.
 */
public interface HomeRefreshListener extends Event {
    void onRefresh();
}
