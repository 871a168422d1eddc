/*
 * Request model carrying one search keyword, logged under the SEARCH category; the keyword is null
 * until set.
 */
package app.cgi;

import app.log4.CgiLog;

public class SearchKeywordItem extends BaseRequest {
    private String keyword;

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
