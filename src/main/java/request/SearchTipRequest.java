package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Search tips; with a keyword the server answers search results instead.
 */
public class SearchTipRequest extends BaseRequest {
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
