/*
 * Paged request pairing a keyword, empty by default, with an int size that starts at 0.
 */
package app.cgi;

public final class PagedKeywordSizeRequest extends PagedRequest<BaseRequest> {
    private String keyword = "";
    private int size;

    public final String getKeyword() {
        return this.keyword;
    }

    public final int getSize() {
        return this.size;
    }
}
