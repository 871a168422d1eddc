/*
 * Holds a keyword but reports MUSIC_LIST in SEARCH_DIRECT mode rather than the SEARCH call that
 * the other keyword searches report.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class DirectSearchRequest extends BaseRequest {
    private String keyword;

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("MUSIC_LIST").putMusicListMode("SEARCH_DIRECT");
    }
}
