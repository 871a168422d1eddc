/*
 * Paged artist search that reports SEARCH in SearchMode.ARTIST, the same as the
 * ArtistSearchRequest it converts to.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class ArtistPagedSearchRequest extends PagedSearchRequest {
    private String keyword;

    /**
     * Only the keyword and the fields copied by copySearchTo reach the new request; its ext, link
     * and shortName stay null.
     */
    public ArtistSearchRequest toArtistSearchRequest() {
        ArtistSearchRequest req = new ArtistSearchRequest();
        req.setKeyword(this.keyword);
        copySearchTo(req);
        return req;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.ARTIST.name());
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
