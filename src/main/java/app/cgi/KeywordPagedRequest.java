/*
 * Paged request whose keyword starts as an empty string, not null.
 */
package app.cgi;

public final class KeywordPagedRequest extends PagedRequest<BaseRequest> {
    private String keyword = "";

    public final String getKeyword() {
        return this.keyword;
    }
}
