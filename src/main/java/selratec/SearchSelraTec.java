/*
 * Read-only keyword, page number and page size for a search, logged under group FM with action
 * SEARCH. No setters are declared here.
 */
package selratec;

import app.log4.CgiLog;

public class SearchSelraTec implements CgiRequestParams {

    private String keyword;
    private int pageNum;
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("FM").setAction("SEARCH");
    }
}
