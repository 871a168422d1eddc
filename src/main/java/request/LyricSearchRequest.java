package request;

import app.cgi.SearchRequest2;
import app.log4.CgiLog;

/**
 * Songs whose lyric holds the keyword.
 */
public class LyricSearchRequest extends SearchRequest2 {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH").putSearchMode("LYRIC");
    }
}
