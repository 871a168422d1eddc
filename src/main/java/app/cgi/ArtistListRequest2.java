/*
 * Holds the artist id, artist name, category and prefix, all strings and null until set, for an
 * ARTIST_LIST call. ArtistPagedRequest produces instances that fill only the id, the name and the
 * paging fields.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class ArtistListRequest2 extends BaseRequest {
    private String artistId;
    private String artistName;
    private String category;
    private String prefix;

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getCategory() {
        return category;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public CgiProperties getCgiProperties() {
        // No mode is added here, so the property set carries only the ARTIST_LIST name.
        return new CgiProperties("ARTIST_LIST");
    }
}
