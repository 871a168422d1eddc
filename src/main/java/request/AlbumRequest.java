package request;

import app.cgi.SongIdRequest;
import app.log4.CgiLog;

/**
 * Album that a song belongs to; the song id is the inherited songId.
 */
public class AlbumRequest extends SongIdRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("ALBUM");
    }
}
