/*
 * Playlist search made of a keyword plus the SearchRequest2 fields, reported as SEARCH in
 * SearchMode.PLAYLIST. searchSource, searchSession and searchTrace have getters only, default to
 * null and do not enter the reported properties.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class PlaylistSearchRequest extends SearchRequest2 {
    private String keyword;
    private String searchSource;
    private String searchSession;
    private String searchTrace;

    public String getKeyword() {
        return this.keyword;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.PLAYLIST.name());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchSource() {
        return searchSource;
    }

    public String getSearchSession() {
        return searchSession;
    }

    public String getSearchTrace() {
        return searchTrace;
    }
}
