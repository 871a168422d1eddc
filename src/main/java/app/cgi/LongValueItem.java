/*
 * Request model wrapping one settable long value, 0 by default.
 */
package app.cgi;

public class LongValueItem extends BaseRequest {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
