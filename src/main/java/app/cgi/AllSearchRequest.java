/*
 * Combined search over keyword, artist and album, with search and paging fields from its
 * superclasses, reported as SEARCH in SearchMode.ALL. AllPagedSearchRequest builds instances that
 * fill the three text fields and the shared search fields, leaving source, filter and the rest
 * null.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class AllSearchRequest extends SearchRequest2 {
    private String album;
    private String artist;
    private String keyword;
    private String source;
    private String filter;
    private String searchMode;
    private String searchType;
    private String description;
    private String highlight;
    private String tag;

    public String getAlbum() {
        return this.album;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getArtist() {
        return this.artist;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        // The mode comes from the enum constant's name, so renaming SearchMode.ALL changes the
        // reported value.
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.ALL.name());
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * This string is independent of the mode getCgiProperties reports, which is SearchMode.ALL
     * whatever is stored here.
     */
    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getDescription() {
        return description;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getTag() {
        return tag;
    }
}
