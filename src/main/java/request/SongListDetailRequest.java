package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Detail of one song list with its songs.
 */
public class SongListDetailRequest extends BaseRequest {
    private long songListId;

    public long getSongListId() {
        return songListId;
    }

    public void setSongListId(long songListId) {
        this.songListId = songListId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST").putSonglistMode("DETAIL");
    }
}
