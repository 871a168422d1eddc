/*
 * Paged request whose keyword and filter both start as empty strings, so neither reads as null by
 * default.
 */
package app.cgi;

public final class PagedKeywordFilterRequest extends PagedRequest<BaseRequest> {
    private String filter = "";
    private String keyword = "";

    public final String getKeyword() {
        return this.keyword;
    }

    public final String getFilter() {
        return this.filter;
    }
}
