/*
 * Paged request with a long id, 0 by default, and a keyword that starts empty rather than null.
 */
package app.cgi;

public final class IdKeywordPagedRequest extends PagedRequest<BaseRequest> {
    private long id;
    private String keyword = "";

    public final String getKeyword() {
        return this.keyword;
    }

    public final long getId() {
        return this.id;
    }
}
