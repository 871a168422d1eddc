/*
 * Adds an int count, 0 by default, read through getCount.
 */
package app.cgi;

public final class CountParam extends BaseRequest {
    private int count;

    public final int getCount() {
        return this.count;
    }
}
