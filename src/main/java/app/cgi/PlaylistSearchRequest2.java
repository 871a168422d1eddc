/*
 * Holds a search keyword and builds a PlaylistSearchRequest from it by setting the keyword and
 * then calling copySearchTo on the new request; its CGI log entry is tagged as a playlist-mode
 * search.
 */
package app.cgi;

import cn.zenrevik.base.log.SearchMode;
import app.log4.CgiLog;

public class PlaylistSearchRequest2 extends PagedSearchRequest {
    private String keyword;

    public PlaylistSearchRequest toParams() {
        PlaylistSearchRequest request = new PlaylistSearchRequest();
        request.setKeyword(keyword);
        copySearchTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SEARCH").putSearchMode(SearchMode.PLAYLIST.name());
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
