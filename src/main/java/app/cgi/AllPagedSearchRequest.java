/*
 * Paged form of the combined search, holding keyword, artist and album on top of the search and
 * paging fields; it reports SEARCH in SearchMode.ALL, the same as the request it converts to.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class AllPagedSearchRequest extends PagedSearchRequest {
    private String album;
    private String artist;
    private String keyword;

    /**
     * Copies the three text fields, then copySearchTo carries pn, rn, filterType, category, region
     * and sortType; appId, sign and time are not copied, so the result keeps its empty-string
     * defaults.
     */
    public AllSearchRequest toAllSearchRequest() {
        AllSearchRequest req = new AllSearchRequest();
        req.setKeyword(this.keyword);
        req.setArtist(this.artist);
        req.setAlbum(this.album);
        copySearchTo(req);
        return req;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.ALL.name());
    }
}
