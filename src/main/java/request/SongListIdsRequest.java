package request;

import app.cgi.ItemIdRequest;
import app.log4.CgiLog;

/**
 * Song list looked up by its id (the inherited itemId).
 */
public class SongListIdsRequest extends ItemIdRequest {
    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("IDS");
    }
}
