package request;

import app.cgi.BaseRequest;
import app.log4.CgiLog;

/**
 * Songs similar to one song.
 */
public class SimilarSongRequest extends BaseRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return new CgiLog.CgiProperties("MUSIC_LIST").putMusicListMode("SIMILAR");
    }
}
