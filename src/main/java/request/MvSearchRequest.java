package request;

import app.cgi.SearchRequest2;
import app.log4.CgiLog;
import cn.zenrevik.base.log.SearchMode;

/**
 * MVs by keyword.
 */
public class MvSearchRequest extends SearchRequest2 {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH").putSearchMode(SearchMode.MV.name());
    }
}
