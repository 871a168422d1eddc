package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Detail page of one artist by its id.
 */
public class ArtistDetailRequest extends BaseRequest {
    private long artistId;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST");
    }
}
