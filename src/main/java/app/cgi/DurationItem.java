/*
 * Read-only holder of a long duration; no setter is declared.
 */
package app.cgi;

public class DurationItem extends BaseRequest {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
