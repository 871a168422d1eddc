/*
 * Paged request carrying one int index, 0 by default.
 */
package app.cgi;

public final class PagedIndexRequest extends PagedRequest<BaseRequest> {
    private int index;

    public final int getIndex() {
        return this.index;
    }
}
