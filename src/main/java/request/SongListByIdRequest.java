package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Song lists by the id of one list.
 */
public class SongListByIdRequest extends BaseRequest {
    private long songListId;

    public long getSongListId() {
        return songListId;
    }

    public void setSongListId(long songListId) {
        this.songListId = songListId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST");
    }
}
