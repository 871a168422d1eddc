/*
 * Immutable holder of a long time fixed at construction and read through getTimestamp.
 */
package app.cgi;

public final class TimestampItem extends BaseRequest {
    private final long time;

    public TimestampItem(long time) {
        this.time = time;
    }

    public final long getTimestamp() {
        return time;
    }
}
