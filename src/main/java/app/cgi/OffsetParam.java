/*
 * Adds an int offset, 0 by default, read through getOffset.
 */
package app.cgi;

public final class OffsetParam extends BaseRequest {
    private int offset;

    public final int getOffset() {
        return this.offset;
    }
}
