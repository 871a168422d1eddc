package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Follows, unfollows or queries one artist; type says which.
 */
public class ArtistSubscribeRequest extends BaseRequest {
    private long artistId;
    private int type;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ARTIST");
    }
}
