package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Albums of one artist, one page (pn, rn) at a time, in the given sort order.
 */
public class ArtistAlbumRequest extends BaseRequest {
    private long artistId;
    private int sort;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM").putAlbumMode("ARTIST");
    }
}
