package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Information of one album by its id.
 */
public class AlbumInfoRequest extends BaseRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM");
    }
}
