/*
 * Event type reporting stats as a code, a done flag, two long times and flags.
 */
package app.base.task;

import app.bus.Event;

public interface StatsListener extends Event {
    void onStatsUpdate(int code, boolean isDone, long duration, long timeBack, int flags);
}
