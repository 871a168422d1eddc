/*
 * Carries an album id for a CGI request. setId and setAlbumId both write it, and the CGI
 * properties are null.
 */
package selratec;

import app.log4.CgiLog;

public class AlbumIdParams implements CgiRequestParams {

    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }

    public void setId(long id) {
        this.albumId = id;
    }
}
