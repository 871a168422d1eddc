/*
 * Event type for sharing: the final result with a message, a detail with title and text, and
 * progress as an int.
 */
package app.base.task;

import app.bus.Event;

public interface ShareListener extends Event {
    void onShareResult(boolean success, String message);
    void onShareDetail(boolean success, String title, String detail);
    void onShareProgress(boolean success, String title, int progress);
}
