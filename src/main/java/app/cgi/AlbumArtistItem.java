/*
 * Request model carrying album and artist names, logged under the ALBUM category in ARTIST mode.
 */
package app.cgi;

import app.log4.CgiLog;

public class AlbumArtistItem extends BaseRequest {
    private String albumName;
    private String artistName;

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * Builds a fresh properties object on each call.
     */
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM").putAlbumMode("ARTIST");
    }
}
