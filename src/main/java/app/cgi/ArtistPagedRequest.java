/*
 * Paged variant of the artist list request, reporting the same ARTIST_LIST name as
 * ArtistListRequest2.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class ArtistPagedRequest extends PagedRequest {
    private String artistId;
    private String artistName;

    /**
     * Builds the unpaged request from id and name, then copyPagingTo copies pn, rn and filterType;
     * category and prefix stay null, and appId, sign and time keep their empty defaults.
     */
    public ArtistListRequest2 toArtistListRequest() {
        ArtistListRequest2 req = new ArtistListRequest2();
        req.setArtistId(this.artistId);
        req.setArtistName(this.artistName);
        copyPagingTo(req);
        return req;
    }

    public String getArtistId() {
        return this.artistId;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("ARTIST_LIST");
    }
}
