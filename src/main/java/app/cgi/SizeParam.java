/*
 * Adds an int size, 0 by default, read through getSize.
 */
package app.cgi;

public final class SizeParam extends BaseRequest {
    private int size;

    public final int getSize() {
        return this.size;
    }
}
