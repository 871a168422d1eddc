package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Song count of one song list.
 */
public class SongCountItem extends BaseRequest {
    private long songListId;
    private int count;

    public long getSongListId() {
        return songListId;
    }

    public void setSongListId(long songListId) {
        this.songListId = songListId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("SONG_LIST");
    }
}
