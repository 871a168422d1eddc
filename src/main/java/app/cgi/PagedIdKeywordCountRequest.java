/*
 * Paged request with a count and an id that start at 0 and a keyword that starts as an empty
 * string.
 */
package app.cgi;

public final class PagedIdKeywordCountRequest extends PagedRequest<BaseRequest> {
    private int count;
    private long id;
    private String keyword = "";

    public final String getKeyword() {
        return this.keyword;
    }

    public final long getId() {
        return this.id;
    }

    public final int getCount() {
        return this.count;
    }
}
