package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Information of several albums by their ids.
 */
public class AlbumInfoListRequest extends BaseRequest {
    private long[] albumIds;

    public long[] getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(long[] albumIds) {
        this.albumIds = albumIds;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM");
    }
}
