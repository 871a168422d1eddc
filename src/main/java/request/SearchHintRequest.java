package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * The hint shown in the empty search box.
 */
public class SearchHintRequest extends BaseRequest {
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
