/*
 * Artist search made of a keyword plus the category, region and sortType of SearchRequest2,
 * reported as a SEARCH call in SearchMode.ARTIST. ext, link and shortName have getters only and
 * default to null.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.base.log.SearchMode;

public class ArtistSearchRequest extends SearchRequest2 {
    private String keyword;
    private String ext;
    private String link;
    private String shortName;

    public String getKeyword() {
        return this.keyword;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("SEARCH").putSearchMode(SearchMode.ARTIST.name());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getExt() {
        return ext;
    }

    public String getLink() {
        return link;
    }

    public String getShortName() {
        return shortName;
    }
}
