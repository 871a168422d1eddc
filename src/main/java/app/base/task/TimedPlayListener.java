/*
 * Adds timed-play updates to the position events: remaining milliseconds, a byMusics flag, a
 * remaining count and a text.
 */
package app.base.task;

public interface TimedPlayListener extends PositionListener {
    void onTimedPlayUpdate(long remainingTimeMs, boolean byMusics, int remaining, String text);
}
