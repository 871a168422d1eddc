package request;

import app.cgi.ItemIdRequest;
import app.log4.CgiLog;

/**
 * Information of one song list; the list id is the inherited itemId.
 */
public class SongListInfoRequest extends ItemIdRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("INFO");
    }
}
