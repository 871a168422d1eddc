/*
 * Adds an int total, 0 by default, read through getTotal.
 */
package app.cgi;

public final class TotalParam extends BaseRequest {
    private int total;

    public final int getTotal() {
        return this.total;
    }
}
