/*
 * Paged search request that keeps a keyword and produces SearchKeywordItem objects from it.
 */
package app.cgi;

import app.log4.CgiLog;

public class SearchRequest extends PagedRequest {
    private String keyword;

    /**
     * Each call makes a new item with the current keyword, then passes it to copyPagingTo before
     * returning it.
     */
    public SearchKeywordItem newSearchItem() {
        SearchKeywordItem item = new SearchKeywordItem();
        item.setKeyword(keyword);
        copyPagingTo(item);
        return item;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH");
    }
}
