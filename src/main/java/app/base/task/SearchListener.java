/*
 * Event type reporting a search result for a keyword.
 */
package app.base.task;

import app.bus.Event;

public interface SearchListener extends Event {
    void onSearchResult(String keyword);
}
