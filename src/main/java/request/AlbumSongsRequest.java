package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs of one album, one page (pn, rn) at a time.
 */
public class AlbumSongsRequest extends BaseRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("ALBUM");
    }
}
