/*
 * Adds an int limit, 0 by default, read through getLimit.
 */
package app.cgi;

public final class LimitParam extends BaseRequest {
    private int limit;

    public final int getLimit() {
        return this.limit;
    }
}
