/*
 * Carries a search keyword on top of the category, region and sortType inherited from
 * SearchRequest2, and reports a SEARCH call whose search mode is the name of SearchMode.ALBUM.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class AlbumSearchRequest extends SearchRequest2 {
    private String keyword;
    private String searchType;

    public String getKeyword() {
        return this.keyword;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.ALBUM.name());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchType() {
        return searchType;
    }
}
